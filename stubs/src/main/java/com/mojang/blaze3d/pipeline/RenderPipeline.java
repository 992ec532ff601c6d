// Stand-in for Minecraft (host): a named render pipeline (only its name is kept).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
