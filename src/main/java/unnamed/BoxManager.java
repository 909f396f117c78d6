/*
 * Sorts the cards of a record store into numbered slots and hands out the due cards of one slot in
 * turn. indexCards reads every record through a Card and files its id under card.nextBox() in
 * cards; if the card is due, it also files the id in dueCards. nextDueCard then walks dueCards for
 * the slot chosen by setBox, using cursor, and loads each record again. openStore or the named
 * constructor must open store before indexing. indexCards must run before nextDueCard can see any
 * ids.
 */
package unnamed;

import javax.microedition.lcdui.Gauge;
import javax.microedition.rms.RecordStoreFullException;

public final class BoxManager {
	public int box = 0;
	public int maxBox = 6;
	public int[] totalCounts = null;
	public int[] dueCounts = null;
	public int[][] cards = null;
	public int[][] dueCards = null;
	public RecordTable store = null;
	public int cursor = 0;
	public String[] record = null;
	public Card card = new Card();

	public BoxManager() {
		reset();
	}

	/**
	 * Slots run from 0 to maxBox inclusive, hence maxBox + 1 rows, each with room for 500 ids.
	 */
	private void reset() {
		box = 0;
		maxBox = 6;
		totalCounts = new int[maxBox + 1];
		dueCounts = new int[maxBox + 1];
		cards = new int[maxBox + 1][500];
		dueCards = new int[maxBox + 1][500];
		store = null;
		cursor = 0;
	}

	public BoxManager(String name) {
		this();
		try {
			store = new RecordTable(name, null, 7);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Passes importSpeed / 100 on, so 250 becomes 2; a full store is rethrown and any other
	 * failure is dropped.
	 */
	public final void importCards(String resourceName, Gauge progressGauge,
			int importSpeed) throws RecordStoreFullException {
		try {
			store.loadResource(resourceName, "\t", progressGauge,
					importSpeed / 100);
		} catch (RecordStoreFullException fullEx) {
			throw fullEx;
		} catch (Exception ex) {
		}
	}

	/**
	 * Closes any open store, ignoring errors, and clears all counts and ids before opening the new
	 * store.
	 */
	public final void openStore(String name) throws RecordStoreFullException {
		try {
			if (store != null) {
				store.close();
			}
		} catch (Exception ex) {
		}
		reset();
		try {
			store = new RecordTable(name, null, 7);
		} catch (RecordStoreFullException fullEx) {
			throw fullEx;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Choosing the same slot keeps cursor, so iteration continues where it stopped.
	 */
	public final void setBox(int box) {
		if (this.box == box) {
			return;
		}
		cursor = 0;
		this.box = box;
	}

	public final void indexCards(Gauge progressDisplay) {
		if (progressDisplay != null) {
			progressDisplay.setValue(10);
		}
		Card card = new Card();
		for (int i = maxBox; i >= 0; i--) {
			totalCounts[i] = 0;
			dueCounts[i] = 0;
		}
		store.rewind();
		int loadedRecords = 0;
		int totalRecords = store.getRecordCount();
		while (store.hasMore()) {
			card.load(store.next());
			int box = card.nextBox();
			cards[box][totalCounts[box]] = card.cardId;
			totalCounts[box]++;
			if (card.isDue()) {
				dueCards[box][dueCounts[box]] = card.cardId;
				dueCounts[box]++;
			}
			loadedRecords++;
			// Every fifth record moves the gauge to 10 plus the percent read, so 20 of 40 records
			// gives 60.
			if (loadedRecords % 5 == 0) {
				if (progressDisplay != null) {
					if (totalRecords != 0) {
						progressDisplay.setValue((10 + ((loadedRecords * 100) / totalRecords)));
					}
				} else {
					log("No gauge");
				}
			}
		}
	}

	public final void closeStore() {
		try {
			System.out.print("CLOSED RECORD STORE");
			store.close();
			System.out.println(" - OK");
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns due cards of the current box in order, skipping any that the clock has made no longer
	 * due; null when none remain.
	 */
	public final Card nextDueCard() {
		try {
			do {
				log("BOX:" + box + " Count " + dueCounts[box]);
				if (cursor >= dueCounts[box]) {
					return null;
				}
				if (dueCounts[box] == 0) {
					return null;
				}
				log("TRY TO LOAD:" + cardAt(box, cursor));
				// card is one shared instance, so loading here overwrites the Card returned by the
				// previous call.
				record = store.getRecord(cardAt(box, cursor));
				card.load(record);
				if (card.isDue()) {
					cursor++;
					return card;
				}
				log("FATAL BUG ++++");
				cursor++;
			} while (cursor <= dueCounts[box]);
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the card's whole fields vector through store.updateRecord.
	 */
	public final void saveCard(Card card) {
		store.updateRecord(card.fields);
	}

	private void log(String message) {
		Logger.log(this, message);
	}

	private int cardAt(int box, int cursor) {
		return dueCards[box][cursor];
	}

	public final int dueCount(int box) {
		return dueCounts[box];
	}
}
