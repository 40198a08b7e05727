package zalrivik;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import zalrivik.task.PacketHandler;
import zalrivik.task.TaskRunner;

public final class AttackManager implements Runnable {
    public static boolean running;

    public static boolean autoPickup;

    public static boolean attacking;

    public static boolean strictTargeting;

    public static boolean autoMassacre;

    public static boolean autoAttack;

    public static boolean[] classEnabled;

    public static boolean respawnRetry;

    public static boolean retryPending;

    public static boolean respawning;

    public static boolean autoNextMap;

    public static boolean useSkill;

    public static boolean restrictRange;

    public static boolean useSkillSequence;

    public static int maxRange;

    public static boolean limitDistance;

    public static boolean waitingForSummon;

    public static int pickupRange;

    public static String skillSequence;

    public static Hashtable mapActions;

    public static Hashtable pendingMoves;

    private static int skillIndex;

    private static int[] savedPosition;

    public static Vector targetList;

    private static boolean waitingNpcMap;

    public static boolean reviveOnMapChange;

    public static boolean summonEnabled;

    private static long lastAttackTime;

    private EntityList candidates;

    private static boolean outOfRange;

    public static boolean botEnabled;

    private static boolean selectSent;

    private static boolean needsReset;

    private static long cooldownMs;

    private static long nextCheckTime;

    private static long lastActionTime;

    public static long mapStartTime;

    public static String targetName;

    public static byte targetId;

    static {
        Static.regClass(40);
        cinitclone();
    }

    public AttackManager() {
        if (GameUtil.gameRef == null)
            throw new RuntimeException();
    }

    public final void start() {
        if (running)
            return;
        (new Thread(this)).start();
    }

