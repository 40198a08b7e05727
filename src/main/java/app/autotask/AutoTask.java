/*
 * Runs the daily quest on a worker thread. start() resets the shared static fields, turns off
 * other AutoBot modes and launches run(), which polls about every 50 ms. Each pass reads quest
 * progress from the player's nearbyNpcs and then advances one state. The states wait on flags that
 * PacketHandler.onPacket sets from incoming opcodes (questAccepted, rewardDone, returnReady,
 * timedOut, waitingResponse) and on the pendingItems entry it records. cinitclone and clears
 * restore defaults; after clears, cinitclone must run again before start so pendingItems exists.
 */
package app.autotask;

import java.util.Hashtable;

public final class AutoTask implements Runnable {

    /**
     * Cleared when a state gives up, by the default state, by a disabled start and by clears; the
     * loop in run checks it on every pass.
     */
    public static boolean running;
    /**
     * 1 decides the next step, 2 hunts, 3 returns to hand in, 4 restarts the hunt after a timeout,
     * 5 waits for the reward and 6 waits for acceptance. The values -1 (disabled start) and 0
     * (clears) fall to the default case, which stops the loop.
     */
    private static int state;
    /**
     * -1 means no quest mob is known, so case 1 requests a new quest.
     */
    private static int targetId;
    private static int currentCount;
    private static int totalCount;
    /**
     * Set by PacketHandler on opcode 96 while running; polled by state 6.
     */
    public static boolean questAccepted;
    /**
     * Set by PacketHandler on opcode 117 while running; states 2, 3 and 4 wait for it.
     */
    public static boolean returnReady;
    private static boolean atTarget;
    /**
     * Set by PacketHandler on opcode 98 while running; polled by state 5.
     */
    public static boolean rewardDone;
    /**
     * Set by PacketHandler on opcode -11, and by state 2 after 3000 ms at the target; state 2 then
     * moves on to state 3 or 4.
     */
    public static boolean timedOut;
    private static boolean hasCachedEntry;
    /**
     * Parsed by PacketHandler from opcode 38 text and shown as "n/20" in the progress chat.
     */
    public static int questCount;
    /**
     * Start of the current wait; the 5000 ms limits in states 2 to 6 are measured from it.
     */
    private static long stateStartTime;
    /**
     * Taken from GameUtil.now() and compared only with GameUtil.now(), not with currentTimeMillis.
     */
    private static long atTargetTime;
    private static long lastActionTime;
    /**
     * With false, start() acts as a stop request; PacketHandler uses new AutoTask(false).start()
     * for that.
     */
    private final boolean enabled;
    /**
     * Index into the 30 zones from buildSequence; it can reach 30 after a send and is wrapped to 0
     * before the next use.
     */
    private static int rotationIndex;
    /**
     * Set when a zone switch is sent; PacketHandler clears it on opcodes 117 and -24, and state 2
     * drops it after 5000 ms.
     */
    public static boolean waitingResponse;
    /**
     * Keys are Short map ids and values are Destination; filled by PacketHandler on opcode -11.
     */
    public static Hashtable pendingItems;
    private static long lastRequestTime;
    /**
     * Set when the nearest usable row below a target is beyond rangeY; while set, state 2 skips
     * the current-target branch and looks for another object.
     */
    private static boolean blocked;
    /**
     * volatile so the running loop sees a replacement thread at once and ends.
     */
    private static volatile Thread worker;

    static {
        Static.regClass(38);
        // Sets the defaults and creates pendingItems before any instance exists.
        cinitclone();
    }

    public AutoTask(boolean enabled) {
        this.enabled = enabled;
    }

