package app.autotask;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Turns incoming opcodes into the flags polled by AutoTask and AttackManager.
 */
public final class PacketHandler {

    public static byte lastOpcode;
    public static Hashtable pendingMap;

    static {
        Static.regClass(39);
        cinitclone();
    }

    /**
     * Each opcode check is independent, so one packet can match several blocks.
     */
    public static void onPacket(byte opcode, byte[] payload) {
        if (opcode == -11) {
            if (AttackManager.modeMap && !AttackManager.armed && !AttackManager.hasPending()) {
                AttackManager.pendingDestinations.clear();
                AttackManager.pendingDestinations.put(new Short(SkillInfo.skillId), new Destination(Player.local().x, Player.local().y, SkillInfo.selectedSkill));
                AttackManager.armed = true;
            }
            // The skill and position are recorded only when no attack is pending. The previous
            // entry is cleared first, so pendingItems holds at most one entry.
            if (AutoTask.running && !AttackManager.hasPending()) {
                AutoTask.pendingItems.clear();
                AutoTask.pendingItems.put(new Short(SkillInfo.skillId), new Destination(Player.local().x, Player.local().y, SkillInfo.selectedSkill));
            }
            if (AttackManager.modeNear && Player.local().targetMob != null) {
                AttackManager.lastTargetId = Player.local().targetMob.type;
            }
            if (AttackManager.modeMap) {
                AttackManager.died = true;
            }
            // This makes AutoTask state 2 leave its hunt and move to state 3 or 4.
            if (AutoTask.running) {
                AutoTask.timedOut = true;
            }
            if (!PacketHandler.pendingMap.isEmpty()) {
                PacketHandler.pendingMap.clear();
            }
            if (!AttackManager.lootList.isEmpty()) {
                AttackManager.lootList.removeAllElements();
            }
        }
        if (opcode == 117) {
            // What opcode 117 means here depends on lastOpcode. It is reset to 0 below so the same
            // earlier opcode is not matched twice.
            if (AttackManager.modeMap && AttackManager.armed && (lastOpcode == -17 || lastOpcode == -9 || lastOpcode == 29)) {
                AttackManager.retry = true;
                ActionSender.abortAction();
            } else if (lastOpcode == 28) {
                AttackSender.waitingOk = false;
                ActionSender.abortAction();
            }
            // Opcode 117 is the returnReady signal that states 2, 3 and 4 wait for.
            if (AutoTask.running) {
                AutoTask.returnReady = true;
                AutoTask.waitingResponse = false;
                ActionSender.abortAction();
            }
            lastOpcode = 0;
        }
        if (AttackManager.pending && opcode == 13) {
            AttackManager.pending = false;
        }
        if (opcode == -14 || opcode == -24 || opcode == -26) {
            if (opcode == -14 && AttackManager.attacking) {
                AttackManager.attacking = false;
            }
            if (opcode == -24) {
                if (AttackManager.attacking) {
                    AttackManager.attacking = false;
                }
                if (AutoTask.waitingResponse) {
                    AutoTask.waitingResponse = false;
                }
            }
            if (opcode == -26) {
                if (AttackManager.attacking) {
                    AttackManager.stopped = true;
                }
                if (AttackManager.pending) {
                    AttackManager.pending = false;
                }
                if (AttackManager.dataEnabled && main.game.screen instanceof GameScreen) {
                    AttackManager.handleData(payload);
                }
            }
        }
        // The first payload byte is the key. A matched object moves from pendingMap to lootList,
        // so it is added at most once.
        if ((AttackManager.modeNear || AttackManager.modeLoot || AutoTask.running) && opcode == -4 && PacketHandler.pendingMap.size() > 0) {
            try {
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(payload);
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                dataInputStream.available();
                final byte byteValue = dataInputStream.readByte();
                final Byte key = new Byte(byteValue);
                if (PacketHandler.pendingMap.containsKey(key)) {
                    final MapObject mapObject = (MapObject) PacketHandler.pendingMap.get(key);
                    AttackManager.lootList.addElement(mapObject);
                    PacketHandler.pendingMap.remove(key);
                }
            } catch (IOException e) {
            }
        }
        if (AutoTask.running) {
            if (opcode == 96) {
                AutoTask.rewardReady = true;
            }
            if (opcode == 98) {
                AutoTask.rewardDone = true;
            }
            if (opcode == 38) {
                try {
                    final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(payload);
                    final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    // The text is only read when the leading short equals 25.
                    if (dataInputStream.readShort() == 25) {
                        final String utf = dataInputStream.readUTF();
                        // This text stops the task through the disabled-start path, which runs the
                        // name check as well.
                        if (utf.equals(GameUtil.separators[0])) {
                            new AutoTask(false).start2();
                            return;
                        }
                        // questCount comes from the second field of the first section. A number
                        // that fails to parse leaves the previous value.
                        if (utf.endsWith(GameUtil.separators[2])) {
                            final String[] sections = GameUtil2.split(utf, GameUtil.separators[2]);
                            final String[] parts = GameUtil2.split(sections[0], GameUtil.separators[1]);
                            try {
                                AutoTask.questCount = Integer.parseInt(parts[1]);
                            } catch (NumberFormatException e) {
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
     * After this, pendingMap is null until cinitclone() runs again.
     */
    public static void clears() {
        lastOpcode = 0;
        pendingMap = null;
    }
}
