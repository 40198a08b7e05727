/*
 * Runs a repeating quest on its own thread. start() resets the shared static state, turns off the
 * other automation modes and launches run(). Every 50 ms, run() copies the first matching
 * nearbyNpcs entry into targetId, currentHp and maxHp, then takes one step of a state machine.
 * START leads to ACCEPT, SKILL or REWARD; SKILL leads to RETURN or RESPAWN, which lead back to
 * REWARD or SKILL; and REWARD returns to START. Server replies arrive only through public static
 * flags that PacketHandler sets, so each waiting state polls its flag and stops the loop with a
 * message if 5 s pass without it.
 */
package unnamed;

import java.util.Hashtable;

public final class MissionBot implements Runnable {

    /**
     * Cleared to stop the loop, by start() on a stop request, by a failed state or by default.
     * PacketHandler also reads it to decide whether mission replies are recorded at all.
     */
    public static boolean running = false;
    /** The thread of the current loop; a loop that a restart replaced ends. */
    private static volatile Thread worker;

    /**
     * Holds one of the STATE_ constants. Any other value, such as STATE_IDLE or the 0 that
     * clears() writes, reaches the default branch and stops the loop.
     */
    private static int state;
    /**
     * Copied each pass from the first nearbyNpcs entry of type 0 or 3 and used as an index into
     * MapObject.templates. START reads -1 as no quest held, and SKILL only hunts monsters whose
     * typeId equals it.
     */
    private static int targetId;

    /**
     * Progress value copied from the same entry as targetId. START and SKILL treat currentHp ==
     * maxHp as the goal being met.
     */
    private static int currentHp;
    private static int maxHp;
    /**
     * Set by PacketHandler on opcode 96 and cleared just before each accept request, so ACCEPT
     * only reacts to a reply that came after its own send.
     */
    public static boolean questAccepted;
    /**
     * Set by PacketHandler on opcode 117. Cleared before each sendQuest(25, 0, 3) and each cancel,
     * so SKILL, RETURN and RESPAWN wait for a fresh 117 before acting.
     */
    public static boolean inMission;
    /**
     * Set in SKILL once the goal is met. After a timeout it decides whether the loop goes to
     * RETURN (set) or to RESPAWN (not set).
     */
    private static boolean targetReached;
    /**
     * Set by PacketHandler on opcode 98 and cleared before each hand-in request; REWARD waits on
     * it.
     */
    public static boolean rewardReady;
    /**
     * Set either 3 s after the goal is met or by PacketHandler on an opcode -11 area change. While
     * it is set, SKILL skips loot and teleport work and takes the cancel branch.
     */
    public static boolean timedOut;
    /**
     * Set when a timeout happens before the goal is met. The next SKILL pass then uses
     * pendingEntries to go back to the stored spot, once.
     */
    private static boolean pendingTeleport;

    /**
     * Parsed from opcode 38 text by PacketHandler and shown in the progress chat line when
     * positive.
     */
    public static int questProgress;

    /**
     * Start point of every 5 s timeout; each send that waits for a reply refreshes it.
     */
    private static long lastActionTime;
    /**
     * Measured with GameUtil.now(), not System.currentTimeMillis(), and compared only with
     * GameUtil.now().
     */
    private static long targetReachedTime;
    /**
     * Throttles attacks to the skill cooldown minus 50 ms. For a 600 ms cooldown, the next attack
     * fires 550 ms after the last one.
     */
    private static long lastAttackTime;

    /**
     * When false, start() acts as a stop request instead of launching a loop.
     */
    private final boolean startLoop;
    /**
     * Position in the 0..29 area list from buildRotationIds(). It is advanced after each rotation
     * send and wrapped to 0 when it passes the end.
     */
    private static int rotationIndex;

    /**
     * Set when SKILL sends an AttackSender.sendSkill. Cleared by opcode 117 or -24, or by SKILL
     * itself after 5 s; while it is set, SKILL does nothing else.
     */
    public static boolean actionPending;

    /**
     * Maps a Short map id to a MapPoint (x, y, zone). The opcode -11 handler replaces the content
     * with the spot of the latest arrival.
     */
    public static Hashtable pendingEntries;
    private static long actionSentTime;

