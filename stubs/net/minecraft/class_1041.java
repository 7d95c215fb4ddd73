package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** 替身：Window。1920×1080、GUI 缩放 3（640×360）；记着按住的键和鼠标键。 */
public class class_1041 {
    public final Set<Integer> heldKeys = new HashSet<>();
    public final Set<Integer> heldButtons = new HashSet<>();

    public long method_4490() { return 1L; }

    public int method_4495() { return 3; }

    public int method_4486() { return 1920 / method_4495(); }

    public int method_4502() { return 1080 / method_4495(); }
}
