/*
 * Holds one live pose for six body parts, each with three angle axes in degrees and three offset
 * axes in model units, plus user flags and up to twelve saved slots, all persisted together in one
 * JSON config file. Pose and slot edits increment a revision counter, and some setters also
 * rewrite the whole file through save. At render time captureModel records the six parts of a
 * player model and decides whether to apply the pose. beginUse and endUse then wrap each part's
 * rendering, adding the pose and afterwards restoring the original values. applyBoneToMatrix
 * offers the same pose as a matrix transform, and pose and slot access is synchronized on the
 * class while beginUse, endUse and applyBoneToMatrix are not.
 */
package com.drasalor.qxp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Quaternionf;

/**
 * QXP 自用实时姿势。逐个身位 + 逐个轴独立控制，不替用户左右镜像。每个身位 6 个独立轴，对应原版 ModelPart 的
 * 3 个旋转 + 3 个偏移（模型单位，1 单位 = 1/16 方块）。渲染时注入姿势。
 */
public final class QxpPose {

    /**
     * Order matters: index i names the pose entry for targets[i] in captureModel, and JSON output
     * lists bones in this order.
     */
    public static final String[] BONES = {
        "head", "body", "right_arm", "left_arm", "right_leg", "left_leg"
    };
    /**
     * Indices 0-2 are rotation angles in degrees and 3-5 are offsets in model units; setAxis,
     * clamp and beginUse all rely on this split.
     */
    public static final String[] AXES = {"rx", "ry", "rz", "tx", "ty", "tz"};

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Maps each bone name to a six-float array in AXES order. zero installs fresh arrays, while
     * copyValues writes into the existing ones.
     */
    private static final Map<String, float[]> pose = new LinkedHashMap<>();

    /** 单独的开关：是否也套到其他玩家。 */
    private static boolean allPlayers = false;

    /** 总开关：false 时整个姿势停掉，渲染走原版。 */
    private static boolean enabled = true;

    // —— 模组兼容开关 ——
    private static boolean compatBackpack = false;
    /**
     * The only compat flag on by default; load also treats a missing strawHat entry as on.
     */
    private static boolean compatStrawHat = true;
    private static boolean compatElytra   = false;
    /** 披风补丁开关（默认关）。 */
    private static boolean compatCape     = false;

    /** 是否用 3D 视口。默认关，用 2D 浮窗。 */
    private static boolean viewport3d = false;
    /** 是否正在渲染第一人称手。 */
    private static boolean firstPersonHand = false;

    /**
     * Resolved lazily on the first configFile call.
     */
    private static Path configPath;

    /**
     * Incremented by bump on pose, slot and enabled changes, and not persisted.
     */
    private static long revision = 0;

    static {
        // Static initializers run in textual order, so this must stay below the pose field; placed
        // above it, zero would hit a null map.
        zero();
    }

    /** 本次会话的兼容触发计数（仅内存，不落盘）。 */
    private static final Map<String, long[]> compatCounts = new ConcurrentHashMap<>();

    private QxpPose() {}

    /** 配置文件路径 config/qxp_pose.json。 */
    public static Path configFile() {
        if (configPath == null) configPath = FabricLoader.getInstance().getConfigDir().resolve("qxp_pose.json");
        return configPath;
    }

    /** 姿势版本号：任何修改都递增。 */
    public static long revision() { return revision; }

    /** 当前姿势的 JSON（只读快照）。 */
    public static synchronized JsonObject currentJson() { return poseToJson(); }

    private static void bump() { revision++; }

    // ===== 基础读写 =====

    public static synchronized void zero() {
        // Replaces each bone's array with a new zeroed one; load also starts with this reset.
        for (String b : BONES) pose.put(b, new float[AXES.length]);
        bump();
    }

    /** 是否所有身位都是 0（没摆姿势）。 */
    public static synchronized boolean isEmpty() {
        // Uses a 1e-4 tolerance, so a leftover value such as 0.00005 counts as zero; captureModel
        // skips applying when this returns true.
        for (float[] v : pose.values()) for (float f : v) if (Math.abs(f) > 1e-4f) return false;
        return true;
    }

