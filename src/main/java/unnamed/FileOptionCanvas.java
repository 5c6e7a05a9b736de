/*
 * A canvas that takes a name by multi-tap keypad entry, saves the recording under it on a worker
 * thread, and reports the outcome with timed screens before moving on. screenState selects what
 * paint draws: 1 name entry, 3 and 7 progress while the worker runs, 2 saved, 4 cannot save, 5
 * name exists with a replace prompt, 6 invalid name, 8 card selection. Each timed screen sleeps
 * inside paint, calls repaint again and counts its frames in frameCount. The worker writes the
 * static saveResult, which drawWaiting reads only once the thread has ended. performNextAction
 * then picks the next display from nextAction.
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

public final class FileOptionCanvas extends Canvas
{
	private MobiDJMidlet midlet;
	private Image backgroundImage;
	private Image mainScreenImage;
	private Image textBoxImage;
	private Image inputBackgroundImage;
	private Image smallBkgImage;
	private Image menuImage;
	private Image questionImage;
	private Image doneImage;
	private Image cantSaveImage;
	private Image alertImage;
	private Image selectDarkImage;
	private Image selectLightImage;
	private Display display;
	/**
	 * Chooses where performNextAction goes once the save flow ends, from 1 to 7.
	 */
	private int nextAction;
	private Image[] progressImages = new Image[4];
	private String input = "";
	private long lastKeyTime = 0L;
	private long firstKeyTime = 0L;
	/**
	 * Both tables are indexed by key minus KEY_NUM1, so KEY_NUM2 uses index 1 (3 letters from
	 * offset 0, A to C) and KEY_NUM9 uses index 8 (4 letters from offset 22, W to Z). Index 0 is
	 * never used because keyPressed accepts only keys above KEY_NUM1.
	 */
	private int[] keyLetterCounts = { 0, 3, 3, 3, 3, 3, 4, 3, 4 };
	private int[] keyLetterOffsets = { 0, 0, 3, 6, 9, 12, 15, 19, 22 };
	private int charCode = 0;
	private int letterIndex = 0;
	private int lastKey = 0;
	private int screenState;
	private int frameCount;
	private int progressIndex;
	private boolean firstKeyPress;
	public String path;
	/**
	 * Result of the last save, written by a worker thread and read once that thread has ended: 1
	 * saved, 2 name already exists, 3 cannot save. Because it is static, it outlives the
	 * instance; it starts at 3.
	 */
	private static int saveResult = 3;
	/**
	 * Static, so each new save replaces the thread reference shared by all instances. drawWaiting
	 * polls it to know when saveResult is ready.
	 */
	private static Thread workerThread = null;
	private AppController appController;
	/**
	 * While true, the next paint redraws the full background and then clears the flag, so later
	 * paints only overlay the lower area.
	 */
	public boolean backgroundDirty;
	/**
	 * Only 0 or 1, toggled by the up and down keys in state 8 and passed on to SongListCanvas.
	 */
	private int selectedCard;

	public FileOptionCanvas(MobiDJMidlet midlet, Displayable displayable, int nextAction, AppController appController, String path)
	{
		this.nextAction = nextAction;
		this.appController = appController;
		this.midlet = midlet;
		this.path = path;
		
		init();
	}

	private void init()
	{
		// Makes the first paint draw the full background.
		backgroundDirty = true;
		display = Display.getDisplay(midlet);
		try
		{
			backgroundImage = Image.createImage("/com/obleria/res/images/Background.png");
			mainScreenImage = Image.createImage("/com/obleria/res/images/MainScreenImg.png");
			textBoxImage = Image.createImage("/com/obleria/res/images/TextBox.png");
			inputBackgroundImage = Image.createImage("/com/obleria/res/images/InputBackground.png");
			menuImage = Image.createImage("/com/obleria/res/images/Menu.png");
			questionImage = Image.createImage("/com/obleria/res/images/Question.png");
			doneImage = Image.createImage("/com/obleria/res/images/Done.png");
			cantSaveImage = Image.createImage("/com/obleria/res/images/Cant.png");
			progressImages[0] = Image.createImage("/com/obleria/res/images/PBar1.png");
			progressImages[1] = Image.createImage("/com/obleria/res/images/PBar2.png");
			progressImages[2] = Image.createImage("/com/obleria/res/images/PBar3.png");
			progressImages[3] = Image.createImage("/com/obleria/res/images/PBar4.png");
			alertImage = Image.createImage("/com/obleria/res/images/Alert.png");
			smallBkgImage = Image.createImage("/com/obleria/res/images/SmallBkg.png");
			selectDarkImage = Image.createImage("/com/obleria/res/images/SelectLoopDark.png");
			selectLightImage = Image.createImage("/com/obleria/res/images/SelectLoopLight.png");
		}
		catch(IOException ioexception)
		{
			// On a missing resource the alert is shown, but the fields below are still set.
			midlet.alert("Can't load the Application due to unavalablity of resources.");
			display.setCurrent(midlet.altmsg);
		}
		firstKeyPress = true;
		frameCount = 0;
		progressIndex = 0;
		screenState = 1;
	}

	public final void paint(Graphics g)
	{
		if(backgroundDirty)
		{
			g.drawImage(backgroundImage, 0, 0, 20);
			g.drawImage(mainScreenImage, 120, 64, 17);
			backgroundDirty = false;
		}
		if(screenState == 1)
		{
			// Anchor 33 is HCENTER | BOTTOM (1 + 32), so the menu bar hangs centred above y 320.
			g.drawImage(menuImage, 120, 320, 33);
			FileOptionCanvas.drawSoftKeys(g, "\u662F", "\u53D6\u6D88");
			drawInputBox(g);
		} else
		if(screenState == 2)
		{
			g.drawImage(menuImage, 120, 320, 33);
			drawSaving(g);
		} else
		if(screenState == 3)
		{
			g.drawImage(menuImage, 120, 320, 33);
			drawWaiting(g);
		} else
		if(screenState == 4)
		{
			g.drawImage(menuImage, 120, 320, 33);
			drawCantSave(g);
		} else
		if(screenState == 5)
		{
			g.drawImage(menuImage, 120, 320, 33);
			FileOptionCanvas.drawSoftKeys(g, "\u662F", "\u5426");
			drawAlreadyExisting(g);
		} else
		if(screenState == 6)
		{
			g.drawImage(menuImage, 120, 320, 33);
			drawInvalidName(g);
		} else
		if(screenState == 7)
		{
			g.drawImage(menuImage, 120, 320, 33);
			drawWaiting(g);
		} else
		if(screenState == 8)
			drawCardSelection(g);
	}

	private void drawCardSelection(Graphics g)
	{
		// Card selection redraws the full background on every paint rather than relying on
		// backgroundDirty.
		g.drawImage(backgroundImage, 0, 0, 20);
		g.drawImage(smallBkgImage, 120, 124, 17);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// The selected row gets the dark highlight and orange text, and the other row the light
		// one.
		if(selectedCard == 0)
		{
			g.drawImage(selectDarkImage, 50, 135, 20);
			g.drawImage(selectLightImage, 50, 161, 20);
			g.setColor(255, 102, 0);
			g.drawString("\u624B\u673A\u5361", 75, 150, 68);
			g.setColor(72, 63, 69);
			g.drawString("\u5B58\u50A8\u5361", 75, 176, 68);
		} else
		{
			g.drawImage(selectLightImage, 50, 135, 20);
			g.drawImage(selectDarkImage, 50, 161, 20);
			g.setColor(72, 63, 69);
			g.drawString("\u624B\u673A\u5361", 75, 150, 68);
			g.setColor(255, 102, 0);
			g.drawString("\u5B58\u50A8\u5361", 75, 176, 68);
		}
	}

	private void drawInputBox(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawImage(inputBackgroundImage, 0, 289, 36);
		g.drawImage(textBoxImage, 120, 264, 33);
		g.drawString(input, 26, 246, 20);
	}

	private static void drawSoftKeys(Graphics g, String leftLabel, String rightLabel)
	{
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString(leftLabel, 6, 300, 20);
		// Anchor 24 is TOP | RIGHT, so the right label ends at x 234.
		g.drawString(rightLabel, 234, 300, 24);
	}

	private void drawSaving(Graphics g)
	{
		// Six frames of 750 ms, about 4.5 s of blocking paint calls, before the flag is cleared
		// and the next action runs.
		if(frameCount < 6)
		{
			g.drawImage(inputBackgroundImage, 0, 289, 36);
			g.drawImage(doneImage, 0, 289, 36);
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
			appController.running = false;
			performNextAction();
		}
		frameCount++;
	}

	/**
	 * Starts a save that replaces an existing file, the same as confirming the prompt in state 5,
	 * and shows the progress screen of state 7.
	 */
	public final void saveReplacing(String input)
	{
		this.input = input;
		screenState = 7;
		workerThread = new Thread(new Runnable()
        {

            public final void run()
            {
                System.out.println("path --> " + path);
                SoundRecorder soundrecorder = new SoundRecorder(appController, path);
                // The anonymous class reads the outer input field, which was set above before the
                // thread started.
                saveResult = soundrecorder.saveRecording(FileOptionCanvas.this.input, true);
            }
        });
		workerThread.start();
		repaint();
	}

	private void drawCantSave(Graphics g)
	{
		if(frameCount < 6)
		{
			g.drawImage(inputBackgroundImage, 0, 289, 36);
			g.drawImage(cantSaveImage, 0, 289, 36);
			g.setColor(31, 26, 23);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.drawString("\u65E0\u6CD5\u4FDD\u5B58.", 15, 260, 68);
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
			performNextAction();
		}
		frameCount++;
	}

	/**
	 * Waits 40 frames of 100 ms (about 4 s), and on until the worker has finished, then branches
	 * on the worker's result. A successful save also deletes the sample through
	 * SoundRecorder.deleteSample.
	 */
	private void drawWaiting(Graphics g)
	{
		// The progress bar keeps running for at least 40 frames even if the worker ends sooner.
		if(frameCount < 40 || workerThread.isAlive())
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
			if(saveResult == 1)
			{
				screenState = 2;
				frameCount = 0;
				// Only a successful save removes the sample.
				SoundRecorder.deleteSample();
			} else
			if(saveResult == 2)
			{
				screenState = 5;
				frameCount = 0;
			} else
			if(saveResult == 3)
			{
				screenState = 4;
				frameCount = 0;
			}
			repaint();
			return;
		}
		// Cycles 0, 1, 2, 3, 0, matching the four progress images.
		progressIndex = progressIndex != 3 ? progressIndex + 1 : 0;
		frameCount++;
	}

	private void drawAlreadyExisting(Graphics g)
	{
		g.drawImage(inputBackgroundImage, 0, 289, 36);
		g.drawImage(questionImage, 0, 289, 36);
		g.setColor(31, 26, 23);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Already Existing.  Replace ", 10, 252, 68);
	}

	private void drawInvalidName(Graphics g)
	{
		// Six frames of 400 ms, about 2.4 s, then back to name entry.
		if(frameCount < 6)
		{
			g.drawImage(inputBackgroundImage, 0, 289, 36);
			g.drawImage(alertImage, 0, 289, 36);
			g.setColor(31, 26, 23);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString("Invalid Name ", 10, 252, 68);
			try
			{
				Thread.sleep(400L);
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

	public final void keyPressed(int keyCode)
	{
		getGameAction(keyCode);
		// Both -1 and -2 toggle the card, since there are only two.
		if(keyCode == -1)
		{
			if(screenState == 8)
				selectedCard = selectedCard != 0 ? 0 : 1;
			repaint();
		}
		if(keyCode == -2)
		{
			if(screenState == 8)
				selectedCard = selectedCard != 0 ? 0 : 1;
			repaint();
		}
		// Only keys 2 to 9 in name entry. At 15 characters no key is taken, not even a repeat
		// press that would only replace the last letter.
		if(keyCode > KEY_NUM1 && keyCode <= KEY_NUM9 && screenState == 1 && input.length() < 15)
		{
			lastKeyTime = System.currentTimeMillis();
			input = appendDigit(keyCode);
			repaint();
		}
		// Key -8 deletes the last character.
		if(keyCode == -8 && screenState == 1 && input.length() != 0)
		{
			input = input.substring(0, input.length() - 1);
			// The next digit starts a new letter, whatever key was pressed before.
			lastKey = 0;
			repaint();
		}
		if(keyCode == -6)
		{
			// An empty name goes to the invalid-name screen from any state.
			if(input.equals(""))
			{
				screenState = 6;
				frameCount = 0;
				repaint();
			} else
			if(screenState == 1 || screenState == 5)
			{
				// State 1 saves without replacing. State 5 means the user confirmed replacing an
				// existing name, so it passes true.
				if(screenState == 1)
				{
					workerThread = new Thread(new Runnable()
                    {

                        public final void run()
                        {
                            SoundRecorder soundrecorder = new SoundRecorder(appController, path);
                            saveResult = soundrecorder.saveRecording(input, false);
                        }
                    });
					workerThread.start();
				} else
				{
					workerThread = new Thread(new Runnable()
                    {

                        public final void run()
                        {
                            SoundRecorder soundrecorder = new SoundRecorder(appController, path);
                            saveResult = soundrecorder.saveRecording(input, true);
                        }
                    });
					workerThread.start();
				}
				screenState = 3;
				frameCount = 0;
				repaint();
			}
			// Runs on every -6 press, whether or not a save started.
			appController.pendingName = input;
		}
		// In name entry, -7 cancels back to appController with its menu hidden. At the replace
		// prompt it returns to name entry.
		if(keyCode == -7)
			if(screenState == 1)
			{
				AppController.showMenu = false;
				display.setCurrent(appController);
			} else
			if(screenState == 5)
			{
				screenState = 1;
				repaint();
			}
		// In card selection, -5 opens the song list for the selected card.
		if(keyCode == -5 && screenState == 8)
		{
			SongListCanvas songlistcanvas = new SongListCanvas(midlet, this, selectedCard);
			songlistcanvas.setFullScreenMode(true);
			display.setCurrent(songlistcanvas);
		}
	}

	private void performNextAction()
	{
		// The checks are independent ifs, but each value matches only one of them.
		if(nextAction == 1)
			midlet.exitMidlet();
		if(nextAction == 2)
		{
			MainMenuCanvas mainmenucanvas = new MainMenuCanvas(midlet);
			mainmenucanvas.setFullScreenMode(true);
			display.setCurrent(mainmenucanvas);
		}
		if(nextAction == 3)
		{
			DirectoryMenu directorymenu = new DirectoryMenu(midlet);
			directorymenu.setFullScreenMode(true);
			display.setCurrent(directorymenu);
		}
		if(nextAction == 4)
			display.setCurrent(appController);
		if(nextAction == 5)
			display.setCurrent(appController);
		// Card selection opens only when called from the saved screen (state 2). From the
		// cannot-save screen, nextAction 6 does nothing.
		if(nextAction == 6 && screenState == 2)
		{
			screenState = 8;
			selectedCard = 0;
			repaint();
		}
		if(nextAction == 7)
		{
			MidiPlayerCanvas midiplayercanvas = new MidiPlayerCanvas(midlet);
			midiplayercanvas.setFullScreenMode(true);
			display.setCurrent(midiplayercanvas);
		}
	}

	// Multi-tap entry: pressing the same key again within 1.5 s cycles through its letters
	private String appendDigit(int value)
	{
		lastKeyTime = System.currentTimeMillis();
		// The first press ever starts a new letter, because lastKey is cleared.
		if(firstKeyPress)
		{
			firstKeyTime = lastKeyTime;
			lastKey = 0;
			firstKeyPress = false;
		}
		// firstKeyTime holds the previous press time (set below), so the 1.5 s window is measured
		// from the last key, not from the first press of a run.
		if(lastKeyTime - firstKeyTime < 1500L)
			if(lastKey == value)
			{
				// Repeat presses wrap the letter index. Key 2 pressed four times gives A, B, C,
				// then A again, each time replacing the last character.
				letterIndex = letterIndex != keyLetterCounts[value - KEY_NUM1] - 1 ? letterIndex + 1 : 0;
				if(input.length() > 1)
					input = input.substring(0, input.length() - 1);
				else
					input = "";
			} else
			{
				letterIndex = 0;
			}
		else
			letterIndex = 0;
		// For KEY_NUM7 (table index 6) with letterIndex 2, this gives 2 + 65 + 15 = 82, which is
		// 'R'.
		charCode = letterIndex + 'A' + keyLetterOffsets[value - KEY_NUM1];
		input += (char)charCode;
		lastKey = value;
		// Records this press as the start of the next window.
		firstKeyTime = lastKeyTime;
		return input;
	}
}