    public final void start() {
        // The name check runs before the enabled test, so a stop request with a mismatched name
        // also throws instead of stopping.
        if (!GameUtil.expectedName.equals(GameUtil2.getName())) {
            throw new RuntimeException();
        }
        // A disabled instance only stops the task: the loop exits on its next check, and state -1
        // would reach the default case.
        if (!this.enabled) {
            running = false;
            state = -1;
            return;
        }
        if (running) return; /////////////////////////////////// TASK DANG CHAY ROI THI THOAT
        // Below level 20 nothing is reset and no thread starts.
        if (Player.local().level < 20) {
            return;
        }
        // targetId -1 and zero counts make state 1 request a new quest unless the next progress
        // scan finds an entry.
        rewardDone = false;
        questAccepted = false;
        timedOut = false;
        atTarget = false;
        returnReady = false;
        targetId = -1;
        currentCount = 0;
        totalCount = 0;
        questCount = 0;
        lastActionTime = 0L;
        lastRequestTime = 0L;
        rotationIndex = 0;
        hasCachedEntry = false;
        waitingResponse = false;
        // pendingItems must not be null here, which holds after cinitclone but not after clears.
        pendingItems.clear();
        // The other automation modes are switched off so they don't move or attack while the quest
        // loop drives the player.
        if (AutoBot.autoAttack == true) AutoBot.setAutoAttack(false);
        if (AutoBot.autoNextMap == true) AutoBot.setAutoNextMap(false);
        if (AutoBot.autoSlaughter == true) AutoBot.setAutoSlaughter(false);
        if (AutoBot.pickupFar == true) AutoBot.setPickupFar(false);
        if (AttackSender.enabled == true) AttackSender.enabled = false;
        AutoBot.resetAttackState();
        AttackSender.reset();
        AttackSender.refresh();
        // State 1 picks the next step from the current progress. running is set before the thread
        // starts, so a second start returns at once; a loop that a restart replaced ends.
        state = 1;
        stateStartTime = System.currentTimeMillis();
        running = true;
        (worker = new Thread(this)).start();
    }

