// Stand-in for the game client's message constants and clock, not the client's code.
// No licence here: the expected account name stays empty and nothing sets it.
package zalrivik.task;

import zalrivik.Clock;

public class NetMessageD {
    public static String accountName = "";
    // The client's message texts: the stand-in's own placeholders and separator
    public static String[] messageTokens = {"<text stop>", "#", "<text tail>"};

    public static long now() {
        return Clock.now();
    }

    public static void sleep(long ms) {
        Clock.sleep(ms);
    }
}
