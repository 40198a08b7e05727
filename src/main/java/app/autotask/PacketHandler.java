/*
 * Handles each incoming opcode and payload by setting static flags on AutoBot, AutoTask and
 * AttackSender, which their loops poll. On opcode -11 it records the player's zone and position
 * into mapExits and AutoTask.pendingItems. On opcode -4 it moves a matched entry from pendingMap
 * into AutoBot.pendingTargets. On opcode 38 it parses quest text into AutoTask.questCount or stops
 * the task. Each opcode check is a separate if, and only the stop path returns early.
 */
package app.autotask;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Turns incoming opcodes into the flags polled by AutoTask and AutoBot.
 */
public final class PacketHandler {

    /**
     * On opcode 117 it selects the AutoBot branch (-17, -9 or 29) or the AttackSender branch (28),
     * and is then reset to 0.
     */
    public static byte lastOpcode;
    /**
     * Keys are Byte values matched against the first payload byte of opcode -4; the whole map is
     * cleared on opcode -11.
     */
    public static Hashtable pendingMap;

    static {
        Static.regClass(39);
        cinitclone();
    }

    public static void onPacket(byte opcode, byte[] payload) {
        if (opcode == -11) {
            // Recorded only while nextMapArmed is false, so the first position after arming is
            // kept until the flag is cleared.
            if (AutoBot.autoNextMap && !AutoBot.nextMapArmed && !AutoBot.isSpecialMap()) {
                AutoBot.mapExits.clear();
                AutoBot.mapExits.put(new Short(SkillInfo.mapId), new Destination(Player.local().x, Player.local().y, SkillInfo.mapGroup));
                AutoBot.nextMapArmed = true;
            }
            // The zone and position are recorded while the quest runs, off the special maps. The
            // previous entry is cleared first, so pendingItems holds at most one entry.
            if (AutoTask.running && !AutoBot.isSpecialMap()) {
                AutoTask.pendingItems.clear();
                AutoTask.pendingItems.put(new Short(SkillInfo.mapId), new Destination(Player.local().x, Player.local().y, SkillInfo.mapGroup));
            }
            if (AutoBot.autoAttack && Player.local().targetObject != null) {
                AutoBot.pendingTargetId = Player.local().targetObject.type;
            }
            if (AutoBot.autoNextMap) {
                AutoBot.respawning = true;
            }
            // Sets AutoTask.timedOut, which makes AutoTask state 2 go to state 3 or 4 on its next
            // pass.
            if (AutoTask.running) {
                AutoTask.timedOut = true;
            }
            if (!PacketHandler.pendingMap.isEmpty()) {
                PacketHandler.pendingMap.clear();
            }
            if (!AutoBot.pendingTargets.isEmpty()) {
                AutoBot.pendingTargets.removeAllElements();
            }
        }
        // returnReady is set on every 117 while the task runs, whatever lastOpcode was.
        if (opcode == 117) {
            if (AutoBot.autoNextMap && AutoBot.nextMapArmed && (lastOpcode == -17 || lastOpcode == -9 || lastOpcode == 29)) {
                AutoBot.actionPending = true;
                Messages.cancel();
            } else if (lastOpcode == 28) {
                AttackSender.waitingOk = false;
                Messages.cancel();
            }
            if (AutoTask.running) {
                AutoTask.returnReady = true;
                AutoTask.waitingResponse = false;
                Messages.cancel();
            }
            lastOpcode = 0;
        }
        if (AutoBot.summoning && opcode == 13) {
            AutoBot.summoning = false;
        }
        if (opcode == -14 || opcode == -24 || opcode == -26) {
            if (opcode == -14 && AutoBot.lootPending) {
                AutoBot.lootPending = false;
            }
            if (opcode == -24) {
                if (AutoBot.lootPending) {
                    AutoBot.lootPending = false;
                }
                if (AutoTask.waitingResponse) {
                    AutoTask.waitingResponse = false;
                }
            }
            // bossOnly set here during a loot makes AutoTask's loot wait give up on mobs whose
            // info is not flagged and whose category is not 19.
            if (opcode == -26) {
                if (AutoBot.lootPending) {
                    AutoBot.bossOnly = true;
                }
                if (AutoBot.summoning) {
                    AutoBot.summoning = false;
                }
                if (AutoBot.botEnabled && main.game.currentScreen instanceof GameScreen) {
                    AutoBot.parseTimeLimit(payload);
                }
            }
        }
        // The first payload byte is the key. A matched object moves from pendingMap to pendingTargets,
        // so it is added at most once.
        if ((AutoBot.autoAttack || AutoBot.autoSlaughter || AutoTask.running) && opcode == -4 && PacketHandler.pendingMap.size() > 0) {
            try {
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(payload);
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                // An empty payload makes readByte throw EOFException, an IOException, which is
                // ignored.
                final Byte key = new Byte(dataInputStream.readByte());
                if (PacketHandler.pendingMap.containsKey(key)) {
                    final MapObject mapObject = (MapObject) PacketHandler.pendingMap.get(key);
                    AutoBot.pendingTargets.addElement(mapObject);
                    PacketHandler.pendingMap.remove(key);
                }
            } catch (IOException e) {
            }
        }
        if (AutoTask.running) {
            if (opcode == 96) {
                AutoTask.questAccepted = true;
            }
            if (opcode == 98) {
                AutoTask.rewardDone = true;
            }
            if (opcode == 38) {
                try {
                    final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(payload);
                    final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    // Only text whose leading short is 25 is read.
                    if (dataInputStream.readShort() == 25) {
                        final String text = dataInputStream.readUTF();
                        if (text.equals(GameUtil.separators[0])) {
                            // This goes through start's name check and then clears running, so the
                            // worker loop exits.
                            new AutoTask(false).start();
                            return;
                        }
                        // questCount comes from the second field of the first section. A missing
                        // field or a number that fails to parse leaves the previous value.
                        if (text.endsWith(GameUtil.separators[2])) {
                            // For example, if sections[0] is "x", separators[1] and "12" joined,
                            // then parts[1] is "12" and questCount becomes 12.
                            final String[] sections = GameUtil2.split(text, GameUtil.separators[2]);
                            final String[] parts = GameUtil2.split(sections[0], GameUtil.separators[1]);
                            try {
                                AutoTask.questCount = Integer.parseInt(parts[1]);
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            }
                        }
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    public static void cinitclone() {
        lastOpcode = 0;
        pendingMap = new Hashtable();
    }

    /**
     * pendingMap becomes null, so onPacket throws on opcode -11 until cinitclone creates a new
     * map.
     */
    public static void clears() {
        lastOpcode = 0;
        pendingMap = null;
    }
}