    /**
     * Persists the flag but does not bump the revision.
     */
    public static synchronized void setAllPlayers(boolean v) { allPlayers = v; save(); }
    public static boolean allPlayers() { return allPlayers; }

    public static boolean enabled() { return enabled; }
    /** 总开关（关 = 整个姿势停掉走原版渲染）。 */
    public static synchronized void setEnabled(boolean v) { enabled = v; bump(); save(); }

    public static boolean viewport3d() { return viewport3d; }
    public static boolean toggleViewport3d() { viewport3d = !viewport3d; save(); return viewport3d; }

    // —— 模组兼容开关 ——
    /** 某个兼容开关当前是否开启（未知 key 返回 false）。 */
    public static boolean compat(String key) {
        return switch (key) {
            case "backpack" -> compatBackpack;
            case "strawhat" -> compatStrawHat;
            case "elytra" -> compatElytra;
            case "cape" -> compatCape;
            default -> false;
        };
    }
    /** 切换某个兼容开关，返回 key 是否有效。 */
    public static boolean toggleCompat(String key) {
        // Each case flips one flag; only a recognized key reaches save.
        switch (key) {
            case "backpack" -> compatBackpack = !compatBackpack;
            case "strawhat" -> compatStrawHat = !compatStrawHat;
            case "elytra" -> compatElytra = !compatElytra;
            case "cape" -> compatCape = !compatCape;
            default -> { return false; }
        }
        save(); return true;
    }

    /** 记录一次兼容触发（调试用：确认指定的开关是否真的触发了）。 */
    public static void countCompat(String key) {
        // A one-element long array serves as a mutable counter, created once per key by
        // computeIfAbsent.
        compatCounts.computeIfAbsent(key, k -> new long[1])[0]++;
    }

    /** 本次会话各兼容开关触发次数摘要。 */
    public static String compatCountsSummary() {
        if (compatCounts.isEmpty()) return "（还没有触发过）";
        StringBuilder sb = new StringBuilder();
        // ConcurrentHashMap iteration order is unspecified, so entries may appear in any order;
        // trim removes the trailing two spaces.
        compatCounts.forEach((k, v) -> sb.append(k).append('=').append(v[0]).append("次  "));
        return sb.toString().trim();
    }

    public static String compatSummary() {
        return "背包=" + (compatBackpack ? "开" : "关")
            + " 草帽=" + (compatStrawHat ? "开" : "关")
            + " 鞘翅补丁=" + (compatElytra ? "开" : "关")
            + " 披风补丁=" + (compatCape ? "开" : "关");
    }

    public static void setFirstPersonHand(boolean v) { firstPersonHand = v; }
    public static boolean inFirstPersonHand() { return firstPersonHand; }

    public static synchronized float get(String bone, String axis) {
        int i = axisIndex(axis);
        float[] v = pose.get(bone);
        // An unknown bone or axis yields 0 rather than an error.
        return v != null && i >= 0 ? v[i] : 0f;
    }

    /** 设置单一轴。角度轴钳 ±360、偏移轴钳 ±64。 */
    public static synchronized void setAxis(String bone, String axis, float value) {
        // The revision increments even when the bone or axis is unknown and nothing changes.
        bump();
        int i = axisIndex(axis);
        float[] v = pose.get(bone);
        // An unknown bone or axis returns here without a change; otherwise the value is clamped,
        // e.g. rx 400 stores 360 and tx -100 stores -64.
        if (v == null || i < 0) return;
        // 0-2 角度轴 / 3-5 位移轴。
        v[i] = i < 3 ? Math.max(-360f, Math.min(360f, value)) : Math.max(-64f, Math.min(64f, value));
    }

    private static int axisIndex(String axis) {
        // Linear search over six names; any non-match, including null, gives -1.
        for (int i = 0; i < AXES.length; i++) if (AXES[i].equals(axis)) return i;
        return -1;
    }

