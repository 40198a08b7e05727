// Stand-in for the game client's random helper, not the client's code.
package app.bot;

import java.util.Random;

public final class RandomUtil {
    private static final Random random = new Random();

    /** A number from 0 to n, both included, as the callers index with size - 1. */
    public static int nextInt(int n) {
        return random.nextInt(n + 1);
    }

    public static int next(int n) {
        return nextInt(n);
    }
}
