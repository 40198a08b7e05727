// Stand-in for the game client's screen manager (main), not the client's code.
package app.bot;

public final class main {
    public static Screens game = new Screens();

    /** The screen manager: the current screen, its popup and its status line. */
    public static final class Screens {
        public Object state;
        public boolean waitingForServer;
        public Object pendingData;

        public void showMessage(String text) {
            System.out.println("dialog: " + text);
        }

        public void showStatus(String text) {
            System.out.println("status: " + text);
        }

        public void resetState() {
            waitingForServer = false;
            pendingData = null;
        }

        public void refresh() {
            System.out.println("screen refresh");
        }
    }
}
