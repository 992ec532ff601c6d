// Stand-in for NeoForge (host): mod-bus event binding picture-in-picture state classes to renderers.
package net.neoforged.neoforge.client.event;

import java.util.function.Supplier;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import standin.Render;

public class RegisterPictureInPictureRenderersEvent extends Event implements IModBusEvent {
    public <T extends PictureInPictureRenderState> void register(Class<T> stateClass,
            Supplier<PictureInPictureRenderer<T>> factory) {
        Render.PIP.put(stateClass, factory.get());
    }
}
