// Stand-in for the game client's character-select screen, not the client's code.
package zalrivik;

public class TownState {
}
