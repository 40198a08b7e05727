// Stand-in for the game client's network sender, not the client's code: it prints each request
// and keeps its opcode in PacketHandler.lastOpcode, as the client does.
package app.bot;

public final class PacketSender {
    /** Opcodes the packet handler tests on 117: revive, NPC menu, map exit. */
    public static final byte REVIVE = -17;
    public static final byte NPC = -9;
    public static final byte EXIT = 29;
    /** The requests the handler never tests are kept as 0. */
    public static final byte OTHER = 0;
    private static final PacketSender instance = new PacketSender();

    public static PacketSender getInstance() {
        return instance;
    }

    private void send(byte opcode, String line) {
        PacketHandler.lastOpcode = opcode;
        System.out.println("send " + line);
    }

    public void sendChat(String text) {
        send(OTHER, "chat: " + text);
    }

    /** Logs in with the saved account. */
    public void sendMove(String user, String password, String server) {
        send(OTHER, "login " + user + " " + server);
    }

    /** Selects the character. */
    public void sendTalk(String name) {
        send(OTHER, "select " + name);
    }

    public void sendRevive() {
        send(REVIVE, "revive");
    }

    public void cancel() {
        sendRevive();
    }

    public void sendNpcAction(int npc, int menu, int option) {
        send(NPC, "npc " + npc + " " + menu + " " + option);
    }

    public void sendQuest(int npc, int menu, int option) {
        sendNpcAction(npc, menu, option);
    }

    /** Goes through the map exit at the saved point. */
    public void sendCancel() {
        send(EXIT, "exit");
    }

    /** Picks up the ground item with this id. */
    public void sendAttack(int id) {
        send(OTHER, "pickup " + id);
    }

    public void sendAttackTarget(int id) {
        sendAttack(id);
    }

    /** Buys count items of the group from the shop. */
    public void sendSummon(int shop, int group, int count) {
        send(OTHER, "buy " + shop + " " + group + " " + count);
    }

    public void sendAttackTargets(ObjectList monsters, ObjectList players, int mode) {
        StringBuffer line = new StringBuffer("targets ").append(mode).append(": monsters");
        for (int i = 0; i < monsters.size(); i++) {
            line.append(' ').append(((MapObject) monsters.elementAt(i)).id);
        }
        line.append(", players");
        for (int i = 0; i < players.size(); i++) {
            line.append(' ').append(((Hero) players.elementAt(i)).id);
        }
        send(OTHER, line.toString());
    }

    public void sendMove(int x, int y) {
        send(OTHER, "move " + x + " " + y);
    }
}
