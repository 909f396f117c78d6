/*
 * Record filter that lets every record through and ranks all records as equal.
 */
package unnamed;

public final class AcceptAllRecords implements CardRecordFilter {
	public final boolean matches(byte[] record) {
		return true;
	}
	public final int compare(byte[] first, byte[] second) {
		return 0;
	}
}
