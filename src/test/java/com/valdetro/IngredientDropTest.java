/*
 * Registers a test block with item and fluid capabilities, builds a tank-node-controller row,
 * opens the controller screen, and feeds ingredient drops through Ingredients.dropJei and dropEmi
 * at filter-slot coordinates. Each accepted drop is checked twice: the slot must show the
 * ingredient in the next frame, and the controller's single connection must hold it. Refused drops
 * must leave the connection as it was. The game and the tank block are static and shared by both
 * tests, which build at different x so that their rows stay apart.
 */
package com.valdetro;

import static org.junit.jupiter.api.Assertions.*;

import com.valdetro.client.gui.ControllerGui;
import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.net.*;
import com.valdetro.node.NodeBlock;
import java.util.*;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import org.junit.jupiter.api.*;
import standin.*;

/** Jobs 18 and 19: JEI and EMI ingredients dropped onto the controller screen's filter slots. */
class IngredientDropTest {
    static final Game g = Game.start();
    /**
     * Expected values of kept(): the channel type plus a list of items for the item lane, or a
     * list of fluid ids for the fluid lane.
     */
    static final List<?> DIAMOND = List.of(ChannelType.ITEM, List.of(Items.DIAMOND)),
            WATER = List.of(ChannelType.FLUID, List.of(Identifier.parse("minecraft:water")));
    static Block TANK;

    /** Another mod's machine offering items and fluids on every side. */
    @BeforeAll
    static void registerTank() {
        TANK = BuiltInRegistries.BLOCK.register(Identifier.parse("droptest:tank"), new Block(BlockBehaviour.Properties.of()));
        RegisterCapabilitiesEvent e = new RegisterCapabilitiesEvent();
        // Both handlers are registered for every side, so the node reaches the tank from whichever
        // face it sits against.
        e.registerBlock(Capabilities.Item.BLOCK, (l, p, s, be, side) -> new ItemStacksResourceHandler(new ArrayList<>(List.of(ItemStack.EMPTY))), TANK);
        e.registerBlock(Capabilities.Fluid.BLOCK, (l, p, s, be, side) -> new FluidStacksResourceHandler(1, 1000), TANK);
    }

    /** Tank, node facing it, controller in a row at x; the controller's screen opened in its list view. */
    static NodeControllerBlockEntity open(int x) {
        // The node sits east of the tank facing west onto it, and the controller sits east of the
        // node.
        BlockPos tank = new BlockPos(x, 1, 0), node = tank.relative(Direction.EAST), ctl = node.relative(Direction.EAST);
        g.level.setBlockAndUpdate(tank, TANK.defaultBlockState());
        g.level.setBlockAndUpdate(node, Registration.NODE_SIMPLE.get().defaultBlockState().setValue(NodeBlock.FACING, Direction.WEST));
        g.level.setBlockAndUpdate(ctl, Registration.CONTROLLER.get().defaultBlockState());
        g.moveTo(x + 0.5, 1, 2.5);
        g.hold(ItemStack.EMPTY);
        g.useOn(ctl, Direction.UP, false);
        return (NodeControllerBlockEntity) g.level.getBlockEntity(ctl);
    }

    /**
     * The point (260, 60) lies in the first list row, which starts at 23 + 30 = 53.
     */
    static void clickTank() { assertTrue(g.click(260, 60, false), "the tank's row opens its config view"); }
    /**
     * Clicks near the top-left corner of type button 1, which switches the config view to the
     * fluid lane.
     */
    static void fluidLane() { int[] r = ControllerGui.typeRect(150, 23, 1); g.click(r[0] + 4, r[1] + 4, false); }
    static int[] slot(int i) { return ControllerGui.filterSlot(150, 23, i); }
    /**
     * Filter slots are 18 pixels wide, so +9 gives the centre.
     */
    static int cx(int i) { return slot(i)[0] + 9; }
    static int cy(int i) { return slot(i)[1] + 9; }
    /**
     * Item icons are drawn one pixel inside the slot, so the expected op uses the slot's corner
     * plus 1.
     */
    static boolean shows(int i, String id) { return g.frame().ops().contains("item " + (slot(i)[0] + 1) + " " + (slot(i)[1] + 1) + " " + id); }

