package com.valdetro.client.gui;

import com.valdetro.client.FacePreviewRenderer;
import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.net.ChannelType;
import com.valdetro.net.Connection;
import com.valdetro.net.Distribution;
import com.valdetro.net.IoMode;
import com.valdetro.net.Mek;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.model.data.ModelData;

/**
 * Layout and drawing for the Controller screen: a 340 × 314 panel with a machine
 * list page and a channel config page above the player inventory.
 *
 * <p>{@code (left, top)} is the panel origin.
 */
public final class ControllerGui {

    public static final int WIDTH = 340;

    // --- panel geometry ---------------------------------------------------
    public static final int HEIGHT = 314;

    public static final int PAD = 8;
    public static final int FONT_H = 8;  // bitmap glyph height
    public static final int CTRL_H = 16;   // interactive row height

    // player inventory block
    public static final int INV_X = 89;   // 9 columns of 18px, centered
    public static final int INV_MAIN_Y = 230;
    public static final int INV_HOTBAR_Y = 288;

    // machine list geometry
    public static final int LIST_X = PAD - 2;
    public static final int LIST_Y = 30;
    public static final int ROW_H = 34;

    /**
     * Config page columns:
     * <ul>
     *   <li>label gutter <b>x 8–74</b>: step numerals and labels.</li>
     *   <li>control column <b>x 80–200</b> (type / direction / face / limit+prio / REDSTONE config).</li>
     *   <li>separator <b>x 206</b>.</li>
     *   <li>filter panel <b>x 212–332</b>: filter grid, match and list toggles, spread.</li>
     * </ul>
     */
    static final int SPLIT_X = 206;       // vertical rail: control column | filter panel
    static final int CTRL_X = 80;        // control column left
    static final int TYPE_H = 20;         // type tile height

    // control column row ys
    static final int TYPE_Y = 64;
    static final int DIR_Y = 92;
    static final int FACE_Y = 116;
    static final int LIMIT_Y = 142;
    static final int PRIO_Y = 168;

    static final int FX = 212;           // right panel origin (filter + spread)
    static final int FILTER_COLS = 6;
    static final int FILTER_ROWS = 2;
    public static final int FILTER_SLOTS = FILTER_COLS * FILTER_ROWS;

    static final int FILT_LABEL_Y = 62;  // filter label
    static final int FSTOP = 76;    // filter grid top
    static final int FMATCH_Y = 118;   // match mode toggle
    static final int FLIST_Y = 138;   // white/black list toggle

    static final int SPREAD_LABEL_Y = 168; // spread label (extract + spread-able types)
    static final int DIST_Y = 180;         // spread segments

    // --- layout rects -----------------------------------------------------

    /** {x, y, w, h} in screen coords. */
    public static int[] rect(int x, int y, int w, int h) {
        return new int[] {x, y, w, h};
    }

    public static boolean in(int[] r, double mx, double my) {
        // Half-open on the right and bottom, so rects that touch edge to edge never both claim a
        // point.
        return mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
    }

    public static int[] backRect(int left, int top) {
        return rect(left + PAD, top + 4, 44, 12);
    }

    public static int[] addRemoveRect(int left, int top) {
        return rect(left + WIDTH - PAD - 84, top + 2, 84, 14);
    }

    /** 16 channel swatches in a row across the top of the panel. */
    public static int[] channelRect(int left, int top, int i) {
        // i runs 0..15. The last cell spans x 311–329, inside the right padding.
        return rect(left + CH_X0 + i * CH_PITCH, top + CH_Y, CH_CELL, CH_H);
    }

    /** Channel strip: 18 px cells on a 20 px pitch, leaving a 2 px gap between cells. */
    static final int CH_Y = 28;
    static final int CH_H = 16;
    static final int CH_PITCH = 20;
    static final int CH_CELL = 18;
    /** Left inset of the channel strip. */
    static final int CH_X0 = PAD + 3;
    static final int STRIP_DIV_Y = 48;    // divider under the channel strip

    /**
     * Direction pills: extract | insert, side-by-side halves of the control column row.
     */
    public static int[] dirRect(int left, int top, int i) {
        // Index 0 is extract and 1 is insert, matching the pill order in drawConfig.
        int w = (ctrlW() - 4) / 2;   // 4px gap; ctrlW() = 120 → w = 58
        return rect(left + CTRL_X + i * (w + 4), top + DIR_Y, w, CTRL_H);
    }

    /** Types shown in the type row; GAS only when Mekanism is loaded. */
    public static ChannelType[] displayTypes() {
        return Mek.LOADED
                ? new ChannelType[] {
                        ChannelType.ITEM, ChannelType.FLUID,
                        ChannelType.ENERGY, ChannelType.REDSTONE, ChannelType.GAS }
                : new ChannelType[] {
                        ChannelType.ITEM, ChannelType.FLUID,
                        ChannelType.ENERGY, ChannelType.REDSTONE };
    }

    public static int[] typeRect(int left, int top, int i) {
        int n = displayTypes().length;
        // With GAS shown (n = 5): (120 - 12) / 5 = 21 px tiles. Without GAS (n = 4): (120 - 9) / 4
        // = 27 px. The integer remainder stays unused at the right.
        int w = (ctrlW() - 3 * (n - 1)) / n;   // gaps of width 3; ctrlW() = 120
        return rect(left + CTRL_X + i * (w + 3), top + TYPE_Y, w, TYPE_H);
    }

