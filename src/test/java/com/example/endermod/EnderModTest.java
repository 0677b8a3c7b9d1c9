/*
 * Tests the shearing mod only through the stubbed Fabric events. @BeforeAll loads and initializes
 * the first main entrypoint once. Each test then gets a fresh instance with its own floored world
 * and a sneaking player holding shears. Helpers add seeded endermen, fire the use-entity callback,
 * mark endermen as sheared and run ticks. Because the mod is initialized only once, every test
 * reaches its listeners through the same static events. tick steps the world before
 * END_SERVER_TICK, the same order the example uses.
 */
package com.example.endermod;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.util.*;

import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.*;
import org.junit.jupiter.api.*;

class EnderModTest {
    /**
     * These follow the stub enum's declared order of SUCCESS, PASS and FAIL.
     */
    static final class_1269 PASS = class_1269.field_5811, SUCCESS = class_1269.field_5812, FAIL = class_1269.field_5814;
    final class_3218 world = new class_3218();
    /**
     * player() reads world, so this field must stay below world: field initializers run in textual
     * order.
     */
    final class_3222 player = player();

    // As the loader does: fabric.mod.json's main entrypoint is created and initialized once.
    @BeforeAll
    static void start() throws Exception {
        // Unlike the example, only the first main entrypoint is created here.
        var mod = JsonParser.parseReader(new InputStreamReader(EnderModTest.class.getResourceAsStream("/fabric.mod.json"))).getAsJsonObject();
        ((ModInitializer) Class.forName(mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString()).getConstructor().newInstance()).onInitialize();
    }

