/*
 * Imports lesson card files into per-lesson record stores, then drives the lesson menu.
 * Construction ends in checkImport, which starts a background import when the profile marker store
 * is missing and otherwise shows the menu. The import thread rebuilds each store, named from the
 * profile, an underscore and the lesson index, and writes the marker only at the end. Selecting a
 * lesson reopens the store of the same name, indexes it on a wait thread and hands the display to
 * one shared StudyCanvas. That canvas's exit callback returns here to the menu.
 */
package unnamed;

import basic.ManagerMIDLet;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public final class DataImporter implements SelectionListener, Callback, ResetListener {
  public String profileName="alpha";
	public String[] lessonPaths=null;
	public String[] lessonIcons=null;
	public ManagerMIDLet midlet=null;
  public StudyCanvas studyCanvas=null;
	public BoxManager store=null;
  
	public ImageGridCanvas menu=null;
	public Thread waitThread=null;
	
  /**
   * Runs first through the constructor chain; lessonPaths is still null here, so this checkImport
   * returns without doing anything.
   */
  public DataImporter(){
    checkImport();
  }
  
  private DataImporter(String profileName,String title , ManagerMIDLet midlet){
    this();
    this.profileName=profileName;
		this.midlet=midlet;
    checkImport();
  }
  
	/**
	 * Only this constructor's last checkImport does any work, because lessonPaths and menu are set
	 * just before it; the branch that skips the import shows menu, so menu must already exist.
	 */
	public DataImporter(String profileName,String title , String[] lessonPaths,String[] lessonIcons,ManagerMIDLet midlet){
		this(profileName,title,midlet);
		this.lessonPaths=lessonPaths;
		this.lessonIcons=lessonIcons;
		this.menu=new ImageGridCanvas("/lessons/title.png",lessonIcons,this.getClass(),midlet,this,null,null);
    checkImport();
	}
  
  /**
   * The marker store profile+"PRF" is written only after a full import, so a launch that follows
   * an interrupted import finds no marker and imports again.
   */
  private boolean needsImport(){
    String[] recordStores=RecordStore.listRecordStores();
    if(recordStores==null){
       return true;
    }else {
      for(int i=0;i<recordStores.length;i++){
        String current=recordStores[i];
        if(current.equals(profileName+"PRF")){
          return false;
        }
      }
      return true;
    }
  }
  
  /**
   * Writes the one-row marker store; any failure is swallowed, which leaves no marker, so the next
   * check imports again.
   */
  private void createProfile(){
    try{
      // init profile
      RecordTable manager=new RecordTable(profileName+"PRF",null,3);
			Vector record=new Vector();
			// Element 0 is the record id slot, which insertRecord does not store.
			record.addElement("");
			record.insertElementAt("DB-Created",1);
      record.insertElementAt("TRUE",2);
      manager.insertRecord(record);
      manager.close();
    }catch(Exception e){
      
    }
  }
  
  private void checkImport(){
		// Start import
		if(lessonPaths==null)
			return;
    if(needsImport()){
      importData();
    } else {
			midlet.getDisplay().setCurrent(menu);
		}
  }
  
  /**
   * Shows a form with two gauges and does the work on a new thread so the display can update; the
   * thread ends by showing menu, or on a full store shows an alert before the menu.
   */
  private void importData(){
		final Gauge total=new Gauge("Total progress",false,100,1);
		total.setLayout(Item.LAYOUT_CENTER);
		final Gauge detailed=new Gauge("Detailed progress",false,100,1);
		detailed.setLayout(Item.LAYOUT_CENTER);
		Form gForm=new Form("Importing data");
		gForm.append(total);
		gForm.append(detailed);
    midlet.getDisplay().setCurrent(gForm);
		
		Thread t=new Thread(){
      public Gauge totalGauge=null;
      public Gauge detailGauge=null;
      {
        totalGauge=total;
        detailGauge=detailed;
        totalGauge.setValue(0);
        detailGauge.setValue(0);
      }
			public final void run(){
				try{
						// Each lesson store is deleted first so a repeated import does not add to
						// old cards. The profile marker goes too, and is written again only once
						// every lesson is in.
						try { RecordStore.deleteRecordStore(profileName+"PRF"); } catch(Exception e){}
						for(int i=0;i<lessonPaths.length;i++){
								 try {
                   RecordStore.deleteRecordStore(profileName+"_"+i);
                 } catch(Exception e){
                   System.out.println("Record store already deleted.");
                 }
								 // One BoxManager is created for the first lesson and reopened
								 // under each later name; select reuses this same object
								 // afterwards.
								 if(store==null){
									  store=new BoxManager(profileName+"_"+i);
								 } else {
									  store.openStore(profileName+"_"+i);
								 }
								
								 store.importCards(lessonPaths[i],detailGauge,150);
								 // With 9 lessons the step is 100/9 = 11, so after lessons 0
								 // through 8 the total gauge reads 0, 11 and so on up to 88; only
								 // the final setValue reaches 100.
								 if(i*(100/lessonPaths.length)<100)
										totalGauge.setValue(i*(100/lessonPaths.length));
								 store.closeStore();
								 
						}
						createProfile();
						totalGauge.setValue(100);
            detailGauge.setValue(100);
						midlet.getDisplay().setCurrent(menu);
				} catch(RecordStoreFullException re){
						// Display error
					   Alert a=new Alert("Error");
						 a.setType(AlertType.ERROR);
						 a.setString("Not enough memory to setup this program.");
						 midlet.getDisplay().setCurrent(a,menu);
				} catch(Exception e) {

            e.printStackTrace();
				}
			}
			
		};
		t.start();
  }

	public final void returnToMenu(){
		midlet.getDisplay().setCurrent(menu);
	}


	/**
	 * cmd is the lesson icon index, and it also picks the store profile+"_"+cmd that the import
	 * wrote; the last icon is the exit entry.
	 */
	public final void select(final int cmd){
		try{
			 if(cmd==this.lessonIcons.length-1){
					// Code 0 hands control back to the midlet, which shows its own start menu.
					midlet.accept(this,0);
					return;
			 }
			 if(store==null){
				  store=new BoxManager(profileName+"_"+cmd);
				  // The StudyCanvas is built once and keeps this store object, so reopening the
				  // store on another lesson is what switches the cards it studies.
				  if(this.studyCanvas==null){
            this.studyCanvas=new StudyCanvas(this,0,store,this.midlet.getWaitScreen());
					 }
			 } else {
				 	  store.openStore(profileName+"_"+cmd);
				 	  if(this.studyCanvas==null){
              this.studyCanvas=new StudyCanvas(this,0,store,this.midlet.getWaitScreen());
				 	  }
			 }
       
       
			 final Gauge gauge=new Gauge("",false,100,1);
       gauge.setLayout(Item.LAYOUT_CENTER);
			 Form gForm=new Form("Please wait...");
       gForm.append(gauge);
       gauge.setValue(1);
			 // Indexing can be slow, so it runs here while the wait form set below is on screen;
			 // the canvas is shown only after startStudy returns.
			 this.waitThread=new Thread(){
         public Gauge progressGauge=null;
				 public final void run(){
					  try{
						  studyCanvas.startStudy(progressGauge);
						  progressGauge.setValue(1);
						  midlet.getDisplay().setCurrent(studyCanvas);
            }catch(Exception e){e.printStackTrace();}
				 }
         {
         this.progressGauge=gauge;
         
         }
			 };
       
     midlet.getDisplay().setCurrent(gForm);
		 waitThread.start();
		} catch(RecordStoreFullException re){
				// Display error
				 Alert a=new Alert("Error");
				 a.setType(AlertType.ERROR);
				 a.setString("Not enough memory to setup this program.");
				 midlet.getDisplay().setCurrent(a,menu);
		} catch(Exception e){
        }
	}

	/**
	 * StudyCanvas sends code 0 when study ends or the user exits; other codes are ignored.
	 */
	public final  void accept(Object source, int code) {
		if(code==0){
        // Exit request from studyCanvas !
				midlet.getDisplay().setCurrent(menu);
		}
	}

  public final void startImport(){importData();}

  /**
   * Reset re-runs the full import, which deletes every lesson store and the marker before filling
   * them again.
   */
  public final void reset(){importData();}
}
