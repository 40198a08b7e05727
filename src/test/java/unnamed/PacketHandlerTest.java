/*
 * Feeds PacketHandler.handlePacket opcodes with hand-built payloads and checks the static flags
 * and tables of AutoBot, MissionBot and ActionSender that it changes. The tests treat -11 as a
 * death, -4 as a kill, -26 as a refusal carrying text, 13, -14 and -24 as replies, 117 as a map
 * entry, and 96, 98 and 38 as quest replies. Every test starts from the base class's reset, so a
 * recorded position is the player's 100,200 with key 5 (the map id) and zone 3.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;

/** PacketHandler.handlePacket, which sets what AutoBot and MissionBot wait on. */
public class PacketHandlerTest extends UnnamedTestBase {

    /**
     * Builds an opcode-38 payload: a big-endian two-byte NPC id, then the text in modified UTF-8
     * behind its two-byte length, as DataOutputStream writes them.
     */
    private static byte[] quest(int npc, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(npc);
        out.writeUTF(text);
        return bytes.toByteArray();
    }

    /**
     * A payload holding only one length-prefixed string, used for opcode -26.
     */
    private static byte[] utf(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(text);
        return bytes.toByteArray();
    }

    @Test
    public void deathRecordsThePositionOnceUnderAutoNextMap() {
        AutoBot.autoNextMap = true;
        // Both target collections are filled so the test can show that a death empties them.
        PacketHandler.pendingItems.put(new Byte((byte) 1), new MapObject((byte) 1, 0, 0, 0));
        AutoBot.pendingTargets.addElement(new MapObject((byte) 2, 0, 0, 0));

        PacketHandler.handlePacket((byte) -11, new byte[0]);

        // Key 5 is the map id from the base reset; the stored point carries the player's x 100, y
        // 200 and zone 3.
        MapPoint saved = (MapPoint) AutoBot.mapActions.get(new Short((short) 5));
        assertEquals(100, saved.x);
        assertEquals(200, saved.y);
        assertEquals(3, saved.zone);
        assertTrue(AutoBot.specialActive);
        assertTrue(AutoBot.reviveMode);
        assertTrue(PacketHandler.pendingItems.isEmpty());
        assertTrue(AutoBot.pendingTargets.isEmpty());

        // Moving the player to 500 and dying again leaves x at 100, so a second death does not
        // overwrite the recorded entry.
        Player.getInstance().x = 500;
        PacketHandler.handlePacket((byte) -11, new byte[0]);
        assertEquals(100, ((MapPoint) AutoBot.mapActions.get(new Short((short) 5))).x);
    }

    @Test
    public void deathOnATownMapOrWithoutAutoNextMapRecordsNothing() {
        // With autoNextMap off nothing is stored and reviveMode stays off.
        PacketHandler.handlePacket((byte) -11, new byte[0]);
        assertTrue(AutoBot.mapActions.isEmpty());
        assertFalse(AutoBot.reviveMode);

        AutoBot.autoNextMap = true;
        // On map 10 no point goes into either table, yet reviveMode is still set and the mission
        // is still marked timed out.
        SkillInfo.mapId = 10;
        MissionBot.running = true;
        PacketHandler.handlePacket((byte) -11, new byte[0]);
        assertTrue(AutoBot.mapActions.isEmpty());
        assertTrue(MissionBot.pendingEntries.isEmpty());
        assertTrue(AutoBot.reviveMode);
        assertTrue(MissionBot.timedOut);
    }

    @Test
    public void deathDuringTheMissionReplacesItsEntryAndTimesItOut() {
        MissionBot.running = true;
        // The entry under key 9 is dropped: afterwards one entry remains, under the current map id
        // 5.
        MissionBot.pendingEntries.put(new Short((short) 9), new MapPoint(1, 1, 1));

        PacketHandler.handlePacket((byte) -11, new byte[0]);

        assertEquals(1, MissionBot.pendingEntries.size());
        MapPoint dest = (MapPoint) MissionBot.pendingEntries.get(new Short((short) 5));
        assertEquals(100, dest.x);
        assertEquals(3, dest.zone);
        assertTrue(MissionBot.timedOut);
        assertFalse(AutoBot.reviveMode);
    }

