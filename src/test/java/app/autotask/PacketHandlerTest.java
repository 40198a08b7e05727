/*
 * Exercises PacketHandler.onPacket in app.autotask by encoding each payload with a
 * DataOutputStream and then reading the static flags on AutoBot, AutoTask, PacketHandler and the
 * sender classes. Each test starts from AutoBotTest.resetAll with System.out sent to a discarded
 * buffer, and tearDown puts the real stream back, so static state one test leaves does not reach
 * the next. The tests show that opcodes 96, 98 and 38 act only while AutoTask.running is set, and
 * that -11, -4, -26 and 117 each depend on particular mode flags. They also show that AutoTask's
 * start and stop both throw at its licence check and leave running unchanged.
 */
package app.autotask;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * onPacket's opcodes as they reach the bot's and the quest's flags, and the quest's licence check.
 */
public class PacketHandlerTest {
    /**
     * Holds the real System.out so tearDown can restore it after setUp swaps in the discarding
     * stream.
     */
    private PrintStream saved;

    @Before
    public void setUp() {
        // Static fields outlive each test in one JVM, so every test clears them before it sets its
        // own flags.
        AutoBotTest.resetAll();
        saved = System.out;
        // Output goes to an in-memory buffer that nothing reads, which keeps the handler's prints
        // out of the test log.
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
    }

    @After
    public void tearDown() {
        System.setOut(saved);
    }

