/*
 * Sets up one logged-in character with saved login details, map 5 zone 0 and the world screen,
 * prints a fixed summary, then applies one command per line of standard input. The commands mostly
 * change the player, the map ids or the lists held statically by GameWorld. Others call AutoBot or
 * MissionBot, or pass a hand-built packet to PacketHandler.handlePacket. Each line is handled
 * inside a catch of Throwable, so errors as well as exceptions are printed as refused and the loop
 * continues until EOF or quit.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

/**
 * The start of the unnamed variant. It does the client's part: it creates a logged-in character on
 * a map in the world screen, then reads one command a line until EOF or quit.
 */
public class Example {
    private static final String HELP = String.join("\n",
            "level N | pos X Y | map ID ZONE",
            "monster ID X Y [TYPE]      (the first one on the map becomes the player's target)",
            "item ID X Y [ITEM [KIND]]  (a ground item: map id, position, item id, kind 16/17/19/27)",
            "npc TYPE X Y               (4 shop, 5 teleporter, 25 school)",
            "screen login|select|world",
            "set NAME VALUE             (a public static setting of AutoBot)",
            "toggle SETTER on|off       (setAutoAttack, setAutoKill, setAutoNextMap, setCollectItems)",
            "start | quest on|off",
            "packet OPCODE ITEM...      (items b:N, s:N, u:TEXT)",
            "summon LEVEL | targets | help | quit   (summon waits up to 5 s for the shop's reply)");

    public static void main(String[] args) throws IOException {
        // Reports failures on threads started by start or quest in the same "refused:" form as the
        // loop.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("refused: " + e));
        Player me = Player.getInstance();
        me.name = "Hero";
        me.level = 30;
        me.x = 100;
        me.y = 200;
        SkillInfo.mapId = 5;
        SkillInfo.zoneId = 0;
        GameScene.savedUsername = "player1";
        GameScene.savedPassword = "secret";
        // The world screen is the single GameWorld instance, and "screen world" puts that same
        // instance back, so whatever it holds survives screen changes.
        main.instance.currentScreen = GameWorld.getInstance();
        // The summary is fixed text that matches the values set above. It does not follow later
        // changes to them.
        System.out.println("Hero, level 30, at 100 200 on map 5 zone 0 (type help)");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // Trimming first keeps leading spaces from making an empty first word, and a blank
            // line is skipped by the check below.
            String[] w = line.trim().split("\\s+");
            if (w[0].length() == 0) {
                continue;
            }
            if (w[0].equals("quit")) {
                break;
            }
            try {
                // Catching Throwable keeps errors such as StackOverflowError from ending the
                // session as well.
                run(w);
            } catch (Throwable e) {
                System.out.println("refused: " + e);
            }
        }
        System.exit(0);
    }

    private static void run(String[] w) throws Exception {
        Player me = Player.getInstance();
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
                SkillInfo.mapId = Short.parseShort(w[1]);
                SkillInfo.zoneId = Integer.parseInt(w[2]);
                break;
            case "monster": {
                // The id must fit a signed byte, and the type defaults to 0 when the fifth word is
                // omitted.
                MapObject m = new MapObject(Byte.parseByte(w[1]), w.length > 4 ? Integer.parseInt(w[4]) : 0,
                        Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                GameWorld.monsters.addElement(m);
                // Only the first monster added while no target is set becomes the target.
                if (me.targetMonster == null) {
                    me.targetMonster = m;
                }
                break;
            }
            case "item": {
                // The defaults apply separately: "item 7 10 20" builds the template from 493 and
                // 19, while "item 7 10 20 5" builds it from 5 and 19.
                ItemTemplate t = new ItemTemplate(w.length > 4 ? Integer.parseInt(w[4]) : 493,
                        w.length > 5 ? Integer.parseInt(w[5]) : 19);
                GameWorld.groundItems.addElement(new Mob(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), t));
                break;
            }
            case "npc":
                GameWorld.npcs.addElement(new MobEntry(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
                break;
            case "screen":
                // Any word other than login or select returns to the shared world instance. The
                // cast to Object lets the conditional mix the screen types.
                main.instance.currentScreen = w[1].equals("login") ? new GameScene()
                        : w[1].equals("select") ? (Object) new GameScreen() : GameWorld.getInstance();
                if (w[1].equals("login")) {
                    // Only login resets the bot's timer; select and world leave it alone.
                    AutoBot.resetReviveTimer(); // the client tells the bot that the connection dropped
                }
                break;
            case "set": {
                // getField finds only public fields. A boolean gets true only for "true", an int
                // field gets the parsed number, and other types receive the raw string, which
                // f.set refuses unless the field can hold a String.
                Field f = AutoBot.class.getField(w[1]);
                Class<?> type = f.getType();
                f.set(null, type == boolean.class ? (Object) Boolean.valueOf(w[2])
                        : type == int.class ? (Object) Integer.valueOf(w[2]) : w[2]);
                break;
            }
            case "toggle":
                // Only a public method taking exactly one boolean is found, and any word other
                // than "on" passes false.
                AutoBot.class.getMethod(w[1], boolean.class).invoke(null, w[2].equals("on"));
                break;
            case "start":
                new AutoBot().start();
                break;
            case "quest":
                new MissionBot(w[1].equals("on")).start();
                break;
            case "packet": {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                // Items start at w[2], after the opcode. Every item loses its first two
                // characters, so anything not b: or s: becomes UTF text: "packet 4 s:1 u:ok"
                // writes 00 01 00 02 6F 6B.
                for (int i = 2; i < w.length; i++) {
                    String v = w[i].substring(2);
                    if (w[i].startsWith("b:")) {
                        out.writeByte(Integer.parseInt(v));
                    } else if (w[i].startsWith("s:")) {
                        out.writeShort(Integer.parseInt(v));
                    } else {
                        out.writeUTF(v);
                    }
                }
                // The opcode must fit a signed byte, otherwise Byte.parseByte refuses the line.
                PacketHandler.handlePacket(Byte.parseByte(w[1]), bytes.toByteArray());
                break;
            }
            case "summon":
                AutoBot.useSummonSkill(Integer.parseInt(w[1]));
                break;
            case "targets":
                AutoBot.collectTargets();
                break;
            default:
                System.out.println("unknown command (type help)");
        }
    }
}
