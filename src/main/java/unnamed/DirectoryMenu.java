/*
 * Draws a two-button menu over a background image and handles the keys that drive it. The menu has
 * two states. In state 1 the keys move a shadow highlight between the two buttons, and the fire
 * key opens either a playlist screen or an import screen built from the stored record store names.
 * In state 2 an empty-directory message is shown: each paint sleeps, then asks for another paint,
 * until six frames have passed and the menu comes back. The fields screenState, selectedIndex,
 * frameCount and needsBackground are shared by paint and keyPressed and carry state between them.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class DirectoryMenu extends Canvas 
{

	private boolean needsBackground;
	private int selectedIndex; 
	private MobiDJMidlet midlet;
	private Image backgroundImage;
	private Image buttonShadowImage;
	private Image buttonImage;
	private Image profileIcon;
	private Image smallBackground;
	private Display display;

	private int screenState;
	private int frameCount;

	public DirectoryMenu(MobiDJMidlet aMidlet) 
	{
	this.midlet=aMidlet;
	// The Display is fetched once here and used for every later screen switch in keyPressed.
	this.display = Display.getDisplay(midlet);	
	loadImages();  
	}
 
	private void loadImages() 
	{
	// The full background is drawn only on the first paint after the screen is shown and after
	// the message screen. Later repaints draw only the buttons over it.
	this.needsBackground=true;
	this.selectedIndex=0;
	try 
	{
	this.backgroundImage=Image.createImage("/com/obleria/res/images/Background.png");
	this.buttonImage=Image.createImage("/com/obleria/res/images/Button1.png");  
	this.buttonShadowImage=Image.createImage("/com/obleria/res/images/Button1Shadder.png");
	this.profileIcon=Image.createImage("/com/obleria/res/images/SelectProfileSpeaker.png");
	this.smallBackground=Image.createImage("/com/obleria/res/images/SmallBkg.png");
     }
	catch(IOException ioException)
	{
     // On failure the user is alerted and sent to the midlet's alert screen, but the method
     // carries on and still sets the menu state below.
     midlet.alert("Can't load the Application due to unavalablity of resources.");  
	 display.setCurrent(midlet.altmsg);  
	}
	 // screenState 1 is the button menu and 2 is the empty-directory message; frameCount only
	 // matters in state 2.
	 this.screenState=1;
     this.frameCount=0;
  }

	// Shown again, after help or a dialog, the screen holds the other screen's pixels.
	protected void showNotify()
	{
	needsBackground=true;
	}

  public final void paint(Graphics g) 
   {
	if(needsBackground)
	{
	g.drawImage(backgroundImage,0,0,Graphics.TOP|Graphics.LEFT);
	drawProfileIcon(g);
	needsBackground=false;
	}
	if(screenState == 1)
	 {
		drawSoftKeys(g,"帮助","返回");
		drawButtons(g);
	  }	
	  else if(screenState == 2)
			drawEmptyMessage(g);
			
   }
			
	 private void drawProfileIcon(Graphics g) 
	 {
	 // The icon is centred horizontally on x = 120.
	 g.drawImage(profileIcon,120,64,Graphics.HCENTER|Graphics.TOP);
	 }

	private void drawButtons(Graphics g) 
	{
	g.setColor(255,255,255);
	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL));
	// Each label is centred 47 pixels right of its button's left edge: 16 + 47 = 63 and 123 + 47 =
	// 170.
	g.drawImage(buttonImage,16,232,Graphics.TOP|Graphics.LEFT); 
	g.drawString("新建目录",63,238,Graphics.HCENTER|Graphics.TOP);
	g.drawImage(buttonImage,123,232,Graphics.TOP|Graphics.LEFT);
	g.drawString("导入目录",170,238,Graphics.HCENTER|Graphics.TOP);
			
	// The shadow is drawn after both buttons so it lies over the selected one.
	if(selectedIndex == 0)
	g.drawImage(buttonShadowImage,16,232,Graphics.TOP|Graphics.LEFT);
	if(selectedIndex ==1)
	g.drawImage(buttonShadowImage,123,232,Graphics.TOP|Graphics.LEFT);
	   
   }

	private void drawEmptyMessage(Graphics g) 
	{
		// Frames 0 to 5 each draw the message and block for 750 ms, about 4.5 s in all; the paint
		// at frameCount 6 restores the menu.
		if(frameCount<6) 
		{
			g.drawImage(smallBackground,120,124,Graphics.HCENTER|Graphics.TOP);
			g.setColor(72,63,69);
	 		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
			g.drawString("无历史目录.",120,150,Graphics.HCENTER|Graphics.BASELINE);
			g.drawString("请新建目录.",120,176,Graphics.HCENTER|Graphics.BASELINE); 
	        delayAndRepaint(750);
	    } 
		else 
		{
			// message has been shown long enough, return to the menu
			screenState=1;
			needsBackground = true; 
			repaint();
        }
			// This also counts the restoring paint, so frameCount ends at 7 until the next entry
			// into state 2 sets it back to 0.
			frameCount++;
	}

	/**
	 * The sleep runs on whichever thread calls it (here paint), so the screen does not respond
	 * during the delay. An interrupt is only printed, and the repaint still follows.
	 */
	private void delayAndRepaint(int delay) 
	{
	      try
		  {
          Thread.sleep(delay);
          }
		  catch (InterruptedException e)
		  {
          e.printStackTrace();
          }
        repaint();
    }
		
	/**
	 * Both labels sit at y = 300; the right label is right-anchored at x = 234, so its width grows
	 * leftward.
	 */
	private static void drawSoftKeys(Graphics g,String leftKeyLabel,String rightKeyLabel) 
	{
        g.setColor(255,255,255);  
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.drawString(leftKeyLabel,6,300,Graphics.TOP|Graphics.LEFT);
        g.drawString(rightKeyLabel,234,300,Graphics.TOP|Graphics.RIGHT);
    }

	public final void keyPressed(int keyCode) 
	{
    	
		// Every handled key checks for state 1 first, so keys are ignored while the message is
		// showing.
		switch(keyCode)
		{	
			case -6: // left soft key
		     if(screenState == 1)
		      {
				DjPlayerHelpCanvas  helpScreen=new DjPlayerHelpCanvas(midlet,this);
				helpScreen.setFullScreenMode(true);
				display.setCurrent(helpScreen);  
		        }
		      break;
	
		   case -7: // right soft key
		      if(screenState == 1)
		      {	 
		       MainMenuCanvas  mainMenu=new MainMenuCanvas(midlet);
		       mainMenu.setFullScreenMode(true);
			   display.setCurrent(mainMenu);
		       }
		    	break;
	
		  case -4:
		      if(screenState == 1) 
		       {
				// With two buttons both directions simply toggle: 1 wraps to 0, and 0 goes to 1.
				if(selectedIndex == 1)
				selectedIndex=0;
				else
				selectedIndex=selectedIndex+1;
				repaint();
		   	 }
		     break;

		   case -3:
		     if(screenState == 1)
		     {
			   if(selectedIndex == 0)
			   selectedIndex=1;
			   else
			   selectedIndex=selectedIndex-1;	
			   repaint();
		    }
		  break;
   
       case -5:
		  if(screenState == 1)
		   {
			  if(selectedIndex == 0) 
				{
				 PlaylistCanvas playlistScreen=new PlaylistCanvas(midlet); 
			     playlistScreen.setFullScreenMode(true);
				 display.setCurrent(playlistScreen);    
			    }

			if(selectedIndex ==1)
			 {
				// MIDP returns null when the suite has no record stores, which is what selects the
				// message branch below.
				String[] recordstores = RecordStore.listRecordStores();
				 if(recordstores != null)
				{
         			    ImportDirectoryScreen imports=new ImportDirectoryScreen(midlet,recordstores,recordstores.length );
					    imports.setFullScreenMode(true);
		                display.setCurrent(imports); 
				}
				else
				{
					// no stored directories: show the empty message
					screenState= 2;  
					// Resetting the counter gives the message its full six frames each time it is
					// entered.
					this.frameCount=0;	
					repaint();
	             }
            }
    	}
		break;
		default:
	}
 } 
}
