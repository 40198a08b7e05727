/*
 * Sets up one logged-in character, a map and the world screen as static state, then applies one
 * command per line of standard input to that state or hands it to AutoBot, AutoTask or
 * PacketHandler. main does the one-time setup, then loops: each nonblank line is split on
 * whitespace and passed to run, which dispatches on the first word. A parse error, a missing
 * argument or an exception from the called code is caught for that line and printed as "refused:
 * ...", so one bad line does not end the session. The loop stops on EOF or quit, and System.exit
 * then ends the process.
 */
package app.autotask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * The client's part for app.autotask: a logged-in character on a map in the world screen, then
 * one command a line from standard input until EOF or quit ("help" lists them).
 */
public final class Example {

    private static final String HELP = String.join("\n",
            "level N | pos X Y | map ID ZONE",
            "monster ID X Y [TEMPLATE]   (the first one becomes the player's target)",
            "item ID X Y [ITEMID]   |   npc TYPE X Y",
            "screen login|select|world",
            "set NAME VALUE   (an AutoBot public static setting)",
            "toggle SETTER on|off   (setAutoAttack, setAutoSlaughter, setAutoNextMap, setPickupFar)",
            "start | quest on|off",
            "packet OPCODE ITEM...   (b:N byte, s:N short, u:TEXT UTF)",
            "summon LEVEL | targets | help | quit");

