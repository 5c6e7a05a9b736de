/*
 * Shows the nine track names loaded from a given path as a read-only list, and returns to a
 * caller-supplied screen on either of two keys. The constructor loads the images and then the
 * names, so the data is ready before the first paint. paint redraws the background, the soft-key
 * label and the list on every call.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrackInfoCanvas extends Canvas 
{
	private MobiDJMidlet midlet;
	private Image backgroundImage;
	private Image trackNameBackground;
	private Display display;
	private Displayable returnScreen;
	/**
	 * On a successful load this array is replaced by RecordDeleter's songNames, and drawTrackList
	 * then reads its indices 0 to 8.
	 */
	private String trackNames[]=new String[9];
	private String filePath;
	
	public TrackInfoCanvas(MobiDJMidlet midlet, Displayable returnScreen, String filePath)
	{
		this.midlet=midlet;
		this.returnScreen=returnScreen;
		this.display=Display.getDisplay(midlet);
		try
		{
			this.backgroundImage=Image.createImage("/com/obleria/res/images/Background.png");
			this.trackNameBackground=Image.createImage("/com/obleria/res/images/TrackNameBackground.png");
			Image.createImage("/com/obleria/res/images/TrackTimeBackground.png");
		}
		catch(IOException e)
		{
			this.midlet.alert(
			"Can't load the Application due to unavalablity of resources.");
			this.display.setCurrent(this.midlet.altmsg);
		}
		this.filePath=filePath;
		this.loadTracks();
	}
	
	/**
	 * A load result of 1 takes RecordDeleter's songNames array; any other result fills every slot
	 * with an error text. In both cases the 3-second sleep delays the return of the constructor.
	 */
	private void loadTracks()
	{
		int flag;
		RecordDeleter rd=new RecordDeleter();
		flag=rd.load(this.filePath);
		try
		{
			Thread.sleep(3000);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		if(flag==1)
		{
			trackNames=rd.songNames;
			return;
		}
		else
		{
			for(int i=0;i<9;i++)
			{
				this.trackNames[i]="出错！";
			}
		}
	}

	public final void paint(Graphics g)
	{
		g.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		TrackInfoCanvas.drawSoftKeys(g, "", "是");
		this.drawTrackList(g);
	}
	
	private void drawTrackList(Graphics g)
	{
		g.drawImage(this.trackNameBackground, 73, 51, Graphics.LEFT | Graphics.TOP);
		g.setColor(248, 195, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		for(int i=0;i<9;i++)
		{
			// The anchor 20 equals Graphics.LEFT | Graphics.TOP.
			g.drawString("音轨" + (i+1) + ".", 10, 54+26*i, 20);
		}
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		for(int i=0;i<=8;i++)
		{
			// Uses the same cut as the playlist view: names over 18 characters show their first 16
			// characters plus "..".
			g.drawString(this.trackNames[i].length() > 18 ? this.trackNames[i].substring(0, 16) + ".." : this.trackNames[i], 77, 54+26*i, 20);
		}
	}
	private static void drawSoftKeys(Graphics g,String sk_left,String sk_right)
	{
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString(sk_left, 6, 300, 20);
		// The anchor 24 equals Graphics.RIGHT | Graphics.TOP, so this label ends at x = 234.
		g.drawString(sk_right, 234, 300, 24);
	}

	/**
	 * Only these two keys do anything, and both return to returnScreen.
	 */
	public final void keyPressed(int key)
	{
		switch(key)
		{
			case -7:
				this.display.setCurrent(returnScreen);
				break;
			case -5:
				this.display.setCurrent(returnScreen);
				break;
		}
	}
}
