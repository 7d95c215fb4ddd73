/*
 * Runs a loopback-only HTTP server that serves the editor page packaged in the jar and a small
 * JSON API for reading and changing pose state held in QxpPose. start() tries each port in a fixed
 * range until one binds, and records the resulting server and port; running(), url() and the log
 * message all read those two fields. Each request is routed by path to a handler, and every reply
 * goes out through send(). The heartbeat endpoint stores a timestamp, which editorRecentlyActive()
 * compares against a 6000 ms window.
 */
package com.drasalor.qxp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * 编辑器的本地服务：由本地服务直出内嵌于 jar 的编辑器页面，并提供页面使用的接口：
 *
 *   GET       /editor/index.html    自包含编辑器页面（内嵌于 jar 资源）
 *   GET       /api/ping             存活探测
 *   GET/POST  /api/pose             读取当前状态 / 写入姿势帧与启用开关
 *   GET/POST  /api/slots            读取 / 操作姿势缓存
 *   /api/heartbeat                  编辑器存活心跳
 *
 * 端口从 {@value #PORT_FROM} 起探测到 {@value #PORT_TO}，占用就顺延。
 * 本服务仅监听回环地址，不向局域网暴露。
 */
public final class EditorServer {

    /**
     * The probed range is inclusive at both ends, so 15 ports are tried (8731 through 8745).
     */
    private static final int PORT_FROM = 8731;
    private static final int PORT_TO = 8745;
    /** 嵌于 jar 的编辑器页面资源路径。 */
    private static final String EDITOR_RES = "/qxp/editor/index.html";

    /**
     * Stays null until a bind succeeds, and running() and url() both test it for null.
     */
    private static HttpServer server;
    /** 实际监听端口，未启动为 -1。 */
    private static int port = -1;
    /** 编辑器最近一次心跳时间戳（毫秒）；0=从未。 */
    private static volatile long lastHeartbeat = 0L;

    private EditorServer() {
    }

    /** 启动编辑器服务。失败只记一条日志。 */
    public static void start() {
        // Because the loop also checks server == null, it stops at the first port that binds. If
        // start() runs again after a success, nothing is rebound and only the URL is logged.
        for (int p = PORT_FROM; p <= PORT_TO && server == null; p++) {
            try {
                // A backlog of 0 asks for the system default, and binding to the loopback address
                // keeps the port unreachable from other hosts.
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
                // HttpServer routes each request to the context with the longest matching path
                // prefix, so "/" only catches paths the /api/... contexts don't match.
                s.createContext("/", EditorServer::handleEditor);
                s.createContext("/api/ping", EditorServer::handlePing);
                s.createContext("/api/pose", EditorServer::handlePose);
                s.createContext("/api/slots", EditorServer::handleSlots);
                s.createContext("/api/heartbeat", EditorServer::handleHeartbeat);
                // Two worker threads handle requests. They are daemon threads, so they do not keep
                // the JVM alive at shutdown.
                s.setExecutor(Executors.newFixedThreadPool(2, r -> {
                    Thread t = new Thread(r, "qxp-editor-http");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                // The fields are set only after start() returns, so a port that throws leaves
                // server null and the loop moves on.
                server = s;
                port = p;
            } catch (IOException e) {
                // 端口被占，顺延到下一个
            }
        }
        if (server == null) {
            QxpMod.LOG.warn("编辑器本地服务启动失败（端口 {}~{} 都被占用）", PORT_FROM, PORT_TO);
        } else {
            QxpMod.LOG.info("编辑器地址：{}", url());
        }
    }

    /** 编辑器服务是否在运行（成功绑定到端口）。 */
    public static boolean running() {
        return server != null;
    }

    /** 编辑器页面地址；未运行返回 null。 */
    public static String url() {
        return server == null ? null : "http://127.0.0.1:" + port + "/editor/index.html";
    }

    /** 编辑器在最近 6000 毫秒内发过心跳。 */
    public static boolean editorRecentlyActive() {
        // With a heartbeat at t, this returns true at t+5999 and false at t+6000. When
        // lastHeartbeat is still 0, the difference is the whole epoch time, so the result is
        // false.
        return System.currentTimeMillis() - lastHeartbeat < 6000;
    }

    // --- HTTP 处理 ---

    private static void handleEditor(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // "/" and "/index.html" are treated as aliases for the editor page, and any other path
        // gets a 404.
        if (path.equals("/") || path.isEmpty() || path.equals("/index.html")) {
            path = "/editor/index.html";
        }
        if (!path.equals("/editor/index.html")) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The page is read from the classpath on every request, and try-with-resources closes the
        // stream. A missing resource gives a 500 rather than an exception.
        try (InputStream in = EditorServer.class.getResourceAsStream(EDITOR_RES)) {
            if (in == null) {
                send(ex, 500, "text/plain; charset=utf-8",
                        "编辑器页面缺失（jar 里找不到 qxp/editor/index.html）".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "text/html; charset=utf-8", in.readAllBytes());
        }
    }

    private static void handlePing(HttpExchange ex) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        o.addProperty("mod", QxpMod.MOD_ID);
        o.addProperty("version", QxpMod.version());
        o.addProperty("mode", "render");
        o.addProperty("allPlayers", QxpPose.allPlayers());
        o.addProperty("enabled", QxpPose.enabled());
        o.addProperty("slots", QxpPose.slotCount());
        o.addProperty("active", editorRecentlyActive());
        sendJson(ex, o.toString());
    }

    /**
     * Accepts any HTTP method. The only effect is updating the timestamp.
     */
    private static void handleHeartbeat(HttpExchange ex) throws IOException {
        // 编辑器存活心跳：记录时间供 editorRecentlyActive() 判断。
        lastHeartbeat = System.currentTimeMillis();
        sendJson(ex, "{\"ok\":true}");
    }

    /** 修订号 + 启用状态 + 当前姿势 + 缓存列表。 */
    private static JsonObject stateJson() {
        JsonObject o = new JsonObject();
        o.addProperty("revision", QxpPose.revision());
        o.addProperty("enabled", QxpPose.enabled());
        o.add("pose", QxpPose.currentJson());
        o.add("slots", QxpPose.slotsJson());
        return o;
    }

    private static void handleGetPose(HttpExchange ex) throws IOException {
        JsonObject o = stateJson();
        o.addProperty("ok", true);
        sendJson(ex, o.toString());
    }

    private static void handlePose(HttpExchange ex) throws IOException {
        // GET returns the full state from stateJson(), any method other than GET or POST gets a
        // 405, and POST falls through to the update logic.
        if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
            handleGetPose(ex);
            return;
        }
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            // A body that is not a JSON object makes this throw, which the catch below turns into
            // an ok:false reply.
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            if (root.has("enabled")) {
                // The enabled flag is applied before the pose is examined, which is why a frame
                // containing only "enabled" is accepted.
                QxpPose.setEnabled(root.get("enabled").getAsBoolean());
            }
            // 帧载荷：形如 { "pose": {骨骼...} }；也兼容直接把骨骼字段放在根上。
            JsonObject poseObj = null;
            // An object-valued "pose" field takes precedence. Only without one is the root itself
            // checked for bone keys.
            if (root.has("pose") && root.get("pose").isJsonObject()) {
                poseObj = root.getAsJsonObject("pose");
            } else if (looksLikePose(root)) {
                poseObj = root;
            }
            // Rejects a body that has neither a usable pose nor an enabled flag. For example, {}
            // lands here.
            if (poseObj == null && !root.has("enabled")) {
                throw new IllegalArgumentException("缺少 pose 字段");
            }
            // "bones" in the reply is the count returned by setFromJson, or 0 when only enabled
            // was sent.
            int n = poseObj == null ? 0 : QxpPose.setFromJson(poseObj);  // 只 enabled 的帧不动姿势
            JsonObject ok = new JsonObject();
            ok.addProperty("ok", true);
            ok.addProperty("bones", n);
            ok.addProperty("revision", QxpPose.revision());
            ok.addProperty("enabled", QxpPose.enabled());
            sendJson(ex, ok.toString());
        } catch (Exception e) {
            QxpMod.LOG.warn("接收姿势失败：{}", e.toString());
            JsonObject bad = new JsonObject();
            bad.addProperty("ok", false);
            bad.addProperty("error", String.valueOf(e.getMessage()));
            sendJson(ex, bad.toString());
        }
    }

    /** POST /api/slots：{action:'save'|'apply'|'overwrite'|'delete'|'rename', index?, name?}。 */
    private static void handleSlots(HttpExchange ex) throws IOException {
        if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
            JsonObject o = stateJson();
            o.addProperty("ok", true);
            sendJson(ex, o.toString());
            return;
        }
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            // When fields are missing, these defaults apply: action "" (which hits the default
            // branch), index -1, and name null. An explicit JSON null for name also gives null.
            String action = req.has("action") ? req.get("action").getAsString() : "";
            int index = req.has("index") ? req.get("index").getAsInt() : -1;
            String name = req.has("name") && !req.get("name").isJsonNull() ? req.get("name").getAsString() : null;
            boolean ok = switch (action) {
                // saveSlot returns an int, and any non-negative value counts as success.
                case "save" -> QxpPose.saveSlot(name) >= 0;
                case "apply" -> QxpPose.applySlot(index);
                case "overwrite" -> QxpPose.overwriteSlot(index);
                case "delete" -> QxpPose.deleteSlot(index);
                case "rename" -> QxpPose.renameSlot(index, name);
                // An unknown action throws, so it is reported through the catch block as ok:false
                // with the message.
                default -> throw new IllegalArgumentException("未知操作：" + action);
            };
            // The full state is returned even when the action returned false, so the page can
            // resync its slot list.
            JsonObject out = stateJson();
            out.addProperty("ok", ok);
            sendJson(ex, out.toString());
        } catch (Exception e) {
            QxpMod.LOG.warn("缓存操作失败：{}", e.toString());
            JsonObject bad = new JsonObject();
            bad.addProperty("ok", false);
            bad.addProperty("error", String.valueOf(e.getMessage()));
            sendJson(ex, bad.toString());
        }
    }

    /** 顶层有任一骨骼字段才当作一份「姿势」（允许负载直接是骨骼字典）。 */
    private static boolean looksLikePose(JsonObject o) {
        // Returns true as soon as any one name in QxpPose.BONES appears as a top-level key.
        for (String bone : QxpPose.BONES) {
            if (o.has(bone)) {
                return true;
            }
        }
        return false;
    }

    // --- 响应工具 ---

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        // The header length is the exact byte count. For an empty body that length is 0, which
        // this server treats as chunked transfer.
        ex.sendResponseHeaders(code, body.length);
        // Closing the response stream completes the exchange. Without it, the client would wait
        // for the body to end.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
