/*
 * Before each test, sends System.out into a buffer, rebuilds the player singleton at level 30 on
 * 100,200 with map 5 and zone 3, empties the world lists and calls cinitclone on AutoBot,
 * MissionBot and PacketHandler to reset their statics; afterwards the console is put back. Tests
 * read the buffer through printed().
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;

/** Resets the package's static state and the client's stand-ins, and captures what they print. */
public abstract class UnnamedTestBase {
    /**
     * Taken when the test instance is built, before any redirect, so restoreConsole puts the real
     * console back.
     */
    private final PrintStream console = System.out;
    private ByteArrayOutputStream printed;

    @Before
    public void resetState() {
        printed = new ByteArrayOutputStream();
        // Autoflush is on so printed() sees every println at once.
        System.setOut(new PrintStream(printed, true));

        Player.instance = new Player();
        Player.instance.name = "Hero";
        Player.instance.level = 30;
        Player.instance.x = 100;
        Player.instance.y = 200;
        Player.pickDefault = Player.pickLevel1 = Player.pickLevel2 = Player.pickLevel3 = false;
        SkillInfo.mapId = 5;
        SkillInfo.zoneId = 3;
        GameWorld.monsters.removeAllElements();
        GameWorld.groundItems.removeAllElements();
        GameWorld.players.removeAllElements();
        GameWorld.npcs.removeAllElements();
        // The world screen is current by default; the refusal test swaps in a GameScreen to make
        // the text count.
        main.instance.currentScreen = GameWorld.getInstance();
        GameUtil2.instance = new GameUtil2();
        GameUtil2.username = null;
        GameScene.savedUsername = "player1";
        AttackSender.autoRoute = false;
        AttackSender.travelling = false;
        ActionSender.waiting = false;

        AutoBot.cinitclone();
        MissionBot.cinitclone();
        PacketHandler.cinitclone();
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /** What the stand-ins printed so far. */
    protected String printed() {
        return printed.toString();
    }
}
