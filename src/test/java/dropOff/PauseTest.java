/*
 * Plays until the score passes 200, then fires 暂停 and checks that the score holds and the screen
 * matches the instruction screen; 开始 then goes on with the same game.
 */
package dropOff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: 暂停 holds the game on the instruction screen; 开始 goes on with the same game. */
public class PauseTest {
    @Test
    public void pauseHoldsTheScoreAndStartGoesOn() throws Exception {
        int[] instructions = Host.startPlaying();
        Host.waitFor("some play", () -> Host.field("score") > 200);
        Host.fire(Host.PAUSE);
        assertEquals(Host.labels(Host.EXIT, Host.START), Host.commands());
        Thread.sleep(20);
        long held = Host.field("score");
        Thread.sleep(100);
        assertEquals(held, Host.field("score"));
        assertArrayEquals(instructions, Host.paint());
        Host.fire(Host.START);
        // Unlike GameOverTest, where 开始 starts a new game with a lower score, the score here does
        // not drop below the held value.
        assertTrue(Host.field("score") >= held);
        Host.waitFor("play to go on", () -> Host.field("score") > held);
    }
}