    /** 清零一个身位的全部轴。 */
    public static synchronized void zeroBone(String bone) {
        bump();
        float[] v = pose.get(bone);
        if (v != null) Arrays.fill(v, 0f);
    }

    // ===== 存为字符串 / 恢复 =====

    /** 完整姿势 JSON 字符串。 */
    public static synchronized String toJsonString() {
        // Values are rounded to three decimals by poseJsonOf before serializing.
        return GSON.toJson(poseToJson());
    }

    /** 从 JSON 字符串导入。 */
    public static synchronized void fromJsonString(String json) {
        // A non-numeric axis throws before anything is written, so the pose stays as it was. The
        // error is only logged, and nothing is saved here.
        bump();
        try {
            // A JSON array or primitive also throws at getAsJsonObject and is only logged.
            setFromJsonQuiet(JsonParser.parseString(json).getAsJsonObject());
        } catch (Exception e) {
            QxpMod.LOG.warn("恢复姿势失败：{}", e.toString());
        }
    }

    private static JsonObject poseToJson() { return poseJsonOf(pose); }

    /**
     * Emits every bone in BONES order even when src lacks it, filling zeros, so the output always
     * has six objects of six axes.
     */
    private static JsonObject poseJsonOf(Map<String, float[]> src) {
        JsonObject p = new JsonObject();
        for (String bone : BONES) {
            JsonObject o = new JsonObject();
            float[] v = src.get(bone);
            // Rounding example: 1.23456 is written as 1.235.
            for (int i = 0; i < AXES.length; i++) o.addProperty(AXES[i], round(v == null ? 0 : v[i]));
            p.add(bone, o);
        }
        return p;
    }

    /** 整套覆盖。返回身位数。 */
    public static synchronized int setFromJson(JsonObject in) {
        // Unlike fromJsonString, a malformed axis propagates to the caller, but the pose is still
        // untouched when reading fails. Success is followed by a save. The return is always six,
        // not the number of bones present in the input.
        bump();
        setFromJsonQuiet(in);
        save();
        return BONES.length;
    }

    /** 钳位：角度轴 ±360，位移轴 ±64。 */
    private static void clamp(Map<String, float[]> m) {
        // Mutates the arrays in place and assumes each holds six entries in AXES order.
        for (float[] v : m.values()) {
            for (int i = 0; i < 3; i++) v[i] = Math.max(-360f, Math.min(360f, v[i]));
            for (int i = 3; i < 6; i++) v[i] = Math.max(-64f, Math.min(64f, v[i]));
        }
    }

    // ===== 实时姿势注入 =====

    /** 本帧要套用姿势的模型部件，以及是否套用。 */
    private static final class_630[] targets = new class_630[BONES.length];
    /**
     * Decided once per captureModel; beginUse and applyBoneToMatrix do nothing while it is false.
     */
    private static boolean applying = false;

    /** 采集当前要套用姿势的玩家模型的六个部位，供渲染时修改。 */
    public static void captureModel(class_591 model, boolean posed) {
        // beginUse compares parts by identity, so these must be the same instances the renderer
        // later passes in.
        targets[0] = model.field_3398;   // head
        targets[1] = model.field_3391;   // body
        targets[2] = model.field_3401;   // right_arm
        targets[3] = model.field_27433;  // left_arm
        targets[4] = model.field_3392;   // right_leg
        targets[5] = model.field_3397;   // left_leg
        // enabled and the pose are sampled here, so a toggle takes effect at the next capture.
        applying = posed && enabled && !isEmpty();
        // Drops any originals from the previous capture that endUse did not restore.
        saved.clear();
    }

    /** 自测：姿势实际套用次数（beginUse 真生效处计数）。 */
    private static long applyCount = 0;
    public static long applyCount() { return applyCount; }

    /** 各部位原状存这里，endUse 复原——保证只影响渲染。 */
    private static final Map<class_630, float[]> saved = new IdentityHashMap<>();