    /**
     * Set when the nearest standable row under a monster is beyond the skill's vertical range.
     * While it is set, SKILL skips the current-target branch and searches the monster list again.
     */
    private static boolean pathBlocked;

    /* States: */

    private static final int STATE_IDLE    = -1;
    /**
     * start() enters START, and REWARD returns to it after each hand-in.
     */
    private static final int STATE_START   = 1;
    private static final int STATE_SKILL   = 2;
    private static final int STATE_RETURN  = 3;
    private static final int STATE_RESPAWN = 4;
    private static final int STATE_REWARD  = 5;
    private static final int STATE_ACCEPT  = 6;

    static {
        Static.regClass(38);
        // Gives the static fields their starting values when the class loads; pendingEntries is
        // created only here.
        cinitclone();
    }

    /**
     * Either stops the loop (startLoop false) or, when no loop runs and the level is at least 20,
     * resets the mission state, switches off AutoBot's and AttackSender's own modes and launches a
     * worker in START. Only the owner-name check throws; every other refusal returns quietly.
     */
    public final void start() {
        final String owner = GameUtil.ownerName;

        // Refuses to run unless the character name matches the stored owner name.
        if (!owner.equals(GameUtil2.getName())) {
            throw new RuntimeException();
        }

        // PacketHandler uses new MissionBot(false).start() this way. The worker sees running false
        // at its next while check, within about 50 ms plus the current pass.
        if (!startLoop) {
            running = false;
            state = STATE_IDLE;
            return;
        }

        // A second start while a loop runs changes nothing, including the state.
        if (running) {
            return;
        }

        // Below level 20 nothing is reset, nothing is shown and no thread starts.
        if (Player.getInstance().level < 20) {
            return;
        }

        MissionBot.rewardReady = false;
        MissionBot.questAccepted = false;
        MissionBot.timedOut = false;

        targetReached = false;
        MissionBot.inMission = false;

        MissionBot.targetId = -1;
        MissionBot.currentHp = 0;
        MissionBot.maxHp = 0;

        MissionBot.questProgress = 0;
        lastAttackTime = 0L;
        actionSentTime = 0L;

        rotationIndex = 0;
        pendingTeleport = false;

        MissionBot.actionPending = false;
        // Needs pendingEntries non-null, which holds only after cinitclone() has run since the
        // last clears().
        MissionBot.pendingEntries.clear();

        // Each AutoBot mode is turned off through its setter only when it is on, so the setters
        // run only when there is a change.
        if (AutoBot.autoAttack) {
            AutoBot.setAutoAttack(false);
        }

        if (AutoBot.autoNextMap) {
            AutoBot.setAutoNextMap(false);
        }

        if (AutoBot.autoKill) {
            AutoBot.setAutoKill(false);
        }

        if (AutoBot.collectItems) {
            AutoBot.setCollectItems(false);
        }

        if (AttackSender.autoRoute) {
            AttackSender.autoRoute = false;
        }

        // Resets AutoBot and AttackSender after their modes are off, so that neither keeps working
        // from an old target or route.
        AutoBot.resetState();
        AttackSender.stop();
        AttackSender.reset();

        state = STATE_START;
        // Starts the clock for the first timeout. START itself never times out, but each request
        // it sends refreshes this.
        lastActionTime = System.currentTimeMillis();

        // Also set before the thread starts, so a second start returns at once.
        running = true;
        (worker = new Thread(this)).start();
    }

