// Stand-in for the game client's daily-quest entry, not the client's code.
package app.bot;

public class NpcEntry {
    /** 0 and 3 mean active. */
    public int status;
    public int templateId;
    public int killed;
    public int required;
}
