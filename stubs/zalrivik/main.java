// Stand-in for the game client's application root and its screen session, not the client's code.
package zalrivik;

public class main {
    public static main session = new main();

    public Object scene;
    public boolean forceLeave;
    public Object pendingAction;

    public void showMessage(String text) {
        System.out.println("dialog: " + text);
    }

    public void showNotice(String text) {
        System.out.println("notice: " + text);
    }

    public void resetState() {
        pendingAction = null;
        forceLeave = false;
    }

    // Repaints the screen; the stand-in has none
    public void refresh() {
    }
}
