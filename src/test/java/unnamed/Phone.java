package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real Year1Midlet in MicroEmulator's headless mode, once per test JVM, with the suite's
 * manifest as its properties, and works its display as a phone's keys do.
 */
final class Phone {
	static Year1Midlet midlet;
	static DisplayAccess display;

	/**
	 * One headless MIDlet is shared by every test class in the JVM, so record stores and screens
	 * carry over between classes.
	 */
	static synchronized Year1Midlet start() throws Exception {
		if (midlet == null) {
			// The system class loader runs the MIDlet from the test's own classes. Reflection and
			// static fields such as StudyCanvas.stepOffset then reach the running MIDlet.
			Headless.main(new String[] { "--appclassloader", "system", "unnamed.Year1Midlet",
					"--propertiesjad", "target/classes/META-INF/MANIFEST.MF" });
			midlet = (Year1Midlet) MIDletBridge.getCurrentMIDlet();
			display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
			// Returns only once the first Canvas is shown.
			waitFor(Canvas.class);
		}
		return midlet;
	}

	/** A key pressed and released, then the screen shown as the phone would repaint it. */
	static Image key(int keyCode) throws InterruptedException {
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		return snapshot();
	}

	/** A command picked from the screen's menu, then the screen shown again. */
	static Image command(Command command) throws InterruptedException {
		display.commandAction(command, display.getCurrent());
		return snapshot();
	}

	/** Waits out the display's queue twice: a key's handler may queue a screen change. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			display.getDisplay().callSerially(done::countDown);
			// After 5 seconds the wait just ends. A stuck queue surfaces later as a failed
			// assertion.
			done.await(5, TimeUnit.SECONDS);
		}
	}

	/** The key of a game action (UP, FIRE...) on the screen shown now. */
	static Image game(int action) throws InterruptedException {
		return key(((Canvas) display.getCurrent()).getKeyCode(action));
	}

	/** Moves the selection box of the menu shown now to an icon and presses fire on it. */
	static void pick(int index) throws Exception {
		Field selected = ImageGridCanvas.class.getDeclaredField("selected");
		selected.setAccessible(true);
		Canvas menu = (Canvas) display.getCurrent();
		// index must be a real icon; otherwise this loop never ends.
		while (selected.getInt(menu) != index) {
			game(Canvas.RIGHT);
		}
		// A menu answers the press; the study screen would take the release as its first key.
		display.keyPressed(menu.getKeyCode(Canvas.FIRE));
		settle();
	}

	static Displayable waitFor(Object screenOrClass) throws InterruptedException {
		// Gives up after 100 × 50 ms = 5 s.
		for (int i = 0; i < 100; i++) {
			Displayable d = display.getCurrent();
			if (d != null && (d == screenOrClass
					|| screenOrClass instanceof Class && ((Class) screenOrClass).isInstance(d))) {
				return d;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not shown: " + screenOrClass + ", showing " + display.getCurrent());
	}

	/**
	 * The screen shown now, painted as the phone's screen does after each event: the headless
	 * host paints nothing by itself, and a screen may hand on from its paint.
	 */
	static Image snapshot() throws InterruptedException {
		settle();
		Image image = Image.createImage(176, 220);
		// The shown screen is painted into a 176 × 220 image, whatever size the host reports.
		display.paint(image.getGraphics());
		settle();
		return image;
	}
}
