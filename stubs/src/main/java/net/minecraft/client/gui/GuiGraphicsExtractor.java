// Stand-in for Minecraft (host): GUI drawing into a 640x360 image, each draw also recorded as a text op.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import standin.Render;
import standin.Resources;

public class GuiGraphicsExtractor {
    public static final int WIDTH = 640, HEIGHT = 360;
    private static final Map<Identifier, Optional<BufferedImage>> TEXTURES = new HashMap<>();
    private static final Font LABELS = new Font();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
    private final Graphics2D g = image.createGraphics();
    private final List<String> ops = new ArrayList<>();
    private final List<Render.Recording> pips = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private List<FormattedCharSequence> tooltip;
    private int tipX, tipY;

    public GuiGraphicsExtractor() {
        paint(0, 0, WIDTH, HEIGHT, 0xFF101014);
    }

    public BufferedImage image() {
        return image;
    }

    /** Every draw that reached the visible area, e.g. "text 12 30 Connected machines", in screen coordinates. */
    public List<String> ops() {
        return ops;
    }

    /** What the picture-in-picture renderers recorded in this frame, in submission order. */
    public List<Render.Recording> pips() {
        return pips;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * Only the pose's translation is applied, so scaling or rotating the pose has no effect on
     * draws in this stub, unlike Minecraft, which transforms by the whole matrix.
     */
    private int tx(int x) {
        return x + Math.round(pose.m20());
    }

    private int ty(int y) {
        return y + Math.round(pose.m21());
    }

    private void paint(int x, int y, int w, int h, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(x, y, w, h);
    }

    private void record(int x, int y, int w, int h, String op) {
        if (scissors.isEmpty() || scissors.peek().intersects(x, y, Math.max(w, 1), Math.max(h, 1))) ops.add(op);
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        int x = tx(Math.min(x0, x1)), y = ty(Math.min(y0, y1)), w = Math.abs(x1 - x0), h = Math.abs(y1 - y0);
        paint(x, y, w, h, argb);
        record(x, y, w, h, String.format("fill %d %d %d %d %08X", x, y, x + w, y + h, argb));
    }

    public void text(Font font, String s, int x, int y, int color, boolean shadow) {
        text(font, sink -> sink.accept(Style.EMPTY, s), x, y, color, shadow);
    }

    public void text(Font font, Component c, int x, int y, int color, boolean shadow) {
        text(font, c.getVisualOrderText(), x, y, color, shadow);
    }

    /** Styled runs: a run's own colour replaces {@code color}'s RGB. */
    public void text(Font font, FormattedCharSequence seq, int x, int y, int color, boolean shadow) {
        int x0 = tx(x), y0 = ty(y);
        int[] cx = {x0};
        seq.accept((style, t) -> {
            int c = style.color() == null ? color : (color & 0xFF000000) | (style.color() & 0xFFFFFF);
            if (shadow) font.draw(g, t, cx[0] + 1, y0 + 1, (c & 0xFF000000) | (c & 0xFCFCFC) >> 2);
            cx[0] = font.draw(g, t, cx[0], y0, c);
        });
        record(x0, y0, cx[0] - x0, font.lineHeight, "text " + x0 + " " + y0 + " " + Font.plain(seq));
    }

    /** An item as a 16x16 square coloured from its id, labelled with the first letters of its name. */
    public void item(ItemStack stack, int x, int y) {
        // Nothing of the item's model or enchantment glint is drawn, unlike Minecraft, which
        // renders the model at this spot.
        if (stack.isEmpty()) return;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String name = stack.getHoverName().getString();
        int x0 = tx(x), y0 = ty(y), h = (id == null ? name : id.toString()).hashCode() * 0x9E3779B1;
        paint(x0, y0, 16, 16, 0xFF303030);
        paint(x0 + 1, y0 + 1, 14, 14, 0xFF404040 + (h & 0x7F7F7F));
        String[] words = name.trim().split("\\s+");
        String label = words.length > 1 && !words[1].isEmpty() ? words[0].substring(0, 1) + words[1].charAt(0)
                : name.trim().length() > 1 ? name.trim().substring(0, 2) : name.trim();
        LABELS.draw(g, label, x0 + 2, y0 + 4, 0xFFFFFFFF);
        record(x0, y0, 16, 16, "item " + x0 + " " + y0 + " " + (id == null ? name : id));
    }

    /** Draws a w x h region from (u, v) of a texW x texH texture read from assets/ns/path; magenta when missing. */
    public void blit(RenderPipeline pipeline, Identifier tex, int x, int y, float u, float v, int w, int h,
            int texW, int texH) {
        // The pipeline argument is ignored, so blending and other states a pipeline selects have
        // no effect in this stub; Minecraft draws a missing texture as a magenta and black pattern
        // rather than plain magenta.
        BufferedImage src = TEXTURES.computeIfAbsent(tex, GuiGraphicsExtractor::load).orElse(null);
        int x0 = tx(x), y0 = ty(y);
        if (src == null) {
            paint(x0, y0, w, h, 0xFFFF00FF);
        } else {
            double sx = src.getWidth() / (double) texW, sy = src.getHeight() / (double) texH;
            g.drawImage(src, x0, y0, x0 + w, y0 + h, (int) (u * sx), (int) (v * sy), (int) ((u + w) * sx),
                    (int) ((v + h) * sy), null);
        }
        record(x0, y0, w, h, "blit " + x0 + " " + y0 + " " + w + " " + h + " " + tex);
    }

    private static Optional<BufferedImage> load(Identifier tex) {
        byte[] png = Resources.read("assets/" + tex.getNamespace() + "/" + tex.getPath());
        try {
            return Optional.ofNullable(png == null ? null : ImageIO.read(new ByteArrayInputStream(png)));
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    /** Clips later draws to the rectangle (moved by the pose), within any enclosing scissor. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        Rectangle r = new Rectangle(tx(x0), ty(y0), Math.max(0, x1 - x0), Math.max(0, y1 - y0));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        if (r.isEmpty()) r = new Rectangle(r.x, r.y, 0, 0);
        scissors.push(r);
        g.setClip(r);
    }

    public void disableScissor() {
        // An unbalanced call throws NoSuchElementException from the deque in this stub, where
        // Minecraft throws IllegalStateException for a scissor stack underflow.
        scissors.pop();
        g.setClip(scissors.peek());
    }

    public void setTooltipForNextFrame(Font font, Component c, int mx, int my) {
        setTooltipForNextFrame(List.of(c.getVisualOrderText()), mx, my);
    }

    public void setTooltipForNextFrame(List<FormattedCharSequence> lines, int mx, int my) {
        tooltip = List.copyOf(lines);
        tipX = mx;
        tipY = my;
    }

    /** Host: draws the pending tooltip above everything, kept on screen; recorded as "tooltip x y" plus its lines. */
    void drawTooltip(Font font) {
        scissors.clear();
        g.setClip(null);
        pose.identity();
        if (tooltip == null || tooltip.isEmpty()) return;
        int w = 0;
        for (FormattedCharSequence l : tooltip) w = Math.max(w, font.width(l));
        int h = tooltip.size() * 10 - 2, x = tipX + 12, y = tipY - 12;
        if (x + w + 4 > WIDTH) x = Math.max(4, tipX - 16 - w);
        y = Math.max(4, Math.min(y, HEIGHT - h - 4));
        paint(x - 3, y - 3, w + 6, h + 6, 0xF0100010);
        paint(x - 3, y - 3, w + 6, 1, 0xFF5000FF);
        paint(x - 3, y + h + 2, w + 6, 1, 0xFF28007F);
        ops.add("tooltip " + x + " " + y);
        for (int i = 0; i < tooltip.size(); i++) text(font, tooltip.get(i), x, y + i * 10, 0xFFFFFFFF, true);
        tooltip = null;
    }

    /** Runs the renderer registered for the state's class and frames the area it covers. */
    public void submitPictureInPictureRenderState(PictureInPictureRenderState s) {
        Render.Recording r = Render.pip(s);
        if (r != null) pips.add(r);
        ScreenRectangle b = s.bounds(); // null when the scissor leaves nothing of it
        if (b == null) return;
        // Only a framed grey box is painted over the bounds, while Minecraft draws the
        // picture-in-picture renderer's output there.
        paint(b.left(), b.top(), b.width(), b.height(), 0xFF8F9AA6);
        paint(b.left() + 1, b.top() + 1, b.width() - 2, b.height() - 2, 0xFF2B3037);
        ops.add("pip " + s.getClass().getName() + " " + s.x0() + " " + s.y0() + " " + s.x1() + " " + s.y1());
    }
}
