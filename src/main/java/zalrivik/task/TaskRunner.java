package zalrivik.task;

import java.util.Hashtable;
import zalrivik.*;

/**
 * Polls the daily-task state machine on its own thread, about every 50 ms. Most state is static
 * and shared with PacketHandler, which sets inTask, skillPending, questAccepted, rewardClaimed,
 * cancelled and taskProgress from incoming messages.
 */
public final class TaskRunner implements Runnable {

    public static volatile boolean running;
    private final boolean enabled;

    // State machine
    private static int state;
    private static final int STATE_IDLE = 1;
    private static final int STATE_HUNTING = 2;
    private static final int STATE_CHECKING_PROGRESS = 3;
    private static final int STATE_RETURNING_TO_TARGET = 4;
    private static final int STATE_CLAIMING_REWARD = 5;
    private static final int STATE_ACCEPTING_TASK = 6;

    // Task state
    public static volatile boolean skillPending;
    private static long stateStartTime;
    private static long goalReachedTime;
    private static long lastAttackTime;    // tick of last attack dispatch (ms)
    private static long skillSentTime;
    private static int rotationIndex;     // position in sequential cast cycle
    public static Hashtable pendingTargets; // saved position by area id
    private static boolean pathBlocked;  // true when no walkable tile to approach the target
    private static volatile Thread worker; // the current loop's thread; a replaced loop ends

    static {
        Static.regClass(38);
        cinitclone();
    }

    public TaskRunner(boolean enabled) {
        this.enabled = enabled;
    }

    public final void start() {
        // start only proceeds when NetMessageD.accountName equals the current player name;
        // otherwise it throws before touching any state.
        if (!NetMessageD.accountName.equals(PlayerActions.playerName())) throw new RuntimeException();
        if (!enabled) {
            running = false;
            // A disabled runner sets running to false, which ends the loop in run() on its next
            // pass. State -1 also falls to the default case, which stops the loop too.
            state = -1;
            return;
        }
        if (running) return;
        // Characters below level 20 return here without starting a thread or resetting anything.
        if (Player.current().level < 20) return; // dont run if char level < 20

        rewardClaimed = false;
        questAccepted = false;
        cancelled = false;
        goalReached = false;
        inTask = false;
        taskTargetId = -1;
        killCount = 0;
        killTarget = 0;
        taskProgress = 0;
        lastAttackTime = 0;
        skillSentTime = 0;
        rotationIndex = 0;
        returnToSavedPoint = false;
        skillPending = false;
        // start dereferences pendingTargets, so cinitclone must have run since the last clears().
        pendingTargets.clear();

        if (AttackManager.autoAttack) AttackManager.setAutoAttack(false);
        if (AttackManager.autoNextMap) AttackManager.setAutoRespawn(false);
        if (AttackManager.autoMassacre) AttackManager.setAutoMassacre(false);
        if (AttackManager.autoPickup) AttackManager.setFarPickup(false);
        if (Combat.active) Combat.active = false;

        AttackManager.resetAutoState();
        Combat.start();
        Combat.refresh();

        // running is set before the thread starts, so a second start returns at once.
        state = STATE_IDLE;
        stateStartTime = System.currentTimeMillis();
        running = true;
        (worker = new Thread(this)).start();
    }

