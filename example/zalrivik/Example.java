/*
 * Sets up one player with attack stats and skill slots, map 5, the default dungeon point and a
 * world scene, prints the command list, then runs one command per line of standard input. Commands
 * change the player, MapState or the lists held statically by WorldState, or drive AttackManager
 * and TaskRunner through direct and reflective calls. Each line is handled on its own:
 * InvocationTargetException is unwrapped to show the setter's exception, other exceptions are
 * printed, and the loop continues. EOF or quit ends the loop and System.exit ends the process.
 */
package zalrivik;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import zalrivik.task.PacketHandler;
import zalrivik.task.TaskRunner;

/**
 * The client's part for the zalrivik variant: a logged-in character on a map in the world screen,
 * then one command a line from standard input (help lists them).
 */
public class Example {
    static final String HELP = "commands: level N | pos X Y | map ID ZONE | monster ID X Y [TEMPLATE]"
            + " | item ID X Y [RANK] | npc TYPE X Y | screen login|select|world | set NAME VALUE"
            + " | toggle SETTER on|off | start | quest on|off | packet OPCODE b:N|s:N|u:TEXT..."
            + " | summon LEVEL | targets | help | quit";

    public static void main(String[] args) throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("refused: " + e));
        GameUtil.gameRef = new Object();
        Player me = Player.current();
        me.name = "hero";
        me.id = 1;
        me.level = 25;
        // The chained assignment starts the player at full health, 100 of 100.
        me.hp = me.maxHp = 100;
        me.x = 100;
        me.y = 200;
        me.slots = new Player.Slot[20];
        me.stats.rangeX = 80;
        me.stats.rangeY = 40;
        me.stats.maxTargets = 5;
        me.stats.delayMs = 500;
        MapState.currentMap = 5;
        MapState.previousMap = 0;
        DungeonState.defaultMap = "map";
        DungeonState.defaultPoint = "point";
        main.session.scene = new WorldState();
        // The command list is printed at startup so no "help" is needed first.
        System.out.println("hero, level 25, at 100 200 on map 5 zone 0; " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // The quit test is part of the loop condition and is made after trimming, so "  quit"
        // stops. A null from readLine at EOF stops first, before trim could be called on it.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.trim().length() == 0)
                continue;
            try {
                // The line is trimmed again before the split, so leading spaces never produce an
                // empty first word.
                run(line.trim().split("\\s+"));
            } catch (InvocationTargetException e) {
                System.out.println("refused: " + e.getCause());
            } catch (Exception e) {
                System.out.println("refused: " + e);
            }
        }
        System.exit(0);
    }

    static void run(String[] w) throws Exception {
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
                MapState.currentMap = Short.parseShort(w[1]);
                MapState.previousMap = Integer.parseInt(w[2]);
                break;
            case "monster": {
                Entity e = new Entity();
                e.id = Byte.parseByte(w[1]);
                e.x = Integer.parseInt(w[2]);
                // y and topY both start at the given y.
                e.y = e.topY = Integer.parseInt(w[3]);
                e.targetId = w.length > 4 ? Integer.parseInt(w[4]) : 0;
                // Every monster gets kind 2 and 100 hp, whatever the input.
                e.kind = 2;
                e.hp = 100;
                WorldState.mapObjects.addElement(e);
                if (me.targetEntity == null) {
                    // Only the first monster added while no target is set is focused, and only
                    // then is the "target monster" line printed.
                    me.targetEntity = e; // the client focuses the first monster
                    System.out.println("target monster " + e.id);
                }
                break;
            }
            case "item": {
                Target t = new Target();
                // The uid is the list size before adding, plus one, so items added to an empty
                // list get 1, 2, 3. It is printed so later commands can refer to it.
                t.uid = WorldState.monsters.size() + 1;
                t.info.id = Integer.parseInt(w[1]);
                t.x = Integer.parseInt(w[2]);
                t.y = Integer.parseInt(w[3]);
                // The rank defaults to 0 when the fifth word is omitted.
                t.info.rank = w.length > 4 ? Integer.parseInt(w[4]) : 0;
                WorldState.monsters.addElement(t);
                System.out.println("item uid " + t.uid);
                break;
            }
            case "npc": {
                GroundItem n = new GroundItem();
                n.info.type = Integer.parseInt(w[1]);
                n.x = Integer.parseInt(w[2]);
                n.y = Integer.parseInt(w[3]);
                WorldState.groundItems.addElement(n);
                break;
            }
            case "screen":
                // Every screen command builds a new scene object, the world included, so nothing
                // is kept from the previous scene.
                main.session.scene = w[1].equals("login") ? new DungeonState()
                        : w[1].equals("select") ? (Object) new TownState() : new WorldState();
                break;
            case "set": {
                // Only public fields of AttackManager are found. A boolean gets true only for
                // "true", an int field gets the parsed number, and other types receive the raw
                // string, which f.set refuses unless the field can hold a String.
                Field f = AttackManager.class.getField(w[1]);
                Class type = f.getType();
                f.set(null, type == boolean.class ? (Object) Boolean.valueOf(w[2])
                        : type == int.class ? (Object) Integer.valueOf(w[2]) : w[2]);
                break;
            }
            case "toggle":
                // Only a public method with exactly one boolean parameter is found, and any word
                // other than "on" passes false.
                AttackManager.class.getMethod(w[1], boolean.class).invoke(null, w[2].equals("on"));
                break;
            case "start":
                new AttackManager().start();
                break;
            case "quest":
                new TaskRunner(w[1].equals("on")).start();
                break;
            case "packet": {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                for (int i = 2; i < w.length; i++) {
                    // Each item loses two characters whatever its prefix, so any item that is not
                    // b: or s: is written as UTF text; "packet 3 b:2 x:ab" writes 02 00 02 61 62.
                    String v = w[i].substring(2);
                    if (w[i].startsWith("b:"))
                        out.writeByte(Integer.parseInt(v));
                    else if (w[i].startsWith("s:"))
                        out.writeShort(Integer.parseInt(v));
                    else
                        out.writeUTF(v);
                }
                // The opcode must fit a signed byte, otherwise the line is refused.
                PacketHandler.onMessage(Byte.parseByte(w[1]), bytes.toByteArray());
                break;
            }
            case "summon":
                AttackManager.useSummonSkill(Integer.parseInt(w[1]));
                break;
            case "targets":
                AttackManager.gatherTargets();
                break;
            default:
                // Unknown commands print the whole command list again.
                System.out.println("unknown command; " + HELP);
        }
    }
}
