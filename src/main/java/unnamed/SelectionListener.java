/*
 * Receives the index chosen in ImageGridCanvas when FIRE is pressed.
 */
package unnamed;

public interface SelectionListener {
	void select(int index);
}
