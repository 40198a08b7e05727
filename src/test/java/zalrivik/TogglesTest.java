/*
 * Checks AttackManager's on/off switches for auto attack, auto massacre, auto respawn and far
 * pickup. For each it checks which other flags and tables the switch clears, which notice and chat
 * lines it prints, and how it is refused while TaskRunner.running is set. A switch's chat line is
 * the tag and its label, followed by <text 12> when turned on or <text 13> when turned off.
 */
package zalrivik;

import static org.junit.Assert.*;

import org.junit.Test;
import zalrivik.task.PacketHandler;
import zalrivik.task.TaskRunner;

public class TogglesTest extends Fixture {

    @Test
    public void autoAttackOnAndOff() {
        // Set beforehand so the test can see that turning auto attack on clears massacre, the
        // target list and pendingItems.
        AttackManager.autoMassacre = true;
        AttackManager.targetList.addElement(new Entity());
        PacketHandler.pendingItems.put(new Byte((byte) 3), new Entity());
        AttackManager.setAutoAttack(true);
        assertTrue(AttackManager.autoAttack);
        assertFalse(AttackManager.autoMassacre);
        assertTrue(AttackManager.targetList.isEmpty());
        assertTrue(PacketHandler.pendingItems.isEmpty());
        // Turning auto attack on also asks for the player's state to be rebuilt.
        assertTrue(Player.rebuildState);
        assertTrue(printed().contains("notice: Đã bật tự đánh"));
        assertTrue(printed().contains("send chat: <tag><text 18><text 12>"));

        AttackManager.setAutoAttack(false);
        assertFalse(AttackManager.autoAttack);
        assertTrue(printed().contains("send chat: <tag><text 18><text 13>"));
    }

    @Test
    public void autoAttackMassacreAndFarPickupRefusedWhileQuestRuns() {
        // With a quest running, every switch below is refused.
        TaskRunner.running = true;
        AttackManager.setAutoAttack(true);
        AttackManager.setAutoMassacre(true);
        // Set directly, yet the refused setFarPickup still clears it.
        AttackManager.strictTargeting = true;
        AttackManager.setFarPickup(true);
        assertFalse(AttackManager.autoAttack);
        assertFalse(AttackManager.autoMassacre);
        assertFalse(AttackManager.autoPickup);
        assertFalse(Player.farPickupMode);
        assertFalse(AttackManager.strictTargeting);
        // A refused switch sends no chat line.
        assertFalse(printed().contains("send "));
        // Three dialogs, one per refused setter. The -1 limit keeps trailing empty parts, so a
        // dialog at the very end of the output still counts: "aD".split("D", -1) gives 2 parts,
        // while split without the limit gives 1.
        assertEquals(3, printed().split("dialog: Auto nhiệm vụ hàng ngày đang chạy", -1).length - 1);
    }

    @Test
    public void levelBandFollowsTheLevel() {
        // Rows are {level, band}. The cases fit the level rounded down to a multiple of ten, with
        // 1 below level 10: 29 gives 20 and 9 gives 1.
        int[][] cases = {{9, 1}, {10, 10}, {29, 20}, {30, 30}, {49, 40}, {50, 50}};
        for (int[] c : cases) {
            Player.current().level = c[0];
            // resetAutoState recomputes Player.levelBand from the current level.
            AttackManager.resetAutoState();
            // The message names the level that failed.
            assertEquals("level " + c[0], c[1], Player.levelBand);
        }
    }

