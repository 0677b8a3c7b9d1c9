// Stand-in for Minecraft's World; records the sounds played.
package net.minecraft;

import java.util.*;
import java.util.function.Predicate;

public class class_1937 {
    public long time;
    public final boolean client;
    public final List<class_1297> entities = new ArrayList<>();
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final List<class_3417> sounds = new ArrayList<>();

    public class_1937(boolean client) { this.client = client; }
    public boolean method_8608() { return client; }
    public long method_8510() { return time; }
    public boolean method_8649(class_1297 entity) { return entities.add(entity); }
    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2680.AIR); }
    public class_2680 method_8316(class_2338 pos) { return method_8320(pos); }

    /**
     * Only records the sound event; position, volume and pitch are dropped.
     */
    public void method_43128(class_1657 except, double x, double y, double z, class_3417 sound, class_3419 category, float volume, float pitch) {
        sounds.add(sound);
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return entities.stream().filter(type::isInstance).map(type::cast).filter(e -> e.method_5829().intersects(box) && predicate.test(e)).toList();
    }

    public class_1657 method_18470(UUID uuid) {
        return entities.stream().filter(e -> e instanceof class_1657 && e.method_5667().equals(uuid)).map(e -> (class_1657) e).findFirst().orElse(null);
    }
}
