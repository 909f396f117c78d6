package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ArabicText {
	public static String letters = "\u0622\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0647\u064a\u06cc\u0649\u064a\u0623\u0624\u0625\u0626\u0629\u0621\u06a9";
	/**
	 * isDualJoining is false for these characters, so shape gives them only two forms and the
	 * letter after them starts unattached.
	 */
	public static String nonJoining = "\u0622\u0627\u062f\u0630\u0631\u0632\u0698\u0648\u0640\u0623\u0624\u0625\u0629\u0621";
	/**
	 * reorderRuns uses these to trim trailing punctuation off low runs, and TextPager uses them to
	 * find line breaks.
	 */
	public static String punctuation = " -\t\u061b\u060c.,:*_()+*&^%$#@!\u00d7\u00f7={}/\\[],?\":\u00bb\u00ab?';~`|\u061f<>";
	// Presentation form base for each entry of letters.
	public static char[] shapeTable = { '\ufe81', '\ufe8d', '\ufe91', '\ufb58', '\ufe97', '\ufe9b', '\ufe9f', '\ufb7c',
			'\ufea3', '\ufea7', '\ufea9', '\ufeab', '\ufead', '\ufeaf', '\ufb8a', '\ufeb3', '\ufeb7', '\ufebb',
			'\ufebf', '\ufec3', '\ufec7', '\ufecb', '\ufecf', '\ufed3', '\ufed7', '\ufedb', '\ufb94', '\ufedf',
			'\ufee3', '\ufee7', '\ufeed', '\ufeeb', '\ufef3', '\ufef3', '\ufef3', '\ufef3', '\ufe83', '\ufe85',
			'\ufe87', '\ufe8b', '\ufe93', '\u0621', '\ufb90' };

	// Replaces letters with contextual presentation forms: the table value is
	// offset by +1, -1 or -2 depending on the neighbouring letters.
	public static String shape(String oldText) {
		StringBuffer shapedText = new StringBuffer();
		// attached is true when the previous letter joins forward into the current one; marks
		// accepted by isHarakat pass it through unchanged.
		boolean attached = false;
		for (int i = 0; i < oldText.length(); i++) {
			char lookAhead;
			char c = oldText.charAt(i);
			boolean nextLetter;
			if (i + 1 < oldText.length()) {
				lookAhead = oldText.charAt(i + 1);
				if (isHarakat(lookAhead) && i + 2 < oldText.length()) {
					lookAhead = oldText.charAt(i + 2);
					if (isHarakat(lookAhead) && i + 3 < oldText.length()) {
						lookAhead = oldText.charAt(i + 3);
					}
				}
				nextLetter = (lookAhead > '\u03e8')
						&& !isHarakat(lookAhead) && (lookAhead != '\u200c');
			} else {
				nextLetter = false;
			}
			if (c < '\u03e8') {
				shapedText.append(c);
				attached = false;
			} else if (isHarakat(c)) {
				shapedText.append(c);
			} else {
				if (c == '\u0640') {
					attached = true;
					shapedText.append(c);
				} else {
					int pos = letters.indexOf(c);
					if (pos == -1) {
						shapedText.append(c);
						attached = false;
					} else {
						// For a letter that joins only backward, the table value is its isolated
						// form and one above it is the final form.
						if (!isDualJoining(c)) {
							// Hamza has no joined form; its table entry plus one is alef madda.
							if (attached && c != '\u0621') {
								shapedText.append((char) (shapeTable[pos] + 1));
							} else {
								shapedText.append(shapeTable[pos]);
							}
						} else if (nextLetter && attached) {
							shapedText.append((char) (shapeTable[pos] + 1));
						} else if (nextLetter) {
							shapedText.append(shapeTable[pos]);
						} else if (attached) {
							shapedText.append((char) (shapeTable[pos] - 1));
						} else {
							shapedText.append((char) (shapeTable[pos] - 2));
						}
						attached = isDualJoining(c);
					}
				}
			}
		}
		return shapedText.toString();
	}

	/**
	 * Builds the string back to front; reorderRuns uses it for runs tagged "1".
	 */
	private static String reverse(String input) {
		StringBuffer output = new StringBuffer();
		int pos = input.length();
		while (pos > 0) {
			output.append(input.charAt(pos - 1));
			pos--;
		}
		return output.toString();
	}

	public static String reorderRuns(String text) {
		if (text.length() == 0) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		StringBuffer buffer = new StringBuffer();
		Vector segments = new Vector();
		Vector segmentTypes = new Vector();
		// lastLatinIndex holds the last non-punctuation position of the current low run, or -1 if
		// that run had none.
		int lastLatinIndex = -1;
		int index = 0;
		char c = text.charAt(index);
		while (index < text.length()) {
			while (index < text.length() && c <= '\u03e8') {
				if (!isPunctuation(c)) {
					lastLatinIndex = index;
				}
				if ((c >= '0') && (c <= '9')) {
					buffer.append((char) (1728 + c));
				} else {
					buffer.append(c);
				}
				index++;
				if (index >= text.length()) {
					break;
				}
				c = text.charAt(index);
			}
			if (buffer.length() > 0) {
				// Trailing punctuation after the last Latin character is cut from the run, and
				// index rewinds so the loop below reads it into the next run; for "ab, " the run
				// becomes "ab" and index goes back to 2.
				if (lastLatinIndex != -1) {
					buffer.delete((buffer.length() - (index - lastLatinIndex)) + 1, buffer.length());
					index = lastLatinIndex + 1;
					lastLatinIndex = -1;
					if (index < text.length()) {
						c = text.charAt(index);
					}
				}
				segments.addElement(buffer.toString());
				segmentTypes.addElement("1");
				buffer.delete(0, buffer.length());
			}
			while (index < text.length() && (c > '\u03e8' || isPunctuation(c))) {
				if (c == '(') {
					buffer.append(')');
				} else if (c == ')') {
					buffer.append('(');
				} else {
					buffer.append(c);
				}
				index++;
				if (index >= text.length()) {
					break;
				}
				c = text.charAt(index);
			}
			if (buffer.length() > 0) {
				segments.addElement(buffer.toString());
				segmentTypes.addElement("0");
				buffer.delete(0, buffer.length());
			}
		}
		// Runs come out in their original order; type "1" runs are reversed and type "0" runs are
		// copied as collected.
		for (int i = 0; i < segmentTypes.size(); i++) {
			int type = Integer.parseInt((String) segmentTypes.elementAt(i));
			String segment = (String) segments.elementAt(i);
			switch (type) {
			case 1:
				result.append(reverse(segment));
				break;
			case 0:
				result.append(segment);
				break;
			}
		}
		return result.toString();
	}

	private static boolean isDualJoining(char c) {
		if (nonJoining.indexOf(c) == -1) {
			return true;
		}
		return false;
	}

	public static boolean isPunctuation(char c) {
		if (punctuation.indexOf(c) != -1) {
			return true;
		}
		return false;
	}

	private static boolean isHarakat(char c) {
		if (c >= '\u064b' && c <= '\u0652') {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when reading the resource throws IOException.
	 */
	public static Image loadImage(String path, Class c) {
		try {
			return Image.createImage(c.getResourceAsStream(path));
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
