// Stand-in for the game client's network sender, not the client's code. Each request is printed
// and its opcode kept in PacketHandler.lastOpcode, as the client does. The packet handler tests
// -17, -9 and 29 (revive, map exit, NPC menu) and 28 (zone change); the other numbers are the
// stand-in's own.
package zalrivik;

import java.util.Vector;
import zalrivik.task.PacketHandler;

public class PacketSender {
    private static final PacketSender instance = new PacketSender();

    public static PacketSender instance() {
        return instance;
    }

    private void send(int opcode, String text) {
        PacketHandler.lastOpcode = (byte) opcode;
        System.out.println("send " + text);
    }

    public void sendChat(String text) {
        send(1, "chat: " + text);
    }

    public void sendAttack(int uid) {
        send(2, "pickup " + uid);
    }

    public void sendTarget(int uid) {
        sendAttack(uid);
    }

    public void sendTargets(Vector mobs, Vector players, int mode) {
        StringBuffer sb = new StringBuffer("attack " + mode + " mobs");
        for (int i = 0; i < mobs.size(); i++)
            sb.append(' ').append(((Entity) mobs.elementAt(i)).id);
        sb.append(" players");
        for (int i = 0; i < players.size(); i++)
            sb.append(' ').append(((Player) players.elementAt(i)).id);
        send(3, sb.toString());
    }

    public void sendSkillUse(int npc, int menu, int option) {
        send(29, "npc " + npc + " " + menu + " " + option);
    }

    public void sendNpcAction(int npc, int menu, int option) {
        sendSkillUse(npc, menu, option);
    }

    public void sendRequest(int kind, int tier, int count) {
        send(4, "buy " + kind + " " + tier + " " + count);
    }

    public void sendStop() {
        send(-17, "revive");
    }

    public void stop() {
        sendStop();
    }

    public void sendCancel() {
        send(-9, "map exit");
    }

    public void sendZone(int zone) {
        send(28, "zone " + zone);
    }

    public void sendTarget(String name) {
        send(5, "select " + name);
    }

    public void sendMapMove(String map, String point, int coord) {
        send(6, "login " + map + " " + point + " " + coord);
    }

    public void sendMove(int x, int y) {
        send(7, "move " + x + " " + y);
    }
}
