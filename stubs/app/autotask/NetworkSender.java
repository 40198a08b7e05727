package app.autotask;

import java.util.Vector;

/**
 * Stand-in for the game client's network sender, not the client's code. Each request is printed
 * and its opcode kept in PacketHandler.lastOpcode, which the 117 branch reads: 29 for the NPC
 * request, -17 for the cancel (map change) and -9 for halt, the requests after which the bot
 * waits for actionPending; 28 for the zone change (AttackSender); 0 for the others.
 */
public final class NetworkSender {
    private static final NetworkSender sender = new NetworkSender();

    public static NetworkSender instance() {
        return sender;
    }

    static void send(String line, int opcode) {
        PacketHandler.lastOpcode = (byte) opcode;
        System.out.println("send " + line);
    }

    public void sendChat(String text) {
        send("chat: " + text, 0);
    }

    public void sendMove(String user, String pass, String server) {
        send("move " + user + " " + pass + " " + server, 0);
    }

    public void sendPortal(String name) {
        send("portal " + name, 0);
    }

    public void halt() {
        send("halt", -9);
    }

    public void sendRequest(int npc, int menu, int option) {
        send("npc " + npc + " " + menu + " " + option, 29);
    }

    public void sendQuest(int npc, int menu, int option) {
        sendRequest(npc, menu, option);
    }

    public void sendCancel() {
        send("cancel", -17);
    }

    public void sendSummon(int npc, int group, int count) {
        send("summon " + npc + " " + group + " " + count, 0);
    }

    public void attackMob(int id) {
        send("pickup " + id, 0);
    }

    public void sendAttack(int id) {
        attackMob(id);
    }

    public void sendTargets(ObjectList objects, ObjectList players, int mode) {
        StringBuffer sb = new StringBuffer("targets " + mode + ":");
        for (int i = 0; i < objects.size(); i++) {
            sb.append(" object ").append(((MapObject) objects.elementAt(i)).id);
        }
        for (int i = 0; i < players.size(); i++) {
            sb.append(" player ").append(((Player) players.elementAt(i)).savedLocation);
        }
        send(sb.toString(), 0);
    }

    public void stop() {
        send("stop", 0);
    }

    public void moveTo(int x, int y) {
        send("move to " + x + " " + y, 0);
    }
}
