// Stand-in for Minecraft's BlockState, FluidState and VoxelShape: air, solid or water.
package net.minecraft;

public enum class_2680 {
    AIR, SOLID, WATER;

    public boolean method_15769() { return this != WATER; }
    public class_2680 method_26220(class_1937 world, class_2338 pos) { return this; }
    public boolean method_1110() { return this != SOLID; }
}
