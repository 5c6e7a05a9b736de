/*
 * Lets the user pick a storage source and then browse its listing, in two stages held in stage.
 * Stage 1 draws a two-item source menu toggled by up and down, and select builds a FileBrowser
 * from focusIndex, lists it and switches to stage 2. Stage 2 draws a scrolling window of at most
 * seven entries, described by startIndex, endIndex, lastIndex and the on-screen selectedRow, and
 * both keyPressed and keyRepeated move it. Entering a directory runs FileBrowser.enterDirectory on
 * a separate thread before the window is rebuilt from entryCount. Choosing a non-".." entry with
 * the left soft key hands its path to parentCanvas and opens a FileOptionCanvas.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BrowseCanvas extends Canvas
{

	private Display display;

	private Image backgroundImage;

	private Image highlightImage;

	private Image loopDarkImage;

	private Image loopLightImage;

	private Image dirIcon;

	private Image smallBackgroundImage;

	private MobiDJMidlet midlet;

	private FileBrowser songList;

	/**
	 * Receives filePath when an entry is chosen, and is the screen the right soft key returns to
	 * in stage 2.
	 */
	public AppController parentCanvas;

	/**
	 * Passed unchanged to the FileOptionCanvas opened from openEntry.
	 */
	public int nextAction;

	/**
	 * startIndex and endIndex are the listing indices of the first and last visible rows,
	 * inclusive, and scrolling shifts both together, so the window keeps min(lastIndex + 1, 7)
	 * rows.
	 */
	public int startIndex;

	public int endIndex;

	/**
	 * Index of the last listing entry, entryCount - 1, so it is -1 for an empty listing.
	 */
	public int lastIndex;

	/**
	 * Which source row is focused in stage 1, 0 or 1; it is also passed to the FileBrowser
	 * constructor.
	 */
	public int focusIndex;

	/**
	 * 1 shows the source menu and 2 shows the listing; no other value is set in this class.
	 */
	public int stage;

	/**
	 * Row within the visible window, from 0 to 6, so the chosen listing index is startIndex +
	 * selectedRow.
	 */
	private int selectedRow = 0;

	public BrowseCanvas(final MobiDJMidlet midlet,final int nextAction,final AppController parentCanvas)
	{
		this.midlet = midlet;
		display = Display.getDisplay(midlet);

		this.parentCanvas = parentCanvas;
		this.nextAction = nextAction;

		try
		{
			backgroundImage = Image.createImage("/com/obleria/res/images/Background.png");
			highlightImage = Image.createImage("/com/obleria/res/images/ProfileShadder.png");
			dirIcon = Image.createImage("/com/obleria/res/images/Dir.png");
			Image.createImage("/com/obleria/res/images/MusicFile.png");
			smallBackgroundImage = Image.createImage("/com/obleria/res/images/SmallBkg.png");
			loopDarkImage = Image.createImage("/com/obleria/res/images/SelectLoopDark.png");
			loopLightImage = Image.createImage("/com/obleria/res/images/SelectLoopLight.png");
		}
		catch(final IOException ioe)
		{
			this.midlet.alert(ioe.toString());
			display.setCurrent(this.midlet.altmsg);
		}

		// A new canvas always starts on the source menu with the first source focused.
		stage = 1;
		focusIndex = 0;
	}

	public void paint(final Graphics g)
	{
		if(stage == 1)
		{
			g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

			drawSourceMenu(g);
		}
		else if(stage == 2)
		{
			g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

			drawSoftKeys(g,"是","取消");

			drawContents(g);
		}
	}

	private void drawContents(final Graphics g)
	{
		drawHighlight(g);
		drawList(g);
	}

	private void drawHighlight(final Graphics g)
	{
		// Rows are 32 pixels apart starting at y 54, so the highlight for row 3 is drawn at y 150.
		g.drawImage(highlightImage, 12, 54 + (selectedRow * 32), Graphics.LEFT | Graphics.TOP);
	}

	private void drawSourceMenu(final Graphics g)
	{
		g.drawImage(smallBackgroundImage, 120, 124, Graphics.HCENTER | Graphics.TOP);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

		// The focused source gets the dark loop image and orange text, and the other gets the
		// light image and the other colour.
		if(focusIndex == 0)
		{
			g.drawImage(loopDarkImage, 50, 135, Graphics.LEFT | Graphics.TOP);
			g.drawImage(loopLightImage, 50, 161, Graphics.LEFT | Graphics.TOP);
			g.setColor(255, 102, 0);
			g.drawString("手机卡", 75, 150, Graphics.LEFT | Graphics.BASELINE);
			g.setColor(72, 63, 69);
			g.drawString("存储卡", 75, 176, Graphics.LEFT | Graphics.BASELINE);
		}
		else
		{
			g.drawImage(loopLightImage, 50, 135, Graphics.LEFT | Graphics.TOP);
			g.drawImage(loopDarkImage, 50, 161, Graphics.LEFT | Graphics.TOP);
			g.setColor(72, 63, 69);
			g.drawString("手机卡", 75, 150, Graphics.LEFT | Graphics.BASELINE);
			g.setColor(255, 102, 0);
			g.drawString("存储卡", 75, 176, Graphics.LEFT | Graphics.BASELINE);
		}
	}

	private void drawList(final Graphics g)
	{
		int itemCount = 0;
		System.out.println("in draw names" + startIndex + "       " + endIndex);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));

		// itemCount counts screen rows from 0 while i walks listing indices; with startIndex 2,
		// entry 5 lands on row 3, with its text at y 156. With endIndex -1 the loop draws nothing.
		for(int i = startIndex; i <= endIndex ;i++)
		{
			g.setColor(255, 255, 255);

			// The selected row's text is drawn in a dark colour over the highlight, and all other
			// rows in white.
			if(selectedRow == itemCount)
			{
				g.setColor(72, 69, 63);
			}

			// Only indices below entryCount are drawn, and each one gets the directory icon.
			if(i < songList.entryCount)
			{
				g.drawImage(dirIcon, 15, 57 + (itemCount * 32), Graphics.LEFT | Graphics.TOP);
				g.drawString(songList.entries[i], 50, 60 + (itemCount * 32), Graphics.LEFT | Graphics.TOP);
			}
			++itemCount;
		}
	}

	private static void drawSoftKeys(final Graphics g, final String leftLabel, final String rightLabel)
	{
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString(leftLabel, 6, 300, Graphics.LEFT | Graphics.TOP);
		g.drawString(rightLabel, 234, 300, Graphics.RIGHT | Graphics.TOP);
	}

	public void keyPressed(final int code)
	{
		// raw key codes: -1 up, -2 down, -5 select, -6 left soft key, -7 right soft key
		switch(code)
		{
			case -1:
				if(stage == 1)
				{
					// Up and down both just toggle between the two sources.
					focusIndex = (focusIndex == 0) ? 1 : 0;

					repaint();
					return;
				}
				else if(stage == 2)
				{
					// At the top row the window scrolls up one entry, unless it already starts at
					// index 0.
					if(selectedRow == 0)
					{
						if(startIndex == 0)
						{
							selectedRow = 0;
							return;
						}
						else
						{
							--startIndex;
							--endIndex;
							selectedRow = 0;
						}
					}
					else
					{
						--selectedRow;
					}

					repaint();
					return;
				}
				return;

			case -2:
				if(stage == 1)
				{
					focusIndex = (focusIndex == 0) ? 1 : 0;

					repaint();
					return;
				}
				else if(stage == 2)
				{
					// At the bottom row (6) the window scrolls down one entry until endIndex
					// reaches lastIndex; with lastIndex 9, three presses move the window from 0–6
					// to 3–9.
					if(selectedRow == 6)
					{
						if(endIndex == lastIndex)
						{
							return;
						}
						else
						{
							++startIndex;
							++endIndex;
							selectedRow = 6;
						}
					}
					else
					{
						// A list shorter than seven rows never scrolls, so endIndex equals the
						// last row and the cursor halts there; with endIndex -1 it stays put.
						if(selectedRow == endIndex)
						{
							selectedRow = endIndex;
						}
						else if(selectedRow < endIndex)
						{
							++selectedRow;
						}
					}

					repaint();
					return;
				}
				return;

			case -5:
				if(stage == 1)
				{
					// The stage switches first, and listDirectory and a fixed three-second sleep
					// come before the bounds are read from entryCount.
					stage = 2;
					songList = new FileBrowser(focusIndex);
					songList.listDirectory();

					try
					{
						Thread.sleep(3000);
					}
					catch(final InterruptedException e)
					{
						e.printStackTrace();
					}

					startIndex = 0;
					lastIndex =  songList.entryCount - 1;
					// With 10 entries, lastIndex is 9 and endIndex is 6; with 4 entries both are
					// 3; with none both are -1.
					endIndex = lastIndex <= 6 ? lastIndex : 6;

					repaint();
					return;
				}
				else if(stage == 2)
				{
					// In stage 2, select enters the chosen entry as a directory whatever its name,
					// while the left soft key goes through openEntry.
					openStorage();
				}
				return;

			case -6:
				if(stage == 1)
				{
					return;
				}
				else if(stage == 2)
				{
					openEntry();
					return;
				}
				return;

			case -7:
				if(stage == 1)
				{
					return;
				}
				else if(stage == 2)
				{
					// parentCanvas is shown without resetting this canvas's stage or window.
					display.setCurrent(parentCanvas);
					return;
				}
				return;

			default:
				return;
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyRepeated(int)
	 */
	public void keyRepeated(final int code)
	{
		// Only up and down repeat, and only in stage 2; in stage 1 repeats are ignored, unlike
		// presses, which toggle the focus.
		switch(code)
		{
			case -1:
				if(stage == 1)
				{
					return;
				}
				else if(stage == 2)
				{
					if(selectedRow == 0)
					{
						if(startIndex == 0)
						{
							selectedRow = 0;
							return;
						}
						else
						{
							--startIndex;
							--endIndex;
							selectedRow = 0;
						}
					}
					else
					{
						--selectedRow;
					}

					repaint();
					return;
				}
				return;

			case -2:
				if(stage == 1)
				{
					return;
				}
				else if(stage == 2)
				{
					if(selectedRow == 6)
					{
						if(endIndex == lastIndex)
						{
							return;
						}
						else
						{
							++startIndex;
							++endIndex;
							selectedRow = 6;
						}
					}
					else
					{
						if(selectedRow == endIndex)
						{
							selectedRow = endIndex;
						}
						else if(selectedRow < endIndex)
						{
							++selectedRow;
						}
					}

					repaint();
					return;
				}
				return;
			default:
				return;
		}
	}

	private void openEntry()
	{
		// The listing index of the selected row; with startIndex 3 and row 2 it is 5.
		final int viewIndex = startIndex + selectedRow;
		// An empty listing, such as a missing memory card, has no row to select.
		if(viewIndex > lastIndex)
		{
			return;
		}
		final String fileName = songList.entries[viewIndex];

		// Only the ".." entry is entered as a directory here, and any other entry is opened in
		// FileOptionCanvas.
		if(fileName.equals(".."))
		{
			final Runnable enterFolder = new Runnable()
			{
				private final String folderName = fileName;
				public void run()
				{
					songList.enterDirectory(folderName);
				}
			};

			final Thread lister = new Thread(enterFolder);
			lister.start();

			try
			{
				Thread.sleep(4000);
				// The join makes the bounds below read entryCount only after enterDirectory has
				// returned.
				lister.join();
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}

			// Entering resets the window to the top of the new listing.
			stage = 2;
			selectedRow = 0;
			startIndex = 0;
			lastIndex = songList.entryCount - 1;
			endIndex = lastIndex <= 6 ? lastIndex : 6;

			repaint();
			return;
		}

		try
		{
			// The full path is FileBrowser's currentPath followed directly by the entry name.
			final String path = songList.currentPath + fileName;

			// The chosen path is written into the parent player canvas before the options screen
			// opens, for the given nextAction.
			parentCanvas.filePath = path;
			final FileOptionCanvas fc = new FileOptionCanvas(midlet, this,nextAction,parentCanvas,path);
			fc.setFullScreenMode(true);
			display.setCurrent(fc);
		}
		catch(final Exception e)
		{
			// Any exception while building the options screen leaves this canvas current and shows
			// no message.
			return;
		}
	}

	private void openStorage()
	{
		final int viewIndex = startIndex + selectedRow;
		// An empty listing, such as a missing memory card, has no row to select.
		if(viewIndex > lastIndex)
		{
			return;
		}
		final String fileName = songList.entries[viewIndex];

		// As in openEntry, the directory change runs on a thread, and a fixed four-second sleep
		// and then the wait for that thread come before the bounds are rebuilt from entryCount.
		final Runnable enterFolder = new Runnable()
		{
			private final String folderName = fileName;
			public void run()
			{
				songList.enterDirectory(folderName);
			}
		};

		final Thread lister = new Thread(enterFolder);
		lister.start();

		try
		{
			Thread.sleep(4000);
			lister.join();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		// The same reset as in openEntry, to at most seven rows from the top of the new listing.
		stage = 2;
		selectedRow = 0;
		startIndex = 0;
		lastIndex = songList.entryCount - 1;
		endIndex = lastIndex <= 6 ? lastIndex : 6;

		repaint();
	}
}
