/*
 * Concrete MIDlet for one year's course. It replaces the inherited start menu with a five-entry
 * menu and routes its choices. Study opens the lesson importer, creating it on first use; the
 * importer imports the nine lesson files if needed and shows a lesson grid whose tenth icon exits
 * back here.
 */
package unnamed;

public class Year1Midlet extends MainMidlet implements SelectionListener {
  public Year1Midlet(){
    super();
    getWaitScreen();
    if(screenManager ==null)
      screenManager=new HelpCanvas(this,getDisplay(),waitScreen);
  }

  public String[] year1MenuIcons=new String[]{
    "/startmenu/study.png",
    "/startmenu/about.png",
    "/startmenu/reset.png",
    "/startmenu/help.png",
    "/startmenu/exit.png"
  };

  public  ImageGridCanvas year1Menu=null;
  public String[] year1DataPaths=new String[]{
      "/data/year1_l_1_d.txt",
      "/data/year1_l_2_d.txt",
      "/data/year1_l_3_d.txt",
      "/data/year1_l_4_d.txt",
      "/data/year1_l_5_d.txt",
      "/data/year1_l_6_d.txt",
      "/data/year1_l_7_d.txt",
      "/data/year1_l_8_d.txt",
      "/data/year1_l_9_d.txt"};

  public String[] year1LessonIcons=new String[]{
      "/lessons/lesson1.png",
      "/lessons/lesson2.png",
      "/lessons/lesson3.png",
      "/lessons/lesson4.png",
      "/lessons/lesson5.png",
      "/lessons/lesson6.png",
      "/lessons/lesson7.png",
      "/lessons/lesson8.png",
      "/lessons/lesson9.png",
      "/lessons/exit.png"
  };

  public final  void runApp(){
    buildMenu();
    getDisplay().setCurrent(year1Menu);
  }

	public final void buildMenu() {
    year1Menu=new ImageGridCanvas("/startmenu/header_year1.png",year1MenuIcons,this.getClass(),this,this);
  }

  /**
   * cmd follows year1MenuIcons: 0 study, 1 about, 2 reset, 3 help, 4 exit; 5 and 6 move the study
   * clock one day forward or back.
   */
  public final void handleSelect(int cmd){
    switch(cmd){
      case 0:
        if(dataImporter==null){
          dataImporter=new DataImporter("year1","Hello",year1DataPaths,year1LessonIcons,this);
        }else{
          dataImporter.returnToMenu();
        }
        break;
      case 1:
        screenManager.showScreen("about");
        break;
      case 2:
        // Building the importer may itself start an import or show the lesson menu before the
        // confirm form replaces it.
        if(dataImporter==null)
          dataImporter=new DataImporter("year1","Hello",year1DataPaths,year1LessonIcons,this);
        getDisplay().setCurrent(new ResetConfirmForm("",this,dataImporter));
        break;
      case 3:
        screenManager.showScreen("help");
        break;
      case 4:
        notifyDestroyed();
        // falls through
      case 5:
        StudyCanvas.stepOffset++;
        break;
      case 6:
        StudyCanvas.stepOffset--;
        break;
    }

  }

  /**
   * Every callback, including the lesson grid's exit, returns to year1Menu.
   */
  public final void accept (Object source,int code){
    log("EVENT RECIEVED !");
    if(source==studyCanvas){

    }
    getDisplay().setCurrent(year1Menu);
  }
}
