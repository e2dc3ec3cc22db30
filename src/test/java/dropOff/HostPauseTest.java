package dropOff;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Job 8: the host pauses the game and resumes it with one game loop and the same game. */
public class HostPauseTest {
    @Test
    public void pauseStopsTheLoopAndResumeRunsOneOnTheSameGame() throws Exception {
        Host.startPlaying();
        Host.waitFor("some play", () -> Host.field("score") > 0);
        MIDletAccess host = MIDletBridge.getMIDletAccess(Host.game);
        host.pauseApp();
        Host.waitFor("no game loop", () -> Host.gameLoops() == 0);
        long held = Host.field("score");
        // The sleep gives a loop that is still running time to change the score.
        Thread.sleep(50);
        assertEquals(held, Host.field("score"));
        host.startApp();
        // Exactly one loop must be running by the time startApp returns, never a second one.
        assertEquals(1, Host.gameLoops());
        Host.waitFor("play to go on", () -> Host.field("score") > held);
    }
}
