package unnamed;

/**
 * Stand-in for the game client's UI root (the class named main), not the client's code. Its
 * dialogs are printed.
 */
public class main {
    public static main instance = new main();

    /** GameScene, GameScreen or GameWorld. */
    public Object currentScreen = new GameScene();
    public Object session;
    public boolean busy;

    public void showAlert(String text) {
        System.out.println("alert: " + text);
    }

    public void showMessage(String text) {
        showAlert(text);
    }

    public void resetSession() {
        session = null;
        busy = false;
    }

    public void showConnecting() {
        System.out.println("dialog: connecting");
    }

    public void showProgress(String text) {
        System.out.println("dialog: " + text);
    }
}