    @Test
    public void autoMassacreSavesStartAndTurnsAutoAttackOff() throws Exception {
        // All three are set first to show that turning massacre on turns each of them off.
        AttackManager.autoAttack = true;
        Combat.active = true;
        Combat.awaitingReply = true;
        MapState.currentMap = 42;
        AttackManager.setAutoMassacre(true);
        assertTrue(AttackManager.autoMassacre);
        assertFalse(AttackManager.autoAttack);
        assertFalse(Combat.active);
        assertFalse(Combat.awaitingReply);
        // The saved start is {x, y, map}: the fixture's player position (100, 200) and the map 42
        // set above.
        assertArrayEquals(new int[] {100, 200, 42}, (int[]) hidden("savedPosition"));
        assertTrue(printed().contains("notice: Bật Auto Pro"));
        assertTrue(printed().contains("send chat: <tag>auto tàn sát<text 12>"));

        AttackManager.setAutoMassacre(false);
        assertFalse(AttackManager.autoMassacre);
        assertTrue(printed().contains("notice: Tắt Auto Pro"));
        assertTrue(printed().contains("send chat: <tag>auto tàn sát<text 13>"));
    }

    @Test
    public void autoRespawnOnAndOffEmptiesBothTables() {
        // Taken before the call so mapStartTime can be checked as stamped during it.
        long before = System.currentTimeMillis();
        AttackManager.setAutoRespawn(true);
        assertTrue(AttackManager.autoNextMap);
        assertTrue(AttackManager.mapStartTime >= before);
        assertTrue(printed().contains("send chat: <tag>auto next map<text 12>"));

        AttackManager.mapActions.put(new Short((short) 5), new PendingAction(1, 2, 3));
        AttackManager.pendingMoves.put(new Short((short) 5), new PendingAction(1, 2, 3));
        // All four flags and both tables are filled so that turning respawn off can be seen to
        // clear each one.
        AttackManager.respawning = AttackManager.retryPending = AttackManager.respawnRetry = true;
        AttackManager.reviveOnMapChange = true;
        AttackManager.setAutoRespawn(false);
        assertFalse(AttackManager.autoNextMap);
        assertTrue(AttackManager.mapActions.isEmpty());
        assertTrue(AttackManager.pendingMoves.isEmpty());
        assertFalse(AttackManager.respawning || AttackManager.retryPending || AttackManager.respawnRetry
                || AttackManager.reviveOnMapChange);
        assertTrue(printed().contains("notice: Auto hồi sinh đã tắt"));
        assertTrue(printed().contains("send chat: <tag>auto next map<text 13>"));
    }

    @Test
    public void autoRespawnWhileQuestRunsStopsItThroughTheAccountCheck() throws Exception {
        // With a quest running, turning auto respawn on must end in a RuntimeException.
        TaskRunner.running = true;
        try {
            AttackManager.setAutoRespawn(true);
            fail("the quest's stop must refuse at the account check");
        } catch (RuntimeException expected) {
        }
        // autoNextMap and waitingNpcMap are set before the exception and stay set. The quest keeps
        // running, and nothing containing "qua nvhn" is printed.
        assertTrue(AttackManager.autoNextMap);
        assertEquals(Boolean.TRUE, hidden("waitingNpcMap"));
        assertTrue(TaskRunner.running);
        assertFalse(printed().contains("qua nvhn"));
    }

    @Test
    public void farPickupOnAndOff() {
        // Turning far pickup on switches off the three attack filters and strictTargeting.
        Player.attackBosses = Player.attackElites = Player.attackAll = true;
        AttackManager.strictTargeting = true;
        AttackManager.setFarPickup(true);
        assertTrue(AttackManager.autoPickup);
        assertTrue(Player.farPickupMode);
        assertFalse(Player.attackBosses || Player.attackElites || Player.attackAll);
        assertFalse(AttackManager.strictTargeting);
        assertTrue(printed().contains("send chat: <tag><text 11><text 12>"));

        // Turning it off clears autoPickup and prints the notice; farPickupMode is not checked
        // after this call.
        AttackManager.setFarPickup(false);
        assertFalse(AttackManager.autoPickup);
        assertTrue(printed().contains("notice: Không nhặt xa"));
        assertTrue(printed().contains("send chat: <tag><text 11><text 13>"));
    }
}
