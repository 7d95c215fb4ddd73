/*
 * Changes settings in this JVM, then starts a second JVM with the same java binary, JVM arguments
 * and class path running Main, pipes two console lines into it, and checks the status it prints.
 * The second process does not go through Console.start, so it reads the config file that the first
 * one wrote in the same working directory.
 */
package com.drasalor.qxp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** 设置在退出再启动后还在：第二次启动是一个新的 JVM，用同一个游戏目录。 */
class PersistTest {
    @Test
    void settingsSurviveARestart() throws Exception {
        Console.start();
        QxpPose.setAxis("head", "rx", 30);
        QxpPose.saveSlot("甲");
        // From the defaults of a fresh config, these four commands turn the model off and turn on
        // all-player scope, the viewport and the backpack patch, which are the values expected in
        // the status below.
        Console.run("/qxp off", "/qxp all", "/qxp viewport", "/qxp compat backpack");

        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java"));
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main"));
        // Stderr is discarded so that only stdout is read and the child cannot stall on an unread
        // error pipe.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        p.getOutputStream().write("/qxp status\nquit\n".getBytes(StandardCharsets.UTF_8));
        // Closing stdin after "quit" ends the child's input.
        p.getOutputStream().close();
        // Reads until the child closes its output, and only then waits for it to exit.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        for (String s : new String[] {"3D视口=开", "姿势：已应用", "模型=已关闭", "临时缓存=1 个", "作用范围：所有玩家", "背包=开"}) {
            assertTrue(out.contains(s), s + " 不在：" + out);
        }
    }
}
