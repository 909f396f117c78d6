/*
 * Uses the running MIDlet's wait screen as the renderer, so widths and line height come from the
 * device font it draws with; the pager checks read the private lineEnds list and paint into 176 by
 * 40 images.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Persian shaping, visual ordering, and TextPager's lines and pages.
 */
public class TextLayoutTest {
	static CardSet renderer;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		renderer = Phone.midlet.getWaitScreen();
	}

	@Test
	public void shapePicksInitialMedialFinalAndIsolatedForms() {
		// Three joined letters take initial, medial and final forms, and a lone one takes its
		// isolated form.
		assertEquals("\ufe91\ufe92\ufe90", ArabicText.shape("\u0628\u0628\u0628"));
		assertEquals("\ufe8f", ArabicText.shape("\u0628"));
		assertEquals("alef joins only the letter before it", "\ufe91\ufe8e\ufe8f",
				ArabicText.shape("\u0628\u0627\u0628"));
		assertEquals("a space ends a word", "\ufe8f \ufe8f", ArabicText.shape("\u0628 \u0628"));
		assertEquals("hamza after a joining letter", '\u0621', ArabicText.shape("\u0628\u0621").charAt(1));
	}

	@Test
	public void reorderRunsReversesLatinAndDigitRunsAndKeepsPersianRuns() {
		assertEquals("ba. \u0633\u0644 \u06f2\u06f1", ArabicText.reorderRuns("ab. \u0633\u0644 12"));
	}

	@Test
	public void pagerBreaksLinesAtTheWidthAndPagesForwardAndBack() throws Exception {
		// With room for ten a's, "aaaa aaaa " fills the first line and the third word moves down,
		// giving ends 10 and 14; thirteen a's with no space break after ten, giving 10 and 13.
		int width = 10 * renderer.charWidth('a');
		TextPager pager = new TextPager("aaaa aaaa aaaa", false, renderer, 0, 10, width + 4,
				10 + renderer.lineHeight + 2);
		assertEquals("at the space before the word that overflows", Arrays.asList("10", "14"), lines(pager));
		pager.setText("aaaaaaaaaaaaa", false);
		assertEquals("before the character that overflows", Arrays.asList("10", "13"), lines(pager));

		int[] first = paint(pager, 0);
		int[] second = paint(pager, 0);
		assertFalse(Arrays.equals(first, second));
		// Paging forward from the last page or back from the first leaves the page as it is.
		assertArrayEquals("the last page stays", second, paint(pager, 0));
		assertArrayEquals(first, paint(pager, 1));
		assertArrayEquals("the first page stays", first, paint(pager, 1));

		pager.setText("a a\r\n", false);
		// Justifying "a a" would push its second a to the right edge, so ink only in 0 to 40 shows
		// that the line was not spread.
		int[] line = Arrays.copyOfRange(paint(pager, 0), 176 * 16, 176 * 17);
		assertTrue(MenuTest.dark(line, 0, 40));
		assertFalse("a line that ends a paragraph is not justified", MenuTest.dark(line, 40, 176));
		pager.setText("a a\nb", false);
		line = Arrays.copyOfRange(paint(pager, 0), 176 * 16, 176 * 17);
		assertFalse("nor one that ends at a bare newline", MenuTest.dark(line, 40, 176));
	}

	static Object lines(TextPager pager) throws Exception {
		Field lines = TextPager.class.getDeclaredField("lineEnds");
		lines.setAccessible(true);
		return lines.get(pager);
	}

	static int[] paint(TextPager pager, int change) {
		Image image = Image.createImage(176, 40);
		pager.paintPage(image.getGraphics(), change);
		int[] rgb = new int[176 * 40];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 40);
		return rgb;
	}
}
