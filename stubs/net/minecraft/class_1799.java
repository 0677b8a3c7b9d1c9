// Stand-in for Minecraft's ItemStack.
package net.minecraft;

import java.util.function.Consumer;

public class class_1799 {
    public final class_1802 item;
    public int count, damage;
    public class_2561 customName;

    public class_1799(class_1802 item) { this(item, 1); }
    public class_1799(class_1802 item, int count) { this.item = item; this.count = count; }
    public class_1802 method_7909() { return item; }
    public void method_7977(class_2561 name) { customName = name; }

    /**
     * No creative exemption or Unbreaking, and damage is not reset when the item breaks.
     */
    public <T extends class_1297> void method_7956(int amount, T entity, Consumer<T> breakCallback) {
        if (item != null && item.maxDamage > 0 && (damage += amount) >= item.maxDamage) {
            count--;
            breakCallback.accept(entity);
        }
    }
}
