/*
 * Runs the game as a MIDlet. It builds the canvas once, starts a fresh loop thread in each
 * startApp and stops it in pauseApp, while the canvas keeps the game state between loops. Soft
 * commands toggle play: start sets the shared running flag and swaps itself for pause, and pause
 * does the reverse. The canvas calls resetCommands when a game ends so that start shows again.
 * Exit stops the loop through destroyApp before notifying the platform.
 */
package dropOff;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.GameLoop;

public class dropOff_2 extends MIDlet implements CommandListener {
    /**
     * The exit command has priority 99, so it ranks below the screen commands at priority 1.
     */
    private Command exitCommand = new Command("\u9000\u51fa", Command.EXIT, 99);
    private Command pauseCommand = new Command("\u6682\u505c", Command.SCREEN, 1);
    private Command startCommand = new Command("\u5f00\u59cb", Command.SCREEN, 1);
    private Command newGameCommand = new Command("\u65b0\u6e38\u620f", Command.SCREEN, 1);
    private long pausedAt = 0;
    public GameCanvas canvas;
    public GameLoop gameLoop;

    public dropOff_2() {
        canvas = new GameCanvas(this);
        canvas.addCommand(exitCommand);
        canvas.addCommand(startCommand);
        canvas.setCommandListener(this);
    }

    public void startApp() throws MIDletStateChangeException {
        // A thread can be started only once, so each start or resume builds a new loop around the
        // same canvas.
        gameLoop = new GameLoop(canvas);
        canvas.show();
        gameLoop.startLoop();
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        GameLoop.release();
        gameLoop = null;
        canvas = null;
        System.gc();
    }

    public void pauseApp() {
        gameLoop.pause();
    }

    public void resetCommands() {
        canvas.removeCommand(pauseCommand);
        canvas.addCommand(startCommand);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            try {
                destroyApp(false);
                notifyDestroyed();
            } catch(MIDletStateChangeException ce) {
                //ignored
            }
        } else if (c == startCommand) {
            // The flag is static and read by the canvas on every tick, so setting it resumes play;
            // a finished game is reset first so play does not start from the game-over state.
            GameCanvas.running = true;
            if (canvas.gameOver) {
                canvas.resetGame();
            }
            canvas.removeCommand(startCommand);
            canvas.addCommand(pauseCommand);
        } else if (c == pauseCommand) {
            pausedAt = System.currentTimeMillis();
            GameCanvas.running = false;
            canvas.removeCommand(pauseCommand);
            canvas.addCommand(startCommand);
        }
    }
}
