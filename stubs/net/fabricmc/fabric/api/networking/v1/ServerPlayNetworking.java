// Stand-in for Fabric API's ServerPlayNetworking: the player keeps the packet.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import net.minecraft.*;

public final class ServerPlayNetworking {
    /**
     * Records the packet instead of sending it.
     */
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        player.packets.add(Map.entry(channel, buf.toByteArray()));
    }
}
