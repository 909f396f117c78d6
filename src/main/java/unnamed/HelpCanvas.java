package unnamed;

import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the UTF-8 text resource named after a screen, laid out right to left a page at a time.
 */
public final class HelpCanvas extends Canvas {
	private Callback callback;
	private Display display;
	private CardSet cardSet;
	private TextPager pager;
	/**
	 * Handed to TextPager.paintPage on the next paint: 0 pages forward, 1 back, 2 repaints the page.
	 */
	private int pageChange = 0;

	public HelpCanvas(Callback callback, Display display, CardSet cardSet) {
		setFullScreenMode(true);
		this.callback = callback;
		this.display = display;
		this.cardSet = cardSet;
	}

	public final void showScreen(String name) {
		// A new pager starts with pageChange 0, so the first paint shows the first page.
		pager = new TextPager(readText("/" + name + ".txt"), true, cardSet, 2, 10,
				getWidth() - 2, getHeight() - 4);
		pageChange = 0;
		display.setCurrent(this);
		repaint();
	}

	private String readText(String path) {
		StringBuffer text = new StringBuffer();
		try {
			// If the resource is missing, the exception is caught and the screen shows empty text.
			InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");
			// Decoding is UTF-8, and text is read one char at a time until end of stream.
			for (int c = in.read(); c != -1; c = in.read()) {
				text.append((char) c);
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return text.toString();
	}

	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		pager.paintPage(g, pageChange);
		// Later paints that no key asked for redraw the same page instead of turning it again.
		pageChange = 2;
	}

	/**
	 * Down and up turn the page; any other key goes back to the callback.
	 */
	public final void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (action == DOWN) {
			pageChange = 0;
			repaint();
		} else if (action == UP) {
			pageChange = 1;
			repaint();
		} else {
			callback.accept(this, 0);
		}
	}
}
