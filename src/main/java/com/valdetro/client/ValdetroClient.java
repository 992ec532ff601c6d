/*
 * Client-only registration hooks. They bind the controller menu type to NodeControllerScreen and
 * register FacePreviewRenderer for its State class, so GUI code can submit State objects to be
 * drawn.
 */
package com.valdetro.client;

import com.valdetro.Registration;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;

@EventBusSubscriber(modid = "valdetro", value = Dist.CLIENT)
public final class ValdetroClient {

    private ValdetroClient() {
    }

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(Registration.CONTROLLER_MENU.get(),
                (menu, inventory, title) -> new NodeControllerScreen(menu, inventory, title));
    }

    @SubscribeEvent
    static void registerPip(RegisterPictureInPictureRenderersEvent event) {
        // Keyed by the State class; each registration builds its renderer through the no-argument
        // constructor.
        event.register(FacePreviewRenderer.State.class, FacePreviewRenderer::new);
    }
}
