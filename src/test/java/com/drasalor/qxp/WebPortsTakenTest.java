/*
 * Binds each loopback port from 8731 to 8745 that it can, counting a port it cannot bind as
 * already held by another process. It then starts the console, runs /qxp web, and expects the
 * port-busy message and no [open] in the reply.
 */
package com.drasalor.qxp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** 8731-8745 都被占时，网页服务起不来，/qxp web 说明原因。 */
class WebPortsTakenTest {
    @Test
    void webSaysTheServiceIsNotUp() throws Exception {
        List<ServerSocket> taken = new ArrayList<>();
        for (int port = 8731; port <= 8745; port++) {
            try {
                taken.add(new ServerSocket(port, 1, InetAddress.getLoopbackAddress()));
            } catch (IOException alreadyTaken) {
                // 别的进程占着也一样
            }
        }
        Console.start();
        String out = Console.run("/qxp web");
        assertTrue(out.contains("网页版服务没起来（端口 8731-8745 被占用）"), out);
        assertFalse(out.contains("[open]"));
        for (ServerSocket s : taken) s.close();
    }
}
