package dropOff;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 9: the host's destroyApp ends the game loop. */
public class HostDestroyTest {
    @Test
    public void destroyEndsTheGameLoop() throws Exception {
        Host.start();
        // The first paint measures the screen, and destroy comes after it.
        Host.paint();
        MIDletBridge.getMIDletAccess(Host.game).destroyApp(true);
        Host.waitFor("no game loop", () -> Host.gameLoops() == 0);
    }
}
