package app.autotask;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the bot loop, run on its own thread by start. All state is static and shared with the
 * toggle methods, which run on other threads. Several waits here poll a flag (lootPending,
 * summoning, actionPending) until it is cleared or a count or time limit runs out.
 */
public final class AutoBot implements Runnable {
    public static boolean running;
    public static boolean pickupFar;
    public static boolean lootPending;
    public static boolean bossOnly;
    public static boolean autoSlaughter;

    public static boolean autoAttack;
    /**
     * Index i enables targeting of objects on layer i + 1. Layer 0 is always targeted.
     */
    public static boolean[] classEnabled;
    public static boolean respawnFailed;
    public static boolean actionPending;
    public static boolean respawning;
    public static boolean autoNextMap;
    public static boolean useSkills;
    public static boolean limitRange;
    public static boolean useCustomTargets;
    public static int attackRange;
    public static boolean limitPickup;
    public static boolean summoning;
    public static int pickupRange;

    /**
     * These are semicolon-separated teleport indices, used in order and then wrapped. Only entries
     * from 0 to 29 are acted on.
     */
    public static String mapSequence;
    /**
     * Keyed by map id as a Short and holding a Destination. When both tables hold the current map,
     * the mapExits entry is used rather than the mapPoints one.
     */
    public static Hashtable mapPoints;
    public static Hashtable mapExits;
    private static int mapIndex;
    /**
     * Holds x, y and map id, in that order, taken when auto slaughter is switched on. It is the
     * centre for the limitRange check.
     */
    private static int[] savedPosition;
    public static Vector pendingTargets;

    private static boolean questTriggered;
    public static boolean nextMapArmed;

    public static boolean summonEnabled;
    private static long lastActionTime;
    private ObjectList candidates;

    private static boolean pathBlocked;
    public static boolean botEnabled;
    private static boolean teleporting;
    private static boolean needsReset;

    /**
     * maxDurationMs is the parsed time limit in ms, and 0 means none. deadlineTime is the
     * reference point the countdown is measured from.
     */
    private static long maxDurationMs;
    private static long deadlineTime;
    private static long lastCheckTime;
    public static long lastMapTime;
    public static String characterName;

    /**
     * -1 means there is no pending id. The value is compared with MapObject.id during the
     * candidate scan.
     */
    public static byte pendingTargetId;

    static {
        Static.regClass(40);
        cinitclone();
    }

    /**
     * No instance can be built before GameUtil2.instance exists.
     */
    public AutoBot() {
        if (GameUtil2.instance == null) {
            throw new RuntimeException();
        }
    }

    /**
     * This does nothing while a loop is already running. running only becomes true once the new
     * thread enters run.
     */
    public final void start() {
        if (running) {
            return;
        }
        new Thread(this).start();
    }

    /**
     * Switching on is refused while AutoTask runs. It also turns auto slaughter off, so at most
     * one of the two modes is active.
     */
    public static void setAutoAttack(boolean v) {
        autoAttack = v;
        if (!autoAttack) {
            Notifier.show("\u0110\u00e3 t\u1eaft t\u1ef1 \u0111\u00e1nh");
            NetworkSender.instance().sendChat(GameUtil2.tag() + Text.get(18) + Text.get(13));
            return;
        }
        if (AutoTask.running) {
            autoAttack = false;
            main.game.notify("Auto nhi\u1ec7m v\u1ee5 h\u00e0ng ng\u00e0y \u0111ang ch\u1ea1y. Ch\u1ee9c n\u0103ng n\u00e0y b\u1ecb v\u00f4 hi\u1ec7u h\u00f3a \u0111\u1ec3 tr\u00e1nh xung \u0111\u1ed9t!");
            return;
        }
        if (autoSlaughter) {
            autoSlaughter = false;
        }
        resetAttackState();
        Notifier.show("\u0110\u00e3 b\u1eadt t\u1ef1 \u0111\u00e1nh");
        NetworkSender.instance().sendChat(GameUtil2.tag() + Text.get(18) + Text.get(12));
    }

    /**
     * Auto slaughter excludes both auto attack and AttackSender.enabled. The current position is
     * saved as the centre for limitRange before the queues are cleared.
     */
    public static void setAutoSlaughter(boolean v) {
        autoSlaughter = v;
        if (!autoSlaughter) {
            Notifier.show("T\u1eaft Auto Pro");
            NetworkSender.instance().sendChat(GameUtil2.tag() + "auto t\u00e0n s\u00e1t" + Text.get(13));
            return;
        }
        if (AutoTask.running) {
            autoSlaughter = false;
            main.game.notify("Auto nhi\u1ec7m v\u1ee5 h\u00e0ng ng\u00e0y \u0111ang ch\u1ea1y. Ch\u1ee9c n\u0103ng n\u00e0y b\u1ecb v\u00f4 hi\u1ec7u h\u00f3a \u0111\u1ec3 tr\u00e1nh xung \u0111\u1ed9t!");
            return;
        }
        if (autoAttack) {
            autoAttack = false;
        }
        if (AttackSender.enabled) {
            AttackSender.enabled = false;
        }
        savedPosition[0] = Player.current().x;
        savedPosition[1] = Player.current().y;
        savedPosition[2] = SkillInfo.mapId;
        AttackSender.prepare();
        AttackSender.clearQueue();
        resetAttackState();
        Notifier.show("B\u1eadt Auto Pro");
        NetworkSender.instance().sendChat(GameUtil2.tag() + "auto t\u00e0n s\u00e1t" + Text.get(12));
    }

    /**
     * Switching off drops every respawn flag and both map tables. Switching on restarts
     * lastMapTime, so the 5-minute watchdog in run counts from now.
     */
    public static void setAutoNextMap(boolean v) {
        autoNextMap = v;
        if (!autoNextMap) {
            respawning = false;
            actionPending = false;
            respawnFailed = false;
            questTriggered = false;
            nextMapArmed = false;
            mapPoints.clear();
            mapExits.clear();
            Notifier.show("Auto h\u1ed3i sinh \u0111\u00e3 t\u1eaft");
            NetworkSender.instance().sendChat(GameUtil2.tag() + "auto next map" + Text.get(13));
            return;
        }
        lastMapTime = GameUtil.now();
        if (AutoTask.running) {
            questTriggered = true;
            // While AutoTask runs, the respawn flow goes through the type 25 entry instead of the
            // map tables.
            new AutoTask(false).start();
            NetworkSender.instance().sendChat(GameUtil2.tag() + "auto next map qua nvhn" + Text.get(12));
            Notifier.show("Auto h\u1ed3i sinh qua NVHN k\u00edch ho\u1ea1t");
            return;
        }
        Notifier.show("Auto h\u1ed3i sinh \u0111\u00e3 k\u00edch ho\u1ea1t");
        NetworkSender.instance().sendChat(GameUtil2.tag() + "auto next map" + Text.get(12));
    }

