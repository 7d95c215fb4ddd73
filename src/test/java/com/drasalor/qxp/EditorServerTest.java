/*
 * Checks the local HTTP editor service with real requests: the page paths, ping, the pose and slot
 * APIs, and the error replies. base comes from EditorServer.url with the page path removed, and
 * send and json wrap java.net.http so that each test either reads the status code or parses the
 * body as a JSON object. Tests change QxpPose both directly and through the API, and compare the
 * two views.
 */
package com.drasalor.qxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 网页版编辑器的本地服务：页面和各个接口。 */
class EditorServerTest {
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static String base;

    @BeforeAll
    static void start() throws Exception {
        Console.start();
        // Stripping the page path leaves scheme, host and port, so send can append any path.
        base = EditorServer.url().replace("/editor/index.html", "");
    }

    private static HttpResponse<String> send(String method, String path, String body) throws Exception {
        // A null body sends no body at all, which the GET calls use; every other body is sent as a
        // string.
        HttpRequest.BodyPublisher p = body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body);
        return HTTP.send(HttpRequest.newBuilder(URI.create(base + path)).method(method, p).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static JsonObject json(String method, String path, String body) throws Exception {
        // The reply must be a JSON object; any other body throws here and fails the test.
        return JsonParser.parseString(send(method, path, body).body()).getAsJsonObject();
    }

    @Test
    void servesThePageUnderItsThreePaths() throws Exception {
        for (String path : new String[] {"/", "/index.html", "/editor/index.html"}) {
            HttpResponse<String> r = send("GET", path, null);
            assertEquals(200, r.statusCode(), path);
            // Each path must return the editor page itself, which refers to the heartbeat
            // endpoint.
            assertTrue(r.body().contains("/api/heartbeat"));
        }
    }

    @Test
    void pingReportsModVersionStateAndActivity() throws Exception {
        JsonObject ping = json("GET", "/api/ping", null);
        assertTrue(ping.get("ok").getAsBoolean());
        assertEquals("qxp_pose", ping.get("mod").getAsString());
        assertEquals("1.0.0", ping.get("version").getAsString());
        assertEquals(QxpPose.allPlayers(), ping.get("allPlayers").getAsBoolean());
        assertEquals(QxpPose.slotCount(), ping.get("slots").getAsInt());
        assertTrue(ping.has("enabled"));
        json("POST", "/api/heartbeat", "");
        // An empty heartbeat POST is enough to make the next ping report active.
        assertTrue(json("GET", "/api/ping", null).get("active").getAsBoolean());
    }

    @Test
    void poseIsReadAndWrittenInEachForm() throws Exception {
        JsonObject state = json("GET", "/api/pose", null);
        for (String key : new String[] {"revision", "enabled", "pose", "slots"}) assertTrue(state.has(key), key);
        assertTrue(json("GET", "/api/slots", null).has("revision"));

        // The wrapped form nests the bones under a "pose" key.
        assertTrue(json("POST", "/api/pose", "{\"pose\":{\"head\":{\"rx\":45}}}").get("ok").getAsBoolean());
        assertEquals(45f, QxpPose.get("head", "rx"));
        json("POST", "/api/pose", "{\"left_leg\":{\"tz\":100}}");
        // The bare form treats top-level keys as bones. The 100 is clamped to 64, and the head rx
        // set earlier drops back to 0, so the body replaces the whole pose.
        assertEquals(64f, QxpPose.get("left_leg", "tz"));
        assertEquals(0f, QxpPose.get("head", "rx"));
        // A body with only "enabled" flips the switch and leaves the pose values alone.
        JsonObject off = json("POST", "/api/pose", "{\"enabled\":false}");
        assertFalse(off.get("enabled").getAsBoolean());
        assertEquals(64f, QxpPose.get("left_leg", "tz"));
        // Re-enables the pose so other tests do not start with the model switched off.
        json("POST", "/api/pose", "{\"enabled\":true}");
    }

    @Test
    void slotActions() throws Exception {
        // Zeroes first so that the saved slot holds only body ry 10.
        QxpPose.zero();
        QxpPose.setAxis("body", "ry", 10);
        JsonObject saved = json("POST", "/api/slots", "{\"action\":\"save\",\"name\":\"站姿\"}");
        assertTrue(saved.get("ok").getAsBoolean());
        // The new slot is the last entry of the returned list, so its index is size − 1.
        int i = saved.getAsJsonArray("slots").size() - 1;
        QxpPose.setAxis("body", "ry", 20);
        json("POST", "/api/slots", "{\"action\":\"apply\",\"index\":" + i + "}");
        // Applying the slot replaces the current 20 with the stored 10.
        assertEquals(10f, QxpPose.get("body", "ry"));
        QxpPose.setAxis("body", "ry", 30);
        json("POST", "/api/slots", "{\"action\":\"overwrite\",\"index\":" + i + "}");
        // Overwrite stored the current 30; rename changes only the name, which the GET below
        // confirms.
        json("POST", "/api/slots", "{\"action\":\"rename\",\"index\":" + i + ",\"name\":\"坐姿\"}");
        assertEquals("坐姿", QxpPose.slotName(i));
        assertEquals(30f, json("GET", "/api/slots", null).getAsJsonArray("slots").get(i).getAsJsonObject()
                .getAsJsonObject("pose").getAsJsonObject("body").get("ry").getAsFloat());
        int count = QxpPose.slotCount();
        json("POST", "/api/slots", "{\"action\":\"delete\",\"index\":" + i + "}");
        assertEquals(count - 1, QxpPose.slotCount());
        // An out-of-range index is refused with ok false, and the reply still carries the slot
        // list.
        JsonObject refused = json("POST", "/api/slots", "{\"action\":\"apply\",\"index\":99}");
        assertFalse(refused.get("ok").getAsBoolean());
        assertTrue(refused.has("slots"));
    }

    @Test
    void errorsAre404405AndOkFalse() throws Exception {
        // An unknown path gives 404, and a method other than the ones served gives 405 on both API
        // paths.
        assertEquals(404, send("GET", "/other", null).statusCode());
        assertEquals(405, send("PUT", "/api/pose", "{}").statusCode());
        assertEquals(405, send("PUT", "/api/slots", "{}").statusCode());
        // Valid JSON without a known key and text that is not JSON are both answered with ok false
        // and an error field.
        for (String body : new String[] {"{\"x\":1}", "not json"}) {
            JsonObject bad = json("POST", "/api/pose", body);
            assertFalse(bad.get("ok").getAsBoolean(), body);
            assertTrue(bad.has("error"));
        }
        JsonObject unknown = json("POST", "/api/slots", "{\"action\":\"fly\"}");
        assertFalse(unknown.get("ok").getAsBoolean());
        // The error text for an unknown action repeats the action name.
        assertEquals("未知操作：fly", unknown.get("error").getAsString());
    }
}
