package unnamed;

/**
 * Stand-in for the game client's network sender, not the client's code. It prints each request and
 * keeps the opcode of the last one in PacketHandler.pendingOpcode, which the 117 branch reads:
 * revive -17, NPC request -9, map exit 29 (the next-map flow waits on the 117 that follows them);
 * AttackSender's zone change is 28. The other requests have numbers of this stand-in's own that
 * no branch tests.
 */
public class NetworkSender {
    public static final byte REVIVE = -17, NPC = -9, CHANGE_MAP = 29;
    public static final byte CHAT = 1, LOGIN = 2, SELECT = 3, BUY = 4, PICKUP = 5, ATTACK = 6, MOVE = 7;

    private static NetworkSender instance = new NetworkSender();

    public static NetworkSender getInstance() {
        return instance;
    }

    private void send(byte opcode, String line) {
        PacketHandler.pendingOpcode = opcode;
        System.out.println("send " + line);
    }

    public void sendStatus(String text) {
        send(CHAT, "chat: " + text);
    }

    public void sendChat(String text) {
        sendStatus(text);
    }

    /** Logs in; the client is then connected, on the character select screen. */
    public void login(String user, String password, String server) {
        send(LOGIN, "login " + user + " " + server);
        GameClient.getInstance().connected = true;
        main.instance.currentScreen = new GameScreen();
    }

    /** Picks the character; the client then enters the world. */
    public void selectCharacter(String name) {
        send(SELECT, "select " + name);
        main.instance.currentScreen = GameWorld.getInstance();
    }

    public void revive() {
        send(REVIVE, "revive");
    }

    public void sendCancel() {
        revive();
    }

    public void npcMenu(int npc, int menu, int option) {
        send(NPC, "npc " + npc + " " + menu + " " + option);
    }

    public void sendQuest(int npc, int menu, int option) {
        npcMenu(npc, menu, option);
    }

    public void changeMap() {
        send(CHANGE_MAP, "change map");
    }

    public void buyItem(int shop, int group, int count) {
        send(BUY, "buy " + shop + " " + group + " " + count);
    }

    public void pickItem(int id) {
        send(PICKUP, "pickup " + id);
    }

    public void sendAttack(int id) {
        pickItem(id);
    }

    /** One multi-target attack: mode 1 on a monster target, 2 on a player target. */
    public void attack(ObjectList monsters, ObjectList players, int mode) {
        StringBuffer line = new StringBuffer("attack " + mode + " monsters");
        for (int i = 0; i < monsters.size(); i++) {
            line.append(' ').append(((MapObject) monsters.elementAt(i)).id);
        }
        line.append(" players");
        for (int i = 0; i < players.size(); i++) {
            line.append(' ').append(((Player) players.elementAt(i)).name);
        }
        send(ATTACK, line.toString());
    }

    public void sendMoveTo(int x, int y) {
        send(MOVE, "move " + x + " " + y);
    }
}
