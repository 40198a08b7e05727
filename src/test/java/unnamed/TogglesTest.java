/*
 * Drives AutoBot's four menu setters and checks the flags they flip, the state they reset and the
 * chat line each prints. The printed line joins a prefix, a label and a closing index, 12 when a
 * mode turns on and 13 when it turns off. While the mission runs, the auto-attack, auto-kill and
 * item setters leave their flags off and print an alert instead of a chat line, whereas the
 * next-map setter tries to stop the mission.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** The four menu toggles of AutoBot. */
public class TogglesTest extends UnnamedTestBase {

    @Test
    public void autoAttackOnAndOff() {
        AutoBot.setAutoAttack(true);
        assertTrue(AutoBot.autoAttack);
        assertTrue(printed().contains("send chat: <prefix><text 18><text 12>"));

        AutoBot.setAutoAttack(false);
        assertFalse(AutoBot.autoAttack);
        assertTrue(printed().contains("send chat: <prefix><text 18><text 13>"));
    }

    @Test
    public void autoAttackTurnsAutoKillOffAndResetsTheTargets() {
        AutoBot.autoKill = true;
        AutoBot.ignoreMonsters = true;
        AutoBot.pendingTargets.addElement(new MapObject((byte) 1, 0, 0, 0));
        PacketHandler.pendingItems.put(new Byte((byte) 1), new MapObject((byte) 1, 0, 0, 0));
        // Level 25 yields a levelBracket of 20.
        Player.getInstance().level = 25;

        AutoBot.setAutoAttack(true);

        assertFalse(AutoBot.autoKill);
        assertFalse(AutoBot.ignoreMonsters);
        assertTrue(AutoBot.pendingTargets.isEmpty());
        assertTrue(PacketHandler.pendingItems.isEmpty());
        // Turning auto attack on also clears autoKill, ignoreMonsters and both target collections.
        assertEquals(20, Player.levelBracket);
    }

    @Test
    public void togglesAreRefusedWhileTheMissionRuns() {
        MissionBot.running = true;

        AutoBot.setAutoAttack(true);
        AutoBot.setAutoKill(true);
        AutoBot.setCollectItems(true);

        assertFalse(AutoBot.autoAttack);
        assertFalse(AutoBot.autoKill);
        assertFalse(AutoBot.collectItems);
        assertFalse(Player.pickDefault);
        assertFalse(printed().contains("send chat"));
        assertTrue(printed().contains("alert: Auto nhiệm vụ hàng ngày đang chạy"));
        assertTrue(MissionBot.running);
    }

    @Test
    public void autoKillSavesTheStartAndTurnsAutoAttackOff() throws Exception {
        // Auto attack and autoRoute are set so the test can show that auto kill turns both off.
        AutoBot.autoAttack = true;
        AttackSender.autoRoute = true;
        SkillInfo.mapId = 7;

        AutoBot.setAutoKill(true);

        assertTrue(AutoBot.autoKill);
        assertFalse(AutoBot.autoAttack);
        assertFalse(AttackSender.autoRoute);
        // savedPosition is private and read through reflection; it holds x, y and map id, here
        // 100, 200 and 7.
        Field saved = AutoBot.class.getDeclaredField("savedPosition");
        saved.setAccessible(true);
        assertArrayEquals(new int[] {100, 200, 7}, (int[]) saved.get(null));
        assertTrue(printed().contains("send chat: <prefix>auto tàn sát<text 12>"));

        AutoBot.setAutoKill(false);
        assertFalse(AutoBot.autoKill);
        assertTrue(printed().contains("send chat: <prefix>auto tàn sát<text 13>"));
    }

    @Test
    public void autoNextMapOffEmptiesBothTables() {
        AutoBot.setAutoNextMap(true);
        assertTrue(AutoBot.autoNextMap);
        // Turning the mode on stamps mapStartTime with a positive time.
        assertTrue(AutoBot.mapStartTime > 0);
        assertTrue(printed().contains("send chat: <prefix>auto next map<text 12>"));

        // Both tables and all three revive flags are seeded so the off switch can be seen clearing
        // them.
        AutoBot.nextMapActions.put(new Short((short) 5), new MapPoint(1, 2, 0));
        AutoBot.mapActions.put(new Short((short) 5), new MapPoint(3, 4, 1));
        AutoBot.specialActive = true;
        AutoBot.reviveMode = true;
        AutoBot.needRevive = true;

        AutoBot.setAutoNextMap(false);

        assertFalse(AutoBot.autoNextMap);
        assertTrue(AutoBot.nextMapActions.isEmpty());
        assertTrue(AutoBot.mapActions.isEmpty());
        assertFalse(AutoBot.specialActive || AutoBot.reviveMode || AutoBot.needRevive);
        assertTrue(printed().contains("send chat: <prefix>auto next map<text 13>"));
    }

    @Test
    public void autoNextMapWhileTheMissionRunsStopsItThroughTheOwnerCheck() {
        // Turning next-map on while the mission runs tries to stop it; the stop throws at the
        // owner check, so running stays true and the text checked below is never printed.
        MissionBot.running = true;
        try {
            AutoBot.setAutoNextMap(true);
            fail("the mission's owner check lets nobody stop it");
        } catch (RuntimeException expected) {
        }
        assertTrue(MissionBot.running);
        assertFalse(printed().contains("qua nvhn"));
    }

    @Test
    public void collectItemsOnAndOff() {
        // Turning collection on clears ignoreMonsters and picks the default mode over the three
        // level modes; turning it off clears ignoreMonsters again.
        AutoBot.ignoreMonsters = true;
        Player.pickLevel2 = true;

        AutoBot.setCollectItems(true);
        assertTrue(AutoBot.collectItems);
        assertFalse(AutoBot.ignoreMonsters);
        assertTrue(Player.pickDefault);
        assertFalse(Player.pickLevel1 || Player.pickLevel2 || Player.pickLevel3);
        assertTrue(printed().contains("send chat: <prefix><text 11><text 12>"));

        AutoBot.ignoreMonsters = true;
        AutoBot.setCollectItems(false);
        assertFalse(AutoBot.collectItems);
        assertFalse(AutoBot.ignoreMonsters);
        assertTrue(printed().contains("send chat: <prefix><text 11><text 13>"));
    }
}
