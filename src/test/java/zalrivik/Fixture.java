/*
 * Resets the client before each zalrivik test: cinitclone clears AttackManager, TaskRunner and
 * PacketHandler statics, the current player becomes a level-25 character at 100,200 on map 5 with
 * an empty 20-slot bag and no targets, and the world lists and Combat flags are emptied.
 * System.out is captured for printed(). The helpers read a private static of AttackManager by
 * reflection and add monsters or ground items to the world lists the code scans.
 */
package zalrivik;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import zalrivik.task.PacketHandler;
import zalrivik.task.TaskRunner;

/** The client as the example builds it, reset before each test; what the stand-ins print is kept. */
public abstract class Fixture {
    /**
     * JUnit 4 builds a new instance for each test, so each test gets an empty buffer.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream saved;

    @Before
    public void resetClient() {
        AttackManager.cinitclone();
        TaskRunner.cinitclone();
        PacketHandler.cinitclone();
        Player me = Player.current();
        me.name = "hero";
        me.id = 1;
        me.level = 25;
        me.x = 100;
        me.y = 200;
        me.hp = me.maxHp = 100;
        me.stance = me.role = 0;
        me.direction = 1;
        me.guildId = me.allyId = -1;
        me.hidden = false;
        me.slots = new Player.Slot[20];
        // Fixed skill numbers give the targeting tests known limits: 80 across, 40 down and at
        // most 5 targets.
        me.stats.rangeX = 80;
        me.stats.rangeY = 40;
        me.stats.maxTargets = 5;
        me.stats.delayMs = 500;
        me.stats.comboCount = 0;
        me.nearbyNpcs.removeAllElements();
        me.pickupTarget = null;
        me.targetEntity = null;
        me.targetPlayer = null;
        me.targetMob = null;
        Player.farPickupMode = Player.attackBosses = Player.attackElites = Player.attackAll = false;
        Player.levelBand = 0;
        Player.rebuildState = false;
        MapState.currentMap = 5;
        MapState.previousMap = 0;
        WorldState.monsters.removeAllElements();
        WorldState.mapObjects.removeAllElements();
        WorldState.groundItems.removeAllElements();
        WorldState.players.removeAllElements();
        Combat.active = Combat.awaitingReply = false;
        GameUtil.gameRef = new Object();
        // A WorldState scene is current, so config text is ignored until a test sets a TownState.
        main.session.scene = new WorldState();
        saved = System.out;
        // Autoflush is on so printed() sees output at once.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreOut() {
        System.setOut(saved);
    }

    protected String printed() {
        return printed.toString();
    }

    /**
     * Reads a private static field of AttackManager by name, such as cooldownMs; a wrong name
     * throws NoSuchFieldException.
     */
    protected static Object hidden(String name) throws Exception {
        Field f = AttackManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * A kind-2 entity with 100 hp and topY equal to y, added to mapObjects where gatherTargets
     * finds it.
     */
    protected static Entity monster(int id, int x, int y) {
        Entity e = new Entity();
        e.id = (byte) id;
        e.x = x;
        e.y = e.topY = y;
        e.kind = 2;
        e.hp = 100;
        WorldState.mapObjects.addElement(e);
        return e;
    }

    /**
     * Goes into groundItems with only its type and position set.
     */
    protected static GroundItem npc(int type, int x, int y) {
        GroundItem n = new GroundItem();
        n.info.type = type;
        n.x = x;
        n.y = y;
        WorldState.groundItems.addElement(n);
        return n;
    }
}
