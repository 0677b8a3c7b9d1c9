// Stand-in for Fabric API's PlayerLookup: all players of the world track.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import net.minecraft.*;

public final class PlayerLookup {
    public static Collection<class_3222> tracking(class_1297 entity) {
        // Gives all players in the world, not only Fabric's actual trackers.
        return entity.field_6002.entities.stream().filter(e -> e instanceof class_3222).map(e -> (class_3222) e).toList();
    }
}
