// Stand-in for Minecraft's Items: shears, ender pearl, end rod.
package net.minecraft;

public class class_1802 {
    public static final class_1802 field_8868 = new class_1802(238), field_8634 = new class_1802(0), field_8056 = new class_1802(0);
    public final int maxDamage;

    private class_1802(int maxDamage) { this.maxDamage = maxDamage; }
}
