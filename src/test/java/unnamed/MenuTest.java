/*
 * Starts the shared MIDlet with System.out captured so the property dump printed at start can be
 * searched, then drives the first menu, its about and help screens and a ProgressCanvas, judging
 * each by the pixels of 176 by 220 images.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	static String startOutput;

	@BeforeClass
	public static void start() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush sends each print to the buffer, and the finally restores the console even if
		// start throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Phone.start();
		} finally {
			System.setOut(out);
		}
		startOutput = printed.toString();
	}

	@Test
	public void startShowsTheMenuWhoseSelectionWrapsAndFires() throws Exception {
		assertTrue(startOutput, startOutput.contains("MIDlet-Data-Size = 131072"));
		assertSame(Phone.midlet.year1Menu, Phone.display.getCurrent());
		// selected is private, so reflection reads which icon the menu highlights.
		Field selected = ImageGridCanvas.class.getDeclaredField("selected");
		selected.setAccessible(true);
		int[] moves = { Canvas.UP, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.LEFT };
		// The expected indices show the selection wrapping at both ends: right from 4 goes to 0
		// and left from 0 goes to 4.
		int[] expected = { 4, 0, 1, 0, 4, 3 };
		for (int i = 0; i < moves.length; i++) {
			Phone.game(moves[i]);
			assertEquals(expected[i], selected.getInt(Phone.midlet.year1Menu));
		}
		Phone.game(Canvas.FIRE);
		assertSame(Phone.midlet.screenManager, Phone.display.getCurrent());
		Phone.key(Canvas.KEY_NUM9);
		assertSame(Phone.midlet.year1Menu, Phone.display.getCurrent());
	}

	@Test
	public void aboutShowsItsTextRightToLeftAndAKeyReturns() throws Exception {
		Phone.pick(1);
		Phone.waitFor(HelpCanvas.class);
		// Row 16 crosses the first text line; ink between x 160 and 176 but none in 0 to 40 means
		// the text is laid out from the right edge.
		int[] firstLine = row(Phone.snapshot(), 16);
		assertTrue("the Persian title ends at the right edge", dark(firstLine, 160, 176));
		assertFalse(dark(firstLine, 0, 40));
		Phone.key(Canvas.KEY_NUM9);
		assertSame(Phone.midlet.year1Menu, Phone.display.getCurrent());
	}

	@Test
	public void helpPagesDownAndUpThenAKeyReturns() throws Exception {
		Phone.pick(3);
		Phone.waitFor(HelpCanvas.class);
		Image first = Phone.snapshot();
		// Down must change the page, and up must bring back the first page pixel for pixel.
		assertFalse(Arrays.equals(pixels(first), pixels(Phone.game(Canvas.DOWN))));
		assertArrayEquals(pixels(first), pixels(Phone.game(Canvas.UP)));
		Phone.key(Canvas.KEY_NUM9);
		assertSame(Phone.midlet.year1Menu, Phone.display.getCurrent());
	}

	@Test
	public void progressCanvasFillsItsBarInProportion() {
		// Half of 100 fills (176 - 21) / 2 = 77 pixels of row 15 with the bar colour; a vertical
		// bar at 1 of 4 fills 199 / 4 = 49 pixels of column 15.
		ProgressCanvas horizontal = new ProgressCanvas(null, 100, false);
		horizontal.setProgress(50);
		Image image = Image.createImage(176, 220);
		horizontal.paint(image.getGraphics());
		assertEquals((176 - 21) / 2, count(row(image, 15), 0xeaa139));
		ProgressCanvas vertical = new ProgressCanvas(null, 4, true);
		vertical.setProgress(1);
		vertical.paint(image.getGraphics());
		int[] column = new int[220];
		image.getRGB(column, 0, 1, 15, 0, 1, 220);
		assertEquals((220 - 21) / 4, count(column, 0xeaa139));
	}

	static int[] pixels(Image image) {
		int[] rgb = new int[176 * 220];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 220);
		return rgb;
	}

	static int[] row(Image image, int y) {
		int[] rgb = new int[176];
		image.getRGB(rgb, 0, 176, 0, y, 176, 1);
		return rgb;
	}

	/** True when a pixel from x0 up to x1 is drawn in text black rather than a light colour. */
	static boolean dark(int[] line, int x0, int x1) {
		for (int x = x0; x < x1; x++) {
			// Only the low, blue byte is compared, which is enough to tell black text from a white
			// background.
			if ((line[x] & 0xff) < 0x80) {
				return true;
			}
		}
		return false;
	}

	static int count(int[] line, int rgb) {
		int n = 0;
		for (int i = 0; i < line.length; i++) {
			// Alpha is masked off, since getRGB returns it in the top byte.
			if ((line[i] & 0xffffff) == rgb) {
				n++;
			}
		}
		return n;
	}
}
