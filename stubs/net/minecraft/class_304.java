package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** 替身：KeyBinding。按下绑定的键记一次，wasPressed 逐次取走。 */
public class class_304 {
    /** 已注册的按键绑定。 */
    public static final List<class_304> KEYS = new ArrayList<>();
    private final String id;
    private final int code;
    private int timesPressed;

    /**
     * The type and category are ignored, unlike the game's binding, which keeps both.
     */
    public class_304(String id, class_3675.class_307 type, int code, class_11900 category) {
        this.id = id;
        this.code = code;
    }

    public String id() { return id; }

    /** 某个键被按下：绑定到它的按键各记一次。 */
    public static void press(int code) {
        for (class_304 k : KEYS) if (k.code == code) k.timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public record class_11900(class_2960 comp_4879) {}
}
