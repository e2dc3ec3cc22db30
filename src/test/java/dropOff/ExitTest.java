package dropOff;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 7: 退出 destroys the game and hands the host back its launcher. */
public class ExitTest {
    @Test
    public void exitDestroysTheGameAndEndsItsLoop() throws Exception {
        Host.start();
        Host.paint();
        Host.fire(Host.EXIT);
        // Waits until the host's current MIDlet is no longer this game, then checks that the game
        // dropped its canvas.
        Host.waitFor("the host to end the game", () -> MIDletBridge.getCurrentMIDlet() != Host.game);
        assertNull(Host.game.canvas);
        Host.waitFor("no game loop", () -> Host.gameLoops() == 0);
    }
}
