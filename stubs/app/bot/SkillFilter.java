// Stand-in for the game client's pickup filter entry, not the client's code.
package app.bot;

public final class SkillFilter {
    public int skillId;

    public SkillFilter(int skillId) {
        this.skillId = skillId;
    }
}