    /**
     * Loop body of the worker thread. Each pass refreshes the quest counters from nearbyNpcs, may
     * post a progress chat line, and runs one case of the state switch. The pass always sleeps 50
     * ms in finally, also after a break, a return or an exception.
     */
    public final void run() {
        // Local to the thread, so a new loop starts with no chat history. prevHp is the last
        // reported progress; hpCheckCounter counts logged-in passes since the last report.
        int prevHp = 0;
        int hpCheckCounter = 0;

        // A thread whose worker field was replaced by a newer start() leaves here even if running
        // is true again.
        while (running && worker == Thread.currentThread()) {
            try {
                // While logged out or off the GameWorld screen, a pass does no work and does not
                // advance hpCheckCounter, but the loop keeps polling.
                if (GameClient.getInstance().isLoggedIn() && (main.instance.currentScreen instanceof GameWorld)) {
                    for (int i = 0; i < Player.getInstance().nearbyNpcs.size(); i++) {
                        final NpcEntry entry = (NpcEntry) Player.getInstance().nearbyNpcs.elementAt(i);

                        // Only the first entry of type 0 or 3 counts. With none, targetId,
                        // currentHp and maxHp keep their last values.
                        if (entry != null && (entry.type == 0 || entry.type == 3)) {
                            targetId = entry.targetId;
                            currentHp = entry.hp;
                            maxHp = entry.maxHp;

                            // Posts at most one line per 100 passes, and only when progress rose.
                            // Example: counter 120, prevHp 3, currentHp 4 sends a line with
                            // 4/maxHp, then sets the counter to 0 and prevHp to 4.
                            if (hpCheckCounter >= 100 && currentHp > prevHp) {
                                NetworkSender.getInstance().sendChat("[" + (questProgress > 0 ? "nhiệm vụ " + questProgress + "/20" : GameUtil2.getName() + " auto") + "] tiêu diệt " + MapObject.templates[targetId].name + " " + currentHp + "/" + maxHp);
                                hpCheckCounter = 0;
                                prevHp = currentHp;
                            }

                            break;
                        }
                    }

                    switch (state) {
                        case STATE_START:
                            // Looks for the NPC with template id 25 only when the current
                            // targetNpc is not that NPC. It walks to the first match and makes it
                            // the target.
                            if (Player.getInstance().targetNpc == null || Player.getInstance().targetNpc.template.id != 25) {
                                for (int i = 0; i < GameWorld.npcs.size(); i++) {
                                    final MobEntry mobEntry = (MobEntry) GameWorld.npcs.elementAt(i);

                                    if (mobEntry != null && mobEntry.template != null && mobEntry.template.id == 25) {
                                        GameUtil2.moveTo(mobEntry.x, mobEntry.y);
                                        Player.getInstance().targetNpc = mobEntry;
                                        break;
                                    }
                                }
                            }

                            if (Player.getInstance().targetNpc != null && Player.getInstance().targetNpc.template.id == 25) {
                                // Picks one of three requests. With no quest (targetId -1) it
                                // sends (25, 0, 0) and goes to ACCEPT. With the goal met it sends
                                // (25, 0, 2) and goes to REWARD. Otherwise it sends (25, 0, 3) and
                                // goes to SKILL.
                                if (targetId != -1) {
                                    if (currentHp == maxHp) {
                                        MissionBot.rewardReady = false;
                                        lastActionTime = System.currentTimeMillis();
                                        NetworkSender.getInstance().sendQuest(25, 0, 2);
                                        state = STATE_REWARD;
                                    } else {
                                        // Clears inMission and targetReached before the send, so
                                        // SKILL waits for the reply to this request and starts
                                        // with no goal marked.
                                        MissionBot.inMission = false;
                                        targetReached = false;
                                        lastActionTime = System.currentTimeMillis();
                                        NetworkSender.getInstance().sendQuest(25, 0, 3);
                                        ActionSender.stop();
                                        state = STATE_SKILL;
                                    }
                                } else {
                                    MissionBot.questAccepted = false;
                                    lastActionTime = System.currentTimeMillis();
                                    NetworkSender.getInstance().sendQuest(25, 0, 0);
                                    state = STATE_ACCEPT;
                                }
                            } else {
                                // With no NPC 25 in the area, the loop stops at once and shows a
                                // message.
                                main.instance.showMessage("Bạn cần phải đến trường bất kỳ để làm NV hàng ngày!");
                                running = false;
                            }
                            break;

                        case STATE_SKILL:
                            // SKILL does nothing until opcode 117 sets inMission. Without it, the
                            // loop stops 5 s after the request that led here.
                            if (MissionBot.inMission) {
                                if (MissionBot.actionPending) {
                                    // A send that got no 117 or -24 reply is released after 5 s,
                                    // so the next pass may send again.
                                    if (System.currentTimeMillis() - actionSentTime >= 5000L) {
                                        MissionBot.actionPending = false;
                                    }

                                    break;
                                }

                                // The return trip after a timeout that came before the goal was
                                // met. It uses the spot that PacketHandler stored for the current
                                // map id: a different zone is reached through sendSkill, the same
                                // zone by walking. pendingTeleport is cleared either way.
                                if (!MissionBot.timedOut && pendingTeleport && MissionBot.pendingEntries.containsKey(new Short(SkillInfo.mapId))) {
                                    final MapPoint dest = (MapPoint) MissionBot.pendingEntries.get(new Short(SkillInfo.mapId));

                                    if (SkillInfo.zoneId != dest.zone) {
                                        MissionBot.actionPending = true;
                                        actionSentTime = System.currentTimeMillis();
                                        AttackSender.sendSkill(dest.zone, dest.x, dest.y);
                                    } else {
                                        GameUtil2.moveTo(dest.x, dest.y);
                                    }

                                    pendingTeleport = false;
                                    break;
                                }

                                // pendingTargets is filled by PacketHandler on opcode -4. A mob is a
                                // candidate if it is within 48 px on both axes of any queued monster.
                                if (!MissionBot.timedOut && AutoBot.pendingTargets.size() > 0) {
                                    // Sets pickDefault and clears the three level flags, only when
                                    // pickDefault is not already set.
                                    if (!Player.pickDefault) {
                                        Player.pickDefault = true;
                                        Player.pickLevel3 = false;
                                        Player.pickLevel2 = false;
                                        Player.pickLevel1 = false;
                                    }

                                    final int localX = Player.getInstance().x;
                                    final int localY = Player.getInstance().y;
                                    // moved records whether any walk left the starting spot, so
                                    // the walk back at the end happens only then.
                                    boolean moved = false;
                                    final ObjectList candidates = new ObjectList();

                                    for (int i = 0; i < GameWorld.groundItems.size(); i++) {
                                        final Mob mob = (Mob) GameWorld.groundItems.elementAt(i);

                                        // Only items whose template type is 16, 17 or 19 and that
                                        // are not marked picked are considered.
                                        if (mob == null || mob.picked || (mob.template.type != 16 && mob.template.type != 17 && mob.template.type != 19)) {
                                            continue;
                                        }

                                        for (int k = 0; k < AutoBot.pendingTargets.size(); k++) {
                                            final MapObject killed = (MapObject) AutoBot.pendingTargets.elementAt(k);
                                            final int dx = Math.abs(killed.x - mob.x);
                                            final int dy = Math.abs(killed.y - mob.y);

                                            if (dx <= 48 && dy <= 48) {
                                                candidates.addElement(mob);
                                                break;
                                            }
                                        }
                                    }

                                    if (candidates.size() > 0) {
                                        for (int i = 0; i < candidates.size(); i++) {
                                            final Mob mob = (Mob) candidates.elementAt(i);
                                            final int dx = Math.abs(Player.getInstance().x - mob.x);
                                            final int dy = Math.abs(Player.getInstance().y - mob.y);

                                            // Walks only when the item is more than 48 px away on
                                            // an axis and SkillInfo.isBlocked holds at its spot.
                                            // Otherwise the attack request is sent from where the
                                            // player stands.
                                            if ((dx > 48 || dy > 48) && SkillInfo.isBlocked(mob.x, mob.y, 2)) {
                                                GameUtil2.moveTo(mob.x, mob.y);
                                                moved = true;
                                            }

                                            // Set before the send. PacketHandler clears it on
                                            // opcode -14 or -24, and the catch block clears it if
                                            // the pass throws.
                                            AutoBot.waitingForAttack = true;
                                            NetworkSender.getInstance().sendAttack(mob.id);

                                            // Polls every 100 ms and re-sends the attack every 5th
                                            // poll, i.e. every 500 ms. It gives up after 31 polls
                                            // (about 3.1 s), on a failure reply, or while busy.
                                            // Marking the mob picked keeps it out of later candidate
                                            // lists.
                                            for (int attempt = 0; AutoBot.waitingForAttack; attempt++) {
                                                // ignoreMonsters is set by PacketHandler on opcode
                                                // -26 while an attack wait runs. Items whose
                                                // template is not special and not type 19 are then
                                                // dropped at once.
                                                if ((AutoBot.ignoreMonsters && !mob.template.special && mob.template.type != 19) || AutoBot.isPlayerDead() || attempt > 30) {
                                                    mob.picked = true;
                                                    break;
                                                }

                                                if (attempt % 5 == 0) {
                                                    mob.picked = false;
                                                    NetworkSender.getInstance().sendAttack(mob.id);
                                                }

                                                GameUtil.sleep(100L);
                                            }

                                            // Pauses 500 ms between candidates but not after the
                                            // last one, so three candidates give two pauses.
                                            if (candidates.size() - 1 > i) {
                                                GameUtil.sleep(500L);
                                            }
                                        }
                                    }

                                    // The queue is emptied after each batch whether or not any
                                    // item matched, so each queued monster is used once.
                                    if (AutoBot.pendingTargets.size() > 0) {
                                        AutoBot.pendingTargets.removeAllElements();
                                    }

                                    // Waits 250 ms, then walks back to the spot saved before the
                                    // loot loop.
                                    if (moved) {
                                        GameUtil.sleep(250L);
                                        GameUtil2.moveTo(localX, localY);
                                    }
                                }

                                // Three seconds after the goal is met, it marks the quest timed
                                // out, sends moveTo(0, 0) and sleeps 1 s. The next pass then takes
                                // the timedOut branch below.
                                if (!MissionBot.timedOut && targetReached) {
                                    if (GameUtil.now() - targetReachedTime > 3000L) {
                                        MissionBot.timedOut = true;
                                        GameUtil2.moveTo(0, 0);
                                        GameUtil.sleep(1000L);
                                    }
                                } else if (MissionBot.timedOut) {
                                    MissionBot.inMission = false;
                                    lastActionTime = System.currentTimeMillis();
                                    NetworkSender.getInstance().sendCancel();
                                    ActionSender.stop();

                                    if (targetReached) {
                                        state = STATE_RETURN;
                                    } else {
                                        pendingTeleport = true;
                                        state = STATE_RESPAWN;
                                    }
                                } else if (currentHp == maxHp) {
                                    targetReached = true;
                                    targetReachedTime = GameUtil.now();
                                    NetworkSender.getInstance().sendMoveTo(-1, -1);
                                } else if (!pathBlocked && Player.getInstance().targetMonster != null && Player.getInstance().targetMonster.state != 1 && Player.getInstance().targetMonster.state != 0 && Player.getInstance().targetMonster.typeId == targetId && Player.getInstance().targetMonster.dead == 0) {
                                    Player.getInstance().targetItem = null;

                                    final int dx = Math.abs(Player.getInstance().x - Player.getInstance().targetMonster.x);
                                    final int dy = Math.abs(Player.getInstance().y - Player.getInstance().targetMonster.y);

                                    if (dx <= Player.getInstance().skill.rangeX && dy <= Player.getInstance().skill.rangeY) {
                                        // Attacks once the cooldown minus 50 ms has passed since
                                        // the last attack. A successful attack also clears
                                        // pathBlocked.
                                        if (System.currentTimeMillis() - lastAttackTime >= Player.getInstance().skill.cooldown - 50L) {
                                            AutoBot.collectTargets();
                                            pathBlocked = false;
                                            lastAttackTime = System.currentTimeMillis();
                                        }
                                    } else {
                                        // If the monster's own spot passes SkillInfo.isBlocked, it
                                        // walks there directly. Otherwise it looks for the first
                                        // such row below the monster.
                                        if (SkillInfo.isBlocked(Player.getInstance().targetMonster.x, Player.getInstance().targetMonster.y, 2)) {
                                            GameUtil2.moveTo(Player.getInstance().targetMonster.x, Player.getInstance().targetMonster.y);
                                        } else {
                                            // Scans down in 24 px rows from one row below top
                                            // until isBlocked holds or the last row (mapRows*24 -
                                            // 24) is reached. For example, y = 100 with the first
                                            // hit at 192 gives distance 92.
                                            int block = Player.getInstance().targetMonster.top + 24;

                                            while (!SkillInfo.isBlocked(Player.getInstance().targetMonster.x, block, 2) && block < GameWorld.mapRows * 24 - 24) {
                                                block += 24;
                                            }

                                            final int distance = block - Player.getInstance().targetMonster.y;

                                            // Stands on the found row if it is within rangeY below
                                            // the monster. Otherwise it drops the target, sets
                                            // pathBlocked and hands the distance to the path
                                            // finder's climb().
                                            if (distance <= Player.getInstance().skill.rangeY) {
                                                GameUtil2.moveTo(Player.getInstance().targetMonster.x, block);
                                            } else {
                                                pathBlocked = true;
                                                Player.getInstance().targetMonster = null;
                                                GameUtil2.getPathFinder().climb(distance);
                                                break;
                                            }
                                        }
                                    }
                                } else if (GameWorld.monsters.size() > 0) {
                                    boolean foundTarget = false;
                                    // Scans in list order only on map 14 with targetId 42, where
                                    // only kinds 1, 19 and 27 qualify. Everywhere else it draws
                                    // indexes from RandomUtil.
                                    final boolean randomOrder = SkillInfo.mapId != 14 || targetId != 42;

                                    for (int i = 0; i < GameWorld.monsters.size(); i++) {
                                        final int idx = randomOrder ? RandomUtil.nextInt(GameWorld.monsters.size() - 1) : i;
                                        final MapObject object = (MapObject) GameWorld.monsters.elementAt(idx);

                                        if (object == null || object.state == 0 || object.state == 1 || object.typeId != targetId || object.dead != 0 || ((SkillInfo.mapId == 14 && targetId == 42) && object.kind != 1 && object.kind != 19 && object.kind != 27)) {
                                            continue;
                                        }

                                        final int dx = Math.abs(Player.getInstance().x - object.x);
                                        final int dy = Math.abs(Player.getInstance().y - object.y);

                                        // A monster counts as found if it is in skill range, or if
                                        // the loop could walk to it or to a row within rangeY
                                        // below it. A too-deep row sets pathBlocked, calls climb()
                                        // and moves on to the next monster.
                                        if (dx <= Player.getInstance().skill.rangeX && dy <= Player.getInstance().skill.rangeY) {
                                            foundTarget = true;
                                        } else {
                                            if (SkillInfo.isBlocked(object.x, object.y, 2)) {
                                                foundTarget = true;
                                                GameUtil2.moveTo(object.x, object.y);
                                            } else {
                                                int block = object.top + 24;

                                                while (!SkillInfo.isBlocked(object.x, block, 2) && block < GameWorld.mapRows * 24 - 24) {
                                                    block += 24;
                                                }

                                                final int distance = block - object.y;

                                                if (distance <= Player.getInstance().skill.rangeY) {
                                                    foundTarget = true;
                                                    GameUtil2.moveTo(object.x, block);
                                                } else {
                                                    pathBlocked = true;
                                                    GameUtil2.getPathFinder().climb(distance);
                                                }
                                            }
                                        }

                                        // The found monster becomes targetMonster, so the next
                                        // pass takes the current-target branch.
                                        if (foundTarget) {
                                            pathBlocked = false;
                                            Player.getInstance().targetItem = null;
                                            Player.getInstance().targetMonster = object;
                                            break;
                                        }
                                    }

                                    // With no usable monster, it moves to another area, skipping
                                    // the one the player is in. Example: rotationIndex 5 and
                                    // zoneId 5 give index 6; zone 6 is sent, and rotationIndex
                                    // becomes 7. At index 29 in zone 29 it wraps to 0.
                                    if (!foundTarget) {
                                        final int[] rotationAreas = buildRotationIds();

                                        if (rotationIndex >= rotationAreas.length) {
                                            rotationIndex = 0;
                                        }

                                        if (rotationAreas[rotationIndex] == SkillInfo.zoneId) {
                                            if (rotationIndex < rotationAreas.length - 1) {
                                                rotationIndex++;
                                            } else {
                                                rotationIndex = 0;
                                            }
                                        }

                                        // Blocks SKILL until the area-change reply (117 or -24)
                                        // arrives or 5 s pass.
                                        MissionBot.actionPending = true;
                                        actionSentTime = System.currentTimeMillis();
                                        AttackSender.sendSkill(rotationAreas[rotationIndex], Player.getInstance().x, Player.getInstance().y);
                                        rotationIndex++;
                                    }
                                } else {
                                    // Used when the monster list is empty; it follows the same
                                    // rotation as the branch above.
                                    final int[] rotationAreas = buildRotationIds();

                                    if (rotationIndex >= rotationAreas.length) {
                                        rotationIndex = 0;
                                    }

                                    if (rotationAreas[rotationIndex] == SkillInfo.zoneId) {
                                        if (rotationIndex < rotationAreas.length - 1) {
                                            rotationIndex++;
                                        } else {
                                            rotationIndex = 0;
                                        }
                                    }

                                    MissionBot.actionPending = true;
                                    actionSentTime = System.currentTimeMillis();
                                    AttackSender.sendSkill(rotationAreas[rotationIndex], Player.getInstance().x, Player.getInstance().y);
                                    rotationIndex++;
                                }
                            } else if (System.currentTimeMillis() - lastActionTime > 5000L) {
                                ActionSender.reset();
                                main.instance.showMessage("Lỗi. Không đến dc nơi làm NV!");
                                running = false;
                                return;
                            }
                            break;

                        case STATE_RETURN:
                            // After the cancel, RETURN waits for inMission and then hands in at
                            // NPC 25. If that NPC is not found, it keeps looking on each pass,
                            // with no timeout while inMission stays set.
                            if (MissionBot.inMission) {
                                // Clears the timeout so that a later SKILL pass does not take the
                                // cancel branch again.
                                MissionBot.timedOut = false;

                                if (Player.getInstance().targetNpc == null || Player.getInstance().targetNpc.template.id != 25) {
                                    for (int i = 0; i < GameWorld.npcs.size(); i++) {
                                        final MobEntry mobEntry = (MobEntry) GameWorld.npcs.elementAt(i);

                                        if (mobEntry != null && mobEntry.template != null && mobEntry.template.id == 25) {
                                            GameUtil2.moveTo(mobEntry.x, mobEntry.y);
                                            Player.getInstance().targetNpc = mobEntry;
                                            break;
                                        }
                                    }
                                }

                                if (Player.getInstance().targetNpc != null && Player.getInstance().targetNpc.template.id == 25) {
                                    MissionBot.rewardReady = false;
                                    lastActionTime = System.currentTimeMillis();
                                    NetworkSender.getInstance().sendQuest(25, 0, 2);
                                    state = STATE_REWARD;
                                }
                            } else if (System.currentTimeMillis() - lastActionTime > 5000L) {
                                ActionSender.reset();
                                main.instance.showMessage("Lỗi. Không thể về trường. Kiểm tra hàng trang xem có K.D.L ko nhé!");
                                running = false;
                                return;
                            }
                            break;

                        case STATE_RESPAWN:
                            if (MissionBot.inMission) {
                                MissionBot.timedOut = false;
                                // Passes the player level to useSummonSkill on every pass while
                                // waiting for NPC 25.
                                AutoBot.useSummonSkill(Player.getInstance().level);

                                if (Player.getInstance().targetNpc == null || Player.getInstance().targetNpc.template.id != 25) {
                                    for (int i = 0; i < GameWorld.npcs.size(); i++) {
                                        final MobEntry mobEntry = (MobEntry) GameWorld.npcs.elementAt(i);

                                        if (mobEntry != null && mobEntry.template != null && mobEntry.template.id == 25) {
                                            GameUtil2.moveTo(mobEntry.x, mobEntry.y);
                                            Player.getInstance().targetNpc = mobEntry;
                                            break;
                                        }
                                    }
                                }

                                // Sends the work request again and returns to SKILL.
                                // pendingTeleport is still set, so SKILL first goes back to the
                                // stored spot.
                                if (Player.getInstance().targetNpc != null && Player.getInstance().targetNpc.template.id == 25) {
                                    MissionBot.inMission = false;
                                    targetReached = false;
                                    lastActionTime = System.currentTimeMillis();
                                    NetworkSender.getInstance().sendQuest(25, 0, 3);
                                    ActionSender.stop();
                                    state = STATE_SKILL;
                                }
                            } else if (System.currentTimeMillis() - lastActionTime > 5000L) {
                                ActionSender.reset();
                                main.instance.showMessage("Lỗi. Không thể hồi sinh!");
                                running = false;
                                return;
                            }
                            break;

                        case STATE_REWARD:
                            // After the reward, targetId is set to -1 until the next nearbyNpcs
                            // scan finds an entry. prevHp is set to 0 so the first progress of the
                            // next quest can be reported.
                            if (MissionBot.rewardReady) {
                                MissionBot.targetId = -1;
                                prevHp = 0;
                                lastActionTime = System.currentTimeMillis();
                                state = STATE_START;
                            } else if (System.currentTimeMillis() - lastActionTime > 5000L) {
                                main.instance.showMessage("Lỗi. Không thể nhận thưởng!");
                                running = false;
                                return;
                            }
                            break;

                        case STATE_ACCEPT:
                            // Once the accept reply arrives, it sends the work request and enters
                            // SKILL with no goal marked.
                            if (MissionBot.questAccepted) {
                                MissionBot.inMission = false;
                                targetReached = false;
                                lastActionTime = System.currentTimeMillis();
                                NetworkSender.getInstance().sendQuest(25, 0, 3);
                                ActionSender.stop();
                                state = STATE_SKILL;
                            } else if (System.currentTimeMillis() - lastActionTime > 5000L) {
                                main.instance.showMessage("Lỗi. Không nhận dc NV!");
                                running = false;
                                return;
                            }
                            break;

                        // STATE_IDLE, 0 and any other unknown value end the loop.
                        default:
                            running = false;
                            break;
                    }

                    // Counts only passes made while logged in and on the GameWorld screen.
                    hpCheckCounter++;
                }
            } catch (Exception e) {
                // Any exception only ends the current pass: a pending attack wait is released, and
                // the loop carries on after the 50 ms sleep.
                if (AutoBot.waitingForAttack) {
                    AutoBot.waitingForAttack = false;
                }
            } finally {
                GameUtil.sleep(50L);
            }
        }
    }

