/*
 * Resets shared static state for the app.bot tests: it calls cinitclone on AutoBot, BotController
 * and PacketHandler, installs a fresh current Hero, replaces the world's vectors and clears the
 * map, movement and sender flags. It also sends System.out to a buffer that printed drains, so
 * every reset must be paired with restore. The other helpers encode packet payloads, read private
 * static fields and add monsters to the world.
 */
package app.bot;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;

/** Resets the package through its own lifecycle and the stand-ins' fields; captures the output. */
final class Fixture {
    /**
     * The real stream and the capture buffer, both set by reset.
     */
    private static PrintStream saved;
    private static ByteArrayOutputStream out;

    static Hero reset() {
        AutoBot.cinitclone();
        BotController.cinitclone();
        PacketHandler.cinitclone();
        // The tests rely on these values: position (100, 200), level 25, and later map 5, which is
        // also the key under which saved points appear.
        Hero hero = new Hero();
        hero.name = "Player1";
        hero.level = 25;
        hero.x = 100;
        hero.y = 200;
        hero.skillSlots = new Hero.Slot[20];
        Hero.setCurrent(hero);
        Hero.pickupAll = Hero.includeGroup16 = Hero.includeGroup19 = Hero.includeGroup27 = false;
        Hero.tier = 0;
        GameWorld.targets = new Vector();
        GameWorld.groundItems = new Vector();
        GameWorld.mapObjects = new Vector();
        GameWorld.heroes = new Vector();
        MapInfo.currentMap = 5;
        MapInfo.currentGroup = 0;
        MoveAssist.active = MoveAssist.halted = false;
        ActionSender.waiting = false;
        GameCommands.instance = new GameCommands();
        main.game.state = new GameWorld();
        // A second reset without restore would save the capture stream here and lose the real one.
        saved = System.out;
        out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        return hero;
    }

    static void restore() {
        System.setOut(saved);
    }

    /** What the stand-ins printed since the last call. */
    static String printed() {
        String s = out.toString();
        // Clearing the buffer means the next call returns only output printed after this one.
        out.reset();
        return s;
    }

    /**
     * Uses the same encoding as the packet helpers: Byte to one byte, Short to two, anything else
     * to length-prefixed UTF-8.
     */
    static byte[] payload(Object... items) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        for (Object item : items) {
            if (item instanceof Byte) data.writeByte(((Byte) item).byteValue());
            else if (item instanceof Short) data.writeShort(((Short) item).shortValue());
            else data.writeUTF((String) item);
        }
        return bytes.toByteArray();
    }

    static Object privateField(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // get(null) reads a static field and boxes a long as Long, which is why callers compare
        // against 15000L rather than 15000.
        return f.get(null);
    }

    static MapObject monster(int id, int x, int y) {
        // The monster is added to mapObjects so the targeting code can find it as well as the
        // test.
        MapObject m = new MapObject(id, 0, x, y);
        GameWorld.mapObjects.addElement(m);
        return m;
    }
}
