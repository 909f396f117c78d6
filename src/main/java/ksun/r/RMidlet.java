/*
 * Base MIDlet that starts a new thread on every startApp call and runs the subclass's runApp on
 * it, so startup work happens off the lifecycle callback.
 */
package ksun.r;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class RMidlet extends MIDlet implements Runnable{
  public RMidlet() {
    super();
    Display.getDisplay(this);
  }
  public void startApp() throws MIDletStateChangeException {
    Thread t=new Thread(this);
    t.start();
  }
  public void pauseApp() {}
  public void destroyApp(boolean unconditional)
      throws MIDletStateChangeException {
    notifyDestroyed();
  }

  public void run() {
    runApp();
  }
  public abstract void runApp();

}
