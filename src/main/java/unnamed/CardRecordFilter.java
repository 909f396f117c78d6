/*
 * Joins the RMS comparator and filter contracts in one type.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordFilter;

public interface CardRecordFilter extends RecordComparator, RecordFilter {
}
