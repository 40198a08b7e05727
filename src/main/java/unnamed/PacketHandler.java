/*
 * Passes each incoming packet to the automation code by setting static flags and queues that
 * MissionBot and AutoBot read on their own threads. Opcode -11 records the arrival spot and ends
 * the current mission step. Opcode 117 releases MissionBot's waits, and opcodes 96, 98 and 38
 * carry quest replies. pendingItems maps a Byte id to a MapObject; an opcode -4 with a matching id
 * moves that object into AutoBot.pendingTargets, which MissionBot's SKILL loot step empties.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads incoming server packets and sets the flags that MissionBot and AutoBot poll. The
 * opcode checks are separate ifs, so one packet may hit more than one branch.
 */
public final class PacketHandler {

    /**
     * Compared only when opcode 117 arrives, and set back to 0 after every 117.
     */
    public static byte pendingOpcode;

    /**
     * Byte id to MapObject. Opcode -4 removes entries one by one, and opcode -11 empties it.
     */
    public static Hashtable pendingItems;

    static {
        Static.regClass(39);
        cinitclone();
    }

    /**
     * Checks the opcode against each branch in turn. The mission branches act only while
     * MissionBot.running is set, so replies that arrive after a stop are ignored.
     */
    public static void handlePacket(byte opcode, byte[] message) {
        // Records the current position per area. It stores one position once for auto next map, and
        // replaces the mission's entry on every arrival. It also marks the mission timed out, and
        // drops pending items and loot, which belong to the view that was left.
        if (opcode == -11) {
            if (AutoBot.autoNextMap && !AutoBot.specialActive && !AutoBot.isSkillClass()) {
                AutoBot.mapActions.clear();
                AutoBot.mapActions.put(new Short(SkillInfo.mapId), new MapPoint(Player.getInstance().x, Player.getInstance().y, SkillInfo.zoneId));
                AutoBot.specialActive = true;
            }

            if (MissionBot.running && !AutoBot.isSkillClass()) {
                MissionBot.pendingEntries.clear();
                MissionBot.pendingEntries.put(new Short(SkillInfo.mapId), new MapPoint(Player.getInstance().x, Player.getInstance().y, SkillInfo.zoneId));
            }

            // Keeps the kind of the current target, read on -11 before the area change takes
            // effect.
            if (AutoBot.autoAttack && Player.getInstance().targetMonster != null) {
                AutoBot.pendingTargetId = Player.getInstance().targetMonster.kind;
            }

            if (AutoBot.autoNextMap) {
                AutoBot.reviveMode = true;
            }

            if (MissionBot.running) {
                MissionBot.timedOut = true;
            }

            if (!pendingItems.isEmpty()) {
                pendingItems.clear();
            }

            if (!AutoBot.pendingTargets.isEmpty()) {
                AutoBot.pendingTargets.removeAllElements();
            }
        }

        if (opcode == 117) {
            // With auto next map active and the last recorded request being -17, -9 or 29, the
            // reply sets needRevive. A request of 28 instead ends AttackSender's travel.
            if (AutoBot.autoNextMap && AutoBot.specialActive && (pendingOpcode == -17 || pendingOpcode == -9 || pendingOpcode == 29)) {
                AutoBot.needRevive = true;
                ActionSender.reset();
            } else if (pendingOpcode == 28) {
                AttackSender.travelling = false;
                ActionSender.reset();
            }

            // Ends MissionBot's waits for inMission and actionPending.
            if (MissionBot.running) {
                MissionBot.inMission = true;
                MissionBot.actionPending = false;
                ActionSender.reset();
            }

            // Zeroed so that a later 117 is not matched against this request.
            pendingOpcode = 0;
        }

        if (AutoBot.summonPending && opcode == 13) {
            AutoBot.summonPending = false;
        }

        if (opcode == -14 || opcode == -24 || opcode == -26) {
            if (opcode == -14 && AutoBot.waitingForAttack) {
                AutoBot.waitingForAttack = false;
            }

            if (opcode == -24) {
                // Opcode -24 releases both the AutoBot attack wait and MissionBot's action wait;
                // -14 releases only the attack wait.
                if (AutoBot.waitingForAttack) {
                    AutoBot.waitingForAttack = false;
                }

                if (MissionBot.actionPending) {
                    MissionBot.actionPending = false;
                }
            }

            if (opcode == -26) {
                // Sets ignoreMonsters only while an attack wait runs, which makes MissionBot's
                // loot loop give up on ordinary items.
                if (AutoBot.waitingForAttack) {
                    AutoBot.ignoreMonsters = true;
                }

                if (AutoBot.summonPending) {
                    AutoBot.summonPending = false;
                }

                if (AutoBot.autoEnabled && main.instance.currentScreen instanceof GameScreen) {
                    AutoBot.parseTimeoutConfig(message);
                }
            }
        }

        if ((AutoBot.autoAttack || AutoBot.autoKill || MissionBot.running) && opcode == -4) {
            if (pendingItems.size() > 0) {
                try {
                    // Only the first payload byte is read, as the id. An empty payload throws
                    // EOFException, which is ignored. Unknown ids are skipped, and a matched entry
                    // is removed so it is queued only once.
                    final ByteArrayInputStream bais = new ByteArrayInputStream(message);
                    final DataInputStream dis = new DataInputStream(bais);

                    final byte objId = dis.readByte();
                    final Byte object = new Byte(objId);

                    if (pendingItems.containsKey(object)) {
                        final MapObject obj = (MapObject) pendingItems.get(object);
                        AutoBot.pendingTargets.addElement(obj);
                        pendingItems.remove(object);
                    }
                } catch (IOException ignored) {
                }
            }
        }

        if (MissionBot.running) {
            if (opcode == 96) {
                MissionBot.questAccepted = true;
            }

            if (opcode == 98) {
                MissionBot.rewardReady = true;
            }

            // A short id, then a UTF string, for quest 25 only. messages[0] stops the loop. A
            // string ending in messages[2] carries a counter; the part after messages[1] is parsed
            // into questProgress, and a missing field or a non-number leaves it unchanged.
            if (opcode == 38) {
                try {
                    final ByteArrayInputStream bais = new ByteArrayInputStream(message);
                    final DataInputStream dis = new DataInputStream(bais);
                    // A payload too short for the short id or the UTF string ends in the caught
                    // IOException with nothing changed.
                    final int id = dis.readShort();

                    if (id == 25) {
                        final String msg = dis.readUTF();

                        if (msg.equals(GameUtil.messages[0])) {
                            // The stop request clears running and sets the state to idle; the
                            // worker thread leaves at its next loop check.
                            new MissionBot(false).start();
                        } else if (msg.endsWith(GameUtil.messages[2])) {
                            final String[] parts = GameUtil2.split(msg, GameUtil.messages[2]);
                            // parts[0] is the text before messages[2]. Splitting it on messages[1]
                            // gives counter[1], the field after the first messages[1]; if that
                            // field is "7", questProgress becomes 7.
                            final String[] counter = GameUtil2.split(parts[0], GameUtil.messages[1]);

                            try {
                                MissionBot.questProgress = Integer.parseInt(counter[1]);
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
                            }
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Resets pendingOpcode and creates a new empty pendingItems, which the -11 and -4 branches
     * need to be non-null.
     */
    public static void cinitclone() {
        pendingOpcode = 0;

        pendingItems = new Hashtable();
    }

    /**
     * Leaves pendingItems null, so cinitclone() must run again before an opcode -11 or -4 packet
     * is handled.
     */
    public static void clears() {
        pendingOpcode = 0;
        pendingItems = null;
    }

}
