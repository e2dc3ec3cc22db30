package unnamed;

public class GameLoop extends Thread {

    public boolean started;
    public GameCanvas canvas;
    private volatile boolean stopped;
    private static GameLoop current;

    public GameLoop(GameCanvas c) {
        canvas = c;
    }

    public void startLoop() {
        if (!started) {
            started = true;
            current = this;
            start();
        }
    }

    /**
     * Loops until pause or release stops it; the only pacing is the 1 ms wait inside
     * canvas.update.
     */
    public void run() {
        while (!stopped) {
            canvas.update();
        }
    }

    /**
     * Ends this loop; the game's state stays in the canvas for the loop a resume builds.
     */
    public void pause() {
        stopped = true;
    }

    /**
     * Ends the loop last started, for good.
     */
    public static void release() {
        if (current != null) {
            current.pause();
            current = null;
        }
    }
}
