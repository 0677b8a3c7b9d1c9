// Stand-in for Minecraft's SoundEvents.
package net.minecraft;

public class class_3417 {
    public static final class_3417 field_15086 = new class_3417(), field_14879 = new class_3417(), field_14967 = new class_3417(), field_14713 = new class_3417();
}