    // Map ids 0..29, cycled through while no target is found.
    private static int[] buildRotationIds() {
        // A new array on each call. Index i holds area i, so rotationIndex and the area id are the
        // same number.
        final int count = 29 + 1;
        final int[] rotation = new int[count];

        for (int i = 0; i < count; i++) {
            rotation[i] = i;
        }

        return rotation;
    }

    /**
     * The instance carries only this flag; everything else is static and shared.
     */
    public MissionBot(boolean startLoop) {
        this.startLoop = startLoop;
    }

    /**
     * Sets the static defaults and creates a new empty pendingEntries. Unlike clears(), it leaves
     * state and lastActionTime as they are.
     */
    public static void cinitclone() {
        running = false;

        /* MISSION STATE */

        MissionBot.targetId = -1;

        MissionBot.currentHp = 0;
        MissionBot.maxHp = 0;

        MissionBot.questAccepted = false;
        MissionBot.inMission = false;
        targetReached = false;
        MissionBot.rewardReady = false;
        MissionBot.timedOut = false;

        pendingTeleport = false;

        MissionBot.questProgress = 0;

        targetReachedTime = 0L;
        lastAttackTime = 0L;

        rotationIndex = 0;
        MissionBot.actionPending = false;

        MissionBot.pendingEntries = new Hashtable();

        actionSentTime = 0L;
        pathBlocked = false;
    }

    /**
     * Leaves pendingEntries null. start() and the opcode -11 handler clear it, so cinitclone()
     * must run again before either is used.
     */
    public static void clears() {
        running = false;

        // 0 is not a case in run(), so a loop still polling would stop through default.
        state = 0;
        targetId = 0;
        currentHp = 0;
        maxHp = 0;
        questAccepted = false;
        inMission = false;
        targetReached = false;
        rewardReady = false;
        timedOut = false;
        pendingTeleport = false;
        questProgress = 0;
        lastActionTime = 0L;
        targetReachedTime = 0L;
        lastAttackTime = 0L;
        rotationIndex = 0;
        actionPending = false;
        pendingEntries = null;
        actionSentTime = 0L;
        pathBlocked = false;
    }

}
