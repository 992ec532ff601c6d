// Stand-in for Minecraft (host): world frames and picture-in-picture drawing, recorded instead of drawn.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Render {
    /** Picture-in-picture renderers by state class (filled by RegisterPictureInPictureRenderersEvent). */
    public static final Map<Class<?>, PictureInPictureRenderer<?>> PIP = new HashMap<>();

    private Render() {
    }

    /** One world frame seen from {@code camera}: posts SubmitCustomGeometryEvent and records what was submitted. */
    public static Recording worldFrame(Vec3 camera) {
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = camera;
        Recorder rec = new Recorder();
        // Only this event is posted, so nothing of the level itself, such as blocks or entities,
        // is drawn in this stub. The recording holds just what listeners submit.
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(state, new PoseStack(), rec));
        return rec.finish(null);
    }

    /** Draws a picture-in-picture state with the renderer registered for its class; null when there is none. */
    @SuppressWarnings("unchecked")
    public static Recording pip(PictureInPictureRenderState state) {
        PictureInPictureRenderer<PictureInPictureRenderState> r =
                (PictureInPictureRenderer<PictureInPictureRenderState>) PIP.get(state.getClass());
        if (r == null) return null;
        Recorder rec = new Recorder();
        // The GUI scale is fixed at 1 here, where Minecraft passes the window's current GUI scale.
        return rec.finish(r.prepare(state, rec, 1));
    }

    /** What a frame submitted. Positions are transformed by the pose they were submitted with. */
    public record Recording(String label, List<Vertex> lines, List<Outline> outlines, List<MovingBlock> blocks) {
    }

    /** One custom-geometry vertex (line vertices come in start/end pairs). */
    public static final class Vertex {
        public final RenderType type;
        public final Vector3f pos;
        public final Vector3f normal = new Vector3f();
        public int argb = -1;
        public float lineWidth = 1f;

        Vertex(RenderType type, Vector3f pos) {
            this.type = type;
            this.pos = pos;
        }
    }

    public record Outline(AABB box, int argb, float width) {
    }

    public record MovingBlock(BlockState state, Matrix4f pose) {
    }

    private static final class Recorder implements SubmitNodeCollector {
        private final List<Runnable> geometry = new ArrayList<>();
        private final List<Vertex> lines = new ArrayList<>();
        private final List<Outline> outlines = new ArrayList<>();
        private final List<MovingBlock> blocks = new ArrayList<>();

        @Override
        public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
            PoseStack.Pose p = pose.last().copy(); // the callback runs later, with the pose as it is now
            geometry.add(() -> renderer.render(p, new Consumer(type, lines)));
        }

        @Override
        public void submitShapeOutline(PoseStack pose, VoxelShape shape, RenderType type, int argb, float width, boolean flag) {
            // Each outline is recorded as the transformed bounding box of the whole shape, so a
            // shape built from several boxes loses its inner edges. Minecraft draws every edge of
            // the shape.
            AABB b = shape.bounds();
            Matrix4f m = pose.last().pose();
            Vector3f min = new Vector3f(Float.MAX_VALUE), max = new Vector3f(-Float.MAX_VALUE), v = new Vector3f();
            for (int i = 0; i < 8; i++) {
                m.transformPosition((float) ((i & 1) == 0 ? b.minX : b.maxX), (float) ((i & 2) == 0 ? b.minY : b.maxY),
                        (float) ((i & 4) == 0 ? b.minZ : b.maxZ), v);
                min.min(v);
                max.max(v);
            }
            outlines.add(new Outline(new AABB(min.x, min.y, min.z, max.x, max.y, max.z), argb, width));
        }

        @Override
        public void submitMovingBlock(PoseStack pose, MovingBlockRenderState state, int light) {
            blocks.add(new MovingBlock(state.blockState, new Matrix4f(pose.last().pose())));
        }

        Recording finish(String label) {
            geometry.forEach(Runnable::run);
            return new Recording(label, List.copyOf(lines), List.copyOf(outlines), List.copyOf(blocks));
        }
    }

    private static final class Consumer implements VertexConsumer {
        private final RenderType type;
        private final List<Vertex> out;
        private Vertex last;

        Consumer(RenderType type, List<Vertex> out) {
            this.type = type;
            this.out = out;
        }

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            out.add(last = new Vertex(type, pose.transformPosition(x, y, z, new Vector3f())));
            return this;
        }

        @Override
        public VertexConsumer setColor(float r, float g, float b, float a) {
            last.argb = channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            pose.normal().transform(x, y, z, last.normal).normalize();
            return this;
        }

        @Override
        public VertexConsumer setLineWidth(float width) {
            last.lineWidth = width;
            return this;
        }

        private static int channel(float c) {
            return Math.round(Math.max(0f, Math.min(1f, c)) * 255f);
        }
    }
}
