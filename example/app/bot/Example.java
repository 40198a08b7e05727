/*
 * Builds a Hero, registers it with Hero.setCurrent, sets map 5 zone 0 and the world state, prints
 * a summary, then runs one command per line of standard input. run receives both the split words
 * and the trimmed line, because a u: item in a packet needs the raw text, spaces included. main
 * unwraps InvocationTargetException, so a failing reflective toggle prints the setter's own
 * exception. main returns on EOF or quit without System.exit, so the process ends only once any
 * non-daemon threads started by start or quest have finished.
 */
package app.bot;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The start of the app.bot variant: it does the client's part (a logged-in character on a map in
 * the world screen) and reads one command a line from standard input. "help" lists them.
 */
public final class Example {

    private static final String HELP =
        "level N | pos X Y | map ID ZONE\n"
        + "monster ID X Y [TEMPLATE] | item ID X Y [TEMPLATE [CATEGORY]] | npc TYPE X Y\n"
        + "screen login|select|world\n"
        + "set NAME VALUE        (an AutoBot public static setting)\n"
        + "toggle SETTER on|off  (setAutoAttack, setAutoSlaughter, setAutoRespawn, setFarPickup)\n"
        + "start                 (new AutoBot().start())\n"
        + "quest on|off          (new BotController(true/false).start())\n"
        + "packet OPCODE ITEM... (items b:N, s:N, u:TEXT; the text runs to the end of the line)\n"
        + "summon LEVEL          (AutoBot.useLevelSkill)\n"
        + "targets [MONSTER_ID]  (focus that monster, then AutoBot.sendAttackTargets)\n"
        + "help | quit";

