/*
 * Generic start-menu MIDlet. runApp runs on the thread started by the base class, builds an image
 * grid menu and shows it; every selection is forwarded to the subclass's handleSelect. The wait
 * screen is created once, lazily, and shared; the constructor builds it before the help canvas,
 * which receives it.
 */
package unnamed;

import basic.ManagerMIDLet;

public abstract class MainMidlet extends ManagerMIDLet implements SelectionListener {
	public StudyCanvas studyCanvas=null;
	public CardSet waitScreen =null;
	public HelpCanvas screenManager ;
	public DataImporter dataImporter=null;

  public String[] menuIcons=new String[]{
        "/startmenu/study.png",
        "/startmenu/dic.png",
        "/startmenu/about.png",
        "/startmenu/reset.png",
        "/startmenu/help.png",
        "/startmenu/exit.png"};
  public  ImageGridCanvas mainMenu=null;
  
  public MainMidlet() {
    super();
    getWaitScreen();
    screenManager=new HelpCanvas(this,getDisplay(),waitScreen);
	  System.out.println("MIDlet-Data-Size = "+getAppProperty("MIDlet-Data-Size"));
  }
	
	public void runApp(){
		buildMenu();
		getDisplay().setCurrent(mainMenu);
	}

	public void pauseApp() {}

  public final void log(String msg){
    Logger.log(this,msg);
  }


	public abstract void handleSelect(int cmd);
	/**
	 * Every callback, whatever its source or code, returns to mainMenu.
	 */
	public void accept(Object source,int code){
		log("EVENT RECIEVED !");
		if(source==studyCanvas){
			
		}
    getDisplay().setCurrent(mainMenu);
	}

  public void buildMenu(){
    mainMenu=new ImageGridCanvas("/startmenu/header_pish.png",menuIcons,this.getClass(),this,this);
  }

  public final void select(int cmd){
    System.out.println("SELECTED :"+cmd);
    handleSelect(cmd);

  }

  /**
   * Lazily created on the first call, and every later call gets the same instance.
   */
  public final CardSet getWaitScreen(){
    if(waitScreen==null)
      waitScreen=new CardSet(SpriteSheetConfig.select(4),getDisplay(),"/res/wait.png");
    return waitScreen;
  }
  
}
