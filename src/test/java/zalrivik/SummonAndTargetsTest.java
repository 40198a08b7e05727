/*
 * Checks AttackManager's summon request (useSummonSkill) and target gathering (gatherTargets) by
 * the lines they print, read back through printed(). Before each test a background thread plays
 * the server. While AttackManager.waitingForSummon is set, it hands PacketHandler a type 13
 * message with an empty body every 5 ms, so a summon waiting for that reply can finish. After each
 * test the thread is stopped and joined.
 */
package zalrivik;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import zalrivik.task.PacketHandler;
import zalrivik.task.TaskRunner;

public class SummonAndTargetsTest extends Fixture {
    /**
     * Volatile so the server thread's loop sees the false that stopServer writes on the test
     * thread; without it the loop might never end and join would hang.
     */
    private volatile boolean serverUp;
    private Thread server;

    // The server's reply to a buy request (13), as the client's reader hands it on
    @Before
    public void startServer() {
        // Set before start because the previous test's stopServer left it false, and the loop
        // would otherwise exit at once.
        serverUp = true;
        server = new Thread(() -> {
            while (serverUp) {
                // Replies only while a summon waits, so tests that never summon get no stray type
                // 13 message.
                if (AttackManager.waitingForSummon)
                    PacketHandler.onMessage((byte) 13, new byte[0]);
                Clock.sleep(5);
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws InterruptedException {
        serverUp = false;
        // Waits for the loop to end, so no reply meant for this test reaches the next test's
        // state.
        server.join();
    }

    /**
     * Gives each of the first `used` slots of the current player an item and leaves the other
     * slots as they are; `used` must not exceed the slots array length.
     */
    private void fillSlots(int used) {
        for (int i = 0; i < used; i++) {
            Player.current().slots[i] = new Player.Slot();
            Player.current().slots[i].item = new Player.Item();
        }
    }

    @Test
    public void summonAsksTheNpcForTheLevelBandsItems() {
        MapState.currentMap = 1;
        GroundItem shop = npc(4, 300, 210);
        long start = System.currentTimeMillis();
        AttackManager.useSummonSkill(25);
        // The summon must come back within 3 s, which it can only do once the reply thread has
        // answered.
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertSame(shop, Player.current().pickupTarget);
        assertEquals(300, Player.current().x);
        // On map 1 a level 25 summon asks for tier 2 with a count of 10, and it has moved the
        // player to the NPC's x.
        assertTrue(printed().contains("send buy 9 2 10"));
        assertFalse(AttackManager.waitingForSummon);
    }

    @Test
    public void summonTierAndCountRules() {
        MapState.currentMap = 10;
        npc(4, 100, 200);
        // Each row is {level, expected tier, slots already used}. Levels 5, 15, 45 and 60 give
        // tiers 0, 1, 4 and 7 with 10 items. Level 25 with 15 or 19 of 20 slots used gives counts
        // 5 and 1, the number of free slots when fewer than 10 are free.
        int[][] cases = {{5, 0, 0}, {15, 1, 0}, {45, 4, 0}, {60, 7, 0}, {25, 2, 15}, {25, 2, 19}};
        for (int[] c : cases) {
            // A fresh 20-slot array for each case, so items from the previous case's fillSlots are
            // not counted.
            Player.current().slots = new Player.Slot[20];
            fillSlots(c[2]);
            AttackManager.useSummonSkill(c[0]);
        }
        String[] lines = printed().trim().split("\n");
        assertArrayEquals(new String[] {"send buy 9 0 10", "send buy 9 1 10", "send buy 9 4 10", "send buy 9 7 10",
                "send buy 9 2 5", "send buy 9 2 1"}, lines);

        // With a quest running, the same level 25 summon with 5 free slots asks for 4, one fewer
        // than the free slots.
        TaskRunner.running = true;
        Player.current().slots = new Player.Slot[20];
        fillSlots(15);
        AttackManager.useSummonSkill(25);
        assertTrue(printed().trim().endsWith("send buy 9 2 4"));
    }

    @Test
    public void summonAsksNothingWhenItCannotOrNeedNot() {
        npc(4, 100, 200);
        // The map here is still the fixture's, and the summon prints nothing.
        AttackManager.useSummonSkill(25); // not a school map
        MapState.currentMap = 1;
        fillSlots(20);
        AttackManager.useSummonSkill(25); // no free slot
        Player.current().slots = new Player.Slot[20];
        fillSlots(1);
        // An item with id 955 in a slot makes the level 25 summon ask for nothing.
        Player.current().slots[0].item.itemId = 955;
        AttackManager.useSummonSkill(25); // already held
        // With summonEnabled off, even a level 5 summon with 19 free slots prints nothing.
        AttackManager.summonEnabled = false;
        AttackManager.useSummonSkill(5);
        assertEquals("", printed());
    }

    @Test
    public void gatherTargetsSendsOneRequestForTheTargetsInRange() {
        // Monster 8 at (290, 240) is kept. Monster 9 at x 310 and monster 10 at y 260 lie just
        // past it and are dropped, as is monster 11 of kind 1. Player 50 at x 150 is kept and
        // player 51 at x 90 is dropped.
        Entity target = Player.current().targetEntity = monster(7, 200, 200);
        monster(8, 290, 240);
        monster(9, 310, 200).kind = 2;   // too far in x
        monster(10, 200, 260);           // too far in y
        monster(11, 210, 200).kind = 1;  // not a target
        Player near = new Player();
        near.id = 50;
        near.role = 3;
        near.x = 150;
        near.y = 210;
        WorldState.players.addElement(near);
        Player behind = new Player();
        behind.id = 51;
        behind.role = 3;
        behind.x = 90;
        behind.y = 200;
        WorldState.players.addElement(behind);
        AttackManager.gatherTargets();
        // Mode 1 goes with a monster target, and the target is listed first.
        assertEquals("send attack 1 mobs 7 8 players 50\n", printed());
        // pendingItems is keyed by mob id as a Byte and holds each monster sent, here only 7 and
        // 8; players are not put in it.
        assertSame(target, PacketHandler.pendingItems.get(new Byte((byte) 7)));
        assertEquals(2, PacketHandler.pendingItems.size());
    }

    @Test
    public void gatherTargetsStopsAtMaxTargetsAndFollowsAPlayerTarget() {
        // A limit of 2 leaves monster 9 out, although it lies only 10 past monster 8.
        Player.current().stats.maxTargets = 2;
        Player.current().targetEntity = monster(7, 200, 200);
        monster(8, 210, 200);
        monster(9, 220, 200);
        AttackManager.gatherTargets();
        assertTrue(printed().contains("send attack 1 mobs 7 8 players\n"));

        Player.current().targetEntity = null;
        Player foe = new Player();
        foe.id = 60;
        foe.x = 150;
        foe.y = 200;
        Player.current().targetPlayer = foe;
        // With only a player target the mode is 2, and the foe and monster 7 fill the two places.
        AttackManager.gatherTargets();
        assertTrue(printed().endsWith("send attack 2 mobs 7 players 60\n"));

        Player.current().targetPlayer = null;
        AttackManager.gatherTargets();
        // With no target at all nothing is sent, so the count of sent lines stays at 2.
        assertEquals(2, printed().split("send ").length - 1);

        Player.current().targetEntity = monster(12, 200, 200);
        Player.current().targetEntity.kind = 1;
        Player.current().targetPlayer = foe;
        // A monster target of kind 1 is passed over in favour of the player target, giving the
        // same line as before.
        AttackManager.gatherTargets();
        assertTrue(printed().endsWith("send attack 2 mobs 7 players 60\n"));
    }
}
