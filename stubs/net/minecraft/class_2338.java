// Stand-in for Minecraft's BlockPos.
package net.minecraft;

public record class_2338(int x, int y, int z) {
    public class_2338(double x, double y, double z) { this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public class_2338 method_10074() { return method_10087(1); }
    public class_2338 method_10087(int n) { return new class_2338(x, y - n, z); }
}