    /**
     * Writes items in order: a Byte as one byte, a Short as two big-endian bytes, and anything
     * else cast to String and written as modified UTF-8 behind a two-byte length, so (short) 25
     * followed by "a:7;" gives 2 + 2 + 4 = 8 bytes; an item of any other type fails with
     * ClassCastException.
     */
    private static void packet(int opcode, Object... items) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object item : items) {
            if (item instanceof Byte) {
                out.writeByte((Byte) item);
            } else if (item instanceof Short) {
                out.writeShort((Short) item);
            } else {
                out.writeUTF((String) item);
            }
        }
        // The opcode is narrowed to a byte, so 117 and -11 pass through unchanged, while values
        // above 127 would wrap to negatives.
        PacketHandler.onPacket((byte) opcode, bytes.toByteArray());
    }

    /**
     * maxDurationMs is a private static field of AutoBot, so it is read by reflection, and
     * getLong(null) works only because the field is static.
     */
    private static long maxDurationMs() throws Exception {
        java.lang.reflect.Field f = AutoBot.class.getDeclaredField("maxDurationMs");
        f.setAccessible(true);
        return f.getLong(null);
    }

    @Test
    public void questRefusesAtTheNameCheckForStartAndStop() {
        // Both the start and the stop path must throw RuntimeException, and the asserts after each
        // show that running keeps its earlier value.
        try {
            new AutoTask(true).start();
            fail("start must refuse");
        } catch (RuntimeException expected) {
        }
        assertFalse(AutoTask.running);
        // running is set by hand so the stop path is tried while the quest seems to run; the
        // assert below shows the refused stop leaves it true.
        AutoTask.running = true;
        try {
            new AutoTask(false).start();
            fail("stop must refuse");
        } catch (RuntimeException expected) {
        }
        assertTrue(AutoTask.running);
    }

    @Test
    public void minus11RecordsThePositionInMapExitsUnderAutoNextMap() throws Exception {
        AutoBot.autoNextMap = true;
        SkillInfo.mapGroup = 7;
        PacketHandler.pendingMap.put(new Byte((byte) 1), new MapObject());
        AutoBot.pendingTargets.addElement(new MapObject());
        // An empty payload is enough for -11; the position is recorded because autoNextMap is on
        // and a map group is set.
        packet(-11);
        // The entry under Short 2 must carry the mapGroup of 7 set above, and -11 also empties
        // pendingMap and pendingTargets.
        Destination d = (Destination) AutoBot.mapExits.get(new Short((short) 2));
        assertEquals(100, d.x);
        assertEquals(200, d.y);
        assertEquals(7, d.mapGroup);
        assertTrue(AutoBot.nextMapArmed);
        assertTrue(AutoBot.respawning);
        assertTrue(PacketHandler.pendingMap.isEmpty());
        assertTrue(AutoBot.pendingTargets.isEmpty());

        // Armed: the first position stays.
        Player.current().x = 5;
        // nextMapArmed is now true, so a second -11 must keep the stored x of 100 even though the
        // player has moved to x 5.
        packet(-11);
        assertEquals(100, ((Destination) AutoBot.mapExits.get(new Short((short) 2))).x);
    }

    @Test
    public void minus11RecordsNothingOnASpecialMapOrWithoutAutoNextMap() throws Exception {
        // With autoNextMap off, -11 records nothing and leaves respawning false.
        packet(-11);
        assertTrue(AutoBot.mapExits.isEmpty());
        assertFalse(AutoBot.respawning);
        AutoBot.autoNextMap = true;
        // With mapId 10, even with autoNextMap on, nothing is recorded and nothing is armed.
        SkillInfo.mapId = 10;
        packet(-11);
        assertTrue(AutoBot.mapExits.isEmpty());
        assertFalse(AutoBot.nextMapArmed);
    }

    @Test
    public void minus11KeepsTheTargetForAutoAttackAndEndsTheQuestHunt() throws Exception {
        MapObject m = new MapObject();
        m.type = 9;
        Player.current().targetObject = m;
        AutoBot.autoAttack = true;
        AutoTask.running = true;
        packet(-11);
        // With autoAttack on, the type of the player's target, 9, is kept as pendingTargetId.
        assertEquals(9, AutoBot.pendingTargetId);
        assertTrue(AutoTask.timedOut);
        // While the quest runs, -11 sets timedOut and gives the quest's pendingItems the same
        // position entry under Short 2.
        Destination d = (Destination) AutoTask.pendingItems.get(new Short((short) 2));
        assertEquals(100, d.x);
    }

    @Test
    public void minus4MovesThePendingObjectIntoPendingTargets() throws Exception {
        MapObject m = new MapObject();
        PacketHandler.pendingMap.put(new Byte((byte) 3), m);
        // Without autoSlaughter the object stays in pendingMap, because the third -4 below still
        // finds it under index 3.
        packet(-4, (byte) 3);
        assertTrue(AutoBot.pendingTargets.isEmpty());
        AutoBot.autoSlaughter = true;
        // Index 4 has no pending entry, so nothing moves even with autoSlaughter on.
        packet(-4, (byte) 4);
        assertTrue(AutoBot.pendingTargets.isEmpty());
        // With autoSlaughter on and a matching index, the object moves into pendingTargets and
        // leaves pendingMap.
        packet(-4, (byte) 3);
        assertSame(m, AutoBot.pendingTargets.elementAt(0));
        assertTrue(PacketHandler.pendingMap.isEmpty());
    }

    @Test
    public void minus4FollowsTheBotsSelectedTargets() throws Exception {
        MapObject target = AutoBotTest.monster(6, 200, 200);
        Player.current().targetObject = target;
        // selectTargets registers the player's target, so with AutoTask.running set instead of
        // autoSlaughter, -4 for index 6 moves that same object.
        AutoBot.selectTargets();
        AutoTask.running = true;
        packet(-4, (byte) 6);
        assertSame(target, AutoBot.pendingTargets.elementAt(0));
    }

    @Test
    public void minus26ReadsTheTimeLimitOnTheSelectScreen() throws Exception {
        // Before any GameScreen is current, -26 leaves the limit at its reset value of 0.
        packet(-26, "#45/x");
        assertEquals(0, maxDurationMs());
        main.game.currentScreen = new GameScreen();
        // On the GameScreen, "#45/x" is read as 45 seconds, stored as 45000 ms.
        packet(-26, "#45/x");
        assertEquals(45000, maxDurationMs());
        // Text without the leading '#' changes nothing, so 45000 stays.
        packet(-26, "45/x");
        assertEquals(45000, maxDurationMs());
        // A marked but non-numeric value falls back to 20000 ms.
        packet(-26, "#x/y");
        assertEquals(20000, maxDurationMs());
        // With botEnabled off, the text is not read, so 30 seconds is ignored and 20000 stays.
        AutoBot.botEnabled = false;
        packet(-26, "#30/x");
        assertEquals(20000, maxDurationMs());
    }

    @Test
    public void answer117AfterAMapChangeRequestRaisesActionPending() throws Exception {
        AutoBot.autoNextMap = true;
        AutoBot.nextMapArmed = true;
        // A map-change request followed by Messages.begin, so the 117 below must both raise
        // actionPending and end the message wait.
        NetworkSender.instance().sendRequest(25, 0, 3);
        Messages.begin();
        packet(117);
        assertTrue(AutoBot.actionPending);
        assertFalse(Messages.waiting);
        // After handling 117, lastOpcode is back to 0.
        assertEquals(0, PacketHandler.lastOpcode);

        AutoBot.actionPending = false;
        // A cancel as the last request also lets 117 raise actionPending.
        NetworkSender.instance().sendCancel();
        packet(117);
        assertTrue(AutoBot.actionPending);

        // Another request in between, or no armed position, and 117 raises nothing.
        AutoBot.actionPending = false;
        // The chat sent after the request becomes the last request, so 117 raises nothing.
        NetworkSender.instance().sendRequest(5, 2, 0);
        NetworkSender.instance().sendChat("x");
        packet(117);
        assertFalse(AutoBot.actionPending);
        AutoBot.nextMapArmed = false;
        // With nextMapArmed cleared, 117 raises nothing after this request either.
        NetworkSender.instance().sendRequest(5, 2, 0);
        packet(117);
        assertFalse(AutoBot.actionPending);
    }

    @Test
    public void answer117AfterAZoneChangeAndWhileTheQuestRuns() throws Exception {
        // sendTeleport raises waitingOk, and the 117 below clears it together with
        // Messages.waiting.
        AttackSender.sendTeleport(3, 10, 20);
        assertTrue(AttackSender.waitingOk);
        Messages.begin();
        packet(117);
        assertFalse(AttackSender.waitingOk);
        assertFalse(Messages.waiting);

        // While the quest runs and waits, 117 sets returnReady and ends waitingResponse.
        AutoTask.running = true;
        AutoTask.waitingResponse = true;
        packet(117);
        assertTrue(AutoTask.returnReady);
        assertFalse(AutoTask.waitingResponse);
    }

    @Test
    public void answers13Minus14Minus24Minus26EndTheirWaits() throws Exception {
        // Each reply clears the flag its request raised: 13 clears summoning, -14 clears
        // lootPending, and -24 clears both lootPending and the quest's waitingResponse.
        AutoBot.summoning = true;
        packet(13);
        assertFalse(AutoBot.summoning);
        AutoBot.lootPending = true;
        packet(-14);
        assertFalse(AutoBot.lootPending);
        AutoBot.lootPending = true;
        AutoTask.waitingResponse = true;
        packet(-24);
        assertFalse(AutoBot.lootPending);
        assertFalse(AutoTask.waitingResponse);

        AutoBot.summoning = true;
        // -26 clears summoning, but sets bossOnly only when lootPending is true when it arrives:
        // false on this first call, true on the second.
        packet(-26, "x");
        assertFalse(AutoBot.summoning);
        assertFalse(AutoBot.bossOnly);
        AutoBot.lootPending = true;
        packet(-26, "x");
        assertTrue(AutoBot.bossOnly);
    }

    @Test
    public void questAnswersCountOnlyWhileTheQuestRuns() throws Exception {
        // With the quest stopped, 96, 98 and 38 change none of the quest fields.
        packet(96);
        packet(98);
        packet(38, (short) 25, "a:7;");
        assertFalse(AutoTask.questAccepted);
        assertFalse(AutoTask.rewardDone);
        assertEquals(0, AutoTask.questCount);

        AutoTask.running = true;
        packet(96);
        assertTrue(AutoTask.questAccepted);
        packet(98);
        assertTrue(AutoTask.rewardDone);
        // With the short 25 and the text "a:7;", the count becomes 7.
        packet(38, (short) 25, "a:7;");
        assertEquals(7, AutoTask.questCount);
        // A short of 24, a non-number, a missing ';' and a missing ':' each leave the count at 7.
        packet(38, (short) 24, "a:9;");
        packet(38, (short) 25, "a:x;");
        packet(38, (short) 25, "a:9");
        packet(38, (short) 25, "a;");
        assertEquals(7, AutoTask.questCount);
    }

    @Test
    public void answer38WithTheStopTextStopsTheQuestThroughItsNameCheck() throws Exception {
        AutoTask.running = true;
        try {
            // The stop text makes the handler stop the quest, which throws at the name check, so
            // running stays true.
            packet(38, (short) 25, GameUtil.separators[0]);
            fail("the stop runs the name check");
        } catch (RuntimeException expected) {
        }
        assertTrue(AutoTask.running);
    }
}
