package dropOff;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Block;

/** Job 2: 开始 begins play; the ball falls, a line rises from the bottom and the score grows. */
public class StartTest {
    @Test
    public void startBeginsPlayAndOffersPause() throws Exception {
        Host.startPlaying();
        // Once play starts, pause takes the place of start.
        assertEquals(Host.labels(Host.EXIT, Host.PAUSE), Host.commands());
        long bottom = Host.field("clipHeight");
        Host.waitFor("the ball to fall", () -> Host.field("ballY") > bottom / 2);
        // A line at y below bottom minus 10 has risen more than 10 pixels.
        Host.waitFor("a line to rise", () -> ((Block[]) Host.get("blocks"))[0].y < bottom - 10);
        Host.waitFor("the score to grow", () -> Host.field("score") > 100);
    }
}
