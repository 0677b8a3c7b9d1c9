// Stand-in for Minecraft's ServerWorld; records particles, and its tick moves entities up to solid blocks.
package net.minecraft;

import java.util.*;
import java.util.function.BooleanSupplier;

public class class_3218 extends class_1937 {
    public final List<class_2398> particles = new ArrayList<>();

    public class_3218() { super(false); }

    public int method_14199(class_2398 type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(type);
        return count;
    }

    /**
     * No gravity or drag, and only the destination block can stop a move.
     */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        time++;
        for (class_1297 e : entities) {
            class_243 v = e.method_18798();
            double x = e.method_23317() + v.field_1352, y = e.method_23318() + v.field_1351, z = e.method_23321() + v.field_1350;
            e.field_5976 = !method_8320(new class_2338(x, y, z)).method_1110();
            if (!e.field_5976) e.method_5814(x, y, z);
            e.onGround = !method_8320(new class_2338(e.method_23317(), e.method_23318() - 1, e.method_23321())).method_1110();
        }
    }
}
