package net.minecraft;

import net.minecraft.client.main.Main;

/** 替身：Util。交给系统打开的网址打印出来。 */
public final class class_156 {
    /**
     * Always LINUX, whatever the host system.
     */
    public static class_158 method_668() { return class_158.LINUX; }

    public enum class_158 {
        LINUX;

        public void method_670(String uri) { Main.print("[open] " + uri); }
    }
}