    public static void main(String[] args) throws Exception {
        // Threads started by "start" and "quest" run outside the try in the loop, so their
        // failures are reported here in the same "refused:" form instead of as a stack trace.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("refused: " + e));
        // All setup writes into the instance that Player.current returns, and run fetches it
        // again, so setup and commands work on the same character.
        Player me = Player.current();
        me.savedLocation = "Hero";
        me.level = 25;
        me.hp = 100;
        me.maxHp = 100;
        me.x = 100;
        me.y = 200;
        me.attackStats.rangeX = 100;
        me.attackStats.rangeY = 50;
        me.attackStats.cooldown = 500;
        me.attackStats.maxTargets = 5;
        me.skillSlots = new Player.Slot[5];
        SkillInfo.mapId = 2;
        SkillInfo.mapGroup = 0;
        GameUtil2.instance = new Object();
        GameScene.defaultMap = "account";
        GameScene.defaultSpot = "password";
        main.game.currentScreen = new GameWorld();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // Trimming before the split stops leading spaces from producing an empty first word. A
            // blank line still yields one empty word, which the next check skips.
            String[] w = line.trim().split("\\s+");
            if (w[0].length() == 0) {
                continue;
            }
            if (w[0].equals("quit")) {
                break;
            }
            // This also catches a missing argument: "pos 5" fails on w[2] with
            // ArrayIndexOutOfBoundsException and is printed as refused.
            try {
                run(w);
            } catch (Exception e) {
                System.out.println("refused: " + e);
            }
        }
        // Ends the process even if threads started by start or quest are still running.
        System.exit(0);
    }

    /**
     * Each case parses only the words it needs. A missing or malformed word throws out of run to
     * the catch in main, and fields set before that word was read keep their new values.
     */
    private static void run(String[] w) throws Exception {
        Player me = Player.current();
        switch (w[0]) {
            case "help":
                System.out.println(HELP);
                break;
            case "level":
                me.level = Integer.parseInt(w[1]);
                break;
            case "pos":
                me.x = Integer.parseInt(w[1]);
                me.y = Integer.parseInt(w[2]);
                break;
            case "map":
                // Short.parseShort limits the id to -32768..32767, so "map 40000 0" is refused
                // before the zone is touched.
                SkillInfo.mapId = Short.parseShort(w[1]);
                SkillInfo.mapGroup = Integer.parseInt(w[2]);
                break;
            case "monster": {
                MapObject m = new MapObject();
                // Byte.parseByte limits the id to -128..127, so "monster 200 1 1" is refused and
                // nothing is added.
                m.id = Byte.parseByte(w[1]);
                m.x = Integer.parseInt(w[2]);
                // y and baseY both start at the given y.
                m.y = m.baseY = Integer.parseInt(w[3]);
                m.mobId = w.length > 4 ? Integer.parseInt(w[4]) : 0;
                GameWorld.mapObjects.addElement(m);
                // Only a monster added while the player has no target becomes the target, so later
                // monsters never replace it.
                if (me.targetObject == null) {
                    me.targetObject = m;
                }
                break;
            }
            case "item": {
                Mob m = new Mob();
                m.mobId = Integer.parseInt(w[1]);
                m.x = Integer.parseInt(w[2]);
                m.y = Integer.parseInt(w[3]);
                // The item id is 0 when the fifth word is omitted.
                m.info.id = w.length > 4 ? Integer.parseInt(w[4]) : 0;
                GameWorld.mobs.addElement(m);
                break;
            }
            case "npc": {
                MobEntry n = new MobEntry();
                n.npcInfo.type = Integer.parseInt(w[1]);
                n.x = Integer.parseInt(w[2]);
                n.y = Integer.parseInt(w[3]);
                GameWorld.mapEntries.addElement(n);
                break;
            }
            case "screen":
                // Any word other than login or select, a typo included, gives a new world screen.
                // The cast to Object lets the conditional mix the three screen types.
                main.game.currentScreen = w[1].equals("login") ? new GameScene()
                        : w[1].equals("select") ? (Object) new GameScreen() : new GameWorld();
                if (w[1].equals("login")) {
                    AutoBot.refreshDeadline(); // the client tells the bot that the connection dropped
                }
                break;
            case "set": {
                // getField finds only public fields, so an unknown or non-public name throws
                // NoSuchFieldException and is reported as refused.
                java.lang.reflect.Field f = AutoBot.class.getField(w[1]);
                Class<?> t = f.getType();
                // For a boolean field, anything other than "true" (in any case) gives false. An
                // int field gets the parsed number. Any other type receives the raw string, which
                // f.set refuses with IllegalArgumentException unless the field can hold a String.
                f.set(null, t == boolean.class ? (Object) Boolean.valueOf(w[2])
                        : t == int.class ? (Object) Integer.valueOf(w[2]) : w[2]);
                break;
            }
            case "toggle":
                try {
                    // Only a public method taking exactly one boolean is found, and any word other
                    // than "on" passes false. Unwrapping InvocationTargetException prints the
                    // setter's own exception.
                    AutoBot.class.getMethod(w[1], boolean.class).invoke(null, w[2].equals("on"));
                } catch (java.lang.reflect.InvocationTargetException e) {
                    System.out.println("refused: " + e.getCause());
                }
                break;
            case "start":
                // Each "start" constructs and starts a new AutoBot, so repeating it starts another
                // one.
                new AutoBot().start();
                break;
            case "quest":
                new AutoTask(w[1].equals("on")).start();
                break;
            case "packet": {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                // Items start at w[2] because w[1] is the opcode. For example, "packet 5 b:1 s:300
                // u:hi" writes 01, 01 2C, then 00 02 68 69, which is seven bytes.
                for (int i = 2; i < w.length; i++) {
                    // Two characters are cut whatever the prefix, so any item that is not b: or s:
                    // is written as UTF text without its first two characters. An item shorter
                    // than two characters throws.
                    String v = w[i].substring(2);
                    if (w[i].startsWith("b:")) {
                        // writeByte keeps only the low 8 bits, so b:300 writes 0x2C.
                        out.writeByte(Integer.parseInt(v));
                    } else if (w[i].startsWith("s:")) {
                        out.writeShort(Integer.parseInt(v));
                    } else {
                        out.writeUTF(v);
                    }
                }
                // The opcode must fit a signed byte; "packet 200" is refused.
                PacketHandler.onPacket(Byte.parseByte(w[1]), bytes.toByteArray());
                break;
            }
            case "summon":
                AutoBot.summonForLevel(Integer.parseInt(w[1]));
                break;
            case "targets":
                AutoBot.selectTargets();
                break;
            default:
                System.out.println("unknown command; try help");
        }
    }
}
