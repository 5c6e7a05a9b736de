package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The mixer for a nine-track directory: keys 1 to 9 start and stop the track of that slot, looping,
 * so several tracks play together; the left soft key opens the directory in PlaylistCanvas.
 */
public final class PlaylistData extends Canvas{
	private MobiDJMidlet midlet;
	public String trackDescription;
	/**
	 * Needs at least nine entries, since paint and toggleTrack index slots 0 to 8. "NoPath" marks
	 * an empty slot.
	 */
	public String[] trackPaths;
	/**
	 * Needs at least nine entries too, one name per slot.
	 */
	public String[] trackNames;
	private Image backgroundImage;
	private Image buttonImage;
	private Image buttonShadow;
	private Image trackNameBackground;
	private Display display;
	/**
	 * One player per slot, null while that slot is silent. Static so release can stop them from
	 * any screen that leaves the directory.
	 */
	private static Player[] players=new Player[9];

	public PlaylistData(MobiDJMidlet midlet, String trackDescription, String[] trackPaths, String[] trackNames)
	{
		this.midlet=midlet;
		this.display=Display.getDisplay(midlet);
		this.trackDescription=trackDescription;
		this.trackPaths=trackPaths;
		this.trackNames=trackNames;
		try
		{
			this.backgroundImage=Image.createImage("/com/obleria/res/images/Background.png");
			this.buttonImage=Image.createImage("/com/obleria/res/images/Button2.png");
			this.buttonShadow=Image.createImage("/com/obleria/res/images/Button2Shadder.png");
			this.trackNameBackground=Image.createImage("/com/obleria/res/images/TrackNameBackground.png");
		}
		catch(IOException e)
		{
			this.midlet.alert(
			"Can't load the Application due to unavalablity of resources.");
			this.display.setCurrent(this.midlet.altmsg);
		}
	}

	public final void paint(Graphics g)
	{
		g.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		PlaylistData.drawSoftKeys(g, "选项", "");
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString(this.trackDescription, 120, 20, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(this.trackNameBackground, 73, 51, Graphics.LEFT | Graphics.TOP);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		for(int i=0;i<9;i++)
		{
			// A playing slot is marked by the shadow over its button, as the selected slot is in
			// PlaylistCanvas.
			g.drawImage(players[i]!=null ? this.buttonShadow : this.buttonImage, 11, 51+26*i, Graphics.LEFT | Graphics.TOP);
			g.setColor(255, 255, 255);
			g.drawString("音轨" + (i+1), 38, 54+26*i, Graphics.HCENTER | Graphics.TOP);
			g.setColor(0, 0, 0);
			// Names over 18 characters become their first 16 plus "..". A 20-character name shows
			// as 18; names of 17 or 18 show whole.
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

	public final void keyPressed(int key)
	{
		// Keys 1 to 9 are the codes 49 to 57 and stand for slots 0 to 8.
		if(key>=KEY_NUM1 && key<=KEY_NUM9)
		{
			// The codes run in order, so KEY_NUM5 (53) minus KEY_NUM1 (49) gives slot 4.
			this.toggleTrack(key-KEY_NUM1);
			this.repaint();
		}
		if(key==-6)
		{
			// Nothing stops the players here, so the slots keep playing while the directory is
			// shown.
			PlaylistCanvas playlistScreen=new PlaylistCanvas(this.midlet, this);
			playlistScreen.setFullScreenMode(true);
			this.display.setCurrent(playlistScreen);
		}
	}

	private void toggleTrack(int slot)
	{
		// A second press closes the slot. An empty ("NoPath") slot ignores the key.
		if(players[slot]!=null)
		{
			PlaylistData.closePlayer(slot);
		}
		else if(!this.trackPaths[slot].equals("NoPath"))
		{
			try
			{
				Player player=Manager.createPlayer("file:///"+this.trackPaths[slot]);
				player.realize();
				// A loop count of -1 repeats the track until its key is pressed again.
				player.setLoopCount(-1);
				player.start();
				// The slot is filled only after start succeeds. If any step throws, the slot stays
				// null and the key can be tried again.
				players[slot]=player;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				this.midlet.alert(e.toString());
				this.display.setCurrent(this.midlet.altmsg);
			}
		}
	}

	private static void closePlayer(int slot)
	{
		try
		{
			// A failing stop is only logged, so close runs and the slot is cleared either way.
			players[slot].stop();
		}
		catch(MediaException e)
		{
			e.printStackTrace();
		}
		players[slot].close();
		players[slot]=null;
	}

	/**
	 * Stops and closes every track player; called when a played directory is left.
	 */
	public static void release()
	{
		for(int i=0;i<9;i++)
		{
			if(players[i]!=null)
			{
				PlaylistData.closePlayer(i);
			}
		}
	}
}