    @Test
    public void deathUnderAutoAttackRemembersTheTarget() {
        AutoBot.autoAttack = true;
        MapObject target = new MapObject((byte) 4, 0, 0, 0);
        // The target's kind 19, not its id 4, is what ends up in pendingTargetId.
        target.kind = 19;
        Player.getInstance().targetMonster = target;

        PacketHandler.handlePacket((byte) -11, new byte[0]);

        assertEquals(19, AutoBot.pendingTargetId);
        assertFalse(AutoBot.reviveMode);
    }

    @Test
    public void killMovesThePendingMonsterIntoPendingTargets() {
        MapObject monster = new MapObject((byte) 3, 0, 0, 0);
        PacketHandler.pendingItems.put(new Byte((byte) 3), monster);

        // Without autoAttack a kill of a pending id moves nothing.
        PacketHandler.handlePacket((byte) -4, new byte[] {3});
        assertTrue(AutoBot.pendingTargets.isEmpty());

        AutoBot.autoAttack = true;
        // An id not in pendingItems (9) and an empty payload both leave the list empty, and the
        // empty payload must not throw.
        PacketHandler.handlePacket((byte) -4, new byte[] {9});
        PacketHandler.handlePacket((byte) -4, new byte[0]);
        assertTrue(AutoBot.pendingTargets.isEmpty());

        PacketHandler.handlePacket((byte) -4, new byte[] {3});
        // Two kills of id 3 give one entry, because the first moves the monster out of
        // pendingItems and the second finds nothing.
        PacketHandler.handlePacket((byte) -4, new byte[] {3});
        assertEquals(1, AutoBot.pendingTargets.size());
        assertSame(monster, AutoBot.pendingTargets.elementAt(0));
        assertTrue(PacketHandler.pendingItems.isEmpty());
    }

    @Test
    public void refusalReadsTheTimeLimitOnCharacterSelect() throws Exception {
        // timeoutMs is private, so reflection reads it; it holds milliseconds.
        Field timeout = AutoBot.class.getDeclaredField("timeoutMs");
        timeout.setAccessible(true);

        // While the world screen from the base reset is current, the text is ignored and the limit
        // stays 0.
        PacketHandler.handlePacket((byte) -26, utf("=30;"));
        assertEquals(0L, timeout.get(null));

        main.instance.currentScreen = new GameScreen();
        // On a GameScreen the digits between '=' and ';' are read as seconds: "=30;" gives 30 ×
        // 1000 = 30000.
        PacketHandler.handlePacket((byte) -26, utf("=30;"));
        assertEquals(30000L, timeout.get(null));
        // The non-numeric "=x;" sets 20000, and "30;" without '=' also ends at 20000.
        PacketHandler.handlePacket((byte) -26, utf("=x;"));
        assertEquals(20000L, timeout.get(null));
        PacketHandler.handlePacket((byte) -26, utf("30;"));
        assertEquals(20000L, timeout.get(null));

        // With autoEnabled off the text is not read: "=5;" would give 5000 but the value stays
        // 20000.
        AutoBot.autoEnabled = false;
        PacketHandler.handlePacket((byte) -26, utf("=5;"));
        assertEquals(20000L, timeout.get(null));
    }

    @Test
    public void refusalMarksThePickUpRefusedAndEndsTheBuyWait() {
        // With no attack wait pending, an empty refusal leaves ignoreMonsters off.
        PacketHandler.handlePacket((byte) -26, new byte[0]);
        assertFalse(AutoBot.ignoreMonsters);

        AutoBot.waitingForAttack = true;
        AutoBot.summonPending = true;
        // While waitingForAttack is set, a refusal sets ignoreMonsters and keeps that wait, but
        // still clears summonPending.
        PacketHandler.handlePacket((byte) -26, new byte[0]);
        assertTrue(AutoBot.ignoreMonsters);
        assertTrue(AutoBot.waitingForAttack);
        assertFalse(AutoBot.summonPending);
    }

    @Test
    public void repliesEndTheirWaits() {
        AutoBot.summonPending = true;
        // Opcode 13 ends the summon wait, -14 the attack wait, and -24 both the attack wait and
        // the mission's action wait while leaving ignoreMonsters off.
        PacketHandler.handlePacket((byte) 13, new byte[0]);
        assertFalse(AutoBot.summonPending);

        AutoBot.waitingForAttack = true;
        PacketHandler.handlePacket((byte) -14, new byte[0]);
        assertFalse(AutoBot.waitingForAttack);

        AutoBot.waitingForAttack = true;
        MissionBot.actionPending = true;
        PacketHandler.handlePacket((byte) -24, new byte[0]);
        assertFalse(AutoBot.waitingForAttack);
        assertFalse(MissionBot.actionPending);
        assertFalse(AutoBot.ignoreMonsters);
    }