    EnderModTest() {
        // This builds an 81 by 81 floor at y -1. Positions beyond 40, such as the far enderman at
        // x 60, have only air below them.
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) world.blocks.put(new class_2338(x, -1, z), class_2680.SOLID);
        }
    }

    /**
     * Each call gives a new sneaking player holding fresh shears with durability 238 and adds it
     * to the world. Because the stub lookup scans the world, that player then also receives
     * tracking packets.
     */
    class_3222 player() {
        class_3222 p = new class_3222(world);
        p.sneaking = true;
        p.hands[0] = new class_1799(class_1802.field_8868);
        world.method_8649(p);
        return p;
    }

    // With seed 0 the shear goes through; with seed 1 the enderman escapes.
    class_1560 enderman(long seed, double x) {
        class_1560 e = new class_1560(world);
        // Replacing the random after construction fixes every roll drawn from this enderman's
        // random.
        e.random = new class_5819(seed);
        // All test endermen stand at y 0 and z 0, so only x sets the distance between them.
        e.method_5814(x, 0, 0);
        world.method_8649(e);
        return e;
    }

    /**
     * hit is a plain Object because the stubbed callback accepts any hit result; the tests pass
     * null for a plain right-click.
     */
    class_1269 shear(class_1657 p, class_1937 w, class_1297 target, Object hit) {
        return UseEntityCallback.EVENT.invoker().interact(p, w, class_1268.field_5808, target, hit);
    }

    class_1269 shear(class_1297 target) { return shear(player, world, target, null); }

    /**
     * Tags the enderman as sheared without shearing it, then fires ENTITY_LOAD, so a test can
     * start from an enderman that is already sheared.
     */
    void load(class_1560 e) {
        e.method_5780(EnderMod.BALLS_CUT_TAG);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(e, world);
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) {
            world.method_18765(() -> true);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(null);
        }
    }

    /**
     * This throws if no message has been sent yet. toString renders the text through the mod's
     * lang file.
     */
    String lastMessage() { return player.messages.get(player.messages.size() - 1).toString(); }

    /**
     * Only the first packet is checked. Its payload must equal the entity id as a VarInt: id 5 is
     * the single byte 5, and id 200 is 0xC8 0x01.
     */
    void assertPacket(class_3222 p, class_1560 e) {
        assertEquals(EnderMod.SHEARED_PACKET, p.packets.get(0).getKey());
        assertArrayEquals(new class_2540().method_10804(e.method_5628()).toByteArray(), p.packets.get(0).getValue());
    }

    @Test
    void shearDropsNamedPearlsAndTellsTrackers() {
        class_3222 watcher = player();
        class_1560 e = enderman(0, 2);
        assertEquals(SUCCESS, shear(e));
        // The drop is taken to be the last entity added by the shear.
        class_1542 drop = (class_1542) world.entities.get(world.entities.size() - 1);
        // Two ender pearls named Enderman Balls are expected at y 1.0, one block above the
        // enderman at y 0.
        assertEquals(List.of(class_1802.field_8634, 2, "Enderman Balls", 1.0), List.of(drop.stack.item, drop.stack.count, drop.stack.customName.toString(), drop.method_23318()));
        assertTrue(EnderMod.isSheared(e) && e.method_5752().contains("endermod.shearer:" + player.method_5667()));
        assertTrue(player.hands[0].damage >= 10 && player.hands[0].damage <= 20);
        assertPacket(player, e);
        // The watcher gets the packet too, since every player in the stub world counts as
        // tracking.
        assertPacket(watcher, e);
    }

    @Test
    void refusalsAndCooldown() {
        class_1560 e = enderman(0, 2);
        int entities = world.entities.size();
        // Each refusal must return PASS: a player as target, any hit object, a client world, and a
        // held ender pearl. The pearl case must also send no message.
        assertEquals(PASS, shear(player));
        assertEquals(PASS, shear(player, world, e, new Object()));
        assertEquals(PASS, shear(player, new class_1937(true), e, null));
        player.hands[0] = new class_1799(class_1802.field_8634);
        assertEquals(PASS, shear(e));
        assertTrue(player.messages.isEmpty());
        player.hands[0] = new class_1799(class_1802.field_8868);
        player.sneaking = false;
        // Without sneaking the shear still passes, but the player is told to sneak.
        assertEquals(PASS, shear(e));
        assertEquals("Sneak to shear an enderman.", lastMessage());
        // None of the refusals may add an entity, wear the shears or tag the enderman.
        assertEquals(List.of(entities, 0, false), List.of(world.entities.size(), player.hands[0].damage, EnderMod.isSheared(e)));

        player.sneaking = true;
        world.time = 5000;
        // A successful shear at time 5000 starts the cooldown. The next shear fails and shows the
        // remaining time rounded up to seconds: 1200 ticks left shows 60, and 1 tick left shows 1.
        assertEquals(SUCCESS, shear(e));
        assertEquals(FAIL, shear(enderman(0, 3)));
        assertEquals("Your shears need 60 more seconds.", lastMessage());
        world.time = 5000 + 1199;
        assertEquals(FAIL, shear(enderman(0, 3)));
        assertEquals("Your shears need 1 more seconds.", lastMessage());
        // At exactly 1200 ticks the cooldown is over. The sheared enderman still passes, because
        // it is already tagged, while a fresh one succeeds.
        world.time = 5000 + 1200;
        assertEquals(PASS, shear(e));
        assertEquals(SUCCESS, shear(enderman(0, 3)));
    }

    @Test
    void escapeAlarmsIdleEndermen() {
        class_3222 creative = player(), spectator = player();
        class_1560 idle = enderman(0, 10), busy = enderman(0, -10), e = enderman(1, 2);
        busy.method_5980(creative);
        assertEquals(SUCCESS, shear(e));
        assertFalse(EnderMod.isSheared(e));
        assertNotEquals(List.of(2.0, 0.0), List.of(e.method_23317(), e.method_23321()));
        // The idle enderman, 8 blocks away, turns on the shearer. The busy one keeps the target it
        // already had.
        assertEquals(List.of(player, player, creative), List.of(e.method_5968(), idle.method_5968(), busy.method_5968()));
        assertEquals("The enderman escaped!", lastMessage());
        assertTrue(player.hands[0].damage >= 10);
        assertEquals(FAIL, shear(enderman(0, 3)));

        creative.creative = spectator.spectator = true;
        class_1560 untouched = enderman(0, 12);
        // Escapes caused by a creative or a spectator player must not alarm the enderman at x 12,
        // which stands 8 blocks from each new enderman at x 4.
        for (class_3222 p : List.of(creative, spectator)) shear(p, world, enderman(1, 4), null);
        assertNull(untouched.method_5968());
    }

    @Test
    void bleedingRunsScreamsAndKills() {
        class_1560 idle = enderman(0, 10), far = enderman(0, 60), e = enderman(0, 2);
        shear(e);
        tick(1);
        // After the first tick the idle enderman at x 10 targets the shearer, while the one at x
        // 60 does not, and a scream has been played.
        assertEquals(Arrays.asList(player, null), Arrays.asList(idle.method_5968(), far.method_5968()));
        assertTrue(world.sounds.contains(class_3417.field_14713));
        // These values are read after the first tick because the velocity set at its end is only
        // applied by the world step of the next tick. At yaw 0 that step is +0.3 in z.
        double x = e.method_23317(), z = e.method_23321(), yaw = Math.toRadians(e.method_36454());
        tick(1);
        assertEquals(x - Math.sin(yaw) * 0.3, e.method_23317(), 1e-9);
        assertEquals(z + Math.cos(yaw) * 0.3, e.method_23321(), 1e-9);
        tick(18);
        // Twenty ticks in, health is still 40; the 21st tick brings it to 39. Set to 1, the
        // enderman is dead within 21 more ticks.
        assertEquals(40, e.method_6032());
        tick(1);
        assertEquals(39, e.method_6032());
        e.health = 1;
        tick(21);
        assertFalse(e.method_5805());
        // Velocity is zeroed by hand, and after one more tick z velocity must still be 0, so a
        // dead enderman is no longer driven forward.
        e.method_18800(0, 0, 0);
        tick(1);
        assertEquals(0, e.method_18798().field_1350);
    }

    // All face +Z: into a wall, over water, over ground four blocks down, and three blocks down.
    @Test
    void bleedingTurnsBackFromDanger() {
        class_1560 wall = enderman(0, -10), water = enderman(0, 0), deep = enderman(0, 10), shallow = enderman(0, 20);
        // Water lies one block ahead of the second enderman. The third has a floor four blocks
        // down and the fourth three blocks down, so only a drop of three counts as safe.
        world.blocks.put(new class_2338(0, -1, 1), class_2680.WATER);
        world.blocks.remove(new class_2338(10, -1, 1));
        world.blocks.remove(new class_2338(20, -1, 1));
        world.blocks.put(new class_2338(10, -4, 1), class_2680.SOLID);
        world.blocks.put(new class_2338(20, -3, 1), class_2680.SOLID);
        // Horizontal collision is set by hand here, since no world step runs in this test.
        wall.field_5976 = true;
        for (class_1560 e : List.of(wall, water, deep, shallow)) {
            e.onGround = true;
            load(e);
        }
        // Only end ticks run, so the endermen never move and only their yaw changes. For example,
        // yaw 180 gives cos -1.
        for (int i = 0; i < 8; i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(null);
        // Turned back is within 60 degrees of -Z; a random turn stays within 120 of +Z.
        assertEquals(List.of(true, true, true, false), List.of(wall, water, deep, shallow).stream().map(e -> Math.cos(Math.toRadians(e.method_36454())) < -0.5).toList());
    }

    @Test
    void reloadRestartsBleeding() {
        class_1560 sheared = enderman(0, 2), plain = enderman(0, 3);
        load(sheared);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(plain, world);
        tick(21);
        // After a reload only the tagged enderman bleeds, going from 40 to 39 by tick 21.
        assertEquals(List.of(39f, 40f), List.of(sheared.method_6032(), plain.method_6032()));
    }

    @Test
    void trackingSendsThePacket() {
        class_1560 sheared = enderman(0, 2), plain = enderman(0, 3);
        sheared.method_5780(EnderMod.BALLS_CUT_TAG);
        // Tracking an untagged enderman sends nothing, while tracking a tagged one sends the
        // packet.
        EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(plain, player);
        assertTrue(player.packets.isEmpty());
        EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(sheared, player);
        assertPacket(player, sheared);
    }
}
