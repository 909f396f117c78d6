/*
 * Full-screen canvas that draws a bar filled in proportion to progress over max, upward when
 * vertical and left to right otherwise, with an optional image centred over it. setProgress stores
 * the value and requests a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class ProgressCanvas extends GameCanvas {
  private int max;
  private int progress;
  private boolean vertical;
  private Image image;
  private final Command acceptCommand=new Command("\u062a\u0627\u064a\u064a\u062f ",Command.OK,1);
  private final Command rejectCommand=new Command("\u0628\u0627\u0632\u06af\u0634\u062a",Command.BACK,1);
  public ProgressCanvas(Image image, int totalProgressAllowed,boolean vertical){
    super(false);
    progress=0;
    this.setFullScreenMode(true);
    this.image=image;
    // max is the divisor for every fill size, so it must be nonzero.
    max=totalProgressAllowed;
    this.vertical=vertical;
  }

  public final void paint(Graphics g){
    g.setColor(0xffffff);
    g.fillRect(0,0,getWidth(),getHeight());
    g.setColor(0x555555);
    if(vertical){
      g.drawRect(10,10,10,(getHeight()-20));
      g.setColor(0xeaa139);
      // The fill grows upward from the bottom edge; with height 208, max 100 and progress 50 it is
      // (187*50)/100 = 93 pixels tall.
      int proH=((getHeight()-21)*progress)/max;
      g.fillRect(11,(getHeight())-10-proH,9,proH);
    } else {
    g.drawRect(10,10,(getWidth()-20),10);
    g.setColor(0xeaa139);
    g.fillRect(11,11,((getWidth()-21)*progress)/max,9);


    }
    if(image!=null){
      // Clamped to 0, so an image larger than the screen starts at the top-left corner.
      int x=Math.max(0,(getWidth()-image.getWidth())/2);
      int y=Math.max(0,(getHeight()-image.getHeight())/2);
      g.drawImage(image,x,y,Graphics.TOP|Graphics.LEFT);
    }
  }

  public final void setProgress(int value){
    progress=value;
    repaint();
  }



}