    public static void setAutoAttack(boolean enabled) {
        autoAttack = enabled;
        if (!autoAttack) {
            Notifier.show("Đã tắt tự đánh");
            PacketSender.instance().sendChat(GameUtil.tag() + Texts.get(18) + Texts.get(13));
        } else {
            if (TaskRunner.running) {
                autoAttack = false;
                main.session.showMessage("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
                return;
            }
            if (autoMassacre)
                autoMassacre = false;
            resetAutoState();
            Notifier.show("Đã bật tự đánh");
            PacketSender.instance().sendChat(GameUtil.tag() + Texts.get(18) + Texts.get(12));
        }
    }

    public static void setAutoMassacre(boolean enabled) {
        autoMassacre = enabled;
        if (!autoMassacre) {
            Notifier.show("Tắt Auto Pro");
            PacketSender.instance().sendChat(GameUtil.tag() + "auto tàn sát" + Texts.get(13));
        } else {
            if (TaskRunner.running) {
                autoMassacre = false;
                main.session.showMessage("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
                return;
            }
            if (autoAttack)
                autoAttack = false;
            if (Combat.active)
                Combat.active = false;
            savedPosition[0] = Player.current().x;
            savedPosition[1] = Player.current().y;
            savedPosition[2] = MapState.currentMap;
            Combat.start();
            Combat.refresh();
            resetAutoState();
            Notifier.show("Bật Auto Pro");
            PacketSender.instance().sendChat(GameUtil.tag() + "auto tàn sát" + Texts.get(12));
        }
    }

    public static void setAutoRespawn(boolean enabled) {
        autoNextMap = enabled;
        if (!autoNextMap) {
            respawning = false;
            retryPending = false;
            respawnRetry = false;
            waitingNpcMap = false;
            reviveOnMapChange = false;
            mapActions.clear();
            pendingMoves.clear();
            Notifier.show("Auto hồi sinh đã tắt");
            PacketSender.instance().sendChat(GameUtil.tag() + "auto next map" + Texts.get(13));
        } else {
            mapStartTime = Clock.now();
            if (TaskRunner.running) {
                waitingNpcMap = true;
                (new TaskRunner(false)).start();
                PacketSender.instance().sendChat(GameUtil.tag() + "auto next map qua nvhn" + Texts.get(12));
                Notifier.show("Auto hồi sinh qua NVHN kích hoạt");
            } else {
                Notifier.show("Auto hồi sinh đã kích hoạt");
                PacketSender.instance().sendChat(GameUtil.tag() + "auto next map" + Texts.get(12));
            }
        }
    }

    public static void setFarPickup(boolean enabled) {
        autoPickup = enabled;
        strictTargeting = false;
        if (!autoPickup) {
            Notifier.show("Không nhặt xa");
            PacketSender.instance().sendChat(GameUtil.tag() + Texts.get(11) + Texts.get(13));
        } else {
            if (TaskRunner.running) {
                autoPickup = false;
                main.session.showMessage("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
                return;
            }
            Player.farPickupMode = true;
            Player.attackBosses = false;
            Player.attackElites = false;
            Player.attackAll = false;
            Notifier.show("Kích hoạt nhặt xa");
            PacketSender.instance().sendChat(GameUtil.tag() + Texts.get(11) + Texts.get(12));
        }
    }

    public static void resetAutoState() {
        if (Player.current().level < 10) {
            Player.levelBand = 1;
        } else if (Player.current().level >= 10 && Player.current().level < 20) {
            Player.levelBand = 10;
        } else if (Player.current().level >= 20 && Player.current().level < 30) {
            Player.levelBand = 20;
        } else if (Player.current().level >= 30 && Player.current().level < 40) {
            Player.levelBand = 30;
        } else if (Player.current().level >= 40 && Player.current().level < 50) {
            Player.levelBand = 40;
        } else {
            Player.levelBand = 50;
        }
        strictTargeting = false;
        outOfRange = false;
        Player.rebuildState = true;
        Player.current().stats.comboCount = 0;
        targetList.removeAllElements();
        PacketHandler.pendingItems.clear();
    }

    public final void run() {
        if (!Clock.expectedSignature.equals(GameUtil.computeSignature()))
            throw new RuntimeException();
        running = true;
        while (running) {
            try {
                if (!Connection.instance().isConnected()) {
                    // Offline: once the cooldown has run out, move back to the saved map
                    if (botEnabled && main.session.scene instanceof DungeonState &&
                            targetName != null && GameUtil.startMap != null && GameUtil.startPoint != null) {
                        long remaining = cooldownMs - (Clock.now() - nextCheckTime);
                        if (remaining <= 1000L) {
                            if (Clock.now() - lastActionTime >= 1000L) {
                                selectSent = false;
                                cooldownMs = 0L;
                                lastActionTime = Clock.now();
                                main.session.resetState();
                                main.session.refresh();
                                PacketSender.instance().sendMapMove(GameUtil.startMap,
                                        GameUtil.startPoint, GameUtil.startCoords[0]);
                                continue;
                            }
                            nextCheckTime = Clock.now() + 30000L;
                            continue;
                        }
                        GameUtil.navigator();
                        GameUtil.waitSeconds(remaining / 1000L);
                    }
                    continue;
                }
                if (botEnabled && targetName != null) {
                    if (main.session.scene instanceof TownState &&
                            !selectSent) {
                        PacketSender.instance().sendTarget(targetName);
                        main.session.showNotice(Resources.reconnectMessage);
                        main.session.forceLeave = true;
                        selectSent = true;
                        needsReset = true;
                        mapStartTime = Clock.now();
                    }
                    // Still on this screen after 20 seconds: drop the connection and reconnect
                    if (main.session.scene instanceof DungeonState &&
                            Clock.now() - lastActionTime >= 20000L) {
                        main.session.pendingAction = null;
                        Connection.instance().disconnect();
                        Connection.reconnecting = true;
                        nextCheckTime = Clock.now() + 11000L;
                        Clock.sleep(1000L);
                        continue;
                    }
                }
                if (!(main.session.scene instanceof WorldState))
                    continue;
                if (targetName == null) {
                    if (Player.current().name != null)
                        targetName = Player.current().name;
                    mapStartTime = Clock.now();
                }
                if (GameUtil.startMap == null)
                    GameUtil.startMap = DungeonState.defaultMap;
                if (GameUtil.startPoint == null)
                    GameUtil.startPoint = DungeonState.defaultPoint;
                if (botEnabled && autoNextMap &&
                        Clock.now() - mapStartTime > 300000L) {
                    WorldState.reloadMap();
                    Clock.sleep(3000L);
                    continue;
                }
                if (needsReset) {
                    if (!Player.farPickupMode) {
                        Player.farPickupMode = true;
                        Player.attackBosses = false;
                        Player.attackElites = false;
                        Player.attackAll = false;
                    }
                    resetAutoState();
                    Combat.start();
                    Combat.refresh();
                    if (isSpecialState()) {
                        if (autoNextMap)
                            respawning = true;
                        respawnRetry = false;
                        retryPending = true;
                    }
                    targetId = -1;
                    selectSent = false;
                    needsReset = false;
                }
                if (Combat.clearBeforeAttack && WorldState.monsters != null)
                    WorldState.monsters.removeAllElements();
                // Low on hp: wait at the recovery point, then walk back
                if (Combat.recoverEnabled && Combat.pendingDest != null &&
                        Combat.pendingDest.mapId == MapState.currentMap &&
                        Player.current().hp <= Combat.hpThreshold) {
                    int startX = Player.current().x;
                    int startY = Player.current().y;
                    GameUtil.moveTo(Combat.pendingDest.x, Combat.pendingDest.y);
                    long startTime = Clock.now();
                    while (Player.current().hp < Player.current().maxHp - Player.current().maxHp / 20 &&
                            Clock.now() - startTime < 30000L)
                        Clock.sleep(50L);
                    GameUtil.moveTo(startX, startY);
                }
                if (respawning) {
                    if (respawnRetry || isDead()) {
                        PacketSender.instance().sendStop();
                        ActionSender.begin();
                        respawnRetry = false;
                        long startTime = Clock.now();
                        while (isDead()) {
                            if (Clock.now() - startTime < 5000L) {
                                Clock.sleep(50L);
                                continue;
                            }
                            if (Player.current().hasStatus(17) &&
                                    Player.current().hasStatus(16))
                                break;
                            respawnRetry = true;
                            ActionSender.end();
                            Notifier.show("Không thể hồi sinh. Đang cố gắng thử lại!");
                            break;
                        }
                        if (!respawnRetry)
                            useSummonSkill(Player.current().level);
                    }
                    if (!respawnRetry && retryPending) {
                        retryPending = false;
                        if (waitingNpcMap) {
                            if (isSpecialState()) {
                                useSummonSkill(Player.current().level);
                                if (Player.current().pickupTarget == null ||
                                        Player.current().pickupTarget.info.type != 25)
                                    for (int i = 0; i < WorldState.groundItems.size(); i++) {
                                        GroundItem npc;
                                        if ((npc = (GroundItem)WorldState.groundItems
                                                .elementAt(i)) != null && npc.info != null &&
                                                npc.info.type == 25) {
                                            GameUtil.moveTo(npc.x, npc.y);
                                            Player.current().pickupTarget = npc;
                                            break;
                                        }
                                    }
                                if (Player.current().pickupTarget != null &&
                                        Player.current().pickupTarget.info.type == 25) {
                                    PacketSender.instance().sendSkillUse(25, 0, 3);
                                    ActionSender.begin();
                                    long startTime = Clock.now();
                                    while (!retryPending) {
                                        if (Clock.now() - startTime < 5000L) {
                                            Clock.sleep(50L);
                                            continue;
                                        }
                                        retryPending = true;
                                        ActionSender.end();
                                        Notifier.show("Có lỗi xảy ra. Đang cố gắng thử lại!");
                                        break;
                                    }
                                } else {
                                    GameUtil.navigator();
                                    GameUtil.say("Auto next map qua nvhn cần phải lưu toạn độ ở trường!");
                                }
                            } else {
                                respawning = false;
                                if (pendingMoves.containsKey(new Short(MapState.currentMap))) {
                                    PendingAction pending = (PendingAction)pendingMoves.get(new Short(MapState.currentMap));
                                    if (MapState.previousMap != pending.mapId) {
                                        Combat.castAt(pending.mapId, pending.x, pending.y);
                                    } else {
                                        GameUtil.moveTo(pending.x, pending.y);
                                    }
                                }
                            }
                        } else if (!mapActions.containsKey(new Short(MapState.currentMap)) &&
                                !pendingMoves.containsKey(new Short(MapState.currentMap))) {
                            respawning = false;
                        } else if (reviveOnMapChange && isSpecialState()) {
                            useSummonSkill(Player.current().level);
                            if (Player.current().pickupTarget == null ||
                                    Player.current().pickupTarget.info.type != 5)
                                for (int i = 0; i < WorldState.groundItems.size(); i++) {
                                    GroundItem npc;
                                    if ((npc = (GroundItem)WorldState.groundItems
                                            .elementAt(i)) != null && npc.info != null &&
                                            npc.info.type == 5) {
                                        GameUtil.moveTo(npc.x, npc.y);
                                        Player.current().pickupTarget = npc;
                                        break;
                                    }
                                }
                            if (Player.current().pickupTarget != null &&
                                    Player.current().pickupTarget.info.type == 5) {
                                PacketSender.instance().sendSkillUse(5, 2, 0);
                                ActionSender.begin();
                                long startTime = Clock.now();
                                while (!retryPending) {
                                    if (Clock.now() - startTime < 5000L) {
                                        Clock.sleep(50L);
                                        continue;
                                    }
                                    retryPending = true;
                                    ActionSender.end();
                                    Notifier.show("Có lỗi xảy ra. Đang cố gắng thử lại!");
                                    break;
                                }
                            }
                        } else if (pendingMoves.containsKey(new Short(MapState.currentMap))) {
                            respawning = false;
                            PendingAction pending = (PendingAction)pendingMoves.get(new Short(MapState.currentMap));
                            if (MapState.previousMap != pending.mapId) {
                                Combat.castAt(pending.mapId, pending.x, pending.y);
                            } else {
                                GameUtil.moveTo(pending.x, pending.y);
                            }
                        } else {
                            PendingAction pending = (PendingAction)mapActions.get(new Short(MapState.currentMap));
                            if (MapState.currentMap == 10 || MapState.currentMap == 17)
                                GameUtil.moveTo(pending.x, pending.y - 48);
                            GameUtil.moveTo(pending.x, pending.y);
                            PacketSender.instance().sendCancel();
                            ActionSender.begin();
                        }
                    }
                } else {
                    respawnRetry = isDead();
                }
                attackStep: {
                    if (!respawning && !respawnRetry && !isSpecialState()) {
                        if (autoPickup || ((autoMassacre || autoAttack) && targetList.size() > 0)) {
                            if (!Player.farPickupMode) {
                                Player.farPickupMode = true;
                                Player.attackBosses = false;
                                Player.attackElites = false;
                                Player.attackAll = false;
                            }
                            int startX = Player.current().x;
                            int startY = Player.current().y;
                            int moved = 0;
                            EntityList targets = new EntityList();
                            if (WorldState.monsters != null)
                                for (int i = 0; i < WorldState.monsters.size(); i++) {
                                    Target target;
                                    if ((target = (Target)WorldState.monsters.elementAt(i)) != null &&
                                            isAttackable(target) && !target.skipped)
                                        if (autoPickup) {
                                            if (limitDistance) {
                                                int dx = Math.abs(Player.current().x - target.x);
                                                int dy = Math.abs(Player.current().y - target.y);
                                                if (dx <= pickupRange && dy <= pickupRange)
                                                    targets.addElement(target);
                                            } else {
                                                targets.addElement(target);
                                            }
                                        } else if (targetList.size() > 0) {
                                            for (int j = 0; j < targetList.size(); j++) {
                                                Entity entity;
                                                int dx = Math.abs((entity = (Entity)targetList.elementAt(j)).x - target.x);
                                                int dy = Math.abs(entity.y - target.y);
                                                if (dx <= 48 && dy <= 48) {
                                                    targets.addElement(target);
                                                    break;
                                                }
                                            }
                                        }
                                }
                            if (targets.size() > 0)
                                for (int i = 0; i < targets.size(); i++) {
                                    Target target = (Target)targets.elementAt(i);
                                    int dx = Math.abs(Player.current().x - target.x);
                                    int dy = Math.abs(Player.current().y - target.y);
                                    if ((dx > 48 || dy > 48) && MapState.isBlocked(target.x, target.y, 2)) {
                                        GameUtil.moveTo(target.x, target.y);
                                        moved = 1;
                                    }
                                    attacking = true;
                                    PacketSender.instance().sendAttack(target.uid);
                                    int attempts = 0;
                                    while (attacking) {
                                        if ((strictTargeting && !target.info.protectedFlag &&
                                                target.info.id != 493 && target.info.kind != 238) || isDead() || attempts > 30) {
                                            target.skipped = true;
                                            break;
                                        }
                                        if (attempts % 5 == 0) {
                                            target.skipped = false;
                                            PacketSender.instance().sendAttack(target.uid);
                                        }
                                        attempts++;
                                        Clock.sleep(100L);
                                    }
                                    if (targets.size() - 1 > i)
                                        Clock.sleep(500L);
                                }
                            if (targetList.size() > 0)
                                targetList.removeAllElements();
                            if (moved != 0) {
                                Clock.sleep(250L);
                                GameUtil.moveTo(startX, startY);
                            }
                        }
                        if (!isSpecialState() && (autoAttack || autoMassacre || Combat.active)) {
                            candidates = new EntityList();
                            if (WorldState.mapObjects.size() > 0) {
                                for (int i = 0; i < WorldState.mapObjects.size(); i++) {
                                    Entity entity;
                                    if ((entity = (Entity)WorldState.mapObjects
                                            .elementAt(i)) != null &&
                                            entity.kind != 0 && entity.kind != 1 && (
                                            entity.team == 0 ||
                                                    (classEnabled[0] && entity.team == 1) ||
                                                    (classEnabled[1] && entity.team == 2) ||
                                                    (classEnabled[2] && entity.team == 3))) {
                                        candidates.addElement(entity);
                                        if (targetId != -1 && targetId == entity.id) {
                                            Player.current().targetEntity = entity;
                                            targetId = -1;
                                        }
                                    }
                                }
                                if (targetId != -1)
                                    targetId = -1;
                            }
                            chooseTarget: {
                                if (!outOfRange && (autoAttack || autoMassacre)) {
                                    if (Player.current().targetEntity == null ||
                                            Player.current().targetEntity.kind == 1 ||
                                            Player.current().targetEntity.kind == 0 ||
                                            Player.current().targetEntity.hp == 0 ||
                                            (Player.current().targetEntity.team != 0 &&
                                                    (!classEnabled[0] || Player.current().targetEntity.team != 1) &&
                                                    (!classEnabled[1] || Player.current().targetEntity.team != 2) &&
                                                    (!classEnabled[2] || Player.current().targetEntity.team != 3))) {
                                        if (Player.current().targetPlayer == null)
                                            break chooseTarget;
                                        Player.current();
                                        if (!Player.canTarget(Player.current().targetPlayer))
                                            break chooseTarget;
                                    }
                                    Player.current().targetMob = null;
                                    int dx;
                                    int dy;
                                    if (Player.current().targetEntity != null &&
                                            Player.current().targetEntity.kind != 1 &&
                                            Player.current().targetEntity.kind != 0 &&
                                            Player.current().targetEntity.hp != 0 && (
                                            Player.current().targetEntity.team == 0 ||
                                                    (classEnabled[0] && Player.current().targetEntity.team == 1) ||
                                                    (classEnabled[1] && Player.current().targetEntity.team == 2) ||
                                                    (classEnabled[2] && Player.current().targetEntity.team == 3))) {
                                        dx = Math.abs(Player.current().x - Player.current().targetEntity.x);
                                        dy = Math.abs(Player.current().y - Player.current().targetEntity.y);
                                    } else {
                                        dx = Math.abs(Player.current().x - Player.current().targetPlayer.x);
                                        dy = Math.abs(Player.current().y - Player.current().targetPlayer.y);
                                    }
                                    if (dx <= Player.current().stats.rangeX &&
                                            dy <= Player.current().stats.rangeY) {
                                        if (Clock.now() - lastAttackTime >= Player.current().stats.delayMs - 50L) {
                                            if (useSkill) {
                                                if (Player.current().targetEntity != null &&
                                                        Player.current().targetEntity.kind != 1 &&
                                                        Player.current().targetEntity.kind != 0 &&
                                                        Player.current().targetEntity.hp != 0 &&
                                                        (Player.current().targetEntity.team == 0 ||
                                                                (classEnabled[0] && Player.current().targetEntity.team == 1) ||
                                                                (classEnabled[1] && Player.current().targetEntity.team == 2) ||
                                                                (classEnabled[2] && Player.current().targetEntity.team == 3)))
                                                    PacketHandler.pendingItems.put(new Byte(Player.current().targetEntity.id), Player.current().targetEntity);
                                                WorldState.skills().setActive(true);
                                            } else {
                                                gatherTargets();
                                            }
                                            outOfRange = false;
                                            lastAttackTime = Clock.now();
                                        }
                                        break attackStep;
                                    }
                                    if (autoMassacre) {
                                        if (Player.current().targetEntity != null &&
                                                Player.current().targetEntity.kind != 1 &&
                                                Player.current().targetEntity.kind != 0 &&
                                                Player.current().targetEntity.hp != 0 && (
                                                Player.current().targetEntity.team == 0 ||
                                                        (classEnabled[0] && Player.current().targetEntity.team == 1) ||
                                                        (classEnabled[1] && Player.current().targetEntity.team == 2) ||
                                                        (classEnabled[2] && Player.current().targetEntity.team == 3))) {
                                            if (MapState.isBlocked(Player.current().targetEntity.x, Player.current().targetEntity.y, 2)) {
                                                GameUtil.moveTo(Player.current().targetEntity.x, Player.current().targetEntity.y);
                                                break attackStep;
                                            }
                                            // Step down row by row until a usable position is found
                                            int floorY;
                                            for (floorY = Player.current().targetEntity.topY + 24; !MapState.isBlocked(Player.current().targetEntity.x, floorY, 2) &&
                                                    floorY < WorldState.mapRows * 24 - 24; floorY += 24) {
                                            }
                                            int drop;
                                            if ((drop = floorY - Player.current().targetEntity.y) <= Player.current().stats.rangeY) {
                                                GameUtil.moveTo(Player.current().targetEntity.x, floorY);
                                                break attackStep;
                                            }
                                            outOfRange = true;
                                            Player.current().targetEntity = null;
                                            GameUtil.navigator().adjust(drop);
                                            break attackStep;
                                        }
                                        GameUtil.moveTo(Player.current().targetPlayer.x, Player.current().targetPlayer.y);
                                        break attackStep;
                                    }
                                    if (!autoAttack)
                                        outOfRange = true;
                                    break attackStep;
                                }
                            }
                            if ((autoAttack || autoMassacre) && Player.current().targetMob != null &&
                                    isAttackable(Player.current().targetMob) &&
                                    !Player.current().targetMob.skipped) {
                                int moved = 0;
                                Player.current().targetEntity = null;
                                Player.current().targetPlayer = null;
                                int startX = Player.current().x;
                                int startY = Player.current().y;
                                int dx = Math.abs(Player.current().x - Player.current().targetMob.x);
                                int dy = Math.abs(Player.current().y - Player.current().targetMob.y);
                                if (autoMassacre && (dx > 48 || dy > 48) &&
                                        MapState.isBlocked(Player.current().targetMob.x,
                                                Player.current().targetMob.y, 2)) {
                                    GameUtil.moveTo(Player.current().targetMob.x, Player.current().targetMob.y);
                                    moved = 1;
                                }
                                attacking = true;
                                PacketSender.instance().sendAttack(Player.current().targetMob.uid);
                                int attempts = 0;
                                while (attacking) {
                                    if ((!strictTargeting || Player.current().targetMob.info.protectedFlag ||
                                            Player.current().targetMob.info.id == 493 ||
                                            Player.current().targetMob.info.kind == 238) && attempts < 50) {
                                        attempts++;
                                        Clock.sleep(50L);
                                    } else {
                                        Player.current().targetMob = null;
                                        break;
                                    }
                                }
                                if (moved != 0) {
                                    Clock.sleep(250L);
                                    GameUtil.moveTo(startX, startY);
                                }
                            } else if (autoMassacre && candidates.size() > 0) {
                                int found = 0;
                                for (int i = 0; i < candidates.size(); i++) {
                                    int index = (candidates.size() > 1) ? RandomUtil.nextInt(candidates.size() - 1) : i;
                                    Entity entity;
                                    if ((entity = (Entity)candidates.elementAt(index)) != null &&
                                            entity.kind != 0 && entity.kind != 1 && (entity.team == 0 ||
                                            (classEnabled[0] && entity.team == 1) ||
                                            (classEnabled[1] && entity.team == 2) ||
                                            (classEnabled[2] && entity.team == 3))) {
                                        int dx = Math.abs(Player.current().x - entity.x);
                                        int dy = Math.abs(Player.current().y - entity.y);
                                        if (dx <= Player.current().stats.rangeX &&
                                                dy <= Player.current().stats.rangeY) {
                                            found = 1;
                                        } else {
                                            int sx = Math.abs(savedPosition[0] - entity.x);
                                            int sy = Math.abs(savedPosition[1] - entity.y);
                                            if (!restrictRange || (restrictRange &&
                                                    (savedPosition[2] != MapState.currentMap ||
                                                            (sx <= maxRange && sy <= maxRange)))) {
                                                if (MapState.isBlocked(entity.x, entity.y, 2)) {
                                                    found = 1;
                                                    GameUtil.moveTo(entity.x, entity.y);
                                                } else {
                                                    int floorY;
                                                    for (floorY = entity.topY + 24; !MapState.isBlocked(entity.x, floorY, 2) &&
                                                            floorY < WorldState.mapRows * 24 - 24; floorY += 24) {
                                                    }
                                                    int drop;
                                                    if ((drop = floorY - entity.y) <= Player.current().stats.rangeY) {
                                                        found = 1;
                                                        GameUtil.moveTo(entity.x, floorY);
                                                    } else {
                                                        GameUtil.navigator().adjust(drop);
                                                    }
                                                }
                                            }
                                        }
                                        if (found != 0) {
                                            outOfRange = false;
                                            Player.current().targetMob = null;
                                            Player.current().targetEntity = entity;
                                            break;
                                        }
                                    }
                                }
                                if (useSkillSequence && found == 0 &&
                                        skillSequence != null && skillSequence.length() > 0) {
                                    String[] parts;
                                    if ((parts = GameUtil.split(skillSequence, ";")).length <= skillIndex)
                                        skillIndex = 0;
                                    try {
                                        int zone = Integer.parseInt(parts[skillIndex]);
                                        if (zone >= 0 && zone <= 29)
                                            Combat.castAt(zone, Player.current().x, Player.current().y);
                                    } catch (NumberFormatException e) {
                                    }
                                    skillIndex++;
                                }
                            } else if (Combat.active) {
                                int found = 0;
                                if (candidates.size() > 0) {
                                    for (int i = 0; i < candidates.size(); i++) {
                                        int index = (candidates.size() > 1) ? RandomUtil.nextInt(candidates.size() - 1) : i;
                                        Entity entity;
                                        if ((entity = (Entity)candidates.elementAt(index)) != null &&
                                                entity.kind != 0 && entity.kind != 1 && (entity.team == 0 ||
                                                (classEnabled[0] && entity.team == 1) ||
                                                (classEnabled[1] && entity.team == 2) ||
                                                (classEnabled[2] && entity.team == 3))) {
                                            int dx = Math.abs(Player.current().x - entity.x);
                                            int dy = Math.abs(Player.current().y - entity.y);
                                            if (dx <= Player.current().stats.rangeX &&
                                                    dy <= Player.current().stats.rangeY) {
                                                Player.current().targetMob = null;
                                                Player.current().targetEntity = entity;
                                                outOfRange = false;
                                                found = 1;
                                            }
                                        }
                                    }
                                }
                                if (found == 0)
                                    Fallback.clearRoute();
                            } else if (autoMassacre && useSkillSequence && skillSequence != null &&
                                    skillSequence.length() > 0) {
                                String[] parts;
                                if ((parts = GameUtil.split(skillSequence, ";")).length <= skillIndex)
                                    skillIndex = 0;
                                try {
                                    int zone = Integer.parseInt(parts[skillIndex]);
                                    if (zone >= 0 && zone <= 29)
                                        Combat.castAt(zone, Player.current().x, Player.current().y);
                                } catch (NumberFormatException e) {
                                }
                                skillIndex++;
                            }
                        }
                    }
                }
                if (Player.current().targetEntity == null)
                    Clock.sleep(250L);
            } catch (Exception e) {
                if (attacking)
                    attacking = false;
            } finally {
                Clock.sleep(50L);
            }
        }
    }

    public static void scheduleNextCheck() {
        if (cooldownMs > 0L) {
            nextCheckTime = Clock.now();
        } else {
            nextCheckTime = Clock.now() + 10000L;
        }
    }

    // Reads the reconnect delay in seconds; falls back to 20 seconds when it is not a number
    public static void applyServerConfig(byte[] data) {
        try {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            DataInputStream dataIn = new DataInputStream(input);
            String text = dataIn.readUTF();
            if (!text.startsWith(Clock.markers[0]))
                return;
            String[] parts = GameUtil.split(text, Clock.markers[1]);
            String[] configs = GameUtil.split(parts[0], Clock.markers[0]);
            try {
                long delay = Long.parseLong(configs[1]);
                cooldownMs = delay * 1000L;
            } catch (NumberFormatException e) {
                cooldownMs = 20000L;
                return;
            }
        } catch (IOException e) {
            return;
        }
    }

    private static boolean isAttackable(Target target) {
        if (strictTargeting && !target.info.protectedFlag &&
                target.info.id != 493 && target.info.kind != 238)
            return false;
        if ((FilterConfig.skip493 && target.info.id == 493) || (
                FilterConfig.skipRank27 && (target.info.rank == 27 || target.info.kind == 238)) || (
                FilterConfig.skip959 && target.info.id == 959) || (
                FilterConfig.skip213 && target.info.id == 213) || (
                FilterConfig.skip214 && target.info.id == 214) || (
                FilterConfig.skip215 && target.info.id == 215) || (
                FilterConfig.skip961 && target.info.id == 961) || (
                FilterConfig.skip958 && target.info.id == 958) || (
                FilterConfig.skip216 && target.info.id == 216) || (
                FilterConfig.skip217 && target.info.id == 217) || (
                FilterConfig.skip218 && target.info.id == 218) || (
                FilterConfig.skip960 && target.info.id == 960) || (
                FilterConfig.skip188 && target.info.id == 188) || (
                FilterConfig.skip189 && target.info.id == 189) || (
                FilterConfig.skip190 && target.info.id == 190) || (
                FilterConfig.skip191 && target.info.id == 191) || (
                FilterConfig.skip192 && target.info.id == 192) || (
                FilterConfig.skipRanges &&
                        ((target.info.id >= 155 && target.info.id <= 179) ||
                                (target.info.id >= 203 && target.info.id <= 207))) ||
                FilterConfig.skipAll)
            return true;
        if (FilterConfig.customList.size() > 0)
            for (int i = 0; i < FilterConfig.customList.size(); i++) {
                FilterEntry filterEntry = (FilterEntry)FilterConfig.customList.elementAt(i);
                if (target.info.id == filterEntry.id)
                    return true;
            }
        if (Player.attackAll || Player.attackElites || Player.attackBosses) {
            if ((Player.attackAll || Player.attackElites ||
                    Player.attackBosses) && target.info.rank == 19)
                return true;
            if ((Player.attackElites || Player.attackBosses) &&
                    (target.info.rank == 16 || target.info.rank == 17))
                return true;
            if (Player.attackBosses && target.info.kind == 27)
                return true;
        }
        return false;
    }

    public static void useSummonSkill(int level) {
        if (!summonEnabled)
            return;
        if (!isSpecialState())
            return;
        if (Player.current().slots == null)
            return;
        int tier, itemId;
        if (level < 10) {
            tier = 0;
            itemId = 953;
        } else if (level >= 10 && level < 20) {
            tier = 1;
            itemId = 954;
        } else if (level >= 20 && level < 30) {
            tier = 2;
            itemId = 955;
        } else if (level >= 30 && level < 40) {
            tier = 3;
            itemId = 956;
        } else if (level >= 40 && level < 50) {
            tier = 4;
            itemId = 957;
        } else {
            tier = 7;
            itemId = 1249;
        }
        int freeSlots = 0;
        for (int i = 0; i < (Player.current()).slots.length; i++) {
            if ((Player.current()).slots[i] == null) {
                freeSlots++;
                continue;
            }
            if ((Player.current()).slots[i]
                    .item.itemId == itemId)
                return;
        }
        if (freeSlots == 0)
            return;
        if (Player.current().pickupTarget == null || Player.current().pickupTarget.info.type != 4)
            for (int i = 0; i < WorldState.groundItems.size(); i++) {
                GroundItem npc;
                if ((npc = (GroundItem)WorldState.groundItems.elementAt(i)) != null && npc.info != null &&
                        npc.info.type == 4) {
                    int dx = Math.abs((Player.current()).x - npc.x);
                    int dy = Math.abs((Player.current()).y - npc.y);
                    if (dx > 48 || dy > 48)
                        GameUtil.moveTo(npc.x, npc.y);
                    (Player.current()).pickupTarget = npc;
                    break;
                }
            }
        if (Player.current().pickupTarget != null && Player.current().pickupTarget.info.type == 4) {
            waitingForSummon = true;
            long startTime = Clock.now();
            if (freeSlots > 10) {
                PacketSender.instance().sendRequest(9, tier, 10);
            } else if (TaskRunner.running && freeSlots > 1) {
                PacketSender.instance().sendRequest(9, tier, freeSlots - 1);
            } else {
                PacketSender.instance().sendRequest(9, tier, freeSlots);
            }
            while (waitingForSummon && Clock.now() - startTime <= 5000L)
                Clock.sleep(50L);
        }
    }

    public static void gatherTargets() {
        int rangeX = Player.current().stats.rangeX;
        int rangeY = Player.current().stats.rangeY;
        EntityList targets = new EntityList();
        EntityList others = new EntityList();
        if (Player.current().targetEntity != null && Player.current().targetEntity.kind != 1 &&
                Player.current().targetEntity.kind != 0) {
            targets.addElement(Player.current().targetEntity);
            PacketHandler.pendingItems.put(new Byte(Player.current().targetEntity.id), Player.current().targetEntity);
            for (int i = 0; i < WorldState.mapObjects.size() && targets.size() + others.size() < Player.current().stats.maxTargets; i++) {
                Entity entity;
                if ((entity = (Entity)WorldState.mapObjects.elementAt(i)).kind != 1 && entity.kind != 0 &&
                        !entity.equals(Player.current().targetEntity) && Player.current().targetEntity.x - 100 <= entity.x &&
                        entity.x <= Player.current().targetEntity.x + 100 &&
                        Player.current().targetEntity.y - 50 <= entity.y &&
                        entity.y <= Player.current().targetEntity.y + 50) {
                    targets.addElement(entity);
                    PacketHandler.pendingItems.put(new Byte(entity.id), entity);
                }
            }
            for (int i = 0; i < WorldState.players.size() && targets.size() + others.size() < Player.current().stats.maxTargets; i++) {
                Player player;
                if ((player = (Player)WorldState.players.elementAt(i)).stance != 14 &&
                        player.stance != 5 && player.stance != 15 && !player.hidden && (
                        ((Player.current().role == 4 && player.role == 5) ||
                                (Player.current().role == 5 && player.role == 4) || player.role == 3 ||
                                Player.current().role == 3 || (player.role == 1 &&
                                Player.current().role == 1) || (Player.current().guildId >= 0 &&
                                Player.current().guildId == player.id) ||
                                (Player.current().allyId >= 0 && Player.current().allyId == player.id)) &&
                                Player.current().targetEntity.x - rangeX <= player.x &&
                                player.x <= Player.current().targetEntity.x + rangeX &&
                                Player.current().targetEntity.y - rangeY <= player.y &&
                                player.y <= Player.current().targetEntity.y + rangeY &&
                                ((Player.current().direction == -1 &&
                                        player.x <= Player.current().x) ||
                                        (Player.current().direction == 1 && player.x >= Player.current().x)))) {
                    others.addElement(player);
                }
            }
        } else if (Player.current().targetPlayer != null) {
            others.addElement(Player.current().targetPlayer);
            for (int i = 0; i < WorldState.players.size() && targets.size() + others.size() < Player.current().stats.maxTargets; i++) {
                Player player;
                if ((player = (Player)WorldState.players.elementAt(i)).stance != 14 &&
                        player.stance != 5 && player.stance != 15 && !player.hidden &&
                        !player.equals(Player.current().targetPlayer)) {
                    Player.current();
                    if (Player.canTarget(player) && Player.current().targetPlayer.x - rangeX <= player.x &&
                            player.x <= Player.current().targetPlayer.x + rangeX &&
                            Player.current().targetPlayer.y - rangeY <= player.y &&
                            player.y <= Player.current().targetPlayer.y + rangeY &&
                            ((Player.current().direction == -1 && player.x <= Player.current().x) || (
                                    Player.current().direction == 1 && player.x >= Player.current().x)))
                        others.addElement(player);
                }
            }
            for (int i = 0; i < WorldState.mapObjects.size() && targets.size() + others.size() < Player.current().stats.maxTargets; i++) {
                Entity entity;
                if ((entity = (Entity)WorldState.mapObjects.elementAt(i)).kind != 1 && entity.kind != 0 &&
                        Player.current().targetPlayer.x - rangeX <= entity.x &&
                        entity.x <= Player.current().targetPlayer.x + rangeX &&
                        Player.current().targetPlayer.y - rangeY <= entity.y &&
                        entity.y <= Player.current().targetPlayer.y + rangeY &&
                        ((Player.current().direction == -1 && entity.x <= Player.current().x) ||
                                (Player.current().direction == 1 && entity.x >= Player.current().x))) {
                    targets.addElement(entity);
                    PacketHandler.pendingItems.put(new Byte(entity.id), entity);
                }
            }
        }
        if (Player.current().targetEntity != null && Player.current().targetEntity.kind != 1 &&
                Player.current().targetEntity.kind != 0) {
            PacketSender.instance().sendTargets(targets, others, 1);
        } else if (Player.current().targetPlayer != null) {
            PacketSender.instance().sendTargets(targets, others, 2);
        }
    }

    public static boolean isSpecialState() {
        if (MapState.currentMap == 1 || MapState.currentMap == 27 || MapState.currentMap == 72 ||
                MapState.currentMap == 10 || MapState.currentMap == 17 || MapState.currentMap == 22 ||
                MapState.currentMap == 32 || MapState.currentMap == 38 || MapState.currentMap == 43 ||
                MapState.currentMap == 48)
            return true;
        return false;
    }

    public static boolean isDead() {
        if (Player.current().hp <= 0 || (Player.current()).stance == 14 ||
                (Player.current()).stance == 5)
            return true;
        return false;
    }

    public static void cinitclone() {
        running = false;
        autoPickup = false;
        attacking = false;
        strictTargeting = false;
        autoMassacre = false;
        autoAttack = false;
        classEnabled = new boolean[3];
        respawnRetry = false;
        retryPending = false;
        respawning = false;
        autoNextMap = false;
        useSkill = false;
        restrictRange = false;
        useSkillSequence = false;
        maxRange = 300;
        limitDistance = false;
        waitingForSummon = false;
        pickupRange = 300;
        skillSequence = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23;24;25;26;27;28;29";
        mapActions = new Hashtable();
        pendingMoves = new Hashtable();
        skillIndex = 0;
        savedPosition = new int[3];
        targetList = new Vector();
        waitingNpcMap = false;
        reviveOnMapChange = false;
        summonEnabled = true;
        lastAttackTime = 0L;
        outOfRange = false;
        botEnabled = true;
        selectSent = false;
        needsReset = false;
        cooldownMs = 0L;
        nextCheckTime = 0L;
        lastActionTime = 0L;
        mapStartTime = 0L;
        targetName = null;
        targetId = -1;
        classEnabled[0] = true;
        classEnabled[1] = false;
        classEnabled[2] = false;
    }

    public static void clears() {
        running = false;
        autoPickup = false;
        attacking = false;
        strictTargeting = false;
        autoMassacre = false;
        autoAttack = false;
        classEnabled = null;
        respawnRetry = false;
        retryPending = false;
        respawning = false;
        autoNextMap = false;
        useSkill = false;
        restrictRange = false;
        useSkillSequence = false;
        maxRange = 0;
        limitDistance = false;
        waitingForSummon = false;
        pickupRange = 0;
        skillSequence = null;
        mapActions = null;
        pendingMoves = null;
        skillIndex = 0;
        savedPosition = null;
        targetList = null;
        waitingNpcMap = false;
        reviveOnMapChange = false;
        summonEnabled = false;
        lastAttackTime = 0L;
        outOfRange = false;
        botEnabled = false;
        selectSent = false;
        needsReset = false;
        cooldownMs = 0L;
        nextCheckTime = 0L;
        lastActionTime = 0L;
        mapStartTime = 0L;
        targetName = null;
        targetId = 0;
    }
}
