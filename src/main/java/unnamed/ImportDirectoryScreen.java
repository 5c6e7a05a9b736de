package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that lists directory names seven rows at a time and loads the chosen directory on a
 * worker thread. selectedIndex is the row within the visible window (0 to 6), not an index into
 * directoryNames.
 */
public final class ImportDirectoryScreen extends Canvas{

	public ImportDirectoryScreen(MobiDJMidlet midlet, String directoryNames[], int directoryCount)
	{
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		this.directoryNames = directoryNames;
		this.directoryCount = directoryCount;
		init();
	}

	private void init()
	{
		selectedIndex = 0;
		try
		{
			backgroundImage = Image.createImage("/com/obleria/res/images/Background.png");
			userProfileImage = Image.createImage("/com/obleria/res/images/UserProfile.png");
			profileShadowImage = Image.createImage("/com/obleria/res/images/ProfileShadder.png");
			smallBkgImage = Image.createImage("/com/obleria/res/images/SmallBkg.png");
			menuImage = Image.createImage("/com/obleria/res/images/Menu.png");
			inputBackgroundImage = Image.createImage("/com/obleria/res/images/InputBackground.png");
			progressImages[0] = Image.createImage("/com/obleria/res/images/PBar1.png");
			progressImages[1] = Image.createImage("/com/obleria/res/images/PBar2.png");
			progressImages[2] = Image.createImage("/com/obleria/res/images/PBar3.png");
			progressImages[3] = Image.createImage("/com/obleria/res/images/PBar4.png");
		}
		catch(IOException ioexception)
		{
			midlet.alert("Can't load the Application due to unavalablity of resources.");
			display.setCurrent(midlet.altmsg);
		}
		firstVisibleIndex = 0;
		// With no directories lastIndex is -1, so no row is drawn and selectedDirectoryName stays null.
		lastIndex = directoryCount - 1;
		// At most seven rows are visible at once
		lastVisibleIndex = lastIndex <= 6 ? lastIndex : 6;
		screenState = 1;
		frameCount = 0;
		progressIndex = 0;
		// drawProgress reads the result only once the worker thread has stored it.
		loadResult = 3;
	}

	/**
	 * screenState: 1 list, 2 loading progress, 3 tracks not found, 4 limit exceeded. States 2 to 4
	 * keep themselves going by calling repaint from paint.
	 */
	public final void paint(Graphics g)
	{
		if(screenState == 1)
		{
			g.drawImage(backgroundImage, 0, 0, 20);
			ImportDirectoryScreen.drawSoftKeys(g, "\u9009\u9879", "\u9009\u62E9");
			drawList(g);
		} else
		if(screenState == 2)
		{
			g.drawImage(menuImage, 120, 320, 33);
			drawProgress(g);
		} else
		if(screenState == 3)
		{
			drawTracksNotFound(g);
		} else
		if(screenState == 4)
		{
			drawLimitExceeded(g);
		}
	}

	/**
	 * Rows are 32 px apart, so row 2 draws its name at y = 60 + 64 = 124. selectedDirectoryName is
	 * only updated here, so the keys act on the directory highlighted at the last paint.
	 */
	private void drawList(Graphics g)
	{
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		int i = 0;
		for(int directoryIndex = firstVisibleIndex; directoryIndex <= lastVisibleIndex; directoryIndex++)
		{
			g.setColor(255, 255, 255);
			if(i == selectedIndex)
			{
				g.setColor(72, 63, 69);
				g.drawImage(profileShadowImage, 12, 54 + i * 32, 20);
				selectedDirectoryName = directoryNames[directoryIndex];
			}
			g.drawImage(userProfileImage, 15, 57 + i * 32, 20);
			g.drawString(directoryNames[directoryIndex], 50, 60 + i * 32, 20);
			i++;
		}

	}

	/**
	 * Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, which puts the two labels at the left and right
	 * edges at y = 300.
	 */
	private static void drawSoftKeys(Graphics g, String leftLabel, String rightLabel)
	{
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString(leftLabel, 6, 300, 20);
		g.drawString(rightLabel, 234, 300, 24);
	}

	/**
	 * Each frame sleeps 750 ms on the paint thread, so the message stays for six frames (about 4.5
	 * s) before the list returns. Callers reset frameCount to 0 before entering this state.
	 */
	private void drawTracksNotFound(Graphics g)
	{
		if(frameCount < 6)
		{
			g.drawImage(smallBkgImage, 120, 124, 17);
			g.setColor(72, 63, 69);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString("Tracks not found,", 120, 150, 65);
			g.drawString("\u97F3\u8F68\u5FAA\u73AF.", 120, 176, 65);
			try
			{
				Thread.sleep(750L);
			}
			catch(InterruptedException interruptedexception)
			{
				interruptedexception.printStackTrace();
			}
			repaint();
		} else
		{
			screenState = 1;
			repaint();
		}
		frameCount++;
	}

	private void drawLimitExceeded(Graphics g)
	{
		if(frameCount < 6)
		{
			g.drawImage(smallBkgImage, 120, 124, 17);
			g.setColor(72, 63, 69);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString("\u8D85\u91CF\u4E86.", 120, 150, 65);
			g.drawString("\u8BF7\u65B0\u5EFA.", 120, 176, 65);
			try
			{
				Thread.sleep(750L);
			}
			catch(InterruptedException interruptedexception)
			{
				interruptedexception.printStackTrace();
			}
			repaint();
		} else
		{
			screenState = 1;
			repaint();
		}
		frameCount++;
	}

