/*
 * Edits a nine-slot playlist on a full-screen canvas, where each slot holds a display name and a
 * path and "NoPath" marks an empty slot. paint always draws one of three views chosen by viewMode,
 * but it draws the background and soft-key labels only while needsBackground is set. keyPressed
 * moves the selection and opens a storage prompt, then a FileBrowserCanvas2 for the selected slot.
 * It can also open a SaveMenuCanvas, or pass the arrays to a PlaylistData screen. The static flags
 * playStarted, isEditing and isNewPlaylist are set by every constructor and shared by all
 * instances.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlaylistCanvas extends Canvas{
	private boolean needsBackground;
	private int selectedIndex;
	private MobiDJMidlet midlet;
	/**
	 * Slots are indexed 0 to 8, and the drawing and key code reads all nine. The second and third
	 * constructors replace these arrays with the caller's, so those arrays also need nine non-null
	 * entries.
	 */
	public String[] trackNames=new String[9];
	public String[] trackPaths=new String[9];
	public String trackDescription;
	private Image backgroundImage;
	private Image buttonImage;
	private Image buttonShadow;
	private Image trackNameBackground;
	private Image smallBackground;
	private Image selectDark;
	private Image selectLight;
	private Display display;
	private FileBrowserCanvas2 playScreen;
	public PlaylistData playlistData;
	public static boolean playStarted;
	public static boolean isEditing;
	public static boolean isNewPlaylist;
	// 1 = track list, 2 = missing-track message, 3 = storage choice
	private int viewMode;
	/**
	 * Counts how many times the missing-track message has been painted; it is reset to 0 whenever
	 * view 2 is entered.
	 */
	private int messageTicks;
	/**
	 * Holds 0 or 1, toggled by either navigation key in view 3 and passed to FileBrowserCanvas2 as
	 * its last argument.
	 */
	private int storageSelection;
	
	/**
	 * Every slot starts with a placeholder name and "NoPath", so the play key refuses to continue
	 * until the first two slots get paths.
	 */
	public PlaylistCanvas(MobiDJMidlet midlet)
	{
		this.midlet=midlet;
		this.display=Display.getDisplay(midlet);
		for(int i=0;i<9;i++)
		{
			this.trackNames[i]="无音轨";
			this.trackPaths[i]="NoPath";
		}
		this.trackDescription="新概述";
		this.loadImages();
		PlaylistCanvas.playStarted=false;
		PlaylistCanvas.isEditing=false;
		PlaylistCanvas.isNewPlaylist=true;
	}
	
	/**
	 * Keeps the caller's arrays rather than copies, so edits made through this canvas change the
	 * caller's arrays too.
	 */
	public PlaylistCanvas(MobiDJMidlet midlet, String trackDescription,String[] trackNames,String[] trackPaths)
	{
		this.midlet=midlet;
		this.display=Display.getDisplay(midlet);
		this.trackDescription=trackDescription;
		this.trackNames=trackNames;
		this.trackPaths=trackPaths;
		loadImages();
		PlaylistCanvas.playStarted=false;
		PlaylistCanvas.isEditing=true;
		PlaylistCanvas.isNewPlaylist=true;
 	}
	
	/**
	 * Shares plData's arrays. isEditing stays false only while the description still equals the
	 * placeholder set by the first constructor. isNewPlaylist false makes the play key reuse
	 * plData instead of building a new PlaylistData.
	 */
	public PlaylistCanvas(MobiDJMidlet midlet,PlaylistData plData)
	{
		this.midlet=midlet;
		this.display=Display.getDisplay(midlet);
		this.trackDescription=plData.trackDescription;
		this.trackNames=plData.trackNames;
		this.trackPaths=plData.trackPaths;
		this.loadImages();
		if(trackDescription.equals("新概述"))
		{
			PlaylistCanvas.playStarted=true;
			PlaylistCanvas.isEditing=false;
		}
		else
		{
			PlaylistCanvas.isEditing=true;
			PlaylistCanvas.playStarted=true;
		}
		PlaylistCanvas.isNewPlaylist=false;
		this.playlistData=plData;
	}
	
	/**
	 * Also resets the drawing state: a full redraw is pending, slot 0 is selected, the track-list
	 * view is shown and the message counter is zero. These resets follow the catch, so they run
	 * even when an image fails to load.
	 */
	private void loadImages()
	{
		this.needsBackground=true;
		this.selectedIndex=0;
		try
		{
			this.backgroundImage=Image.createImage("/com/obleria/res/images/Background.png");
			this.buttonImage=Image.createImage("/com/obleria/res/images/Button2.png");
			this.buttonShadow=Image.createImage("/com/obleria/res/images/Button2Shadder.png");
			this.trackNameBackground=Image.createImage("/com/obleria/res/images/TrackNameBackground.png");
			this.smallBackground=Image.createImage("/com/obleria/res/images/SmallBkg.png");
			this.selectDark=Image.createImage("/com/obleria/res/images/SelectLoopDark.png");
			this.selectLight=Image.createImage("/com/obleria/res/images/SelectLoopLight.png");
		}
		catch(IOException e)
		{
			this.midlet.alert(
			"Can't load the Application due to unavalablity of resources.");
			this.display.setCurrent(this.midlet.altmsg);
		}
		this.viewMode=1;
		this.messageTicks=0;
	}

	// Shown again, after the save menu or the browser, the screen holds the other screen's pixels.
	protected void showNotify()
	{
		this.needsBackground=true;
	}

	/**
	 * Later repaints draw only the current view over the previous frame. For that reason, leaving
	 * view 2 or 3 sets needsBackground, so the overlay gets painted over.
	 */
	public final void paint(Graphics g)
	{
		if(this.needsBackground)
		{
			g.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			PlaylistCanvas.drawSoftKeys(g, "选项", "播放音轨");
			this.needsBackground=false;
		}
		if(this.viewMode==1)
		{
			this.drawMainView(g);
		}
		else if(this.viewMode==2)
		{
			this.drawNoPathMessage(g);
		}
		else if(this.viewMode==3)
		{
			this.drawStorageChoice(g);
		}
	}
	
	private void drawMainView(Graphics g)
	{
		this.drawTrackSlots(g);
		this.drawTrackNames(g);
	}
	
	/**
	 * Slot i is drawn at y = 51 + 26i, so slot 8 sits at y = 259. The shadow is drawn after every
	 * button so that it covers the selected one.
	 */
	private void drawTrackSlots(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		for(int i=0;i<9;i++)
		{
			g.drawImage(this.buttonImage, 11, 51+26*i, Graphics.LEFT | Graphics.TOP);
			g.drawString("音轨" + (i+1), 38, 54+26*i, Graphics.HCENTER | Graphics.TOP);
		}
		g.drawImage(this.buttonShadow, 11, 51+26*this.selectedIndex, Graphics.LEFT | Graphics.TOP);
	}
	
	private void drawTrackNames(Graphics g)
	{
		g.drawImage(this.trackNameBackground, 73, 51, Graphics.LEFT | Graphics.TOP);
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Names longer than 18 characters are cut to 16 plus "..". For example, a 20-character
		// name shows as 18 characters, while names of 17 or 18 characters are drawn whole.
		for(int i=0;i<=8;i++)
		{
			g.drawString(this.trackNames[i].length() > 18 ? this.trackNames[i].substring(0, 16) + ".." : this.trackNames[i], 77, 54+26*i, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	private static void drawSoftKeys(Graphics g,String sk_left,String sk_right)
	{
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString(sk_left, 6, 300, Graphics.LEFT | Graphics.TOP);
		g.drawString(sk_right, 234, 300, Graphics.RIGHT | Graphics.TOP);
	}
	
	/**
	 * Runs as a timed loop through paint. While messageTicks is below 6, each call draws the
	 * message, sleeps 500 ms and requests another paint. Starting from 0, that gives six draws,
	 * about three seconds, before the seventh call returns to the track list with a full redraw.
	 */
	private void drawNoPathMessage(Graphics g)
	{
		if(this.messageTicks<6)
		{
			g.drawImage(this.smallBackground, 120, 124, Graphics.HCENTER | Graphics.TOP);
			g.setColor(72, 63, 69);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString("音轨1和音轨2", 120, 150, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(" 须添加音乐.", 120, 176, Graphics.HCENTER | Graphics.BASELINE);
			this.delayRepaint();
		}
		else
		{
			this.needsBackground=true;
			this.viewMode=1;
			this.repaint();
		}
		this.messageTicks++;
	}
	
	/**
	 * The sleep happens on the thread that calls paint, so each delay holds up painting for 500
	 * ms.
	 */
	private void delayRepaint()
	{
		try
		{
			Thread.sleep(500);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		this.repaint();
	}
	
	/**
	 * The selected option gets the dark marker and orange text. The colour left set after the
	 * branch is the one used for the second label.
	 */
	private void drawStorageChoice(Graphics g)
	{
		g.drawImage(this.smallBackground, 120, 124, Graphics.HCENTER | Graphics.TOP);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		if(this.storageSelection==0)
		{
			g.drawImage(this.selectDark, 50, 135, Graphics.LEFT | Graphics.TOP);
			g.drawImage(this.selectLight, 50, 161, Graphics.LEFT | Graphics.TOP);
			g.setColor(255, 102, 0);
			g.drawString("手机卡", 75, 150, Graphics.BASELINE | Graphics.LEFT);
			g.setColor(72, 63, 69);
		}
		else
		{
			g.drawImage(this.selectLight, 50, 135, Graphics.LEFT | Graphics.TOP);
			g.drawImage(this.selectDark, 50, 161, Graphics.LEFT | Graphics.TOP);
			g.setColor(72, 63, 69);
			g.drawString("手机卡", 75, 150, Graphics.BASELINE | Graphics.LEFT);
			g.setColor(255, 102, 0);
		}
		g.drawString("存储卡", 75, 176, Graphics.BASELINE | Graphics.LEFT);
	}
	
	/**
	 * In view 2 every key is ignored until the message times out.
	 */
	public final void keyPressed(int key)
	{
		switch(key)
		{
			case -1:
				if(this.viewMode==1)
				{
					// Wraps from slot 0 to slot 8; the next case wraps from 8 back to 0.
					this.selectedIndex = this.selectedIndex==0 ? 8 : (this.selectedIndex-1);
					this.repaint();
				}
				else if(this.viewMode==3)
				{
					this.storageSelection = this.storageSelection==0?1:0;
					this.repaint();
				}
				break;
			case -2:
				if(this.viewMode==1)
				{
					this.selectedIndex = this.selectedIndex==8 ? 0 : (this.selectedIndex+1);
					this.repaint();
				}
				else if(this.viewMode==3)
				{
					this.storageSelection = this.storageSelection==0?1:0;
					this.repaint();
				}
				break;
			case -5:
				if(this.viewMode==1)
				{
					// The first press opens the storage prompt with option 0 preselected, and a
					// second press in view 3 confirms the choice.
					this.viewMode=3;
					this.storageSelection=0;
					this.repaint();
				}
				else if(this.viewMode==3)
				{
					// The track list is restored before switching screens, so the list is what
					// gets painted when this canvas is shown again.
					this.needsBackground=true;
					this.viewMode=1;
					this.repaint();
					this.playScreen=new FileBrowserCanvas2(this.midlet, this.selectedIndex, this, this.storageSelection);
					this.playScreen.setFullScreenMode(true);
					this.display.setCurrent(this.playScreen);
					PlaylistCanvas.playStarted=true;
				}
				break;
			case -6:
			{
			if(this.viewMode == 1)
				{
					SaveMenuCanvas saveMenuScreen=new SaveMenuCanvas(this.midlet,this,this);

					saveMenuScreen.setFullScreenMode(true);

					this.display.setCurrent(saveMenuScreen);
				}
			}
			break;
			case -7:
				if(this.viewMode == 1)
				{
					// Only the first two slots (indices 0 and 1) must have a path; the others may
					// stay empty.
					if(!this.trackPaths[0].equals("NoPath") && !this.trackPaths[1].equals("NoPath"))
					{
						if(PlaylistCanvas.isNewPlaylist)
						{
							// PlaylistData's constructor takes the paths before the names.
							PlaylistData playlist=new PlaylistData(this.midlet, this.trackDescription, this.trackPaths, this.trackNames);
							playlist.setFullScreenMode(true);
							this.display.setCurrent(playlist);
						}
						else
						{
							// Puts this canvas's current array references back into the existing
							// PlaylistData before showing it.
							this.playlistData.trackDescription=this.trackDescription;
							this.playlistData.trackNames=this.trackNames;
							this.playlistData.trackPaths=this.trackPaths;
							this.display.setCurrent(this.playlistData);
						}
					}
					else
					{
						// The counter is reset so that the message runs its full six paints.
						this.viewMode=2;
						this.messageTicks=0;
						this.repaint();
					}
				}
				break;
		}
	}
}
