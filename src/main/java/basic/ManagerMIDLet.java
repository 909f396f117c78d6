/*
 * Adds to the threaded MIDlet base an event callback, a shared wait screen and access to this
 * MIDlet's own Display.
 */
package basic;

import javax.microedition.lcdui.Display;

import ksun.r.RMidlet;

import unnamed.CardSet;
import unnamed.Callback;

public abstract class ManagerMIDLet extends RMidlet implements Callback{

  public abstract void accept (Object source,int code);

  public abstract CardSet getWaitScreen();

  public final  Display getDisplay(){ return Display.getDisplay(this);}
}
