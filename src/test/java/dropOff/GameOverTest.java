/*
 * Starts play, forces speed-ups through canvas fields until the ball is pushed above the top, then
 * checks the game-over screen and its commands, and that 开始 starts a fresh game at the first
 * gravity.
 */
package dropOff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 6: a ball pushed above the top ends the game; 开始 then starts a new one at the first speed.
 */
public class GameOverTest {
    @Test
    public void ballAboveTheTopEndsTheGameAndStartBeginsANewOne() throws Exception {
        int[] instructions = Host.startPlaying();
        long gravity = Host.field("gravity");
        // A wd of 850 with lastSpeedUp cleared makes the next tick raise gravity, the same step
        // RulesTest checks.
        Host.set("wd", 850L);
        Host.set("lastSpeedUp", 0L);
        Host.waitFor("play to speed up", () -> Host.field("gravity") > gravity);
        Host.waitFor("the game to end and give back its start command",
                () -> Host.game.canvas.gameOver && Host.commands().contains(Host.START));
        assertTrue(Host.field("ballY") < 0);
        assertEquals(Host.labels(Host.EXIT, Host.START), Host.commands());
        int[] gameOver = Host.paint();
        assertFalse(Host.blank(gameOver) || Arrays.equals(instructions, gameOver));
        long last = Host.field("score");
        Host.fire(Host.START);
        // A lower score shows a new game began rather than the old one resuming.
        assertTrue(Host.field("score") < last);
        assertEquals("a new game starts at the first speed", gravity, Host.field("gravity"));
        assertFalse(Host.game.canvas.gameOver);
        assertEquals(Host.labels(Host.EXIT, Host.PAUSE), Host.commands());
    }
}
