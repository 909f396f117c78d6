/*
 * Drives one MIDlet run through a lesson's life, so the tests must run in name order. The first
 * study visit imports nine four-card lessons, and later tests open lesson 1 to answer cards, shift
 * the study clock and revisit. The last one resets all progress and expects a fresh import. Record
 * stores persist between tests, so each expectation rests on what the tests before it saved.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One run of the MIDlet, in order: the first study imports, later ones study lesson 2.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StudyTest {
	static Year1Midlet midlet;

	@BeforeClass
	public static void start() throws Exception {
		midlet = Phone.start();
	}

	@Test
	public void test1FirstStudyImportsEveryLessonLaterVisitsShowTheLessonMenu() throws Exception {
		// No profile store exists yet, so this pick is the first visit and must import.
		assertEquals(-1, stores().indexOf("year1PRF"));
		Phone.pick(0);
		Phone.waitFor(midlet.dataImporter.menu);
		RecordStore profile = RecordStore.openRecordStore("year1PRF", false);
		assertEquals("the profile marker holds its record", 1, profile.getNumRecords());
		profile.closeRecordStore();
		for (int i = 0; i < 9; i++) {
			RecordStore lesson = RecordStore.openRecordStore("year1_" + i, false);
			assertEquals(4, lesson.getNumRecords());
			lesson.closeRecordStore();
		}
		RecordTable first = new RecordTable("year1_0", null, 7);
		assertEquals(Arrays.asList("1", "0", "book", "\u06a9\u062a\u0627\u0628", "0", "", "-1"),
				Arrays.asList(first.getRecord(1)));
		first.close();
		// Index 9 of the lesson menu returns to the first menu; picking study again must go
		// straight to the lesson menu.
		Phone.pick(9);
		Phone.waitFor(midlet.year1Menu);
		Phone.pick(0);
		Phone.waitFor(midlet.dataImporter.menu);
	}

	@Test
	public void test2LessonOpensTheStudyScreenAndExitLeavesIt() throws Exception {
		Phone.pick(0);
		StudyCanvas study = (StudyCanvas) Phone.waitFor(StudyCanvas.class);
		assertEquals(StudyCanvas.STATE_INIT, study.state);
		// All four fresh cards are due in box 0 while the start screen shows.
		assertEquals(4, study.deck.dueCount(0));
		exit();
	}

	@Test
	public void test3StudyShowsQuestionThenAnswerRightToLeftAndSavesAnswers() throws Exception {
		StudyCanvas study = openLesson(1);
		Phone.key(Canvas.KEY_NUM9);
		assertEquals(StudyCanvas.STATE_QUESTION, study.state);
		// The 9 after 2 must only close the keymap, not act on the question.
		Phone.key(Canvas.KEY_NUM2);
		Phone.key(Canvas.KEY_NUM9);
		assertEquals("any key closes the keymap", StudyCanvas.STATE_QUESTION, study.state);
		int first = study.card.cardId;
		Image answer = Phone.key(Canvas.KEY_POUND);
		assertEquals(StudyCanvas.STATE_ANSWER, study.state);
		// On the answer screen the question's line at row 27 starts at the left, while the
		// answer's line at row 43 ends at the right edge.
		assertTrue("question at the left", MenuTest.dark(MenuTest.row(answer, 27), 6, 20));
		int[] answerLine = MenuTest.row(answer, 43);
		assertTrue("answer at the right", MenuTest.dark(answerLine, 160, 174));
		assertFalse(MenuTest.dark(answerLine, 0, 100));
		Phone.key(Canvas.KEY_POUND);
		int second = study.card.cardId;
		Phone.key(Canvas.KEY_STAR);
		Phone.key(Canvas.KEY_STAR);
		// After these keys both cards are stored in box 0, which puts them under box 1 on the next
		// visit.
		assertEquals("0", study.deck.store.getRecord(first)[Card.boxIndex]);
		assertEquals("0", study.deck.store.getRecord(second)[Card.boxIndex]);
		Phone.key(Canvas.KEY_NUM1);
		Phone.waitFor(midlet.dataImporter.menu);
	}

	@Test
	public void test4ProgressDecidesWhatIsDueOnTheNextVisit() throws Exception {
		StudyCanvas study = openLesson(1);
		// Of lesson 1's four cards, the two left untouched are due in box 0, and the two saved in
		// box 0 are due in box 1.
		assertEquals(2, study.deck.dueCount(0));
		assertEquals(2, study.deck.dueCount(1));
		toBox(study, 1);
		Phone.key(Canvas.KEY_NUM9);
		int known = study.card.cardId;
		Phone.key(Canvas.KEY_POUND);
		Phone.key(Canvas.KEY_POUND);
		int viewed = study.card.cardId;
		Phone.game(Canvas.RIGHT);
		Phone.game(Canvas.RIGHT);
		String[] saved = study.deck.store.getRecord(known);
		assertEquals("1", saved[Card.boxIndex]);
		// Moving a card up stamps the current hour as its start, and the box 2 interval counts
		// from it.
		assertEquals("" + StudyCanvas.currentHour(), saved[Card.dateIndex]);
		assertEquals("0", study.deck.store.getRecord(viewed)[Card.boxIndex]);
		exit();

		study = openLesson(1);
		assertEquals(1, study.deck.totalCounts[2]);
		// The card moved to box 1 sits under box 2 and is not due until three days pass.
		assertEquals("not due before 3 days", 0, study.deck.dueCount(2));
		Phone.key(Canvas.KEY_NUM9);
		// Each 0 is expected to move the study clock by a day, so after three the box 2 card is
		// due on the next visit.
		for (int day = 0; day < 3; day++) {
			Phone.key(Canvas.KEY_NUM0);
		}
		exit();
		study = openLesson(1);
		assertEquals(1, study.deck.dueCount(2));
		toBox(study, 2);
		Phone.key(Canvas.KEY_NUM9);
		assertEquals(known, study.card.cardId);
		// The two stars send the known card back, with box and start hour both 0.
		Phone.key(Canvas.KEY_STAR);
		Phone.key(Canvas.KEY_STAR);
		assertEquals(Arrays.asList("0", "0"), Arrays.asList(
				study.deck.store.getRecord(known)[Card.boxIndex], study.deck.store.getRecord(known)[Card.dateIndex]));
		// Past the last box the screen reports done, and # returns to the lesson menu.
		toBox(study, study.boxCount);
		Phone.key(Canvas.KEY_NUM9);
		assertEquals(StudyCanvas.STATE_DONE, study.state);
		Phone.key(Canvas.KEY_POUND);
		Phone.waitFor(midlet.dataImporter.menu);
		// The clock offset is static, so it is put back to keep later tests on the real hour.
		StudyCanvas.stepOffset = 0;
	}

	@Test
	public void test5ResetNoReturnsYesImportsAgain() throws Exception {
		Phone.pick(9);
		Phone.waitFor(midlet.year1Menu);
		Phone.pick(2);
		Phone.waitFor(ResetConfirmForm.class);
		Phone.command(command("noCommand"));
		Phone.waitFor(midlet.year1Menu);
		Phone.pick(2);
		Phone.waitFor(ResetConfirmForm.class);
		Phone.command(command("yesCommand"));
		Phone.waitFor(midlet.dataImporter.menu);
		RecordTable lesson = new RecordTable("year1_1", null, 7);
		lesson.rewind();
		// After yes, lesson 1 holds its four cards again, all in box -1, so the earlier progress
		// is gone.
		assertEquals(4, lesson.getRecordCount());
		while (lesson.hasMore()) {
			assertEquals("-1", lesson.next()[Card.boxIndex]);
		}
		lesson.close();
	}

	static StudyCanvas openLesson(int lesson) throws Exception {
		Phone.waitFor(midlet.dataImporter.menu);
		Phone.pick(lesson);
		return (StudyCanvas) Phone.waitFor(StudyCanvas.class);
	}

	/** Moves on to a box's start screen: any key leaves a start screen, 3 a question. */
	static void toBox(StudyCanvas study, int box) throws Exception {
		while (study.boxIndex < box) {
			Phone.key(study.state == StudyCanvas.STATE_INIT ? Canvas.KEY_NUM9 : Canvas.KEY_NUM3);
		}
	}

	/** The study screen's Exit command, which hands back to the lesson menu. */
	static void exit() throws Exception {
		Field exit = StudyCanvas.class.getDeclaredField("exitCommand");
		exit.setAccessible(true);
		Phone.command((Command) exit.get(null));
		Phone.waitFor(midlet.dataImporter.menu);
	}

	static Command command(String name) throws Exception {
		Field field = ResetConfirmForm.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Command) field.get(null);
	}

	static String stores() {
		String[] names = RecordStore.listRecordStores();
		// listRecordStores returns null, not an empty array, when no store exists.
		return names == null ? "" : Arrays.asList(names).toString();
	}
}
