/*
 * Drives automatic play from one background loop: it logs back in and reselects the saved
 * character after a disconnect, walks to a heal point, revives and moves through configured map
 * points, picks up ground items, and picks, approaches and attacks monsters or enemy players. The
 * static toggles set through setAutoAttack, setAutoKill, setAutoNextMap and setCollectItems steer
 * each pass. Flags such as waitingForAttack, summonPending and needRevive, and the pendingTargets
 * list, are shared with other code, which clears or fills them while the loop polls. The static
 * initializer calls cinitclone for the defaults; after clears the lists are null, so cinitclone
 * must run again before any toggle or the loop is used.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Almost all state is static, so every instance and every thread started through start reads and
 * writes the same toggles, timers and lists.
 */
public final class AutoBot implements Runnable {
   /**
    * Set to true by run once the key check passes, and read by start. Only cinitclone and clears
    * set it back to false, and the loop ends only when it is false.
    */
   public static boolean running;
   public static boolean collectItems;
   /**
    * Set to true just before each pickItem request. The pickup wait loops poll it until other code
    * clears it or their retry limit runs out, and the catch in run clears it so that a failed pass
    * leaves no stale wait.
    */
   public static boolean waitingForAttack;
   /**
    * When true, shouldPickUp refuses any item whose template is not special, is not id 493 and is
    * not in group 238, and an active pickup wait gives up on such items. Every call to
    * setCollectItems or resetState clears it.
    */
   public static boolean ignoreMonsters;
   public static boolean autoKill;
   public static boolean autoAttack;
   /**
    * Three flags that admit monsters of rank 1, 2 and 3 as targets. Rank 0 is always admitted, so
    * the rank test everywhere reads "rank 0, or rank n with skillEnabled[n-1] set".
    */
   public static boolean[] skillEnabled;
   /**
    * Holds true while a revive must be retried. Outside revive mode the loop sets it to the
    * player's death state on each pass, so combat stays idle while the player is dead.
    */
   public static boolean reviving;
   /**
    * A one-shot request that the revive block acts on once and then clears. Waits that time out
    * set it to true again so that the next pass retries.
    */
   public static boolean needRevive;
   /**
    * While true, the loop runs the revive and map-travel block and skips combat. Branches that
    * reach a saved map point, or find no entry for the current map, turn it off.
    */
   public static boolean reviveMode;
   public static boolean autoNextMap;
   public static boolean useBuff;
   public static boolean limitRange;
   public static boolean useMacro;
   /**
    * Half-width of the square around savedPosition that autoKill may chase into while limitRange
    * is on. Example with the default 300: from a saved x of 500, a monster at x 900 is skipped.
    */
   public static int rangeLimit;
   /**
    * When true, collectItems only takes items within pickRange of the player on both axes. When
    * false, it takes matching items anywhere in the ground list.
    */
   public static boolean limitedRange;
   public static boolean summonPending;
   public static int pickRange;
   /**
    * Zone numbers separated by ";". The macro step reads the entry at macroIndex and then advances
    * the index. The default lists 0 to 29, so one full cycle visits each zone once before the
    * index wraps to 0.
    */
   public static String macroOrder;
   /**
    * Keyed by the map id as a Short, with MapPoint values. For the current map, a point here is
    * walked to before changeMap is sent, and only when mapActions has no point for that map.
    */
   public static Hashtable nextMapActions;
   /**
    * Keyed by the map id as a Short. A MapPoint here ends revive mode on that map: the player
    * moves to it, changing to its zone first when the zone differs.
    */
   public static Hashtable mapActions;
   private static int macroIndex;
   /**
    * Holds x, y and map id, captured each time autoKill is switched on. The range limit uses it
    * only while the current map still equals the saved map id.
    */
   private static int[] savedPosition;
   /**
    * Holds map objects, filled by other code. When autoKill or autoAttack is on and collectItems
    * is off, only items within 48 on both axes of one of these entries are picked up, and the list
    * is emptied after every pickup pass.
    */
   public static Vector pendingTargets;
   private static boolean nvhnActivated;
   public static boolean specialActive;
   public static boolean summonEnabled;
   private static long lastAttackTime;
   /**
    * Rebuilt on every combat pass from GameWorld.monsters, keeping monsters that are alive (state
    * neither 0 nor 1) and of an allowed rank. The autoKill and autoRoute searches draw random
    * entries from it.
    */
   private ObjectList candidates;
   /**
    * While true, the attack and approach step is skipped, so the pass falls through to item pickup
    * or the target search. It is set when a chosen monster cannot be reached and cleared when an
    * attack is sent or a new target is found.
    */
   private static boolean outOfRange;
   public static boolean autoEnabled;
   private static boolean reviveStarted;
   private static boolean pendingReset;
   /**
    * Length of the reconnect countdown in milliseconds. It is set by parseTimeoutConfig, and
    * zeroed before each login attempt so that resetReviveTimer then takes its ten-second branch.
    */
   private static long timeoutMs;
   /**
    * Reference instant for the countdown. The time left is timeoutMs minus the time elapsed since
    * this value, so a value set in the future makes the countdown longer.
    */
   private static long nextCheckTime;
   /**
    * Time of the last automatic login attempt. A new attempt needs at least one second since it,
    * and a forced reconnect on the GameScene screen needs at least twenty seconds since it.
    */
   private static long lastReviveTime;
   /**
    * Start of the five-minute window after which, with autoNextMap on, the loop calls
    * GameWorld.restart.
    */
   public static long mapStartTime;
   /**
    * Taken from the player once the loop first reaches the game world. After a reconnect it is
    * sent to selectCharacter.
    */
   public static String characterName;
   /**
    * A value of -1 means no request. When a candidate monster with this id is seen, it becomes the
    * current target, and the value goes back to -1 after every scan of a non-empty monster list,
    * whether or not it matched.
    */
   public static byte pendingTargetId;

   /**
    * Throws a RuntimeException unless GameUtil2.instance already exists, so GameUtil2 must be set
    * up before any instance is made.
    */
   public AutoBot() {
      if (GameUtil2.instance == null) {
         throw new RuntimeException();
      }
   }

   /**
    * Starts a new thread only when running is false. running turns true inside run, after the key
    * check.
    */
   public final void start() {
      if (!running) {
         (new Thread(this)).start();
      }
   }

