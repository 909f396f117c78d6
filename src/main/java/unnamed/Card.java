/*
 * Holds one flash card read from a store record and decides when it is next due. load copies a
 * record array into typed fields and into the fields vector. setBox and setStartDate keep both
 * copies in step. isDue compares the days since startDate with boxIntervals for the card's box.
 */
package unnamed;

import java.util.Vector;

public final class Card {
	/**
	 * Minimum days a card must wait in each box before isDue reports it again.
	 */
	public static final int[] boxIntervals = { 0, 3, 6, 11, 19, 29, 59, 89, 149, 269, 479 };
	public static int idIndex = 0;
	public static int statusIndex = 1;
	public static int questionIndex = 2;
	public static int answerIndex = 3;
	public static int dateIndex = 4;
	public static int boxIndex = 6;
	private int fieldCount = 7;
	public int cardId = -1;
	public String answer = null;
	public String question = null;
	public long startDate = 0L;
	public String status = null;
	public int box = -1;
	public Vector fields = null;

	/**
	 * Fills fields with seven empty strings, so setElementAt works at every index before load
	 * runs.
	 */
	public Card() {
		fields = new Vector(fieldCount);
		fields.ensureCapacity(fieldCount);
		for (int i = 0; i < fieldCount; i++) {
			fields.addElement("");
		}
	}

	public final void setStartDate(String start) {
		if (start != null) {
			startDate = Long.parseLong(start);
			fields.setElementAt(start, dateIndex);
		} else {
			startDate = 0L;
			fields.setElementAt("0", dateIndex);
		}
	}

	private void setBox(String b) {
		box = Integer.parseInt(b);
		fields.setElementAt(b, boxIndex);
	}

	/**
	 * Any failure, such as a non-numeric id or a record longer than seven entries, is dropped and
	 * leaves the card partly loaded.
	 */
	public final void load(String[] record) {
		try {
			cardId = Integer.parseInt(record[idIndex]);
			status = record[statusIndex];
			question = record[questionIndex];
			answer = record[answerIndex];
			setBox(record[boxIndex]);
			setStartDate(record[dateIndex]);
			for (int i = 0; i < record.length; i++) {
				String value = record[i];
				fields.setElementAt(value, i);
			}
		} catch (Exception ex) {
		}
	}

	public final String toString() {
		return " Card toString: id=" + cardId + "  status:" + status + " q:"
				+ question + "  a: " + answer + "\n Box:" + box
				+ "  Start date:" + startDate;
	}

	public final void advanceBox() {
		setBox((box + 1) + "");
	}

	public final void reset() {
		setBox("0");
		setStartDate("0");
	}

	/**
	 * Box 0 or below is always due and a start of 0 never is; a box past the table throws inside
	 * the try and so counts as due. With box 2, start hour 100 and current hour 250, 150 / 24 = 6
	 * days, which is not under 6, so the card is due.
	 */
	public final boolean isDue() {
		log("Check q age:" + daysElapsed() + " - " + box + " sdate:"
				+ startDate);
		try {
			if (box <= 0) {
				return true;
			}
			if (startDate == 0L) {
				return false;
			}
			if (boxIntervals[box] > daysElapsed()) {
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	public final int nextBox() {
		return box + 1;
	}

	// Times are counted in hours, so dividing by 24 gives days.
	private int daysElapsed() {
		return ((int) (currentTime() - startDate)) / 24;
	}

	private static long currentTime() {
		return StudyCanvas.currentHour();
	}

	private void log(String message) {
		Logger.log(this, message);
	}
}
