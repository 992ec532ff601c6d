// Stand-in for Minecraft (host): the game around the mod: start, world, player actions, frames, saving.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Game {
    public static Game INSTANCE;
    public final Path gameDir;
    public final Minecraft minecraft = new Minecraft();
    private final List<ItemStack> items = Inventory.newItems();
    public ServerLevel level;
    public ClientLevel clientLevel;
    public ServerPlayer serverPlayer;
    public LocalPlayer player;
    public int mouseX, mouseY;

    private Game(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Boots the game once: vanilla content, the mods, a world with one player, the title screen. */
    public static synchronized Game start() {
        if (INSTANCE != null) return INSTANCE;
        BuiltInRegistries.bootstrap();
        Game g = new Game(Path.of(System.getProperty("valdetro.gamedir", "run")).toAbsolutePath());
        INSTANCE = g;
        Loader.load(g.gameDir);
        BuiltInRegistries.loadBlockTags();
        g.newWorld(new Vec3(0.5, 1, 0.5));
        g.minecraft.setScreen(new TitleScreen());
        return g;
    }

    private void newWorld(Vec3 at) {
        if (clientLevel != null) clientLevel.blockEntities().forEach(BlockEntity::setRemoved);
        level = new ServerLevel();
        clientLevel = new ClientLevel();
        level.client = clientLevel;
        serverPlayer = new ServerPlayer(level, items);
        player = new LocalPlayer(clientLevel, items);
        minecraft.level = clientLevel;
        minecraft.player = player;
        moveTo(at.x, at.y, at.z);
    }

    public void moveTo(double x, double y, double z) {
        serverPlayer.setPos(x, y, z);
        player.setPos(x, y, z);
    }

    /** Puts the stack in the selected hotbar slot. */
    public void hold(ItemStack stack) {
        serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Only block entities tick, server before client, unlike Minecraft, whose server also
            // ticks entities, players and scheduled block updates.
            level.tickBlockEntities();
            clientLevel.tickBlockEntities();
            if (serverPlayer.containerMenu != null && !serverPlayer.containerMenu.stillValid(serverPlayer)) {
                serverPlayer.closeContainer();
            }
        }
    }

    /** A right click on a face of a block: the client's block use first, then the server's use protocol. */
    public InteractionResult useOn(BlockPos pos, Direction face, boolean sneaking) {
        serverPlayer.setShiftKeyDown(sneaking);
        player.setShiftKeyDown(sneaking);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5,
                face.getStepZ() * 0.5), face, pos, false);
        // The client never calls the item's useOn here, unlike Minecraft, whose client also runs
        // it when the block use does not consume the action.
        use(clientLevel, player, hit, false);
        return use(level, serverPlayer, hit, true);
    }

    private static InteractionResult use(Level level, Player p, BlockHitResult hit, boolean withItem) {
        ItemStack stack = p.getMainHandItem();
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Sneaking with an item in hand skips the block.
        if (!(p.isSecondaryUseActive() && !stack.isEmpty())) {
            InteractionResult r = state.getBlock().useItemOn(stack, state, level, pos, p, InteractionHand.MAIN_HAND, hit);
            if (r.consumesAction()) return r;
            if (r == InteractionResult.TRY_WITH_EMPTY_HAND) {
                r = state.getBlock().useWithoutItem(state, level, pos, p, hit);
                if (r.consumesAction()) return r;
            }
        }
        if (!withItem || stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
    }

    /** Mines the block with the held tool; the drops go to the player's inventory and are returned. */
    public List<ItemStack> breakBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        ItemStack tool = serverPlayer.getMainHandItem();
        // No mining time passes and the tool takes no damage, unlike Minecraft, where breaking a
        // block with a tool wears it down.
        List<ItemStack> drops = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state)
                ? Block.getDrops(state, level, pos, level.getBlockEntity(pos), serverPlayer, tool) : List.of();
        level.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
        // Minecraft would instead spawn the drops as item entities in the world.
        for (ItemStack d : drops) serverPlayer.getInventory().add(d.copy());
        return drops;
    }

    /** The overlay text last shown to the player, or null. */
    public String overlay() {
        Component c = serverPlayer.lastOverlay;
        return c == null ? null : c.getString();
    }

    public List<String> tooltip(ItemStack stack) {
        List<String> out = new ArrayList<>();
        for (Component c : stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)) out.add(c.getString());
        return out;
    }

    /** Sets where the crosshair points (a block face), for renderers that read Minecraft.hitResult. */
    public void lookAt(BlockPos pos, Direction face) {
        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
    }

    public Screen screen() {
        return minecraft.screen;
    }

    /** A left click on the open screen; a frame is rendered first, as the game draws before it takes input. */
    public boolean click(int x, int y, boolean shift) {
        hover(x, y);
        frame();
        return screen().mouseClicked(new MouseButtonEvent(x, y, 0, shift ? 1 : 0), false);
    }

    public boolean scroll(int x, int y, double dy) {
        return screen().mouseScrolled(x, y, 0, dy);
    }

    public boolean key(int key) {
        return screen().keyPressed(new KeyEvent(key, 0));
    }

    public void type(String text) {
        text.codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c)));
    }

    public void hover(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** Renders the open screen at the current mouse position. */
    public net.minecraft.client.gui.GuiGraphicsExtractor frame() {
        return minecraft.gui.renderFrame(mouseX, mouseY);
    }

    public Path saveScreen(Path png) {
        try {
            if (png.getParent() != null) Files.createDirectories(png.getParent());
            ImageIO.write(frame().image(), "png", png.toFile());
            return png;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One world frame from the player's eyes: what the mod submitted. */
    public Render.Recording worldFrame() {
        // Eyes stay at the standing height of 1.62 even while sneaking, unlike Minecraft, where a
        // sneaking player's eyes sit lower.
        return Render.worldFrame(player.position().add(0, 1.62, 0));
    }

    public void reloadConfig() {
        Loader.reloadConfigs();
    }

    public List<GameTests.Result> runGameTests() {
        return GameTests.runAll();
    }

    /** Saves every block (state and block entity data) to saves/world.dat, then loads the world back from it. */
    public void saveAndReload() {
        Path file = gameDir.resolve("saves/world.dat");
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : level.states().entrySet()) {
            CompoundTag b = new CompoundTag();
            b.putLong("pos", e.getKey().asLong());
            b.put("state", writeState(e.getValue()));
            BlockEntity be = level.getBlockEntity(e.getKey());
            if (be != null) b.put("data", be.saveWithFullMetadata(level.registryAccess()));
            blocks.add(b);
        }
        CompoundTag root = new CompoundTag();
        root.put("blocks", blocks);
        try {
            Files.createDirectories(file.getParent());
            // Only block states and block entity data go into one NBT file, unlike Minecraft,
            // which saves chunks to region files.
            NbtIo.write(root, file);
            root = NbtIo.read(file);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        if (minecraft.screen != null) minecraft.setScreen(null);
        newWorld(player.position());
        for (Tag t : root.getListOrEmpty("blocks")) {
            CompoundTag b = (CompoundTag) t;
            level.loadBlock(BlockPos.of(b.getLongOr("pos", 0L)), readState(b.getCompoundOrEmpty("state")),
                    b.contains("data") ? b.getCompoundOrEmpty("data") : null);
        }
        new ArrayList<>(level.blockEntities()).forEach(BlockEntity::onLoad);
    }

    private static CompoundTag writeState(BlockState s) {
        CompoundTag t = new CompoundTag();
        t.putString("Name", BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString());
        CompoundTag props = new CompoundTag();
        s.getValues().forEach((p, v) -> props.putString(p.getName(), name(p, v)));
        t.put("Properties", props);
        return t;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) {
        return p.getName(v);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState readState(CompoundTag t) {
        BlockState s = BuiltInRegistries.BLOCK.getValue(Identifier.parse(t.getStringOr("Name", "minecraft:air"))).defaultBlockState();
        CompoundTag props = t.getCompoundOrEmpty("Properties");
        for (Property p : new ArrayList<>(s.getValues().keySet())) {
            java.util.Optional v = p.getValue(props.getStringOr(p.getName(), ""));
            if (v.isPresent()) s = s.setValue(p, (Comparable) v.get());
        }
        return s;
    }

    /** Starts the game, saves a frame of the open screen as a PNG (first argument, default run/screen.png) and exits. */
    public static void main(String[] args) {
        Game g = start();
        Path png = g.saveScreen(Path.of(args.length > 0 ? args[0] : "run/screen.png"));
        System.out.println("Saved " + png.toAbsolutePath());
        System.exit(0);
    }
}
