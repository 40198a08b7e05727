package app.autotask;

/**
 * Stand-in for the game client's main class and its game object (screen, messages), not the
 * client's code.
 */
public final class main {
    public static Game game = new Game();

    public static final class Game {
        /** A GameScene (login), GameScreen (character select) or GameWorld. */
        public Object currentScreen;
        public boolean reconnecting;
        public Object pendingAction;

        public void notify(String text) {
            System.out.println("dialog: " + text);
        }

        public void showMessage(String text) {
            notify(text);
        }

        public void resetScene() {
            System.out.println("scene reset");
        }

        public void flush() {
            System.out.println("scene flush");
        }

        public void showNotice(String text) {
            System.out.println("notice: " + text);
        }
    }
}