    public final void run() {
        int lastLoggedKillCount = 0;

        int chatTimer = 0;
        TaskInfo entry = null;
        while (running && worker == Thread.currentThread()) {
            try {
                // Nothing happens while disconnected or off the game screen, but the loop keeps
                // sleeping 50 ms per pass until running turns false.
                if (Connection.instance().isConnected() && main.session.scene instanceof WorldState) {

                    // Find task entry
                    for (int i = 0; i < Player.current().nearbyNpcs.size(); i++) {
                        // The first entry with taskType 0 or 3 supplies taskTargetId and the kill counts.
                        // If none is found, the values from the last pass are kept.
                        entry = (TaskInfo) Player.current().nearbyNpcs.elementAt(i);
                        if (entry != null && (entry.taskType == 0 || entry.taskType == 3)) {
                            taskTargetId = entry.mapId;
                            killCount = entry.kills;
                            killTarget = entry.target;
                            // chatTimer counts loop passes, so at least 100 passes (about 5 s at
                            // 50 ms each) separate reports, and a report goes out only when the
                            // kill count has risen. For example, kills going from 3 to 4 after 6 s
                            // send one line.
                            if (chatTimer >= 100 && killCount > lastLoggedKillCount) {
                                // taskTargetId is used here as an index into Entity.templates.
                                GameService.get().sendChat("[" + (taskProgress > 0 ? ("nhiệm vụ " + taskProgress + "/20") : (PlayerActions.playerName() + " auto")) + "] tiêu diệt " + Entity.templates[taskTargetId].name + " " + killCount + "/" + killTarget);
                                chatTimer = 0;
                                lastLoggedKillCount = killCount;
                            }
                            break;
                        }
                    }

                    switch (state) {
                        case STATE_IDLE:
                            // Walk to the task NPC, then accept, report or claim
                            if (Player.current().pickupTarget == null || Player.current().pickupTarget.info.type != 25) {
                                // Looks for the entry with template id 25, the same id passed to
                                // sendNpcAction, and walks to it.
                                for (int i = 0; i < WorldState.groundItems.size(); i++) {
                                    GroundItem npc = (GroundItem) WorldState.groundItems.elementAt(i);
                                    if (npc != null) {
                                        if (npc.info != null && npc.info.type == 25) {
                                            PlayerActions.moveTo(npc.x, npc.y);
                                            Player.current().pickupTarget = npc;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (Player.current().pickupTarget != null && Player.current().pickupTarget.info.type == 25) {
                                // Action type: 0 when there is no task (taskTargetId -1), 3 when a task
                                // is active, 2 when kills equal the target. For example, taskTargetId 7
                                // with 10/10 kills gives 2. With taskTargetId -1 the result stays 0 even
                                // though 0 == 0.
                                int type = 0;
                                if (taskTargetId != -1) type = 3;
                                if (killCount == killTarget && taskTargetId != -1) type = 2;
                                if (type == 0) {
                                    questAccepted = false;
                                    stateStartTime = System.currentTimeMillis();
                                    GameService.get().sendNpcAction(25, 0, type);
                                    state = STATE_ACCEPTING_TASK;
                                } else if (type == 3) {
                                    inTask = false;
                                    goalReached = false;
                                    stateStartTime = System.currentTimeMillis();
                                    GameService.get().sendNpcAction(25, 0, type);
                                    ActionGuard.cancelAction();
                                    state = STATE_HUNTING;
                                } else if (type == 2) {
                                    rewardClaimed = false;
                                    stateStartTime = System.currentTimeMillis();
                                    GameService.get().sendNpcAction(25, 0, type);
                                    state = STATE_CLAIMING_REWARD;
                                }
                            } else {
                                // If no template-25 entry is nearby, the runner shows the message
                                // and stops.
                                main.session.showMessage("Bạn cần phải đến trường bất kỳ để làm NV hàng ngày!");
                                running = false;
                            }
                            break;
                        case STATE_HUNTING:
                            // inTask turns true only when PacketHandler receives message 117.
                            // Until then, the else branch allows 5 s.
                            if (inTask) {
                                // Wait for pending skill send confirmation before firing the next
                                if (skillPending) {
                                    // Safety timeout: clear the flag after 5 seconds without a reply
                                    if (System.currentTimeMillis() - skillSentTime >= 5000) {
                                        // PacketHandler clears skillPending on message 117 or -24.
                                        // This 5000 ms check is the only other way it is cleared.
                                        skillPending = false;
                                    }
                                    break;
                                }

                                // Return to the position saved for the current area
                                if (!cancelled && returnToSavedPoint && pendingTargets.containsKey(new Short(MapState.currentMap))) {
                                    // pendingTargets holds at most one point, saved by
                                    // PacketHandler on message -11. returnToSavedPoint is set only
                                    // when a cancel happens before the kill goal. When the saved
                                    // id differs from MapState.previousMap, the point is reached with
                                    // castAt; otherwise the bot walks there.
                                    PendingAction target = (PendingAction) pendingTargets.get(new Short(MapState.currentMap));
                                    if (MapState.previousMap != target.mapId) {
                                        skillPending = true;
                                        skillSentTime = System.currentTimeMillis();
                                        Combat.castAt(target.mapId, target.x, target.y);
                                    } else {
                                        PlayerActions.moveTo(target.x, target.y);
                                    }
                                    // Cleared after one attempt, so the saved point is visited
                                    // once per cancel.
                                    returnToSavedPoint = false;
                                    break;
                                }

                                // Sweep pending monsters (only if targets still exist)
                                if (!cancelled && AttackManager.targetList.size() > 0) {
                                    // Start sweep session if not active
                                    if (!Player.farPickupMode) {
                                        // The movement flags are reset only when a sweep session
                                        // starts, not on every pass.
                                        Player.farPickupMode = true;
                                        Player.attackBosses  = false;
                                        Player.attackElites  = false;
                                        Player.attackAll     = false;
                                    }

                                    // Save current position before sweeping
                                    int savedX = Player.current().x;
                                    // The position is captured before any sweep movement so the
                                    // bot can walk back afterwards.
                                    int savedY = Player.current().y;
                                    boolean moved = false;

                                    // Build list of items near task targets
                                    EntityList sweepList = new EntityList();
                                    // Only items of rank 16, 17 or 19 within 48 px on both axes
                                    // of some entry in AttackManager.targetList are swept. Items with
                                    // skipped set are left out.
                                    for (int i = 0; i < WorldState.monsters.size(); i++) {
                                        Target item = (Target) WorldState.monsters.elementAt(i);
                                        if (item != null && !item.skipped && (item.info.rank == 16 || item.info.rank == 17 || item.info.rank == 19)) {
                                            for (int j = 0; j < AttackManager.targetList.size(); j++) {
                                                Entity target = (Entity) AttackManager.targetList.elementAt(j);
                                                int distX = Math.abs(target.x - item.x);
                                                int distY = Math.abs(target.y - item.y);
                                                if (distX <= 48 && distY <= 48) {
                                                    sweepList.addElement(item);
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Pick up each item in the list
                                    if (sweepList.size() > 0) {
                                        for (int m = 0; m < sweepList.size(); m++) {
                                            Target item = (Target) sweepList.elementAt(m);

                                            int distX = Math.abs(Player.current().x - item.x);
                                            int distY = Math.abs(Player.current().y - item.y);
                                            if ((distX > 48 || distY > 48) && MapState.isBlocked(item.x, item.y, 2)) {
                                                PlayerActions.moveTo(item.x, item.y);
                                                moved = true;
                                            }

                                            AttackManager.attacking = true;
                                            GameService.get().sendTarget(item.uid);

                                            int retryCount = 0;

                                            // Polls every 100 ms and resends the target on tries
                                            // 0, 5, 10 and so on. After more than 30 tries (about
                                            // 3.1 s) it gives up. PacketHandler clears
                                            // AttackManager.attacking on message -14 or -24.
                                            while (AttackManager.attacking) {
                                                if (AttackManager.strictTargeting && !item.info.protectedFlag && item.info.rank != 19
                                                        || AttackManager.isDead() || retryCount > 30) {
                                                    // skipped keeps this item out of later sweep
                                                    // lists. The reset on each resend means only the
                                                    // final give-up sticks.
                                                    item.skipped = true;
                                                    break;
                                                }
                                                if (retryCount % 5 == 0) {
                                                    item.skipped = false;
                                                    GameService.get().sendTarget(item.uid);
                                                }
                                                retryCount++;
                                                NetMessageD.sleep(100);
                                            }

                                            // Sleep between items if not the last one
                                            if (sweepList.size() - 1 > m) {
                                                NetMessageD.sleep(500);
                                            }
                                        }
                                    }

                                    // Clear filtered targets list
                                    if (AttackManager.targetList.size() > 0) {
                                        // Targets are dropped whatever the outcome, so the same
                                        // list is not swept again on the next pass.
                                        AttackManager.targetList.removeAllElements();
                                    }

                                    // Return to saved position if moved
                                    if (moved) {
                                        NetMessageD.sleep(250);
                                        PlayerActions.moveTo(savedX, savedY);
                                    }
                                }

                                // Kill target reached: cancel after waiting 3 seconds
                                if (!cancelled && goalReached) {
                                    // goalReachedTime comes from NetMessageD.now(), so it must be
                                    // compared with the same clock, not
                                    // System.currentTimeMillis(). The 3000 ms wait ends by setting
                                    // cancelled and moving to (0, 0). The next pass then takes the
                                    // cancelled branch.
                                    if (NetMessageD.now() - goalReachedTime > 3000) {
                                        cancelled = true;
                                        PlayerActions.moveTo(0, 0);
                                        NetMessageD.sleep(1000);
                                    }
                                    break;
                                }

                                // cancelled is also set by PacketHandler on message -11.
                                // goalReached decides the next state: set means the goal was
                                // met, so progress is checked; unset means return to the task and
                                // the saved point.
                                if (cancelled) {
                                    inTask = false;

                                    stateStartTime = System.currentTimeMillis();
                                    GameService.get().stop();
                                    ActionGuard.cancelAction();

                                    if (goalReached) {
                                        state = STATE_CHECKING_PROGRESS;
                                    } else {
                                        returnToSavedPoint = true;
                                        state = STATE_RETURNING_TO_TARGET;
                                    }
                                    break;
                                }

                                // Target count met — start waiting before visiting NPC
                                if (killCount == killTarget) {
                                    goalReached = true;
                                    goalReachedTime = NetMessageD.now();
                                    GameService.get().sendMove(-1, -1);
                                    break;
                                }

                                // Engage the current target while it matches the task
                                // Skip if we know the path to it is blocked
                                if (!pathBlocked && Player.current().targetEntity != null && Player.current().targetEntity.kind != 1 && Player.current().targetEntity.kind != 0
                                        && Player.current().targetEntity.targetId == taskTargetId && Player.current().targetEntity.team == 0) {
                                    // This branch is reached only for a target that has kind
                                    // other than 0 or 1, a targetId equal to taskTargetId and team == 0,
                                    // and only while pathBlocked is false.
                                    Player.current().targetMob = null;
                                    int distX = Math.abs(Player.current().x - Player.current().targetEntity.x);
                                    int distY = Math.abs(Player.current().y - Player.current().targetEntity.y);
                                    if (distX <= Player.current().stats.rangeX && distY <= Player.current().stats.rangeY) {
                                        // In range: attack once the cooldown has passed
                                        if (System.currentTimeMillis() - lastAttackTime >= Player.current().stats.delayMs - 50) {
                                            AttackManager.gatherTargets();
                                            pathBlocked = false;
                                            lastAttackTime = System.currentTimeMillis();
                                        }
                                        break;
                                    }
                                    // A true result from isBlocked(x, y, 2) is treated as a tile
                                    // the bot can walk to directly, here and in the downward
                                    // search.
                                    if (MapState.isBlocked(Player.current().targetEntity.x, Player.current().targetEntity.y, 2)) {
                                        PlayerActions.moveTo(Player.current().targetEntity.x, Player.current().targetEntity.y);
                                        break;
                                    }
                                    // Search downwards, one tile at a time, for a usable tile
                                    int approachY = Player.current().targetEntity.topY + 24;
                                    // Starts one 24 px row below topY and steps down a row at a
                                    // time. It stops at the first such tile or at the last row,
                                    // mapRows * 24 - 24; for a map height of 20 that is y = 456.
                                    while (!MapState.isBlocked(Player.current().targetEntity.x, approachY, 2) && approachY < WorldState.mapRows * 24 - 24) {
                                        approachY += 24;
                                    }
                                    // deltaY is measured from the object's y, not from topY, and
                                    // is compared with the skill's vertical range.
                                    int deltaY = approachY - Player.current().targetEntity.y;
                                    if (deltaY <= Player.current().stats.rangeY) {
                                        PlayerActions.moveTo(Player.current().targetEntity.x, approachY);
                                        break;
                                    }
                                    // No walkable tile within range — mark path blocked
                                    pathBlocked = true;
                                    // pathBlocked skips the current-target branch until an attack
                                    // lands or an in-range object is found, both of which clear it
                                    // again.
                                    Player.current().targetEntity = null;
                                    PlayerActions.pathfinder().adjustY(deltaY);
                                    break;
                                } else {
                                    if (WorldState.mapObjects.size() > 0) {
                                        boolean inRange = false;
                                        // Pick objects at random unless in area 14 hunting target 42
                                        boolean preferRoute = !(MapState.currentMap == 14 && taskTargetId == 42);
                                        // Outside area 14 with target 42, each pass draws an index
                                        // from RandomUtil.next(size - 1). Otherwise the objects
                                        // are scanned in order.
                                        for (int i = 0; i < WorldState.mapObjects.size(); i++) {
                                            int idx = preferRoute ? RandomUtil.next(WorldState.mapObjects.size() - 1) : i;
                                            Entity mapObj = (Entity)WorldState.mapObjects.elementAt(idx);
                                            if (mapObj == null || mapObj.kind == 0 || mapObj.kind == 1) continue;
                                            if (mapObj.targetId != taskTargetId || mapObj.team != 0) continue;
                                            // In area 14 with target 42 only kinds 1, 19 and 27 count
                                            if (MapState.currentMap == 14 && taskTargetId == 42
                                                    && mapObj.id != 1 && mapObj.id != 19 && mapObj.id != 27) {
                                                continue;
                                            }

                                            int distX = Math.abs(Player.current().x - mapObj.x);
                                            int distY = Math.abs(Player.current().y - mapObj.y);

                                            if (distX <= Player.current().stats.rangeX && distY <= Player.current().stats.rangeY) {
                                                inRange = true;
                                            } else if (MapState.isBlocked(mapObj.x, mapObj.y, 2)) {
                                                inRange = true;
                                                PlayerActions.moveTo(mapObj.x, mapObj.y);
                                            } else {
                                                int approachY = mapObj.topY + 24;
                                                while (!MapState.isBlocked(mapObj.x, approachY, 2) && approachY < WorldState.mapRows * 24 - 24) {
                                                    approachY += 24;
                                                }
                                                int deltaY = approachY - mapObj.y;
                                                if (deltaY <= Player.current().stats.rangeY) {
                                                    inRange = true;
                                                    PlayerActions.moveTo(mapObj.x, approachY);
                                                } else {
                                                    // Blocked objects do not end the scan; pathBlocked
                                                    // stays true only if no later object is usable.
                                                    pathBlocked = true;
                                                    PlayerActions.pathfinder().adjustY(deltaY);
                                                }
                                            }
                                            if (inRange) {
                                                pathBlocked = false;
                                                Player.current().targetMob = null;
                                                Player.current().targetEntity = mapObj;
                                                break;
                                            }
                                        }
                                        if (!inRange) {
                                            // Change zone in sequence
                                            int[] zones = buildZoneOrder();
                                            // buildZoneOrder always returns 30 ids, so the index
                                            // wraps once it reaches 30.
                                            if (rotationIndex >= zones.length) {
                                                rotationIndex = 0;
                                            }
                                            // Skips the id equal to MapState.previousMap. The same
                                            // comparison decides between castAt and walking at
                                            // the saved-point step. For example, with previousMap 3 and
                                            // index 3, id 4 is sent.
                                            if (zones[rotationIndex] == MapState.previousMap) {
                                                if (rotationIndex < zones.length - 1)
                                                    rotationIndex++;
                                                else
                                                    rotationIndex = 0;
                                            }

                                            skillPending = true;
                                            skillSentTime = System.currentTimeMillis();
                                            Combat.castAt(zones[rotationIndex], Player.current().x, Player.current().y);
                                            // The index may pass the end here; the wrap check at
                                            // the top of the next cast brings it back to 0.
                                            rotationIndex++;
                                        }
                                    } else {
                                        // Change zone in sequence
                                        int[] zones = buildZoneOrder();
                                        if (rotationIndex >= zones.length) {
                                            rotationIndex = 0;
                                        }
                                        if (zones[rotationIndex] == MapState.previousMap) {
                                            if (rotationIndex < zones.length - 1)
                                                rotationIndex++;
                                            else
                                                rotationIndex = 0;
                                        }

                                        skillPending = true;
                                        skillSentTime = System.currentTimeMillis();
                                        Combat.castAt(zones[rotationIndex], Player.current().x, Player.current().y);
                                        rotationIndex++;
                                    }
                                }
                            } else {
                                // 5 s without message 117 after asking for the task location ends
                                // the run.
                                if (System.currentTimeMillis() - stateStartTime > 5000) {
                                    ActionGuard.resetAction();
                                    main.session.showMessage("Lỗi. Không đến dc nơi làm NV!");
                                    running = false;
                                    return;
                                }
                            }
                            break;
                        case STATE_CHECKING_PROGRESS:
                            if (inTask) {
                                // Cleared so that the next HUNTING pass does not take the
                                // cancelled branch again.
                                cancelled = false;
                                if (Player.current().pickupTarget == null || Player.current().pickupTarget.info.type != 25) {
                                    for (int i = 0; i < WorldState.groundItems.size(); i++) {
                                        GroundItem npc = (GroundItem) WorldState.groundItems.elementAt(i);
                                        if (npc != null) {
                                            if (npc.info != null && npc.info.type == 25) {
                                                PlayerActions.moveTo(npc.x, npc.y);
                                                Player.current().pickupTarget = npc;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (Player.current().pickupTarget != null && Player.current().pickupTarget.info.type == 25) {
                                    rewardClaimed = false;
                                    stateStartTime = System.currentTimeMillis();
                                    // Sends type 2 directly, since this state is entered only
                                    // after the kill goal was met.
                                    GameService.get().sendNpcAction(25, 0, 2);
                                    state = STATE_CLAIMING_REWARD;
                                }
                            } else {
                                if (System.currentTimeMillis() - stateStartTime > 5000) {
                                    ActionGuard.resetAction();
                                    main.session.showMessage("Lỗi. Không thể về trường. Kiểm tra hàng trang xem có K.D.L ko nhé!");
                                    running = false;
                                    return;
                                }
                            }
                            break;
                        case STATE_RETURNING_TO_TARGET:
                            if (inTask) {
                                cancelled = false;
                                // Runs only once inTask is set by message 117 after a -11 cancel;
                                // it then asks for the task location again with type 3.
                                AttackManager.useSummonSkill(Player.current().level);
                                if (Player.current().pickupTarget == null || Player.current().pickupTarget.info.type != 25) {
                                    for (int i = 0; i < WorldState.groundItems.size(); i++) {
                                        GroundItem npc = (GroundItem) WorldState.groundItems.elementAt(i);
                                        if (npc != null) {
                                            if (npc.info != null && npc.info.type == 25) {
                                                PlayerActions.moveTo(npc.x, npc.y);
                                                Player.current().pickupTarget = npc;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (Player.current().pickupTarget != null && Player.current().pickupTarget.info.type == 25) {
                                    inTask = false;
                                    goalReached = false;
                                    stateStartTime = System.currentTimeMillis();
                                    GameService.get().sendNpcAction(25, 0, 3);
                                    ActionGuard.cancelAction();
                                    state = STATE_HUNTING;
                                }
                            } else {
                                if (System.currentTimeMillis() - stateStartTime > 5000) {
                                    ActionGuard.resetAction();
                                    main.session.showMessage("Lỗi. Không thể hồi sinh!");
                                    running = false;
                                    return;
                                }
                            }
                            break;
                        case STATE_CLAIMING_REWARD:
                            if (rewardClaimed) {
                                // Resetting taskTargetId to -1 makes the next IDLE pass compute type 0
                                // and accept a new task. lastLoggedKillCount restarts so that the
                                // first kills of that task are reported.
                                taskTargetId = -1;
                                lastLoggedKillCount = 0;
                                stateStartTime = System.currentTimeMillis();
                                state = STATE_IDLE;
                            } else {
                                if (System.currentTimeMillis() - stateStartTime > 5000) {
                                    main.session.showMessage("Lỗi. Không thể nhận thưởng!");
                                    running = false;
                                    return;
                                }
                            }
                            break;
                        case STATE_ACCEPTING_TASK:
                            // questAccepted is set by PacketHandler on message 96. rewardClaimed,
                            // checked in the claiming state, comes from message 98.
                            if (questAccepted) {
                                inTask = false;
                                goalReached = false;
                                stateStartTime = System.currentTimeMillis();
                                GameService.get().sendNpcAction(25, 0, 3);
                                ActionGuard.cancelAction();
                                state = STATE_HUNTING;
                            } else {
                                if (System.currentTimeMillis() - stateStartTime > 5000) {
                                    main.session.showMessage("Lỗi. Không nhận dc NV!");
                                    running = false;
                                    return;
                                }
                            }
                            break;
                        // State 0 (never started) and -1 (disabled) land here.
                        default:
                            running = false;
                            break;
                    }
                    chatTimer++;
                }
            } catch (Exception e) {
                // An exception anywhere in a pass clears AttackManager.attacking and the loop goes on.
                // The finally sleep also runs after the early returns.
                if (AttackManager.attacking) AttackManager.attacking = false;
            } finally {
                NetMessageD.sleep(50);
            }
        }
    }

    // Returns the ids 0..29 in order
    private static int[] buildZoneOrder() {
        // A new array is built on each call; rotationIndex relies on it always holding 30 ids.
        int[] zoneIds = new int[30];
        for (int i = 0; i <= 29; i++) {
            zoneIds[i] = i;
        }
        return zoneIds;
    }

    // Bot state
    // Target id of the current task, -1 when none
    private static int taskTargetId;
    /**
     * killCount and killTarget are copied from the task entry on every connected pass.
     */
    private static int killCount;     // current kills
    private static int killTarget;    // required kills

    // Bot status flags
    public static volatile boolean questAccepted;
    public static volatile boolean inTask;
    private static boolean goalReached;
    public static volatile boolean rewardClaimed;
    public static volatile boolean cancelled;
    private static boolean returnToSavedPoint;
    public static int taskProgress;     // task number parsed from the NPC message

    /**
     * Sets the start values. taskTargetId -1 means no task. state is left alone, so it keeps its default
     * of 0 until start sets IDLE.
     */
    public static void cinitclone() {
        running = false;
        taskTargetId = -1;
        killCount = 0;
        killTarget = 0;
        questAccepted = false;
        inTask = false;
        goalReached = false;
        rewardClaimed = false;
        cancelled = false;
        returnToSavedPoint = false;
        taskProgress = 0;
        goalReachedTime = 0;
        lastAttackTime = 0;
        rotationIndex = 0;
        skillPending = false;
        pendingTargets = new Hashtable();
        skillSentTime = 0;
        pathBlocked = false;
    }

    /**
     * Unlike cinitclone, this sets taskTargetId to 0 and pendingTargets to null. start and
     * PacketHandler's -11 handling dereference pendingTargets, so cinitclone must run before
     * either is used again.
     */
    public static void clears() {
        running = false;
        state = 0;
        taskTargetId = 0;
        killCount = 0;
        killTarget = 0;
        questAccepted = false;
        inTask = false;
        goalReached = false;
        rewardClaimed = false;
        cancelled = false;
        returnToSavedPoint = false;
        taskProgress = 0;
        stateStartTime = 0;
        goalReachedTime = 0;
        lastAttackTime = 0;
        rotationIndex = 0;
        skillPending = false;
        pendingTargets = null;
        skillSentTime = 0;
        pathBlocked = false;
    }
}
