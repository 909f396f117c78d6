/*
 * Lays out text in a rectangle, splits it into lines that fit the renderer's character widths, and
 * draws one page of lines at a time. The constructor and setText shape right-to-left text and call
 * splitLines, which stores each line's end offset in lineEnds. paintPage turns the page, reorders
 * each line with ArabicText.reorderRuns and draws it through the CardSet renderer. It also draws a
 * scroll bar when the text spans several pages.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextPager {
	private CardSet renderer;
	private int textX;
	private int textY;
	private int textRight;
	private int textWidth;
	private int textHeight;
	private String text;
	private int page = 0;
	public int linesPerPage = 0;
	private Vector lineEnds = new Vector();

	/**
	 * Four pixels on the left are kept as a margin; linesPerPage counts lines of lineHeight plus
	 * 2, so 100 pixels with lineHeight 14 gives 6.
	 */
	public TextPager(String text, boolean rtl, CardSet screen, int minX,
			int minY, int maxX, int maxY) {
		if (rtl) {
			this.text = ArabicText.shape(text);
		} else {
			this.text = text;
		}
		textX = minX + 4;
		textY = minY;
		textRight = maxX;
		textWidth = maxX - minX - 4;
		textHeight = maxY - minY;
		page = 0;
		renderer = screen;
		linesPerPage = textHeight / (renderer.lineHeight + 2);
		splitLines();
	}

	public final void setText(String text, boolean rtl) {
		if (rtl) {
			this.text = ArabicText.shape(text);
		} else {
			this.text = text;
		}
		page = 0;
		splitLines();
	}

	/**
	 * change 0 moves forward, 1 moves back and anything else just redraws; page starts at 0 and
	 * the first forward call makes it 1. With 25 lines at 10 per page it stops at 3, since 3 * 10
	 * is not below 25.
	 */
	public final boolean paintPage(Graphics g, int change) {
		if (change == 0 && page * linesPerPage < lineEnds.size()) {
			page++;
		}
		if (change == 1 && page > 1) {
			page--;
		}
		g.setColor(0xffffff);
		g.fillRect(textX - 4, textY, textWidth + 4, textHeight);
		int lineIndex = (page - 1) * linesPerPage;
		while (lineIndex < page * linesPerPage && lineIndex < lineEnds.size()) {
			int lineStart = 0;
			if (lineIndex > 0) {
				lineStart = Integer.parseInt((String) lineEnds.elementAt(lineIndex - 1));
			}
			// The last line always runs to the end of the text rather than to its stored offset.
			int lineEnd = text.length();
			if (lineIndex < lineEnds.size() - 1) {
				lineEnd = Integer.parseInt((String) lineEnds.elementAt(lineIndex));
			}
			String rawLine = text.substring(lineStart, lineEnd);
			String reordered = ArabicText.reorderRuns(rawLine);
			// Width 0 is passed for lines ending in a line break and the full text width
			// otherwise.
			int width = 0;
			if (!rawLine.endsWith("\n") && !rawLine.endsWith("\r")) {
				width = textWidth;
			}
			// Lines starting with Latin text are drawn left-aligned, others right-aligned.
			if (reordered.length() > 3 && reordered.charAt(2) < 160) {
				renderer.drawText(reordered, textX,
						textY + (lineIndex % linesPerPage)
								* (renderer.lineHeight + 2), g, false, width,
						false);
			} else {
				renderer.drawText(reordered, textRight, textY
						+ (lineIndex % linesPerPage) * (renderer.lineHeight + 2), g, true, width, false);
			}
			lineIndex++;
		}
		if (lineEnds.size() > linesPerPage) {
			int indicatorY = textY - 7;
			g.setColor(0xd2ca98);
			g.fillRect(textX - 4, indicatorY, 3, textHeight + 7);
			// lineIndex is now one past the last drawn line, so the red mark ends there; with 25
			// lines, 10 per page, 100 pixels high and page 2, it spans 40 to 80 below indicatorY.
			int pageTop = (textHeight * lineIndex) / lineEnds.size();
			int pageHeight = (textHeight * linesPerPage) / lineEnds.size();
			g.setColor(0xf84444);
			g.fillRect(textX - 4, indicatorY + pageTop - pageHeight, 3, pageHeight);
		}
		return true;
	}

	/**
	 * Offsets are stored as strings and parsed back in paintPage; the final entry is always the
	 * text length, so empty text yields a single entry of 0.
	 */
	private void splitLines() {
		lineEnds.removeAllElements();
		int charIndex = 0;
		int lineWidth = 0;
		int lineStart = 0;
		do {
			if (charIndex == text.length()) {
				lineEnds.addElement(String.valueOf(charIndex));
				return;
			}
			char currentChar = text.charAt(charIndex);
			// A newline ends its line after itself, so it stays in that line's substring.
			if (currentChar == '\n') {
				lineEnds.addElement(String.valueOf(charIndex + 1));
				lineWidth = 0;
				lineStart = ++charIndex;
				continue;
			}
			lineWidth += renderer.charWidth(currentChar);
			// On overflow the line breaks at the punctuation findBreak returns; character 253
			// there is left out of both lines, and any other break character ends the current
			// line.
			if (lineWidth > textWidth) {
				charIndex = findBreak(charIndex, lineStart);
				if (text.charAt(charIndex) == 253) {
					lineEnds.addElement(String.valueOf(charIndex));
				} else {
					lineEnds.addElement(String.valueOf(charIndex + 1));
				}
				lineWidth = 0;
				lineStart = ++charIndex;
			} else {
				charIndex++;
			}
		} while (true);
	}

	/**
	 * Searches back from the overflowing character down to, but not including, lineStart; with no
	 * punctuation the line ends one character before the overflow.
	 */
	private int findBreak(int breakPoint, int lineStart) {
		for (int i = breakPoint; i > lineStart; i--) {
			if (ArabicText.isPunctuation(text.charAt(i))) {
				return i;
			}
		}
		return breakPoint - 1;
	}
}
