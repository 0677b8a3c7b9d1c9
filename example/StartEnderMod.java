// The start example, outside the mod jar: it does the host's part to start EnderMod on the stand-ins in stubs/.
import java.io.InputStreamReader;
import java.util.*;

import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.*;

public class StartEnderMod {
    public static void main(String[] args) throws Exception {
        // As the loader does: create each main entrypoint of fabric.mod.json and initialize it.
        var mod = JsonParser.parseReader(new InputStreamReader(StartEnderMod.class.getResourceAsStream("/fabric.mod.json"))).getAsJsonObject();
        // Each class listed under entrypoints.main is built with its no-argument constructor and
        // initialized in file order; a missing class or constructor ends main with an exception.
        for (var main : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();

        // A walled floor, a sneaking player with shears, a second player, and two endermen.
        class_3218 world = new class_3218();
        for (int x = -16; x <= 16; x++) {
            // The 33 by 33 square is floor at y -1, and its edge ring, where |x| or |z| is 16, is
            // raised to y 0 instead: for example (15, -1, 3) is floor, while (16, 0, 3) is wall
            // with nothing below it.
            for (int z = -16; z <= 16; z++) world.blocks.put(new class_2338(x, Math.abs(x) == 16 || Math.abs(z) == 16 ? 0 : -1, z), class_2680.SOLID);
        }
        class_3222 shearer = new class_3222(world), watcher = new class_3222(world);
        shearer.sneaking = true;
        shearer.hands[0] = new class_1799(class_1802.field_8868);
        class_1560 enderman = new class_1560(world), other = new class_1560(world);
        enderman.random = new class_5819(0); // with this seed it does not escape
        // The second enderman stands at (8, 0, 8), eight blocks from each axis, and is given no
        // seed, so its rolls come from the seed the stub derives from its id.
        other.method_5814(8, 0, 8);
        List.of(shearer, watcher, enderman, other).forEach(world::method_8649);

        // A plain right-click, as the server fires it (no hit position), then 200 server ticks.
        var result = UseEntityCallback.EVENT.invoker().interact(shearer, world, class_1268.field_5808, enderman, null);
        for (int tick = 0; tick < 200; tick++) {
            // Each round first advances the world clock and moves entities by their velocity, then
            // fires the end-of-tick listeners with a null server; the test's tick helper uses the
            // same order.
            world.method_18765(() -> true);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(null);
        }
        System.out.println("shear succeeded: " + (result == class_1269.field_5812));
        for (class_3222 p : List.of(shearer, watcher)) {
            // Each packet prints as its channel followed by its payload bytes, which the test
            // expects to be the sheared enderman's id written as a VarInt.
            System.out.println("player " + p.method_5628() + ": messages " + p.messages + ", packets " + p.packets.stream().map(e -> e.getKey() + Arrays.toString(e.getValue())).toList());
        }
        for (class_1297 e : world.entities) {
            // Only item entities count as drops; the test expects two pearls named Enderman Balls.
            if (e instanceof class_1542 drop) System.out.println("drop: " + drop.stack.count + " " + drop.stack.customName);
        }
        System.out.printf("enderman %d: %s, health %.0f, at %.1f %.1f %.1f%n", enderman.method_5628(), enderman.method_5752(), enderman.method_6032(), enderman.method_23317(), enderman.method_23318(), enderman.method_23321());
        System.out.println("other enderman targets player " + other.method_5968().method_5628());
    }
}
