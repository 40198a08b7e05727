/*
 * Checks that AttackManager.run and TaskRunner.start, both when starting with true and stopping
 * with false, throw at their checks, leave running and autoAttack as they were and print nothing.
 */
package zalrivik;

import static org.junit.Assert.*;

import org.junit.Test;
import zalrivik.task.TaskRunner;

public class LicenceTest extends Fixture {

    @Test
    public void botRefusesAtTheSignatureCheck() {
        AttackManager bot = new AttackManager();
        try {
            bot.run();
            fail("run() must refuse");
        } catch (RuntimeException expected) {
        }
        assertFalse(AttackManager.running);
        assertEquals("", printed());
    }

    @Test
    public void dailyQuestStartAndStopRefuseAtTheAccountCheck() {
        AttackManager.autoAttack = true;
        try {
            new TaskRunner(true).start();
            fail("start() must refuse");
        } catch (RuntimeException expected) {
        }
        assertFalse(TaskRunner.running);
        assertTrue(AttackManager.autoAttack);

        // Set first so the stop path is taken; the throw leaves it true.
        TaskRunner.running = true;
        try {
            new TaskRunner(false).start();
            fail("the stop must refuse too");
        } catch (RuntimeException expected) {
        }
        assertTrue(TaskRunner.running);
        assertEquals("", printed());
    }
}
