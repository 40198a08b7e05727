/*
 * Tests AutoBot.useSummonSkill, which walks the player to an NPC, targets it and prints a buy
 * request whose group and count depend on level and free slots, and AutoBot.collectTargets, which
 * prints one attack request naming the current target and those around it. A background thread
 * answers in place of a server: whenever summonPending is set it feeds opcode 13 to PacketHandler,
 * which clears the flag so the buy wait ends. The two NPCs placed on map 10 give the walk its
 * destination.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** AutoBot.useSummonSkill (buying the level band's items) and AutoBot.collectTargets. */
public class SummonAndTargetsTest extends UnnamedTestBase {
    /**
     * Volatile so the shop thread's loop sees the false written by closeShop.
     */
    private volatile boolean serving;
    private Thread shop;

    /** Answers every buy request with opcode 13, as the server does. */
    @Before
    public void openShop() {
        serving = true;
        // Polls every 5 ms until serving goes false; closeShop joins the thread so no reply
        // reaches the next test.
        shop = new Thread(() -> {
            while (serving) {
                if (AutoBot.summonPending) {
                    PacketHandler.handlePacket((byte) 13, new byte[0]);
                }
                GameUtil.sleep(5);
            }
        });
        shop.start();
        SkillInfo.mapId = 10;
        // NPC templates 5 at 0,0 and 4 at 400,200; the tests expect the walk to end at template 4.
        GameWorld.npcs.addElement(new MobEntry(5, 0, 0));
        GameWorld.npcs.addElement(new MobEntry(4, 400, 200));
    }

    @After
    public void closeShop() throws InterruptedException {
        serving = false;
        shop.join();
    }

    @Test
    public void summonBuysTheLevelBandsItemsAtTheShop() {
        AutoBot.useSummonSkill(25);

        // Level 25 gives "send buy 9 2 10", group 2 and count 10, after the player moves from x
        // 100 to the NPC's 400.
        assertEquals(400, Player.getInstance().x);
        assertEquals(4, Player.getInstance().targetNpc.template.id);
        assertTrue(printed().contains("send buy 9 2 10\n"));
        assertFalse(AutoBot.summonPending);
    }

    @Test
    public void summonPicksGroupAndCountByLevelAndFreeSlots() {
        // Level to group as checked: 5→0, 15→1, 35→3, 45→4, 60→7, and 25→2 from the test above;
        // the count stays 10 with the 20-slot bag.
        int[] levels = {5, 15, 35, 45, 60};
        int[] groups = {0, 1, 3, 4, 7};
        for (int i = 0; i < levels.length; i++) {
            AutoBot.useSummonSkill(levels[i]);
            assertTrue(printed().contains("send buy 9 " + groups[i] + " 10\n"));
        }

        // An empty 4-slot bag lowers the count from 10 to 4, and with the mission running it drops
        // one more, to 3.
        Player.getInstance().inventory = new Player.Item[4];
        AutoBot.useSummonSkill(25);
        assertTrue(printed().contains("send buy 9 2 4\n"));
        MissionBot.running = true;
        AutoBot.useSummonSkill(25);
        assertTrue(printed().contains("send buy 9 2 3\n"));
    }

    @Test
    public void summonBuysNothingWhenNotNeededOrNotInTown() {
        // A bag holding template 955, a full one-slot bag, map 11 and summonEnabled off are each
        // tried, and none of them prints a buy.
        Player.Item[] bag = new Player.Item[3];
        bag[0] = new Player.Item(new ItemTemplate(955, 0));
        Player.getInstance().inventory = bag;
        AutoBot.useSummonSkill(25);

        Player.getInstance().inventory = new Player.Item[] {new Player.Item(new ItemTemplate(1, 0))};
        AutoBot.useSummonSkill(25);

        Player.getInstance().inventory = new Player.Item[20];
        SkillInfo.mapId = 11;
        AutoBot.useSummonSkill(25);

        SkillInfo.mapId = 10;
        AutoBot.summonEnabled = false;
        AutoBot.useSummonSkill(25);

        assertFalse(printed().contains("send buy"));
    }

    @Test
    public void targetsOneRequestForTheMonstersAroundTheTarget() {
        // Around target 1 at 150,200 only monster 2 (90 across, 40 down) is added; 3 (110 across),
        // 4 (60 down) and 5 (state 1) are left out.
        MapObject target = new MapObject((byte) 1, 0, 150, 200);
        Player.getInstance().targetMonster = target;
        GameWorld.monsters.addElement(target);
        GameWorld.monsters.addElement(new MapObject((byte) 2, 0, 240, 240));
        GameWorld.monsters.addElement(new MapObject((byte) 3, 0, 260, 200));
        GameWorld.monsters.addElement(new MapObject((byte) 4, 0, 150, 260));
        MapObject dead = new MapObject((byte) 5, 0, 150, 200);
        dead.state = 1;
        GameWorld.monsters.addElement(dead);

        AutoBot.collectTargets();

        assertTrue(printed().contains("send attack 1 monsters 1 2 players\n"));
        // The target and monster 2 are recorded in pendingItems by id, which the kill replies
        // later look up.
        assertEquals(2, PacketHandler.pendingItems.size());
        assertSame(target, PacketHandler.pendingItems.get(new Byte((byte) 1)));
    }

    @Test
    public void targetsStopAtTheSkillsMaximum() {
        // A maximum of 2 keeps target 1 and the first other monster, 2, and drops 3, 4 and 5
        // although they share its spot.
        Player.getInstance().skill.maxTargets = 2;
        Player.getInstance().targetMonster = new MapObject((byte) 1, 0, 150, 200);
        for (int i = 2; i < 6; i++) {
            GameWorld.monsters.addElement(new MapObject((byte) i, 0, 150, 200));
        }

        AutoBot.collectTargets();

        assertTrue(printed().contains("send attack 1 monsters 1 2 players\n"));
    }

    @Test
    public void targetsAroundAPlayerTargetTakeEnemiesOnTheFacingSide() {
        // The monster target has state 1, so the request is built around the player target "a":
        // "b" 90 to the left is left out, "c" 20 to the right and monster 7 at 160,210 are taken.
        Player.getInstance().pkType = 3;
        Player enemy = new Player();
        enemy.name = "a";
        enemy.x = 150;
        enemy.y = 200;
        Player.getInstance().targetPlayer = enemy;
        Player.getInstance().targetMonster = new MapObject((byte) 9, 0, 150, 200);
        Player.getInstance().targetMonster.state = 1;
        Player behind = new Player();
        behind.name = "b";
        behind.x = 60;
        behind.y = 200;
        Player ahead = new Player();
        ahead.name = "c";
        ahead.x = 170;
        ahead.y = 200;
        GameWorld.players.addElement(behind);
        GameWorld.players.addElement(ahead);
        GameWorld.monsters.addElement(new MapObject((byte) 7, 0, 160, 210));

        AutoBot.collectTargets();

        assertTrue(printed().contains("send attack 2 monsters 7 players a c\n"));
    }

    @Test
    public void targetsWithoutATargetSendNothing() {
        // With no target at all nothing is sent, even with a monster on the map.
        GameWorld.monsters.addElement(new MapObject((byte) 2, 0, 150, 200));
        AutoBot.collectTargets();
        assertFalse(printed().contains("send attack"));
    }
}
