package dropOff;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import unnamed.GameCanvas;
import unnamed.GameLoop;

/**
 * Runs the game in MicroEmulator's runtime with no window and drives it as the host does. The host
 * keeps its state in statics, so each test class starts the game once, in a JVM of its own.
 */
final class Host {
    static final String EXIT = "\u9000\u51fa";
    static final String START = "\u5f00\u59cb";
    static final String PAUSE = "\u6682\u505c";
    static dropOff_2 game;

    static void start() throws Exception {
        // The system class loader makes the MIDlet's classes the test's own, so the cast to
        // dropOff_2 and the reflection on GameCanvas work.
        Headless.main(new String[] {"--usesystemclassloader", "dropOff.dropOff_2"});
        // The game is read only once a screen is current, so it is not taken before the host has
        // set it.
        waitFor("the game's screen", () -> MIDletBridge.getMIDletAccess() != null
                && MIDletBridge.getMIDletAccess().getDisplayAccess() != null
                && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != null);
        game = (dropOff_2) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Starts the game, paints its first screen, which only measures, then the instruction screen,
     * and fires 开始; returns the instruction screen's pixels.
     */
    static int[] startPlaying() throws Exception {
        start();
        paint();
        int[] instructions = paint();
        fire(START);
        return instructions;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    /** Paints the current screen as the host would and returns its pixels. */
    static int[] paint() {
        // The image is sized to the canvas, so equal arrays mean the same pixels at the same
        // places.
        int w = game.canvas.getWidth();
        int h = game.canvas.getHeight();
        Image image = Image.createImage(w, h);
        display().paint(image.getGraphics());
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }

    static boolean blank(int[] rgb) {
        for (int p : rgb) {
            // Alpha is masked off, so only pure white pixels count as blank.
            if ((p & 0xffffff) != 0xffffff) {
                return false;
            }
        }
        return true;
    }

    static Set<String> commands() {
        // The labels are sorted in a set, so comparisons ignore order and duplicates.
        Set<String> labels = new TreeSet<String>();
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            labels.add(((CommandUI) ui).getCommand().getLabel());
        }
        return labels;
    }

    static Set<String> labels(String... labels) {
        return new TreeSet<String>(Arrays.asList(labels));
    }

    /** Fires a command of the current screen as its soft key would. */
    static void fire(String label) {
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            if (((CommandUI) ui).getCommand().getLabel().equals(label)) {
                // The command is sent with the current displayable, as a soft key press would send
                // it.
                display().commandAction(((CommandUI) ui).getCommand(), display().getCurrent());
                return;
            }
        }
        // A missing label fails the test and lists the labels that are there.
        fail("no command " + label + " in " + commands());
    }

    /** Reads a number field of the game's canvas, such as score or ballX. */
    static long field(String name) {
        // Number accepts both int and long fields.
        return ((Number) get(name)).longValue();
    }

    static Object get(String name) {
        try {
            return canvasField(name).get(game.canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value) {
        try {
            // Field.set only widens, so an int field needs an Integer and a long field a Long.
            // That is why ballY gets an int and wd and lastSpeedUp get a Long.
            canvasField(name).set(game.canvas, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field canvasField(String name) throws NoSuchFieldException {
        // Only fields declared on GameCanvas itself are found. Inherited fields are not.
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static int gameLoops() {
        int alive = 0;
        // All live GameLoop threads in the JVM are counted, not just one for this game.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof GameLoop && t.isAlive()) {
                alive++;
            }
        }
        return alive;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Ten seconds at most, polled every 2 ms; timing out fails the test with the given
        // description.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
    }
}
