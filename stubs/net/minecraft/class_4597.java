package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

/** 替身：VertexConsumerProvider。 */
public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    /**
     * 替身：VertexConsumerProvider.Immediate。按渲染层记下顶点（已乘上矩阵栈）和颜色；draw 时再乘上
     * RenderSystem 的模型视图矩阵，记入 drawn。
     */
    class class_4598 implements class_4597 {
        private final Map<String, Buffer> pending = new LinkedHashMap<>();
        /** 画出的顶点，按渲染层。 */
        public final Map<String, List<Vector3f>> drawn = new LinkedHashMap<>();
        /** 画出的顶点颜色，按渲染层。 */
        public final Map<String, List<Integer>> colors = new LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 layer) { return pending.computeIfAbsent(layer.name(), k -> new Buffer()); }

        public void method_22993() {
            pending.forEach((layer, b) -> {
                for (Vector3f v : b.vertices) drawn.computeIfAbsent(layer, k -> new ArrayList<>()).add(RenderSystem.getModelViewStack().transformPosition(v));
                colors.computeIfAbsent(layer, k -> new ArrayList<>()).addAll(b.colors);
            });
            pending.clear();
        }

        private static final class Buffer implements class_4588 {
            final List<Vector3f> vertices = new ArrayList<>();
            final List<Integer> colors = new ArrayList<>();

            @Override
            public class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
                vertices.add(entry.pose.transformPosition(new Vector3f(x, y, z)));
                return this;
            }

            @Override
            public class_4588 method_39415(int argb) {
                colors.add(argb);
                return this;
            }

            @Override
            public class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) { return this; }
        }
    }
}
