package unnamed;

/**
 * Stand-in for the game client's character select screen, not the client's code.
 */
public class GameScreen {
}
