/*
 * Turns incoming packets into flag changes that BotController's loop and AutoBot's helpers poll.
 * Opcode -11 saves return spots and marks a timeout, 117 marks a map entry, -14, -24 and -26 end
 * attack or move waits, -4 moves a pending object into AutoBot.targetList, and 96, 98 and 38 drive
 * the daily quest. onPacket tests each opcode in its own if block and keeps little state of its
 * own: lastOpcode, read and reset by the 117 branch, and pendingByIndex. cinitclone must run
 * before onPacket, because clears leaves pendingByIndex null.
 */
package app.bot;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reacts to incoming packets on behalf of the quest bot and the attack helpers.
 */
public final class PacketHandler {

    /**
     * Compared with -17, -9, 29 and 28 when opcode 117 arrives; this class only resets it to 0.
     */
    public static byte lastOpcode;
    /**
     * Keyed by a Byte index. An opcode -4 packet whose first byte matches moves that object into
     * AutoBot.targetList.
     */
    public static Hashtable pendingByIndex;

    static {
        Static.regClass(39);
        // Creates pendingByIndex, which onPacket dereferences on opcodes -11 and -4.
        cinitclone();
    }

    /**
     * Each opcode test is separate, so one call can update several flags; a stop marker in an
     * opcode 38 reply returns early.
     */
    public static void onPacket(byte opcode, byte[] data) {

        // remember the current position and drop pending targets
        if (opcode == -11) {
            // With auto respawn the position is recorded only once per send cycle, guarded by
            // AutoBot.respawnMode.
            if (AutoBot.autoRespawn && !AutoBot.respawnMode && !AutoBot.isSpecialMap()) {
                // Only the current map's spot is kept, replacing any earlier one.
                AutoBot.respawnMap.clear();
                AutoBot.respawnMap.put(new Short(MapInfo.currentMap),
                        new SkillSpot(Hero.current().x, Hero.current().y, MapInfo.currentGroup));
                AutoBot.respawnMode = true;
            }
            if (BotController.running && !AutoBot.isSpecialMap()) {
                // Same spot kept for BotController, which walks back to it once after a timeout
                // without the kills.
                BotController.pendingEntries.clear();
                BotController.pendingEntries.put(new Short(MapInfo.currentMap),
                        new SkillSpot(Hero.current().x, Hero.current().y, MapInfo.currentGroup));
            }
            // Remembers the combat target's id for AutoBot's auto attack.
            if (AutoBot.autoAttack && Hero.current().combatTarget != null) {
                AutoBot.targetIndex = Hero.current().combatTarget.id;
            }
            if (AutoBot.autoRespawn) {
                AutoBot.respawnFailed = true;
            }
            if (BotController.running) {
                // Makes state 2 cancel and move to state 3 or 4.
                BotController.timedOut = true;
            }
            // Pending objects and targets are dropped, so no batch outlives the event.
            if (!pendingByIndex.isEmpty()) {
                pendingByIndex.clear();
            }
            if (!AutoBot.targetList.isEmpty()) {
                AutoBot.targetList.removeAllElements();
            }
        }

        // prepare enter map
        if (opcode == 117) {
            // Marks a pending respawn only when the previous opcode was -17, -9 or 29; after a 28,
            // clears MoveAssist.halted instead.
            if (AutoBot.autoRespawn && AutoBot.respawnMode
                    && (lastOpcode == -17 || lastOpcode == -9 || lastOpcode == 29)) {
                AutoBot.respawnPending = true;
                ActionSender.sendCancel();
            } else if (lastOpcode == 28) {
                MoveAssist.halted = false;
                ActionSender.sendCancel();
            }
            // Lets states 2, 3 and 4 proceed and ends a moveWait pause.
            if (BotController.running) {
                BotController.inTown = true;
                BotController.moveWait = false;
                ActionSender.sendCancel();
            }
            // Reset, so a later 117 cannot match a stale opcode.
            lastOpcode = 0;
        }

        // Unlock movement block if active
        if (AutoBot.waitingSummon && opcode == 13) {
            AutoBot.waitingSummon = false;
        }

        // action responses
        if (opcode == -14 || opcode == -24 || opcode == -26) {
            // -14 ends the attack wait; -24 also ends BotController's move pause.
            if (opcode == -14 && AutoBot.attacking) {
                AutoBot.attacking = false;
            }
            if (opcode == -24) {
                if (AutoBot.attacking) {
                    AutoBot.attacking = false;
                }
                if (BotController.moveWait) {
                    BotController.moveWait = false;
                }
            }
            if (opcode == -26) {
                // A rejected attack only sets ignoreMobs; the bot's wait loop decides whether to
                // skip the mob.
                if (AutoBot.attacking) {
                    AutoBot.ignoreMobs = true;
                }
                if (AutoBot.waitingSummon) {
                    AutoBot.waitingSummon = false;
                }
                // Passes the payload to AutoBot.parseTimeout only while AutoBot is enabled and the
                // game is in StateFight.
                if (AutoBot.enabled && main.game.state instanceof StateFight) {
                    AutoBot.parseTimeout(data);
                }
            }
        }

        // a pending object becomes a target
        if ((AutoBot.autoAttack || AutoBot.autoSlaughter || BotController.running)
                && opcode == -4 && pendingByIndex.size() > 0) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                byte index = dis.readByte();
                Byte key = new Byte(index);
                if (pendingByIndex.containsKey(key)) {
                    MapObject obj = (MapObject) pendingByIndex.get(key);
                    AutoBot.targetList.addElement(obj);
                    pendingByIndex.remove(key);
                }
            } catch (IOException ex) {
                // ignore parse error
            }
        }

        // daily quest replies
        if (BotController.running) {
            // 96 ends state 6 and 98 ends state 5.
            if (opcode == 96) {
                BotController.questAccepted = true;
            }
            if (opcode == 98) {
                BotController.rewardReady = true;
            }
            if (opcode == 38) {
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);
                    short npcId = dis.readShort();
                    // Only replies about NPC 25 are read; the short id precedes a UTF string.
                    if (npcId == 25) {
                        String content = dis.readUTF();
                        // The first marker stops the bot: start on a non-auto instance clears
                        // running and sets state -1, and return skips the progress parse.
                        if (content.equals(GameUtil.markers[0])) {
                            new BotController(false).start();
                            return;
                        }
                        // Progress is the second field of the part before markers[2], split on
                        // markers[1]. A missing or non-numeric value keeps the old count.
                        if (content.endsWith(GameUtil.markers[2])) {
                            String[] parts = GameUtil2.split(content, GameUtil.markers[2]);
                            String[] questParts = GameUtil2.split(parts[0], GameUtil.markers[1]);
                            try {
                                BotController.questProgress = Integer.parseInt(questParts[1]);
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
                                // ignore
                            }
                        }
                    }
                } catch (IOException ex) {
                    // ignore
                }
            }
        }
    }

    /* ------------------------------------------------------------------ */
    /* Lifecycle */
    /* ------------------------------------------------------------------ */

    public static void cinitclone() {
        // pendingByIndex gets a fresh table, which onPacket needs.
        lastOpcode = 0;
        pendingByIndex = new Hashtable();
    }

    /**
     * Leaves pendingByIndex null, so cinitclone has to run again before the next packet.
     */
    public static void clears() {
        lastOpcode = 0;
        pendingByIndex = null;
    }
}
