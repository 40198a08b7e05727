/*
 * Checks that the bot thread and the daily quest both throw at their gate checks, leave their
 * static running flags as they were and print nothing. The bot is tried twice: once on its own
 * thread, where the exception can only be caught through the default uncaught-exception handler,
 * and once by calling run directly on the test thread.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The bot loop and the daily quest refuse at their checks: no stand-in holds a licence. */
public class LicenceTest extends UnnamedTestBase {

    @Test
    public void theBotRefusesAtTheKeyCheck() throws Exception {
        // A one-element array lets the handler lambda store the exception, since a lambda may only
        // capture effectively final locals.
        final Throwable[] caught = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> caught[0] = e);
        try {
            new AutoBot().start();
            // Polls at most 100 times at 10 ms, about one second, and stops early once the handler
            // has recorded something.
            for (int i = 0; i < 100 && caught[0] == null; i++) {
                Thread.sleep(10);
            }
        } finally {
            // Restored in finally so later tests do not inherit the recording handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(caught[0] instanceof RuntimeException);
        assertFalse(AutoBot.running);

        try {
            new AutoBot().run();
            fail("run() must refuse");
        } catch (RuntimeException expected) {
        }
        assertFalse(AutoBot.running);
        assertEquals("", printed());
    }

    @Test
    public void theQuestRefusesAtTheOwnerCheck() {
        try {
            new MissionBot(true).start();
            fail("start() must refuse to start");
        } catch (RuntimeException expected) {
        }
        assertFalse(MissionBot.running);

        // Presetting the flag shows that a stop request, with false, also throws without clearing
        // it.
        MissionBot.running = true;
        try {
            new MissionBot(false).start();
            fail("start() must refuse to stop");
        } catch (RuntimeException expected) {
        }
        assertTrue(MissionBot.running);
        assertEquals("", printed());
    }
}
