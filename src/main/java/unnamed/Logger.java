/*
 * Prints the sender's class and a message to standard output.
 */
package unnamed;

public final class Logger {
	public static void log(Object sender, String message) {
		System.out.println(sender.getClass() + " : " + message);
	}
}
