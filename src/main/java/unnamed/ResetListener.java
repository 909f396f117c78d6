package unnamed;

/**
 * Receives the confirmed reset from ResetConfirmForm.
 */
public interface ResetListener {
	/**
	 * Takes no arguments; what a reset clears is left to the implementer.
	 */
	void reset();
}