    /**
     * bossOnly is cleared in both directions, including when pickup is being switched off.
     */
    public static void setPickupFar(boolean v) {
        pickupFar = v;
        bossOnly = false;
        if (!pickupFar) {
            Notifier.show("Kh\u00f4ng nh\u1eb7t xa");
            NetworkSender.instance().sendChat(GameUtil2.tag() + Text.get(11) + Text.get(13));
            return;
        }
        if (AutoTask.running) {
            pickupFar = false;
            main.game.notify("Auto nhi\u1ec7m v\u1ee5 h\u00e0ng ng\u00e0y \u0111ang ch\u1ea1y. Ch\u1ee9c n\u0103ng n\u00e0y b\u1ecb v\u00f4 hi\u1ec7u h\u00f3a \u0111\u1ec3 tr\u00e1nh xung \u0111\u1ed9t!");
            return;
        }
        Player.pickupMode = true;
        Player.targetSpecial = false;
        Player.targetRare = false;
        Player.targetElite = false;
        Notifier.show("K\u00edch ho\u1ea1t nh\u1eb7t xa");
        NetworkSender.instance().sendChat(GameUtil2.tag() + Text.get(11) + Text.get(12));
    }

    /**
     * The attack range level follows the level band in steps of 10, capped at 50. For example,
     * level 27 gives 20 and level 65 gives 50. Pending targets and pendingMap are emptied so no
     * earlier target survives a reset.
     */
    public static void resetAttackState() {
        if (Player.current().level < 10) {
            Player.attackRangeLevel = 1;
        } else if (Player.current().level >= 10 && Player.current().level < 20) {
            Player.attackRangeLevel = 10;
        } else if (Player.current().level >= 20 && Player.current().level < 30) {
            Player.attackRangeLevel = 20;
        } else if (Player.current().level >= 30 && Player.current().level < 40) {
            Player.attackRangeLevel = 30;
        } else if (Player.current().level >= 40 && Player.current().level < 50) {
            Player.attackRangeLevel = 40;
        } else {
            Player.attackRangeLevel = 50;
        }
        bossOnly = false;
        pathBlocked = false;
        Player.resetRequested = true;
        Player.current().attackStats.phase = 0;
        pendingTargets.removeAllElements();
        PacketHandler.pendingMap.clear();
    }

