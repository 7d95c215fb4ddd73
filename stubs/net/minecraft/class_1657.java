package net.minecraft;

import net.minecraft.client.main.Main;

/** 替身：PlayerEntity。发给玩家的消息像聊天栏 / 动作栏一样打印出来。 */
public abstract class class_1657 extends class_11890 {
    public void method_7353(class_2561 message, boolean overlay) {
        Main.print((overlay ? "[overlay] " : "[chat] ") + message.getString());
    }
}
