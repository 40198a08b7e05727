package app.autotask;

import java.util.Random;

/**
 * Stand-in for the game client's random numbers, not the client's code.
 */
public final class RandomUtil {
    private static final Random random = new Random();

    /** A number from 0 to bound, both included. */
    public static int next(int bound) {
        return random.nextInt(bound + 1);
    }
}
