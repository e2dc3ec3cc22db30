/*
 * Launches the game and checks that the first paint is blank and the second shows the instruction
 * screen, offering 退出 and 开始 with a score of zero.
 */
package dropOff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the host starts the MIDlet and shows the instruction screen. */
public class LaunchTest {
    @Test
    public void firstPaintMeasuresThenInstructionsShowWithExitAndStart() throws Exception {
        Host.start();
        assertTrue("the first paint draws nothing", Host.blank(Host.paint()));
        assertFalse("then the instruction screen", Host.blank(Host.paint()));
        assertEquals(Host.labels(Host.EXIT, Host.START), Host.commands());
        assertEquals(0, Host.field("score"));
    }
}