    /**
     * Each pass reads progress from nearbyNpcs, then advances one state. States 6 and 5 wait for
     * questAccepted and rewardDone, state 2 hunts, and states 3 and 4 travel back and retry. Each
     * wait gives up after 5000 ms.
     */
    public final void run() {
        // Counts passes that reached the switch since the last chat report; at 50 ms of sleep per
        // pass, 100 passes take at least 5 s.
        int reportTick = 0;
        int lastReportedCurrent = 0;
        int i = 0;
        while (running && worker == Thread.currentThread()) {
            try {
                // continue still goes through finally, so the 50 ms sleep applies while logged out
                // or off the world screen.
                if (!GameClient.instance().isLoggedIn()) continue;
                if (!(main.game.currentScreen instanceof GameWorld)) continue;
                i = 0;
                // The first entry with status 0 or 3 supplies the quest mob, progress and goal; if
                // none is found, the previous values stay.
                while (i < Player.local().nearbyNpcs.size()) {
                    NpcEntry npcEntry = (NpcEntry)Player.local().nearbyNpcs.elementAt(i);
                    if (npcEntry != null && (npcEntry.status == 0 || npcEntry.status == 3)) {
                        targetId = npcEntry.mobId;
                        currentCount = npcEntry.progress;
                        totalCount = npcEntry.goal;
                        // For example, with reportTick at 100, lastReportedCurrent 5 and progress
                        // 7, one chat line reporting 7 of the goal is sent and both counters are
                        // updated; no line is sent if progress has not risen.
                        if (reportTick >= 100 && currentCount > lastReportedCurrent) {
                            // The prefix shows questCount out of 20 when it is known, and
                            // otherwise the player's name followed by " auto".
                            NetworkSender.instance().sendChat(new StringBuffer().append("[").append(questCount > 0 ? new StringBuffer().append("nhiệm vụ ").append(questCount).append("/20").toString() : new StringBuffer().append(GameUtil2.getName()).append(" auto").toString()).append("] tiêu diệt ").append(MapObject.templates[targetId].name).append(" ").append(currentCount).append("/").append(totalCount).toString());
                            reportTick = 0;
                            lastReportedCurrent = currentCount;
                        }
                        break;
                    }
                    ++i;
                }
                switch (state) {
                    case 1: {
                        // If the selected entry is not an NPC of type 25, the player walks to the
                        // first map entry whose npcInfo has type 25 and selects it.
                        if (Player.local().targetEntry == null || Player.local().targetEntry.npcInfo.type != 25) {
                            i = 0;
                            while (i < GameWorld.mapEntries.size()) {
                                MobEntry mobEntry = (MobEntry)GameWorld.mapEntries.elementAt(i);
                                if (mobEntry != null && mobEntry.npcInfo != null && mobEntry.npcInfo.type == 25) {
                                    GameUtil2.moveTo(mobEntry.x, mobEntry.y);
                                    Player.local().targetEntry = mobEntry;
                                    break;
                                }
                                ++i;
                            }
                        }
                        // With no type 25 NPC on the map the task stops; break only leaves the
                        // switch, and the loop ends at its next check.
                        if (Player.local().targetEntry == null || Player.local().targetEntry.npcInfo.type != 25) {
                            main.game.showMessage("Bạn cần phải đến trường bất kỳ để làm NV hàng ngày!");
                            running = false;
                            break;
                        }
                        // With no quest known, request one with sendQuest(25, 0, 0) and wait in
                        // state 6 for questAccepted.
                        if (targetId == -1) {
                            questAccepted = false;
                            stateStartTime = System.currentTimeMillis();
                            NetworkSender.instance().sendQuest(25, 0, 0);
                            state = 6;
                            break;
                        }
                        // A finished count goes straight to hand-in with sendQuest(25, 0, 2) and
                        // waits in state 5 for rewardDone.
                        if (currentCount == totalCount) {
                            rewardDone = false;
                            stateStartTime = System.currentTimeMillis();
                            NetworkSender.instance().sendQuest(25, 0, 2);
                            state = 5;
                            break;
                        }
                        // Otherwise sendQuest(25, 0, 3) is sent and state 2 waits for returnReady;
                        // Messages.begin is paired with the Messages.cancel in the timeouts and in
                        // PacketHandler on opcode 117.
                        returnReady = false;
                        atTarget = false;
                        stateStartTime = System.currentTimeMillis();
                        NetworkSender.instance().sendQuest(25, 0, 3);
                        Messages.begin();
                        state = 2;
                        break;
                    }
                    case 2: {
                        // Until opcode 117 sets returnReady, state 2 only waits, for at most 5000
                        // ms from stateStartTime.
                        if (!returnReady) {
                            if (System.currentTimeMillis() - stateStartTime > 5000L) {
                                Messages.cancel();
                                main.game.showMessage("Lỗi. Không đến dc nơi làm NV!");
                                running = false;
                                return;
                            }
                            break;
                        }
                        // While a zone switch reply is pending, nothing else runs; after 5000 ms
                        // the wait is dropped and the next pass acts again.
                        if (waitingResponse) {
                            if (System.currentTimeMillis() - lastRequestTime >= 5000L) {
                                waitingResponse = false;
                            }
                            break;
                        }
                        // hasCachedEntry is only set when entering state 4, so the position and
                        // zone saved for the current mapId are used once per retry. The first
                        // pass selects the saved zone; if it is already selected, the player
                        // moves to the saved spot instead.
                        if (!timedOut && hasCachedEntry && pendingItems.containsKey(new Short(SkillInfo.mapId))) {
                            Destination destination = (Destination)pendingItems.get(new Short(SkillInfo.mapId));
                            if (SkillInfo.mapGroup != destination.mapGroup) {
                                waitingResponse = true;
                                lastRequestTime = System.currentTimeMillis();
                                AttackSender.sendSkill(destination.mapGroup, destination.x, destination.y);
                            } else {
                                GameUtil2.moveTo(destination.x, destination.y);
                            }
                            hasCachedEntry = false;
                            break;
                        }
                        // pendingTargets is filled by PacketHandler on opcode -4. Each unflagged
                        // mob of category 16, 17 or 19 within 48 on both axes of any pending
                        // target is collected once.
                        if (!timedOut && AutoBot.pendingTargets.size() > 0) {
                            // pickupMode is switched on only once, and the three target filters
                            // are cleared at the same time.
                            if (!Player.pickupMode) {
                                Player.pickupMode = true;
                                Player.targetSpecial = false;
                                Player.targetRare = false;
                                Player.targetElite = false;
                            }
                            int savedX = Player.local().x;
                            int savedY = Player.local().y;
                            boolean moved = false;
                            ObjectList objectList = new ObjectList();
                            i = 0;
                            while (i < GameWorld.mobs.size()) {
                                Mob mob = (Mob)GameWorld.mobs.elementAt(i);
                                if (mob != null && mob.flagged == false && (mob.info.categoryCode == 16 || mob.info.categoryCode == 17 || mob.info.categoryCode == 19)) {
                                    for (int lootIndex = 0; lootIndex < AutoBot.pendingTargets.size(); ++lootIndex) {
                                        MapObject mapObject = (MapObject)AutoBot.pendingTargets.elementAt(lootIndex);
                                        int diffX = Math.abs(mapObject.x - mob.x);
                                        int diffY = Math.abs(mapObject.y - mob.y);
                                        if (diffX <= 48 && diffY <= 48) {
                                            objectList.addElement(mob);
                                            break;
                                        }
                                    }
                                }
                                ++i;
                            }
                            if (objectList.size() > 0) {
                                for (int mobIndex = 0; mobIndex < objectList.size(); ++mobIndex) {
                                    Mob mob = (Mob)objectList.elementAt(mobIndex);
                                    int diffX = Math.abs(Player.local().x - mob.x);
                                    int diffY = Math.abs(Player.local().y - mob.y);
                                    // The player moves only when the mob is more than 48 away on
                                    // some axis and isBlocked reports true for its cell, and moved
                                    // records that a return trip is needed.
                                    if ((diffX > 48 || diffY > 48) && SkillInfo.isBlocked(mob.x, mob.y, 2)) {
                                        GameUtil2.moveTo(mob.x, mob.y);
                                        moved = true;
                                    }
                                    // lootPending is set before the attack; PacketHandler clears
                                    // it on opcodes -14 and -24, and the catch block clears it
                                    // after an exception.
                                    AutoBot.lootPending = true;
                                    NetworkSender.instance().sendAttack(mob.mobId);
                                    // Gives up on a mob after 31 passes of 100 ms (about 3.1 s),
                                    // and resends the attack on passes 0, 5, 10 and so on. flagged
                                    // marks a mob so the next scan leaves it out.
                                    int retries = 0;
                                    while (AutoBot.lootPending) {
                                        // With bossOnly set (PacketHandler sets it on opcode -26
                                        // during a loot), a mob whose info is not flagged and
                                        // whose category is not 19 is given up at once.
                                        if (AutoBot.bossOnly && !mob.info.flagged && mob.info.categoryCode != 19 || AutoBot.isIdle() || retries > 30) {
                                            mob.flagged = true;
                                            break;
                                        }
                                        if (retries % 5 == 0) {
                                            mob.flagged = false;
                                            NetworkSender.instance().sendAttack(mob.mobId);
                                        }
                                        ++retries;
                                        GameUtil.sleep(100L);
                                    }
                                    // The 500 ms pause comes only between mobs, not after the last
                                    // one.
                                    if (objectList.size() - 1 > mobIndex) {
                                        GameUtil.sleep(500L);
                                    }
                                }
                            }
                            // The batch is emptied whether or not any mob matched, so each set of
                            // pending targets is tried once.
                            if (AutoBot.pendingTargets.size() > 0) {
                                AutoBot.pendingTargets.removeAllElements();
                            }
                            // After a loot walk, the player returns to the position saved before
                            // the batch, 250 ms later.
                            if (moved) {
                                GameUtil.sleep(250L);
                                GameUtil2.moveTo(savedX, savedY);
                            }
                        }
                        // Once the count is complete, the player stays 3000 ms, then timedOut is
                        // set and the player moves to (0, 0), which leads to state 3 on the next
                        // pass.
                        if (!timedOut && atTarget) {
                            if (GameUtil.now() - atTargetTime > 3000L) {
                                timedOut = true;
                                GameUtil2.moveTo(0, 0);
                                GameUtil.sleep(1000L);
                            }
                            break;
                        }
                        // A timeout stops the current action and waits for returnReady again.
                        // State 3 handles a finished count (atTarget); otherwise state 4 restarts
                        // the hunt, and hasCachedEntry lets the saved zone for this map be used
                        // once.
                        if (timedOut) {
                            returnReady = false;
                            stateStartTime = System.currentTimeMillis();
                            NetworkSender.instance().stop();
                            Messages.begin();
                            if (atTarget) {
                                state = 3;
                                break;
                            }
                            hasCachedEntry = true;
                            state = 4;
                            break;
                        }
                        // A finished count marks atTarget and records the time that the 3000 ms
                        // wait above measures from.
                        if (currentCount == totalCount) {
                            atTarget = true;
                            atTargetTime = GameUtil.now();
                            NetworkSender.instance().moveTo(-1, -1);
                            break;
                        }
                        // The current target is kept while it is not in status 0 or 1, matches the
                        // quest mob, has tag 0 and no blocked search is pending.
                        if (!blocked && Player.local().targetObject != null && Player.local().targetObject.status != 1 && Player.local().targetObject.status != 0 && Player.local().targetObject.mobId == targetId && Player.local().targetObject.tag == 0) {
                            Player.local().targetMob = null;
                            int diffX = Math.abs(Player.local().x - Player.local().targetObject.x);
                            int diffY = Math.abs(Player.local().y - Player.local().targetObject.y);
                            if (diffX <= Player.local().attackStats.rangeX && diffY <= Player.local().attackStats.rangeY) {
                                // Attacks are paced by the range cooldown minus 50 ms. For example, a
                                // cooldown of 500 ms gives at least 450 ms between selectTargets calls.
                                if (System.currentTimeMillis() - lastActionTime >= Player.local().attackStats.cooldown - 50L) {
                                    AutoBot.selectTargets();
                                    blocked = false;
                                    lastActionTime = System.currentTimeMillis();
                                }
                            } else if (SkillInfo.isBlocked(Player.local().targetObject.x, Player.local().targetObject.y, 2)) {
                                GameUtil2.moveTo(Player.local().targetObject.x, Player.local().targetObject.y);
                            } else {
                                // Steps down in rows of 24 from baseY + 24 until a blocked cell
                                // or the last row is reached. For example, mapRows 20 stops at
                                // 456.
                                int targetY = Player.local().targetObject.baseY + 24;
                                while (!SkillInfo.isBlocked(Player.local().targetObject.x, targetY, 2) && targetY < GameWorld.mapRows * 24 - 24) {
                                    targetY += 24;
                                }
                                // The found row must be within rangeY below the target's y; if it
                                // isn't, the target is dropped and the player walks up by that
                                // difference.
                                int diffYToTarget = targetY - Player.local().targetObject.y;
                                if (diffYToTarget <= Player.local().attackStats.rangeY) {
                                    GameUtil2.moveTo(Player.local().targetObject.x, targetY);
                                } else {
                                    blocked = true;
                                    Player.local().targetObject = null;
                                    GameUtil2.instance().walkUp(diffYToTarget);
                                }
                            }
                            break;
                        }
                        // When there are no objects, this falls back to sending the next zone
                        // from the rotation at the player's own position.
                        if (GameWorld.mapObjects.size() <= 0) {
                            int[] zones = buildSequence();
                            if (rotationIndex >= zones.length) {
                                rotationIndex = 0;
                            }
                            // The zone that is already selected is skipped, so each send names a
                            // different zone. The index wraps within 0..29.
                            if (zones[rotationIndex] == SkillInfo.mapGroup) {
                                if (rotationIndex < zones.length - 1) {
                                    ++rotationIndex;
                                } else {
                                    rotationIndex = 0;
                                }
                            }
                            // Set before sending, so the following passes wait for the reply
                            // instead of sending again.
                            waitingResponse = true;
                            lastRequestTime = System.currentTimeMillis();
                            AttackSender.sendSkill(zones[rotationIndex], Player.local().x, Player.local().y);
                            // Advanced after the send, so the next rotation starts after the zone
                            // just named.
                            ++rotationIndex;
                            break;
                        }
                        // Set when an object was chosen as the target on this pass.
                        boolean attacked = false;
                        // This equals !(mapId == 14 && targetId == 42). Only that pairing scans
                        // objects in order; every other case picks a random index on each pass.
                        boolean pickRandom = SkillInfo.mapId == 14 && (SkillInfo.mapId != 14 || targetId == 42) ? false : true;
                        i = 0;
                        while (i < GameWorld.mapObjects.size()) {
                            int index = pickRandom ? RandomUtil.next(GameWorld.mapObjects.size() - 1) : i;
                            MapObject mapObject = (MapObject)GameWorld.mapObjects.elementAt(index);
                            // With mapId 14 and targetId 42, only objects of type 1, 19 or 27
                            // qualify.
                            if (mapObject != null && mapObject.status != 0 && mapObject.status != 1 && mapObject.mobId == targetId && mapObject.tag == 0 && (SkillInfo.mapId != 14 || SkillInfo.mapId == 14 && targetId != 42 || SkillInfo.mapId == 14 && targetId == 42 && (mapObject.type == 1 || mapObject.type == 19 || mapObject.type == 27))) {
                                int diffX = Math.abs(Player.local().x - mapObject.x);
                                int diffY = Math.abs(Player.local().y - mapObject.y);
                                // In range, the object is selected without moving; otherwise the
                                // same walk-or-row-search as for the current target is used.
                                if (diffX <= Player.local().attackStats.rangeX && diffY <= Player.local().attackStats.rangeY) {
                                    attacked = true;
                                } else if (SkillInfo.isBlocked(mapObject.x, mapObject.y, 2)) {
                                    attacked = true;
                                    GameUtil2.moveTo(mapObject.x, mapObject.y);
                                } else {
                                    int targetY = mapObject.baseY + 24;
                                    while (!SkillInfo.isBlocked(mapObject.x, targetY, 2) && targetY < GameWorld.mapRows * 24 - 24) {
                                        targetY += 24;
                                    }
                                    int diffYToTarget = targetY - mapObject.y;
                                    if (diffYToTarget <= Player.local().attackStats.rangeY) {
                                        attacked = true;
                                        GameUtil2.moveTo(mapObject.x, targetY);
                                    } else {
                                        // Unlike the current-target branch, the scan goes on to
                                        // the next object after a failed row search; blocked stays
                                        // set until an object is chosen.
                                        blocked = true;
                                        GameUtil2.instance().walkUp(diffYToTarget);
                                    }
                                }
                                // The chosen object becomes targetObject, so later passes take the
                                // current-target branch above.
                                if (attacked) {
                                    blocked = false;
                                    Player.local().targetMob = null;
                                    Player.local().targetObject = mapObject;
                                    break;
                                }
                            }
                            ++i;
                        }
                        // If no object was usable, the zone rotation runs just as in the
                        // no-object case.
                        if (attacked) break;
                        int[] zones = buildSequence();
                        if (rotationIndex >= zones.length) {
                            rotationIndex = 0;
                        }
                        if (zones[rotationIndex] == SkillInfo.mapGroup) {
                            if (rotationIndex < zones.length - 1) {
                                ++rotationIndex;
                            } else {
                                rotationIndex = 0;
                            }
                        }
                        waitingResponse = true;
                        lastRequestTime = System.currentTimeMillis();
                        // Sent at the player's own position, so only the zone changes.
                        AttackSender.sendSkill(zones[rotationIndex], Player.local().x, Player.local().y);
                        ++rotationIndex;
                        break;
                    }
                    case 3: {
                        // State 3 waits up to 5000 ms for returnReady and then hands in with
                        // sendQuest(25, 0, 2). If no type 25 NPC is found, it stays in state 3 and
                        // searches again on each pass with no time limit.
                        if (!returnReady) {
                            if (System.currentTimeMillis() - stateStartTime > 5000L) {
                                Messages.cancel();
                                main.game.showMessage("Lỗi. Không thể về trường. Kiểm tra hàng trang xem có K.D.L ko nhé!");
                                running = false;
                                return;
                            }
                            break;
                        }
                        timedOut = false;
                        if (Player.local().targetEntry == null || Player.local().targetEntry.npcInfo.type != 25) {
                            i = 0;
                            while (i < GameWorld.mapEntries.size()) {
                                MobEntry mobEntry = (MobEntry)GameWorld.mapEntries.elementAt(i);
                                if (mobEntry != null && mobEntry.npcInfo != null && mobEntry.npcInfo.type == 25) {
                                    GameUtil2.moveTo(mobEntry.x, mobEntry.y);
                                    Player.local().targetEntry = mobEntry;
                                    break;
                                }
                                ++i;
                            }
                        }
                        if (Player.local().targetEntry == null || Player.local().targetEntry.npcInfo.type != 25) break;
                        rewardDone = false;
                        stateStartTime = System.currentTimeMillis();
                        NetworkSender.instance().sendQuest(25, 0, 2);
                        state = 5;
                        break;
                    }
                    case 4: {
                        // The same wait as state 3, but it calls summonForLevel and then requests
                        // the hunt again with sendQuest(25, 0, 3) instead of handing in.
                        if (!returnReady) {
                            if (System.currentTimeMillis() - stateStartTime > 5000L) {
                                Messages.cancel();
                                main.game.showMessage("Lỗi. Không thể hồi sinh!");
                                running = false;
                                return;
                            }
                            break;
                        }
                        timedOut = false;
                        AutoBot.summonForLevel(Player.local().level);
                        if (Player.local().targetEntry == null || Player.local().targetEntry.npcInfo.type != 25) {
                            i = 0;
                            while (i < GameWorld.mapEntries.size()) {
                                MobEntry mobEntry = (MobEntry)GameWorld.mapEntries.elementAt(i);
                                if (mobEntry != null && mobEntry.npcInfo != null && mobEntry.npcInfo.type == 25) {
                                    GameUtil2.moveTo(mobEntry.x, mobEntry.y);
                                    Player.local().targetEntry = mobEntry;
                                    break;
                                }
                                ++i;
                            }
                        }
                        if (Player.local().targetEntry == null || Player.local().targetEntry.npcInfo.type != 25) break;
                        returnReady = false;
                        atTarget = false;
                        stateStartTime = System.currentTimeMillis();
                        NetworkSender.instance().sendQuest(25, 0, 3);
                        Messages.begin();
                        state = 2;
                        break;
                    }
                    case 5: {
                        // After the reward, targetId -1 sends state 1 to a new quest request
                        // unless the next progress scan finds an entry with status 0 or 3 again.
                        if (rewardDone) {
                            targetId = -1;
                            lastReportedCurrent = 0;
                            stateStartTime = System.currentTimeMillis();
                            state = 1;
                            break;
                        }
                        if (System.currentTimeMillis() - stateStartTime > 5000L) {
                            main.game.showMessage("Lỗi. Không thể nhận thưởng!");
                            running = false;
                            return;
                        }
                        break;
                    }
                    case 6: {
                        // Once accepted, the hunt is requested exactly as at the end of state 1.
                        if (questAccepted) {
                            returnReady = false;
                            atTarget = false;
                            stateStartTime = System.currentTimeMillis();
                            NetworkSender.instance().sendQuest(25, 0, 3);
                            Messages.begin();
                            state = 2;
                            break;
                        }
                        if (System.currentTimeMillis() - stateStartTime > 5000L) {
                            main.game.showMessage("Lỗi. Không nhận dc NV!");
                            running = false;
                            return;
                        }
                        break;
                    }
                    // Reached with state -1 or 0; it ends the loop at the next check.
                    default: {
                        running = false;
                        break;
                    }
                }
                // Skipped on continue and after an exception, so only passes that reached the
                // switch count toward the report.
                ++reportTick;
            }
            catch (Exception ex) {
                // An exception ends only this pass; lootPending is cleared so that a loot wait it
                // interrupted does not carry over.
                if (AutoBot.lootPending) {
                    AutoBot.lootPending = false;
                }
            }
            finally {
                // Every pass, including those that continue or fail, sleeps 50 ms before the next
                // check.
                GameUtil.sleep(50L);
            }
        }
    }

