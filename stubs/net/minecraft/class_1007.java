package net.minecraft;

/**
 * 替身：PlayerEntityRenderer。updateRenderState 在游戏里是特化的重写，有自己的名字 method_62604，
 * 这里由 method_62354 转过去。
 */
public class class_1007<A extends class_11890 & class_11901> extends class_922<A, class_10055, class_591> {
    public class_1007() {
        super(new class_591());
    }

    @Override
    public class_10055 method_55269() { return new class_10055(); }

    @Override
    public void method_62354(A player, class_10055 state, float tickProgress) {
        method_62604(player, state, tickProgress);
    }

    /**
     * Leaves the state untouched here; the game copies the player's data into it.
     */
    public void method_62604(A player, class_10055 state, float tickProgress) {}

    @Override
    public class_2960 method_3885(class_10055 state) {
        return class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");
    }
}
