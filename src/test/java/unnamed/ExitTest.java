/*
 * Fire after one left move on the menu must make the host destroy the MIDlet, which shows as its
 * MIDlet context turning null.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitHasTheHostDestroyTheMidlet() throws Exception {
		Year1Midlet midlet = Phone.start();
		assertNotNull(MIDletBridge.getMIDletContext(midlet));
		Phone.game(Canvas.LEFT);
		Phone.display.keyPressed(midlet.year1Menu.getKeyCode(Canvas.FIRE));
		// The host may destroy it after the key returns, so the context is polled for up to five
		// seconds.
		for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
			Thread.sleep(50);
		}
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
