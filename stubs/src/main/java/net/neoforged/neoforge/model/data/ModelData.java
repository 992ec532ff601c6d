// Stand-in for NeoForge (host): extra model data of a block (the stand-in knows none).
package net.neoforged.neoforge.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
