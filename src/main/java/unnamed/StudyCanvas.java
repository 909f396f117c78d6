/*
 * Runs a study session over a deck split into boxes, as a state machine driven by key releases.
 * Each box opens on a title screen; the next key loads due cards one at a time as a question and
 * then an answer. The answer key moves the card forward, sends it back to the first box or leaves
 * it in place, and saves it through the deck unless readOnly is set. When a box has no due cards
 * left, the next box starts; after the last box a finish screen leads to the exit state, where
 * painting closes the store and calls back with code 0.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final  class StudyCanvas extends Canvas implements CommandListener {
  /**
   * Holds one of the STATE_ constants, or 6 for the keymap screen.
   */
  public int state=STATE_INIT;
  public int boxIndex=0;
  /**
   * boxIndex runs from 0 to boxCount, so the six-entry image arrays cover every box.
   */
  public int boxCount=5;
  public BoxManager deck=null;
	public Card card=null;
  public Callback callback=null;
	public  int cardsShown=0;
  /**
   * When true, answers move cards in memory only and nothing is saved.
   */
  public boolean readOnly=false;
	/**
	 * The state to return to when the keymap screen (state 6) closes.
	 */
	public int savedState=0;

  public String boxTitlePrefix="/boxtitle_";
  public String boxIconPrefix="/box_icon_";
  public String finishImagePath="/finish_study.png";
  public String keymapPath="/keymap.png";
  public String keymapSmallPath="/128128/keymap.png";
  public String cardHeaderPath="/card_header.png";
  public String cardFooterPath="/card_footer.png";

  public Image[] boxIcons = new Image[6];
  public Image[] boxTitles = new Image[6];
  public Image[] doneImages = new Image[6];
  public Image finishImage=null;
  public Image cardHeaderImage=null;
  public Image cardFooterImage=null;
  public Image keymapImage=null;
  public Image keymapSmallImage=null;

	
	private static final Command exitCommand=new Command("Exit",Command.STOP,1);
	private static final Command restartCommand=new Command("Restart",Command.ITEM,1);
	private static final Command nextCommand=new Command("Next",Command.ITEM,1);
	private static final Command aboutCommand=new Command("About",Command.ITEM,1);
	private static final Command helpCommand=new Command("Help",Command.ITEM,1);

	public static final  int STATE_QUESTION=1;
	public static final  int STATE_ANSWER=2;
	public static final  int STATE_INIT=3;
	public static final  int STATE_EXIT=0;
	public static final  int STATE_DONE=5;
	private  static final int[] BOX_INTERVALS =new int[] {3, 6, 11, 19, 29,59,89,149,269,479};

	/**
	 * Static, so it is shared by every instance and by the menu; each step shifts currentHour by
	 * one day.
	 */
	public static  int stepOffset =0;
	
	public TextPager textView=null;
	public int answeredCount=0;
	
	/**
	 * this() loads the images. The text area starts 20 pixels down and stops 20 pixels short of
	 * the bottom, which leaves room for the card header and for the footer drawn at height-20.
	 */
	public StudyCanvas(Callback callbackObj,int boxIndex,BoxManager bm,CardSet cs) {
      this();
      this.textView=new TextPager("",true,cs,2,20,this.getWidth()-2,this.getHeight()-40);

      deck=bm;
      setBoxIndex(boxIndex);
      callback=callbackObj;
	}
	
	private StudyCanvas(boolean init){

  }

  /**
   * deck is still null here, so startStudy only sets the initial state.
   */
  public StudyCanvas() {
     this(false);
     setFullScreenMode(true);
     startStudy(null);
     addCommand(exitCommand);
     setCommandListener(this);
     // All images load in one try block, so a missing resource leaves that image and every image
     // after it null.
     try{
			cardHeaderImage=Image.createImage(this.getClass().getResourceAsStream(cardHeaderPath));
			 cardFooterImage=Image.createImage(this.getClass().getResourceAsStream(cardFooterPath));
       for(int i=0;i<boxIcons.length;i++){
            boxIcons[i] = Image.createImage(this.getClass().getResourceAsStream(boxIconPrefix+i+".png"));
					boxTitles[i] = Image.createImage(this.getClass().getResourceAsStream(boxTitlePrefix+i+".png"));
					// Box 0 has no separate finished image, so its title image also serves as its
					// done image.
					if(i>0)
						doneImages[i] = Image.createImage(this.getClass().getResourceAsStream(boxTitlePrefix+i+"_e.png"));
					else 
						doneImages[0] = Image.createImage(this.getClass().getResourceAsStream(boxTitlePrefix+i+".png"));
       }
       finishImage=Image.createImage(this.getClass().getResourceAsStream(finishImagePath));
       keymapImage=Image.createImage(this.getClass().getResourceAsStream(keymapPath));
       // drawKeymap uses keymapSmallImage when the normal keymap does not fit.
       keymapSmallImage=Image.createImage(this.getClass().getResourceAsStream(keymapSmallPath));
     }catch(Exception e){
        e.printStackTrace();
     }
  }

  /**
   * Called on the importer's wait thread each time a lesson opens; progressBar receives the
   * indexing progress, and then box 0 is selected.
   */
  public final void startStudy(Gauge progressBar){
    try{
      state=STATE_INIT;
      if(deck!=null){

				deck.indexCards(progressBar);
        setBoxIndex(0);
      }
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Requires deck to be set, as the constructor does before calling it.
   */
  private void setBoxIndex(int boxIndex){
      this.boxIndex=boxIndex;
      deck.setBox(boxIndex);
  }
  /**
   * Paints components.
   * @param g the Graphics object 
   */
  public final void paint(Graphics g) {
      clearBackground(g);
      switch(state){
          case STATE_QUESTION:
              drawQuestion(g);
              break;

          case STATE_ANSWER:
              drawAnswer(g);
              break;
					// The exit state is acted on during paint: it closes the store and notifies
					// the callback on the repaint that follows setState(STATE_EXIT).
					case STATE_EXIT:
							closeStore();
							callback.accept(this,0);
							break;
          case STATE_INIT:
              drawBoxStart(g);
              break;
					case STATE_DONE:
							drawFinish(g);
              log("FINISH !");
              break;
						// State 6 shows the keymap and then falls into the empty default.
						case 6:
							drawKeymap(g);
  					default:break;
      }
      
  }

  /**
  * Called when a key is released.
  */
  public final void keyReleased(int keyCode) {
      int action=getGameAction(keyCode);
      // On a box title screen any key continues, whichever key it was.
      if(state==STATE_INIT){
          log("HOORAY");
          handleAnswer(1);
          repaint();
          return;
      }
			// Any key closes the keymap and restores the saved state.
			if(state==6){
				setState(savedState);
			} else {
				
				switch(keyCode){
					case Canvas.KEY_NUM1:
							log("GAME A");
							setState(STATE_EXIT);
							break;

					case Canvas.KEY_NUM3:
							log("3 - going to next box");
							nextBox();
							break;

					case Canvas.KEY_NUM5:
							setState(STATE_QUESTION);
							break;
					// These character cases compare equal to the matching KEY_NUM constants, which
					// MIDP defines as the ASCII codes of the keys.
					case '2':

							savedState=state;
							setState(6);
							break;
					case '0':
						stepOffset++;
						break;
					case '8':
						stepOffset--;
						break;
					case '#':
							log("Fire(correct) ");
							handleAnswer(0);
							break;
					case '*':
							log("Star");
							handleAnswer(1);
							break;
					default:
						break;
				}
				
				// Check game action
				switch(action){
					// This switch runs after the key switch, so a key that is also a LEFT or RIGHT
					// game action triggers both.
					case Canvas.LEFT:
					case Canvas.RIGHT:
						log("Fire(view) ");
						handleAnswer(2);
 						break;
					default:
						break;
				}
			}
      repaint();
  }
        
  public final void commandAction(final Command c,final Displayable s) {
      if(c==exitCommand){
          setState(STATE_EXIT);        
      }
  }

  /**
   * answerIndex 0 means known, 1 unknown and 2 view only. It matters only in the answer state; in
   * other states the call just advances the screen.
   */
  private void handleAnswer(int answerIndex){
		log("ST:"+state+" readonly="+readOnly);
		if(state==STATE_ANSWER){
			if(card==null){
				setState(STATE_INIT);
				return;
			}
			// A card in box -1 is new: whichever key was pressed, it enters a box with start date
			// "0" and counts as answered.
			if(card.box==-1){
				card.advanceBox();
				answeredCount++;
				card.setStartDate("0");
				if(!readOnly){

					deck.saveCard(card);
				}
							
			} else {
        if(answerIndex==0){
            // A start hour is recorded only when a card leaves box 0.
            if(card.box==0)
              card.setStartDate(currentHour()+"");
            card.advanceBox();
						if(!readOnly){
							deck.saveCard(card);
							log("******** Moved to next box");
						}
							
            
            
        } else if (answerIndex==1){
            card.reset();
						if(!readOnly){
							deck.saveCard(card);
							log("****** Moved FIRST box");
						}
        } else if (answerIndex==2) {
            log("****** JUST VIEW!");
        }
			}
			
			// If no due card is left, loadNextCard has already moved to the next box's title or to
			// exit, so the state changes here only when a card was found.
			loadNextCard();
      if(card!=null)
          setState(STATE_QUESTION);
		} else if(state==STATE_QUESTION){
      setState(STATE_ANSWER);
    } else if(state==STATE_INIT){
			nextCard();
			
		} else if(state==STATE_DONE){
				// exit
				setState(STATE_EXIT);
		}
  }

  /**
   * Trace with boxCount 5: once nextBox has raised boxIndex to 5, the next key here shows the
   * finish screen, and the key after that exits.
   */
  private void nextCard(){
	  if(boxIndex==boxCount){
		  // exiting
		  setState(STATE_DONE);
	  } else{
		  loadNextCard();
		  log("X Current card:"+card);
		  if(card!=null)
			  setState(STATE_QUESTION);
		  else {
				setState(STATE_INIT);
		  }
	  }
  }
  
  /**
   * boxIndex is raised after the title state is set, so the title drawn next belongs to the new
   * box.
   */
  private void nextBox(){
	  if(boxIndex==boxCount){
		  setState(STATE_EXIT);
	  }else {
				cardsShown=0;
        setState(STATE_INIT);
        boxIndex++;
        deck.setBox(boxIndex);
	  }
	  
  }
  
  /**
   * Leaving through exit saves the deck by closing the store before the state changes.
   */
  private void setState(int s){
    log("Set state "+s);
		if(s==STATE_INIT)
				cardsShown=0;
		if(s==STATE_EXIT){
			// Make sure we save stuff
			closeStore();
	  }
	  state=s;
  }
  
  /**
   * cardsShown counts attempts, including the one that finds no card.
   */
  private void loadNextCard(){
      cardsShown++;
      card=deck.nextDueCard();
      if(card==null){
					if(boxIndex==boxCount){
						// All boxes are done and we're done with all items
						setState(STATE_EXIT);
					} else {
              nextBox();
					}
      }
  }
  
  private void drawQuestion(Graphics g){
			if(card==null){
				 log("NO CARD TO DISPLAY!!!"+boxIndex);
				 return;
			 }
			 log("Display question !"+card.question);
			 drawHeader(g);
       
       
		   g.setColor(0x30);
			   g.drawString(card.question,5,g.getFont().getHeight()+6,Graphics.TOP|Graphics.LEFT);
  }
  
  private void drawAnswer(Graphics g){
	  try{
           g.setColor(0x101050);
           drawHeader(g);
           
			    g.setColor(0);
					
				   g.setColor(0x106010);
				 
           drawText(g,""+card.question+"\r\n"+card.answer);
	  }catch(Exception e){
	  }
  }

  private void drawBoxStart(Graphics g){
		// Display box title
		g.setColor(0);
		log("Box No : "+boxIndex+" Started");
		Image img=null;
		// A box with no due cards shows its done image instead of its title. Both are centred in
		// the clip; for example, a 120-pixel image in a 176-pixel clip starts at x 28.
		if(deck.dueCount(boxIndex)==0){
			 img=doneImages[boxIndex];
		 } else {
			 img=boxTitles[boxIndex];
		 }
		if(img!=null){
		   int x=(g.getClipWidth()-img.getWidth())/2;
		   int y=(g.getClipHeight()-img.getHeight())/2;
		   g.drawImage(img,x,y,Graphics.TOP|Graphics.LEFT);
		}
		
		
      
		g.setColor(0);
  }

	
  private void drawFinish(Graphics g){
	  g.setColor(0);
      
	  if(finishImage!=null){
      int x=(g.getClipWidth()-finishImage.getWidth())/2;
      int y=(g.getClipHeight()-finishImage.getHeight())/2;
      g.drawImage(finishImage,x,y,Graphics.TOP|Graphics.LEFT);
    }
	  closeStore();
  }
  
  /**
   * Errors are printed and reported as false, so repeated closes from the exit and finish paths do
   * not throw.
   */
  private boolean closeStore(){
      
      try{
        deck.closeStore();
        return true;
      }catch(Exception e){
        e.printStackTrace();
        return false;
      }
  }

  private void drawKeymap(Graphics g){

    if(finishImage!=null){
      // The small keymap is used when the clip is narrower or shorter than the normal keymap.
      if(g.getClipWidth()<keymapImage.getWidth()|| g.getClipHeight()<keymapImage.getHeight()){
        int x=(g.getClipWidth()-keymapSmallImage.getWidth())/2;
        int y=(g.getClipHeight()-keymapSmallImage.getHeight())/2;
        g.drawImage(keymapSmallImage,x,y,Graphics.TOP|Graphics.LEFT);
      } else {

        int x=(g.getClipWidth()-keymapImage.getWidth())/2;
        int y=(g.getClipHeight()-keymapImage.getHeight())/2;
        g.drawImage(keymapImage,x,y,Graphics.TOP|Graphics.LEFT);
      }

    }
	}
		
  private void drawHeader(Graphics g){
     Image icon=boxIcons[boxIndex];
     g.drawImage(cardHeaderImage,0,0,Graphics.TOP|Graphics.LEFT);

		g.drawImage(icon,1,1,Graphics.TOP|Graphics.LEFT);
		g.setColor(0x101050);
		 // The header text reads cursor/due count, such as "3/12", and " df:2" is appended while
		 // stepOffset is 2.
		 if(StudyCanvas.stepOffset ==0)
       g.drawString(deck.cursor +"/"+deck.dueCount(boxIndex),70,0,Graphics.TOP|Graphics.LEFT);
     else
      g.drawString(deck.cursor +"/"+deck.dueCount(boxIndex)+" df:"+ StudyCanvas.stepOffset,70,0,Graphics.TOP|Graphics.LEFT);
     g.drawImage(cardFooterImage,0,this.getHeight()-20,Graphics.TOP|Graphics.LEFT);
  }

  private void drawText(Graphics g,String text){
		// Load the text for TextPager

		log("TEXT : "+text);
        // A line break is appended to every text before paging, and only page 0 is painted.
        textView.setText(text+"\r\n",true);
		
		textView.paintPage(g,0);
  }



  private void clearBackground(Graphics g){
		  // Question screens are filled light blue; every other state is filled white.
		  switch(state){
			  case STATE_QUESTION:
					  g.setColor(0xddddff);
					  break;
				case STATE_ANSWER:
						g.setColor(0xffffff);
						break;
				default:
						g.setColor(0xffffff);
						break;
		  }
      g.fillRect(0,0,g.getClipWidth(),g.getClipHeight());
  }


  private void log(String msg){
    Logger.log(this,msg);
  }

	/**
	 * Current time in hours, shifted by stepOffset days.
	 */
	public static long currentHour(){
		// With stepOffset 2 the value is 48 hours ahead of the real clock hour.
		return (System.currentTimeMillis()/3600000)+stepOffset *24;
	}
	
}
