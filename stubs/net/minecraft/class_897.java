package net.minecraft;

/** 替身：EntityRenderer。 */
public abstract class class_897<T extends class_1297, S extends class_10017> {
    public abstract S method_55269();

    public void method_62354(T entity, S state, float tickProgress) {}

    /**
     * Builds a fresh state on each call; the game reuses one cached state.
     */
    public final S method_62425(T entity, float tickProgress) {
        S state = method_55269();
        method_62354(entity, state, tickProgress);
        return state;
    }
}
