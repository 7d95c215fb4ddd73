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
     * 替身：VertexConsumerProvider.Immediate。按渲染层记下顶点（位置和法线已乘上矩阵栈）和颜色；
     * draw 时再乘上 RenderSystem 的模型视图矩阵，记入 drawn。
     */
    class class_4598 implements class_4597 {
        private final Map<String, List<Vertex>> pending = new LinkedHashMap<>();
        /** 画出的顶点，按渲染层。 */
        public final Map<String, List<Vertex>> drawn = new LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            List<Vertex> list = pending.computeIfAbsent(layer.name(), k -> new ArrayList<>());
            return new class_4588() {
                @Override
                public class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
                    list.add(new Vertex(entry.pose.transformPosition(new Vector3f(x, y, z))));
                    return this;
                }

                @Override
                public class_4588 method_39415(int argb) {
                    list.get(list.size() - 1).color = argb;
                    return this;
                }

                @Override
                public class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
                    // Applies the pose matrix without normalizing, while the game uses the entry's
                    // normal matrix and normalizes, so results differ once the pose is scaled.
                    list.get(list.size() - 1).normal = entry.pose.transformDirection(new Vector3f(x, y, z));
                    return this;
                }
            };
        }

        public void method_22993() {
            pending.forEach((layer, list) -> {
                for (Vertex v : list) {
                    RenderSystem.getModelViewStack().transformPosition(v.pos);
                    RenderSystem.getModelViewStack().transformDirection(v.normal);
                }
                drawn.computeIfAbsent(layer, k -> new ArrayList<>()).addAll(list);
            });
            pending.clear();
        }
    }

    /** 一个顶点：位置、法线、颜色。 */
    final class Vertex {
        public final Vector3f pos;
        public Vector3f normal = new Vector3f();
        public int color;

        Vertex(Vector3f pos) {
            this.pos = pos;
        }

        @Override
        public String toString() { return String.format("(%.3f, %.3f, %.3f)", pos.x, pos.y, pos.z); }
    }
}
