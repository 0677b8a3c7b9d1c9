/*
 * Lets a player with class_1802.field_8868 in hand shear a class_1560, which then bleeds, screams
 * and runs about until it dies. UseEntityCallback routes interactions to onShearEnderman, which
 * checks the item, player state and a per-player cooldown. It then either makes the entity fight
 * back or drops items, tags it and starts bleeding. Bleeding state lives in BLEED_TIMER and is
 * advanced once per server tick by onServerTick, which calls run for steering. The entity tags
 * outlive the map, so ENTITY_LOAD rebuilds bleeding state and START_TRACKING resends
 * SHEARED_PACKET to newly tracking players.
 */
package com.example.endermod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1560;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

public class EnderMod implements ModInitializer {
    public static final String MODID = "endermod";
    public static final String BALLS_CUT_TAG = "endermod.balls_cut";
    private static final String SHEARER_TAG_PREFIX = "endermod.shearer:";
    /**
     * The payload of this packet is only the value of enderman.method_5628().
     */
    public static final class_2960 SHEARED_PACKET = new class_2960(MODID, "sheared");

    private static final double RUN_SPEED = 0.3;
    private static final float MAX_TURN_PER_TICK = 25f;
    private static final float ESCAPE_CHANCE = 0.3f;
    private static final long SHEAR_COOLDOWN_TICKS = 1200;
    private static final float END_ROD_CHANCE = 0.05f;
    private static final double REVENGE_RADIUS = 32;

    /**
     * Keys are held weakly, so entities dropped everywhere else can leave this map; onServerTick
     * also removes entries whose enderman.method_5805() is false.
     */
    private static final WeakHashMap<class_1560, BleedState> BLEED_TIMER = new WeakHashMap<>();
    // Last shear time per player, in world ticks
    private static final Map<UUID, Long> LAST_SHEAR = new HashMap<>();

    /**
     * Per-entity bleeding state: tick counters for damage and screams, the current and wanted
     * heading in degrees, ticks until the next random turn, and ticks during which hazard checks
     * are skipped.
     */
    private static class BleedState {
        int damageTimer;
        int screamCooldown;
        float yaw;
        float targetYaw;
        int turnTimer;
        int avoidCooldown;

        BleedState(float yaw) {
            this.yaw = yaw;
            this.targetYaw = yaw;
        }
    }

