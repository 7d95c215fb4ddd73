package net.minecraft;

import net.minecraft.client.main.Main;

/** 替身：InGameHud。动作栏消息打印出来。 */
public class class_329 {
    public void method_1758(class_2561 message, boolean tinted) {
        Main.print("[overlay] " + message.getString());
    }
}
