package zalrivik.task;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import zalrivik.*;

/**
 * Receives every incoming message and sets the flags that TaskRunner and AttackManager poll.
 */
public final class PacketHandler {
	
	// Code checked when message 117 arrives
	public static byte lastOpcode;
	// Mobs waiting for a -4 message, keyed by mob id
	public static Hashtable pendingItems;

	static {
		Static.regClass(39);
		cinitclone();
	}
	
	public static void onMessage(byte opcode, byte[] data) {
		// On -11 the position for the current area is saved. Each table is cleared first, so it
		// holds one entry at most. For TaskRunner, this message also raises cancelled, which sends
		// it to the return state.
		if (opcode == -11) {
			if (AttackManager.autoNextMap && !AttackManager.reviveOnMapChange && !AttackManager.isSpecialState()) {
				AttackManager.pendingMoves.clear();
				AttackManager.pendingMoves.put(new Short(MapState.currentMap), new PendingAction(Player.current().x, Player.current().y, MapState.previousMap));
				AttackManager.reviveOnMapChange = true;
			}
			// Save the position for the current area
			if (TaskRunner.running && !AttackManager.isSpecialState()) {
				TaskRunner.pendingTargets.clear();
				TaskRunner.pendingTargets.put(new Short(MapState.currentMap), new PendingAction(Player.current().x, Player.current().y, MapState.previousMap));
			}
			if (AttackManager.autoAttack && Player.current().targetEntity != null) {
				AttackManager.targetId = Player.current().targetEntity.id;
			}
			if (AttackManager.autoNextMap) {
				AttackManager.respawning = true;
			}
			if (TaskRunner.running) {
				TaskRunner.cancelled = true;
			}
			
			if (!pendingItems.isEmpty()) {
				pendingItems.clear();
			}

			if (!AttackManager.targetList.isEmpty()) AttackManager.targetList.removeAllElements();
		}
		
		if (opcode == 117) {
			// lastOpcode is read here and then reset to 0, so each code affects one 117 only.
			if (AttackManager.autoNextMap && AttackManager.reviveOnMapChange && (lastOpcode == -17 || lastOpcode == -9 || lastOpcode == 29)) {
				AttackManager.retryPending = true;
				ActionGuard.resetAction();
			} else if (lastOpcode == 28) {
				Combat.awaitingReply = false;
				ActionGuard.resetAction();
			}
			if (TaskRunner.running) {
				// This is what releases TaskRunner's waits: inTask ends the 5 s timeouts and
				// skillPending lets the next cast go out.
				TaskRunner.inTask = true;
				TaskRunner.skillPending = false;
				ActionGuard.resetAction();
			}
			lastOpcode = 0;
		}
		
		if (AttackManager.waitingForSummon && opcode == 13) {
			AttackManager.waitingForSummon = false;
		}
		
		if (opcode == -14 || opcode == -24 || opcode == -26) {
			if (opcode == -14 && AttackManager.attacking) {
				AttackManager.attacking = false;
			}
			// -24 ends both the sweep wait and the pending-skill wait.
			if (opcode == -24)	{
				if (AttackManager.attacking) AttackManager.attacking = false;
				if (TaskRunner.skillPending) TaskRunner.skillPending = false;
			}
			if (opcode == -26) {
				if (AttackManager.attacking) {
					AttackManager.strictTargeting = true;
				}
				if (AttackManager.waitingForSummon) {
					AttackManager.waitingForSummon = false;
				}
				
				if (AttackManager.botEnabled && main.session.scene instanceof TownState) {
					AttackManager.applyServerConfig(data);
				}
			}
		}

		// Move a waiting mob into the target list
		if ((AttackManager.autoAttack || AttackManager.autoMassacre || TaskRunner.running) && opcode == -4 && pendingItems.size() > 0) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream input = new DataInputStream(bais);
				// The first byte is the mob id, so pendingItems keys must be Byte objects for the
				// lookup to match.
				byte mobId = input.readByte();
				Byte key = new Byte(mobId);
				if (pendingItems.containsKey(key)) {
					Entity pendingItem = (Entity) pendingItems.get(key);
					AttackManager.targetList.addElement(pendingItem);
					pendingItems.remove(key);

				}
			} catch (IOException e) {
			}
		} 

		// Task
		if (TaskRunner.running) {
			// Task accepted
			if (opcode == 96) TaskRunner.questAccepted = true;
			// Task reward received
			if (opcode == 98) TaskRunner.rewardClaimed = true;
			// Message 38 holds a short NPC id and a UTF string; only id 25 is handled.
			if (opcode == 38) {
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bais);
					short npcId = dis.readShort();
					if (npcId == 25) {
						String msg = dis.readUTF();
						// Stop the task runner on this message
						if (msg.equals(NetMessageD.messageTokens[0])) {
							// A disabled runner is started to stop the running one: its start
							// sets running to false and state to -1.
							new TaskRunner(false).start();
						}
						// Read the task number from the message
						else if (msg.endsWith(NetMessageD.messageTokens[2])) {
							// The text before messageTokens[2] is split on messageTokens[1], and
							// the second piece is read as the task number. A missing or non-numeric
							// value leaves taskProgress unchanged.
							String[] tempMsg = PlayerActions.split(msg, NetMessageD.messageTokens[2]);
											
							String[] parts = PlayerActions.split(tempMsg[0], NetMessageD.messageTokens[1]);
										
							try {
								TaskRunner.taskProgress = Integer.parseInt(parts[1]);
							} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
								
							}	            	    
						}
					}
				} catch (IOException ex) {
				}
			}
		}
	}

	public static void cinitclone() {
		lastOpcode = 0;
		pendingItems = new Hashtable();
	}
	
	/**
	 * After this, pendingItems is null; cinitclone must run again before onMessage is called.
	 */
	public static void clears() {
		lastOpcode = 0;
		pendingItems = null;
	}

}
