/*
 * Cards are built straight from seven-field string arrays, with the start hour fifth and the box
 * last, inside the emulator Phone starts, so the stores behind BoxManager and RecordTable are
 * real; StudyCanvas.stepOffset is the one shared setting, and it is put back after each test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under studying: when a card is due, how BoxManager files and hands out cards, and how
 * RecordTable keeps them.
 */
public class LeitnerRulesTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * A test that moves the study clock must not leave it moved for the next test or for other
	 * classes in the same JVM.
	 */
	@After
	public void clockBack() {
		StudyCanvas.stepOffset = 0;
	}

	static Card card(int box, long startHour) {
		Card card = new Card();
		card.load(new String[] { "1", "0", "q", "a", "" + startHour, "", "" + box });
		return card;
	}

	static Vector record(int box, long startHour) {
		return new Vector(Arrays.asList(card(box, startHour).fields.toArray()));
	}

	@Test
	public void cardIsDueByBoxStartHourAndInterval() {
		long now = StudyCanvas.currentHour();
		// As asserted, box -1 is due at any hour, box 0 from its start hour, box 1 after three
		// days but not two, and box 2 by six days.
		assertTrue(card(-1, 0).isDue());
		assertTrue(card(0, now).isDue());
		assertFalse("a start of 0 outside box 0", card(1, 0).isDue());
		assertFalse(card(1, now - 2 * 24).isDue());
		assertTrue(card(1, now - 3 * 24).isDue());
		assertTrue(card(2, now - 6 * 24).isDue());
	}

	@Test
	public void cardMovesUpABoxAndResetsToTheFirst() {
		Card card = card(2, 100);
		card.advanceBox();
		assertEquals(3, card.box);
		assertEquals("3", card.fields.elementAt(Card.boxIndex));
		card.reset();
		assertEquals(Arrays.asList("0", "0"), Arrays.asList(card.fields.elementAt(Card.boxIndex),
				card.fields.elementAt(Card.dateIndex)));
		assertEquals(0L, card.startDate);
	}

	/**
	 * The timeout turns a hand-out that never runs dry into a failure instead of a hang.
	 */
	@Test(timeout = 5000)
	public void boxManagerFilesCardsByNextBoxAndRunsOut() throws Exception {
		long now = StudyCanvas.currentHour();
		BoxManager deck = new BoxManager("boxes");
		deck.store.insertRecord(record(-1, 0));
		int learnt = deck.store.insertRecord(record(0, 0));
		deck.store.insertRecord(record(1, now));
		int old = deck.store.insertRecord(record(1, now - 3 * 24));
		// The totals show each card counted under the box after its own: the box -1 card under 0,
		// the box 0 card under 1 and both box 1 cards under 2, where only the three-day-old one is
		// due.
		deck.indexCards(null);
		assertEquals(Arrays.asList(1, 1, 2), Arrays.asList(deck.totalCounts[0], deck.totalCounts[1],
				deck.totalCounts[2]));
		assertEquals(1, deck.dueCount(2));
		deck.setBox(1);
		// In box 1 only the box 0 card comes out, once, and null then marks the box as run out.
		assertEquals(learnt, deck.nextDueCard().cardId);
		assertNull(deck.nextDueCard());
		StudyCanvas.stepOffset = -1;
		deck.setBox(2);
		assertNull("card " + old + " is no longer due", deck.nextDueCard());
		deck.closeStore();
	}

	@Test
	public void recordTableInsertsUpdatesAndReadsById() throws Exception {
		RecordTable table = new RecordTable("table", null, 7);
		int first = table.insertRecord(record(-1, 0));
		int second = table.insertRecord(record(0, 0));
		Card card = card(4, 9);
		// updateRecord finds the row by the id field, so the card takes the second record's id.
		card.fields.setElementAt("" + second, Card.idIndex);
		table.updateRecord(card.fields);
		assertEquals(Arrays.asList("" + second, "0", "q", "a", "9", "", "4"),
				Arrays.asList(table.getRecord(second)));
		assertEquals("-1", table.getRecord(first)[Card.boxIndex]);
		table.rewind();
		HashSet ids = new HashSet();
		while (table.hasMore()) {
			ids.add(table.next()[Card.idIndex]);
		}
		assertEquals(new HashSet(Arrays.asList("" + first, "" + second)), ids);
		table.close();
	}

	@Test
	public void loadResourceSplitsTabsDropsCarriageReturnsAndSkipsMissingFiles() throws Exception {
		RecordTable table = new RecordTable("load", null, 7);
		// A null separator still splits at tabs, and carriage returns are dropped, as the expected
		// fields show.
		table.loadResource("/cards.txt", null, null, 1);
		assertEquals(Arrays.asList("1", "new", "q1", "a1", "0", "", "-1"), Arrays.asList(table.getRecord(1)));
		assertEquals(Arrays.asList("2", "old", "q2", "a2", "5", "x", "2"), Arrays.asList(table.getRecord(2)));
		table.close();
		RecordTable missing = new RecordTable("missing", null, 7);
		// A missing resource leaves the table empty rather than throwing.
		missing.loadResource("/no-such-lesson.txt", "\t", null, 1);
		missing.rewind();
		assertEquals(0, missing.getRecordCount());
		missing.close();
	}
}
