/*
 * JUnit 4 tests of AutoBot's four toggles, its refusal in run, its level band, its summon request
 * and its target request. Because AutoBot, AutoTask, PacketHandler, Player and GameWorld keep
 * their state in static fields, resetAll restores all of it before each test. setUp also redirects
 * System.out into a buffer, so assertions can look for the "send ..." and "dialog:" lines the code
 * prints. answerSummon plays the server's side of a summon on its own thread, so that
 * summonForLevel can return.
 */
package app.autotask;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The bot's four toggles, its licence check and its summon and target jobs, through the
 * package's own code and the stand-ins.
 */
public class AutoBotTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream saved;

    /**
     * The cinitclone calls come before the player and world are reset, so every test starts from
     * the same static state whatever order JUnit runs them in.
     */
    static void resetAll() {
        AutoBot.cinitclone();
        AutoTask.cinitclone();
        PacketHandler.cinitclone();
        Player me = Player.current();
        me.savedLocation = "Hero";
        me.level = 25;
        me.x = 100;
        me.y = 200;
        me.hp = 100;
        me.team = 0;
        me.direction = 1;
        me.targetObject = null;
        me.targetPlayer = null;
        me.targetEntry = null;
        me.targetMob = null;
        me.attackStats.rangeX = 100;
        me.attackStats.rangeY = 50;
        me.attackStats.maxTargets = 5;
        me.skillSlots = new Player.Slot[4];
        GameWorld.mapObjects.removeAllElements();
        GameWorld.mapEntries.removeAllElements();
        GameWorld.players.removeAllElements();
        GameUtil2.instance = new Object();
        main.game.currentScreen = new GameWorld();
        SkillInfo.mapId = 2;
        SkillInfo.mapGroup = 0;
        AttackSender.enabled = false;
        AttackSender.waitingOk = false;
        Messages.waiting = false;
        Player.pickupMode = false;
        Player.targetRare = true;
    }

    @Before
    public void setUp() {
        resetAll();
        saved = System.out;
        // With autoflush on, every printed line lands in the buffer. Assertions match against
        // everything printed since setUp, so a line printed earlier in the same test still
        // satisfies a later contains.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        // Restoring the saved stream keeps later test classes printing to the real console.
        System.setOut(saved);
    }

    private String printed() {
        return out.toString();
    }

    /**
     * Monsters made here keep their default status; tests set status to 1 to make one count as
     * excluded.
     */
    static MapObject monster(int id, int x, int y) {
        MapObject m = new MapObject();
        m.id = (byte) id;
        m.x = x;
        m.y = y;
        GameWorld.mapObjects.addElement(m);
        return m;
    }

    /** Clears summoning as the server's opcode 13 does, once the summon request is out. */
    private static Thread answerSummon() {
        Thread t = new Thread(() -> {
            // Waits up to three seconds for AutoBot.summoning to turn true, then sends opcode 13
            // anyway, so a summon that was never requested cannot leave the join in the test
            // waiting forever.
            long end = System.currentTimeMillis() + 3000;
            while (!AutoBot.summoning && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            // Opcode 13 with an empty payload is the reply that clears summoning, which the test
            // checks at 829.
            PacketHandler.onPacket((byte) 13, new byte[0]);
        });
        t.start();
        return t;
    }

    @Test
    public void autoAttackOnAndOffAndRefusedWhileQuestRuns() {
        AutoBot.autoSlaughter = true;
        PacketHandler.pendingMap.put(new Byte((byte) 1), new MapObject());
        AutoBot.setAutoAttack(true);
        assertTrue(AutoBot.autoAttack);
        assertFalse(AutoBot.autoSlaughter);
        assertTrue(PacketHandler.pendingMap.isEmpty());
        assertEquals(20, Player.attackRangeLevel);
        assertTrue(printed().contains("send chat: <text tag><text 18><text 12>"));
        AutoBot.setAutoAttack(false);
        assertFalse(AutoBot.autoAttack);
        assertTrue(printed().contains("send chat: <text tag><text 18><text 13>"));

        // While a quest runs, the request is refused: autoAttack stays false and a dialog is
        // printed instead.
        AutoTask.running = true;
        AutoBot.setAutoAttack(true);
        assertFalse(AutoBot.autoAttack);
        assertTrue(printed().contains("dialog: "));
    }

    @Test
    public void autoSlaughterSavesPositionAndTurnsAutoAttackOff() throws Exception {
        AutoBot.autoAttack = true;
        AttackSender.enabled = true;
        AutoBot.setAutoSlaughter(true);
        assertTrue(AutoBot.autoSlaughter);
        assertFalse(AutoBot.autoAttack);
        assertFalse(AttackSender.enabled);
        // savedPosition is private, so reflection reads it. It holds x, y and the map id, here
        // 100, 200 and 2.
        java.lang.reflect.Field f = AutoBot.class.getDeclaredField("savedPosition");
        f.setAccessible(true);
        assertArrayEquals(new int[] {100, 200, 2}, (int[]) f.get(null));
        AutoBot.setAutoSlaughter(false);
        assertFalse(AutoBot.autoSlaughter);

        AutoTask.running = true;
        AutoBot.setAutoSlaughter(true);
        assertFalse(AutoBot.autoSlaughter);
    }

    @Test
    public void autoNextMapOffEmptiesBothTables() {
        AutoBot.setAutoNextMap(true);
        assertTrue(AutoBot.autoNextMap);
        // A value above zero shows that turning the toggle on stored a clock time.
        assertTrue(AutoBot.lastMapTime > 0);
        AutoBot.mapPoints.put(new Short((short) 2), new Destination(1, 2, 0));
        AutoBot.mapExits.put(new Short((short) 2), new Destination(1, 2, 0));
        // Both flags are set by hand so the assertions show that turning auto-next-map off clears
        // them along with both tables.
        AutoBot.nextMapArmed = true;
        AutoBot.respawning = true;
        AutoBot.setAutoNextMap(false);
        assertFalse(AutoBot.autoNextMap);
        assertTrue(AutoBot.mapPoints.isEmpty());
        assertTrue(AutoBot.mapExits.isEmpty());
        assertFalse(AutoBot.nextMapArmed);
        assertFalse(AutoBot.respawning);
    }

    /** On while the quest runs, the bot stops the quest, whose name check refuses. */
    @Test
    public void autoNextMapWhileQuestRunsReachesTheQuestStop() {
        // The expected RuntimeException comes from the quest's stop, and AutoTask.running stays
        // true because that stop never completes.
        AutoTask.running = true;
        try {
            AutoBot.setAutoNextMap(true);
            fail("the quest's stop must run its name check");
        } catch (RuntimeException expected) {
        }
        assertTrue(AutoTask.running);
    }

    @Test
    public void pickupFarOnAndOff() {
        AutoBot.bossOnly = true;
        AutoBot.setPickupFar(true);
        assertTrue(AutoBot.pickupFar);
        assertFalse(AutoBot.bossOnly);
        assertTrue(Player.pickupMode);
        assertFalse(Player.targetRare);
        // bossOnly is set again so the test shows that turning pickup-far off clears it too.
        AutoBot.bossOnly = true;
        AutoBot.setPickupFar(false);
        assertFalse(AutoBot.pickupFar);
        assertFalse(AutoBot.bossOnly);

        AutoTask.running = true;
        AutoBot.setPickupFar(true);
        assertFalse(AutoBot.pickupFar);
    }

    @Test
    public void botRefusesAtTheOwnerCheck() {
        AutoBot bot = new AutoBot();
        try {
            // Calling run directly rather than start makes the refusal throw on the test thread,
            // where it can be caught.
            bot.run();
            fail("run must refuse");
        } catch (RuntimeException expected) {
        }
        assertFalse(AutoBot.running);
    }

    @Test
    public void resetAttackStateFollowsTheLevelBand() {
        // Each pair is a level and its expected range level. The pairs fit the level rounded down
        // to a multiple of ten, with 1 below ten and a cap of 50: 39 gives 30 and 80 gives 50.
        int[][] cases = {{9, 1}, {10, 10}, {39, 30}, {49, 40}, {50, 50}, {80, 50}};
        for (int[] c : cases) {
            Player.current().level = c[0];
            AutoBot.resetAttackState();
            assertEquals("level " + c[0], c[1], Player.attackRangeLevel);
        }
    }

    @Test
    public void summonAsksTheNpcForTheBandItemsOnASpecialMap() throws Exception {
        // Map 10 is one of the special maps listed at 913, so the summon goes ahead.
        SkillInfo.mapId = 10;
        MobEntry npc = new MobEntry();
        npc.npcInfo.type = 4;
        npc.x = 400;
        npc.y = 200;
        GameWorld.mapEntries.addElement(npc);
        // The answer thread starts before summonForLevel, because that call does not return until
        // opcode 13 clears summoning.
        Thread t = answerSummon();
        AutoBot.summonForLevel(25);
        t.join();
        // The bot moves the player to the shop NPC's x and makes that NPC the target before
        // sending.
        assertEquals(400, Player.current().x);
        assertSame(npc, Player.current().targetEntry);
        assertTrue(printed().contains("send summon 9 2 4"));
        assertFalse(AutoBot.summoning);

        // A running quest does not stop a summon; level 55 sends a different pair of numbers.
        AutoTask.running = true;
        t = answerSummon();
        AutoBot.summonForLevel(55);
        t.join();
        assertTrue(printed().contains("send summon 9 7 3"));

        // Twelve empty slots at level 5 still send a request.
        Player.current().skillSlots = new Player.Slot[12];
        t = answerSummon();
        AutoBot.summonForLevel(5);
        t.join();
        assertTrue(printed().contains("send summon 9 0 10"));
    }

    @Test
    public void summonSendsNothingWhenNotNeeded() {
        MobEntry npc = new MobEntry();
        npc.npcInfo.type = 4;
        GameWorld.mapEntries.addElement(npc);
        AutoBot.summonForLevel(25);
        SkillInfo.mapId = 48;
        AutoBot.summonEnabled = false;
        AutoBot.summonForLevel(25);
        AutoBot.summonEnabled = true;
        Player.Slot held = new Player.Slot();
        held.skill = new Player.Skill();
        held.skill.id = 955;
        Player.current().skillSlots[1] = held;
        AutoBot.summonForLevel(25);
        Player.current().skillSlots = new Player.Slot[] {held};
        AutoBot.summonForLevel(5);
        Player.current().skillSlots = null;
        AutoBot.summonForLevel(5);
        assertFalse(printed().contains("send summon"));
    }

    @Test
    public void selectTargetsSendsOneRequestForTheObjectsInRange() {
        // Range is measured around the target at 200,200 with rangeX 100 and rangeY 50, boundaries
        // included. Monster 2 is 100 and 40 away and is in range; monster 3 is 101 away and
        // monster 4 is 51 away, so both are out; monster 5 is excluded by status 1.
        MapObject target = monster(1, 200, 200);
        monster(2, 300, 240);
        monster(3, 301, 200);
        monster(4, 200, 251);
        monster(5, 210, 200).status = 1;
        Player.current().targetObject = target;
        AutoBot.selectTargets();
        assertTrue(printed().contains("send targets 1: object 1 object 2\n"));
        // Each selected object is recorded in pendingMap under its id, so the reply can be matched
        // back to it.
        assertEquals(2, PacketHandler.pendingMap.size());
        assertSame(target, PacketHandler.pendingMap.get(new Byte((byte) 1)));
    }

    @Test
    public void selectTargetsCapsAtMaxTargetsAndUsesThePlayerTarget() {
        MapObject target = monster(1, 200, 200);
        monster(2, 210, 200);
        monster(3, 220, 200);
        // Three monsters are in range, but a cap of 2 keeps only the first two.
        Player.current().attackStats.maxTargets = 2;
        Player.current().targetObject = target;
        AutoBot.selectTargets();
        assertTrue(printed().contains("send targets 1: object 1 object 2\n"));

        // With no object target, the player target Other at 150,200 is used, and the request lists
        // object 1 beside it.
        Player.current().targetObject = null;
        Player other = new Player();
        other.savedLocation = "Other";
        other.x = 150;
        other.y = 200;
        Player.current().targetPlayer = other;
        AutoBot.selectTargets();
        assertTrue(printed().contains("send targets 2: object 1 player Other\n"));

        // Object 1 is still the object target but has status 1, so it is dropped, and the request
        // lists object 2 and the player, the same form as with no object target.
        target.status = 1;
        Player.current().targetObject = target;
        AutoBot.selectTargets();
        assertTrue(printed().contains("send targets 2: object 2 player Other\n"));

        Player.current().targetObject = null;
        Player.current().targetPlayer = null;
        // Clearing the buffer makes the last assertion see only this call, which has no target of
        // either kind and sends nothing.
        out.reset();
        AutoBot.selectTargets();
        assertFalse(printed().contains("send targets"));
    }

    @Test
    public void isSpecialMapKnowsItsTenMaps() {
        // The ten special map ids; map 2 is used as a map that is not special.
        for (int id : new int[] {1, 27, 72, 10, 17, 22, 32, 38, 43, 48}) {
            SkillInfo.mapId = (short) id;
            assertTrue("map " + id, AutoBot.isSpecialMap());
        }
        SkillInfo.mapId = 2;
        assertFalse(AutoBot.isSpecialMap());
    }
}
