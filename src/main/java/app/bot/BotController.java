/*
 * Runs the daily quest as a state machine on one worker thread. start resets the shared static
 * fields, switches off AutoBot helpers and launches run. run polls about every 50 ms: it refreshes
 * the quest fields from the hero, then does one step of the current state. State 1 finds the
 * template 25 NPC, 2 hunts, 3 turns kills in, 4 recovers after a timeout, 5 waits for the reward
 * and 6 waits for acceptance. Most moves between states wait on flags that PacketHandler sets from
 * incoming packets, and each waiting state gives up 5 s after stateStartTime.
 */
package app.bot;

import java.util.Hashtable;

/**
 * Runs the daily quest (nhiệm vụ hàng ngày) loop: takes the quest at the school
 * NPC, hunts the required mobs, returns for the reward and starts over.
 * Requires level 20 or higher.
 */
public final class BotController implements Runnable {

    /**
     * Set by start and cleared by a failing state, the default branch and clears; PacketHandler
     * reads it to decide whether quest replies and timeouts apply.
     */
    public static boolean running;
    /**
     * Step for run's switch: 1 to 6 are handled, and any other value stops the loop.
     */
    private static int state;
    /**
     * Template id of the mob the active quest asks for, copied from the hero's quest entry; -1
     * means no quest, which makes state 1 request a new one.
     */
    private static int targetIndex;
    /**
     * killCount and killsRequired come from the same quest entry; state 1 treats them as equal as
     * finished.
     */
    private static int killCount;
    private static int killsRequired;
    /**
     * Set by PacketHandler on opcode 96; state 6 waits for it.
     */
    public static boolean questAccepted;
    /**
     * Set by PacketHandler on opcode 117; states 2, 3 and 4 do nothing but wait, up to 5 s, until
     * it is true.
     */
    public static boolean inTown;
    /**
     * True once the required kills are reached in state 2; it then starts the 3 s countdown to
     * leaving, and decides between state 3 and state 4 on timeout.
     */
    private static boolean killedTarget;
    /**
     * Set by PacketHandler on opcode 98; state 5 waits for it.
     */
    public static boolean rewardReady;
    /**
     * Set by PacketHandler on opcode -11, or by state 2 3 s after the kills are complete; state 2
     * then cancels and leaves the hunt.
     */
    public static boolean timedOut;
    /**
     * Set when a timeout comes before the kills are done, so the next state 2 walks back once to
     * the spot saved in pendingEntries.
     */
    private static boolean waitingRetry;
    /**
     * Parsed by PacketHandler from an opcode 38 reply and shown as n/20 in the kill announcement.
     */
    public static int questProgress;
    /**
     * Start of the current state's wait, compared against the 5000 ms limits.
     */
    private static long stateStartTime;
    /**
     * Read through GameUtil.nowMillis, unlike the other times, which use System.currentTimeMillis.
     */
    private static long lastKillTime;
    /**
     * Time of the last attack sent on the current target, used to pace attacks by the range's
     * cooldown.
     */
    private static long lastAttackTime;

    /**
     * False makes start act only as a stop request.
     */
    private final boolean autoMode;
    /**
     * Next entry of the 0 to 29 group list that state 2 walks when it finds no target.
     */
    private static int pathIndex;
    /**
     * Set when state 2 asks MoveAssist to change group; state 2 pauses until opcode 117 or -24
     * clears it, or 5000 ms pass.
     */
    public static boolean moveWait;
    /**
     * Keyed by MapInfo.currentMap, this holds the position PacketHandler records on opcode -11,
     * used once to return there after reviving. It must be non-null while the bot runs, since
     * start and that handler both dereference it.
     */
    public static Hashtable pendingEntries;
    /**
     * Start of the current moveWait pause.
     */
    private static long moveStartTime;
    /**
     * Set when a target stands too high above ground to reach; it stops state 2 from chasing the
     * current combat target until a new target is chosen or an attack goes out.
     */
    private static boolean pathBlocked;
    /**
     * Volatile, so a loop sees at once that a newer start replaced it.
     */
    private static volatile Thread worker;

    static {
        Static.regClass(38);
        // Sets the defaults, including a non-null pendingEntries; state is not set here and stays
        // 0.
        cinitclone();
    }

    /**
     * PacketHandler builds one with false to stop the bot.
     */
    public BotController(boolean autoMode) {
        this.autoMode = autoMode;
    }

