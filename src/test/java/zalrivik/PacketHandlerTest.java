/*
 * Sends opcodes to PacketHandler.onMessage with payloads built by message and checks what changes
 * in AttackManager, TaskRunner and Combat. The tests treat -11 as a death, -4 as a hit, -26 as
 * config text, -14, 13 and -24 as replies, 117 as a map entry and 96, 98 and 38 as quest replies.
 * Fixture's reset puts the player at 100,200 on map 5, which is the key and position any recorded
 * point carries.
 */
package zalrivik;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;
import zalrivik.task.NetMessageD;
import zalrivik.task.PacketHandler;
import zalrivik.task.TaskRunner;

public class PacketHandlerTest extends Fixture {

    /**
     * Each Byte becomes one byte, each Short two big-endian bytes, and anything else is cast to
     * String and written behind a two-byte length, so another type throws ClassCastException.
     */
    private static void message(int opcode, Object... items) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object item : items) {
            if (item instanceof Byte)
                out.writeByte((Byte) item);
            else if (item instanceof Short)
                out.writeShort((Short) item);
            else
                out.writeUTF((String) item);
        }
        PacketHandler.onMessage((byte) opcode, bytes.toByteArray());
    }

    @Test
    public void deathRecordsThePositionInPendingMovesUnderAutoRespawn() throws Exception {
        AttackManager.autoNextMap = true;
        // previousMap 3 becomes the stored point's mapId, while the key is the current map, 5.
        MapState.previousMap = 3;
        AttackManager.targetList.addElement(new Entity());
        PacketHandler.pendingItems.put(new Byte((byte) 1), new Entity());
        message(-11);
        PendingAction point = (PendingAction) AttackManager.pendingMoves.get(new Short((short) 5));
        assertEquals(100, point.x);
        assertEquals(200, point.y);
        assertEquals(3, point.mapId);
        assertTrue(AttackManager.reviveOnMapChange);
        assertTrue(AttackManager.respawning);
        assertTrue(AttackManager.targetList.isEmpty());
        assertTrue(PacketHandler.pendingItems.isEmpty());

        // Armed: a second death keeps the first point
        Player.current().x = 999;
        message(-11);
        assertEquals(100, ((PendingAction) AttackManager.pendingMoves.get(new Short((short) 5))).x);
    }

    @Test
    public void deathOnASchoolMapRecordsNothing() throws Exception {
        AttackManager.autoNextMap = true;
        TaskRunner.running = true;
        // On map 27 no point is stored and reviveOnMapChange stays false, yet respawning and
        // cancelled are still set.
        MapState.currentMap = 27;
        message(-11);
        assertTrue(AttackManager.pendingMoves.isEmpty());
        assertFalse(AttackManager.reviveOnMapChange);
        assertTrue(TaskRunner.pendingTargets.isEmpty());
        assertTrue(AttackManager.respawning);
        assertTrue(TaskRunner.cancelled);
    }

    @Test
    public void deathDuringTheQuestSavesItsPointAndKeepsTheTarget() throws Exception {
        // While the quest runs the point goes to TaskRunner.pendingTargets instead of
        // pendingMoves, and with autoAttack on the target's id 9 is kept in targetId.
        TaskRunner.running = true;
        AttackManager.autoAttack = true;
        Player.current().targetEntity = monster(9, 120, 200);
        message(-11);
        PendingAction point = (PendingAction) TaskRunner.pendingTargets.get(new Short((short) 5));
        assertEquals(100, point.x);
        assertTrue(TaskRunner.cancelled);
        assertEquals(9, AttackManager.targetId);
        assertTrue(AttackManager.pendingMoves.isEmpty());
        assertFalse(AttackManager.respawning);
    }

    @Test
    public void hitMovesThePendingMonsterIntoTheTargetList() throws Exception {
        Entity first = Player.current().targetEntity = monster(7, 120, 200);
        monster(8, 150, 200);
        // gatherTargets records monsters 7 and 8 in pendingItems; the hit on 7 with no attack mode
        // leaves it there, so the later hit can still move it.
        AttackManager.gatherTargets();
        message(-4, (byte) 7);
        assertTrue(AttackManager.targetList.isEmpty()); // no attack mode on
        AttackManager.autoMassacre = true;
        // With autoMassacre on, id 6 is not pending and moves nothing; the next hit on 7 moves
        // only that monster and leaves 8 pending.
        message(-4, (byte) 6);
        assertTrue(AttackManager.targetList.isEmpty());
        message(-4, (byte) 7);
        assertEquals(1, AttackManager.targetList.size());
        assertSame(first, AttackManager.targetList.elementAt(0));
        assertFalse(PacketHandler.pendingItems.containsKey(new Byte((byte) 7)));
        assertTrue(PacketHandler.pendingItems.containsKey(new Byte((byte) 8)));
    }

    @Test
    public void configOnTheCharacterScreenSetsTheReconnectDelay() throws Exception {
        // The number between the two markers is read as seconds: 30 gives 30000 ms once the screen
        // is a TownState.
        String m0 = zalrivik.Clock.markers[0], m1 = zalrivik.Clock.markers[1];
        message(-26, m0 + "30" + m1 + "rest");
        assertEquals(0L, hidden("cooldownMs")); // world screen: ignored
        // A TownState scene lets the config text be read.
        main.session.scene = new TownState();
        message(-26, m0 + "30" + m1 + "rest");
        assertEquals(30000L, hidden("cooldownMs"));
        // "soon" is not a number and sets 20000; a text with the first marker after "plain" and no
        // closing marker also ends at 20000.
        message(-26, m0 + "soon" + m1);
        assertEquals(20000L, hidden("cooldownMs"));
        message(-26, "plain" + m0 + "45");
        assertEquals(20000L, hidden("cooldownMs"));
        // With botEnabled off the 45 is not read and the delay stays 20000.
        AttackManager.botEnabled = false;
        message(-26, m0 + "45" + m1);
        assertEquals(20000L, hidden("cooldownMs"));
    }

    @Test
    public void configEndsTheSummonWaitAndMarksAStrictPickup() throws Exception {
        // Config text clears waitingForSummon either way, but sets strictTargeting only while
        // attacking.
        AttackManager.waitingForSummon = true;
        message(-26, "x");
        assertFalse(AttackManager.waitingForSummon);
        assertFalse(AttackManager.strictTargeting);
        AttackManager.attacking = true;
        message(-26, "x");
        assertTrue(AttackManager.strictTargeting);
    }

    @Test
    public void mapEnteredAfterARevivalRequestLetsTheNextStepGo() throws Exception {
        AttackManager.autoNextMap = true;
        // A death under autoNextMap is recorded first; after sendStop the map entry sets
        // retryPending and resets lastOpcode to 0.
        message(-11);
        PacketSender.instance().sendStop();
        message(117);
        assertTrue(AttackManager.retryPending);
        assertEquals(0, PacketHandler.lastOpcode);

        // A skill use or a cancel as the last request also sets retryPending, while a chat message
        // as the last request does not.
        for (Runnable request : new Runnable[] {
                () -> PacketSender.instance().sendSkillUse(5, 2, 0), () -> PacketSender.instance().sendCancel()}) {
            AttackManager.retryPending = false;
            request.run();
            message(117);
            assertTrue(AttackManager.retryPending);
        }

        AttackManager.retryPending = false;
        PacketSender.instance().sendChat("hi");
        message(117);
        assertFalse(AttackManager.retryPending);
    }

    @Test
    public void mapEnteredAfterAZoneChangeEndsItsWait() throws Exception {
        // castAt raises awaitingReply and the map entry clears it, leaving retryPending false
        // since no death came first.
        Combat.castAt(4, 300, 200);
        assertTrue(Combat.awaitingReply);
        message(117);
        assertFalse(Combat.awaitingReply);
        assertFalse(AttackManager.retryPending);
    }

    @Test
    public void mapEnteredDuringTheQuestReleasesItsWaits() throws Exception {
        // Outside the quest inTask stays false.
        message(117);
        assertFalse(TaskRunner.inTask);
        TaskRunner.running = true;
        TaskRunner.skillPending = true;
        message(117);
        assertTrue(TaskRunner.inTask);
        assertFalse(TaskRunner.skillPending);
    }

    @Test
    public void repliesEndTheirWaits() throws Exception {
        // -14 ends only the attack, 13 only the summon wait, and -24 both the attack and the
        // quest's skill wait.
        AttackManager.waitingForSummon = true;
        AttackManager.attacking = true;
        message(-14);
        assertFalse(AttackManager.attacking);
        assertTrue(AttackManager.waitingForSummon);
        message(13);
        assertFalse(AttackManager.waitingForSummon);

        AttackManager.attacking = true;
        TaskRunner.skillPending = true;
        message(-24);
        assertFalse(AttackManager.attacking);
        assertFalse(TaskRunner.skillPending);
    }

    @Test
    public void questRepliesCountOnlyWhileTheQuestRuns() throws Exception {
        message(96);
        message(98);
        assertFalse(TaskRunner.questAccepted || TaskRunner.rewardClaimed);
        TaskRunner.running = true;
        message(96);
        assertTrue(TaskRunner.questAccepted);
        message(98);
        assertTrue(TaskRunner.rewardClaimed);
    }

    @Test
    public void questNpcMessageGivesTheTaskNumber() throws Exception {
        // Text from NPC 25 gives its number between tok[1] and tok[2]: "a", tok[1], "7", tok[2]
        // sets 7.
        String[] tok = NetMessageD.messageTokens;
        TaskRunner.running = true;
        message(38, (short) 25, "a" + tok[1] + "7" + tok[2]);
        assertEquals(7, TaskRunner.taskProgress);
        // A non-number, NPC 24 or a missing leading token each leave the count at 7.
        message(38, (short) 25, "a" + tok[1] + "x" + tok[2]);
        assertEquals(7, TaskRunner.taskProgress);
        message(38, (short) 24, "a" + tok[1] + "9" + tok[2]);
        message(38, (short) 25, "9" + tok[2]);
        assertEquals(7, TaskRunner.taskProgress);
    }

    @Test
    public void questNpcStopMessageStopsTheQuestThroughTheAccountCheck() throws Exception {
        TaskRunner.running = true;
        try {
            // tok[0] as the whole text stops the quest; the stop goes through TaskRunner's account
            // check, which throws, so running stays true.
            message(38, (short) 25, NetMessageD.messageTokens[0]);
            fail("the stop must refuse at the account check");
        } catch (RuntimeException expected) {
        }
        assertTrue(TaskRunner.running);
    }
}
