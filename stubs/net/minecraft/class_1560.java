// Stand-in for Minecraft's EndermanEntity.
package net.minecraft;

public class class_1560 extends class_1297 {
    public final class_1355 field_6201 = new class_1355(), field_6185 = new class_1355();
    private final class_1355 navigation = new class_1355();
    private class_1297 target;

    public class_1560(class_1937 world) { super(world, 40); }
    public class_1297 method_5968() { return target; }
    /**
     * Only stores the target, with no anger or speed change.
     */
    public void method_5980(class_1297 target) { this.target = target; }
    public class_1355 method_5942() { return navigation; }
}