    /**
     * Resets every quest field, turns off competing AutoBot features and starts a fresh worker;
     * calls while running, or below level 20, return without effect.
     */
    public final void start() {
        // The name check runs first and throws on a mismatch, so even a stop request fails there.
        if (!GameUtil.expectedName.equals(GameUtil2.getName())) {
            throw new RuntimeException();
        }
        // A stop request: the loop sees running false at its next check, and state -1 would reach
        // the default branch anyway.
        if (!autoMode) {
            running = false;
            state = -1;
            return;
        }
        if (running) return;
        if (Hero.current().level < 20) return;

        rewardReady = false;
        questAccepted = false;
        timedOut = false;
        killedTarget = false;
        inTown = false;
        targetIndex = -1;
        killCount = 0;
        killsRequired = 0;
        questProgress = 0;
        lastAttackTime = 0;
        moveStartTime = 0;
        pathIndex = 0;
        waitingRetry = false;
        moveWait = false;
        // Drops a return spot left by an earlier run, so state 2 cannot walk back to it.
        pendingEntries.clear();

        // Auto attack, auto respawn, auto slaughter and far pickup are switched off so they do not
        // act alongside the quest loop.
        if (AutoBot.autoAttack) AutoBot.setAutoAttack(false);
        if (AutoBot.autoRespawn) AutoBot.setAutoRespawn(false);
        if (AutoBot.autoSlaughter) AutoBot.setAutoSlaughter(false);
        if (AutoBot.farPickup) AutoBot.setFarPickup(false);

        if (MoveAssist.active) {
            MoveAssist.active = false;
        }

        AutoBot.resetCombatState();
        // startMove followed at once by stopMove leaves MoveAssist stopped before the loop begins.
        MoveAssist.startMove();
        MoveAssist.stopMove();

        // Always starts from state 1, so a quest already held is detected and not accepted again.
        // running is set before the thread starts, so a second start returns at once; a loop that
        // a restart replaced ends.
        state = 1;
        stateStartTime = System.currentTimeMillis();

        running = true;
        (worker = new Thread(this)).start();
    }

