package app.autotask;

/**
 * Stand-in for the game client's character select screen, not the client's code.
 */
public final class GameScreen {
}
