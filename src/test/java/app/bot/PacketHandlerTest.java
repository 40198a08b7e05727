/*
 * Drives PacketHandler.onPacket in app.bot with payloads built by Fixture, then checks the
 * requests the senders printed and the static flags of AutoBot, BotController, MoveAssist and
 * ActionSender. Death (-11) saves the hero's position keyed by the current map, either for respawn
 * or for the running quest. A kill (-4) moves a pending monster into the target list. -26 reads a
 * time limit, 117 ends zone, respawn and quest waits, and the quest replies count only while
 * BotController runs.
 */
package app.bot;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** PacketHandler.onPacket, through the requests the sender records and the bot's own state. */
public class PacketHandlerTest {
    private Hero hero;

    @Before
    public void setUp() {
        hero = Fixture.reset();
    }

    @After
    public void tearDown() {
        Fixture.restore();
    }

    private static void packet(int opcode, Object... items) throws Exception {
        // Encodes the items with Fixture.payload, so the handler sees the same bytes a server
        // would send.
        PacketHandler.onPacket((byte) opcode, Fixture.payload(items));
    }

    @Test
    public void deathRecordsThePositionOnceUnderAutoRespawn() throws Exception {
        AutoBot.autoRespawn = true;
        // currentGroup 3 becomes the saved spot's zone.
        MapInfo.currentGroup = 3;
        PacketHandler.pendingByIndex.put(new Byte((byte) 4), Fixture.monster(4, 0, 0));
        AutoBot.targetList.addElement(Fixture.monster(5, 0, 0));
        packet(-11);
        // The key 5 is MapInfo.currentMap from Fixture.reset, and the spot holds the hero's (100,
        // 200).
        SkillSpot spot = (SkillSpot) AutoBot.respawnMap.get(new Short((short) 5));
        assertEquals(100, spot.x);
        assertEquals(200, spot.y);
        assertEquals(3, spot.zone);
        assertTrue(AutoBot.respawnMode);
        assertTrue(AutoBot.respawnFailed);
        assertTrue(PacketHandler.pendingByIndex.isEmpty());
        assertTrue(AutoBot.targetList.isEmpty());

        // respawnMode is now set, so a second death keeps the first x of 100 rather than 999.
        hero.x = 999;
        packet(-11);
        assertEquals(100, ((SkillSpot) AutoBot.respawnMap.get(new Short((short) 5))).x);
    }

    @Test
    public void deathRecordsNothingOnATownMapOrWithoutAutoRespawn() throws Exception {
        // With autoRespawn off, death saves nothing and raises neither respawn flag.
        packet(-11);
        assertTrue(AutoBot.respawnMap.isEmpty());
        assertFalse(AutoBot.respawnMode || AutoBot.respawnFailed);
        AutoBot.autoRespawn = true;
        BotController.running = true;
        // On map 27 no point is saved for the bot or the quest, but the running quest is still
        // marked timedOut.
        MapInfo.currentMap = 27;
        packet(-11);
        assertTrue(AutoBot.respawnMap.isEmpty());
        assertTrue(BotController.pendingEntries.isEmpty());
        assertTrue(BotController.timedOut);
    }

    @Test
    public void deathHandsTheQuestItsReturnPointAndTheBotItsTarget() throws Exception {
        BotController.running = true;
        AutoBot.autoAttack = true;
        hero.combatTarget = Fixture.monster(9, 0, 0);
        // While the quest runs, the point goes to pendingEntries under map 5 instead of
        // respawnMap, and with autoAttack on the target's id 9 becomes targetIndex.
        packet(-11);
        SkillSpot spot = (SkillSpot) BotController.pendingEntries.get(new Short((short) 5));
        assertEquals(100, spot.x);
        assertEquals(9, AutoBot.targetIndex);
        assertTrue(BotController.timedOut);
        assertTrue(AutoBot.respawnMap.isEmpty());
    }

    @Test
    public void aKilledPendingMonsterBecomesATargetOnce() throws Exception {
        MapObject m = Fixture.monster(3, 0, 0);
        PacketHandler.pendingByIndex.put(new Byte((byte) 3), m);
        // Without autoAttack the entry stays pending, since the third -4 below still finds it.
        packet(-4, (byte) 3);
        assertTrue(AutoBot.targetList.isEmpty());

        AutoBot.autoAttack = true;
        packet(-4, (byte) 7);
        assertTrue(AutoBot.targetList.isEmpty());
        // The entry is removed once it moves, leaving exactly one target.
        packet(-4, (byte) 3);
        assertEquals(1, AutoBot.targetList.size());
        assertSame(m, AutoBot.targetList.elementAt(0));
        assertFalse(PacketHandler.pendingByIndex.containsKey(new Byte((byte) 3)));
    }