    /** The server's one connection for the tank's channel 0: its type and filter (items, or fluid ids). */
    static List<?> kept(NodeControllerBlockEntity c) {
        assertEquals(1, c.connections().size());
        Connection k = c.connections().get(0);
        // Item connections are compared by their items, and fluid ones by their filter ids.
        return List.of(k.type, k.type == ChannelType.ITEM ? k.items.stream().map(ItemStack::getItem).toList() : k.filter);
    }

    @Test
    void jeiDropStampsTheSlotOfTheActiveLaneOnly() {
        NodeControllerBlockEntity c = open(6000);
        clickTank();
        assertTrue(Ingredients.dropJei(new ItemStack(Items.DIAMOND, 5), cx(0), cy(0)));
        assertTrue(shows(0, "minecraft:diamond"));
        assertEquals(DIAMOND, kept(c));

        // slot(11)[0] + 18 is just past the right edge of the last slot, so this drop lands on no
        // slot.
        assertFalse(Ingredients.dropJei(new ItemStack(Items.DIAMOND), slot(11)[0] + 18, cy(11)), "off the slots");
        // A fluid is refused on the item lane even when it is aimed at a slot.
        assertFalse(Ingredients.dropJei(new FluidStack(Fluids.WATER, 1000), cx(1), cy(1)), "a fluid on the item lane");
        assertEquals(DIAMOND, kept(c));

        fluidLane();
        assertTrue(Ingredients.dropJei(new FluidStack(Fluids.WATER, 1000), cx(0), cy(0)));
        // The water filter is displayed as a water bucket.
        assertTrue(shows(0, "minecraft:water_bucket"));
        assertEquals(WATER, kept(c));
        g.minecraft.setScreen(null);
    }

    /** The fills EMI's handler draws while a diamond is dragged over the open screen. */
    static List<String> tints() {
        // A fresh extractor records only what renderEmiDrag draws.
        GuiGraphicsExtractor gg = new GuiGraphicsExtractor();
        Ingredients.renderEmiDrag(new ItemStack(Items.DIAMOND), gg, cx(0), cy(0));
        return gg.ops();
    }

    @Test
    void emiTintsTheSlotsWhileDraggingAndDropStampsTheLane() {
        NodeControllerBlockEntity c = open(6050);
        // The list view has no filter slots, so nothing is tinted.
        assertEquals(List.of(), tints(), "no filter lane in the list view");
        clickTank();
        List<String> slots = new ArrayList<>();
        // Expects one 18x18 fill in the drag tint for each of the 12 slots.
        for (int i = 0; i < 12; i++) slots.add(String.format("fill %d %d %d %d 6622BBFF", slot(i)[0], slot(i)[1], slot(i)[0] + 18, slot(i)[1] + 18));
        assertEquals(slots, tints());

        // One pixel above slot 0 lies outside every slot.
        assertFalse(Ingredients.dropEmi(new ItemStack(Items.DIAMOND), cx(0), slot(0)[1] - 1), "off the slots");
        assertFalse(Ingredients.dropEmi(Fluids.WATER, cx(0), cy(0)), "a fluid on the item lane");
        // Neither refused drop created a connection.
        assertTrue(c.connections().isEmpty());
        assertTrue(Ingredients.dropEmi(new ItemStack(Items.DIAMOND), cx(0), cy(0)));
        assertTrue(shows(0, "minecraft:diamond"));
        assertEquals(DIAMOND, kept(c));

        fluidLane();
        assertTrue(Ingredients.dropEmi(Fluids.WATER, cx(0), cy(0)));
        assertTrue(shows(0, "minecraft:water_bucket"));
        // Switching to the fluid lane replaces the diamond filter with water in the same single
        // connection.
        assertEquals(WATER, kept(c));
        g.minecraft.setScreen(null);
    }
}
