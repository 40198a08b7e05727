/*
 * Tests AutoBot's four menu setters, the level band set by resetCombatState, and the start checks
 * of AutoBot and BotController. Each setter flips its flag, turns off the settings that conflict
 * with it and announces the change with a chat line, and a running quest makes the setters refuse
 * or stop the quest. Fixture.reset gives every test a fresh hero and captured output, which the
 * asserts read through Fixture.printed.
 */
package app.bot;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The four menu toggles, the bot's start and the daily quest's start. */
public class TogglesTest {
    private Hero hero;

    @Before
    public void setUp() {
        hero = Fixture.reset();
    }

    @After
    public void tearDown() {
        Fixture.restore();
    }

    @Test
    public void autoAttackOnAndOff() {
        // Switching auto attack on turns auto slaughter off and empties targetList; the chat line
        // ends in <text 12> when on and <text 13> when off.
        AutoBot.autoSlaughter = true;
        AutoBot.targetList.addElement(Fixture.monster(3, 0, 0));
        AutoBot.setAutoAttack(true);
        assertTrue(AutoBot.autoAttack);
        assertFalse(AutoBot.autoSlaughter);
        assertTrue(AutoBot.targetList.isEmpty());
        assertTrue(Fixture.printed().contains("send chat: <prefix><text 18><text 12>"));

        AutoBot.setAutoAttack(false);
        assertFalse(AutoBot.autoAttack);
        assertTrue(Fixture.printed().contains("send chat: <prefix><text 18><text 13>"));
    }

    @Test
    public void onSwitchesAreRefusedWhileTheDailyQuestRuns() {
        // While the quest runs, each of the three setters refuses, sends nothing and shows one
        // dialog.
        BotController.running = true;
        AutoBot.setAutoAttack(true);
        AutoBot.setAutoSlaughter(true);
        AutoBot.setFarPickup(true);
        assertFalse(AutoBot.autoAttack || AutoBot.autoSlaughter || AutoBot.farPickup);
        assertFalse(Hero.pickupAll);
        String out = Fixture.printed();
        assertFalse(out.contains("send "));
        // Three "dialog: " markers split the text into four pieces, so length - 1 counts them.
        assertEquals(3, out.split("dialog: ").length - 1);
    }

    @Test
    public void combatResetSetsTheLevelBand() {
        // Level band table: 9 gives 1, 10 to 19 give 10, 20 and 30 their own value, 40 to 49 give
        // 40, and 50 and above give 50.
        int[] levels = { 9, 10, 19, 20, 30, 40, 49, 50, 99 };
        int[] tiers = { 1, 10, 10, 20, 30, 40, 40, 50, 50 };
        for (int i = 0; i < levels.length; i++) {
            hero.level = levels[i];
            // The entry is added again each round so every call is checked for clearing
            // pendingByIndex.
            PacketHandler.pendingByIndex.put(new Byte((byte) 1), Fixture.monster(1, 0, 0));
            AutoBot.resetCombatState();
            assertEquals("level " + levels[i], tiers[i], Hero.tier);
            assertTrue(PacketHandler.pendingByIndex.isEmpty());
        }
    }

    @Test
    public void autoSlaughterSavesTheStartAndTurnsAutoAttackOff() throws Exception {
        AutoBot.autoAttack = true;
        MoveAssist.active = true;
        MapInfo.currentMap = 7;
        // The saved start is {x, y, map} = {100, 200, 7}, and the switch also ends MoveAssist and
        // auto attack.
        AutoBot.setAutoSlaughter(true);
        assertTrue(AutoBot.autoSlaughter);
        assertFalse(AutoBot.autoAttack);
        assertFalse(MoveAssist.active);
        int[] start = (int[]) Fixture.privateField(AutoBot.class, "savedPosition");
        assertArrayEquals(new int[] { 100, 200, 7 }, start);
        assertTrue(Fixture.printed().contains("send chat: <prefix>auto tàn sát<text 12>"));

        AutoBot.setAutoSlaughter(false);
        assertFalse(AutoBot.autoSlaughter);
        assertTrue(Fixture.printed().contains("send chat: <prefix>auto tàn sát<text 13>"));
    }