    /** 渲染部位前调用：保存该部位原状，再把自记的姿势叠加进模型。 */
    public static void beginUse(class_630 part) {
        if (!applying) return;
        int idx = -1;
        // Identity search over the six captured parts; a part not among them is left alone.
        for (int i = 0; i < targets.length; i++) if (targets[i] == part) { idx = i; break; }
        if (idx < 0) return;
        float[] p = pose.get(BONES[idx]);
        if (p == null) return;
        // Snapshot order is three offset fields, then three angle fields, matching what endUse
        // restores.
        float[] o = {part.field_3657, part.field_3656, part.field_3655, part.field_3654, part.field_3675, part.field_3674};
        saved.put(part, o);
        // Offsets are added to the part's current values rather than assigned, so its existing
        // position stays underneath.
        part.field_3657 = o[0] + p[3]; part.field_3656 = o[1] + p[4]; part.field_3655 = o[2] + p[5];
        // Angles are stored in degrees and converted, e.g. rx 90 adds about 1.5708 radians.
        part.field_3654 = o[3] + (float) Math.toRadians(p[0]);
        part.field_3675 = o[4] + (float) Math.toRadians(p[1]);
        part.field_3674 = o[5] + (float) Math.toRadians(p[2]);
        // Counts only calls that actually modified a part.
        applyCount++;
    }

    /** 渲染部位后调用：把部位状态复原（不改姿势数据本身）。 */
    public static void endUse(class_630 part) {
        // remove makes a second endUse for the same part a no-op; parts that beginUse skipped have
        // no entry and stay untouched.
        float[] o = saved.remove(part);
        if (o == null) return;
        part.field_3657 = o[0]; part.field_3656 = o[1]; part.field_3655 = o[2];
        part.field_3654 = o[3]; part.field_3675 = o[4]; part.field_3674 = o[5];
    }

    /**
     * 各身位关节枢轴（模型单位）——旋转/位移相对它发生。
     * 手臂以肩关节为中心，腿以髋关节为中心；未知身位返回 null。
     */
    public static float[] pivotOf(String bone) {
        // A null bone maps to the empty string so the switch does not throw; arm and leg pivots
        // are mirrored in x.
        return switch (bone == null ? "" : bone) {
            case "head" -> new float[]{0f, 0f, 0f};
            case "body" -> new float[]{0f, 0f, 0f};
            case "right_arm" -> new float[]{-5f, 2f, 0f};       // 右肩
            case "left_arm" -> new float[]{5f, 2f, 0f};        // 左肩
            case "right_leg" -> new float[]{-1.9f, 12f, 0f};    // 右髋
            case "left_leg" -> new float[]{1.9f, 12f, 0f};     // 左髋
            default -> null;
        };
    }

    /** 某身位的存姿原始值（6 轴，rx,ry,rz,tx,ty,tz），无则 null——供渲染器读。 */
    public static float[] bonePose(String bone) { return pose.get(bone); }

    /** 当前是否有一套激活姿势要套用。 */
    public static boolean active() { return applying; }

    /** 把某身位的姿势（位移 + 旋转）直接乘到矩阵栈上。 */
    public static void applyBoneToMatrix(class_4587 matrices, String bone) {
        if (!applying) return;
        float[] p = pose.get(bone);
        if (p == null) return;
        // Offsets are divided by 16 to give blocks, e.g. ty 8 moves 0.5. rotationZYX takes rz, ry
        // and rx in that argument order.
        matrices.method_46416(p[3] / 16f, p[4] / 16f, p[5] / 16f);
        matrices.method_22907(new Quaternionf().rotationZYX(
            (float) Math.toRadians(p[2]), (float) Math.toRadians(p[1]), (float) Math.toRadians(p[0])));
    }

    // ===== 槽位 =====

    /** 一个槽位：名字 + 一套完整姿势。 */
    public static final class Slot {
        private String name;
        private final Map<String, float[]> values = new LinkedHashMap<>();
        public String name() { return name; }
    }

