package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Scrolling list of directories followed by audio files, seven rows at a time (rows 0 to 6, 32
 * pixels apart).
 */
public final class SongListCanvas extends Canvas
{

	private Display display;

	private Image backgroundImage;

	private Image highlightImage;

	private Image dirIcon;

	private Image musicIcon;

	private MobiDJMidlet midlet;

	private FileBrowser songList;

	/**
	 * startIndex and endIndex are the first and last list indexes shown; selectedRow is the offset
	 * within that window, so startIndex + selectedRow is the chosen item.
	 */
	public int startIndex;

	public int endIndex;

	public int lastIndex;

	private int selectedRow = 0;

	private Displayable previous;

	public SongListCanvas(final MobiDJMidlet midlet,final Displayable previous,final int storageType)
	{
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		songList = new FileBrowser(storageType);
		songList.listDirectory();

		this.previous = previous;

		try
		{
			// Fixed three-second wait after listing, so the counts read below are taken only after
			// this pause.
			Thread.sleep(3000);
		}
		catch(final InterruptedException e)
		{
			e.printStackTrace();
		}

		startIndex = 0;
		// Directories come first, then audio files: with 3 directories and 5 files, lastIndex is 7
		// and the window covers 0 to 6.
		lastIndex = songList.audioCount == 0 ? songList.entryCount - 1 : (songList.entryCount + songList.audioCount - 1);
		endIndex = lastIndex <= 6 ? lastIndex : 6;

		System.out.println("New value Reset: startIndex= " + startIndex + "  endIndex" + endIndex + "   lastIndex"  + lastIndex);

		try
		{
			backgroundImage = Image.createImage("/com/obleria/res/images/Background.png");
			highlightImage = Image.createImage("/com/obleria/res/images/ProfileShadder.png");
			dirIcon = Image.createImage("/com/obleria/res/images/Dir.png");
			musicIcon = Image.createImage("/com/obleria/res/images/MusicFile.png");
		}
		catch(final IOException ioe)
		{
			this.midlet.alert(ioe.toString());
			display.setCurrent(this.midlet.altmsg);
		}
	}

	public void paint(final Graphics g)
	{
		g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

		drawSoftKeys(g,"是", "取消");

		drawItems(g);
	}

	private void drawItems(final Graphics g)
	{
		drawHighlight(g);
		drawList(g);
	}

	/**
	 * Draws the highlight behind the currently selected row.
	 * @param g graphics context
	 */
	private void drawHighlight(final Graphics g)
	{
		g.drawImage(highlightImage, 12, 54 + (selectedRow * 32), Graphics.LEFT | Graphics.TOP);
	}

	private void drawList(final Graphics g)
	{
		int itemCount = 0;
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));

		for(int i = startIndex; i <= endIndex ;i++)
		{
			g.setColor(255, 255, 255);

			if(selectedRow == itemCount)
			{
				g.setColor(72, 69, 63);
			}
			// Indexes below entryCount are directories; higher ones map to audioFiles at i -
			// entryCount.
			if(i < songList.entryCount)
			{
				g.drawImage(dirIcon, 15, 57 + (itemCount * 32), Graphics.LEFT | Graphics.TOP);
				g.drawString(songList.entries[i], 50, 60 + (itemCount * 32), Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				g.drawImage(musicIcon, 15, 57 + (itemCount * 32), Graphics.LEFT | Graphics.TOP);
				String displayMusic = null;
				// Names longer than 16 characters are cut to their first 14 plus "..", giving at
				// most 16 characters.
				if(songList.audioFiles[i - songList.entryCount].length()<=16)
				{
					displayMusic = songList.audioFiles[i - songList.entryCount];
				}
				else
				{
					displayMusic = (songList.audioFiles[i - songList.entryCount].substring(0,14) +"..");
				}

				g.drawString(displayMusic, 50, 60 + (itemCount * 32), Graphics.LEFT | Graphics.TOP);
			}
			++itemCount;
		}
	}

	/**
	 * Draws the menu labels for left and right soft keys.
	 * @param g graphics context
	 * @param leftLabel menu label for the left soft key
	 * @param rightLabel as above for right
	 */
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
				if(selectedRow == 0)
				{
					if(startIndex == 0)
					{
						selectedRow = 0;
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

			case -2:
				// Row 6 is the bottom of the window, so moving down there scrolls the window by
				// one until endIndex reaches lastIndex.
				if(selectedRow == 6)
				{
					if(endIndex == lastIndex)
					{
						selectedRow = 6;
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
					// On a short list endIndex is below 6 and equals the last row, so the cursor
					// stops there; an empty list has endIndex -1 and no row to move to.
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

			case -5:
				playSelected();
				return;

			// The left soft key does the same as select.
			case -6:
				playSelected();
				return;

			case -7:
				display.setCurrent(previous);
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
		switch(code)
		{
			case -1:
				if(selectedRow == 0)
				{
					if(startIndex == 0)
					{
						selectedRow = 0;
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

			case -2:
				if(selectedRow == 6)
				{
					if(endIndex == lastIndex)
					{
						selectedRow = 6;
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

			default:
				return;
		}
	}

	/**
	 * Opens the selected directory or plays the selected audio file.
	 */
	private void playSelected()
	{
		final int viewIndex = startIndex + selectedRow;
		String fileName = null;
		boolean isMusicFile = false;

		// An empty listing, such as a missing memory card, has no row to select.
		if(viewIndex > lastIndex)
		{
			return;
		}

		if(viewIndex < songList.entryCount)
		{
			fileName = songList.entries[viewIndex];
			final String dirName = fileName;

			final Runnable enterFolder = new Runnable()
			{
				private final String folderName = dirName;
				public void run()
				{
					songList.enterDirectory(folderName);
				}
			};

			// The directory is entered on another thread, and this thread sleeps a fixed four
			// seconds, and then waits for that thread to finish, before the list bounds are
			// rebuilt from its counts.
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

		}
		else
		{
			fileName = songList.audioFiles[viewIndex - songList.entryCount];
			isMusicFile = true;

			try
			{
				Thread.sleep(1000);
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}

		if(isMusicFile==true)
		{
			try
			{
				final String path = songList.currentPath + fileName;

				// The duration read from this player, which is then closed, is not passed on;
				// AppController receives only the path and file name.
				long totalTime = 0;
				try
				{
					Player p = Manager.createPlayer("file:///" + path);
					System.out.println("inside player 0");
					p.realize();

					p.prefetch();
					totalTime = p.getDuration();
					p.close();
					System.out.println("inside player " );
				}
				catch (MediaException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				System.out.println(songList.currentPath + fileName + " ");
				final AppController appController = new AppController(midlet, path,fileName, this);
				appController.setFullScreenMode(true);
				display.setCurrent(appController);
			}
			catch(final Exception e)
			{
				midlet.alert(e.toString());
				display.setCurrent(midlet.altmsg);
				return;
			}

		}
		else
		{
			// After entering a directory the cursor and window go back to the top and the bounds
			// are rebuilt from the new counts.
			selectedRow = 0;
			startIndex = 0;
			lastIndex = songList.audioCount == 0 ? songList.entryCount - 1 : (songList.entryCount + songList.audioCount - 1);
			endIndex = lastIndex <= 6 ? lastIndex : 6;

			repaint();
		}
	}
}