    /**
     * The owner check runs before running is set, so a mismatch leaves running false. Each pass
     * runs in its own try block, and finally always sleeps 50 ms.
     */
    public final void run() {
        if (!GameUtil.expectedOwner.equals(GameUtil2.ownerName())) {
            throw new RuntimeException();
        }
        running = true;
        while (running) {
            try {
                if (!GameClient.instance().isLoading()) {
                    if (botEnabled && (main.game.currentScreen instanceof GameScene) && characterName != null && GameUtil2.targetMap != null && GameUtil2.targetSpot != null) {
                        long remaining;
                        // remaining = maxDurationMs - (now - deadlineTime). For example, with a
                        // limit of 20000 ms and a deadline set 5000 ms ago, 15000 ms remain and
                        // the countdown shows 15. Pushing deadlineTime forward raises remaining,
                        // so this is how the countdown is held off.
                        if ((remaining = maxDurationMs - (GameUtil.now() - deadlineTime)) <= 1000L) {
                            // The move is sent at most once per second of lastCheckTime. Setting
                            // maxDurationMs to 0 makes remaining stay at or below 1000 until a new
                            // limit is parsed. Inside the same second, the deadline moves 30 s
                            // ahead instead.
                            if (GameUtil.now() - lastCheckTime >= 1000L) {
                                teleporting = false;
                                maxDurationMs = 0L;
                                lastCheckTime = GameUtil.now();
                                main.game.resetScene();
                                main.game.flush();
                                NetworkSender.instance().sendMove(GameUtil2.targetMap, GameUtil2.targetSpot, GameUtil2.spawnLayers[0]);
                            } else {
                                deadlineTime = GameUtil.now() + 30000L;
                            }
                            // continue still runs the finally sleep, so this branch polls every 50
                            // ms rather than spinning.
                            continue;
                        } else {
                            GameUtil2.getInstance();
                            GameUtil2.showCountdown(remaining / 1000L);
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    if (botEnabled && characterName != null) {
                        // teleporting makes the portal request go out once per reconnect.
                        // needsReset makes the first pass back in GameWorld re-arm pickup and
                        // attack state.
                        if ((main.game.currentScreen instanceof GameScreen) && !teleporting) {
                            NetworkSender.instance().sendPortal(characterName);
                            main.game.showNotice(Notices.resetNotice);
                            main.game.reconnecting = true;
                            teleporting = true;
                            needsReset = true;
                            lastMapTime = GameUtil.now();
                        }
                        // Only after 20 s since the last check is a reset requested. The deadline
                        // is then put 11 s ahead, and the countdown branch above takes over.
                        if ((main.game.currentScreen instanceof GameScene) && GameUtil.now() - lastCheckTime >= 20000L) {
                            main.game.pendingAction = null;
                            GameClient.instance().requestReset();
                            GameClient.waiting = true;
                            deadlineTime = GameUtil.now() + 11000L;
                            GameUtil.sleep(1000L);
                            continue;
                        }
                    }
                    // Everything from here on runs only inside GameWorld.
                    if (!(main.game.currentScreen instanceof GameWorld)) {
                        continue;
                    }
                    if (characterName == null) {
                        if (Player.current().savedLocation != null) {
                            characterName = Player.current().savedLocation;
                        }
                        lastMapTime = GameUtil.now();
                    }
                    if (GameUtil2.targetMap == null) {
                        GameUtil2.targetMap = GameScene.defaultMap;
                    }
                    if (GameUtil2.targetSpot == null) {
                        GameUtil2.targetSpot = GameScene.defaultSpot;
                    }
                    // This is the watchdog. With bot and auto next map on, more than 300000 ms (5
                    // min) since lastMapTime resets the world and waits 3 s. lastMapTime is
                    // refreshed by the portal request, by switching auto next map on, and while no
                    // location is saved.
                    if (!botEnabled || !autoNextMap || GameUtil.now() - lastMapTime <= 300000L) {
                        // This is the first pass after a teleport. It re-arms pickup mode and
                        // attack state, and on special maps it starts the respawn flow.
                        if (needsReset) {
                            if (!Player.pickupMode) {
                                Player.pickupMode = true;
                                Player.targetSpecial = false;
                                Player.targetRare = false;
                                Player.targetElite = false;
                            }
                            resetAttackState();
                            AttackSender.prepare();
                            AttackSender.clearQueue();
                            if (isSpecialMap()) {
                                if (autoNextMap) {
                                    respawning = true;
                                }
                                respawnFailed = false;
                                actionPending = true;
                            }
                            pendingTargetId = -1;
                            teleporting = false;
                            needsReset = false;
                        }
                        // While AttackSender has a request pending, the mob list is emptied every
                        // pass, so no pickup is tried.
                        if (AttackSender.hasPending && GameWorld.mobs != null) {
                            GameWorld.mobs.removeAllElements();
                        }
                        // hp is compared with AttackSender.range here. The player walks to
                        // AttackSender.target and waits until hp is within 5% of max, for at most
                        // 30 s, then walks back. For example, maxHp 1000 means waiting until hp
                        // reaches 950.
                        if (AttackSender.hasTarget && AttackSender.target != null && AttackSender.target.mapId == SkillInfo.mapId && Player.current().hp <= AttackSender.range) {
                            int x = Player.current().x;
                            int y = Player.current().y;
                            GameUtil2.moveTo(AttackSender.target.x, AttackSender.target.y);
                            long startTime = GameUtil.now();
                            while (Player.current().hp < Player.current().maxHp - Player.current().maxHp / 20 && GameUtil.now() - startTime < 30000L) {
                                GameUtil.sleep(50L);
                            }
                            GameUtil2.moveTo(x, y);
                        }
                        if (respawning) {
                            // Each attempt waits up to 5 s for the idle state to end. If it is
                            // still idle and either buff 17 or 16 is missing, respawnFailed is set
                            // so the next pass retries. If it is still idle with both buffs
                            // present, the wait ends without a failure.
                            if (respawnFailed || isIdle()) {
                                NetworkSender.instance().halt();
                                Messages.begin();
                                respawnFailed = false;
                                long startTime = GameUtil.now();
                                while (isIdle()) {
                                    if (GameUtil.now() - startTime < 5000L) {
                                        GameUtil.sleep(50L);
                                        continue;
                                    }
                                    if (!Player.current().hasBuff(17) || !Player.current().hasBuff(16)) {
                                        respawnFailed = true;
                                        Messages.cancel();
                                        Notifier.show("Kh\u00f4ng th\u1ec3 h\u1ed3i sinh. \u0110ang c\u1ed1 g\u1eafng th\u1eed l\u1ea1i!");
                                    }
                                    break;
                                }
                                if (!respawnFailed) {
                                    summonForLevel(Player.current().level);
                                }
                            }
                            // actionPending is one-shot: it is cleared here and each request loop
                            // below waits up to 5 s for it to come back true. On timeout it is
                            // forced true, so the next pass repeats the request.
                            if (!respawnFailed && actionPending) {
                                actionPending = false;
                                if (questTriggered) {
                                    if (isSpecialMap()) {
                                        summonForLevel(Player.current().level);
                                        // This reuses the stored entry if it is already of type
                                        // 25. Otherwise it walks to the first such entry on the
                                        // map.
                                        if (Player.current().targetEntry == null || Player.current().targetEntry.npcInfo.type != 25) {
                                            for (int idx = 0; idx < GameWorld.mapEntries.size(); idx++) {
                                                MobEntry entry;
                                                if ((entry = (MobEntry) GameWorld.mapEntries.elementAt(idx)) != null && entry.npcInfo != null && entry.npcInfo.type == 25) {
                                                    GameUtil2.moveTo(entry.x, entry.y);
                                                    Player.current().targetEntry = entry;
                                                    break;
                                                }
                                            }
                                        }
                                        if (Player.current().targetEntry != null && Player.current().targetEntry.npcInfo.type == 25) {
                                            NetworkSender.instance().sendRequest(25, 0, 3);
                                            Messages.begin();
                                            long startTime = GameUtil.now();
                                            while (true) {
                                                if (actionPending) {
                                                    break;
                                                }
                                                if (GameUtil.now() - startTime >= 5000L) {
                                                    actionPending = true;
                                                    Messages.cancel();
                                                    Notifier.show("C\u00f3 l\u1ed7i x\u1ea3y ra. \u0110ang c\u1ed1 g\u1eafng th\u1eed l\u1ea1i!");
                                                    break;
                                                }
                                                GameUtil.sleep(50L);
                                            }
                                        } else {
                                            // Without a type 25 entry on this map, the flow only
                                            // asks the player to save a location. actionPending
                                            // stays false until something sets it again.
                                            GameUtil2.getInstance();
                                            GameUtil2.say("Auto next map qua nvhn c\u1ea7n ph\u1ea3i l\u01b0u to\u1ea1n \u0111\u1ed9 \u1edf tr\u01b0\u1eddng!");
                                        }
                                    } else {
                                        respawning = false;
                                        if (mapExits.containsKey(new Short(SkillInfo.mapId))) {
                                            Destination dest = (Destination) mapExits.get(new Short(SkillInfo.mapId));
                                            if (SkillInfo.mapGroup != dest.mapGroup) {
                                                AttackSender.sendTeleport(dest.mapGroup, dest.x, dest.y);
                                            } else {
                                                GameUtil2.moveTo(dest.x, dest.y);
                                            }
                                        }
                                    }
                                } else if (mapPoints.containsKey(new Short(SkillInfo.mapId)) || mapExits.containsKey(new Short(SkillInfo.mapId))) {
                                    // This branch needs nextMapArmed and a special map. Without
                                    // both, an exit entry for the current map is used if one
                                    // exists, and a point entry otherwise.
                                    if (nextMapArmed && isSpecialMap()) {
                                        summonForLevel(Player.current().level);
                                        if (Player.current().targetEntry == null || Player.current().targetEntry.npcInfo.type != 5) {
                                            for (int idx = 0; idx < GameWorld.mapEntries.size(); idx++) {
                                                MobEntry entry;
                                                if ((entry = (MobEntry) GameWorld.mapEntries.elementAt(idx)) != null && entry.npcInfo != null && entry.npcInfo.type == 5) {
                                                    GameUtil2.moveTo(entry.x, entry.y);
                                                    Player.current().targetEntry = entry;
                                                    break;
                                                }
                                            }
                                        }
                                        if (Player.current().targetEntry != null && Player.current().targetEntry.npcInfo.type == 5) {
                                            NetworkSender.instance().sendRequest(5, 2, 0);
                                            Messages.begin();
                                            long startTime = GameUtil.now();
                                            while (true) {
                                                if (actionPending) {
                                                    break;
                                                }
                                                if (GameUtil.now() - startTime >= 5000L) {
                                                    actionPending = true;
                                                    Messages.cancel();
                                                    Notifier.show("C\u00f3 l\u1ed7i x\u1ea3y ra. \u0110ang c\u1ed1 g\u1eafng th\u1eed l\u1ea1i!");
                                                    break;
                                                }
                                                GameUtil.sleep(50L);
                                            }
                                        }
                                    } else if (mapExits.containsKey(new Short(SkillInfo.mapId))) {
                                        respawning = false;
                                        Destination dest = (Destination) mapExits.get(new Short(SkillInfo.mapId));
                                        if (SkillInfo.mapGroup != dest.mapGroup) {
                                            AttackSender.sendTeleport(dest.mapGroup, dest.x, dest.y);
                                        } else {
                                            GameUtil2.moveTo(dest.x, dest.y);
                                        }
                                    } else {
                                        Destination dest = (Destination) mapPoints.get(new Short(SkillInfo.mapId));
                                        // On maps 10 and 17, the point is approached from 48 units
                                        // above first.
                                        if (SkillInfo.mapId == 10 || SkillInfo.mapId == 17) {
                                            GameUtil2.moveTo(dest.x, dest.y - 48);
                                        }
                                        GameUtil2.moveTo(dest.x, dest.y);
                                        NetworkSender.instance().sendCancel();
                                        Messages.begin();
                                    }
                                } else {
                                    // When no table holds the current map, the respawn flow ends
                                    // here.
                                    respawning = false;
                                }
                            }
                        } else {
                            // When not respawning, respawnFailed mirrors the idle state, which
                            // keeps the attack block below from running while idle.
                            respawnFailed = isIdle();
                        }
                        // leaving this block early skips the remaining target handling of this pass
                        attack: {
                            // Nothing is attacked while respawning, after a failed respawn, or on
                            // special maps.
                            if (!respawning && !respawnFailed && !isSpecialMap()) {
                                // Pickup runs under pickupFar alone, or under either attack mode
                                // when pendingTargets is not empty.
                                if (pickupFar || (autoSlaughter || autoAttack) && pendingTargets.size() > 0) {
                                    if (!Player.pickupMode) {
                                        Player.pickupMode = true;
                                        Player.targetSpecial = false;
                                        Player.targetRare = false;
                                        Player.targetElite = false;
                                    }
                                    int x = Player.current().x;
                                    int y = Player.current().y;
                                    int moved = 0;
                                    ObjectList targets = new ObjectList();
                                    if (GameWorld.mobs != null) {
                                        for (int j = 0; j < GameWorld.mobs.size(); j++) {
                                            Mob mob;
                                            if ((mob = (Mob) GameWorld.mobs.elementAt(j)) != null && shouldPickUp(mob) && !mob.flagged) {
                                                if (pickupFar) {
                                                    if (limitPickup) {
                                                        int dx = Math.abs(Player.current().x - mob.x);
                                                        int dy = Math.abs(Player.current().y - mob.y);
                                                        // This is a square box, not a circle. With
                                                        // pickupRange 300, a mob 300 away on both axes still
                                                        // qualifies.
                                                        if (dx <= pickupRange && dy <= pickupRange) {
                                                            targets.addElement(mob);
                                                        }
                                                    } else {
                                                        targets.addElement(mob);
                                                    }
                                                } else if (pendingTargets.size() > 0) {
                                                    // Without pickupFar, only mobs within 48 on both
                                                    // axes of some pending target are taken.
                                                    for (int k = 0; k < pendingTargets.size(); k++) {
                                                        MapObject obj;
                                                        int dx = Math.abs((obj = (MapObject) pendingTargets.elementAt(k)).x - mob.x);
                                                        int dy = Math.abs(obj.y - mob.y);
                                                        if (dx <= 48 && dy <= 48) {
                                                            targets.addElement(mob);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (targets.size() > 0) {
                                        for (int j = 0; j < targets.size(); j++) {
                                            Mob mob = (Mob) targets.elementAt(j);
                                            int dx = Math.abs(Player.current().x - mob.x);
                                            int dy = Math.abs(Player.current().y - mob.y);
                                            // A move happens only when this test holds. moved then
                                            // records that the player has to walk back to x, y
                                            // after the loop.
                                            if ((dx > 48 || dy > 48) && SkillInfo.isWalkable(mob.x, mob.y, 2)) {
                                                GameUtil2.moveTo(mob.x, mob.y);
                                                moved = 1;
                                            }
                                            // lootPending is raised before the attack request, and
                                            // the loop polls until it is cleared. The request is
                                            // resent on every fifth poll (k = 0, 5, 10...). The
                                            // loop gives up once k passes 30, about 3.1 s, or when
                                            // idle. On giving up the mob is flagged, so later
                                            // passes skip it until a resend clears the flag again.
                                            lootPending = true;
                                            NetworkSender.instance().attackMob(mob.mobId);
                                            int k = 0;
                                            while (lootPending) {
                                                if (bossOnly && !mob.info.flagged && mob.info.id != 493 && mob.info.kindCode != 238 || isIdle() || k > 30) {
                                                    mob.flagged = true;
                                                    break;
                                                } else {
                                                    if (k % 5 == 0) {
                                                        mob.flagged = false;
                                                        NetworkSender.instance().attackMob(mob.mobId);
                                                    }
                                                    k++;
                                                    GameUtil.sleep(100L);
                                                }
                                            }
                                            // There is a 500 ms pause between targets, but none
                                            // after the last.
                                            if (targets.size() - 1 > j) {
                                                GameUtil.sleep(500L);
                                            }
                                        }
                                    }
                                    // Pending targets are consumed once per pass, whether or not
                                    // any mob matched.
                                    if (pendingTargets.size() > 0) {
                                        pendingTargets.removeAllElements();
                                    }
                                    if (moved != 0) {
                                        GameUtil.sleep(250L);
                                        GameUtil2.moveTo(x, y);
                                    }
                                }
                                if (!isSpecialMap() && (autoAttack || autoSlaughter || AttackSender.enabled)) {
                                    candidates = new ObjectList();
                                    if (GameWorld.mapObjects.size() > 0) {
                                        for (int idx = 0; idx < GameWorld.mapObjects.size(); idx++) {
                                            MapObject obj;
                                            // Layer 0 is always allowed. Layers 1 to 3 are allowed
                                            // only when classEnabled[layer - 1] is set.
                                            if ((obj = (MapObject) GameWorld.mapObjects.elementAt(idx)) != null && obj.status != 0 && obj.status != 1 && (obj.layer == 0 || classEnabled[0] && obj.layer == 1 || classEnabled[1] && obj.layer == 2 || classEnabled[2] && obj.layer == 3)) {
                                                candidates.addElement(obj);
                                                if (pendingTargetId != -1 && pendingTargetId == obj.id) {
                                                    Player.current().targetObject = obj;
                                                    pendingTargetId = -1;
                                                }
                                            }
                                        }
                                        // A pending id is honoured for this one scan only. It is
                                        // dropped whether or not a matching object was found.
                                        if (pendingTargetId != -1) {
                                            pendingTargetId = -1;
                                        }
                                    }
                                    // a valid target object is preferred; a reachable target player is used otherwise
                                    noTarget: {
                                        // While pathBlocked is set, direct attack is skipped and
                                        // the pass goes on to mob and candidate search. That is
                                        // how an unreachable target is abandoned.
                                        if (!pathBlocked && (autoAttack || autoSlaughter)) {
                                            if (Player.current().targetObject == null || Player.current().targetObject.status == 1 || Player.current().targetObject.status == 0 || Player.current().targetObject.visible == 0 || Player.current().targetObject.layer != 0 && (!classEnabled[0] || Player.current().targetObject.layer != 1) && (!classEnabled[1] || Player.current().targetObject.layer != 2) && (!classEnabled[2] || Player.current().targetObject.layer != 3)) {
                                                if (Player.current().targetPlayer == null) {
                                                    break noTarget;
                                                }
                                                if (!Player.current().canReach(Player.current().targetPlayer)) {
                                                    break noTarget;
                                                }
                                            }
                                            // The mob target is cleared so that the object or
                                            // player target takes over.
                                            Player.current().targetMob = null;
                                            int dx;
                                            int dy;
                                            if (Player.current().targetObject != null && Player.current().targetObject.status != 1 && Player.current().targetObject.status != 0 && Player.current().targetObject.visible != 0 && (Player.current().targetObject.layer == 0 || classEnabled[0] && Player.current().targetObject.layer == 1 || classEnabled[1] && Player.current().targetObject.layer == 2 || classEnabled[2] && Player.current().targetObject.layer == 3)) {
                                                dx = Math.abs(Player.current().x - Player.current().targetObject.x);
                                                dy = Math.abs(Player.current().y - Player.current().targetObject.y);
                                            } else {
                                                dx = Math.abs(Player.current().x - Player.current().targetPlayer.x);
                                                dy = Math.abs(Player.current().y - Player.current().targetPlayer.y);
                                            }
                                            if (dx <= Player.current().attackStats.rangeX && dy <= Player.current().attackStats.rangeY) {
                                                // The 50 ms margin lets the next request go out just
                                                // before the cooldown ends. For example, a cooldown
                                                // of 800 allows an attack 750 ms after the last one.
                                                if (GameUtil.now() - lastActionTime >= Player.current().attackStats.cooldown - 50L) {
                                                    // With skills on, the target goes into pendingMap
                                                    // and the player control attacks. Otherwise
                                                    // selectTargets sends one multi-target request.
                                                    if (useSkills) {
                                                        if (Player.current().targetObject != null && Player.current().targetObject.status != 1 && Player.current().targetObject.status != 0 && Player.current().targetObject.visible != 0 && (Player.current().targetObject.layer == 0 || classEnabled[0] && Player.current().targetObject.layer == 1 || classEnabled[1] && Player.current().targetObject.layer == 2 || classEnabled[2] && Player.current().targetObject.layer == 3)) {
                                                            PacketHandler.pendingMap.put(new Byte(Player.current().targetObject.id), Player.current().targetObject);
                                                        }
                                                        GameWorld.playerControl().setAttacking(true);
                                                    } else {
                                                        selectTargets();
                                                    }
                                                    pathBlocked = false;
                                                    lastActionTime = GameUtil.now();
                                                }
                                                // An in-range target ends the pass even while the
                                                // cooldown is still running, so nothing else is
                                                // tried until it falls out of range.
                                                break attack;
                                            }
                                            if (autoSlaughter) {
                                                if (Player.current().targetObject != null && Player.current().targetObject.status != 1 && Player.current().targetObject.status != 0 && Player.current().targetObject.visible != 0 && (Player.current().targetObject.layer == 0 || classEnabled[0] && Player.current().targetObject.layer == 1 || classEnabled[1] && Player.current().targetObject.layer == 2 || classEnabled[2] && Player.current().targetObject.layer == 3)) {
                                                    if (SkillInfo.isWalkable(Player.current().targetObject.x, Player.current().targetObject.y, 2)) {
                                                        GameUtil2.moveTo(Player.current().targetObject.x, Player.current().targetObject.y);
                                                        break attack;
                                                    }
                                                    int y;
                                                    // This scans down in 24-unit steps from baseY + 24
                                                    // for a walkable cell, stopping one row above the
                                                    // map bottom (mapRows * 24 - 24). For example, baseY
                                                    // 96 tries 120, 144, and so on.
                                                    for (y = Player.current().targetObject.baseY + 24; !SkillInfo.isWalkable(Player.current().targetObject.x, y, 2) && y < GameWorld.mapRows * 24 - 24; y += 24) {
                                                    }
                                                    int gap;
                                                    // The target is chased only if the walkable cell is
                                                    // within vertical attack range of it. Otherwise the
                                                    // target is dropped and pathBlocked set, so the next
                                                    // pass looks elsewhere.
                                                    if ((gap = y - Player.current().targetObject.y) <= Player.current().attackStats.rangeY) {
                                                        GameUtil2.moveTo(Player.current().targetObject.x, y);
                                                        break attack;
                                                    }
                                                    pathBlocked = true;
                                                    Player.current().targetObject = null;
                                                    GameUtil2.getInstance().search(gap);
                                                    break attack;
                                                }
                                                GameUtil2.moveTo(Player.current().targetPlayer.x, Player.current().targetPlayer.y);
                                                break attack;
                                            }
                                            if (!autoAttack) {
                                                pathBlocked = true;
                                            }
                                            // Out of range without auto slaughter, nothing moves.
                                            // The pass just waits for the target to come into
                                            // range.
                                            break attack;
                                        }
                                    }
                                    // Mob pickup moves the player only under auto slaughter and
                                    // when the mob is more than 48 away on either axis. It returns
                                    // to the start position afterwards.
                                    if ((autoAttack || autoSlaughter) && Player.current().targetMob != null && shouldPickUp(Player.current().targetMob) && !Player.current().targetMob.flagged) {
                                        int moved = 0;
                                        Player.current().targetObject = null;
                                        Player.current().targetPlayer = null;
                                        int x = Player.current().x;
                                        int y = Player.current().y;
                                        int dx = Math.abs(Player.current().x - Player.current().targetMob.x);
                                        int dy = Math.abs(Player.current().y - Player.current().targetMob.y);
                                        if (autoSlaughter && (dx > 48 || dy > 48) && SkillInfo.isWalkable(Player.current().targetMob.x, Player.current().targetMob.y, 2)) {
                                            GameUtil2.moveTo(Player.current().targetMob.x, Player.current().targetMob.y);
                                            moved = 1;
                                        }
                                        lootPending = true;
                                        NetworkSender.instance().attackMob(Player.current().targetMob.mobId);
                                        int k = 0;
                                        while (lootPending) {
                                            // This waits up to 50 polls of 50 ms, about 2.5 s. The
                                            // target mob is cleared when waiting gives up, but not
                                            // when lootPending is cleared normally.
                                            if (bossOnly && !Player.current().targetMob.info.flagged && Player.current().targetMob.info.id != 493 && Player.current().targetMob.info.kindCode != 238 || k >= 50) {
                                                Player.current().targetMob = null;
                                                break;
                                            } else {
                                                k++;
                                                GameUtil.sleep(50L);
                                            }
                                        }
                                        if (moved != 0) {
                                            GameUtil.sleep(250L);
                                            GameUtil2.moveTo(x, y);
                                        }
                                    } else if (autoSlaughter && candidates.size() > 0) {
                                        int found = 0;
                                        for (int k = 0; k < candidates.size(); k++) {
                                            // When there are two or more candidates, each try
                                            // picks at random instead of by k, so up to size()
                                            // random tries are made.
                                            int pick = candidates.size() > 1 ? RandomUtil.next(candidates.size() - 1) : k;
                                            MapObject obj;
                                            if ((obj = (MapObject) candidates.elementAt(pick)) != null && obj.status != 0 && obj.status != 1 && (obj.layer == 0 || classEnabled[0] && obj.layer == 1 || classEnabled[1] && obj.layer == 2 || classEnabled[2] && obj.layer == 3)) {
                                                int dx = Math.abs(Player.current().x - obj.x);
                                                int dy = Math.abs(Player.current().y - obj.y);
                                                if (dx <= Player.current().attackStats.rangeX && dy <= Player.current().attackStats.rangeY) {
                                                    found = 1;
                                                } else {
                                                    int dxFromSaved = Math.abs(savedPosition[0] - obj.x);
                                                    int dyFromSaved = Math.abs(savedPosition[1] - obj.y);
                                                    // Out-of-range objects are chased only within
                                                    // attackRange of where auto slaughter was switched
                                                    // on, or freely on any other map. For example, with
                                                    // attackRange 300, an object 350 from the saved x on
                                                    // the saved map is skipped.
                                                    if (!limitRange || limitRange && (savedPosition[2] != SkillInfo.mapId || dxFromSaved <= attackRange && dyFromSaved <= attackRange)) {
                                                        if (SkillInfo.isWalkable(obj.x, obj.y, 2)) {
                                                            found = 1;
                                                            GameUtil2.moveTo(obj.x, obj.y);
                                                        } else {
                                                            int y;
                                                            for (y = obj.baseY + 24; !SkillInfo.isWalkable(obj.x, y, 2) && y < GameWorld.mapRows * 24 - 24; y += 24) {
                                                            }
                                                            int gap;
                                                            if ((gap = y - obj.y) <= Player.current().attackStats.rangeY) {
                                                                found = 1;
                                                                GameUtil2.moveTo(obj.x, y);
                                                            } else {
                                                                GameUtil2.getInstance().search(gap);
                                                            }
                                                        }
                                                    }
                                                }
                                                if (found != 0) {
                                                    pathBlocked = false;
                                                    Player.current().targetMob = null;
                                                    Player.current().targetObject = obj;
                                                    break;
                                                }
                                            }
                                        }
                                        // If no candidate was taken, this teleports to the next
                                        // index in mapSequence and wraps to the start at the end.
                                        // A non-numeric entry or one outside 0 to 29 sends nothing
                                        // but still advances mapIndex. For example, "3;x;5" at
                                        // index 1 skips, and the next pass uses 5.
                                        if (useCustomTargets && found == 0 && mapSequence != null && mapSequence.length() > 0) {
                                            String[] parts;
                                            if ((parts = GameUtil2.split(mapSequence, ";")).length <= mapIndex) {
                                                mapIndex = 0;
                                            }
                                            try {
                                                int index;
                                                if ((index = Integer.parseInt(parts[mapIndex])) >= 0 && index <= 29) {
                                                    AttackSender.sendTeleport(index, Player.current().x, Player.current().y);
                                                }
                                            } catch (NumberFormatException ex) {
                                            }
                                            mapIndex++;
                                        }
                                    } else if (AttackSender.enabled) {
                                        // This mode never moves the player. It takes only objects
                                        // already in range, and since the loop does not stop
                                        // early, the last in-range pick wins. With none in range,
                                        // the route is cleared.
                                        int found = 0;
                                        if (candidates.size() > 0) {
                                            for (int k = 0; k < candidates.size(); k++) {
                                                int pick = candidates.size() > 1 ? RandomUtil.next(candidates.size() - 1) : k;
                                                MapObject obj;
                                                if ((obj = (MapObject) candidates.elementAt(pick)) != null && obj.status != 0 && obj.status != 1 && (obj.layer == 0 || classEnabled[0] && obj.layer == 1 || classEnabled[1] && obj.layer == 2 || classEnabled[2] && obj.layer == 3)) {
                                                    int dx = Math.abs(Player.current().x - obj.x);
                                                    int dy = Math.abs(Player.current().y - obj.y);
                                                    if (dx <= Player.current().attackStats.rangeX && dy <= Player.current().attackStats.rangeY) {
                                                        Player.current().targetMob = null;
                                                        Player.current().targetObject = obj;
                                                        pathBlocked = false;
                                                        found = 1;
                                                    }
                                                }
                                            }
                                        }
                                        if (found == 0) {
                                            RouteClearer.clear();
                                        }
                                    } else if (autoSlaughter && useCustomTargets && mapSequence != null && mapSequence.length() > 0) {
                                        String[] parts;
                                        if ((parts = GameUtil2.split(mapSequence, ";")).length <= mapIndex) {
                                            mapIndex = 0;
                                        }
                                        try {
                                            int index;
                                            if ((index = Integer.parseInt(parts[mapIndex])) >= 0 && index <= 29) {
                                                AttackSender.sendTeleport(index, Player.current().x, Player.current().y);
                                            }
                                        } catch (NumberFormatException ex) {
                                        }
                                        mapIndex++;
                                    }
                                }
                            }
                        }
                        // When there is no target object, the pass waits an extra 250 ms on top of
                        // the 50 ms in finally.
                        if (Player.current().targetObject == null) {
                            GameUtil.sleep(250L);
                        }
                    } else {
                        GameWorld.reset();
                        GameUtil.sleep(3000L);
                    }
                }
            } catch (Exception ex) {
                // Any exception ends the pass and clears lootPending, so a wait loop left mid-way
                // does not carry a stale flag into the next pass.
                if (lootPending) {
                    lootPending = false;
                }
            } finally {
                GameUtil.sleep(50L);
            }
        }
    }

    /**
     * With a limit already parsed, the countdown restarts from now, so the full limit remains; for
     * example 20000 ms. Without a limit, the deadline is set 10 s ahead.
     */
    public static void refreshDeadline() {
        if (maxDurationMs > 0L) {
            deadlineTime = GameUtil.now();
        } else {
            deadlineTime = GameUtil.now() + 10000L;
        }
    }

    /**
     * Only a UTF string starting with markers[0] is used. The second markers[0] field of the first
     * markers[1] part is read as seconds; for example "45" gives 45000 ms. A non-numeric value
     * gives 20000 ms. An IOException leaves the previous limit unchanged.
     */
    public static void parseTimeLimit(byte[] data) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            String s;
            if (!(s = dis.readUTF()).startsWith(GameUtil.markers[0])) {
                return;
            }
            String[] parts = GameUtil2.split(s, GameUtil.markers[1]);
            String[] fields = GameUtil2.split(parts[0], GameUtil.markers[0]);
            long seconds;
            try {
                seconds = Long.parseLong(fields[1]);
            } catch (NumberFormatException ex) {
                maxDurationMs = 20000L;
                return;
            }
            maxDurationMs = seconds * 1000L;
        } catch (IOException ex) {
        }
    }

    /**
     * The bossOnly filter runs first and can reject a mob before any config toggle is checked.
     * After that the checks run in order: config toggles, then the custom id list, then the
     * player's target flags.
     */
    private static boolean shouldPickUp(Mob m) {
        if (bossOnly && !m.info.flagged && m.info.id != 493 && m.info.kindCode != 238) {
            return false;
        }
        if (SkillConfig.pickItem493 && m.info.id == 493 || SkillConfig.pickCategory27 && (m.info.categoryCode == 27 || m.info.kindCode == 238) ||
                SkillConfig.pickItem959 && m.info.id == 959 || SkillConfig.pickItem213 && m.info.id == 213 ||
                SkillConfig.pickItem214 && m.info.id == 214 || SkillConfig.pickItem215 && m.info.id == 215 ||
                SkillConfig.pickItem961 && m.info.id == 961 || SkillConfig.pickItem958 && m.info.id == 958 ||
                SkillConfig.pickItem216 && m.info.id == 216 || SkillConfig.pickItem217 && m.info.id == 217 ||
                SkillConfig.pickItem218 && m.info.id == 218 || SkillConfig.pickItem960 && m.info.id == 960 ||
                SkillConfig.pickItem188 && m.info.id == 188 || SkillConfig.pickItem189 && m.info.id == 189 ||
                SkillConfig.pickItem190 && m.info.id == 190 || SkillConfig.pickItem191 && m.info.id == 191 ||
                SkillConfig.pickItem192 && m.info.id == 192 ||
                SkillConfig.pickItemRanges && (m.info.id >= 155 && m.info.id <= 179 || m.info.id >= 203 && m.info.id <= 207) ||
                SkillConfig.pickAll) {
            return true;
        }
        if (SkillConfig.customList.size() > 0) {
            for (int idx = 0; idx < SkillConfig.customList.size(); idx++) {
                SkillEntry entry = (SkillEntry) SkillConfig.customList.elementAt(idx);
                if (m.info.id == entry.id) {
                    return true;
                }
            }
        }
        // These tiers widen in order: targetElite accepts category 19, targetRare also accepts 16
        // and 17, and targetSpecial also accepts kind 27.
        if (Player.targetElite || Player.targetRare || Player.targetSpecial) {
            if ((Player.targetElite || Player.targetRare || Player.targetSpecial) && m.info.categoryCode == 19) {
                return true;
            }
            if ((Player.targetRare || Player.targetSpecial) && (m.info.categoryCode == 16 || m.info.categoryCode == 17)) {
                return true;
            }
            if (Player.targetSpecial && m.info.kindCode == 27) {
                return true;
            }
        }
        return false;
    }

    /**
     * This acts only on special maps, with summoning enabled and skill slots present. It returns
     * early if any slot already holds the skill for this level band, or if no slot is empty.
     */
    public static void summonForLevel(int level) {
        if (!summonEnabled) {
            return;
        }
        if (!isSpecialMap()) {
            return;
        }
        if (Player.current().skillSlots == null) {
            return;
        }
        int group;
        int skillId;
        // The level band picks both the group and the skill id. Level 50 and above use group 7.
        if (level < 10) {
            group = 0;
            skillId = 953;
        } else if (level >= 10 && level < 20) {
            group = 1;
            skillId = 954;
        } else if (level >= 20 && level < 30) {
            group = 2;
            skillId = 955;
        } else if (level >= 30 && level < 40) {
            group = 3;
            skillId = 956;
        } else if (level >= 40 && level < 50) {
            group = 4;
            skillId = 957;
        } else {
            group = 7;
            skillId = 1249;
        }
        int empty = 0;
        for (int slot = 0; slot < Player.current().skillSlots.length; slot++) {
            if (Player.current().skillSlots[slot] == null) {
                empty++;
            } else if (Player.current().skillSlots[slot].skill.id == skillId) {
                return;
            }
        }
        if (empty == 0) {
            return;
        }
        if (Player.current().targetEntry == null || Player.current().targetEntry.npcInfo.type != 4) {
            for (int idx = 0; idx < GameWorld.mapEntries.size(); idx++) {
                MobEntry entry;
                if ((entry = (MobEntry) GameWorld.mapEntries.elementAt(idx)) != null && entry.npcInfo != null && entry.npcInfo.type == 4) {
                    int dx = Math.abs(Player.current().x - entry.x);
                    int dy = Math.abs(Player.current().y - entry.y);
                    if (dx > 48 || dy > 48) {
                        GameUtil2.moveTo(entry.x, entry.y);
                    }
                    Player.current().targetEntry = entry;
                    break;
                }
            }
        }
        if (Player.current().targetEntry != null && Player.current().targetEntry.npcInfo.type == 4) {
            summoning = true;
            long startTime = GameUtil.now();
            // At most 10 are requested. While AutoTask runs, one empty slot is kept free; for
            // example, 4 empty slots request 3.
            if (empty > 10) {
                NetworkSender.instance().sendSummon(9, group, 10);
            } else if (AutoTask.running && empty > 1) {
                NetworkSender.instance().sendSummon(9, group, empty - 1);
            } else {
                NetworkSender.instance().sendSummon(9, group, empty);
            }
            // This waits up to 5 s for summoning to be cleared. The request is not resent.
            while (summoning && GameUtil.now() - startTime <= 5000L) {
                GameUtil.sleep(50L);
            }
        }
    }

    /**
     * This builds the object and player lists for one multi-target request. Their combined size is
     * capped at attackStats.maxTargets, and every object added is also put in pendingMap.
     */
    public static void selectTargets() {
        int rangeX = Player.current().attackStats.rangeX;
        int rangeY = Player.current().attackStats.rangeY;
        ObjectList mapTargets = new ObjectList();
        ObjectList playerTargets = new ObjectList();
        if (Player.current().targetObject != null && Player.current().targetObject.status != 1 && Player.current().targetObject.status != 0) {
            mapTargets.addElement(Player.current().targetObject);
            PacketHandler.pendingMap.put(new Byte(Player.current().targetObject.id), Player.current().targetObject);
            for (int idx = 0; idx < GameWorld.mapObjects.size() && mapTargets.size() + playerTargets.size() < Player.current().attackStats.maxTargets; idx++) {
                MapObject obj;
                // Around a target object, other objects are taken within 100 on x and 50 on y, not
                // within the attack range.
                if ((obj = (MapObject) GameWorld.mapObjects.elementAt(idx)).status != 1 && obj.status != 0 && !obj.equals(Player.current().targetObject) && Player.current().targetObject.x - 100 <= obj.x && obj.x <= Player.current().targetObject.x + 100 && Player.current().targetObject.y - 50 <= obj.y && obj.y <= Player.current().targetObject.y + 50) {
                    mapTargets.addElement(obj);
                    PacketHandler.pendingMap.put(new Byte(obj.id), obj);
                }
            }
            for (int idx = 0; idx < GameWorld.players.size() && mapTargets.size() + playerTargets.size() < Player.current().attackStats.maxTargets; idx++) {
                Player other;
                if ((other = (Player) GameWorld.players.elementAt(idx)).kind != 14 && other.kind != 5 && other.kind != 15 && !other.ignored && (Player.current().team == 4 && other.team == 5 || Player.current().team == 5 && other.team == 4 || other.team == 3 || Player.current().team == 3 || other.team == 1 && Player.current().team == 1 || Player.current().partyId >= 0 && Player.current().partyId == other.id || Player.current().guildId >= 0 && Player.current().guildId == other.id) && Player.current().targetObject.x - rangeX <= other.x && other.x <= Player.current().targetObject.x + rangeX && Player.current().targetObject.y - rangeY <= other.y && other.y <= Player.current().targetObject.y + rangeY && (Player.current().direction == -1 && other.x <= Player.current().x || Player.current().direction == 1 && other.x >= Player.current().x)) {
                    playerTargets.addElement(other);
                }
            }
        } else if (Player.current().targetPlayer != null) {
            playerTargets.addElement(Player.current().targetPlayer);
            for (int idx = 0; idx < GameWorld.players.size() && mapTargets.size() + playerTargets.size() < Player.current().attackStats.maxTargets; idx++) {
                Player other;
                // Around a target player, extra players must be reachable, within attack range of
                // that player, and on the side the player faces. Direction -1 takes those at or
                // left of the player, and 1 those at or right.
                if ((other = (Player) GameWorld.players.elementAt(idx)).kind != 14 && other.kind != 5 && other.kind != 15 && !other.ignored && !other.equals(Player.current().targetPlayer) && Player.current().canReach(other) && Player.current().targetPlayer.x - rangeX <= other.x && other.x <= Player.current().targetPlayer.x + rangeX && Player.current().targetPlayer.y - rangeY <= other.y && other.y <= Player.current().targetPlayer.y + rangeY && (Player.current().direction == -1 && other.x <= Player.current().x || Player.current().direction == 1 && other.x >= Player.current().x)) {
                    playerTargets.addElement(other);
                }
            }
            for (int idx = 0; idx < GameWorld.mapObjects.size() && mapTargets.size() + playerTargets.size() < Player.current().attackStats.maxTargets; idx++) {
                MapObject obj;
                if ((obj = (MapObject) GameWorld.mapObjects.elementAt(idx)).status != 1 && obj.status != 0 && Player.current().targetPlayer.x - rangeX <= obj.x && obj.x <= Player.current().targetPlayer.x + rangeX && Player.current().targetPlayer.y - rangeY <= obj.y && obj.y <= Player.current().targetPlayer.y + rangeY && (Player.current().direction == -1 && obj.x <= Player.current().x || Player.current().direction == 1 && obj.x >= Player.current().x)) {
                    mapTargets.addElement(obj);
                    PacketHandler.pendingMap.put(new Byte(obj.id), obj);
                }
            }
        }
        // Mode 1 is sent for a live object target, as the lists above were built, and mode 2 for a
        // player target. Nothing is sent when neither target is set.
        if (Player.current().targetObject != null && Player.current().targetObject.status != 1 && Player.current().targetObject.status != 0) {
            NetworkSender.instance().sendTargets(mapTargets, playerTargets, 1);
        } else if (Player.current().targetPlayer != null) {
            NetworkSender.instance().sendTargets(mapTargets, playerTargets, 2);
        }
    }

    /**
     * This is a fixed set of ten map ids. On these maps attacking is off and the summon and
     * respawn flows run instead.
     */
    public static boolean isSpecialMap() {
        if (SkillInfo.mapId != 1 && SkillInfo.mapId != 27 && SkillInfo.mapId != 72 && SkillInfo.mapId != 10 && SkillInfo.mapId != 17 && SkillInfo.mapId != 22 && SkillInfo.mapId != 32 && SkillInfo.mapId != 38 && SkillInfo.mapId != 43 && SkillInfo.mapId != 48) {
            return false;
        }
        return true;
    }

    /**
     * Zero hp, or kind 14 or 5, counts as idle. Both the respawn flow and the pickup waits use
     * this check.
     */
    public static boolean isIdle() {
        return Player.current().hp <= 0 || Player.current().kind == 14 || Player.current().kind == 5;
    }

    /**
     * These are the defaults. Only layer 1 is enabled, both ranges are 300, and the map sequence
     * covers 0 to 29, matching the bound used when it is parsed.
     */
    public static void cinitclone() {
        running = false;
        pickupFar = false;
        lootPending = false;
        bossOnly = false;
        autoSlaughter = false;
        autoAttack = false;
        classEnabled = new boolean[3];
        respawnFailed = false;
        actionPending = false;
        respawning = false;
        autoNextMap = false;
        useSkills = false;
        limitRange = false;
        useCustomTargets = false;
        attackRange = 300;
        limitPickup = false;
        summoning = false;
        pickupRange = 300;
        mapSequence = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23;24;25;26;27;28;29";
        mapPoints = new Hashtable();
        mapExits = new Hashtable();
        mapIndex = 0;
        savedPosition = new int[3];
        pendingTargets = new Vector();
        questTriggered = false;
        nextMapArmed = false;
        summonEnabled = true;
        lastActionTime = 0L;
        pathBlocked = false;
        botEnabled = true;
        teleporting = false;
        needsReset = false;
        maxDurationMs = 0L;
        deadlineTime = 0L;
        lastCheckTime = 0L;
        lastMapTime = 0L;
        characterName = null;
        pendingTargetId = -1;
        classEnabled[0] = true;
        classEnabled[1] = false;
        classEnabled[2] = false;
    }

    /**
     * This nulls every collection, so any later toggle or reset that uses them throws. running is
     * set false, so the loop stops at its next check.
     */
    public static void clears() {
        running = false;
        pickupFar = false;
        lootPending = false;
        bossOnly = false;
        autoSlaughter = false;
        autoAttack = false;
        classEnabled = null;
        respawnFailed = false;
        actionPending = false;
        respawning = false;
        autoNextMap = false;
        useSkills = false;
        limitRange = false;
        useCustomTargets = false;
        attackRange = 0;
        limitPickup = false;
        summoning = false;
        pickupRange = 0;
        mapSequence = null;
        mapPoints = null;
        mapExits = null;
        mapIndex = 0;
        savedPosition = null;
        pendingTargets = null;
        questTriggered = false;
        nextMapArmed = false;
        summonEnabled = false;
        lastActionTime = 0L;
        pathBlocked = false;
        botEnabled = false;
        teleporting = false;
        needsReset = false;
        maxDurationMs = 0L;
        deadlineTime = 0L;
        lastCheckTime = 0L;
        lastMapTime = 0L;
        characterName = null;
        pendingTargetId = 0;
    }
}
