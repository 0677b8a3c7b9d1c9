// Stand-in for Minecraft's Entity, and LivingEntity too; teleport lands on the first solid block below a free spot.
package net.minecraft;

import java.util.*;

public class class_1297 {
    private static int nextId;

    public final class_1937 field_6002;
    public boolean field_5976, onGround;
    private final int id = ++nextId;
    private final UUID uuid = new UUID(0, id);
    private final Set<String> tags = new LinkedHashSet<>();
    private double x, y, z;
    private float yaw;
    private class_243 velocity = new class_243(0, 0, 0);
    public float health;
    private final float maxHealth;
    /**
     * Seeded by id, so runs repeat, unlike Minecraft's entity random.
     */
    public class_5819 random = new class_5819(id);

    public class_1297(class_1937 world, float maxHealth) { field_6002 = world; this.maxHealth = health = maxHealth; }
    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }
    public Set<String> method_5752() { return tags; }
    public boolean method_5780(String tag) { return tags.add(tag); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public float method_36454() { return yaw; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    /**
     * Body and head yaw setters do nothing here.
     */
    public void method_5636(float bodyYaw) { }
    public void method_5847(float headYaw) { }
    public class_243 method_18798() { return velocity; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
    public boolean method_24828() { return onGround; }
    public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 2, z + 0.3); }
    public float method_6032() { return health; }
    public float method_6063() { return maxHealth; }
    public boolean method_5805() { return health > 0; }
    public class_5819 method_6051() { return random; }
    public void method_20236(class_1268 hand) { }

    /**
     * Ignores the source and invulnerability time; any living entity loses the full amount.
     */
    public boolean method_5643(class_1282 source, float amount) {
        if (!method_5805()) return false;
        health = Math.max(0, health - amount);
        return true;
    }

    /**
     * Skips Minecraft's free-space and fluid checks and ignores the particles flag.
     */
    public boolean method_6082(double x, double y, double z, boolean particles) {
        class_2338 pos = new class_2338(x, y, z);
        for (int i = 0; i < 64 && field_6002.method_8320(pos).method_1110(); i++, pos = pos.method_10074()) {
            if (!field_6002.method_8320(pos.method_10074()).method_1110()) {
                method_5814(x, pos.y(), z);
                return true;
            }
        }
        return false;
    }
}
