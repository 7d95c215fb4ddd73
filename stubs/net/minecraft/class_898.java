package net.minecraft;

/** 替身：EntityRenderManager。每名玩家都交给玩家渲染器。 */
public class class_898 {
    private final class_1007<class_742> playerRenderer = new class_1007<>();

    @SuppressWarnings("unchecked")
    public <E extends class_1297> class_897<? super E, ?> method_3953(E entity) {
        return (class_897<? super E, ?>) (class_897<?, ?>) playerRenderer;
    }
}
