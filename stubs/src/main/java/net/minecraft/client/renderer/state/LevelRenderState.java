// Stand-in for Minecraft (host): what a world frame is rendered from (only the camera here).
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