    /** 槽位数量上限。 */
    public static final int MAX_SLOTS = 12;
    /**
     * List position is the slot index used by every slot method; deleting shifts later slots down
     * by one.
     */
    private static final List<Slot> slots = new ArrayList<>();

    public static synchronized int slotCount() { return slots.size(); }
    /**
     * An out-of-range index yields an empty string.
     */
    public static synchronized String slotName(int i) { return i >= 0 && i < slots.size() ? slots.get(i).name : ""; }

    /** 槽位列表 JSON。 */
    public static synchronized JsonArray slotsJson() {
        JsonArray arr = new JsonArray();
        for (Slot s : slots) {
            JsonObject o = new JsonObject();
            o.addProperty("name", s.name);
            o.add("pose", poseJsonOf(s.values));
            arr.add(o);
        }
        return arr;
    }

    /** 把当前姿势存成新槽。返回新槽序号，达上限返 -1。 */
    public static synchronized int saveSlot(String name) {
        // At the cap of twelve nothing is saved and -1 is returned.
        if (slots.size() >= MAX_SLOTS) return -1;
        Slot s = new Slot();
        // Null or blank names get a default numbered by 1-based position, so with two slots the
        // new one gets number 3; other names are trimmed.
        s.name = (name == null || name.isBlank()) ? "缓存 " + (slots.size() + 1) : name.trim();
        // Copies element by element, so later pose edits do not change the slot.
        copyValues(pose, s.values);
        slots.add(s);
        bump(); save();
        return slots.size() - 1;
    }

    /** 把指定槽位的姿势套到当前，并打开总开关。返回是否套上。 */
    public static synchronized boolean applySlot(int i) {
        if (i < 0 || i >= slots.size()) return false;
        copyValues(slots.get(i).values, pose);
        clamp(pose);
        // Forces the master switch on so the applied slot shows at once.
        enabled = true;
        bump(); save();
        return true;
    }

    /** 用当前姿势覆盖指定槽位。返回是否成功。 */
    public static synchronized boolean overwriteSlot(int i) {
        if (i < 0 || i >= slots.size()) return false;
        copyValues(pose, slots.get(i).values);
        bump(); save();
        return true;
    }

    /** 删除指定槽位。返回是否成功。 */
    public static synchronized boolean deleteSlot(int i) {
        if (i < 0 || i >= slots.size()) return false;
        slots.remove(i);
        bump(); save();
        return true;
    }

    /** 重命名指定槽位。返回是否成功。 */
    public static synchronized boolean renameSlot(int i, String name) {
        // A blank name is rejected here rather than defaulted as in saveSlot.
        if (i < 0 || i >= slots.size() || name == null || name.isBlank()) return false;
        slots.get(i).name = name.trim();
        bump(); save();
        return true;
    }

    private static void copyValues(Map<String, float[]> src, Map<String, float[]> dst) {
        for (String b : BONES) {
            // Missing destination bones are created, a bone absent from src is written as zeros,
            // and values are copied, never shared.
            float[] d = dst.computeIfAbsent(b, k -> new float[AXES.length]);
            float[] s = src.get(b);
            for (int j = 0; j < AXES.length; j++) d[j] = s == null ? 0f : s[j];
        }
    }

    // ===== 读写配置 =====