    public static void main(String[] args) throws IOException {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                System.out.println("refused: " + e);
            }
        });
        Hero hero = new Hero();
        hero.name = "Player1";
        hero.id = 1;
        hero.level = 25;
        hero.x = 100;
        hero.y = 200;
        hero.skillSlots = new Hero.Slot[20];
        // Registering the hero makes Hero.current in run return this same object.
        Hero.setCurrent(hero);
        MapInfo.currentMap = 5;
        MapInfo.currentGroup = 0;
        main.game.state = new GameWorld();
        System.out.println("logged in as " + hero.name + ", level " + hero.level + ", at " + hero.x + " "
            + hero.y + " on map " + MapInfo.currentMap + " zone " + MapInfo.currentGroup + "; type help");

        // Decoding as UTF-8 keeps non-ASCII u: text intact whatever the platform's default charset
        // is.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            // The line is trimmed once and that trimmed text goes to run, so packet searches the
            // same text that the words came from.
            line = line.trim();
            if (line.length() == 0) continue;
            if (line.equals("quit")) break;
            try {
                run(line.split("\\s+"), line);
            } catch (java.lang.reflect.InvocationTargetException e) {
                System.out.println("refused: " + e.getCause());
            } catch (Exception e) {
                System.out.println("refused: " + e);
            }
        }
    }

    private static void run(String[] w, String line) throws Exception {
        String c = w[0];
        Hero hero = Hero.current();
        if (c.equals("help")) {
            System.out.println(HELP);
        } else if (c.equals("level")) {
            hero.level = Integer.parseInt(w[1]);
        } else if (c.equals("pos")) {
            hero.x = Integer.parseInt(w[1]);
            hero.y = Integer.parseInt(w[2]);
        } else if (c.equals("map")) {
            MapInfo.currentMap = Short.parseShort(w[1]);
            MapInfo.currentGroup = Integer.parseInt(w[2]);
        } else if (c.equals("monster")) {
            // The template is 0 when the fifth word is omitted. Adding a monster does not set the
            // hero's target here.
            int template = w.length > 4 ? Integer.parseInt(w[4]) : 0;
            GameWorld.mapObjects.addElement(new MapObject(Integer.parseInt(w[1]), template,
                Integer.parseInt(w[2]), Integer.parseInt(w[3])));
        } else if (c.equals("item")) {
            int template = w.length > 4 ? Integer.parseInt(w[4]) : 0;
            // The category is read only when six or more words are given, so "item 3 10 20 7"
            // gives template 7 and category 0.
            int category = w.length > 5 ? Integer.parseInt(w[5]) : 0;
            GameWorld.targets.addElement(new Target(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
                Integer.parseInt(w[3]), new ItemInfo(template, category)));
        } else if (c.equals("npc")) {
            // NPC commands add a GroundItem to GameWorld.groundItems.
            GameWorld.groundItems.addElement(new GroundItem(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
                Integer.parseInt(w[3])));
        } else if (c.equals("screen")) {
            // Only login, select and world are accepted. Any other word throws, nothing is changed
            // and the line is reported as refused.
            if (w[1].equals("login")) {
                main.game.state = new StateWait();
                AutoBot.resetTimeout(); // the client tells the bot that the connection dropped
            } else if (w[1].equals("select")) main.game.state = new StateFight();
            else if (w[1].equals("world")) main.game.state = new GameWorld();
            else throw new IllegalArgumentException("screen " + w[1]);
        } else if (c.equals("set")) {
            set(w[1], w[2]);
        } else if (c.equals("toggle")) {
            // Only a public AutoBot method taking exactly one boolean is found, and any word other
            // than "on" passes false.
            AutoBot.class.getMethod(w[1], new Class[] { boolean.class })
                .invoke(null, new Object[] { Boolean.valueOf(w[2].equals("on")) });
        } else if (c.equals("start")) {
            new AutoBot().start();
        } else if (c.equals("quest")) {
            new BotController(w[1].equals("on")).start();
        } else if (c.equals("packet")) {
            packet(w, line);
        } else if (c.equals("summon")) {
            AutoBot.useLevelSkill(Integer.parseInt(w[1]));
        } else if (c.equals("targets")) {
            // Without an id, the current combat target is left as is before sendAttackTargets
            // runs.
            if (w.length > 1) {
                for (int i = 0; i < GameWorld.mapObjects.size(); i++) {
                    MapObject m = (MapObject) GameWorld.mapObjects.elementAt(i);
                    // The typed id is narrowed to byte before the comparison, so "targets 257"
                    // looks for 1. Each match in list order is assigned, so the last matching
                    // monster wins, and with no match the target is unchanged.
                    if (m.id == (byte) Integer.parseInt(w[1])) hero.combatTarget = m;
                }
            }
            AutoBot.sendAttackTargets();
        } else {
            System.out.println("unknown command, type help");
        }
    }

    /**
     * Instance fields are refused even when public, and a field of any type other than boolean,
     * int or String is refused before anything is written. A boolean gets true only for "true" in
     * any case.
     */
    private static void set(String name, String value) throws Exception {
        Field f = AutoBot.class.getField(name);
        if (!Modifier.isStatic(f.getModifiers())) throw new NoSuchFieldException(name);
        Class t = f.getType();
        if (t == boolean.class) f.setBoolean(null, Boolean.valueOf(value).booleanValue());
        else if (t == int.class) f.setInt(null, Integer.parseInt(value));
        else if (t == String.class) f.set(null, value);
        else throw new IllegalArgumentException(name + " is not boolean, int or String");
    }

    private static void packet(String[] w, String line) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 2; i < w.length; i++) {
            String item = w[i];
            // Each b: or s: item is narrowed by DataOutputStream to 8 or 16 bits, so s:70000
            // writes 0x1170.
            if (item.startsWith("b:")) out.writeByte(Integer.parseInt(item.substring(2)));
            else if (item.startsWith("s:")) out.writeShort(Integer.parseInt(item.substring(2)));
            else if (item.startsWith("u:")) {
                // UTF text runs to the end of the line.
                out.writeUTF(line.substring(line.indexOf(item) + 2));
                // The words after the u: item are already part of the text and must not be parsed
                // again as items.
                break;
            } else throw new IllegalArgumentException("item " + item);
        }
        // The opcode is narrowed to byte, so "packet 200" sends -56 rather than being refused.
        PacketHandler.onPacket((byte) Integer.parseInt(w[1]), bytes.toByteArray());
    }
}