    /**
     * Returns a new array of the zones 0 to 29 in order on each call.
     */
    private static int[] buildSequence() {
        int[] zones = new int[30];
        for (int i = 0; i <= 29; ++i) {
            zones[i] = i;
        }
        return zones;
    }

    /**
     * Restores the defaults and creates a new pendingItems. This must run before start whenever
     * clears() has set it to null.
     */
    public static void cinitclone() {
        running = false;
        targetId = -1;
        currentCount = 0;
        totalCount = 0;
        questAccepted = false;
        returnReady = false;
        atTarget = false;
        rewardDone = false;
        timedOut = false;
        hasCachedEntry = false;
        questCount = 0;
        atTargetTime = 0L;
        lastActionTime = 0L;
        rotationIndex = 0;
        waitingResponse = false;
        pendingItems = new Hashtable();
        lastRequestTime = 0L;
        blocked = false;
    }

    /**
     * Unlike cinitclone, it leaves state 0, targetId 0 and pendingItems null, so start fails at
     * pendingItems.clear() until cinitclone runs again.
     */
    public static void clears() {
        running = false;
        state = 0;
        targetId = 0;
        currentCount = 0;
        totalCount = 0;
        questAccepted = false;
        returnReady = false;
        atTarget = false;
        rewardDone = false;
        timedOut = false;
        hasCachedEntry = false;
        questCount = 0;
        stateStartTime = 0L;
        atTargetTime = 0L;
        lastActionTime = 0L;
        rotationIndex = 0;
        waitingResponse = false;
        pendingItems = null;
        lastRequestTime = 0L;
        blocked = false;
    }
}
