// Stand-in for the game client's task entry of the character, not the client's code.
package zalrivik.task;

public class TaskInfo {
    public int taskType, mapId, kills, target;
}
