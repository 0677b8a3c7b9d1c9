// Stand-in for Minecraft's PlayerEntity; keeps the messages it was sent.
package net.minecraft;

import java.util.*;

public class class_1657 extends class_1297 {
    public final class_1799[] hands = { new class_1799(null, 0), new class_1799(null, 0) };
    public boolean sneaking, creative, spectator;
    public final List<class_2561> messages = new ArrayList<>();

    public class_1657(class_1937 world) { super(world, 20); }
    public class_1799 method_5998(class_1268 hand) { return hands[hand.ordinal()]; }
    public boolean method_5715() { return sneaking; }
    public boolean method_7337() { return creative; }
    public boolean method_7325() { return spectator; }
    /**
     * Stores the message; the overlay flag is ignored.
     */
    public void method_7353(class_2561 message, boolean overlay) { messages.add(message); }
}
