package app.autotask;

/**
 * Stand-in for the game client's quest progress entry, not the client's code. status 0 or 3
 * means a quest is held.
 */
public final class NpcEntry {
    public int status;
    public int mobId;
    public int progress;
    public int goal;
}
