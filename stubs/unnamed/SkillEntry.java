package unnamed;

/**
 * Stand-in for the game client's custom pick-up entry (named SkillEntry here), not the client's code.
 */
public class SkillEntry {
    public int itemId;
}
