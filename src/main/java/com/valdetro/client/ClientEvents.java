/*
 * Swaps the first title or accessibility onboarding screen for ControllerPreviewScreen, only when
 * the JVM was started with the system property valdetro.guipreview set to true. The opened flag
 * makes the swap happen once.
 */
package com.valdetro.client;

import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "valdetro", value = Dist.CLIENT)
public final class ClientEvents {

    /**
     * Set on the first swap and never reset, so later title screens open normally for the rest of
     * the run.
     */
    private static boolean opened;

    private ClientEvents() {
    }

    @SubscribeEvent
    static void onScreenOpen(ScreenEvent.Opening event) {
        // Does nothing unless the JVM runs with -Dvaldetro.guipreview=true.
        if (opened || !Boolean.getBoolean("valdetro.guipreview")) {
            return;
        }
        if (event.getNewScreen() instanceof TitleScreen
                || event.getNewScreen() instanceof AccessibilityOnboardingScreen) {
            opened = true;
            event.setNewScreen(new ControllerPreviewScreen());
        }
    }
}
