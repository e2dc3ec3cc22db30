package dropOff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Block;

/**
 * Job 4 and the rules play rests on: a ball over a line rides up with it, a ball over the gap
 * falls through, and play speeds up. The host's pause stops the game loop, so the test ticks the
 * game itself from a state it sets.
 */
public class RulesTest {
    private static long width;
    private static long bottom;
    private static long ballSize;
    private static long ballHeight;

    @BeforeClass
    public static void startPlayWithoutItsLoop() throws Exception {
        Host.startPlaying();
        // Stopping the loop makes the update calls below the only ticks.
        MIDletBridge.getMIDletAccess(Host.game).pauseApp();
        Host.waitFor("no game loop", () -> Host.gameLoops() == 0);
        width = Host.field("clipWidth");
        bottom = Host.field("clipHeight");
        ballSize = Host.field("ballSize");
        ballHeight = Host.field("ballHeight");
    }

    /** One line at y with its gap from gapX to gapX + gapWidth, the ball just above it. */
    private static Block lineUnderBall(int y, int gapX, int gapWidth) {
        Host.game.canvas.resetGame();
        Block line = new Block(0, gapX + gapWidth, gapX, (int) width - gapX - gapWidth, y);
        ((Block[]) Host.get("blocks"))[0] = line;
        // This puts the ball one pixel above the line: a y of 300 and a ball height of 10 give a
        // ballY of 289.
        Host.set("ballY", (int) (y - ballHeight - 1));
        return line;
    }

    private static void play(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Ticks run as fast as they can until the time is up, so their count varies and the checks
        // below use bounds.
        while (System.currentTimeMillis() < end) {
            Host.game.canvas.update();
        }
    }

    @Test
    public void ballOverALineRidesUpWithIt() throws Exception {
        // The gap starts one pixel short of the ball's right side, so the line still holds it.
        int y = (int) (bottom - 10);
        Block line = lineUnderBall(y, (int) (Host.field("ballX") + ballSize - 1), (int) ballSize * 2);
        play(300);
        assertTrue("the line rose", line.y < y - 10);
        assertTrue("the ball rose with it", Host.field("ballY") < y - ballHeight - 10);
        // The ball's bottom stays within one gravity step of the line's top.
        assertTrue("the ball stays on top", Host.field("ballY") + ballHeight < line.y + Host.field("gravity"));
    }

    @Test
    public void ballOverTheGapFallsThrough() throws Exception {
        int y = (int) (bottom / 2);
        Block line = lineUnderBall(y, (int) Host.field("ballX"), (int) ballSize);
        play(100);
        // The ball ends on the floor, a ball height above the bottom.
        assertEquals(bottom - ballHeight, Host.field("ballY"));
        assertTrue(line.y < y);
    }

    @Test
    public void playSpeedsUpAndGravityGrowsOnce() throws Exception {
        // The gap spans the whole width, so the line holds nothing.
        lineUnderBall((int) bottom, 0, (int) width);
        long gravity = Host.field("gravity");
        long spawnLine = Host.field("cF");
        long score = Host.field("score");
        Host.game.canvas.update();
        assertEquals("a tick at the start scores 19 - 18", score + 1, Host.field("score"));
        // Clearing lastSpeedUp makes the next tick a speed-up.
        Host.set("lastSpeedUp", 0L);
        Host.game.canvas.update();
        // The first speed-up takes 70 off wd, from 3300 to 3230.
        assertEquals(3300 - 70, Host.field("wd"));
        assertEquals(17, Host.field("md"));
        assertTrue(Host.field("cF") > spawnLine);
        // The first speed-up leaves gravity as it was.
        assertEquals(gravity, Host.field("gravity"));
        // With wd at 850, the next speed-up grows gravity.
        Host.set("wd", 850L);
        Host.set("lastSpeedUp", 0L);
        Host.game.canvas.update();
        long faster = Host.field("gravity");
        // For example, a gravity of 12 becomes 12 + 2 + 1 = 15.
        assertEquals(gravity + gravity / 6 + 1, faster);
        Host.set("lastSpeedUp", 0L);
        Host.game.canvas.update();
        // Gravity grows only once. A further speed-up takes 140 off wd but leaves gravity alone.
        assertEquals(faster, Host.field("gravity"));
        assertEquals(850 - 140, Host.field("wd"));
        score = Host.field("score");
        Host.game.canvas.update();
        assertEquals("faster play scores more a tick", score + 19 - 15, Host.field("score"));
    }
}
