// Stand-in for JEI and EMI (host): their runtime's part: plugins loaded, ingredients dragged onto the open screen.
package standin;

import dev.emi.emi.api.EmiDragDropHandler;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiStack;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public final class Ingredients {
    private static final Map<Class<?>, List<IGhostIngredientHandler<?>>> JEI = new LinkedHashMap<>();
    private static final Map<Class<?>, List<EmiDragDropHandler<?>>> EMI = new LinkedHashMap<>();

    private Ingredients() {
    }

    private static final class Registration implements IGuiHandlerRegistration, EmiRegistry {
        @Override
        public <T extends Screen> void addGhostIngredientHandler(Class<T> guiClass, IGhostIngredientHandler<T> handler) {
            JEI.computeIfAbsent(guiClass, c -> new ArrayList<>()).add(handler);
        }

        @Override
        public <T extends Screen> void addDragDropHandler(Class<T> clazz, EmiDragDropHandler<T> handler) {
            EMI.computeIfAbsent(clazz, c -> new ArrayList<>()).add(handler);
        }
    }

    /** Constructs every @JeiPlugin and @EmiEntrypoint class found by the loader and lets it register. */
    public static void loadPlugins() {
        JEI.clear();
        EMI.clear();
        Registration reg = new Registration();
        for (Class<?> c : Loader.annotated(JeiPlugin.class)) ((IModPlugin) create(c)).registerGuiHandlers(reg);
        for (Class<?> c : Loader.annotated(EmiEntrypoint.class)) ((EmiPlugin) create(c)).register(reg);
    }

    private static Object create(Class<?> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct plugin " + c.getName(), e);
        }
    }

    /** The handlers registered for the open screen's class or one of its supertypes. */
    private static <H> List<H> handlers(Map<Class<?>, List<H>> map, Screen screen) {
        List<H> out = new ArrayList<>();
        map.forEach((cls, hs) -> {
            if (cls.isInstance(screen)) out.addAll(hs);
        });
        return out;
    }

    /** JEI ghost drop of an ItemStack or FluidStack at (x, y): the first target there accepts it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean dropJei(Object ingredient, int x, int y) {
        Screen screen = Minecraft.getInstance().screen;
        ITypedIngredient<Object> typed = () -> ingredient;
        for (IGhostIngredientHandler h : handlers(JEI, screen)) {
            List<IGhostIngredientHandler.Target<Object>> targets = h.getTargetsTyped(screen, typed, true);
            IGhostIngredientHandler.Target<Object> hit = null;
            for (IGhostIngredientHandler.Target<Object> t : targets)
                if (hit == null && t.getArea().contains(x, y)) hit = t;
            if (hit != null) hit.accept(ingredient);
            h.onComplete();
            if (hit != null) return true;
        }
        return false;
    }

    private static EmiStack emiStack(Object ingredient) {
        return ingredient instanceof ItemStack s ? EmiStack.of(s) : EmiStack.of((Fluid) ingredient);
    }

    /** EMI drop of an ItemStack or Fluid at (x, y): true once a handler takes it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean dropEmi(Object ingredient, int x, int y) {
        Screen screen = Minecraft.getInstance().screen;
        for (EmiDragDropHandler h : handlers(EMI, screen))
            if (h.dropStack(screen, emiStack(ingredient), x, y)) return true;
        return false;
    }

    /** What EMI's handlers draw over the open screen while the ingredient is dragged with the mouse at (mx, my). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void renderEmiDrag(Object ingredient, GuiGraphicsExtractor g, int mx, int my) {
        Screen screen = Minecraft.getInstance().screen;
        for (EmiDragDropHandler h : handlers(EMI, screen))
            h.render(screen, emiStack(ingredient), g, mx, my, 0f);
    }
}