	/**
	 * Shows at least 40 frames of 100 ms (about 4 s), and more until the worker has finished,
	 * before reading loadResult, while progressIndex cycles 0, 1, 2, 3. A result other than 1, 2
	 * or 3 leaves the screen in state 2 with no further repaint.
	 */
	private void drawProgress(Graphics g)
	{
		if(frameCount < 40 || mThread.isAlive())
		{
			g.drawImage(inputBackgroundImage, 0, 289, 36);
			g.drawImage(progressImages[progressIndex], 0, 289, 36);
			try
			{
				Thread.sleep(100L);
			}
			catch(InterruptedException interruptedexception)
			{
				interruptedexception.printStackTrace();
			}
			repaint();
		} else
		{
			System.out.println("" + loadResult);
			if(loadResult == 1)
			{
				System.out.println("\u5B8C");
				// Reads indexes 0 to 8, so both arrays must hold at least nine entries.
				for(int i = 0; i < 9; i++)
					System.out.println(selectedDirectoryName + "      " + recordDeleter.songNames[i] + "      " + recordDeleter.songPaths[i]);

				PlaylistCanvas playlistCanvas = new PlaylistCanvas(midlet, selectedDirectoryName, recordDeleter.songNames, recordDeleter.songPaths);
				playlistCanvas.setFullScreenMode(true);
				display.setCurrent(playlistCanvas);
			} else
			if(loadResult == 2)
			{
				screenState = 3;
				frameCount = 0;
				repaint();
			} else
			if(loadResult == 3)
			{
				screenState = 4;
				frameCount = 0;
				repaint();
			}
			return;
		}
		progressIndex = progressIndex != 3 ? progressIndex + 1 : 0;
		frameCount++;
	}

	public final void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
		case -2: 
			if(screenState == 1)
			{
				// Row 6 is the bottom row. Moving below it scrolls the window by one directory
				// instead of moving the highlight.
				if(selectedIndex != 6)
				{
					// This is only reachable with fewer than seven directories. In that case the
					// window never scrolls, so the row and the directory index are the same.
					if(selectedIndex == lastVisibleIndex)
					{
						selectedIndex = lastVisibleIndex;
						repaint();
					} else
					{
						selectedIndex++;
						repaint();
					}
				} else
				if(lastVisibleIndex != lastIndex)
				{
					firstVisibleIndex++;
					lastVisibleIndex++;
					selectedIndex = 6;
					repaint();
					return;
				}
			}
			return;

		case -1:
			if(screenState == 1)
			{
				if(selectedIndex != 0)
				{
					selectedIndex--;
					repaint();
				} else
				if(firstVisibleIndex == 0)
				{
					selectedIndex = 0;
				} else
				{
					firstVisibleIndex--;
					lastVisibleIndex--;
					selectedIndex = 0;
					repaint();
				}
			}
			return;

		default:
			return;

		// The -7 and -5 keys break out of the switch to start loading. Every other case returns
		// first.
		case -7: 
			if(screenState != 1)
				return;
			break;

		case -6: 
			if(screenState == 1)
			{
				DirectoryMenuCanvas directoryMenu = new DirectoryMenuCanvas(midlet, this, selectedDirectoryName);
				directoryMenu.setFullScreenMode(true);
				display.setCurrent(directoryMenu);
			}
			return;

		case -5: 
			if(screenState != 1)
				return;
			break;
		}
		startLoading();
	}

	/**
	 * Held keys repeat the up and down movement of keyPressed. Other keys are ignored.
	 */
	public final void keyRepeated(int keyCode)
	{
		switch(keyCode)
		{
		case -2: 
			if(screenState == 1)
			{
				if(selectedIndex == 6)
				{
					if(lastVisibleIndex == lastIndex)
						return;
					firstVisibleIndex++;
					lastVisibleIndex++;
					selectedIndex = 6;
				} else
				if(selectedIndex == lastVisibleIndex)
				{
					selectedIndex = lastVisibleIndex;
				} else
				{
					selectedIndex++;
				}
				repaint();
				return;
			}
			break;

		case -1: 
			if(screenState == 1)
			{
				if(selectedIndex == 0)
				{
					if(firstVisibleIndex == 0)
					{
						selectedIndex = 0;
						return;
					}
					firstVisibleIndex--;
					lastVisibleIndex--;
					selectedIndex = 0;
				} else
				{
					selectedIndex = selectedIndex - 1;
				}
				repaint();
			}
			break;
	
		}
	}

	/**
	 * The worker writes recordDeleter and loadResult, and drawProgress reads them only after its
	 * 40 frames and once the worker has ended. The thread sits in a static field, so each start
	 * replaces the reference shared by all instances.
	 */
	private void startLoading()
	{
		mThread = new Thread(new Runnable()
        {

            public final void run()
            {
                recordDeleter = new RecordDeleter();
                loadResult = recordDeleter.load(selectedDirectoryName);
            }
        });
		mThread.start();
		screenState = 2;
		frameCount = 0;
		repaint();
	}

	private MobiDJMidlet midlet;
	private Image backgroundImage;
	private Image profileShadowImage;
	private Image userProfileImage;
	private Image smallBkgImage;
	private Image inputBackgroundImage;
	private Image menuImage;
	private Image progressImages[] = new Image[4];
	public int directoryCount = 0;
	private Display display;
	public String directoryNames[];
	private String selectedDirectoryName = null;
	private int selectedIndex;
	private int firstVisibleIndex;
	private int lastIndex;
	private int lastVisibleIndex;
	private int screenState;
	private int frameCount;
	private RecordDeleter recordDeleter;
	private static Thread mThread = null;
	private int loadResult;
	private int progressIndex;

}