    /** 6 face buttons across the control column: down/up/north/south/west/east. */
    public static int[] faceRect(int left, int top, int i) {
        // (120 - 10) / 6 = 18 px buttons on a 20 px pitch. The last button ends at CTRL_X + 118.
        int w = (ctrlW() - 10) / 6;   // five 2px gaps between the six buttons
        return rect(left + CTRL_X + i * (w + 2), top + FACE_Y, w, CTRL_H);
    }

    /**
     * Limit stepper: minus | box | plus; 0 = no limit.
     */
    public static int[] limitMinus(int left, int top) {
        // Layout is minus at +0..13, box at +14..52 and plus at +53..66, each with a 1 px gap. The
        // hint text starts at +70.
        return rect(left + CTRL_X, top + LIMIT_Y, 13, CTRL_H);
    }

    public static int[] limitBox(int left, int top) {
        return rect(left + CTRL_X + 14, top + LIMIT_Y, 38, CTRL_H);
    }

    public static int[] limitPlus(int left, int top) {
        return rect(left + CTRL_X + 53, top + LIMIT_Y, 13, CTRL_H);
    }

    /**
     * Priority stepper: minus | box | plus.
     */
    public static int[] prioMinus(int left, int top) {
        return rect(left + CTRL_X, top + PRIO_Y, 13, CTRL_H);
    }

    public static int[] prioBox(int left, int top) {
        return rect(left + CTRL_X + 14, top + PRIO_Y, 38, CTRL_H);
    }

    public static int[] prioPlus(int left, int top) {
        return rect(left + CTRL_X + 53, top + PRIO_Y, 13, CTRL_H);
    }

    /**
     * ctrlW() = 206 - 80 - 6 = 120. fw() = 340 - 212 - 8 = 120.
     */
    static int ctrlW() { return SPLIT_X - CTRL_X - 6; }
    static int fw()    { return WIDTH - FX - PAD; }

    // --- REDSTONE rows (replace limit and priority) -------------------------
    //   output mode Pass | Fixed (INSERT only)
    //   strength stepper + Always/Gated toggle (Fixed only)

    /** REDSTONE output mode: Pass | Fixed (INSERT only). */
    public static int[] redModeRect(int left, int top, int i) {
        // redCtrlW() = 340 - 80 - 8 = 252, so w = (252 - 6) / 2 = 123. REDSTONE rows span past
        // SPLIT_X, which only works because the rail and filter panel are not drawn for REDSTONE.
        int w = (redCtrlW() - 6) / 2;   // 6px gap
        return rect(left + CTRL_X + i * (w + 6), top + LIMIT_Y, w, CTRL_H);
    }

    /** REDSTONE fixed output stepper: minus | box | plus. */
    public static int[] redStrMinus(int left, int top) {
        // The strength stepper uses 2 px gaps: minus at +0..14, box at +16..50 and plus at
        // +52..66.
        return rect(left + CTRL_X, top + PRIO_Y, 14, CTRL_H);
    }

    public static int[] redStrBox(int left, int top) {
        return rect(left + CTRL_X + 16, top + PRIO_Y, 34, CTRL_H);
    }

    public static int[] redStrPlus(int left, int top) {
        return rect(left + CTRL_X + 52, top + PRIO_Y, 14, CTRL_H);
    }

    /** REDSTONE Always/Gated toggle beside the strength stepper. */
    public static int[] redAlwaysRect(int left, int top) {
        // Starts 74 px into the control column, just past the stepper that ends at +66. Width 252
        // - 74 = 178 reaches the right padding.
        return rect(left + CTRL_X + 74, top + PRIO_Y, redCtrlW() - 74, CTRL_H);
    }

    static int redCtrlW() { return WIDTH - CTRL_X - PAD; }

    /** 2 × 6 filter grid, centered in the right panel. */
    static int filterGridX() { return FX + (fw() - FILTER_COLS * 18) / 2; }

    public static int[] filterSlot(int left, int top, int i) {
        // i runs 0..FILTER_SLOTS-1 in row-major order. For example, i = 7 gives col 1, row 1.
        int col = i % FILTER_COLS, row = i / FILTER_COLS;
        return rect(left + filterGridX() + col * 18, top + FSTOP + row * 18, 18, 18);
    }

    /** Match mode switch beneath the 2 x 6 grid. */
    public static int[] matchRect(int left, int top) {
        return rect(left + FX, top + FMATCH_Y, fw(), CTRL_H);
    }

    /** Whitelist / blacklist switch in the filter panel. */
    public static int[] listRect(int left, int top) {
        return rect(left + FX, top + FLIST_Y, fw(), CTRL_H);
    }

    /** Spread segments are shown for every type except energy and redstone. */
    public static boolean hasSpread(ChannelType type) {
        return type != ChannelType.ENERGY && type != ChannelType.REDSTONE;
    }

    /** Spread segments, one per Distribution value (EXTRACT, spread-able types). */
    public static int[] distRect(int left, int top, int i) {
        // fw() = 120, so w = (120 - 8) / 3 = 37, with two 4 px gaps. The panel width fits three
        // segments.
        int w = (fw() - 8) / 3;
        return rect(left + FX + i * (w + 4), top + DIST_Y, w, CTRL_H);
    }

    /**
     * Apply and Add/Remove share one rectangle, so a click there hits the same spot for both.
     */
    public static int[] applyRect(int left, int top) { return addRemoveRect(left, top); }