    @Test
    public void timeLimitIsReadOnTheCharacterSelectScreen() throws Exception {
        // Until the state is a StateFight, -26 leaves timeoutMs at 0.
        packet(-26, "<t0>15<t1>x");
        assertEquals(0L, Fixture.privateField(AutoBot.class, "timeoutMs"));
        main.game.state = new StateFight();
        // "<t0>15<t1>" gives 15 seconds, 15000 ms.
        packet(-26, "<t0>15<t1>x");
        assertEquals(15000L, Fixture.privateField(AutoBot.class, "timeoutMs"));
        // A non-number between the tags falls back to 20000 ms; text without tags, or a disabled
        // bot, leaves that value alone.
        packet(-26, "<t0>soon<t1>");
        assertEquals(20000L, Fixture.privateField(AutoBot.class, "timeoutMs"));
        packet(-26, "other");
        assertEquals(20000L, Fixture.privateField(AutoBot.class, "timeoutMs"));
        AutoBot.enabled = false;
        packet(-26, "<t0>5<t1>");
        assertEquals(20000L, Fixture.privateField(AutoBot.class, "timeoutMs"));
    }

    @Test
    public void mapEnteredAfterAZoneChangeEndsTheWait() throws Exception {
        // move halts MoveAssist and prints the zone request, and ActionSender.begin starts a wait
        // that 117 must end.
        MoveAssist.move(4, 100, 200);
        ActionSender.begin();
        assertTrue(MoveAssist.halted);
        packet(117);
        assertFalse(MoveAssist.halted);
        assertFalse(ActionSender.waiting);
        assertEquals(0, PacketHandler.lastOpcode);
        assertTrue(Fixture.printed().contains("send zone 4 at 100 200"));
    }

    @Test
    public void mapEnteredEndsARespawnRequestOnlyAfterOne() throws Exception {
        AutoBot.autoRespawn = AutoBot.respawnMode = true;
        // A chat as the last request does not let 117 set respawnPending; a revive, an NPC action
        // and a cancel each do while respawnMode is on.
        PacketSender.getInstance().sendChat("hi");
        packet(117);
        assertFalse(AutoBot.respawnPending);

        PacketSender.getInstance().sendRevive();
        packet(117);
        assertTrue(AutoBot.respawnPending);
        AutoBot.respawnPending = false;
        PacketSender.getInstance().sendNpcAction(25, 0, 3);
        packet(117);
        assertTrue(AutoBot.respawnPending);
        AutoBot.respawnPending = false;
        PacketSender.getInstance().sendCancel();
        packet(117);
        assertTrue(AutoBot.respawnPending);

        // With respawnMode off, even a revive leaves respawnPending false.
        AutoBot.respawnPending = AutoBot.respawnMode = false;
        PacketSender.getInstance().sendRevive();
        packet(117);
        assertFalse(AutoBot.respawnPending);
    }

    @Test
    public void mapEnteredReleasesTheQuestWaits() throws Exception {
        // While the quest is stopped, 117 leaves inTown alone.
        packet(117);
        assertFalse(BotController.inTown);
        BotController.running = BotController.moveWait = true;
        packet(117);
        assertTrue(BotController.inTown);
        assertFalse(BotController.moveWait);
    }

    @Test
    public void repliesEndTheirWaits() throws Exception {
        AutoBot.waitingSummon = true;
        packet(13);
        assertFalse(AutoBot.waitingSummon);

        AutoBot.attacking = true;
        packet(-14);
        assertFalse(AutoBot.attacking);

        AutoBot.attacking = BotController.moveWait = true;
        packet(-24);
        assertFalse(AutoBot.attacking || BotController.moveWait);

        AutoBot.attacking = AutoBot.waitingSummon = true;
        // An empty -26 sets ignoreMobs and clears waitingSummon but leaves attacking set.
        packet(-26, "");
        assertTrue(AutoBot.ignoreMobs);
        assertFalse(AutoBot.waitingSummon);
        assertTrue(AutoBot.attacking);
    }

    @Test
    public void questRepliesCountOnlyWhileTheQuestRuns() throws Exception {
        // With the quest stopped, none of the replies changes its fields.
        packet(96);
        packet(98);
        packet(38, (short) 25, "<m1>7<m2>");
        assertFalse(BotController.questAccepted || BotController.rewardReady);
        assertEquals(0, BotController.questProgress);

        BotController.running = true;
        packet(96);
        packet(98);
        assertTrue(BotController.questAccepted && BotController.rewardReady);
        packet(38, (short) 25, "<m1>7<m2>");
        assertEquals(7, BotController.questProgress);
        // A non-number, a short of 24 and a missing "<m1>" each leave the progress at 7.
        packet(38, (short) 25, "<m1>x<m2>");
        packet(38, (short) 24, "<m1>9<m2>");
        packet(38, (short) 25, "7<m2>");
        assertEquals(7, BotController.questProgress);
    }

    @Test
    public void theQuestEndMarkerStopsThroughTheNameCheck() throws Exception {
        BotController.running = true;
        try {
            // "<m0>" makes the handler stop the quest, which throws at the name check and leaves
            // running true.
            packet(38, (short) 25, "<m0>");
            fail("the stop passed the name check");
        } catch (RuntimeException expected) {
        }
        assertTrue(BotController.running);
    }
}
