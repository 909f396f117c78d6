package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The shared wait screen, which shows its image centred on white, and the renderer that draws
 * TextPager's lines with the font it is given.
 */
public final class CardSet extends Canvas {
	/**
	 * Height of one text line in pixels, read from the font once when the screen is built.
	 */
	public int lineHeight;
	private Font font;
	private Image image;

	public CardSet(Font font, Display display, String imagePath) {
		this.font = font;
		lineHeight = font.getHeight();
		image = ArabicText.loadImage(imagePath, getClass());
	}

	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final int charWidth(char c) {
		return font.charWidth(c);
	}

	/**
	 * Places a line that is already in visual order glyph by glyph from its right end leftwards. x
	 * is the right edge when rightAligned, else the left edge; a width above 0 spreads the line to
	 * it by widening its spaces.
	 */
	public final void drawText(String text, int x, int y, Graphics g, boolean rightAligned,
			int width, boolean last) {
		int lineWidth = 0;
		int spaces = 0;
		for (int i = 0; i < text.length(); i++) {
			lineWidth += charWidth(text.charAt(i));
			if (isInnerSpace(text, i)) {
				spaces++;
			}
		}
		int extra = 0;
		// Extra width is added only when there is an inner space to take it. A line already as
		// wide as width, or wider, is drawn at its own width.
		if (width > lineWidth && spaces > 0) {
			extra = width - lineWidth;
		}
		int right = x;
		if (!rightAligned) {
			// When left-aligned, start from the right end, so that the last glyph drawn ends
			// exactly at x.
			right = x + lineWidth + extra;
		}
		g.setColor(0);
		g.setFont(font);
		// The first character is drawn rightmost, so a string already in visual order reads right
		// to left.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			right -= charWidth(c);
			if (extra > 0 && isInnerSpace(text, i)) {
				// The leftover is shared evenly, with any remainder going to the last inner space
				// drawn. For example, 7 extra pixels over 3 spaces gives gaps of 2, 2 and 3, so
				// the line ends exactly at its edge.
				int gap = extra / spaces;
				right -= gap;
				extra -= gap;
				spaces--;
			}
			g.drawChar(c, right, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Only spaces between a line's ends are widened, so a justified line stays flush on both sides.
	 */
	private static boolean isInnerSpace(String text, int i) {
		return text.charAt(i) == ' ' && i > 0 && i < text.length() - 1;
	}
}
