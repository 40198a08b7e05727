package unnamed;

import java.util.Random;

/**
 * Stand-in for the game client's random numbers, not the client's code.
 */
public class RandomUtil {
    private static Random random = new Random();

    /** 0..n, both ends included: the callers pass size - 1 and use the result as an index. */
    public static int nextInt(int n) {
        return random.nextInt(n + 1);
    }
}