    @Override
    public void onInitialize() {
        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            // Only calls with a null hitResult where level.method_8608() is false go on to
            // shearing; every other call passes class_1269.field_5811.
            if (hitResult != null || level.method_8608()) return class_1269.field_5811;
            return onShearEnderman(player, level, hand, entity);
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            onServerTick();
        });

        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // A tagged entity loading again gets a fresh BleedState, so its timers restart from
            // zero. The containsKey check keeps a running state from being reset.
            if (entity instanceof class_1560 enderman && isSheared(enderman) && !BLEED_TIMER.containsKey(enderman)) {
                startBleeding(enderman, enderman.method_36454());
            }
        });

        EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
            if (entity instanceof class_1560 enderman && isSheared(enderman)) {
                // Players who begin tracking after the shear learn of it here, since the broadcast
                // in onShearEnderman reaches only those tracking at that moment.
                sendSheared(player, enderman);
            }
        });
    }

    public static boolean isSheared(class_1297 entity) {
        return entity.method_5752().contains(BALLS_CUT_TAG);
    }

    /**
     * Returns null when no tag carries the prefix. The first prefixed tag decides the result, so
     * if that tag's UUID text is malformed it yields null without looking at any later tags.
     */
    private static UUID getShearer(class_1297 entity) {
        for (String tag : entity.method_5752()) {
            if (tag.startsWith(SHEARER_TAG_PREFIX)) {
                try {
                    return UUID.fromString(tag.substring(SHEARER_TAG_PREFIX.length()));
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static void sendSheared(class_3222 player, class_1560 enderman) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(enderman.method_5628());
        ServerPlayNetworking.send(player, SHEARED_PACKET, buf);
    }

    private static class_1269 onShearEnderman(class_1657 player, class_1937 level, class_1268 hand, class_1297 target) {
        if (!(target instanceof class_1560 enderman) || isSheared(enderman))
            return class_1269.field_5811;

        class_1799 shears = player.method_5998(hand);
        if (shears.method_7909() != class_1802.field_8868) return class_1269.field_5811;

        if (!player.method_5715()) {
            player.method_7353(class_2561.method_43471("message.endermod.sneak"), true);
            return class_1269.field_5811;
        }

        Long last = LAST_SHEAR.get(player.method_5667());
        // With no earlier shear, Long.MAX_VALUE always clears the cooldown. A negative difference,
        // where the world time is lower than the stored one, also skips the cooldown.
        long sinceLast = last == null ? Long.MAX_VALUE : level.method_8510() - last;
        if (sinceLast >= 0 && sinceLast < SHEAR_COOLDOWN_TICKS) {
            // Ceiling division into seconds at 20 ticks each. For example, sinceLast 1181 gives
            // (19 + 19) / 20 = 1, and sinceLast 0 gives 1219 / 20 = 60.
            long secondsLeft = (SHEAR_COOLDOWN_TICKS - sinceLast + 19) / 20;
            player.method_7353(class_2561.method_43469("message.endermod.cooldown", secondsLeft), true);
            return class_1269.field_5814;
        }
        // The time is stored before the escape roll, so an attempt that ends in fightBack still
        // starts the cooldown.
        LAST_SHEAR.put(player.method_5667(), level.method_8510());

        // Always damage shears regardless of outcome
        shears.method_7956(10 + enderman.method_6051().method_43048(11), player, p -> p.method_20236(hand));

        // A roll below ESCAPE_CHANCE ends the attempt with no drops, no tags and no bleeding, so
        // the entity can be sheared again later.
        if (enderman.method_6051().method_43057() < ESCAPE_CHANCE) {
            fightBack(enderman, player);
            return class_1269.field_5812;
        }

        // Normal drops
        class_1799 balls = new class_1799(class_1802.field_8634, 2);
        balls.method_7977(class_2561.method_43471("item.endermod.enderman_balls"));
        level.method_8649(new class_1542(level, enderman.method_23317(), enderman.method_23318() + 1, enderman.method_23321(), balls));
        // A separate, independent roll decides the rarer extra drop.
        if (enderman.method_6051().method_43057() < END_ROD_CHANCE)
            level.method_8649(new class_1542(level, enderman.method_23317(), enderman.method_23318() + 1, enderman.method_23321(), new class_1799(class_1802.field_8056)));

        // The tags are what isSheared and getShearer read, and they stay on the entity, so the
        // ENTITY_LOAD and START_TRACKING handlers can rebuild state from them.
        enderman.method_5780(BALLS_CUT_TAG);
        enderman.method_5780(SHEARER_TAG_PREFIX + player.method_5667());
        // The run heading starts from the player's method_36454() rather than the entity's own.
        startBleeding(enderman, player.method_36454());

        for (class_3222 tracking : PlayerLookup.tracking(enderman)) {
            sendSheared(tracking, enderman);
        }

        if (level instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11251, enderman.method_23317(), enderman.method_23318() + 1, enderman.method_23321(), 20, 0.3, 0.5, 0.3, 0.05);
            sl.method_14199(class_2398.field_11207, enderman.method_23317(), enderman.method_23318() + 1, enderman.method_23321(), 10, 0.3, 0.5, 0.3, 0.1);
        }

        level.method_43128(null, enderman.method_23317(), enderman.method_23318(), enderman.method_23321(), class_3417.field_15086, class_3419.field_15248, 1f, 1.5f);
        return class_1269.field_5812;
    }

    private static void fightBack(class_1560 enderman, class_1657 player) {
        double oldX = enderman.method_23317(), oldY = enderman.method_23318(), oldZ = enderman.method_23321();
        // Up to 16 tries at a spot within ±8 horizontally and -4..+4 vertically. The first spot
        // where method_6082 succeeds ends the loop, and the sound plays at the old coordinates
        // because the entity has already moved.
        for (int i = 0; i < 16; i++) {
            double x = oldX + (enderman.method_6051().method_43058() - 0.5) * 16;
            double y = oldY + (enderman.method_6051().method_43048(9) - 4);
            double z = oldZ + (enderman.method_6051().method_43058() - 0.5) * 16;
            if (enderman.method_6082(x, y, z, true)) {
                enderman.field_6002.method_43128(null, oldX, oldY, oldZ, class_3417.field_14879, class_3419.field_15251, 1f, 1f);
                break;
            }
        }

        // The target is set after the move, so the entity turns on the player from its new spot.
        enderman.method_5980(player);
        enderman.field_6002.method_43128(null, enderman.method_23317(), enderman.method_23318(), enderman.method_23321(), class_3417.field_14967, class_3419.field_15251, 2.5f, 1f);
        if (enderman.field_6002 instanceof class_3218 sl) {
            alarmEndermen(sl, enderman, player);
        }
        player.method_7353(class_2561.method_43471("message.endermod.escaped"), true);
    }

    private static void angerNearbyEndermen(class_3218 level, class_1560 screamer) {
        UUID shearerId = getShearer(screamer);
        if (shearerId == null) return;

        // Nothing happens if the shearer is not found in this level.
        class_1657 shearer = level.method_18470(shearerId);
        if (shearer != null) {
            alarmEndermen(level, screamer, shearer);
        }
    }

    private static void alarmEndermen(class_3218 level, class_1560 source, class_1657 player) {
        // The player checks come first, so a failing player alarms no one.
        if (!player.method_5805() || player.method_7337() || player.method_7325()) return;

        for (class_1560 other : level.method_8390(
                class_1560.class,
                source.method_5829().method_1014(REVENGE_RADIUS),
                o -> o != source && !isSheared(o))) {
            // Entities that already have a target keep it.
            if (other.method_5968() == null) {
                other.method_5980(player);
            }
        }
    }

    private static void startBleeding(class_1560 enderman, float runYaw) {
        // Clears both field_6201 and field_6185 and the current target, then stores a new
        // BleedState, which replaces any earlier one for this entity.
        enderman.field_6201.method_35113();
        enderman.field_6185.method_35113();
        enderman.method_5980(null);
        BLEED_TIMER.put(enderman, new BleedState(runYaw));
    }

    private static void onServerTick() {
        // An explicit iterator is used so dead entries can be removed while looping.
        var it = BLEED_TIMER.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            class_1560 enderman = e.getKey();
            BleedState state = e.getValue();
            if (enderman == null || !enderman.method_5805()) {
                it.remove();
                continue;
            }
            var level = enderman.field_6002;

            run(enderman, state);

            // Scream: sound grows more intense as health declines
            if (state.screamCooldown <= 0) {
                // panic runs from 0 at full health to 1 at zero health. At half health it is 0.5,
                // which gives a volume of 2.0 and a pitch of 1.2 ± 0.1.
                float panic = 1f - (enderman.method_6032() / enderman.method_6063());
                float pitch = 1f + panic * 0.4f + (enderman.method_6051().method_43057() - 0.5f) * 0.2f;
                level.method_43128(null, enderman.method_23317(), enderman.method_23318(), enderman.method_23321(),
                                class_3417.field_14713, class_3419.field_15251,
                                1.5f + panic, pitch);
                int minCooldown = Math.round(20 - 15 * panic);
                int maxCooldown = Math.round(35 - 25 * panic);
                // The wait is picked between min and max inclusive: 20..35 ticks at panic 0,
                // 13..23 at panic 0.5 and 5..10 at panic 1. Since the counter counts down to 0
                // before the next scream, the gap is one tick longer.
                state.screamCooldown = minCooldown + enderman.method_6051().method_43048(maxCooldown - minCooldown + 1);
                if (level instanceof class_3218 sl) {
                    // Every scream repeats the alarm, so endermen arriving nearby keep getting
                    // targeted at the shearer.
                    angerNearbyEndermen(sl, enderman);
                }
            } else {
                state.screamCooldown--;
            }

            // Drip particles
            if (level instanceof class_3218 sl) {
                sl.method_14199(class_2398.field_11216, enderman.method_23317(), enderman.method_23318() + 0.5, enderman.method_23321(), 6, 0.15, -0.4, 0.15, 0.01);
                sl.method_14199(class_2398.field_11215, enderman.method_23317(), enderman.method_23318() + 0.5, enderman.method_23321(), 4, 0.12, -0.3, 0.12, 0.01);
            }

            // Bleed damage
            if (state.damageTimer >= 20) {
                enderman.method_5643(class_1282.field_5869, 1f);
                state.damageTimer = 0;
            } else {
                state.damageTimer++;
            }

            // Block all pathing to override vanilla navigation
            enderman.method_5942().method_6340();
            enderman.method_5980(null);
        }
    }

    private static void run(class_1560 enderman, BleedState state) {
        class_5819 random = enderman.method_6051();

        // turnTimer starts at 0, so the first call picks a heading at once, within ±120° of the
        // current one; the next random turn comes 10..30 ticks later.
        if (--state.turnTimer <= 0) {
            state.targetYaw = state.yaw + (random.method_43057() - 0.5f) * 240f;
            state.turnTimer = 10 + random.method_43048(21);
        }

        if (state.avoidCooldown > 0) {
            state.avoidCooldown--;
        } else if (enderman.field_5976 || (enderman.method_24828() && isDangerAhead(enderman, state.yaw))) {
            // Turns roughly back, 180° ± 60°, and delays the next random turn by 15..30 ticks.
            state.targetYaw = state.yaw + 180f + (random.method_43057() - 0.5f) * 120f;
            state.turnTimer = 15 + random.method_43048(16);
            state.avoidCooldown = 8;
        }

        state.yaw = class_3532.method_15393(class_3532.method_15388(state.yaw, state.targetYaw, MAX_TURN_PER_TICK));

        double rad = Math.toRadians(state.yaw);
        // The same direction formula as isDangerAhead. At yaw 0 this is (0, vy, 0.3), and at yaw
        // 90 it is about (-0.3, vy, 0), keeping the current vertical speed.
        enderman.method_18800(-Math.sin(rad) * RUN_SPEED, enderman.method_18798().field_1351, Math.cos(rad) * RUN_SPEED);
        // The heading is written through three setters so every facing value matches the direction
        // of travel.
        enderman.method_36456(state.yaw);
        enderman.method_5636(state.yaw);
        enderman.method_5847(state.yaw);
    }

    private static boolean isDangerAhead(class_1560 enderman, float yaw) {
        var level = enderman.field_6002;
        double rad = Math.toRadians(yaw);
        // Samples the block 1.5 blocks along the heading at foot level. For a position at x 10.2,
        // yaw 90, this gives floor(10.2 - 1.5) = 8.
        class_2338 ahead = new class_2338(
            (int) Math.floor(enderman.method_23317() - Math.sin(rad) * 1.5),
            (int) Math.floor(enderman.method_23318()),
            (int) Math.floor(enderman.method_23321() + Math.cos(rad) * 1.5)
        );

        // Fluid ahead counts as danger
        if (!level.method_8316(ahead).method_15769() ||
            !level.method_8316(ahead.method_10074()).method_15769()) {
            return true;
        }

        // No solid ground within three blocks below means a drop
        for (int i = 1; i <= 3; i++) {
            class_2338 below = ahead.method_10087(i);
            if (!level.method_8320(below).method_26220(level, below).method_1110())
                return false;
        }
        return true;
    }
}
