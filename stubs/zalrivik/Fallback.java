// Stand-in for the game client's route fallback, not the client's code.
package zalrivik;

public class Fallback {
    public static void clearRoute() {
        System.out.println("route: next point");
    }
}
