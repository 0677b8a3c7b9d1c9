// Stand-in for Minecraft's ServerPlayerEntity; keeps the packets it was sent.
package net.minecraft;

import java.util.*;

public class class_3222 extends class_1657 {
    public final List<Map.Entry<class_2960, byte[]>> packets = new ArrayList<>();

    public class_3222(class_1937 world) { super(world); }
}