    /** 读取持久化姿势到内存。 */
    public static synchronized void load() {
        // Starts from zero so a missing file leaves an empty pose; in that case all flags and
        // slots keep their prior values.
        zero();
        Path f = configFile();
        if (!Files.exists(f)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
            // Missing keys default to allPlayers and viewport3d off and enabled on.
            allPlayers = root.has("allPlayers") && root.get("allPlayers").getAsBoolean();
            enabled = !root.has("enabled") || root.get("enabled").getAsBoolean();
            viewport3d = root.has("viewport3d") && root.get("viewport3d").getAsBoolean();
            // Without a compat object the four flags keep their current values.
            if (root.has("compat") && root.get("compat").isJsonObject()) {
                JsonObject c = root.getAsJsonObject("compat");
                compatBackpack = c.has("backpack") && c.get("backpack").getAsBoolean();
                compatStrawHat = !c.has("strawHat") || c.get("strawHat").getAsBoolean();
                compatElytra   = c.has("elytra") && c.get("elytra").getAsBoolean();
                compatCape     = c.has("cape") && c.get("cape").getAsBoolean();
            }
            if (root.has("pose") && root.get("pose").isJsonObject())
                setFromJsonQuiet(root.getAsJsonObject("pose"));
            // Slots are cleared only after the pose is read, so an exception before this keeps the
            // old slot list.
            slots.clear();
            if (root.has("slots") && root.get("slots").isJsonArray()) {
                for (JsonElement el : root.getAsJsonArray("slots")) {
                    // Non-objects and entries past twelve are skipped, so a longer list in the
                    // file is cut to its first twelve valid entries.
                    if (slots.size() >= MAX_SLOTS || !el.isJsonObject()) continue;
                    JsonObject o = el.getAsJsonObject();
                    Slot s = new Slot();
                    s.name = o.has("name") ? o.get("name").getAsString() : "缓存 " + (slots.size() + 1);
                    if (o.has("pose") && o.get("pose").isJsonObject())
                        readPoseInto(s.values, o.getAsJsonObject("pose"));
                    slots.add(s);
                }
            }
        } catch (Exception e) {
            // Fields assigned before the failing entry keep their new values; nothing is rolled
            // back.
            QxpMod.LOG.warn("读取 {} 失败：{}", f, e.toString());
        }
    }

    private static void setFromJsonQuiet(JsonObject in) {
        // 先读进临时表：某个轴读不出时抛出，当前姿势一点不动
        Map<String, float[]> read = new LinkedHashMap<>();
        readPoseInto(read, in);
        copyValues(read, pose);
    }

    /** 把 JSON 姿势读进给定的值表（缺失的身位/轴补 0，最后钳范围）。 */
    private static void readPoseInto(Map<String, float[]> dst, JsonObject in) {
        for (String bone : BONES) {
            // Arrays in dst are reused; a bone that is missing or not an object is zeroed
            // entirely.
            float[] v = dst.computeIfAbsent(bone, k -> new float[AXES.length]);
            JsonElement e = in.get(bone);
            if (e == null || !e.isJsonObject()) { Arrays.fill(v, 0f); continue; }
            JsonObject o = e.getAsJsonObject();
            for (int i = 0; i < AXES.length; i++) {
                JsonElement a = o.get(AXES[i]);
                // A missing or null axis reads as 0; a non-numeric value throws from getAsFloat
                // and aborts the whole read.
                v[i] = a == null || a.isJsonNull() ? 0f : a.getAsFloat();
            }
        }
        clamp(dst);
    }

    /** 把当前状态（含全部槽位）写回配置文件。 */
    public static synchronized void save() {
        // Builds the file from scratch each time, so every save rewrites all flags, the pose and
        // every slot.
        JsonObject root = new JsonObject();
        root.addProperty("allPlayers", allPlayers);
        root.addProperty("enabled", enabled);
        root.addProperty("viewport3d", viewport3d);
        JsonObject c = new JsonObject();
        c.addProperty("backpack", compatBackpack);
        c.addProperty("strawHat", compatStrawHat);
        c.addProperty("elytra", compatElytra);
        c.addProperty("cape", compatCape);
        root.add("compat", c);
        root.add("pose", poseJsonOf(pose));
        root.add("slots", slotsJson());
        try {
            Path f = configFile();
            // Creates the config directory when needed; write failures are only logged.
            Files.createDirectories(f.getParent());
            Files.writeString(f, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            QxpMod.LOG.warn("保存 {} 失败：{}", configFile(), e.toString());
        }
    }

    /**
     * Keeps three decimals via Math.round, e.g. 1.23456 becomes 1.235.
     */
    private static float round(float f) { return Math.round(f * 1000f) / 1000f; }
}
