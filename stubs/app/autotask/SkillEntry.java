package app.autotask;

/**
 * Stand-in for the game client's custom pickup entry, not the client's code.
 */
public final class SkillEntry {
    public int id;
}