    /**
     * One pass per loop turn: read the quest entry, maybe announce kills, run one state step, then
     * sleep 50 ms in finally, which also runs after continue or an exception.
     */
    public final void run() {
        // maxKills is the kill count last announced in chat and passCount counts passes since
        // then. Both live only for this thread.
        int maxKills = 0;
        int passCount = 0;

        while (running && worker == Thread.currentThread()) {
            try {

                // While disconnected or outside GameWorld the pass only sleeps; continue skips
                // passCount++, so the chat pacing does not advance.
                if (!GameClient.get().isConnected()
                        || !(main.game.state instanceof GameWorld)) {
                    continue;
                }

                // The first entry with status 0 or 3 is taken as the active quest; if none
                // matches, targetIndex and the counts keep their previous values.
                for (int i = 0; i < Hero.current().npcEntries.size(); i++) {
                    NpcEntry npc;
                    if ((npc = (NpcEntry) Hero.current().npcEntries.elementAt(i)) != null
                            && (npc.status == 0 || npc.status == 3)) {
                        targetIndex = npc.templateId;
                        killCount = npc.killed;
                        killsRequired = npc.required;
                        // Announces kills only after at least 100 counted passes, about 5 s, and
                        // only when the count rose. Example: killed 7 of 10 with maxKills 5 sends
                        // "tiêu diệt <name> 7/10", then passCount becomes 0 and maxKills 7.
                        if (passCount >= 100 && killCount > maxKills) {
                            // The prefix shows progress out of 20 once PacketHandler has parsed
                            // it, else the player name with " auto".
                            String prefix = questProgress > 0 ? new StringBuffer().append("nhiệm vụ ").append(questProgress).append("/20").toString()
                                    : new StringBuffer().append(GameUtil2.getName()).append(" auto").toString();
                            NetworkSender.get().sendChat(new StringBuffer()
                                    .append("[").append(prefix).append("] ")
                                    .append("tiêu diệt ")
                                    .append(MapObject.templates[targetIndex].name)
                                    .append(" ").append(killCount)
                                    .append("/").append(killsRequired).toString());
                            passCount = 0;
                            maxKills = killCount;
                        }
                        break;
                    }
                }

                switch (state) {

                    /*
                     * Tìm NPC nhiệm vụ
                     */
                    case 1 : {
                        // Searches ground items for template 25 only when the pickup target is not
                        // already it; a match is walked to and stored, so the check below passes
                        // in the same pass.
                        if (Hero.current().pickupTarget == null || Hero.current().pickupTarget.info.templateId != 25) {
                            for (int i = 0; i < GameWorld.groundItems.size(); i++) {
                                GroundItem npc;
                                if ((npc = (GroundItem) GameWorld.groundItems.elementAt(i)) != null
                                        && npc.info != null
                                        && npc.info.templateId == 25) {
                                    GameUtil2.moveTo(npc.x, npc.y);
                                    Hero.current().pickupTarget = npc;
                                    break;
                                }
                            }
                        }
                        // The request mode follows the quest held: none sends mode 0 and waits in
                        // state 6, all kills done sends mode 2 and waits in state 5, otherwise
                        // mode 3 starts the hunt in state 2.
                        if (Hero.current().pickupTarget != null
                                && Hero.current().pickupTarget.info.templateId == 25) {
                            if (targetIndex != -1) {
                                if (killCount == killsRequired) {
                                    // Cleared before the request, so a flag left from an earlier
                                    // reply cannot end state 5 at once.
                                    rewardReady = false;

                                    stateStartTime = System.currentTimeMillis();
                                    NetworkSender.get().sendQuest(25, 0, 2);
                                    state = 5;

                                } else {
                                    // Both flags are cleared so state 2 waits for a fresh map
                                    // entry and starts the kill countdown anew.
                                    inTown = false;
                                    killedTarget = false;
                                    stateStartTime = System.currentTimeMillis();
                                    NetworkSender.get().sendQuest(25, 0, 3);
                                    ActionSender.sendIdle();
                                    state = 2;

                                }
                            } else {
                                // Cleared before the request, so only an acceptance after it moves
                                // state 6 on.
                                questAccepted = false;

                                stateStartTime = System.currentTimeMillis();
                                NetworkSender.get().sendQuest(25, 0, 0);
                                state = 6;

                            }
                        } else {
                            // Reached only when no template 25 item is in the ground list; the bot
                            // stops at once.
                            main.game.showMessage(
                                    "Bạn cần phải đến trường bất kỳ để làm NV hàng ngày!");
                            running = false;

                        }
                        break;
                    }
                    /*
                     * Đánh quái
                     */
                    case 2 : {
                        // Hunting runs only after opcode 117 has marked a map entry; before that
                        // only the 5 s limit at the end of this case applies.
                        if (inTown) {
                            if (moveWait) {
                                if (System.currentTimeMillis() - moveStartTime >= 5000L) {
                                    moveWait = false;
                                }
                                break;
                            }

                            // After a timeout without the kills, walks back once to the spot
                            // PacketHandler saved for this map, through MoveAssist when the group
                            // differs, then pauses on moveWait.
                            if (!timedOut && waitingRetry && pendingEntries.containsKey(new Short(MapInfo.currentMap))) {
                                SkillSpot dest = (SkillSpot)pendingEntries.get(new Short(MapInfo.currentMap));
                                if (MapInfo.currentGroup != dest.zone) {
                                    moveWait = true;
                                    moveStartTime = System.currentTimeMillis();
                                    MoveAssist.move(dest.zone, dest.x, dest.y);
                                } else {
                                    GameUtil2.moveTo(dest.x, dest.y);
                                }
                                waitingRetry = false;
                                break;
                            }

                            // Handles objects PacketHandler moved into targetList on opcode -4:
                            // attacks every mob of category 16, 17 or 19, not blocked, that stands
                            // near any listed object.
                            if (!timedOut && AutoBot.targetList.size() > 0) {
                                // pickupAll is switched on only when it was off, so an existing
                                // setting keeps its include flags.
                                if (!Hero.pickupAll) {
                                    Hero.pickupAll = true;
                                    Hero.includeGroup27 = false;
                                    Hero.includeGroup16 = false;
                                    Hero.includeGroup19 = false;
                                }
                                // Position to return to if the loop below walks off toward a
                                // distant mob.
                                int savedX = Hero.current().x;
                                int savedY = Hero.current().y;
                                boolean steppedAway = false;
                                ObjectList candidates = new ObjectList();

                                for (int i = 0; i < GameWorld.targets.size(); i++) {
                                    Target mob;
                                    if ((mob = (Target) GameWorld.targets.elementAt(i)) != null && !mob.blocked
                                            && (mob.info.category == 16 || mob.info.category == 17 || mob.info.category == 19)) {
                                        for (int j = 0; j < AutoBot.targetList.size(); j++) {
                                            MapObject target;
                                            int dx = Math.abs((target = (MapObject) AutoBot.targetList.elementAt(j)).x - mob.x);
                                            int dy = Math.abs(target.y - mob.y);
                                            // Near means within 48 px on both axes. Example:
                                            // object at (100, 200) and mob at (140, 160) give dx
                                            // 40 and dy 40, so the mob is added; the break adds
                                            // each mob at most once.
                                            if (dx <= 48 && dy <= 48) {
                                                candidates.addElement(mob);
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (candidates.size() > 0) {
                                    for (int i = 0; i < candidates.size(); i++) {
                                        Target mob;
                                        int dx = Math.abs(Hero.current().x - (mob = (Target) candidates.elementAt(i)).x);
                                        int dy = Math.abs(Hero.current().y - mob.y);
                                        // Walks only to mobs more than 48 px away on either axis
                                        // whose spot passes the isBlocked check.
                                        if ((dx > 48 || dy > 48)
                                                && MapInfo.isBlocked(mob.x, mob.y, 2)) {
                                            GameUtil2.moveTo(mob.x, mob.y);
                                            steppedAway = true;
                                        }
                                        // Set before sending, so an opcode -14 or -24 reply can
                                        // clear it and end the wait.
                                        AutoBot.attacking = true;
                                        NetworkSender.get().sendAttackTarget(mob.id);
                                        // Waits up to 31 polls of 100 ms, about 3.1 s, and
                                        // re-sends the attack on polls 0, 5, 10 and so on until
                                        // opcode -14 or -24 clears attacking.
                                        int polls = 0;
                                        while (AutoBot.attacking) {
                                            // Gives up and marks the mob blocked when a -26 reply
                                            // set ignoreMobs and the mob has no flag and is not
                                            // category 19, when the player is dead, or after the
                                            // poll limit.
                                            if (AutoBot.ignoreMobs && !mob.info.flag && mob.info.category != 19
                                                    || AutoBot.isPlayerDead() || polls > 30) {
                                                mob.blocked = true;
                                                break;
                                            }
                                            if (polls % 5 == 0) {
                                                // Each re-send clears blocked, so a mob is left
                                                // blocked only when the wait gives up on it; blocked
                                                // mobs are skipped by later candidate scans.
                                                mob.blocked = false;
                                                NetworkSender.get().sendAttackTarget(mob.id);
                                            }
                                            polls++;
                                            GameUtil.sleep(100L);
                                        }
                                        // Waits 500 ms between mobs, but not after the last one.
                                        if (candidates.size() - 1 > i) {
                                            GameUtil.sleep(500L);
                                        }
                                    }
                                }

                                // Emptied after each batch, so the same objects are not attacked
                                // again.
                                if (AutoBot.targetList.size() > 0) {
                                    AutoBot.targetList.removeAllElements();
                                }
                                // Returns to the saved position after 250 ms if any mob was walked
                                // to.
                                if (steppedAway) {
                                    GameUtil.sleep(250L);
                                    GameUtil2.moveTo(savedX, savedY);
                                }
                            }

                            // While kills are complete, waits 3000 ms from lastKillTime, then sets
                            // timedOut and moves to (0, 0); lastKillTime is stamped only once,
                            // because this branch takes over as soon as killedTarget is true.
                            if (!timedOut && killedTarget) {
                                if (GameUtil.nowMillis() - lastKillTime > 3000L) {
                                    timedOut = true;
                                    GameUtil2.moveTo(0, 0);
                                    GameUtil.sleep(1000L);
                                }
                            } else if (timedOut) {
                                inTown = false;
                                stateStartTime = System.currentTimeMillis();
                                NetworkSender.get().cancel();
                                ActionSender.sendIdle();
                                if (killedTarget) {
                                    state = 3;

                                } else {
                                    waitingRetry = true;
                                    state = 4;

                                }
                            } else if (killCount == killsRequired) {
                                killedTarget = true;
                                lastKillTime = GameUtil.nowMillis();
                                NetworkSender.get().sendMove(-1, -1);
                            } else if (!pathBlocked && Hero.current().combatTarget != null
                                    && Hero.current().combatTarget.state != 1 && Hero.current().combatTarget.state != 0
                                    && Hero.current().combatTarget.typeId == targetIndex
                                    && Hero.current().combatTarget.reserved == 0) {
                                Hero.current().moveTarget = null;
                                int dx = Math.abs(Hero.current().x - Hero.current().combatTarget.x);
                                int dy = Math.abs(Hero.current().y - Hero.current().combatTarget.y);
                                if (dx <= Hero.current().combatConfig.rangeX
                                        && dy <= Hero.current().combatConfig.rangeY) {
                                    // Attacks are paced by the range's cooldown with 50 ms of
                                    // slack. Example: cooldown 500 allows an attack once 450 ms
                                    // have passed.
                                    if (System.currentTimeMillis() - lastAttackTime >= Hero.current().combatConfig.cooldown - 50L) {
                                        AutoBot.sendAttackTargets();
                                        pathBlocked = false;
                                        lastAttackTime = System.currentTimeMillis();
                                    }
                                } else if (MapInfo.isBlocked(Hero.current().combatTarget.x, Hero.current().combatTarget.y, 2)) {
                                    GameUtil2.moveTo(Hero.current().combatTarget.x, Hero.current().combatTarget.y);
                                } else {
                                    // scan downwards tile by tile for solid ground below the target
                                    int checkY;
                                    // Searches down from the target in 24 px tiles for a blocked
                                    // tile, stopping one row above the map bottom. Example: with
                                    // mapHeight 20 the search stops at y 456.
                                    for (checkY = Hero.current().combatTarget.baseY + 24; !MapInfo.isBlocked(Hero.current().combatTarget.x, checkY, 2) && checkY < GameWorld.mapHeight * 24 - 24; checkY += 24) {
                                    }
                                    int diff;
                                    // Stands on the found tile if it lies within rangeY below the
                                    // target. Example: target y 200, tile y 264 and rangeY 72 give
                                    // diff 64, close enough. Otherwise the target is dropped and
                                    // pathStep gets the gap.
                                    if ((diff = checkY - Hero.current().combatTarget.y) <= Hero.current().combatConfig.rangeY) {
                                        GameUtil2.moveTo(Hero.current().combatTarget.x, checkY);
                                    } else {
                                        pathBlocked = true;
                                        Hero.current().combatTarget = null;
                                        GameUtil2.instance().pathStep(diff);
                                    }
                                }
                            } else if (GameWorld.mapObjects.size() > 0) {
                                boolean found = false;
                                // Targets are picked at random, except on map 14 while the
                                // quest hunts template 42: then the scan runs in order and accepts
                                // only ids 1, 19 and 27.
                                boolean random = MapInfo.currentMap != 14 || (MapInfo.currentMap == 14 && targetIndex != 42);
                                for (int i = 0; i < GameWorld.mapObjects.size(); i++) {
                                    // In random mode the index comes from RandomUtil for each of
                                    // size tries, not from i.
                                    int idx = random ? RandomUtil.next(GameWorld.mapObjects.size() - 1) : i;
                                    MapObject target;
                                    if ((target = (MapObject) GameWorld.mapObjects.elementAt(idx)) != null
                                            && target.state != 0 && target.state != 1 && target.typeId == targetIndex
                                            && target.reserved == 0) {
                                        if (MapInfo.currentMap != 14
                                                || MapInfo.currentMap == 14 && targetIndex != 42
                                                || MapInfo.currentMap == 14 && targetIndex == 42
                                                        && (target.id == 1 || target.id == 19 || target.id == 27)) {
                                            int dx = Math.abs(Hero.current().x - target.x);
                                            int dy = Math.abs(Hero.current().y - target.y);
                                            if (dx <= Hero.current().combatConfig.rangeX
                                                    && dy <= Hero.current().combatConfig.rangeY) {
                                                found = true;
                                            } else if (MapInfo.isBlocked(target.x, target.y, 2)) {
                                                found = true;
                                                GameUtil2.moveTo(target.x, target.y);
                                            } else {
                                                int checkY;
                                                for (checkY = target.baseY + 24; !MapInfo.isBlocked(target.x, checkY, 2) && checkY < GameWorld.mapHeight * 24 - 24; checkY += 24) {
                                                }
                                                int diff;
                                                if ((diff = checkY - target.y) <= Hero.current().combatConfig.rangeY) {
                                                    found = true;
                                                    GameUtil2.moveTo(target.x, checkY);
                                                } else {
                                                    // Unlike the current target branch, this leaves
                                                    // combatTarget alone and the scan goes on to the
                                                    // next object.
                                                    pathBlocked = true;
                                                    GameUtil2.instance().pathStep(diff);
                                                }
                                            }
                                        }
                                        // found always clears pathBlocked and makes this object
                                        // the combat target.
                                        if (found) {
                                            pathBlocked = false;
                                            Hero.current().moveTarget = null;
                                            Hero.current().combatTarget = target;
                                            break;
                                        }
                                    }
                                }
                                // No target found: moves to the next group in 0 to 29, skipping
                                // the current one. Example: pathIndex 3 in group 3 steps to 4,
                                // moves to group 4 at the hero's coordinates, and leaves pathIndex
                                // 5.
                                if (!found) {
                                    int[] arr = buildIndexArray();
                                    // The increment after each move can reach 30, so this wraps
                                    // back to 0.
                                    if (pathIndex >= arr.length) {
                                        pathIndex = 0;
                                    }
                                    if (arr[pathIndex] == MapInfo.currentGroup) {
                                        if (pathIndex < arr.length - 1) {
                                            pathIndex++;
                                        } else {
                                            pathIndex = 0;
                                        }
                                    }
                                    moveWait = true;
                                    moveStartTime = System.currentTimeMillis();
                                    MoveAssist.move(arr[pathIndex], Hero.current().x, Hero.current().y);
                                    pathIndex++;
                                }
                            } else {
                                int[] arr = buildIndexArray();
                                if (pathIndex >= arr.length) {
                                    pathIndex = 0;
                                }
                                if (arr[pathIndex] == MapInfo.currentGroup) {
                                    if (pathIndex < arr.length - 1) {
                                        pathIndex++;
                                    } else {
                                        pathIndex = 0;
                                    }
                                }
                                moveWait = true;
                                moveStartTime = System.currentTimeMillis();
                                MoveAssist.move(arr[pathIndex], Hero.current().x, Hero.current().y);
                                pathIndex++;
                            }
                        } else if (System.currentTimeMillis() - stateStartTime > 5000L) {
                            ActionSender.sendCancel();
                            main.game.showMessage("Lỗi. Không đến dc nơi làm NV!");
                            running = false;
                            return;
                        }
                        break;
                    }
                    /*
                     * Trở về trường
                     */
                    case 3 : {
                        // Waits for the map entry caused by the timeout, then finds the NPC and
                        // requests the reward in state 5.
                        if (inTown) {
                            // Cleared so a later state 2 does not take the old timeout as a new
                            // one.
                            timedOut = false;

                            if (Hero.current().pickupTarget == null || Hero.current().pickupTarget.info.templateId != 25) {
                                for (int i = 0; i < GameWorld.groundItems.size(); i++) {
                                    GroundItem npc;
                                    if ((npc = (GroundItem) GameWorld.groundItems.elementAt(i)) != null
                                            && npc.info != null
                                            && npc.info.templateId == 25) {
                                        GameUtil2.moveTo(npc.x, npc.y);
                                        Hero.current().pickupTarget = npc;
                                        break;
                                    }
                                }
                            }
                            if (Hero.current().pickupTarget != null
                                    && Hero.current().pickupTarget.info.templateId == 25) {
                                rewardReady = false;

                                stateStartTime = System.currentTimeMillis();
                                NetworkSender.get().sendQuest(25, 0, 2);
                                state = 5;

                            }
                        } else if (System.currentTimeMillis() - stateStartTime > 5000L) {
                            ActionSender.sendCancel();
                            main.game.showMessage("Lỗi. Không thể về trường. Kiểm tra hàng trang xem có K.D.L ko nhé!");
                            running = false;
                            return;
                        }
                        break;
                    }
                    /*
                     * Hồi sinh
                     */
                    case 4 : {
                        // Entered after a timeout without a kill. Once in town, pass the player
                        // level to AutoBot, then resume hunting from the NPC.
                        if (inTown) {
                            timedOut = false;
                            // The level is passed to AutoBot.useLevelSkill before the NPC is
                            // searched.
                            AutoBot.useLevelSkill(Hero.current().level);

                            if (Hero.current().pickupTarget == null || Hero.current().pickupTarget.info.templateId != 25) {
                                for (int i = 0; i < GameWorld.groundItems.size(); i++) {
                                    GroundItem npc;
                                    if ((npc = (GroundItem) GameWorld.groundItems.elementAt(i)) != null
                                            && npc.info != null
                                            && npc.info.templateId == 25) {
                                        GameUtil2.moveTo(npc.x, npc.y);
                                        Hero.current().pickupTarget = npc;
                                        break;
                                    }
                                }
                            }
                            if (Hero.current().pickupTarget != null
                                    && Hero.current().pickupTarget.info.templateId == 25) {
                                // Cleared so the next state 2 waits for its own map entry.
                                inTown = false;
                                killedTarget = false;

                                stateStartTime = System.currentTimeMillis();
                                NetworkSender.get().sendQuest(25, 0, 3);
                                ActionSender.sendIdle();
                                state = 2;

                            }
                        } else if (System.currentTimeMillis() - stateStartTime > 5000L) {
                            ActionSender.sendCancel();
                            main.game.showMessage("Lỗi. Không thể hồi sinh!");
                            running = false;
                            return;
                        }
                        break;
                    }
                    /*
                     * Nhận thưởng
                     */
                    case 5 : {
                        // Reward received: forgetting the quest makes state 1 request a new one,
                        // and maxKills 0 lets announcements start again.
                        if (rewardReady) {
                            targetIndex = -1;
                            maxKills = 0;

                            stateStartTime = System.currentTimeMillis();
                            state = 1;

                        } else if (System.currentTimeMillis() - stateStartTime > 5000L) {
                            main.game.showMessage("Lỗi. Không thể nhận thưởng!");
                            running = false;
                            return;
                        }
                        break;
                    }
                    /*
                     * Nhận nhiệm vụ
                     */
                    case 6 : {
                        // Quest accepted: clears the arrival flags and starts the hunt with mode
                        // 3, as state 1 does.
                        if (questAccepted) {
                            inTown = false;
                            killedTarget = false;

                            stateStartTime = System.currentTimeMillis();
                            NetworkSender.get().sendQuest(25, 0, 3);
                            ActionSender.sendIdle();
                            state = 2;

                        } else if (System.currentTimeMillis() - stateStartTime > 5000L) {
                            main.game.showMessage("Lỗi. Không nhận dc NV!");
                            running = false;
                            return;
                        }
                        break;
                    }
                    // Reached for state -1 or 0, which start in non-auto mode and clears leave
                    // behind.
                    default :
                        running = false;
                        break;
                }

                // Counts only passes that reached the state switch; it paces the kill
                // announcements.
                passCount++;

            } catch (Exception e) {
                if (AutoBot.attacking) {
                    AutoBot.attacking = false;
                }
            } finally {
                GameUtil.sleep(50L);
            }
        }
    }

    /**
     * Builds the fixed group walk order 0 to 29 anew on each call.
     */
    private static int[] buildIndexArray() {
        int[] arr = new int[30];
        for (int i = 0; i <= 29; i++) {
            arr[i] = i;
        }
        return arr;
    }

    /**
     * Defaults for a stopped bot: targetIndex -1 means no quest, and pendingEntries gets a fresh
     * table. state is left unchanged.
     */
    public static void cinitclone() {
        running = false;
        targetIndex = -1;
        killCount = 0;
        killsRequired = 0;
        questAccepted = false;
        inTown = false;
        killedTarget = false;
        rewardReady = false;
        timedOut = false;
        waitingRetry = false;
        questProgress = 0;
        lastKillTime = 0L;
        lastAttackTime = 0L;
        pathIndex = 0;
        moveWait = false;
        pendingEntries = new Hashtable();
        moveStartTime = 0L;
        pathBlocked = false;
    }

    /**
     * Leaves pendingEntries null, so cinitclone has to run again before start.
     */
    public static void clears() {
        // running false and state 0 end a running loop at its next check; targetIndex becomes 0
        // here, not -1.
        running = false;
        state = 0;
        targetIndex = 0;
        killCount = 0;
        killsRequired = 0;
        questAccepted = false;
        inTown = false;
        killedTarget = false;
        rewardReady = false;
        timedOut = false;
        waitingRetry = false;
        questProgress = 0;
        stateStartTime = 0L;
        lastKillTime = 0L;
        lastAttackTime = 0L;
        pathIndex = 0;
        moveWait = false;
        pendingEntries = null;
        moveStartTime = 0L;
        pathBlocked = false;
    }
}