    // ========================================================================
    // Data model (renderer-agnostic)
    // ========================================================================

    /** One row of the machine list. */
    public record MachineRow(String name, String sub, ItemStack icon, int typesMask,
            BlockPos node, BlockPos machine, Direction face, List<Connection> conns) {}

    /**
     * FACE_LBL, FACE_NAME and faceRect index i all assume Direction.values() order: DOWN, UP,
     * NORTH, SOUTH, WEST, EAST.
     */
    private static final Direction[] FACES = Direction.values();
    private static final String[] FACE_LBL = {"D", "U", "N", "S", "W", "E"};
    private static final String[] FACE_NAME = {
            "valdetro.gui.face.down", "valdetro.gui.face.up", "valdetro.gui.face.north",
            "valdetro.gui.face.south", "valdetro.gui.face.west", "valdetro.gui.face.east"};

    private static String tipFor(ChannelType t) {
        return switch (t) {
            case ITEM -> "valdetro.gui.type.item";
            case FLUID -> "valdetro.gui.type.fluid";
            case ENERGY -> "valdetro.gui.type.energy";
            case GAS -> "valdetro.gui.type.gas";
            case REDSTONE -> "valdetro.gui.type.redstone";
        };
    }

    /** Per-type glyphs (valdetro:textures/gui/type_*.png), drawn 16px in the type tiles.
     *  REDSTONE has no glyph and uses the vanilla item (see {@link #redstoneIcon}). */
    private static Identifier iconFor(ChannelType t) {
        return switch (t) {
            case ITEM -> ico("type_item");
            case FLUID -> ico("type_fluid");
            case ENERGY -> ico("type_energy");
            case GAS -> ico("type_gas");
            case REDSTONE -> null;   // vanilla redstone dust, drawn as an item
        };
    }

    /** Vanilla redstone dust as the REDSTONE type icon, created lazily; empty if the item
     *  is not available yet. */
    private static ItemStack redstoneIcon;

    /**
     * Caches the stack after the first success and rebuilds it if the cached stack has become
     * empty. A failure is not cached, so a later frame tries again.
     */
    private static ItemStack redstoneIcon() {
        if (redstoneIcon == null || redstoneIcon.isEmpty()) {
            try {
                redstoneIcon = new ItemStack(Items.REDSTONE);
            } catch (Throwable notBoundYet) {
                return ItemStack.EMPTY;
            }
        }
        return redstoneIcon;
    }

    private static Identifier ico(String name) {
        return Identifier.fromNamespaceAndPath("valdetro", "textures/gui/" + name + ".png");
    }

    // ========================================================================
    // Drawing — machine list
    // ========================================================================

    public static int listW() { return WIDTH - 2 * LIST_X; }
    /**
     * listH() = 314 - 30 - 8 = 276. That gives visibleRows() = 276 / 34 = 8 full rows, and listW()
     * = 340 - 12 = 328.
     */
    public static int listH() { return HEIGHT - LIST_Y - PAD; }
    public static int visibleRows() { return listH() / ROW_H; }

    public static void drawList(GuiGraphicsExtractor g, Font font, int left, int top,
            List<MachineRow> machines, int scroll, int hoveredRow, String statusText) {
        panel(g, left, top);
        header(g, font, left, top, t("valdetro.gui.title"), statusText);

        g.text(font, t("valdetro.gui.connected_machines"), left + LIST_X + 2, top + 20, GuiColors.TEXT_MUTED, false);
        right(g, font, t("valdetro.gui.click_to_configure"), left + WIDTH - PAD, top + 20, GuiColors.TEXT_DIM);

        // machine list box
        final int lx = left + LIST_X, ly = top + LIST_Y;
        final int lw = listW(), lh = listH();
        g.fill(lx, ly, lx + lw, ly + lh, GuiColors.BG_OUTER);
        outline(g, lx, ly, lw, lh, GuiColors.BORDER);

        // Rows that are partly scrolled out are still drawn; the scissor clips them to the list
        // box.
        g.enableScissor(lx, ly, lx + lw, ly + lh);
        if (machines.isEmpty()) {
            String a = t("valdetro.gui.no_machines"), b = t("valdetro.gui.no_machines_hint");
            g.text(font, a, lx + (lw - font.width(a)) / 2, ly + lh / 2 - 10, GuiColors.TEXT_MUTED, false);
            g.text(font, b, lx + (lw - font.width(b)) / 2, ly + lh / 2 + 2, GuiColors.TEXT_DIM, false);
        }
        for (int i = 0; i < machines.size(); i++) {
            int ry = ly + i * ROW_H - scroll;
            // Skips only rows that are fully outside the box, which keeps long lists cheap.
            if (ry + ROW_H < ly || ry > ly + lh) continue;
            drawRow(g, font, lx, ry, lw, machines.get(i), i == hoveredRow);
        }
        g.disableScissor();

        int total = machines.size() * ROW_H;
        if (total > lh) { // thin scrollbar thumb
            // The thumb is proportional but at least 14 px tall. With 12 rows, total = 408 and
            // barH = 276 * 276 / 408 = 186. barY then moves over 90 px as scroll goes from 0 to
            // 132.
            int barX = lx + lw - 3, barH = Math.max(14, lh * lh / total);
            // The max(1, …) keeps the divisor positive. Inside this branch total - lh is already
            // at least 1.
            int barY = ly + (lh - barH) * scroll / Math.max(1, total - lh);
            g.fill(barX, ly, barX + 3, ly + lh, GuiColors.BORDER);
            g.fill(barX, barY, barX + 3, barY + barH, GuiColors.TEXT_MUTED);
        }
    }

