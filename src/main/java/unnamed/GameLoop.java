package unnamed;

public class GameLoop extends Thread {

    public boolean started;
    public GameCanvas canvas;

    public GameLoop(GameCanvas c) {
        canvas = c;
    }

    public void startLoop() {
        if (!started) {
            started = true;
            start();
        }
    }

    /**
     * Loops until the process ends; the only pacing is the 1 ms wait inside canvas.update.
     */
    public void run() {
        while (true) {
            canvas.update();
        }
    }

    public void pause() {
    }

    public static void release() {
    }
}
