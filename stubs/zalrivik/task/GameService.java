// Stand-in for the game client's network sender as the task package reaches it, not the client's code.
package zalrivik.task;

import zalrivik.PacketSender;

public class GameService {
    public static PacketSender get() {
        return PacketSender.instance();
    }
}
