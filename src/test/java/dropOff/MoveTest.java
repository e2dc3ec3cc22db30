package dropOff;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: held arrow or 4/6 keys move the ball, which stays inside the screen. */
public class MoveTest {
    @Test
    public void keysMoveTheBallToEachEdgeAndNoFurther() throws Exception {
        Host.startPlaying();
        // For example, a clip width of 240 and a ball size of 10 give a right edge at 230.
        long rightEdge = Host.field("clipWidth") - Host.field("ballSize");
        // Key code -4 drives the ball right, as the wait below shows.
        Host.display().keyPressed(-4);
        Host.waitFor("the ball at the right edge", () -> Host.field("ballX") == rightEdge);
        // Both keys held cancel out.
        Host.display().keyPressed(Canvas.KEY_NUM4);
        Thread.sleep(50);
        assertEquals(rightEdge, Host.field("ballX"));
        Host.display().keyReleased(-4);
        Host.waitFor("the ball at the left edge", () -> Host.field("ballX") == 0);
        // The sleep shows the ball holds at 0 rather than going past the edge.
        Thread.sleep(50);
        assertEquals(0, Host.field("ballX"));
        Host.display().keyReleased(Canvas.KEY_NUM4);
    }
}
