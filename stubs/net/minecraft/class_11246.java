package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** 替身：GuiRenderState。收集这一帧的特殊元素。 */
public class class_11246 {
    public final List<class_11256> specials = new ArrayList<>();

    public void method_70922(class_11256 state) { specials.add(state); }
}
