/*
 * Tests two AutoBot jobs: useLevelSkill, which buys the level band's items from a shop ground
 * item, and sendAttackTargets, which gathers the combat target and nearby monsters and enemy
 * heroes into one request. Fixture.reset gives every test a hero at (100, 200), level 25, on map 5
 * with 20 empty slots, and the text the sender classes print is what the tests compare.
 * useLevelSkill blocks until its reply arrives, so buy runs it on a second thread and feeds it
 * opcode 13.
 */
package app.bot;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The bot's buy-for-level job (useLevelSkill) and its multi-target request (sendAttackTargets). */
public class AutoBotJobsTest {
    /**
     * The current Hero installed by Fixture.reset, which each test then adjusts.
     */
    private Hero hero;

    @Before
    public void setUp() {
        hero = Fixture.reset();
    }

    @After
    public void tearDown() {
        Fixture.restore();
    }

    /** Runs useLevelSkill as the bot does; the shop's reply (opcode 13) ends its wait. */
    private static String buy(final int level) throws Exception {
        // useLevelSkill waits for the shop's reply, so it runs on its own thread while this thread
        // sends that reply.
        Thread t = new Thread() {
            public void run() {
                AutoBot.useLevelSkill(level);
            }
        };
        t.start();
        // Polls every 5 ms for up to 2 s until waitingSummon is set or the thread ends, so opcode
        // 13 is not sent before the wait begins.
        long until = System.currentTimeMillis() + 2000;
        while (!AutoBot.waitingSummon && t.isAlive() && System.currentTimeMillis() < until) Thread.sleep(5);
        // Opcode 13 with an empty payload clears waitingSummon, which releases the buying thread.
        PacketHandler.onPacket((byte) 13, new byte[0]);
        t.join(2000);
        // If the thread is still alive after the 2 s join, the wait was never released and the
        // test fails.
        assertFalse("useLevelSkill still waits", t.isAlive());
        return Fixture.printed();
    }

    @Test
    public void buysTheLevelBandsItemsFromTheShopOnATownMap() throws Exception {
        // On map 1 the hero walks to the shop at (300, 200) before buying and keeps it as
        // pickupTarget.
        MapInfo.currentMap = 1;
        GroundItem quest = new GroundItem(25, 120, 200);
        GroundItem shop = new GroundItem(4, 300, 200);
        GameWorld.groundItems.addElement(quest);
        GameWorld.groundItems.addElement(shop);
        String out = buy(25);
        assertTrue(out.contains("move to 300 200"));
        assertTrue(out.contains("send buy 9 2 10"));
        assertSame(shop, hero.pickupTarget);
        assertFalse(AutoBot.waitingSummon);
    }

    @Test
    public void buysAsManyAsTheEmptySlotsAndOneLessDuringTheQuest() throws Exception {
        MapInfo.currentMap = 10;
        GameWorld.groundItems.addElement(new GroundItem(4, 110, 200));
        // Four slots with one filled leave 3 empty, so at level 5 the bot buys 3, with no move
        // because the shop stands at (110, 200).
        hero.skillSlots = new Hero.Slot[4];
        hero.skillSlots[0] = new Hero.Slot(new ItemInfo(100, 0));
        String out = buy(5);
        assertTrue(out.contains("send buy 9 0 3"));
        assertFalse(out.contains("move to"));
        BotController.running = true;
        // At level 55 with the quest running, the count is one less than the 3 empty slots, giving
        // 2.
        assertTrue(buy(55).contains("send buy 9 7 2"));
    }

    @Test
    public void buysNothingWhenItCannotOrNeedNot() {
        GameWorld.groundItems.addElement(new GroundItem(4, 110, 200));
        // Each call stops before sending: on map 5, with item 955 in slot 3 on map 1, with no
        // empty slot, and with summonEnabled off.
        AutoBot.useLevelSkill(25);
        MapInfo.currentMap = 1;
        hero.skillSlots[3] = new Hero.Slot(new ItemInfo(955, 0));
        AutoBot.useLevelSkill(25);
        hero.skillSlots = new Hero.Slot[] { new Hero.Slot(new ItemInfo(1, 0)) };
        AutoBot.useLevelSkill(45);
        hero.skillSlots = new Hero.Slot[3];
        AutoBot.summonEnabled = false;
        AutoBot.useLevelSkill(45);
        assertFalse(Fixture.printed().contains("send "));
        assertFalse(AutoBot.waitingSummon);
    }

    @Test
    public void oneRequestForTheMonstersAndPlayersInRange() {
        // The combat target leads the request; monster 4 at y 250 is included and monster 7 at y
        // 251 is not, so the reach on y ends between 50 and 51 from the hero's 200.
        MapObject focus = Fixture.monster(3, 110, 200);
        hero.combatTarget = focus;
        Fixture.monster(4, 210, 250);
        Fixture.monster(5, 211, 200).state = 2;
        Fixture.monster(6, 120, 200).state = 0;
        Fixture.monster(7, 110, 251);
        // A hero with faction 3 is listed as a player target, while one with the default faction
        // is left out.
        Hero enemy = new Hero();
        enemy.id = 40;
        enemy.faction = 3;
        enemy.x = 130;
        enemy.y = 200;
        Hero friend = new Hero();
        friend.id = 41;
        friend.x = 130;
        friend.y = 200;
        GameWorld.heroes.addElement(enemy);
        GameWorld.heroes.addElement(friend);
        AutoBot.sendAttackTargets();
        assertEquals("send targets 1: monsters 3 4, players 40\n", Fixture.printed());
        // Only the two monsters sent are kept in pendingByIndex, each under its id as a byte.
        assertEquals(2, PacketHandler.pendingByIndex.size());
        assertSame(focus, PacketHandler.pendingByIndex.get(new Byte((byte) 3)));
    }

    @Test
    public void theRequestKeepsToTheTargetCap() {
        hero.combatTarget = Fixture.monster(3, 110, 200);
        Fixture.monster(4, 111, 200);
        Fixture.monster(5, 112, 200);
        // maxTargets of 2 cuts the list to monsters 3 and 4.
        hero.combatConfig.maxTargets = 2;
        AutoBot.sendAttackTargets();
        assertEquals("send targets 1: monsters 3 4, players\n", Fixture.printed());
    }

    @Test
    public void aPlayerTargetLeadsTheRequestAndNoTargetSendsNothing() {
        hero.combatTarget = Fixture.monster(7, 120, 200);
        // A combat target whose state is 1, with no one else near, sends nothing.
        hero.combatTarget.state = 1;
        AutoBot.sendAttackTargets();
        assertEquals("", Fixture.printed());

        Hero foe = new Hero();
        foe.id = 50;
        foe.x = 130;
        foe.y = 200;
        // A hero as attackTarget turns the request into type 2 with that player; monster 8 at x
        // 140 joins, and monster 9 at x 90 does not.
        hero.attackTarget = foe;
        Fixture.monster(8, 140, 200);
        Fixture.monster(9, 90, 200);
        AutoBot.sendAttackTargets();
        assertEquals("send targets 2: monsters 8, players 50\n", Fixture.printed());
        assertTrue(PacketHandler.pendingByIndex.containsKey(new Byte((byte) 8)));
    }
}
