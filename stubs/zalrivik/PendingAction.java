// Stand-in for the game client's saved point (zone or map, x, y), not the client's code.
package zalrivik;

public class PendingAction {
    public int mapId, x, y;

    public PendingAction(int x, int y, int mapId) {
        this.x = x;
        this.y = y;
        this.mapId = mapId;
    }
}
