// Stand-in for the game client's saved place (map position and zone), not the client's code.
package app.bot;

public class SkillSpot {
    public int x;
    public int y;
    public int zone;

    public SkillSpot(int x, int y, int zone) {
        this.x = x;
        this.y = y;
        this.zone = zone;
    }
}