    @Test
    public void autoRespawnOffEmptiesBothSavedPointTables() {
        // Turning it on stamps lastTimeMark with a positive time.
        AutoBot.setAutoRespawn(true);
        assertTrue(AutoBot.autoRespawn);
        assertTrue(AutoBot.lastTimeMark > 0);
        assertTrue(Fixture.printed().contains("send chat: <prefix>auto next map<text 12>"));

        AutoBot.skillMap.put(new Short((short) 5), new SkillSpot(1, 2, 0));
        AutoBot.respawnMap.put(new Short((short) 5), new SkillSpot(3, 4, 1));
        AutoBot.respawnMode = AutoBot.respawnPending = AutoBot.respawnFailed = AutoBot.autoNextMap = true;
        // Turning it off empties both point tables and clears the four respawn and next-map flags.
        AutoBot.setAutoRespawn(false);
        assertFalse(AutoBot.autoRespawn);
        assertTrue(AutoBot.skillMap.isEmpty());
        assertTrue(AutoBot.respawnMap.isEmpty());
        assertFalse(AutoBot.respawnMode || AutoBot.respawnPending || AutoBot.respawnFailed || AutoBot.autoNextMap);
        assertTrue(Fixture.printed().contains("send chat: <prefix>auto next map<text 13>"));
    }

    @Test
    public void autoRespawnWhileTheQuestRunsStopsItThroughTheNameCheck() {
        // With the quest running, turning it on tries to stop the quest, which throws at the name
        // check before anything is sent.
        BotController.running = true;
        try {
            AutoBot.setAutoRespawn(true);
            fail("the quest's stop passed the name check");
        } catch (RuntimeException expected) {
        }
        assertTrue(BotController.running);
        assertFalse(Fixture.printed().contains("send "));
    }

    @Test
    public void farPickupOnAndOff() {
        // Far pickup on sets pickupAll and clears the three group flags and ignoreMobs; off clears
        // ignoreMobs again.
        AutoBot.ignoreMobs = true;
        Hero.includeGroup16 = Hero.includeGroup19 = Hero.includeGroup27 = true;
        AutoBot.setFarPickup(true);
        assertTrue(AutoBot.farPickup);
        assertFalse(AutoBot.ignoreMobs);
        assertTrue(Hero.pickupAll);
        assertFalse(Hero.includeGroup16 || Hero.includeGroup19 || Hero.includeGroup27);
        assertTrue(Fixture.printed().contains("send chat: <prefix><text 11><text 12>"));

        AutoBot.ignoreMobs = true;
        AutoBot.setFarPickup(false);
        assertFalse(AutoBot.farPickup);
        assertFalse(AutoBot.ignoreMobs);
        assertTrue(Fixture.printed().contains("send chat: <prefix><text 11><text 13>"));
    }

    @Test
    public void theBotRefusesAtTheKeyCheck() throws Exception {
        // The exception thrown on the started thread reaches the default uncaught handler, which
        // stores it here.
        final Throwable[] died = new Throwable[1];
        AutoBot bot = new AutoBot();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                died[0] = e;
            }
        });
        try {
            bot.start();
            long until = System.currentTimeMillis() + 2000;
            while (died[0] == null && System.currentTimeMillis() < until) Thread.sleep(10);
        } finally {
            // The earlier handler is put back even if the wait fails, so other tests keep their
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(died[0] instanceof RuntimeException);
        try {
            // Calling run directly throws on this thread, and running stays false with nothing
            // printed.
            bot.run();
            fail("run() passed the key check");
        } catch (RuntimeException expected) {
        }
        assertFalse(AutoBot.running);
        assertEquals("", Fixture.printed());
    }

    @Test
    public void theDailyQuestRefusesAtTheNameCheckToStartAndToStop() {
        try {
            // BotController throws at the name check both on start and on stop, and running keeps
            // its earlier value each time.
            new BotController(true).start();
            fail("start passed the name check");
        } catch (RuntimeException expected) {
        }
        assertFalse(BotController.running);
        BotController.running = true;
        try {
            new BotController(false).start();
            fail("stop passed the name check");
        } catch (RuntimeException expected) {
        }
        assertTrue(BotController.running);
        assertEquals("", Fixture.printed());
    }
}