    private static void drawRow(GuiGraphicsExtractor g, Font font, int x, int y, int w, MachineRow m, boolean hover) {
        g.fill(x + 1, y + 1, x + w - 3, y + ROW_H - 1, hover ? GuiColors.ROW_SEL : GuiColors.ROW);
        if (hover) outline(g, x + 1, y + 1, w - 4, ROW_H - 2, GuiColors.BORDER_SEL);

        g.item(m.icon != null ? m.icon : ItemStack.EMPTY, x + 6, y + 9);

        // tail = x + w - 20 stops before the › drawn at x + w - 12.
        final int tx = x + 30, tail = x + w - 20; // text must never reach the name-row ›
        String name = font.plainSubstrByWidth(m.name, tail - tx);
        g.text(font, name, tx, y + 7, GuiColors.TEXT, false);
        if (m.sub != null && !m.sub.isEmpty()) {
            // The sub text follows the truncated name. If nothing fits, the substring is empty and
            // nothing is drawn.
            int subX = tx + font.width(name) + 6;
            String sub = font.plainSubstrByWidth(m.sub, tail - subX);
            if (!sub.isEmpty()) g.text(font, sub, subX, y + 7, GuiColors.TEXT_DIM, false);
        }

        // channel-badge row beneath the name: type-colored badges, overflow folds into a +N chip
        int bx = tx, by = y + 18;
        if (!m.conns.isEmpty()) {
            List<Connection> cs = m.conns;
            for (int i = 0; i < cs.size(); i++) {
                Connection c = cs.get(i);
                String s = badgeLabel(c);
                int bw = font.width(s) + 8;
                boolean last = (i == cs.size() - 1);
                // Every badge except the last must leave 22 px free before tail for a possible +N
                // chip. The last badge needs no chip, so it may run right up to tail.
                if (bx + bw > tail - (last ? 0 : 22)) {
                    String more = "+" + (cs.size() - i);
                    int mw = font.width(more) + 8;
                    // The +N count includes the badge that did not fit. The chip is pulled left so
                    // it ends at tail even if bx has already passed tail - mw.
                    chip(g, Math.min(bx, tail - mw), by, mw, 12, GuiColors.BORDER, more, GuiColors.TEXT_MUTED, font);
                    break;
                }
                chip(g, bx, by, bw, 12, GuiColors.type(c.type), s, GuiColors.BADGE_TEXT, font);
                bx += bw + 3;
            }
        } else {
            g.text(font, t("valdetro.gui.no_channel"), bx, by + 2, GuiColors.TEXT_DIM, false);
        }

        g.text(font, "›", x + w - 12, y + 13, GuiColors.TEXT_MUTED, false);
    }

    /** Channel badge face: direction glyph + 1-based, zero-padded channel number. */
    static String badgeLabel(Connection c) {
        // channel is 0-based. Channel 0 in EXTRACT reads "↑01"; every other mode gets the ↓ glyph.
        return (c.mode == IoMode.EXTRACT ? "↑" : "↓") + String.format("%02d", c.channel + 1);
    }

    /**
     * Hit test side of {@link #drawRow}/{@link #badgeLabel}: returns the channel of the
     * badge under (mx,my) on the row at (x,y,w), or -1. Mirrors drawRow's wrap
     * so hover and click can never disagree about what is inside a badge.
     */
    public static int channelAt(Font font, int x, int y, int w, MachineRow m, double mx, double my) {
        // These offsets must stay equal to tx, tail and by in drawRow.
        final int tx = x + 30, tail = x + w - 20, by = y + 18;
        int bx = tx;
        List<Connection> cs = m.conns;
        for (int i = 0; i < cs.size(); i++) {
            Connection c = cs.get(i);
            int bw = font.width(badgeLabel(c)) + 8;
            boolean last = (i == cs.size() - 1);
            // This must use the same width and fold rule as drawRow. Otherwise the hit area and
            // the drawn badge drift apart.
            if (bx + bw > tail - (last ? 0 : 22)) break; // everything from here folds into the +N
            if (mx >= bx && mx < bx + bw && my >= by && my < by + 12) return c.channel;
            bx += bw + 3;
        }
        return -1;
    }

    // ========================================================================
    // Drawing — channel config
    // ========================================================================

    /** Working config copy. A negative {@code existingIndex} means a new connection. */
    public record Working(IoMode mode, ChannelType type, Direction face, int channel, int limit, int priority,
            Distribution distribution, boolean whitelist, boolean matchTag, boolean matchNbt,
            int existingIndex, boolean blank,
            // REDSTONE: EXTRACT reads a level; INSERT emits a signal
            boolean redPass, int redStrength, boolean redAlways) {}

    static String t(String key) {
        return I18n.get(key);
    }

    static String t(String key, Object... args) {
        return I18n.get(key, args);
    }

