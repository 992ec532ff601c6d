/*
 * Sets up every registered game object of the mod under its mod id: one deferred register per
 * registry type, then holders for the node blocks, controller block, block entity types, items,
 * data component, menu type and creative tab. Each holder wraps a supplier that runs only when its
 * registry fills, so entries reach each other through get() instead of direct references. The node
 * block entity type and the block items call get() on the block holders, so those blocks must
 * already be registered by then. init attaches all six registers to the mod event bus; none of
 * these holders resolve until it has run.
 */
package com.valdetro;

import com.valdetro.controller.NodeControllerBlock;
import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.item.WrenchItem;
import com.valdetro.menu.NodeControllerMenu;
import com.valdetro.node.NodeBlock;
import com.valdetro.node.NodeBlockEntity;
import com.valdetro.node.NodeBlockItem;
import com.valdetro.node.NodeTier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Registration {
    private Registration() {}

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(Valdetro.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Valdetro.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Valdetro.MODID);
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Valdetro.MODID);
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
        DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, Valdetro.MODID);

    // ── Menus ─────────────────────────────────────────────────────────────
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, Valdetro.MODID);

    /**
     * The client-side factory reads exactly one BlockPos from the extra data buffer, so whoever
     * opens this menu must write the controller position and nothing before it, or the read gets
     * the wrong bytes.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<NodeControllerMenu>> CONTROLLER_MENU =
        MENUS.register("node_controller", () -> IMenuTypeExtension.create(
            (windowId, inv, buf) -> new NodeControllerMenu(windowId, inv, buf.readBlockPos())));

    // Selected node position, stored as an item data component
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BlockPos>> SELECTED_NODE =
        DATA_COMPONENTS.registerComponentType("selected_node",
            b -> b.persistent(BlockPos.CODEC)
                  .networkSynchronized(BlockPos.STREAM_CODEC));

    /**
     * Shared base for all metal blocks here: strength 1.5 sets both hardness and blast resistance,
     * and requiresCorrectToolForDrops means the block drops nothing unless broken with the right
     * tool.
     */
    private static BlockBehaviour.Properties metalProps() {
        return BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL)
            .strength(1.5f)
            .requiresCorrectToolForDrops()
            .sound(SoundType.METAL);
    }

    /** Node blocks: metal properties, non-occluding but still treated as solid. */
    private static BlockBehaviour.Properties nodeProps() {
        // Built on top of metalProps, so any change there also changes all three node tiers.
        return metalProps()
            .noOcclusion()
            .forceSolidOn();
    }

    // ── Node blocks (one per tier) ───────────────────────────────────────────
    public static final DeferredBlock<NodeBlock> NODE_SIMPLE =
        BLOCKS.registerBlock("node_simple", p -> new NodeBlock(NodeTier.SIMPLE, p),
            Registration::nodeProps);
    /**
     * All tiers share one properties set and differ only in the NodeTier passed in, which is what
     * the node block entity later reads back.
     */
    public static final DeferredBlock<NodeBlock> NODE_ADVANCED =
        BLOCKS.registerBlock("node_advanced", p -> new NodeBlock(NodeTier.ADVANCED, p),
            Registration::nodeProps);
    /**
     * The NODE_BE factory casts the state's block to NodeBlock and asks it for tier(), so only
     * NodeBlock instances may appear in that type's valid block list; these three are the ones
     * listed.
     */
    public static final DeferredBlock<NodeBlock> NODE_ULTRA =
        BLOCKS.registerBlock("node_ultra", p -> new NodeBlock(NodeTier.ULTRA, p),
            Registration::nodeProps);

    // ── Controller block ─────────────────────────────────────────────────────
    public static final DeferredBlock<NodeControllerBlock> CONTROLLER =
        BLOCKS.registerBlock("node_controller", NodeControllerBlock::new, Registration::metalProps);

    // ── Block entities ───────────────────────────────────────────────────────
    @SuppressWarnings("unchecked")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NodeBlockEntity>> NODE_BE =
        BLOCK_ENTITIES.register("node", () -> new BlockEntityType<>(
            (pos, state) -> new NodeBlockEntity(((NodeBlock) state.getBlock()).tier(), pos, state),
            NODE_SIMPLE.get(), NODE_ADVANCED.get(), NODE_ULTRA.get()
        ));

    /**
     * Valid only on CONTROLLER, so a controller block entity can exist at no other block.
     */
    @SuppressWarnings("unchecked")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NodeControllerBlockEntity>> CONTROLLER_BE =
        BLOCK_ENTITIES.register("node_controller", () -> new BlockEntityType<>(
            NodeControllerBlockEntity::new,
            CONTROLLER.get()
        ));

    // ── Block items ──────────────────────────────────────────────────────────
    public static final DeferredItem<BlockItem> NODE_SIMPLE_ITEM =
        ITEMS.registerItem("node_simple", p -> new NodeBlockItem(NODE_SIMPLE.get(), p.useBlockDescriptionPrefix()));
    /**
     * useBlockDescriptionPrefix makes each node item take its name from the block's translation
     * key, so only the block needs a language entry.
     */
    public static final DeferredItem<BlockItem> NODE_ADVANCED_ITEM =
        ITEMS.registerItem("node_advanced", p -> new NodeBlockItem(NODE_ADVANCED.get(), p.useBlockDescriptionPrefix()));
    public static final DeferredItem<BlockItem> NODE_ULTRA_ITEM =
        ITEMS.registerItem("node_ultra", p -> new NodeBlockItem(NODE_ULTRA.get(), p.useBlockDescriptionPrefix()));
    /**
     * Plain BlockItem registered under the block's own name, node_controller, unlike the nodes
     * which use NodeBlockItem.
     */
    public static final DeferredItem<BlockItem> CONTROLLER_ITEM =
        ITEMS.registerSimpleBlockItem(CONTROLLER);

    // Wrench (single stack)
    public static final DeferredItem<WrenchItem> WRENCH =
        ITEMS.registerItem("wrench", WrenchItem::new, () -> new Item.Properties().stacksTo(1));

    // Transfer cores, one per tier
    public static final DeferredItem<Item> TRANSFER_CORE =
        ITEMS.registerItem("transfer_core", Item::new);
    /**
     * Plain items with no behaviour of their own in this class; tier cores differ only by registry
     * name.
     */
    public static final DeferredItem<Item> TRANSFER_CORE_ADVANCED =
        ITEMS.registerItem("transfer_core_advanced", Item::new);
    public static final DeferredItem<Item> TRANSFER_CORE_ULTRA =
        ITEMS.registerItem("transfer_core_ultra", Item::new);

    // Creative tab
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
        TABS.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.valdetro"))
            .icon(() -> new ItemStack(CONTROLLER_ITEM.get()))
            .displayItems((params, output) -> {
                // The order of accept calls is the order items appear in the creative tab.
                output.accept(NODE_SIMPLE_ITEM.get());
                output.accept(NODE_ADVANCED_ITEM.get());
                output.accept(NODE_ULTRA_ITEM.get());
                output.accept(CONTROLLER_ITEM.get());
                output.accept(WRENCH.get());
                output.accept(TRANSFER_CORE.get());
                output.accept(TRANSFER_CORE_ADVANCED.get());
                output.accept(TRANSFER_CORE_ULTRA.get());
            })
            .build());

    /** Called from the mod constructor — registers all DeferredRegisters on the mod bus. */
    public static void init(IEventBus modBus) {
        // Each register must be attached to the mod bus here; a register left out never fills, and
        // get() on its holders then fails at runtime.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        TABS.register(modBus);
        DATA_COMPONENTS.register(modBus);
        MENUS.register(modBus);
    }
}
