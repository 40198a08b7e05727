/*
 * Runs a background loop that drives the player character: it reconnects after a drop, revives and
 * returns to stored spots, summons by level, strikes or collects nearby targets, and auto-fights
 * map objects. Static flags set by the setX toggles and by other classes are read on every pass of
 * run(). run() polls Clock, Hero.current(), GameWorld and MapInfo, and acts through PacketSender,
 * GameCommands and MoveAssist. Each pass handles connection state first, then a one-shot reset
 * after a fight request, then revive and next-map handling, and only then targeting and combat.
 * Several steps block the worker thread with sleeps of up to 30 seconds while other code updates
 * the state they wait on.
 */
package app.bot;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class AutoBot implements Runnable {
	/**
	 * Set true by run() once the key check passes. Read by start() to avoid a second worker, and
	 * the loop exits when it turns false.
	 */
	public static boolean running;
	public static boolean farPickup;
	/**
	 * Raised just before each attack request. The wait loops in run() keep waiting while it stays
	 * true, and the catch block lowers it after any exception.
	 */
	public static boolean attacking;
	/**
	 * When true, isTargetable and the attack waits give up on any target that is not flagged, not
	 * id 493 and not in group 238.
	 */
	public static boolean ignoreMobs;
	public static boolean autoSlaughter;
	public static boolean autoAttack;
	/**
	 * Index 0, 1 and 2 allow map objects whose side is 1, 2 or 3. Side 0 is accepted regardless.
	 */
	public static boolean[] enabledTiers;
	/**
	 * True after a revive attempt left the hero without both status 17 and status 16, or while the
	 * hero is dead outside respawn mode. Targeting is skipped while it is set.
	 */
	public static boolean respawnFailed;
	/**
	 * Consumed by the next-map step. The wait loops after an NPC action spin until it turns true,
	 * and set it themselves after 5 seconds so the step is retried on a later pass.
	 */
	public static boolean respawnPending;
	/**
	 * While true, each pass runs the revive and next-map logic instead of targeting.
	 */
	public static boolean respawnMode;
	public static boolean autoRespawn;
	public static boolean useAlternateAttack;
	public static boolean limitRange;
	public static boolean useCommandList;
	/**
	 * Box half-width in pixels around savedPosition that auto-slaughter may approach when
	 * limitRange is on.
	 */
	public static int rangeLimit;
	public static boolean restrictRange;
	public static boolean waitingSummon;
	/**
	 * Box half-width in pixels around the hero for far-pickup targets when restrictRange is on.
	 */
	public static int maxRange;
	/**
	 * Semicolon-separated zone indices, cycled one per idle pass when useCommandList is on.
	 * Entries outside 0..29 or not numeric are skipped.
	 */
	public static String presetSequence;
	/**
	 * Keyed by a Short map id, with SkillSpot values. Gives the spot to walk to and cancel at
	 * after revive when respawnMap has no entry for the map.
	 */
	public static Hashtable skillMap;
	/**
	 * Keyed by a Short map id, with SkillSpot values. Takes priority over skillMap, and also
	 * switches zone when the hero is in a different group.
	 */
	public static Hashtable respawnMap;
	/**
	 * Position in the split presetSequence. It wraps to 0 once it reaches the entry count.
	 */
	private static int sequenceIndex;
	/**
	 * Holds x, y and map id, recorded when auto-slaughter is switched on. Used as the centre of
	 * the rangeLimit box.
	 */
	private static int[] savedPosition;
	/**
	 * Map objects queued for a single strike pass. Targets within 48 pixels of any entry are
	 * attacked, then the vector is emptied.
	 */
	public static Vector targetList;
	private static boolean nextMapActive;
	public static boolean autoNextMap;
	public static boolean summonEnabled;
	/**
	 * Clock time of the last combat attack. Compared against combatConfig.cooldown to pace
	 * attacks.
	 */
	private static long lastAttackTime;
	/**
	 * Rebuilt on every combat pass from GameWorld.mapObjects that pass the state and side checks.
	 */
	private ObjectList candidateList;
	/**
	 * When true, the engage step is skipped. It is set after an auto-slaughter target proved
	 * unreachable by the downward search, and cleared by the next attack, resetCombatState or a
	 * new pick.
	 */
	private static boolean blockedFlag;
	public static boolean enabled;
	/**
	 * Ensures sendTalk is sent only once per fight state. Cleared together with pendingReset after
	 * the reset step runs.
	 */
	private static boolean serverRequestSent;
	private static boolean pendingReset;
	/**
	 * Wait length in milliseconds before the reconnect branch acts. 0 means no server-supplied
	 * value, and resetTimeout then uses a 10 second default.
	 */
	private static long timeoutMs;
	/**
	 * Reference time for the offline wait. run() computes remaining as timeoutMs minus the time
	 * elapsed since this mark.
	 */
	private static long deadline;
	/**
	 * Last time a reconnect sequence was sent. Used to space out resends and to trigger a
	 * reconnect after 20 seconds in the wait state.
	 */
	private static long lastActionTime;
	/**
	 * Progress timestamp. With auto respawn on, more than 300000 ms (5 minutes) without a refresh
	 * makes run() call GameWorld.handleDisconnect.
	 */
	public static long lastTimeMark;
	/**
	 * Hero name captured on the first pass in GameWorld. Sent with sendTalk when a fight state
	 * appears, and required by both reconnect branches.
	 */
	public static String savedTarget;
	/**
	 * Id of a map object to adopt as combatTarget on the next candidate scan. -1 means none, and
	 * it is reset to -1 after each non-empty scan.
	 */
	public static byte targetIndex;

	static { Static.regClass(40); cinitclone(); }

	/**
	 * Refuses construction until GameCommands.instance exists, since run() relies on GameCommands
	 * throughout.
	 */
	public AutoBot() {
		if (GameCommands.instance == null) { throw new RuntimeException(); }
	}

	/**
	 * Returns early while a worker is already running. running is only set inside run(), so the
	 * flag takes effect once the new thread has started.
	 */
	public final void start() {
		if (AutoBot.running) return;
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Turning auto attack on is refused while BotController runs. Otherwise it switches off
	 * auto-slaughter, so only one combat mode is active, and clears old targets through
	 * resetCombatState.
	 */
	public static void setAutoAttack(boolean flag) {
		AutoBot.autoAttack = flag;
		if (!AutoBot.autoAttack) {
			Notifier.show("Đã tắt tự đánh");
			PacketSender.getInstance().sendChat(GameCommands.getPrefix() + TextTable.text(18) + TextTable.text(13));
			return;
		}
		if (BotController.running) {
			AutoBot.autoAttack = false;
			main.game.showMessage("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
			return;
		}
		// Auto attack and auto-slaughter are mutually exclusive. The other setter clears this flag
		// the same way.
		if (AutoBot.autoSlaughter) { AutoBot.autoSlaughter = false; }
		resetCombatState();
		Notifier.show("Đã bật tự đánh");
		PacketSender.getInstance().sendChat(GameCommands.getPrefix() + TextTable.text(18) + TextTable.text(12));
	}

	/**
	 * Like setAutoAttack, but it also stops MoveAssist and stores the current x, y and map as the
	 * home point used by the limitRange check in run().
	 */
	public static void setAutoSlaughter(boolean flag) {
		AutoBot.autoSlaughter = flag;
		if (!AutoBot.autoSlaughter) {
			Notifier.show("Tắt Auto Pro");
			PacketSender.getInstance().sendChat(GameCommands.getPrefix() + "auto tàn sát" + TextTable.text(13));
			return;
		}
		if (BotController.running) {
			AutoBot.autoSlaughter = false;
			main.game.showMessage("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
			return;
		}
		if (AutoBot.autoAttack) { AutoBot.autoAttack = false; }
		if (MoveAssist.active) { MoveAssist.active = false; }
		// Must be recorded before run() picks targets. Otherwise the rangeLimit box is centred on
		// the previous value (all zeros at startup).
		savedPosition[0] = Hero.current().x;
		savedPosition[1] = Hero.current().y;
		savedPosition[2] = MapInfo.currentMap;
		// The same startMove/stopMove pair that the pending reset step in run() issues.
		MoveAssist.startMove();
		MoveAssist.stopMove();
		resetCombatState();
		Notifier.show("Bật Auto Pro");
		PacketSender.getInstance().sendChat(GameCommands.getPrefix() + "auto tàn sát" + TextTable.text(12));
	}

	/**
	 * Off clears every respawn flag and both spot tables, so new spots must be registered before
	 * it is re-enabled. On stamps lastTimeMark so the five-minute stall check counts from now.
	 */
	public static void setAutoRespawn(boolean flag) {
		AutoBot.autoRespawn = flag;
		if (!AutoBot.autoRespawn) {
			AutoBot.respawnPending = AutoBot.respawnFailed = AutoBot.respawnMode = AutoBot.nextMapActive = AutoBot.autoNextMap = false;
			skillMap.clear();
			respawnMap.clear();
			Notifier.show("Auto hồi sinh đã tắt");
			PacketSender.getInstance().sendChat(GameCommands.getPrefix() + "auto next map" + TextTable.text(13));
			return;
		}
		lastTimeMark = Clock.now();
		// While BotController runs, next-map handling goes through it: nextMapActive routes run()
		// to the template-25 NPC path, and a new BotController(false) is started.
		if (BotController.running) {
			AutoBot.nextMapActive = true;
			new BotController(false).start();
			PacketSender.getInstance().sendChat(GameCommands.getPrefix() + "auto next map qua nvhn" + TextTable.text(12));
			Notifier.show("Auto hồi sinh qua NVHN kích hoạt");
			return;
		}
		Notifier.show("Auto hồi sinh đã kích hoạt");
		PacketSender.getInstance().sendChat(GameCommands.getPrefix() + "auto next map" + TextTable.text(12));
	}

	/**
	 * ignoreMobs is cleared on both on and off, before the BotController conflict check.
	 */
	public static void setFarPickup(boolean flag) {
		AutoBot.farPickup = flag;
		AutoBot.ignoreMobs = false;
		if (!AutoBot.farPickup) {
			Notifier.show("Không nhặt xa");
			PacketSender.getInstance().sendChat(GameCommands.getPrefix() + TextTable.text(11) + TextTable.text(13));
			return;
		}
		if (BotController.running) {
			AutoBot.farPickup = false;
			main.game.showMessage("Auto nhiệm vụ hàng ngày đang chạy. Chức năng này bị vô hiệu hóa để tránh xung đột!");
			return;
		}
		// Far pickup turns on pickupAll and clears the three group flags, so the group step at the
		// end of isTargetable adds nothing while they stay off.
		Hero.pickupAll = true;
		Hero.includeGroup27 = false;
		Hero.includeGroup16 = false;
		Hero.includeGroup19 = false;
		Notifier.show("Kích hoạt nhặt xa");
		PacketSender.getInstance().sendChat(GameCommands.getPrefix() + TextTable.text(11) + TextTable.text(12));
	}

	/**
	 * Maps the hero level to a tier rounded down to a multiple of 10, with 1 below level 10 and 50
	 * at 50 or above. For example, level 25 gives tier 20 and level 73 gives tier 50. It then
	 * clears the combat queues.
	 */
	public static void resetCombatState() {
		if (Hero.current().level < 10) {
			Hero.tier = 1;
		} else if (Hero.current().level >= 10 && Hero.current().level < 20) {
			Hero.tier = 10;
		} else if (Hero.current().level >= 20 && Hero.current().level < 30) {
			Hero.tier = 20;
		} else if (Hero.current().level >= 30 && Hero.current().level < 40) {
			Hero.tier = 30;
		} else if (Hero.current().level >= 40 && Hero.current().level < 50) {
			Hero.tier = 40;
		} else {
			Hero.tier = 50;
		}
		// Clearing blockedFlag lets the engage step run again on the next pass.
		AutoBot.ignoreMobs = AutoBot.blockedFlag = false;
		Hero.needsReset = true;
		Hero.current().combatConfig.phase = 0;
		targetList.removeAllElements();
		// Drops attack entries that sendAttackTargets and the alternate attack path recorded by
		// object id.
		PacketHandler.pendingByIndex.clear();
	}

	/**
	 * The loop only starts when Clock.expectedKey equals GameCommands.getKey(). Otherwise a
	 * RuntimeException is thrown and running stays false.
	 */
	public final void run() {
		if (Clock.expectedKey.equals(GameCommands.getKey())) {
			AutoBot.running = true;
			// Every pass, including those ended by continue, goes through the finally sleep of 50
			// ms, so no branch spins without pausing.
			while (AutoBot.running) {
				try {
					// Offline branch. It acts only in the wait state with a saved name and spawn
					// coordinates.
					if (!ServerLink.getInstance().isConnected()) {
						if (AutoBot.enabled && main.game.state instanceof StateWait && AutoBot.savedTarget != null && GameCommands.spawnX != null && GameCommands.spawnY != null) {
							// Example: timeoutMs 20000 with deadline set 5000 ms ago gives
							// remaining 15000, so the thread waits 15 seconds before retrying.
							long remaining = AutoBot.timeoutMs - (Clock.now() - AutoBot.deadline);
							// Above one second it waits out the remaining time in whole seconds.
							// For example, 15999 ms waits 15 seconds.
							if (remaining > 1000L) {
								GameCommands.getNavigator();
								GameCommands.waitSeconds(remaining / 1000L);
							} else if (Clock.now() - AutoBot.lastActionTime < 1000L) {
								AutoBot.deadline = Clock.now() + 30000L;
							} else {
								// Resets the sent flag and the server timeout so the next fight
								// state triggers a fresh sendTalk and the default 10 second wait
								// applies.
								AutoBot.serverRequestSent = false;
								AutoBot.timeoutMs = 0L;
								AutoBot.lastActionTime = Clock.now();
								main.game.resetState();
								main.game.refresh();
								PacketSender.getInstance().sendMove(GameCommands.spawnX, GameCommands.spawnY, GameCommands.spawnData[0]);
							}
						}
					} else {
						if (AutoBot.enabled && AutoBot.savedTarget != null) {
							// On entering a fight state, asks once with the saved name, shows the
							// wait status and flags pendingReset so the next pass in GameWorld
							// re-initialises combat.
							if (main.game.state instanceof StateFight && !AutoBot.serverRequestSent) {
								PacketSender.getInstance().sendTalk(AutoBot.savedTarget);
								main.game.showStatus(Codes.waitMessage);
								main.game.waitingForServer = true;
								AutoBot.serverRequestSent = true;
								AutoBot.pendingReset = true;
								AutoBot.lastTimeMark = Clock.now();
							}
							// Stuck in the wait state for 20 seconds since the last action: drops
							// pending data, reconnects and allows 11 seconds before the offline
							// branch may act.
							if (main.game.state instanceof StateWait && Clock.now() - AutoBot.lastActionTime >= 20000L) {
								main.game.pendingData = null;
								ServerLink.getInstance().reconnect();
								ServerLink.reconnecting = true;
								AutoBot.deadline = Clock.now() + 11000L;
								Clock.sleep(1000L);
								continue;
							}
						}
						// Everything below needs the in-world state. In any other state the pass
						// ends here.
						if (!(main.game.state instanceof GameWorld)) { continue; }
						if (AutoBot.savedTarget == null) {
							// The name is only captured once it is known. lastTimeMark is stamped
							// even when the name is still null.
							if (Hero.current().name != null) { AutoBot.savedTarget = Hero.current().name; }
							AutoBot.lastTimeMark = Clock.now();
						}
						// Falls back to the spawn coordinates held by StateWait when none were set
						// through GameCommands.
						if (GameCommands.spawnX == null) { GameCommands.spawnX = StateWait.spawnX; }
						if (GameCommands.spawnY == null) { GameCommands.spawnY = StateWait.spawnY; }
						// Stuck for more than five minutes with auto respawn on
						if (AutoBot.enabled && AutoBot.autoRespawn && Clock.now() - AutoBot.lastTimeMark > 300000L) {
							GameWorld.handleDisconnect();
							Clock.sleep(3000L);
						} else {
							// One-shot re-initialisation after a fight request: pickup settings,
							// combat state and movement are reset. On a special map, a revive and
							// next-map step is also queued.
							if (AutoBot.pendingReset) {
								if (!Hero.pickupAll) {
									Hero.pickupAll = true;
									Hero.includeGroup27 = false;
									Hero.includeGroup16 = false;
									Hero.includeGroup19 = false;
								}
								resetCombatState();
								MoveAssist.startMove();
								MoveAssist.stopMove();
								if (isSpecialMap()) {
									if (AutoBot.autoRespawn) { AutoBot.respawnMode = true; }
									AutoBot.respawnFailed = false;
									AutoBot.respawnPending = true;
								}
								// Any pending target id from before the fight no longer applies.
								AutoBot.targetIndex = -1;
								AutoBot.serverRequestSent = AutoBot.pendingReset = false;
							}
							// With MoveAssist.clearQueue set, the world target list is emptied
							// each pass, so the strike pass has nothing to collect from it.
							if (MoveAssist.clearQueue && GameWorld.targets != null) { GameWorld.targets.removeAllElements(); }
							// Go to the saved spot and wait there until health is nearly full
							if (MoveAssist.useRange && MoveAssist.target != null && MoveAssist.target.mapId == MapInfo.currentMap && Hero.current().hp <= MoveAssist.rangeValue) {
								int prevX = Hero.current().x;
								int prevY = Hero.current().y;
								GameCommands.moveTo(MoveAssist.target.x, MoveAssist.target.y);
								long startTime = Clock.now();
								// Waits until hp reaches maxHp minus maxHp/20, capped at 30
								// seconds. For example, maxHp 1000 waits for hp of at least 950.
								// The hero then walks back to where it stood.
								while (Hero.current().hp < Hero.current().maxHp - Hero.current().maxHp / 20 && Clock.now() - startTime < 30000L) {
									Clock.sleep(50L);
								}
								GameCommands.moveTo(prevX, prevY);
							}
							if (AutoBot.respawnMode) {
								// A revive is sent when the hero is dead or the last attempt
								// failed. The thread then waits up to 5 seconds for the hero to
								// stop counting as dead.
								if (AutoBot.respawnFailed || isPlayerDead()) {
									PacketSender.getInstance().sendRevive();
									ActionSender.begin();
									AutoBot.respawnFailed = false;
									long startTime = Clock.now();
									while (isPlayerDead()) {
										if (Clock.now() - startTime < 5000L) { Clock.sleep(50L); continue; }
										// After 5 seconds still dead, the attempt counts as failed
										// unless both status 16 and status 17 are present. Failure
										// cancels the action and is retried on the next pass.
										if (!Hero.current().hasStatus(17) || !Hero.current().hasStatus(16)) {
											AutoBot.respawnFailed = true;
											ActionSender.cancel();
											Notifier.show("Không thể hồi sinh. Đang cố gắng thử lại!");
										}
										break;
									}
									if (!AutoBot.respawnFailed) { useLevelSkill(Hero.current().level); }
								}
								// Next-map handling runs once per respawnPending and only after a
								// successful or unnecessary revive.
								if (!AutoBot.respawnFailed && AutoBot.respawnPending) {
									AutoBot.respawnPending = false;
									if (AutoBot.nextMapActive) {
										if (isSpecialMap()) {
											useLevelSkill(Hero.current().level);
											// Reuses the current pickupTarget when it already has
											// template 25. Otherwise it walks to the first ground
											// item with that template and selects it.
											if (Hero.current().pickupTarget == null || Hero.current().pickupTarget.info.templateId != 25) {
												for (int i = 0; i < GameWorld.groundItems.size(); i++) {
													GroundItem item = (GroundItem) GameWorld.groundItems.elementAt(i);
													if (item != null && item.info != null && item.info.templateId == 25) {
														GameCommands.moveTo(item.x, item.y);
														Hero.current().pickupTarget = item;
														break;
													}
												}
											}
											if (Hero.current().pickupTarget != null && Hero.current().pickupTarget.info.templateId == 25) {
												PacketSender.getInstance().sendNpcAction(25, 0, 3);
												ActionSender.begin();
												long startTime = Clock.now();
												// Waits for respawnPending to be raised again, for
												// up to 5 seconds. On timeout it raises the flag
												// itself so the step repeats on a later pass.
												while (!AutoBot.respawnPending) {
													if (Clock.now() - startTime < 5000L) { Clock.sleep(50L); continue; }
													AutoBot.respawnPending = true;
													ActionSender.cancel();
													Notifier.show("Có lỗi xảy ra. Đang cố gắng thử lại!");
													break;
												}
											} else {
												GameCommands.getNavigator();
												GameCommands.showNotice("Auto next map qua nvhn cần phải lưu toạn độ ở trường!");
											}
										} else {
											// Off a special map, respawn mode ends here. If the
											// map has a respawnMap entry, the hero moves to it,
											// switching zone first when the current group differs.
											AutoBot.respawnMode = false;
											if (AutoBot.respawnMap.containsKey(new Short(MapInfo.currentMap))) {
												SkillSpot spot = (SkillSpot) AutoBot.respawnMap.get(new Short(MapInfo.currentMap));
												if (MapInfo.currentGroup != spot.zone) {
													MoveAssist.move(spot.zone, spot.x, spot.y);
												} else {
													GameCommands.moveTo(spot.x, spot.y);
												}
											}
										}
									} else {
										// The map has no entry in either table, so there is
										// nowhere to go and respawn mode ends.
										if (!AutoBot.skillMap.containsKey(new Short(MapInfo.currentMap)) && !AutoBot.respawnMap.containsKey(new Short(MapInfo.currentMap))) {
											AutoBot.respawnMode = false;
										} else if (AutoBot.autoNextMap && isSpecialMap()) {
											useLevelSkill(Hero.current().level);
											if (Hero.current().pickupTarget == null || Hero.current().pickupTarget.info.templateId != 5) {
												for (int i = 0; i < GameWorld.groundItems.size(); i++) {
													GroundItem item = (GroundItem) GameWorld.groundItems.elementAt(i);
													if (item != null && item.info != null && item.info.templateId == 5) {
														GameCommands.moveTo(item.x, item.y);
														Hero.current().pickupTarget = item;
														break;
													}
												}
											}
											if (Hero.current().pickupTarget != null && Hero.current().pickupTarget.info.templateId == 5) {
												PacketSender.getInstance().sendNpcAction(5, 2, 0);
												ActionSender.begin();
												long startTime = Clock.now();
												while (!AutoBot.respawnPending) {
													if (Clock.now() - startTime < 5000L) { Clock.sleep(50L); continue; }
													AutoBot.respawnPending = true;
													ActionSender.cancel();
													Notifier.show("Có lỗi xảy ra. Đang cố gắng thử lại!");
													break;
												}
											}
										} else if (AutoBot.respawnMap.containsKey(new Short(MapInfo.currentMap))) {
											AutoBot.respawnMode = false;
											SkillSpot spot = (SkillSpot) AutoBot.respawnMap.get(new Short(MapInfo.currentMap));
											if (MapInfo.currentGroup != spot.zone) {
												MoveAssist.move(spot.zone, spot.x, spot.y);
											} else {
												GameCommands.moveTo(spot.x, spot.y);
											}
										} else {
											// Only skillMap has this map here, so the lookup is
											// non-null. Maps 10 and 17 first approach from 48
											// pixels above the spot, then step onto it.
											SkillSpot spot = (SkillSpot) AutoBot.skillMap.get(new Short(MapInfo.currentMap));
											if (MapInfo.currentMap == 10 || MapInfo.currentMap == 17) {
												GameCommands.moveTo(spot.x, spot.y - 48);
											}
											GameCommands.moveTo(spot.x, spot.y);
											PacketSender.getInstance().sendCancel();
											ActionSender.begin();
										}
									}
								}
							} else {
								// Outside respawn mode this flag only mirrors death, which keeps
								// the targeting block idle while the hero is dead.
								AutoBot.respawnFailed = isPlayerDead();
							}
							// Labelled so that a successful engage can skip the target selection
							// below with break targeting.
							targeting: {
								// No targeting while reviving, after a failed revive or on a
								// special map.
								if (!AutoBot.respawnMode && !AutoBot.respawnFailed && !isSpecialMap()) {
									// Strike pass. With far pickup it takes every eligible world
									// target, otherwise only targets within 48 pixels of an entry
									// in targetList.
									if (AutoBot.farPickup || (AutoBot.autoSlaughter || AutoBot.autoAttack) && AutoBot.targetList.size() > 0) {
										if (!Hero.pickupAll) {
											Hero.pickupAll = true;
											Hero.includeGroup27 = false;
											Hero.includeGroup16 = false;
											Hero.includeGroup19 = false;
										}
										int prevX = Hero.current().x;
										int prevY = Hero.current().y;
										boolean moved = false;
										ObjectList list = new ObjectList();
										if (GameWorld.targets != null) {
											for (int i = 0; i < GameWorld.targets.size(); i++) {
												Target target = (Target) GameWorld.targets.elementAt(i);
												// Targets marked blocked by an earlier give-up are
												// skipped until a resend clears the mark.
												if (target != null && isTargetable(target) && !target.blocked) {
													if (AutoBot.farPickup) {
														if (AutoBot.restrictRange) {
															int dx = Math.abs(Hero.current().x - target.x);
															int dy = Math.abs(Hero.current().y - target.y);
															// Both axes must be within maxRange (default 300),
															// so the area is a square, not a circle.
															if (dx <= AutoBot.maxRange && dy <= AutoBot.maxRange) {
																list.addElement(target);
															}
														} else {
															list.addElement(target);
														}
													} else if (AutoBot.targetList.size() > 0) {
														for (int j = 0; j < AutoBot.targetList.size(); j++) {
															MapObject obj = (MapObject) AutoBot.targetList.elementAt(j);
															int dx = Math.abs(obj.x - target.x);
															int dy = Math.abs(obj.y - target.y);
															if (dx <= 48 && dy <= 48) {
																list.addElement(target);
																break;
															}
														}
													}
												}
											}
										}
										if (list.size() > 0) {
											for (int i = 0; i < list.size(); i++) {
												Target target = (Target) list.elementAt(i);
												int dx = Math.abs(Hero.current().x - target.x);
												int dy = Math.abs(Hero.current().y - target.y);
												// Walks over only when the target is more than 48
												// pixels away on either axis and MapInfo.isBlocked
												// reports true at the target's cell. Otherwise the
												// attack is sent from where the hero stands.
												if ((dx > 48 || dy > 48) && MapInfo.isBlocked(target.x, target.y, 2)) {
													GameCommands.moveTo(target.x, target.y);
													moved = true;
												}
												AutoBot.attacking = true;
												PacketSender.getInstance().sendAttack(target.id);
												int counter = 0;
												// Waits in 100 ms steps while attacking stays true.
												// Resends happen at counter 0, 5, ..., 30 (seven
												// resends), and after about 3.1 seconds the target
												// is marked blocked and left.
												while (AutoBot.attacking) {
													// With ignoreMobs on, only flagged targets, id 493
													// and group 238 are kept trying. Any other target is
													// marked blocked at once.
													if (!AutoBot.ignoreMobs || target.info.flag || target.info.id == 493 || target.info.group == 238) {
														if (!isPlayerDead() && counter <= 30) {
															// Resend the request every fifth try
															if (counter % 5 == 0) {
																target.blocked = false;
																PacketSender.getInstance().sendAttack(target.id);
															}
															counter++;
															Clock.sleep(100L);
															continue;
														}
													}
													target.blocked = true;
													break;
												}
												// Pauses 500 ms between targets, but not after the
												// last one.
												if (list.size() - 1 > i) {
													Clock.sleep(500L);
												}
											}
										}
										// targetList is single-use. Each batch of objects leads to
										// one strike pass.
										if (AutoBot.targetList.size() > 0) { AutoBot.targetList.removeAllElements(); }
										// Returns to the starting spot 250 ms after the last
										// attack if any walk happened.
										if (moved) {
											Clock.sleep(250L);
											GameCommands.moveTo(prevX, prevY);
										}
									}
									// Combat pass, which also runs for MoveAssist.active without
									// an attack mode, so candidates are still scanned.
									if (!isSpecialMap() && (AutoBot.autoAttack || AutoBot.autoSlaughter || MoveAssist.active)) {
										AutoBot.this.candidateList = new ObjectList();
										if (GameWorld.mapObjects.size() > 0) {
											for (int i = 0; i < GameWorld.mapObjects.size(); i++) {
												MapObject mapObj = (MapObject) GameWorld.mapObjects.elementAt(i);
												// A candidate needs a state other than 0 and 1, and
												// side 0 or a side whose enabledTiers slot is on.
												// With the defaults, only sides 0 and 1 qualify.
												if (mapObj != null && mapObj.state != 0 && mapObj.state != 1 && (mapObj.side == 0 || (AutoBot.enabledTiers[0] && mapObj.side == 1) || (AutoBot.enabledTiers[1] && mapObj.side == 2) || (AutoBot.enabledTiers[2] && mapObj.side == 3))) {
													AutoBot.this.candidateList.addElement(mapObj);
													if (AutoBot.targetIndex != -1 && AutoBot.targetIndex == mapObj.id) {
														Hero.current().combatTarget = mapObj;
														AutoBot.targetIndex = -1;
													}
												}
											}
											// targetIndex is consumed whether or not a match was
											// found, but only when mapObjects is non-empty.
											if (AutoBot.targetIndex != -1) { AutoBot.targetIndex = -1; }
										}
										engage: {
											if (!AutoBot.blockedFlag && (AutoBot.autoAttack || AutoBot.autoSlaughter)) {
												// Breaks out of engage to target selection only when
												// combatTarget fails the validity checks and
												// attackTarget is null or not reachable.
												if (Hero.current().combatTarget == null || Hero.current().combatTarget.state == 1 || Hero.current().combatTarget.state == 0 || Hero.current().combatTarget.durability == 0 || (Hero.current().combatTarget.side != 0 && (!AutoBot.enabledTiers[0] || Hero.current().combatTarget.side != 1) && (!AutoBot.enabledTiers[1] || Hero.current().combatTarget.side != 2) && (!AutoBot.enabledTiers[2] || Hero.current().combatTarget.side != 3))) {
													if (Hero.current().attackTarget == null || !Hero.current().isReachable(Hero.current().attackTarget)) {
														break engage;
													}
												}
												Hero.current().moveTarget = null;
												int dx;
												int dy;
												// Distance is measured to a valid combatTarget
												// first. Otherwise it is measured to attackTarget,
												// which the check above guarantees is non-null and
												// reachable.
												if (Hero.current().combatTarget != null && Hero.current().combatTarget.state != 1 && Hero.current().combatTarget.state != 0 && Hero.current().combatTarget.durability != 0 && (Hero.current().combatTarget.side == 0 || (AutoBot.enabledTiers[0] && Hero.current().combatTarget.side == 1) || (AutoBot.enabledTiers[1] && Hero.current().combatTarget.side == 2) || (AutoBot.enabledTiers[2] && Hero.current().combatTarget.side == 3))) {
													dx = Math.abs(Hero.current().x - Hero.current().combatTarget.x);
													dy = Math.abs(Hero.current().y - Hero.current().combatTarget.y);
												} else {
													dx = Math.abs(Hero.current().x - Hero.current().attackTarget.x);
													dy = Math.abs(Hero.current().y - Hero.current().attackTarget.y);
												}
												if (dx <= Hero.current().combatConfig.rangeX && dy <= Hero.current().combatConfig.rangeY) {
													// Fires 50 ms before the configured cooldown ends.
													// For example, a cooldown of 600 allows a new attack
													// 550 ms after the last one.
													if (Clock.now() - AutoBot.lastAttackTime >= Hero.current().combatConfig.cooldown - 50L) {
														if (AutoBot.useAlternateAttack) {
															if (Hero.current().combatTarget != null && Hero.current().combatTarget.state != 1 && Hero.current().combatTarget.state != 0 && Hero.current().combatTarget.durability != 0 && (Hero.current().combatTarget.side == 0 || (AutoBot.enabledTiers[0] && Hero.current().combatTarget.side == 1) || (AutoBot.enabledTiers[1] && Hero.current().combatTarget.side == 2) || (AutoBot.enabledTiers[2] && Hero.current().combatTarget.side == 3))) {
																// The alternate path records the main target by id
																// before delegating to the controller's attack.
																// sendAttackTargets records targets itself.
																PacketHandler.pendingByIndex.put(new Byte(Hero.current().combatTarget.id), Hero.current().combatTarget);
															}
															GameWorld.getController().attack(true);
														} else {
															sendAttackTargets();
														}
														AutoBot.blockedFlag = false;
														AutoBot.lastAttackTime = Clock.now();
													}
												} else if (AutoBot.autoSlaughter) {
													if (Hero.current().combatTarget != null && Hero.current().combatTarget.state != 1 && Hero.current().combatTarget.state != 0 && Hero.current().combatTarget.durability != 0 && (Hero.current().combatTarget.side == 0 || (AutoBot.enabledTiers[0] && Hero.current().combatTarget.side == 1) || (AutoBot.enabledTiers[1] && Hero.current().combatTarget.side == 2) || (AutoBot.enabledTiers[2] && Hero.current().combatTarget.side == 3))) {
														// When the target's cell is not reported by
														// isBlocked, the hero looks for one below it.
														if (MapInfo.isBlocked(Hero.current().combatTarget.x, Hero.current().combatTarget.y, 2)) {
															GameCommands.moveTo(Hero.current().combatTarget.x, Hero.current().combatTarget.y);
														} else {
															// Search downwards in tile steps for a spot to stand on
															int searchY = Hero.current().combatTarget.baseY + 24;
															// Steps down 24 pixels per tile from baseY + 24 and
															// stops at the second-to-last tile row. For example,
															// baseY 100 checks 124, 148, and so on.
															while (!MapInfo.isBlocked(Hero.current().combatTarget.x, searchY, 2)) {
																if (searchY >= GameWorld.mapHeight * 24 - 24) { break; }
																searchY += 24;
															}
															int drop = searchY - Hero.current().combatTarget.y;
															// Example: target y 100 with the first hit at 172
															// gives a drop of 72. With rangeY 80 the hero moves
															// to y 172. With rangeY 60, combat is blocked and
															// the navigator is adjusted by 72.
															if (drop <= Hero.current().combatConfig.rangeY) {
																GameCommands.moveTo(Hero.current().combatTarget.x, searchY);
															} else {
																AutoBot.blockedFlag = true;
																Hero.current().combatTarget = null;
																GameCommands.getNavigator().adjust(drop);
															}
														}
													} else {
														GameCommands.moveTo(Hero.current().attackTarget.x, Hero.current().attackTarget.y);
													}
												} else if (!AutoBot.autoAttack) {
													AutoBot.blockedFlag = true;
												}
												// An engage attempt, hit or miss, ends the pass's
												// targeting so no new target is chosen while one is
												// held.
												break targeting;
											}
										}
										// A moveTarget set elsewhere is attacked directly. Both
										// other targets are cleared so the engage step does not
										// resume them.
										if ((AutoBot.autoAttack || AutoBot.autoSlaughter) && Hero.current().moveTarget != null && isTargetable(Hero.current().moveTarget) && !Hero.current().moveTarget.blocked) {
											boolean moved = false;
											Hero.current().combatTarget = null;
											Hero.current().attackTarget = null;
											int prevX = Hero.current().x;
											int prevY = Hero.current().y;
											int dx = Math.abs(Hero.current().x - Hero.current().moveTarget.x);
											int dy = Math.abs(Hero.current().y - Hero.current().moveTarget.y);
											if (AutoBot.autoSlaughter && (dx > 48 || dy > 48) && MapInfo.isBlocked(Hero.current().moveTarget.x, Hero.current().moveTarget.y, 2)) {
												GameCommands.moveTo(Hero.current().moveTarget.x, Hero.current().moveTarget.y);
												moved = true;
											}
											AutoBot.attacking = true;
											PacketSender.getInstance().sendAttack(Hero.current().moveTarget.id);
											int counter = 0;
											while (AutoBot.attacking) {
												// Gives up after 50 waits of 50 ms (about 2.5
												// seconds), or at once for a non-priority target
												// when ignoreMobs is on. moveTarget is then cleared.
												if (AutoBot.ignoreMobs && !Hero.current().moveTarget.info.flag && Hero.current().moveTarget.info.id != 493 && Hero.current().moveTarget.info.group != 238 || counter >= 50) {
													Hero.current().moveTarget = null;
													break;
												}
												counter++;
												Clock.sleep(50L);
											}
											if (moved) {
												Clock.sleep(250L);
												GameCommands.moveTo(prevX, prevY);
											}
										} else if (AutoBot.autoSlaughter && AutoBot.this.candidateList.size() > 0) {
											boolean found = false;
											for (int i = 0; i < AutoBot.this.candidateList.size(); i++) {
												// Draws random indices rather than walking the list
												// in order. With a single candidate, index i (0) is
												// used.
												int idx = AutoBot.this.candidateList.size() > 1 ? RandomUtil.nextInt(AutoBot.this.candidateList.size() - 1) : i;
												MapObject mapObj = (MapObject) AutoBot.this.candidateList.elementAt(idx);
												if (mapObj != null && mapObj.state != 0 && mapObj.state != 1 && (mapObj.side == 0 || (AutoBot.enabledTiers[0] && mapObj.side == 1) || (AutoBot.enabledTiers[1] && mapObj.side == 2) || (AutoBot.enabledTiers[2] && mapObj.side == 3))) {
													int dx = Math.abs(Hero.current().x - mapObj.x);
													int dy = Math.abs(Hero.current().y - mapObj.y);
													if (dx <= Hero.current().combatConfig.rangeX && dy <= Hero.current().combatConfig.rangeY) {
														found = true;
													} else {
														int savedDx = Math.abs(AutoBot.savedPosition[0] - mapObj.x);
														int savedDy = Math.abs(AutoBot.savedPosition[1] - mapObj.y);
														// Out-of-range candidates are approached only when
														// limitRange is off, the hero is on another map than
														// the saved one, or the candidate lies within
														// rangeLimit of savedPosition on both axes.
														if (!AutoBot.limitRange || (AutoBot.limitRange && (AutoBot.savedPosition[2] != MapInfo.currentMap || savedDx <= AutoBot.rangeLimit && savedDy <= AutoBot.rangeLimit))) {
															if (MapInfo.isBlocked(mapObj.x, mapObj.y, 2)) {
																found = true;
																GameCommands.moveTo(mapObj.x, mapObj.y);
															} else {
																int searchY = mapObj.baseY + 24;
																while (!MapInfo.isBlocked(mapObj.x, searchY, 2)) {
																	if (searchY >= GameWorld.mapHeight * 24 - 24) { break; }
																	searchY += 24;
																}
																// Same downward search as in the engage step. A drop
																// larger than rangeY leaves this candidate and tries
																// another draw.
																int drop = searchY - mapObj.y;
																if (drop <= Hero.current().combatConfig.rangeY) {
																	found = true;
																	GameCommands.moveTo(mapObj.x, searchY);
																} else {
																	GameCommands.getNavigator().adjust(drop);
																}
															}
														}
													}
													// The first usable candidate becomes combatTarget
													// and ends the search, so the next pass engages it.
													if (found) {
														AutoBot.blockedFlag = false;
														Hero.current().moveTarget = null;
														Hero.current().combatTarget = mapObj;
														break;
													}
												}
											}
											// Nothing usable here, so the hero moves to the next
											// zone in presetSequence. Example: with the default 30
											// entries, after index 29 the index becomes 30 and
											// wraps back to 0 on the next use.
											if (AutoBot.useCommandList && !found && AutoBot.presetSequence != null && AutoBot.presetSequence.length() > 0) {
												String[] seqs = GameCommands.split(AutoBot.presetSequence, ";");
												if (seqs.length <= AutoBot.sequenceIndex) { AutoBot.sequenceIndex = 0; }
												try {
													int mapIdx = Integer.parseInt(seqs[AutoBot.sequenceIndex]);
													if (mapIdx >= 0 && mapIdx <= 29) {
														MoveAssist.move(mapIdx, Hero.current().x, Hero.current().y);
													}
												} catch (NumberFormatException e) {}
												AutoBot.sequenceIndex++;
											}
										} else if (MoveAssist.active) {
											boolean found = false;
											if (AutoBot.this.candidateList.size() > 0) {
												// The loop does not stop on a hit, so a later
												// in-range draw replaces an earlier one as
												// combatTarget.
												for (int i = 0; i < AutoBot.this.candidateList.size(); i++) {
													int idx = AutoBot.this.candidateList.size() > 1 ? RandomUtil.nextInt(AutoBot.this.candidateList.size() - 1) : i;
													MapObject mapObj = (MapObject) AutoBot.this.candidateList.elementAt(idx);
													if (mapObj != null && mapObj.state != 0 && mapObj.state != 1 && (mapObj.side == 0 || (AutoBot.enabledTiers[0] && mapObj.side == 1) || (AutoBot.enabledTiers[1] && mapObj.side == 2) || (AutoBot.enabledTiers[2] && mapObj.side == 3))) {
														int dx = Math.abs(Hero.current().x - mapObj.x);
														int dy = Math.abs(Hero.current().y - mapObj.y);
														if (dx <= Hero.current().combatConfig.rangeX && dy <= Hero.current().combatConfig.rangeY) {
															Hero.current().moveTarget = null;
															Hero.current().combatTarget = mapObj;
															AutoBot.blockedFlag = false;
															found = true;
														}
													}
												}
											}
											// No in-range candidate, so control passes to
											// FallbackHandler.
											if (!found) {
												FallbackHandler.handle();
											}
										} else if (AutoBot.autoSlaughter && AutoBot.useCommandList && AutoBot.presetSequence != null && AutoBot.presetSequence.length() > 0) {
											String[] seqs = GameCommands.split(AutoBot.presetSequence, ";");
											if (seqs.length <= AutoBot.sequenceIndex) { AutoBot.sequenceIndex = 0; }
											try {
												int mapIdx = Integer.parseInt(seqs[AutoBot.sequenceIndex]);
												if (mapIdx >= 0 && mapIdx <= 29) {
													MoveAssist.move(mapIdx, Hero.current().x, Hero.current().y);
												}
											} catch (NumberFormatException e) {}
											AutoBot.sequenceIndex++;
										}
									}
								}
							}
							// Without a combat target the pass waits an extra 250 ms on top of the
							// finally sleep.
							if (Hero.current().combatTarget == null) { Clock.sleep(250L); }
						}
					}
				} catch (Exception e) {
					// Any exception ends the current attack wait. The loop carries on with the
					// next pass.
					if (AutoBot.attacking) { AutoBot.attacking = false; }
				} finally {
					Clock.sleep(50L);
				}
			}
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * With a server timeout known, the offline wait counts the full timeoutMs from now. Otherwise
	 * deadline is set 10 seconds ahead, so with timeoutMs 0 the remaining time is 10000 minus the
	 * time elapsed.
	 */
	public static void resetTimeout() {
		if (AutoBot.timeoutMs > 0L) {
			AutoBot.deadline = Clock.now();
		} else {
			AutoBot.deadline = Clock.now() + 10000L;
		}
	}

	/**
	 * Reads one UTF string. If it starts with Clock.tokens[0], it is cut at tokens[1], then at
	 * tokens[0], and the second piece is taken as seconds.
	 */
	public static void parseTimeout(byte[] data) {
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(in);
			String str = dis.readUTF();
			if (str.startsWith(Clock.tokens[0])) {
				String[] parts = GameCommands.split(str, Clock.tokens[1]);
				String[] tokens = GameCommands.split(parts[0], Clock.tokens[0]);
				try {
					// Seconds become milliseconds. For example, 15 gives 15000. A non-numeric
					// value falls back to 20000.
					long seconds = Long.parseLong(tokens[1]);
					AutoBot.timeoutMs = seconds * 1000L;
				} catch (NumberFormatException e) {
					AutoBot.timeoutMs = 20000L;
				}
			}
		} catch (IOException e) {}
	}

	/**
	 * Returns true when a target should be picked: an enabled MonsterFilter flag or skill filter
	 * matches it, or one of the Hero include-group rules covers its category or group.
	 */
	private static boolean isTargetable(final Target target) {
		// The ignoreMobs gate comes first, so with it on no other rule can admit a non-priority
		// target.
		if (AutoBot.ignoreMobs && !target.info.flag && target.info.id != 493 && target.info.group != 238) { return false; }
		// ignoreAll makes this check true for every target that passed the gate. ignoreSpecial
		// covers ids 155 to 179 and 203 to 207.
		if (MonsterFilter.ignoreRange && target.info.id == 493 || MonsterFilter.ignoreClass27 && (target.info.category == 27 || target.info.group == 238) || MonsterFilter.ignore959 && target.info.id == 959 || MonsterFilter.ignore213 && target.info.id == 213 || MonsterFilter.ignore214 && target.info.id == 214 || MonsterFilter.ignore215 && target.info.id == 215 || MonsterFilter.ignore961 && target.info.id == 961 || MonsterFilter.ignore958 && target.info.id == 958 || MonsterFilter.ignore216 && target.info.id == 216 || MonsterFilter.ignore217 && target.info.id == 217 || MonsterFilter.ignore218 && target.info.id == 218 || MonsterFilter.ignore960 && target.info.id == 960 || MonsterFilter.ignore188 && target.info.id == 188 || MonsterFilter.ignore189 && target.info.id == 189 || MonsterFilter.ignore190 && target.info.id == 190 || MonsterFilter.ignore191 && target.info.id == 191 || MonsterFilter.ignore192 && target.info.id == 192 || MonsterFilter.ignoreSpecial && ((target.info.id >= 155 && target.info.id <= 179) || (target.info.id >= 203 && target.info.id <= 207)) || MonsterFilter.ignoreAll) { return true; }
		if (MonsterFilter.skillFilters.size() > 0) {
			for (int i = 0; i < MonsterFilter.skillFilters.size(); i++) {
				SkillFilter filter = (SkillFilter) MonsterFilter.skillFilters.elementAt(i);
				if (target.info.id == filter.skillId) { return true; }
			}
		}
		// The group flags nest. Any of the three admits category 19, flag 16 or 27 also admits
		// categories 16 and 17, and only flag 27 admits group 27.
		if (Hero.includeGroup19 || Hero.includeGroup16 || Hero.includeGroup27) {
			if ((Hero.includeGroup19 || Hero.includeGroup16 || Hero.includeGroup27) && target.info.category == 19) { return true; }
			if ((Hero.includeGroup16 || Hero.includeGroup27) && (target.info.category == 16 || target.info.category == 17)) { return true; }
			if (Hero.includeGroup27 && target.info.group == 27) { return true; }
		}
		return false;
	}

	/**
	 * Does nothing unless summons are enabled, the map is special and the hero has skill slots. It
	 * also stops if a slot already holds the level's skill or no slot is empty.
	 */
	public static void useLevelSkill(final int level) {
		if (!AutoBot.summonEnabled) { return; }
		if (!isSpecialMap()) { return; }
		if (Hero.current().skillSlots == null) { return; }
		int skillIndex;
		int skillId;
		// Level bands of 10 pick the summon index and the skill id to look for. For example, level
		// 35 gives index 3 with id 956. Level 50 and above uses index 7.
		if (level < 10) {
			skillIndex = 0;
			skillId = 953;
		} else if (level >= 10 && level < 20) {
			skillIndex = 1;
			skillId = 954;
		} else if (level >= 20 && level < 30) {
			skillIndex = 2;
			skillId = 955;
		} else if (level >= 30 && level < 40) {
			skillIndex = 3;
			skillId = 956;
		} else if (level >= 40 && level < 50) {
			skillIndex = 4;
			skillId = 957;
		} else {
			skillIndex = 7;
			skillId = 1249;
		}
		// Counts empty slots and returns as soon as a slot holds the wanted skill, so it is never
		// summoned twice.
		int emptyCount = 0;
		for (int i = 0; i < Hero.current().skillSlots.length; i++) {
			if (Hero.current().skillSlots[i] == null) { emptyCount++; }
			else if (Hero.current().skillSlots[i].info.id == skillId) { return; }
		}
		if (emptyCount == 0) { return; }
		// Reuses a selected template-4 item. Otherwise it selects the first one on the ground,
		// walking to it only when it is more than 48 pixels away on either axis.
		if (Hero.current().pickupTarget == null || Hero.current().pickupTarget.info.templateId != 4) {
			for (int i = 0; i < GameWorld.groundItems.size(); i++) {
				GroundItem item = (GroundItem) GameWorld.groundItems.elementAt(i);
				if (item != null && item.info != null && item.info.templateId == 4) {
					int dx = Math.abs(Hero.current().x - item.x);
					int dy = Math.abs(Hero.current().y - item.y);
					if (dx > 48 || dy > 48) {
						GameCommands.moveTo(item.x, item.y);
					}
					Hero.current().pickupTarget = item;
					break;
				}
			}
		}
		if (Hero.current().pickupTarget != null && Hero.current().pickupTarget.info.templateId == 4) {
			AutoBot.waitingSummon = true;
			long startTime = Clock.now();
			// The count is capped at 10. While BotController runs, one slot is left free. For
			// example, 12 empty slots sends 10, and 4 empty slots with BotController running sends
			// 3.
			if (emptyCount > 10) {
				PacketSender.getInstance().sendSummon(9, skillIndex, 10);
			} else if (BotController.running && emptyCount > 1) {
				PacketSender.getInstance().sendSummon(9, skillIndex, emptyCount - 1);
			} else {
				PacketSender.getInstance().sendSummon(9, skillIndex, emptyCount);
			}
			// Blocks until waitingSummon is cleared elsewhere or 5 seconds pass, whichever comes
			// first.
			while (AutoBot.waitingSummon && Clock.now() - startTime <= 5000L) {
				Clock.sleep(50L);
			}
		}
	}

	/**
	 * Builds monster and hero target lists around the current target and sends them in one
	 * request. Mode 1 is used for a live combatTarget, mode 2 for an attackTarget. Nothing is sent
	 * without either.
	 */
	public static void sendAttackTargets() {
		int rangeX = Hero.current().combatConfig.rangeX;
		int rangeY = Hero.current().combatConfig.rangeY;
		ObjectList monsters = new ObjectList();
		ObjectList heroes = new ObjectList();
		if (Hero.current().combatTarget != null && Hero.current().combatTarget.state != 1 && Hero.current().combatTarget.state != 0) {
			monsters.addElement(Hero.current().combatTarget);
			PacketHandler.pendingByIndex.put(new Byte(Hero.current().combatTarget.id), Hero.current().combatTarget);
			// Monsters are taken from a fixed box of 100 pixels on either side and 50 above and
			// below the main target. Both lists together stay below maxTargets.
			for (int i = 0; i < GameWorld.mapObjects.size() && monsters.size() + heroes.size() < Hero.current().combatConfig.maxTargets; i++) {
				MapObject obj = (MapObject) GameWorld.mapObjects.elementAt(i);
				if (obj.state != 1 && obj.state != 0 && !obj.equals(Hero.current().combatTarget) && Hero.current().combatTarget.x - 100 <= obj.x && obj.x <= Hero.current().combatTarget.x + 100 && Hero.current().combatTarget.y - 50 <= obj.y && obj.y <= Hero.current().combatTarget.y + 50) {
					monsters.addElement(obj);
					PacketHandler.pendingByIndex.put(new Byte(obj.id), obj);
				}
			}
			for (int i = 0; i < GameWorld.heroes.size() && monsters.size() + heroes.size() < Hero.current().combatConfig.maxTargets; i++) {
				Hero hero = (Hero) GameWorld.heroes.elementAt(i);
				// Another hero is added only when alive, in range of the main target, on the side
				// the hero faces, and matching one of the faction, party or guild pairings.
				if (hero.state != 14 && hero.state != 5 && hero.state != 15 && !hero.dead && ((Hero.current().faction == 4 && hero.faction == 5) || (Hero.current().faction == 5 && hero.faction == 4) || hero.faction == 3 || Hero.current().faction == 3 || (hero.faction == 1 && Hero.current().faction == 1) || (Hero.current().partyId >= 0 && Hero.current().partyId == hero.id) || (Hero.current().guildId >= 0 && Hero.current().guildId == hero.id)) && Hero.current().combatTarget.x - rangeX <= hero.x && hero.x <= Hero.current().combatTarget.x + rangeX && Hero.current().combatTarget.y - rangeY <= hero.y && hero.y <= Hero.current().combatTarget.y + rangeY && ((Hero.current().direction == -1 && hero.x <= Hero.current().x) || (Hero.current().direction == 1 && hero.x >= Hero.current().x))) {
					heroes.addElement(hero);
				}
			}
		} else if (Hero.current().attackTarget != null) {
			// In hero mode, the attack target comes first, then nearby reachable heroes, then
			// objects in the same range and facing half.
			heroes.addElement(Hero.current().attackTarget);
			for (int i = 0; i < GameWorld.heroes.size() && monsters.size() + heroes.size() < Hero.current().combatConfig.maxTargets; i++) {
				Hero hero = (Hero) GameWorld.heroes.elementAt(i);
				if (hero.state != 14 && hero.state != 5 && hero.state != 15 && !hero.dead && !hero.equals(Hero.current().attackTarget) && Hero.current().isReachable(hero) && Hero.current().attackTarget.x - rangeX <= hero.x && hero.x <= Hero.current().attackTarget.x + rangeX && Hero.current().attackTarget.y - rangeY <= hero.y && hero.y <= Hero.current().attackTarget.y + rangeY && ((Hero.current().direction == -1 && hero.x <= Hero.current().x) || (Hero.current().direction == 1 && hero.x >= Hero.current().x))) {
					heroes.addElement(hero);
				}
			}
			for (int i = 0; i < GameWorld.mapObjects.size() && monsters.size() + heroes.size() < Hero.current().combatConfig.maxTargets; i++) {
				MapObject obj = (MapObject) GameWorld.mapObjects.elementAt(i);
				if (obj.state != 1 && obj.state != 0 && Hero.current().attackTarget.x - rangeX <= obj.x && obj.x <= Hero.current().attackTarget.x + rangeX && Hero.current().attackTarget.y - rangeY <= obj.y && obj.y <= Hero.current().attackTarget.y + rangeY && ((Hero.current().direction == -1 && obj.x <= Hero.current().x) || (Hero.current().direction == 1 && obj.x >= Hero.current().x))) {
					monsters.addElement(obj);
					PacketHandler.pendingByIndex.put(new Byte(obj.id), obj);
				}
			}
		}
		// Repeats the same validity test as the first branch so the mode matches the lists that
		// were built.
		if (Hero.current().combatTarget != null && Hero.current().combatTarget.state != 1 && Hero.current().combatTarget.state != 0) {
			PacketSender.getInstance().sendAttackTargets(monsters, heroes, 1);
		} else if (Hero.current().attackTarget != null) {
			PacketSender.getInstance().sendAttackTargets(monsters, heroes, 2);
		}
	}

	/**
	 * Ten fixed map ids count as special. On these maps targeting is skipped and revive and summon
	 * handling applies.
	 */
	public static boolean isSpecialMap() {
		if (MapInfo.currentMap == 1 || MapInfo.currentMap == 27 || MapInfo.currentMap == 72 || MapInfo.currentMap == 10 || MapInfo.currentMap == 17 || MapInfo.currentMap == 22 || MapInfo.currentMap == 32 || MapInfo.currentMap == 38 || MapInfo.currentMap == 43 || MapInfo.currentMap == 48) { return true; }
		return false;
	}

	/**
	 * Counts as dead when hp is 0 or below, or the state is 14 or 5.
	 */
	public static boolean isPlayerDead() {
		if (Hero.current().hp > 0 && Hero.current().state != 14 && Hero.current().state != 5) { return false; }
		return true;
	}

	/**
	 * Sets every static to its starting value. Called from the static initializer, and needed
	 * again after clears before the bot is used.
	 */
	public static void cinitclone() {
		AutoBot.running = false;
		AutoBot.farPickup = false;
		AutoBot.attacking = false;
		AutoBot.ignoreMobs = false;
		AutoBot.autoSlaughter = false;
		AutoBot.autoAttack = false;
		AutoBot.enabledTiers = new boolean[3];
		AutoBot.respawnFailed = false;
		AutoBot.respawnPending = false;
		AutoBot.respawnMode = false;
		AutoBot.autoRespawn = false;
		AutoBot.useAlternateAttack = false;
		AutoBot.limitRange = false;
		AutoBot.useCommandList = false;
		AutoBot.rangeLimit = 300;
		AutoBot.restrictRange = false;
		AutoBot.waitingSummon = false;
		AutoBot.maxRange = 300;
		AutoBot.presetSequence = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23;24;25;26;27;28;29";
		AutoBot.skillMap = new Hashtable();
		AutoBot.respawnMap = new Hashtable();
		AutoBot.sequenceIndex = 0;
		AutoBot.savedPosition = new int[3];
		AutoBot.targetList = new Vector();
		AutoBot.nextMapActive = false;
		AutoBot.autoNextMap = false;
		AutoBot.summonEnabled = true;
		AutoBot.lastAttackTime = 0L;
		AutoBot.blockedFlag = false;
		AutoBot.enabled = true;
		AutoBot.serverRequestSent = false;
		AutoBot.pendingReset = false;
		AutoBot.timeoutMs = 0L;
		AutoBot.deadline = 0L;
		AutoBot.lastActionTime = 0L;
		AutoBot.lastTimeMark = 0L;
		AutoBot.savedTarget = null;
		AutoBot.targetIndex = -1;
		// Only side 1 is allowed at start, besides side 0.
		AutoBot.enabledTiers[0] = true;
		AutoBot.enabledTiers[1] = false;
		AutoBot.enabledTiers[2] = false;
	}

	/**
	 * Stops the loop and releases all tables. Collections and savedPosition become null, so the
	 * setters and run() need cinitclone before the next use.
	 */
	public static void clears() {
		AutoBot.running = false;
		AutoBot.farPickup = false;
		AutoBot.attacking = false;
		AutoBot.ignoreMobs = false;
		AutoBot.autoSlaughter = false;
		AutoBot.autoAttack = false;
		AutoBot.enabledTiers = null;
		AutoBot.respawnFailed = false;
		AutoBot.respawnPending = false;
		AutoBot.respawnMode = false;
		AutoBot.autoRespawn = false;
		AutoBot.useAlternateAttack = false;
		AutoBot.limitRange = false;
		AutoBot.useCommandList = false;
		AutoBot.rangeLimit = 0;
		AutoBot.restrictRange = false;
		AutoBot.waitingSummon = false;
		AutoBot.maxRange = 0;
		AutoBot.presetSequence = null;
		AutoBot.skillMap = null;
		AutoBot.respawnMap = null;
		AutoBot.sequenceIndex = 0;
		AutoBot.savedPosition = null;
		AutoBot.targetList = null;
		AutoBot.nextMapActive = false;
		AutoBot.autoNextMap = false;
		AutoBot.summonEnabled = false;
		AutoBot.lastAttackTime = 0L;
		AutoBot.blockedFlag = false;
		AutoBot.enabled = false;
		AutoBot.serverRequestSent = false;
		AutoBot.pendingReset = false;
		AutoBot.timeoutMs = 0L;
		AutoBot.deadline = 0L;
		AutoBot.lastActionTime = 0L;
		AutoBot.lastTimeMark = 0L;
		AutoBot.savedTarget = null;
		AutoBot.targetIndex = 0;
	}
}