    public static void drawConfig(GuiGraphicsExtractor g, Font font, int left, int top,
            String machineName, ItemStack machineIcon, Working w, int typesMask,
            Direction defaultFace, List<Connection> machineConns, ItemStack[] filter,
            int[] gasColors, boolean confirmRemove) {
        panel(g, left, top);

        // --- full-width header: back · title ---------------------------------
        g.fill(left, top, left + WIDTH, top + 18, GuiColors.HEADER);
        int[] back = backRect(left, top);
        g.text(font, "‹ " + t("valdetro.gui.back"), back[0], back[1] + 2, GuiColors.ACCENT, false);
        if (machineIcon != null && !machineIcon.isEmpty()) {
            final int mix = left + 54;
            g.item(machineIcon, mix, top + 1);
        }
        g.text(font, font.plainSubstrByWidth(machineName, 90),
                left + 74, top + 5, GuiColors.TEXT, false);

        // Only an existing connection (index 0 or more) gets the remove button.
        if (w.existingIndex() >= 0) {
            int[] ar = addRemoveRect(left, top);
            // two-step confirm: the armed state shows a brighter red and the confirm label
            int bg = confirmRemove ? 0xFF7A1F1F : 0xFF4A2626;
            int bd = confirmRemove ? 0xFFFF6B6B : 0xFFD98A8A;
            g.fill(ar[0], ar[1], ar[0] + ar[2], ar[1] + ar[3], bg);
            outline(g, ar[0], ar[1], ar[2], ar[3], bd);
            vtext(g, font, confirmRemove ? t("valdetro.gui.confirm") : t("valdetro.gui.remove"),
                    ar, confirmRemove ? 0xFFFFE0E0 : 0xFFF0C0C0);
        }

        // --- channel strip ------------------------------------------------------
        for (int i = 0; i < NodeControllerBlockEntity.CHANNELS; i++) {
            int[] r = channelRect(left, top, i);
            boolean active = (i == w.channel());
            // Each swatch takes the type color of the first connection on that channel. The active
            // channel overrides it with the accent.
            int used = usedType(machineConns, i);
            int bg = active ? GuiColors.ACCENT : (used != 0 ? used : GuiColors.ROW);
            g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], bg);
            outline(g, r[0], r[1], r[2], r[3], active ? GuiColors.BORDER_SEL : GuiColors.BORDER);
            String s = String.format("%02d", i + 1); // 1-based, zero-padded
            // Vertical offset is (16 - 8) / 2 + 1 = 5 px, the same centering vtext uses.
            g.text(font, s, r[0] + (r[2] - font.width(s)) / 2, r[1] + (r[3] - FONT_H) / 2 + 1,
                    active || used != 0 ? GuiColors.BADGE_TEXT : GuiColors.TEXT_MUTED, false);
        }

        // divider under the strip
        g.fill(left + PAD, top + STRIP_DIV_Y, left + WIDTH - PAD, top + STRIP_DIV_Y + 1, GuiColors.DIVIDER);

        final boolean redstone = (w.type() == ChannelType.REDSTONE);
        // rail between the control column and the filter panel (redstone has no filters)
        if (!redstone) g.fill(left + SPLIT_X, top + TYPE_Y - 6, left + SPLIT_X + 1, top + INV_MAIN_Y - 10, GuiColors.DIVIDER);

        // --- type ---------------------------------------------------------------
        stepLabel(g, font, left, top, TYPE_Y + 2, "1", t("valdetro.gui.type"));
        ChannelType[] types = displayTypes();
        for (int i = 0; i < types.length; i++) {
            // typesMask holds one bit per ChannelType ordinal. Unsupported types are still drawn,
            // then dimmed with a translucent overlay.
            boolean avail = (typesMask & (1 << types[i].ordinal())) != 0;
            // A blank working copy shows no type, direction or face as selected.
            boolean sel = !w.blank() && w.type() == types[i];
            int[] r = typeRect(left, top, i);
            int c = GuiColors.type(types[i]);
            g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], sel ? GuiColors.darker(c, 0.45f) : GuiColors.ROW);
            outline(g, r[0], r[1], r[2], r[3], sel ? GuiColors.BORDER_SEL : GuiColors.BORDER);
            int ix = r[0] + (r[2] - 16) / 2, iy = r[1] + (r[3] - 16) / 2;
            Identifier icon = iconFor(types[i]);
            // A null icon means REDSTONE, drawn as the vanilla item instead of a texture.
            if (icon == null) g.item(redstoneIcon(), ix, iy);
            else g.blit(RenderPipelines.GUI_TEXTURED, icon, ix, iy, 0.0f, 0.0f, 16, 16, 16, 16);
            if (!avail) g.fill(r[0] + 1, r[1] + 1, r[0] + r[2] - 1, r[1] + r[3] - 1, 0xA0202227); // dimmed: unsupported
        }

        // --- direction + face --------------------------------------------------
        stepLabel(g, font, left, top, DIR_Y, "2", t("valdetro.gui.direction"));
        pill(g, font, dirRect(left, top, 0), "↑ " + t("valdetro.gui.extract"), !w.blank() && w.mode() == IoMode.EXTRACT);
        pill(g, font, dirRect(left, top, 1), "↓ " + t("valdetro.gui.insert"), !w.blank() && w.mode() == IoMode.INSERT);

        stepLabel(g, font, left, top, FACE_Y, "3", t("valdetro.gui.face"));
        for (int i = 0; i < 6; i++) {
            int[] r = faceRect(left, top, i);
            boolean sel = !w.blank() && w.face() == FACES[i];
            // When not selected, the default face gets a lighter outline than the other faces.
            boolean def = (defaultFace == FACES[i]);
            g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], sel ? GuiColors.ACCENT : GuiColors.ROW);
            outline(g, r[0], r[1], r[2], r[3], sel ? GuiColors.BORDER_SEL : (def ? GuiColors.TEXT_DIM : GuiColors.BORDER));
            vtext(g, font, FACE_LBL[i], r, sel ? GuiColors.BADGE_TEXT : GuiColors.TEXT);
        }

        if (redstone) {
            // REDSTONE: INSERT emits a signal (pass-through or fixed strength); EXTRACT only reads.
            if (!w.blank() && w.mode() == IoMode.INSERT) {
                stepLabel(g, font, left, top, LIMIT_Y, "4", t("valdetro.gui.redstone_output")); // Pass | Fixed
                pill(g, font, redModeRect(left, top, 0), t("valdetro.gui.redstone_pass"), w.redPass());
                pill(g, font, redModeRect(left, top, 1), t("valdetro.gui.redstone_fixed"), !w.redPass());
                if (!w.redPass()) {
                    stepLabel(g, font, left, top, PRIO_Y, "5", t("valdetro.gui.redstone_strength"));
                    stepper(g, font, redStrMinus(left, top), redStrBox(left, top), redStrPlus(left, top),
                            String.valueOf(w.redStrength()));
                    // Always / Gated toggle beside the strength stepper
                    toggle(g, font, redAlwaysRect(left, top),
                            w.redAlways() ? t("valdetro.gui.redstone_always") : t("valdetro.gui.redstone_gated"), GuiColors.ACCENT);
                }
            } else if (!w.blank()) {
                // EXTRACT only reads a level, so there is nothing to configure here.
                g.text(font, t("valdetro.gui.redstone_reads"), left + CTRL_X, top + LIMIT_Y + 4, GuiColors.TEXT_DIM, false);
            }
        } else {
            // --- limit & priority ---------------------------------------------------
            stepLabel(g, font, left, top, LIMIT_Y, "4", t("valdetro.gui.limit"));
            // A limit of 0 shows a dash and the no-limit hint instead of a number.
            stepper(g, font, limitMinus(left, top), limitBox(left, top), limitPlus(left, top),
                    w.limit() == 0 ? "—" : String.valueOf(w.limit()));
            g.text(font, w.limit() == 0 ? t("valdetro.gui.no_limit") : t("valdetro.gui.per_op"),
                    left + CTRL_X + 70, top + LIMIT_Y + 4, GuiColors.TEXT_DIM, false);

            stepLabel(g, font, left, top, PRIO_Y, "5", t("valdetro.gui.priority"));
            stepper(g, font, prioMinus(left, top), prioBox(left, top), prioPlus(left, top),
                    String.valueOf(w.priority()));
            g.text(font, "↑ " + t("valdetro.gui.priority_hint"), left + CTRL_X + 70, top + PRIO_Y + 4, GuiColors.TEXT_DIM, false);
        }

        // --- filter panel (redstone has none) -----------------------------------
        final boolean gas = (w.type() == ChannelType.GAS);
        final boolean filterable = (w.type() == ChannelType.ITEM || w.type() == ChannelType.FLUID || gas);
        if (!redstone) {
            g.text(font, t("valdetro.gui.filter"), left + FX, top + FILT_LABEL_Y, GuiColors.TEXT_MUTED, false);
            if (filterable) {
                for (int i = 0; i < FILTER_SLOTS; i++) {
                    int[] r = filterSlot(left, top, i);
                    slotBox(g, r[0], r[1]);
                    if (gas) {
                        // gasColors may be null or shorter than FILTER_SLOTS. A color of 0 marks
                        // an empty slot and draws nothing.
                        int c = (gasColors != null && i < gasColors.length) ? gasColors[i] : 0;
                        if (c != 0) g.fill(r[0] + 1, r[1] + 1, r[0] + 17, r[1] + 17, c);
                    } else if (filter != null && i < filter.length && filter[i] != null && !filter[i].isEmpty()) {
                        g.item(filter[i], r[0] + 1, r[1] + 1);
                    }
                }
                // NBT match wins over tag match when both flags are set. Exact match applies when
                // neither is set.
                String matchLbl = w.matchNbt() ? t("valdetro.gui.nbt_match") : (w.matchTag() ? t("valdetro.gui.tag_match") : t("valdetro.gui.exact_match"));
                toggle(g, font, matchRect(left, top), matchLbl, GuiColors.ACCENT);
                toggle(g, font, listRect(left, top), w.whitelist() ? t("valdetro.gui.whitelist") : t("valdetro.gui.blacklist"),
                        w.whitelist() ? 0xFF3FA34D : 0xFFC85A54);
            } else {
                String a = t("valdetro.gui.nothing_to_filter");
                g.text(font, a, left + FX + (fw() - font.width(a)) / 2, top + FSTOP + 24, GuiColors.TEXT_DIM, false);
            }
        }

        // --- distribution — extract paths of spread-able types only ------------
        if (!w.blank() && w.mode() == IoMode.EXTRACT && hasSpread(w.type())) {
            g.text(font, t("valdetro.gui.spread"), left + FX, top + SPREAD_LABEL_Y, GuiColors.TEXT_MUTED, false);
            Distribution[] ds = Distribution.values();
            for (int i = 0; i < ds.length; i++) {
                seg(g, font, distRect(left, top, i), t(ds[i].shortLabel()), w.distribution() == ds[i], GuiColors.ACCENT);
            }
        }

        // --- player inventory slots ---------------------------------------------
        drawInventory(g, font, left, top);
    }

    /**
     * Hover tooltips for the config page (type / face / spread). Drawn after the
     * widgets so they sit above everything.
     */
    public static void drawConfigTooltips(GuiGraphicsExtractor g, Font font, int left, int top, int mx, int my,
            BlockState machineState, ModelData modelData,
            int typesMask, IoMode mode, ChannelType type, int screenW, int screenH) {
        // Checks type, then face, then spread. The first hit sets the tooltip and returns, so only
        // one tooltip shows per frame.
        for (int i = 0, n = displayTypes().length; i < n; i++) {
            if (in(typeRect(left, top, i), mx, my)) {
                // Must use the same ordinal bit test as drawConfig so the dimmed tile and the
                // tooltip agree.
                boolean avail = (typesMask & (1 << displayTypes()[i].ordinal())) != 0;
                String tip = t(tipFor(displayTypes()[i]));
                g.setTooltipForNextFrame(font, Component.literal(
                        avail ? tip : tip + " " + t("valdetro.gui.unavailable")), mx, my);
                return;
            }
        }
        for (int i = 0; i < 6; i++) {
            if (in(faceRect(left, top, i), mx, my)) {
                drawFaceTooltip(g, font, mx, my, machineState, modelData, FACES[i], FACE_NAME[i], mode,
                        screenW, screenH);
                return;
            }
        }
        // Uses the mode and type passed in rather than the Working record.
        if (mode == IoMode.EXTRACT && hasSpread(type)) {
            Distribution[] ds = Distribution.values();
            for (int i = 0; i < ds.length; i++) {
                if (in(distRect(left, top, i), mx, my)) {
                    g.setTooltipForNextFrame(List.of(
                            Component.literal(t(ds[i].title())).getVisualOrderText(),
                            Component.literal(t(ds[i].desc()))
                                    .withStyle(s -> s.withColor(GuiColors.TEXT_DIM)).getVisualOrderText()), mx, my);
                    return;
                }
            }
        }
    }

    /**
     * Face tooltip: a preview of the machine side plus a caption.
     * Flips to stay on-screen.
     */
    private static void drawFaceTooltip(GuiGraphicsExtractor g, Font font, int mx, int my,
            BlockState state, ModelData modelData,
            Direction face, String name, IoMode mode, int screenW, int screenH) {
        int w = 152, h = 50, sz = 40;
        // Places the box up and to the right of the cursor.
        int x = mx + 12, y = my - h - 6;
        // Flips left when the right edge would pass screenW - 4. For example, with mx = 300 and
        // screenW = 420, 312 + 152 + 4 = 468 > 420, so x = 136.
        if (x + w + 4 > screenW) x = mx - w - 12;
        // Drops below the cursor when the box would come within 4 px of the screen top.
        if (y < 4) y = my + 14;
        g.fill(x - 4, y - 4, x + w + 4, y + h + 4, 0xF01A1D22);       // tooltip background
        outline(g, x - 4, y - 4, w + 8, h + 8, GuiColors.ACCENT);
        // scale = sz * 0.5 = 20, so the preview is a 40 px square centered in the left part of the
        // box.
        renderBlockFace(g, state, modelData, face, x + 6 + sz / 2, y + h / 2, sz * 0.5f);
        int tx = x + sz + 16;
        g.text(font, mode == IoMode.EXTRACT ? t("valdetro.gui.extracting_from") : t("valdetro.gui.inserting_into"), tx, y + 15, GuiColors.TEXT_MUTED, false);
        g.text(font, t("valdetro.gui.face_of", t(name)), tx, y + 28, GuiColors.ACCENT, false);
    }

    /**
     * Picture-in-picture preview of {@code face} via {@link FacePreviewRenderer}.
     * A null or air block state is a no-op.
     */
    public static void renderBlockFace(GuiGraphicsExtractor g, BlockState state,
            ModelData modelData, Direction face, int cx, int cy, float scale) {
        if (state == null || state.isAir()) return;
        // half is at least 1, so the preview rectangle never collapses to zero size.
        int half = Math.max(1, Math.round(scale));
        g.submitPictureInPictureRenderState(new FacePreviewRenderer.State(
                state, face, cx - half, cy - half, cx + half, cy + half, scale, null));
    }

    // ========================================================================
    // Shared chrome helpers (renderer-agnostic)
    // ========================================================================

    private static void drawInventory(GuiGraphicsExtractor g, Font font, int left, int top) {
        // A divider at y 222 sits just above the inventory block at INV_MAIN_Y = 230.
        g.fill(left + PAD, top + 222, left + WIDTH - PAD, top + 223, GuiColors.DIVIDER);
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                slotBox(g, left + INV_X + c * 18 - 1, top + INV_MAIN_Y + r * 18 - 1);
        for (int c = 0; c < 9; c++)
            slotBox(g, left + INV_X + c * 18 - 1, top + INV_HOTBAR_Y - 1);
    }

    /** One 18px slot cell with its top-left corner at (x, y). */
    private static void slotBox(GuiGraphicsExtractor g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, GuiColors.BORDER);
        g.fill(x + 1, y + 1, x + 17, y + 17, GuiColors.BG_OUTER);
    }

    static void panel(GuiGraphicsExtractor g, int left, int top) {
        g.fill(left, top, left + WIDTH, top + HEIGHT, GuiColors.PANEL);
        outline(g, left, top, WIDTH, HEIGHT, GuiColors.BORDER);
    }

    /** Panel header: accent emblem, title, optional right-aligned status. */
    static void header(GuiGraphicsExtractor g, Font font, int left, int top, String title, String status) {
        g.fill(left, top, left + WIDTH, top + 18, GuiColors.HEADER);
        g.fill(left + PAD, top + 4, left + PAD + 12, top + 14, GuiColors.darker(GuiColors.ACCENT, 0.5f));
        g.fill(left + PAD + 3, top + 7, left + PAD + 9, top + 11, GuiColors.ACCENT);
        g.text(font, title, left + PAD + 18, top + 5, GuiColors.TEXT, false);
        if (status != null) right(g, font, status, left + WIDTH - PAD, top + 5, GuiColors.TEXT_MUTED);
    }

    /** Small filled badge with left-padded, vertically centered text. */
    static void chip(GuiGraphicsExtractor g, int x, int y, int w, int h, int bg, String s, int fg, Font font) {
        g.fill(x, y, x + w, y + h, bg);
        g.text(font, s, x + 4, y + (h - FONT_H) / 2, fg, false);
    }

    static void outline(GuiGraphicsExtractor g, int x, int y, int w, int h, int c) {
        g.fill(x, y, x + w, y + 1, c);
        g.fill(x, y + h - 1, x + w, y + h, c);
        g.fill(x, y, x + 1, y + h, c);
        g.fill(x + w - 1, y, x + w, y + h, c);
    }

    static void right(GuiGraphicsExtractor g, Font font, String s, int rx, int y, int color) {
        g.text(font, s, rx - font.width(s), y, color, false);
    }

    /** Centered label in a compact button. */
    static void vtext(GuiGraphicsExtractor g, Font font, String s, int[] r, int color) {
        g.text(font, s, r[0] + (r[2] - font.width(s)) / 2, r[1] + (r[3] - FONT_H) / 2 + 1, color, false);
    }

    /** Type color of the connection already on a channel, 0 = free. */
    private static int usedType(List<Connection> conns, int channel) {
        // Returns the first matching connection's color. 0 means no connection uses this channel.
        for (Connection c : conns) if (c.channel == channel) return GuiColors.type(c.type);
        return 0;
    }

    /** Section step: numbered badge + muted label. */
    private static void stepLabel(GuiGraphicsExtractor g, Font font, int left, int top, int rowY, String num, String label) {
        // The numbered badge spans 1 px above and below the glyph height, so it is FONT_H + 2
        // tall.
        final int y = rowY + 4; // text sits 4px below the row top
        g.fill(left + PAD, top + y - 1, left + PAD + 9, top + y + FONT_H + 1, GuiColors.darker(GuiColors.ACCENT, 0.6f));
        g.text(font, num, left + PAD + 2, top + y, GuiColors.BADGE_TEXT, false);
        g.text(font, label, left + PAD + 13, top + y, GuiColors.TEXT_MUTED, false);
    }

    private static void pill(GuiGraphicsExtractor g, Font font, int[] r, String s, boolean sel) {
        g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], sel ? GuiColors.ACCENT : GuiColors.ROW);
        outline(g, r[0], r[1], r[2], r[3], sel ? GuiColors.BORDER_SEL : GuiColors.BORDER);
        vtext(g, font, s, r, sel ? GuiColors.BADGE_TEXT : GuiColors.TEXT);
    }

    private static void seg(GuiGraphicsExtractor g, Font font, int[] r, String s, boolean sel, int selColor) {
        g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], sel ? selColor : GuiColors.ROW);
        outline(g, r[0], r[1], r[2], r[3], sel ? GuiColors.BORDER_SEL : GuiColors.BORDER);
        vtext(g, font, s, r, sel ? GuiColors.BADGE_TEXT : GuiColors.TEXT_MUTED);
    }

    /** Darkened fill with a colored outline and a centered label. */
    private static void toggle(GuiGraphicsExtractor g, Font font, int[] r, String label, int color) {
        // The fill is the same hue darkened, so the outline and label stay readable over it.
        g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], GuiColors.darker(color, 0.42f));
        outline(g, r[0], r[1], r[2], r[3], color);
        vtext(g, font, label, r, GuiColors.TEXT);
    }

    /** minus | box | plus — an interactive numeric value (limit, priority, strength). */
    private static void stepper(GuiGraphicsExtractor g, Font font, int[] minus, int[] box, int[] plus, String val) {
        for (int[] b : new int[][] {minus, plus}) {
            g.fill(b[0], b[1], b[0] + b[2], b[1] + b[3], GuiColors.ROW);
            outline(g, b[0], b[1], b[2], b[3], GuiColors.BORDER);
        }
        glyph(g, font, "-", minus, GuiColors.TEXT);
        glyph(g, font, "+", plus, GuiColors.TEXT);
        g.fill(box[0], box[1], box[0] + box[2], box[1] + box[3], GuiColors.BG_OUTER);
        outline(g, box[0], box[1], box[2], box[3], GuiColors.BORDER);
        vtext(g, font, val, box, GuiColors.TEXT);
    }

    /** Centered +/- glyph: shave the advance's trailing space so the glyph body centers. */
    private static void glyph(GuiGraphicsExtractor g, Font font, String s, int[] r, int color) {
        // Example: "+" is 6 px wide including 1 px of trailing space, so it is centered as 5 px in
        // a 13 px button, giving an offset of 4.
        g.text(font, s, r[0] + (r[2] - (font.width(s) - 1)) / 2, r[1] + (r[3] - FONT_H) / 2 + 1, color, false);
    }

    private ControllerGui() {}
}