   /**
    * Turning the mode on is refused while MissionBot.running is set. Otherwise autoKill is
    * switched off, because the two modes are used one at a time, and the targeting state is reset.
    * The status line sent uses Text.get(12) on the enable path and Text.get(13) on the disable
    * path.
    */
   public static void setAutoAttack(boolean enabled) {
      autoAttack = enabled;
      if (!enabled) {
         Notifier.show("Đã tắt tự đánh");
         NetworkSender.getInstance().sendStatus(new StringBuffer().append(GameUtil2.getPrefix()).append(Text.get(18)).append(Text.get(13)).toString());
      } else if (MissionBot.running) {
         // Undoes the assignment made at the top of the method, so the refusal leaves the flag
         // false.
         autoAttack = false;
         main.instance.showAlert("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
      } else {
         if (autoKill) {
            autoKill = false;
         }

         resetState();
         Notifier.show("Đã bật tự đánh");
         NetworkSender.getInstance().sendStatus(new StringBuffer().append(GameUtil2.getPrefix()).append(Text.get(18)).append(Text.get(12)).toString());
      }
   }

   /**
    * Turns on the roaming kill mode: it switches off autoAttack and AttackSender.autoRoute, stores
    * the current position and map for the range limit, and resets AttackSender and the local
    * targeting state. The call is refused while MissionBot.running is set.
    */
   public static void setAutoKill(boolean enabled) {
      autoKill = enabled;
      if (!enabled) {
         Notifier.show("Tắt Auto Pro");
         NetworkSender.getInstance().sendStatus(new StringBuffer().append(GameUtil2.getPrefix()).append("auto tàn sát").append(Text.get(13)).toString());
      } else if (MissionBot.running) {
         autoKill = false;
         main.instance.showAlert("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
      } else {
         if (autoAttack) {
            autoAttack = false;
         }

         if (AttackSender.autoRoute) {
            AttackSender.autoRoute = false;
         }

         // The autoKill search reads this saved point: a monster outside rangeLimit of it on the
         // same map is not chased.
         savedPosition[0] = Player.getInstance().x;
         savedPosition[1] = Player.getInstance().y;
         savedPosition[2] = SkillInfo.mapId;
         AttackSender.reset();
         AttackSender.refresh();
         resetState();
         Notifier.show("Bật Auto Pro");
         NetworkSender.getInstance().sendStatus(new StringBuffer().append(GameUtil2.getPrefix()).append("auto tàn sát").append(Text.get(12)).toString());
      }
   }

   /**
    * Disabling clears every revive flag and both map-point tables, so the tables must be filled
    * again after the next enable. Enabling restarts the five-minute map clock, and while
    * MissionBot.running is set it also marks nvhnActivated and starts a MissionBot(false).
    */
   public static void setAutoNextMap(boolean enabled) {
      autoNextMap = enabled;
      if (!enabled) {
         reviveMode = false;
         needRevive = false;
         reviving = false;
         nvhnActivated = false;
         specialActive = false;
         nextMapActions.clear();
         mapActions.clear();
         Notifier.show("Auto hồi sinh đã tắt");
         NetworkSender.getInstance().sendStatus(new StringBuffer().append(GameUtil2.getPrefix()).append("auto next map").append(Text.get(13)).toString());
      } else {
         mapStartTime = GameUtil.now();
         if (MissionBot.running) {
            nvhnActivated = true;
            (new MissionBot(false)).start();
            NetworkSender.getInstance().sendStatus(new StringBuffer().append(GameUtil2.getPrefix()).append("auto next map qua nvhn").append(Text.get(12)).toString());
            Notifier.show("Auto hồi sinh qua NVHN kích hoạt");
         } else {
            Notifier.show("Auto hồi sinh đã kích hoạt");
            NetworkSender.getInstance().sendStatus(new StringBuffer().append(GameUtil2.getPrefix()).append("auto next map").append(Text.get(12)).toString());
         }

      }
   }

   /**
    * ignoreMonsters is cleared on every call, whichever way the flag goes. Enabling forces
    * pickDefault on and all three pick levels off, which leaves shouldPickUp with only the
    * configured ids, types and custom items.
    */
   public static void setCollectItems(boolean enabled) {
      collectItems = enabled;
      ignoreMonsters = false;
      if (!collectItems) {
         Notifier.show("Không nhặt xa");
         NetworkSender.getInstance().sendStatus(new StringBuffer().append(GameUtil2.getPrefix()).append(Text.get(11)).append(Text.get(13)).toString());
      } else if (MissionBot.running) {
         collectItems = false;
         main.instance.showAlert("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
      } else {
         Player.pickDefault = true;
         Player.pickLevel3 = false;
         Player.pickLevel2 = false;
         Player.pickLevel1 = false;
         Notifier.show("Kích hoạt nhặt xa");
         NetworkSender.getInstance().sendStatus(new StringBuffer().append(GameUtil2.getPrefix()).append(Text.get(11)).append(Text.get(12)).toString());
      }
   }

   /**
    * Maps the player's level to a bracket: below 10 gives 1, 10 to 49 gives the lower multiple of
    * ten, and 50 or more gives 50. Example: level 27 gives 20 and level 63 gives 50. It also
    * clears the per-session targeting, hit count and pending lists.
    */
   public static void resetState() {
      if (Player.getInstance().level < 10) {
         Player.levelBracket = 1;
      } else if (Player.getInstance().level >= 10 && Player.getInstance().level < 20) {
         Player.levelBracket = 10;
      } else if (Player.getInstance().level >= 20 && Player.getInstance().level < 30) {
         Player.levelBracket = 20;
      } else if (Player.getInstance().level >= 30 && Player.getInstance().level < 40) {
         Player.levelBracket = 30;
      } else if (Player.getInstance().level >= 40 && Player.getInstance().level < 50) {
         Player.levelBracket = 40;
      } else {
         Player.levelBracket = 50;
      }

      ignoreMonsters = false;
      outOfRange = false;
      Player.autoMove = true;
      Player.getInstance().skill.hitCount = 0;
      // Drops kill positions and registered targets left over from an earlier session, so the
      // first pickup pass does not act on stale entries.
      pendingTargets.removeAllElements();
      PacketHandler.pendingItems.clear();
   }

   /**
    * Each pass does at most one phase: reconnect, character select, post-login reset, healing,
    * revive and travel, item pickup, then targeting. Almost every branch returns to the top
    * through continue or the done label. A key mismatch throws before running is set, so the loop
    * never starts.
    */
   public void run() {
      if (!GameUtil.expectedKey.equals(GameUtil2.getKey())) {
         throw new RuntimeException();
      } else {
         running = true;

         while(running) {
            try {
               // While disconnected, with autoEnabled on, the GameScene screen shown and a
               // character and credentials known, it counts down and then logs in. Example:
               // timeoutMs 20000 and nextCheckTime 5000 ms ago give 15000 remaining, so 15 is
               // shown.
               if (!GameClient.getInstance().isConnected()) {
                  // while disconnected, count down and then log in again with the saved account
                  if (autoEnabled && main.instance.currentScreen instanceof GameScene && characterName != null && GameUtil2.username != null && GameUtil2.password != null) {
                     long remaining = timeoutMs - (GameUtil.now() - nextCheckTime);
                     // At one second or less it logs in, provided at least a second has passed
                     // since the last attempt. If not, nextCheckTime moves 30 s ahead, so the
                     // remaining time becomes timeoutMs plus 30000.
                     if (remaining <= 1000L) {
                        if (GameUtil.now() - lastReviveTime >= 1000L) {
                           reviveStarted = false;
                           // Zeroing the timeout makes the next resetReviveTimer call use its
                           // ten-second branch.
                           timeoutMs = 0L;
                           lastReviveTime = GameUtil.now();
                           main.instance.resetSession();
                           main.instance.showConnecting();
                           NetworkSender.getInstance().login(GameUtil2.username, GameUtil2.password, GameUtil2.servers[0]);
                        } else {
                           nextCheckTime = GameUtil.now() + 30000L;
                        }
                     } else {
                        GameUtil2.getInstance();
                        GameUtil2.showCountdown(remaining / 1000L);
                     }
                  }
                  // Skips every game step while the client is offline. The finally block still
                  // sleeps 50 ms, so this polls about twenty times a second.
                  continue;
               }

               if (autoEnabled && characterName != null) {
                  // reviveStarted makes the character selection go out once per reconnect, and
                  // pendingReset makes the first pass inside the game world rerun the reset steps.
                  if (main.instance.currentScreen instanceof GameScreen && !reviveStarted) {
                     NetworkSender.getInstance().selectCharacter(characterName);
                     main.instance.showProgress(Messages.loading);
                     main.instance.busy = true;
                     reviveStarted = true;
                     pendingReset = true;
                     mapStartTime = GameUtil.now();
                  }

                  // On the GameScene screen, and only twenty seconds after the last login attempt,
                  // the session is dropped and the connection reopened. With timeoutMs at 0,
                  // nextCheckTime 11 s ahead makes the countdown start from 11.
                  if (main.instance.currentScreen instanceof GameScene && GameUtil.now() - lastReviveTime >= 20000L) {
                     main.instance.session = null;
                     GameClient.getInstance().connect();
                     GameClient.reconnecting = true;
                     nextCheckTime = GameUtil.now() + 11000L;
                     GameUtil.sleep(1000L);
                     continue;
                  }
               }

               // Everything below reads live world state, so it runs only while a GameWorld screen
               // is shown.
               if (!(main.instance.currentScreen instanceof GameWorld)) {
                  continue;
               }

               // mapStartTime is refreshed on every pass until a name is captured, so the
               // five-minute window starts once the character is known.
               if (characterName == null) {
                  if (Player.getInstance().name != null) {
                     characterName = Player.getInstance().name;
                  }

                  mapStartTime = GameUtil.now();
               }

               // Credentials saved by GameScene are used when none were set, so that a later
               // disconnect can log in again.
               if (GameUtil2.username == null) {
                  GameUtil2.username = GameScene.savedUsername;
               }

               if (GameUtil2.password == null) {
                  GameUtil2.password = GameScene.savedPassword;
               }

               // after five minutes on one map with auto next map on, restart
               if (autoEnabled && autoNextMap && GameUtil.now() - mapStartTime > 300000L) {
                  GameWorld.restart();
                  GameUtil.sleep(3000L);
                  continue;
               }

               // Runs once after a reconnect. On a map listed in isSkillClass it also queues a
               // revive, and turns on revive mode when autoNextMap is on, so the travel logic runs
               // again from the new map.
               if (pendingReset) {
                  if (!Player.pickDefault) {
                     Player.pickDefault = true;
                     Player.pickLevel3 = false;
                     Player.pickLevel2 = false;
                     Player.pickLevel1 = false;
                  }

                  resetState();
                  AttackSender.reset();
                  AttackSender.refresh();
                  if (isSkillClass()) {
                     if (autoNextMap) {
                        reviveMode = true;
                     }

                     reviving = false;
                     needRevive = true;
                  }

                  pendingTargetId = -1;
                  reviveStarted = false;
                  pendingReset = false;
               }

               // Emptying the ground list leaves the pickup scan nothing to find.
               if (AttackSender.noPickup && GameWorld.groundItems != null) {
                  GameWorld.groundItems.removeAllElements();
               }

               // go to the heal point and wait until hp is nearly full
               if (AttackSender.autoHeal && AttackSender.healPoint != null && AttackSender.healPoint.mapId == SkillInfo.mapId && Player.getInstance().hp <= AttackSender.healThreshold) {
                  int currentX = Player.getInstance().x;
                  int currentY = Player.getInstance().y;
                  GameUtil2.moveTo(AttackSender.healPoint.x, AttackSender.healPoint.y);
                  long startTime = GameUtil.now();

                  // Waits until hp reaches maxHp minus a twentieth, or 30 s pass. Example: with
                  // maxHp 1000, it waits for hp 950.
                  while(Player.getInstance().hp < Player.getInstance().maxHp - Player.getInstance().maxHp / 20 && GameUtil.now() - startTime < 30000L) {
                     GameUtil.sleep(50L);
                  }

                  GameUtil2.moveTo(currentX, currentY);
               }

               if (reviveMode) {
                  // Sends one revive request and polls every 50 ms. After 5 s still dead, it stops
                  // quietly if effects 17 and 16 are both present; otherwise it sets reviving so
                  // that the next pass asks again.
                  if (reviving || isPlayerDead()) {
                     NetworkSender.getInstance().revive();
                     ActionSender.beginWait();
                     reviving = false;
                     long startTime = GameUtil.now();

                     while(isPlayerDead()) {
                        if (GameUtil.now() - startTime >= 5000L) {
                           if (Player.getInstance().hasEffect(17) && Player.getInstance().hasEffect(16)) {
                              break;
                           }

                           reviving = true;
                           ActionSender.endWait();
                           Notifier.show("Không thể hồi sinh. Đang cố gắng thử lại!");
                           break;
                        }

                        GameUtil.sleep(50L);
                     }

                     // Buying the summon item only follows a revive that did not time out.
                     if (!reviving) {
                        useSummonSkill(Player.getInstance().level);
                     }
                  }

                  MapPoint match;
                  // needRevive is consumed here, so each request runs one travel attempt. Waits
                  // below that time out set it again for a retry.
                  if (!reviving && needRevive) {
                     needRevive = false;
                     // On a map listed in isSkillClass this finds NPC template 25, moving to it if
                     // it is not already targeted, then opens menu (25, 0, 3) and waits up to 5 s
                     // for other code to set needRevive. On other maps it ends revive mode and
                     // goes to the saved point for the map.
                     if (nvhnActivated) {
                        if (isSkillClass()) {
                           useSummonSkill(Player.getInstance().level);
                           if (Player.getInstance().targetNpc == null || Player.getInstance().targetNpc.template.id != 25) {
                              for(int i = 0; i < GameWorld.npcs.size(); ++i) {
                                 MobEntry mobEntry;
                                 if ((mobEntry = (MobEntry)GameWorld.npcs.elementAt(i)) != null && mobEntry.template != null && mobEntry.template.id == 25) {
                                    GameUtil2.moveTo(mobEntry.x, mobEntry.y);
                                    Player.getInstance().targetNpc = mobEntry;
                                    break;
                                 }
                              }
                           }

                           // Without a template-25 NPC on the map it only shows the message and
                           // leaves needRevive false, so nothing is retried until something sets
                           // it again.
                           if (Player.getInstance().targetNpc != null && Player.getInstance().targetNpc.template.id == 25) {
                              NetworkSender.getInstance().npcMenu(25, 0, 3);
                              ActionSender.beginWait();
                              long startTime = GameUtil.now();

                              while(!needRevive) {
                                 if (GameUtil.now() - startTime >= 5000L) {
                                    needRevive = true;
                                    ActionSender.endWait();
                                    Notifier.show("Có lỗi xảy ra. Đang cố gắng thử lại!");
                                    break;
                                 }

                                 GameUtil.sleep(50L);
                              }
                           } else {
                              GameUtil2.getInstance();
                              GameUtil2.showMessage("Auto next map qua nvhn cần phải lưu toạ độ ở trường!");
                           }
                        } else {
                           reviveMode = false;
                           if (mapActions.containsKey(new Short(SkillInfo.mapId))) {
                              match = (MapPoint)mapActions.get(new Short(SkillInfo.mapId));
                              if (SkillInfo.zoneId != match.zone) {
                                 AttackSender.changeZone(match.zone, match.x, match.y);
                              } else {
                                 GameUtil2.moveTo(match.x, match.y);
                              }
                           }
                        }
                     } else if (nextMapActions.containsKey(new Short(SkillInfo.mapId)) || mapActions.containsKey(new Short(SkillInfo.mapId))) {
                        // With specialActive on a map listed in isSkillClass, NPC template 5 is
                        // used with menu (5, 2, 0) instead, using the same 5-second wait and retry
                        // as the template-25 path.
                        if (specialActive && isSkillClass()) {
                           useSummonSkill(Player.getInstance().level);
                           if (Player.getInstance().targetNpc == null || Player.getInstance().targetNpc.template.id != 5) {
                              for(int i = 0; i < GameWorld.npcs.size(); ++i) {
                                 MobEntry mobEntry;
                                 if ((mobEntry = (MobEntry)GameWorld.npcs.elementAt(i)) != null && mobEntry.template != null && mobEntry.template.id == 5) {
                                    GameUtil2.moveTo(mobEntry.x, mobEntry.y);
                                    Player.getInstance().targetNpc = mobEntry;
                                    break;
                                 }
                              }
                           }

                           if (Player.getInstance().targetNpc != null && Player.getInstance().targetNpc.template.id == 5) {
                              NetworkSender.getInstance().npcMenu(5, 2, 0);
                              ActionSender.beginWait();
                              long startTime = GameUtil.now();

                              while(!needRevive) {
                                 if (GameUtil.now() - startTime >= 5000L) {
                                    needRevive = true;
                                    ActionSender.endWait();
                                    Notifier.show("Có lỗi xảy ra. Đang cố gắng thử lại!");
                                    break;
                                 }

                                 GameUtil.sleep(50L);
                              }
                           }
                        } else if (mapActions.containsKey(new Short(SkillInfo.mapId))) {
                           reviveMode = false;
                           match = (MapPoint)mapActions.get(new Short(SkillInfo.mapId));
                           if (SkillInfo.zoneId != match.zone) {
                              AttackSender.changeZone(match.zone, match.x, match.y);
                           } else {
                              GameUtil2.moveTo(match.x, match.y);
                           }
                        } else {
                           // This entry exists, because one of the two tables matched and
                           // mapActions did not.
                           match = (MapPoint)nextMapActions.get(new Short(SkillInfo.mapId));
                           // On maps 10 and 17 the player first moves 48 above the point, then
                           // onto it.
                           if (SkillInfo.mapId == 10 || SkillInfo.mapId == 17) {
                              GameUtil2.moveTo(match.x, match.y - 48);
                           }

                           GameUtil2.moveTo(match.x, match.y);
                           NetworkSender.getInstance().changeMap();
                           ActionSender.beginWait();
                        }
                     } else {
                        reviveMode = false;
                     }
                  }
               } else {
                  reviving = isPlayerDead();
               }

               // Every "break done" below ends the combat part of the pass and goes on to the idle
               // sleep.
               done: {
                  // Combat runs only outside revive mode, while not reviving, and on maps not
                  // listed in isSkillClass.
                  if (!reviveMode && !reviving && !isSkillClass()) {
                     // The pickup pass runs when collectItems is on, or when an attack mode is on
                     // and kill positions are waiting.
                     if (collectItems || (autoKill || autoAttack) && pendingTargets.size() > 0) {
                        if (!Player.pickDefault) {
                           Player.pickDefault = true;
                           Player.pickLevel3 = false;
                           Player.pickLevel2 = false;
                           Player.pickLevel1 = false;
                        }

                        // The start point is kept so that the player can walk back after any move
                        // made for pickup.
                        int currentX = Player.getInstance().x;
                        int currentY = Player.getInstance().y;
                        int moved = 0;
                        ObjectList mobList = new ObjectList();
                        if (GameWorld.groundItems != null) {
                           for(int i = 0; i < GameWorld.groundItems.size(); ++i) {
                              Mob mob;
                              // Items already marked picked are skipped, so an item that timed out
                              // is not tried again in a later pass.
                              if ((mob = (Mob)GameWorld.groundItems.elementAt(i)) != null && shouldPickUp(mob) && !mob.picked) {
                                 if (collectItems) {
                                    // Uses a square test on both axes. Example with pickRange 300:
                                    // an item 250 away on x and 310 away on y is rejected.
                                    if (limitedRange) {
                                       int distX = Math.abs(Player.getInstance().x - mob.x);
                                       int distY = Math.abs(Player.getInstance().y - mob.y);
                                       if (distX <= pickRange && distY <= pickRange) {
                                          mobList.addElement(mob);
                                       }
                                    } else {
                                       mobList.addElement(mob);
                                    }
                                 } else if (pendingTargets.size() > 0) {
                                    // only items dropped near a monster that was just killed
                                    for(int j = 0; j < pendingTargets.size(); ++j) {
                                       // The break stops at the first nearby kill position, so an
                                       // item near several positions is added only once.
                                       MapObject killed = (MapObject)pendingTargets.elementAt(j);
                                       int distX = Math.abs(killed.x - mob.x);
                                       int distY = Math.abs(killed.y - mob.y);
                                       if (distX <= 48 && distY <= 48) {
                                          mobList.addElement(mob);
                                          break;
                                       }
                                    }
                                 }
                              }
                           }
                        }

                        if (mobList.size() > 0) {
                           for(int i = 0; i < mobList.size(); ++i) {
                              Mob mob = (Mob)mobList.elementAt(i);
                              int distX = Math.abs(Player.getInstance().x - mob.x);
                              int distY = Math.abs(Player.getInstance().y - mob.y);
                              // Walks only when the item is more than 48 away on an axis and
                              // SkillInfo.isTile reports value 2 at its spot. Otherwise the pick
                              // request is sent from where the player stands.
                              if ((distX > 48 || distY > 48) && SkillInfo.isTile(mob.x, mob.y, 2)) {
                                 GameUtil2.moveTo(mob.x, mob.y);
                                 moved = 1;
                              }

                              waitingForAttack = true;
                              NetworkSender.getInstance().pickItem(mob.id);
                              int waitCount = 0;

                              // Polls every 100 ms and resends the request on counts 0, 5, 10 and
                              // so on up to 30. It gives up when the count passes 30 (about 3.1
                              // s), when the player dies, or when ignoreMonsters now excludes the
                              // item, and it marks the item picked.
                              while(waitingForAttack) {
                                 if (ignoreMonsters && !mob.template.special && mob.template.id != 493 && mob.template.group != 238 || isPlayerDead() || waitCount > 30) {
                                    mob.picked = true;
                                    break;
                                 }

                                 if (waitCount % 5 == 0) {
                                    mob.picked = false;
                                    NetworkSender.getInstance().pickItem(mob.id);
                                 }

                                 ++waitCount;
                                 GameUtil.sleep(100L);
                              }

                              // The half-second gap comes only between items, not after the last
                              // one.
                              if (mobList.size() - 1 > i) {
                                 GameUtil.sleep(500L);
                              }
                           }
                        }

                        if (pendingTargets.size() > 0) {
                           pendingTargets.removeAllElements();
                        }

                        // Returns to the saved start point only if a move was made, after a
                        // quarter-second pause.
                        if (moved != 0) {
                           GameUtil.sleep(250L);
                           GameUtil2.moveTo(currentX, currentY);
                        }
                     }

                     // The targeting pass needs autoAttack, autoKill or AttackSender.autoRoute to
                     // be on.
                     if (!isSkillClass() && (autoAttack || autoKill || AttackSender.autoRoute)) {
                        candidates = new ObjectList();
                        if (GameWorld.monsters.size() > 0) {
                           for(int i = 0; i < GameWorld.monsters.size(); ++i) {
                              MapObject target;
                              if ((target = (MapObject)GameWorld.monsters.elementAt(i)) != null && target.state != 0 && target.state != 1 && (target.rank == 0 || skillEnabled[0] && target.rank == 1 || skillEnabled[1] && target.rank == 2 || skillEnabled[2] && target.rank == 3)) {
                                 candidates.addElement(target);
                                 // A requested monster becomes the target only if it is also a
                                 // valid candidate. The request is dropped after the scan either
                                 // way.
                                 if (pendingTargetId != -1 && pendingTargetId == target.id) {
                                    Player.getInstance().targetMonster = target;
                                    pendingTargetId = -1;
                                 }
                              }
                           }

                           if (pendingTargetId != -1) {
                              pendingTargetId = -1;
                           }
                        }

                        // "break noTarget" leaves the attack and approach step and goes on to the
                        // item pickup or the target search below.
                        noTarget: {
                           if (!outOfRange && (autoAttack || autoKill)) {
                              // When the current monster is missing, not alive, at zero hp or of a
                              // disabled rank, the player target is used instead, but only if
                              // Player.isEnemy accepts it.
                              if (Player.getInstance().targetMonster == null || Player.getInstance().targetMonster.state == 1 || Player.getInstance().targetMonster.state == 0
                                      || Player.getInstance().targetMonster.hp == 0 || Player.getInstance().targetMonster.rank != 0
                                      && (!skillEnabled[0] || Player.getInstance().targetMonster.rank != 1)
                                      && (!skillEnabled[1] || Player.getInstance().targetMonster.rank != 2)
                                      && (!skillEnabled[2] || Player.getInstance().targetMonster.rank != 3)) {
                                 if (Player.getInstance().targetPlayer == null) {
                                    break noTarget;
                                 }

                                 Player.getInstance();
                                 if (!Player.isEnemy(Player.getInstance().targetPlayer)) {
                                    break noTarget;
                                 }
                              }

                              // Attacking takes priority, so a pending item target is dropped.
                              Player.getInstance().targetItem = null;
                              int distX;
                              int distY;
                              // Measures distance to the monster when it is still valid, and
                              // otherwise to the player target that passed the check above.
                              if (Player.getInstance().targetMonster != null && Player.getInstance().targetMonster.state != 1 && Player.getInstance().targetMonster.state != 0
                                      && Player.getInstance().targetMonster.hp != 0 && (Player.getInstance().targetMonster.rank == 0
                                      || skillEnabled[0] && Player.getInstance().targetMonster.rank == 1 || skillEnabled[1] && Player.getInstance().targetMonster.rank == 2
                                      || skillEnabled[2] && Player.getInstance().targetMonster.rank == 3)) {
                                 distX = Math.abs(Player.getInstance().x - Player.getInstance().targetMonster.x);
                                 distY = Math.abs(Player.getInstance().y - Player.getInstance().targetMonster.y);
                              } else {
                                 distX = Math.abs(Player.getInstance().x - Player.getInstance().targetPlayer.x);
                                 distY = Math.abs(Player.getInstance().y - Player.getInstance().targetPlayer.y);
                              }

                              if (distX <= Player.getInstance().skill.rangeX && distY <= Player.getInstance().skill.rangeY) {
                                 // Fires 50 ms before the skill cooldown ends. Example: with
                                 // cooldown 1000 and the last attack at t, the next goes out at
                                 // t+950. Inside range, the pass ends here even when the cooldown
                                 // has not passed.
                                 if (GameUtil.now() - lastAttackTime >= Player.getInstance().skill.cooldown - 50L) {
                                    // With useBuff, only the monster is registered in pendingItems
                                    // and attacking is handed to GameWorld.autoFight. Otherwise
                                    // collectTargets builds and sends a multi-target attack.
                                    if (useBuff) {
                                       if (Player.getInstance().targetMonster != null && Player.getInstance().targetMonster.state != 1
                                               && Player.getInstance().targetMonster.state != 0 && Player.getInstance().targetMonster.hp != 0
                                               && (Player.getInstance().targetMonster.rank == 0
                                               || skillEnabled[0] && Player.getInstance().targetMonster.rank == 1
                                               || skillEnabled[1] && Player.getInstance().targetMonster.rank == 2
                                               || skillEnabled[2] && Player.getInstance().targetMonster.rank == 3)) {
                                          PacketHandler.pendingItems.put(new Byte(Player.getInstance().targetMonster.id), Player.getInstance().targetMonster);
                                       }

                                       GameWorld.getInstance().autoFight(true);
                                    } else {
                                       collectTargets();
                                    }

                                    outOfRange = false;
                                    lastAttackTime = GameUtil.now();
                                 }
                                 break done;
                              }

                              if (autoKill) {
                                 if (Player.getInstance().targetMonster != null && Player.getInstance().targetMonster.state != 1 && Player.getInstance().targetMonster.state != 0
                                         && Player.getInstance().targetMonster.hp != 0 && (Player.getInstance().targetMonster.rank == 0
                                         || skillEnabled[0] && Player.getInstance().targetMonster.rank == 1
                                         || skillEnabled[1] && Player.getInstance().targetMonster.rank == 2
                                         || skillEnabled[2] && Player.getInstance().targetMonster.rank == 3)) {
                                    // If SkillInfo.isTile gives value 2 at the monster's own spot,
                                    // the player walks straight to it.
                                    if (SkillInfo.isTile(Player.getInstance().targetMonster.x, Player.getInstance().targetMonster.y, 2)) {
                                       GameUtil2.moveTo(Player.getInstance().targetMonster.x, Player.getInstance().targetMonster.y);
                                       break done;
                                    }

                                    // search downwards for a tile to stand on below the monster
                                    int groundY;
                                    // Searches down in steps of 24 from 24 below the monster's top
                                    // for a tile of value 2, stopping one row above the map
                                    // bottom. Example: top 100 checks 124, 148 and so on.
                                    for(groundY = Player.getInstance().targetMonster.top + 24; !SkillInfo.isTile(Player.getInstance().targetMonster.x, groundY, 2)
                                            && groundY < GameWorld.mapRows * 24 - 24; groundY += 24) {
                                    }

                                    int climb;
                                    // If that ground lies within vertical skill range below the
                                    // monster, the player walks there. If not, the target is
                                    // dropped, outOfRange is set and the player jumps by the gap.
                                    if ((climb = groundY - Player.getInstance().targetMonster.y) <= Player.getInstance().skill.rangeY) {
                                       GameUtil2.moveTo(Player.getInstance().targetMonster.x, groundY);
                                       break done;
                                    }

                                    outOfRange = true;
                                    Player.getInstance().targetMonster = null;
                                    GameUtil2.getInstance().jump(climb);
                                    break done;
                                 }

                                 // With no valid monster, the enemy player target is approached
                                 // directly.
                                 GameUtil2.moveTo(Player.getInstance().targetPlayer.x, Player.getInstance().targetPlayer.y);
                                 break done;
                              }

                              if (!autoAttack) {
                                 outOfRange = true;
                              }
                              break done;
                           }
                        }

                        // Picks up the item targeted by the player's own selection, dropping
                        // monster and player targets first. Only autoKill walks to it when it is
                        // more than 48 away, and the wait lasts at most 50 polls of 50 ms, 2.5 s
                        // in all.
                        if ((autoAttack || autoKill) && Player.getInstance().targetItem != null && shouldPickUp(Player.getInstance().targetItem) && !Player.getInstance().targetItem.picked) {
                           int moved = 0;
                           Player.getInstance().targetMonster = null;
                           Player.getInstance().targetPlayer = null;
                           int startX = Player.getInstance().x;
                           int startY = Player.getInstance().y;
                           int mobDistX = Math.abs(Player.getInstance().x - Player.getInstance().targetItem.x);
                           int mobDistY = Math.abs(Player.getInstance().y - Player.getInstance().targetItem.y);
                           if (autoKill && (mobDistX > 48 || mobDistY > 48) && SkillInfo.isTile(Player.getInstance().targetItem.x, Player.getInstance().targetItem.y, 2)) {
                              GameUtil2.moveTo(Player.getInstance().targetItem.x, Player.getInstance().targetItem.y);
                              moved = 1;
                           }

                           waitingForAttack = true;
                           NetworkSender.getInstance().pickItem(Player.getInstance().targetItem.id);
                           int waitCount = 0;

                           while(waitingForAttack) {
                              if (ignoreMonsters && !Player.getInstance().targetItem.template.special && Player.getInstance().targetItem.template.id != 493 && Player.getInstance().targetItem.template.group != 238 || waitCount >= 50) {
                                 Player.getInstance().targetItem = null;
                                 break;
                              }

                              ++waitCount;
                              GameUtil.sleep(50L);
                           }

                           if (moved != 0) {
                              GameUtil.sleep(250L);
                              GameUtil2.moveTo(startX, startY);
                           }
                        } else if (autoKill && candidates.size() > 0) {
                           int found = 0;

                           for(int i = 0; i < candidates.size(); ++i) {
                              int randIndex = candidates.size() > 1 ? RandomUtil.nextInt(candidates.size() - 1) : i;
                              MapObject target;
                              if ((target = (MapObject)candidates.elementAt(randIndex)) != null && target.state != 0 && target.state != 1 && (target.rank == 0 || skillEnabled[0] && target.rank == 1 || skillEnabled[1] && target.rank == 2 || skillEnabled[2] && target.rank == 3)) {
                                 int distX = Math.abs(Player.getInstance().x - target.x);
                                 int distY = Math.abs(Player.getInstance().y - target.y);
                                 if (distX <= Player.getInstance().skill.rangeX && distY <= Player.getInstance().skill.rangeY) {
                                    found = 1;
                                 } else {
                                    int homeDistX = Math.abs(savedPosition[0] - target.x);
                                    int homeDistY = Math.abs(savedPosition[1] - target.y);
                                    // with the range limit on, only chase monsters near the position saved on start
                                    if (!limitRange || limitRange && (savedPosition[2] != SkillInfo.mapId || homeDistX <= rangeLimit && homeDistY <= rangeLimit)) {
                                       if (SkillInfo.isTile(target.x, target.y, 2)) {
                                          found = 1;
                                          GameUtil2.moveTo(target.x, target.y);
                                       } else {
                                          int groundY;
                                          for(groundY = target.top + 24; !SkillInfo.isTile(target.x, groundY, 2) && groundY < GameWorld.mapRows * 24 - 24; groundY += 24) {
                                          }

                                          int climb;
                                          if ((climb = groundY - target.y) <= Player.getInstance().skill.rangeY) {
                                             found = 1;
                                             GameUtil2.moveTo(target.x, groundY);
                                          } else {
                                             // A jump does not count as found, so the loop goes on
                                             // drawing other candidates.
                                             GameUtil2.getInstance().jump(climb);
                                          }
                                       }
                                    }
                                 }

                                 if (found != 0) {
                                    outOfRange = false;
                                    Player.getInstance().targetItem = null;
                                    Player.getInstance().targetMonster = target;
                                    break;
                                 }
                              }
                           }

                           // When no candidate could be reached, the next zone in macroOrder is
                           // tried.
                           if (useMacro && found == 0 && macroOrder != null && macroOrder.length() > 0) {
                              String[] macroKeys;
                              // Wraps to the first entry once the index runs past the list, for
                              // example after 30 steps with the default order.
                              if ((macroKeys = GameUtil2.split(macroOrder, ";")).length <= macroIndex) {
                                 macroIndex = 0;
                              }

                              try {
                                 int zone;
                                 // Only zones 0 to 29 are used. A bad or out-of-range entry
                                 // changes nothing, but the index still moves on.
                                 if ((zone = Integer.parseInt(macroKeys[macroIndex])) >= 0 && zone <= 29) {
                                    AttackSender.changeZone(zone, Player.getInstance().x, Player.getInstance().y);
                                 }
                              } catch (NumberFormatException e) {
                              }

                              ++macroIndex;
                           }
                        } else if (AttackSender.autoRoute) {
                           int found = 0;
                           if (candidates.size() > 0) {
                              for(int i = 0; i < candidates.size(); ++i) {
                                 int randIndex = candidates.size() > 1 ? RandomUtil.nextInt(candidates.size() - 1) : i;
                                 MapObject target;
                                 if ((target = (MapObject)candidates.elementAt(randIndex)) != null && target.state != 0 && target.state != 1 && (target.rank == 0 || skillEnabled[0] && target.rank == 1 || skillEnabled[1] && target.rank == 2 || skillEnabled[2] && target.rank == 3)) {
                                    int distX = Math.abs(Player.getInstance().x - target.x);
                                    int distY = Math.abs(Player.getInstance().y - target.y);
                                    if (distX <= Player.getInstance().skill.rangeX && distY <= Player.getInstance().skill.rangeY) {
                                       Player.getInstance().targetItem = null;
                                       Player.getInstance().targetMonster = target;
                                       outOfRange = false;
                                       found = 1;
                                    }
                                 }
                              }
                           }

                           if (found == 0) {
                              RouteClearer.next();
                           }
                        } else if (autoKill && useMacro && macroOrder != null && macroOrder.length() > 0) {
                           String[] macroKeys;
                           if ((macroKeys = GameUtil2.split(macroOrder, ";")).length <= macroIndex) {
                              macroIndex = 0;
                           }

                           try {
                              int zone;
                              if ((zone = Integer.parseInt(macroKeys[macroIndex])) >= 0 && zone <= 29) {
                                 AttackSender.changeZone(zone, Player.getInstance().x, Player.getInstance().y);
                              }
                           } catch (NumberFormatException e) {
                           }

                           ++macroIndex;
                        }
                     }
                  }
               }

               // Adds a quarter second of idle time to passes that end without a monster target.
               if (Player.getInstance().targetMonster == null) {
                  GameUtil.sleep(250L);
               }
            } catch (Exception e) {
               if (waitingForAttack) {
                  waitingForAttack = false;
               }
            } finally {
               // Runs on every pass, including the early continue paths, so no pass loops without
               // a pause.
               GameUtil.sleep(50L);
            }
         }

      }
   }

   /**
    * With a configured timeout, the countdown starts now and shows the full timeoutMs. Without
    * one, timeoutMs is 0 and nextCheckTime lies 10 s ahead, so the remaining time runs from 10000
    * down to zero.
    */
   public static void resetReviveTimer() {
      if (timeoutMs > 0L) {
         nextCheckTime = GameUtil.now();
      } else {
         nextCheckTime = GameUtil.now() + 10000L;
      }

   }

   /**
    * Reads one UTF string that must start with GameUtil.separators[0], keeps the text before the
    * first separators[1], splits that on separators[0] and reads the second field as seconds.
    * Example: a field of 15 gives 15000. A non-numeric field gives 20000, and an IOException
    * leaves the value unchanged.
    */
   public static void parseTimeoutConfig(byte[] data) {
      try {
         ByteArrayInputStream bis = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bis);
         String timeoutData;
         if (!(timeoutData = dis.readUTF()).startsWith(GameUtil.separators[0])) {
            return;
         }

         String timeoutPart = GameUtil2.split(timeoutData, GameUtil.separators[1])[0];
         String[] parts = GameUtil2.split(timeoutPart, GameUtil.separators[0]);

         try {
            timeoutMs = Long.parseLong(parts[1]) * 1000L;
         } catch (NumberFormatException e) {
            timeoutMs = 20000L;
         }
      } catch (IOException e) {
      }

   }

   /**
    * Decides in this order: the ignoreMonsters veto, then the SkillConfig flags for single ids,
    * for type 27 or group 238, for ids 155 to 179 and 203 to 207, and pickAll, then the custom
    * item list, and last the player's pick levels.
    */
   private static boolean shouldPickUp(Mob mob) {
      if (ignoreMonsters && (!mob.template.special && mob.template.id != 493 && mob.template.group != 238)) {
         return false;
      } else if ((SkillConfig.pickItem493 && mob.template.id == 493) || (SkillConfig.pickType27 && (mob.template.type == 27 || mob.template.group == 238)) || (SkillConfig.pickItem959 && mob.template.id == 959) || (SkillConfig.pickItem213 && mob.template.id == 213) || (SkillConfig.pickItem214 && mob.template.id == 214) || (SkillConfig.pickItem215 && mob.template.id == 215) || (SkillConfig.pickItem961 && mob.template.id == 961) || (SkillConfig.pickItem958 && mob.template.id == 958) || (SkillConfig.pickItem216 && mob.template.id == 216) || (SkillConfig.pickItem217 && mob.template.id == 217) || (SkillConfig.pickItem218 && mob.template.id == 218) || (SkillConfig.pickItem960 && mob.template.id == 960) || (SkillConfig.pickItem188 && mob.template.id == 188) || (SkillConfig.pickItem189 && mob.template.id == 189) || (SkillConfig.pickItem190 && mob.template.id == 190) || (SkillConfig.pickItem191 && mob.template.id == 191) || (SkillConfig.pickItem192 && mob.template.id == 192) || (SkillConfig.pickItemGroup && (mob.template.id >= 155 && mob.template.id <= 179 || mob.template.id >= 203 && mob.template.id <= 207)) || SkillConfig.pickAll) {
         return true;
      } else {
         // Matches the item template id against each SkillEntry itemId, returning at the first
         // match.
         if (SkillConfig.customItems.size() > 0) {
            for(int i = 0; i < SkillConfig.customItems.size(); ++i) {
               SkillEntry sk = (SkillEntry)SkillConfig.customItems.elementAt(i);
               if (mob.template.id == sk.itemId) {
                  return true;
               }
            }
         }

         // Level 1 takes type 19; level 2 adds types 16 and 17; level 3 adds group 27. Example: a
         // type-17 item with only pickLevel1 set is refused.
         if (!Player.pickLevel1 && !Player.pickLevel2 && !Player.pickLevel3) {
            return false;
         } else if ((Player.pickLevel1 || Player.pickLevel2 || Player.pickLevel3) && mob.template.type == 19) {
            return true;
         } else if ((Player.pickLevel2 || Player.pickLevel3) && (mob.template.type == 16 || mob.template.type == 17)) {
            return true;
         } else {
            return Player.pickLevel3 && mob.template.group == 27;
         }
      }
   }

   /**
    * Acts only when summonEnabled is on and the map is listed in isSkillClass. The level picks a
    * shop group and item id. Example: level 35 gives group 3 and item 956, and 50 or more gives
    * group 7 and item 1249.
    */
   public static void useSummonSkill(int level) {
      if (summonEnabled) {
         if (isSkillClass()) {
            if (Player.getInstance().inventory != null) {
               int group;
               int itemId;
               if (level < 10) {
                  group = 0;
                  itemId = 953;
               } else if (level >= 10 && level < 20) {
                  group = 1;
                  itemId = 954;
               } else if (level >= 20 && level < 30) {
                  group = 2;
                  itemId = 955;
               } else if (level >= 30 && level < 40) {
                  group = 3;
                  itemId = 956;
               } else if (level >= 40 && level < 50) {
                  group = 4;
                  itemId = 957;
               } else {
                  group = 7;
                  itemId = 1249;
               }

               // count free slots; stop if the item is already owned
               int count = 0;

               // Returns as soon as the item is found in the inventory, so nothing is bought while
               // one is held. Empty slots counted before that point do not matter.
               for(int i = 0; i < Player.getInstance().inventory.length; ++i) {
                  if (Player.getInstance().inventory[i] == null) {
                     ++count;
                  } else if (Player.getInstance().inventory[i].template.id == itemId) {
                     return;
                  }
               }

               if (count == 0) {
                  return;
               }

               // Targets NPC template 4, walking to it only when it is more than 48 away on an
               // axis.
               if (Player.getInstance().targetNpc == null || Player.getInstance().targetNpc.template.id != 4) {
                  for(int i = 0; i < GameWorld.npcs.size(); ++i) {
                     MobEntry mobEntry;
                     if ((mobEntry = (MobEntry)GameWorld.npcs.elementAt(i)) != null && mobEntry.template != null && mobEntry.template.id == 4) {
                        int diffX = Math.abs(Player.getInstance().x - mobEntry.x);
                        int diffY = Math.abs(Player.getInstance().y - mobEntry.y);
                        if (diffX > 48 || diffY > 48) {
                           GameUtil2.moveTo(mobEntry.x, mobEntry.y);
                        }

                        Player.getInstance().targetNpc = mobEntry;
                        break;
                     }
                  }
               }

               if (Player.getInstance().targetNpc != null && Player.getInstance().targetNpc.template.id == 4) {
                  summonPending = true;
                  long startTime = GameUtil.now();
                  // Buys at most 10. Example: 12 free slots buy 10. With MissionBot running, 4
                  // free slots buy 3, which keeps one slot empty.
                  if (count > 10) {
                     NetworkSender.getInstance().buyItem(9, group, 10);
                  } else if (MissionBot.running && count > 1) {
                     NetworkSender.getInstance().buyItem(9, group, count - 1);
                  } else {
                     NetworkSender.getInstance().buyItem(9, group, count);
                  }

                  // Blocks the calling thread for up to 5 s, until other code clears
                  // summonPending.
                  while(summonPending && GameUtil.now() - startTime <= 5000L) {
                     GameUtil.sleep(50L);
                  }
               }
            }
         }
      }
   }

   /**
    * Builds one multi-target attack around the current monster or, failing that, the current
    * player target. The combined list stays within skill.maxTargets and is filled in the order of
    * the world lists. Each monster added is registered in PacketHandler.pendingItems under its
    * byte id.
    */
   public static void collectTargets() {
      int rangeX = Player.getInstance().skill.rangeX;
      int rangeY = Player.getInstance().skill.rangeY;
      ObjectList monsters = new ObjectList();
      ObjectList players = new ObjectList();
      if (Player.getInstance().targetMonster != null && Player.getInstance().targetMonster.state != 1 && Player.getInstance().targetMonster.state != 0) {
         monsters.addElement(Player.getInstance().targetMonster);
         PacketHandler.pendingItems.put(new Byte(Player.getInstance().targetMonster.id), Player.getInstance().targetMonster);

         // Other monsters join when they are alive and lie within 100 on x and 50 on y of the main
         // target.
         for(int i = 0; i < GameWorld.monsters.size() && monsters.size() + players.size() < Player.getInstance().skill.maxTargets; ++i) {
            MapObject monster;
            if ((monster = (MapObject)GameWorld.monsters.elementAt(i)).state != 1 && monster.state != 0 && !monster.equals(Player.getInstance().targetMonster)
                    && Player.getInstance().targetMonster.x - 100 <= monster.x && monster.x <= Player.getInstance().targetMonster.x + 100
                    && Player.getInstance().targetMonster.y - 50 <= monster.y && monster.y <= Player.getInstance().targetMonster.y + 50) {
               monsters.addElement(monster);
               PacketHandler.pendingItems.put(new Byte(monster.id), monster);
            }
         }

         for(int i = 0; i < GameWorld.players.size() && monsters.size() + players.size() < Player.getInstance().skill.maxTargets; ++i) {
            Player other;
            // Players join when they are not in states 14, 5 or 15 and not invisible, and when the
            // pkType pairing or a clan or party id match allows it. They must also be within skill
            // range of the main monster, and on the side the player faces: direction -1 takes x at
            // or below the player's, direction 1 takes x at or above it.
            if ((other = (Player)GameWorld.players.elementAt(i)).state != 14 && other.state != 5 && other.state != 15 && !other.invisible && (Player.getInstance().pkType
                    == 4 && other.pkType == 5 || Player.getInstance().pkType == 5 && other.pkType == 4 || other.pkType == 3 || Player.getInstance().pkType == 3
                    || other.pkType == 1 && Player.getInstance().pkType == 1 || Player.getInstance().clanId >= 0 && Player.getInstance().clanId == other.id
                    || Player.getInstance().partyId >= 0 && Player.getInstance().partyId == other.id) && Player.getInstance().targetMonster.x - rangeX <= other.x
                    && other.x <= Player.getInstance().targetMonster.x + rangeX && Player.getInstance().targetMonster.y - rangeY <= other.y
                    && other.y <= Player.getInstance().targetMonster.y + rangeY
                    && (Player.getInstance().direction == -1 && other.x <= Player.getInstance().x || Player.getInstance().direction == 1 && other.x >= Player.getInstance().x)) {
               players.addElement(other);
            }
         }
      } else if (Player.getInstance().targetPlayer != null) {
         players.addElement(Player.getInstance().targetPlayer);

         for(int i = 0; i < GameWorld.players.size() && monsters.size() + players.size() < Player.getInstance().skill.maxTargets; ++i) {
            Player other;
            if ((other = (Player)GameWorld.players.elementAt(i)).state != 14 && other.state != 5 && other.state != 15 && !other.invisible
                    && !other.equals(Player.getInstance().targetPlayer)) {
               Player.getInstance();
               // Around a player target, other players must pass Player.isEnemy, the skill range
               // box around the target and the facing test.
               if (Player.isEnemy(other) && Player.getInstance().targetPlayer.x - rangeX <= other.x && other.x <= Player.getInstance().targetPlayer.x + rangeX
                       && Player.getInstance().targetPlayer.y - rangeY <= other.y && other.y <= Player.getInstance().targetPlayer.y + rangeY && (Player.getInstance().direction == -1
                       && other.x <= Player.getInstance().x || Player.getInstance().direction == 1 && other.x >= Player.getInstance().x)) {
                  players.addElement(other);
               }
            }
         }

         // Monsters are added after the players here, so players fill the target cap first.
         for(int i = 0; i < GameWorld.monsters.size() && monsters.size() + players.size() < Player.getInstance().skill.maxTargets; ++i) {
            MapObject monster;
            if ((monster = (MapObject)GameWorld.monsters.elementAt(i)).state != 1 && monster.state != 0 && Player.getInstance().targetPlayer.x - rangeX <= monster.x
                    && monster.x <= Player.getInstance().targetPlayer.x + rangeX && Player.getInstance().targetPlayer.y - rangeY <= monster.y
                    && monster.y <= Player.getInstance().targetPlayer.y + rangeY
                    && (Player.getInstance().direction == -1 && monster.x <= Player.getInstance().x || Player.getInstance().direction == 1 && monster.x >= Player.getInstance().x)) {
               monsters.addElement(monster);
               PacketHandler.pendingItems.put(new Byte(monster.id), monster);
            }
         }
      }

      // The last argument is 1 when the lists were built around a monster and 2 when built around
      // a player. No attack is sent when there is neither.
      if (Player.getInstance().targetMonster != null && Player.getInstance().targetMonster.state != 1 && Player.getInstance().targetMonster.state != 0) {
         NetworkSender.getInstance().attack(monsters, players, 1);
      } else if (Player.getInstance().targetPlayer != null) {
         NetworkSender.getInstance().attack(monsters, players, 2);
      }

   }

   /**
    * True when the current SkillInfo.mapId is one of the ten listed ids. The loop skips combat on
    * these maps and uses them for the summon purchase and the NPC-menu revive paths.
    */
   public static boolean isSkillClass() {
      return SkillInfo.mapId == 1 || SkillInfo.mapId == 27 || SkillInfo.mapId == 72 || SkillInfo.mapId == 10 || SkillInfo.mapId == 17 || SkillInfo.mapId == 22 || SkillInfo.mapId == 32 || SkillInfo.mapId == 38 || SkillInfo.mapId == 43 || SkillInfo.mapId == 48;
   }

   /**
    * Counts as dead at hp 0 or below, or while the player's state is 14 or 5.
    */
   public static boolean isPlayerDead() {
      if (Player.getInstance().hp > 0 && Player.getInstance().state != 14 && Player.getInstance().state != 5) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Sets the defaults: automatic reconnect and summon buying on, rank-1 targets allowed, ranges
    * of 300, the macro running through zones 0 to 29, and no pending target id.
    */
   public static void cinitclone() {
      running = false;
      collectItems = false;
      waitingForAttack = false;
      ignoreMonsters = false;
      autoKill = false;
      autoAttack = false;
      skillEnabled = new boolean[3];
      reviving = false;
      needRevive = false;
      reviveMode = false;
      autoNextMap = false;
      useBuff = false;
      limitRange = false;
      useMacro = false;
      rangeLimit = 300;
      limitedRange = false;
      summonPending = false;
      pickRange = 300;
      macroOrder = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23;24;25;26;27;28;29";
      nextMapActions = new Hashtable();
      mapActions = new Hashtable();
      macroIndex = 0;
      savedPosition = new int[3];
      pendingTargets = new Vector();
      nvhnActivated = false;
      specialActive = false;
      summonEnabled = true;
      lastAttackTime = 0L;
      outOfRange = false;
      autoEnabled = true;
      reviveStarted = false;
      pendingReset = false;
      timeoutMs = 0L;
      nextCheckTime = 0L;
      lastReviveTime = 0L;
      mapStartTime = 0L;
      characterName = null;
      pendingTargetId = -1;
      skillEnabled[0] = true;
      skillEnabled[1] = false;
      skillEnabled[2] = false;
   }

   /**
    * Releases every collection and array by setting it to null. cinitclone must run again before
    * any toggle, resetState or the run loop touches them.
    */
   public static void clears() {
      running = false;
      collectItems = false;
      waitingForAttack = false;
      ignoreMonsters = false;
      autoKill = false;
      autoAttack = false;
      skillEnabled = null;
      reviving = false;
      needRevive = false;
      reviveMode = false;
      autoNextMap = false;
      useBuff = false;
      limitRange = false;
      useMacro = false;
      rangeLimit = 0;
      limitedRange = false;
      summonPending = false;
      pickRange = 0;
      macroOrder = null;
      nextMapActions = null;
      mapActions = null;
      macroIndex = 0;
      savedPosition = null;
      pendingTargets = null;
      nvhnActivated = false;
      specialActive = false;
      summonEnabled = false;
      lastAttackTime = 0L;
      outOfRange = false;
      autoEnabled = false;
      reviveStarted = false;
      pendingReset = false;
      timeoutMs = 0L;
      nextCheckTime = 0L;
      lastReviveTime = 0L;
      mapStartTime = 0L;
      characterName = null;
      pendingTargetId = 0;
   }

   static {
      // Registers the class with Static under 40 before the defaults are set.
      Static.regClass(40);
      cinitclone();
   }
}
