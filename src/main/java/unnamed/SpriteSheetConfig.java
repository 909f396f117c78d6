package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Picks what CardSet draws its glyphs with. No glyph sheet images ship, so this is a device font:
 * a size below 4 gives the small one, 4 the medium and above 4 the large.
 */
public final class SpriteSheetConfig {
	public static Font select(int size) {
		// Large is the default, so every size above 4 gives the large font.
		int fontSize = Font.SIZE_LARGE;
		if (size < 4) {
			fontSize = Font.SIZE_SMALL;
		} else if (size == 4) {
			fontSize = Font.SIZE_MEDIUM;
		}
		return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);
	}
}