    @Test
    public void mapEnteredAfterARequestOfTheNextMapFlow() {
        AutoBot.autoNextMap = true;
        AutoBot.specialActive = true;

        // A status message as the last request does not make a map entry set needRevive.
        NetworkSender.getInstance().sendStatus("hello");
        PacketHandler.handlePacket((byte) 117, new byte[0]);
        assertFalse(AutoBot.needRevive);

        // After an NPC menu request with ActionSender's wait begun, the map entry sets needRevive,
        // ends that wait and resets pendingOpcode to 0.
        NetworkSender.getInstance().npcMenu(5, 2, 0);
        ActionSender.beginWait();
        PacketHandler.handlePacket((byte) 117, new byte[0]);
        assertTrue(AutoBot.needRevive);
        assertFalse(ActionSender.waiting);
        assertEquals(0, PacketHandler.pendingOpcode);

        AutoBot.needRevive = false;
        AutoBot.specialActive = false;
        // With specialActive cleared, a map entry after changeMap leaves needRevive false.
        NetworkSender.getInstance().changeMap();
        PacketHandler.handlePacket((byte) 117, new byte[0]);
        assertFalse(AutoBot.needRevive);
    }

    @Test
    public void mapEnteredAfterAZoneChangeOrDuringTheMission() {
        // changeZone raises travelling until the next map entry clears it; outside the mission
        // inMission stays false.
        AttackSender.changeZone(4, 10, 20);
        assertTrue(AttackSender.travelling);
        PacketHandler.handlePacket((byte) 117, new byte[0]);
        assertFalse(AttackSender.travelling);
        assertFalse(MissionBot.inMission);

        // While the mission runs, a map entry marks it in progress and releases both its action
        // wait and ActionSender's wait.
        MissionBot.running = true;
        MissionBot.actionPending = true;
        ActionSender.beginWait();
        PacketHandler.handlePacket((byte) 117, new byte[0]);
        assertTrue(MissionBot.inMission);
        assertFalse(MissionBot.actionPending);
        assertFalse(ActionSender.waiting);
    }

    @Test
    public void questRepliesCountOnlyWhileTheMissionRuns() throws Exception {
        // With the mission stopped, opcodes 96, 98 and 38 change none of its flags or its
        // progress.
        PacketHandler.handlePacket((byte) 96, new byte[0]);
        PacketHandler.handlePacket((byte) 98, new byte[0]);
        PacketHandler.handlePacket((byte) 38, quest(25, "x:7/"));
        assertFalse(MissionBot.questAccepted || MissionBot.rewardReady);
        assertEquals(0, MissionBot.questProgress);

        MissionBot.running = true;
        PacketHandler.handlePacket((byte) 96, new byte[0]);
        assertTrue(MissionBot.questAccepted);
        PacketHandler.handlePacket((byte) 98, new byte[0]);
        assertTrue(MissionBot.rewardReady);
        // From NPC 25 the digits between ':' and '/' become the progress: "x:7/" gives 7.
        PacketHandler.handlePacket((byte) 38, quest(25, "x:7/"));
        assertEquals(7, MissionBot.questProgress);
        // Another NPC (24), non-digits, a missing '/' or a missing ':' each leave the progress at
        // 7.
        PacketHandler.handlePacket((byte) 38, quest(24, "x:9/"));
        PacketHandler.handlePacket((byte) 38, quest(25, "x:n/"));
        PacketHandler.handlePacket((byte) 38, quest(25, "x:9"));
        PacketHandler.handlePacket((byte) 38, quest(25, "9/"));
        assertEquals(7, MissionBot.questProgress);
    }

    @Test
    public void questEndTextStopsTheMissionThroughTheOwnerCheck() throws Exception {
        MissionBot.running = true;
        try {
            // The first entry of GameUtil.messages ends the mission; ending it goes through the
            // owner check, which throws, so running stays true.
            PacketHandler.handlePacket((byte) 38, quest(25, GameUtil.messages[0]));
            fail("the owner check lets nobody stop the mission");
        } catch (RuntimeException expected) {
        }
        assertTrue(MissionBot.running);
    }
}
