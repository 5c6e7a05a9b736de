/*
 * Shows a yes/no prompt about saving a recording. After it comes either a list of two storage
 * locations or one of several other screens, chosen by targetScreen. The constructor loads every
 * image and starts in state 1; paint draws the prompt in state 1 and the location list in state 2,
 * and keyPressed moves between them. Key -6 hands over to a browser or file-option canvas
 * depending on AppController.recordingSaved. Key -7 starts a thread that calls
 * SoundRecorder.deleteSample and then calls navigateTarget, and fire passes the highlighted
 * location index to SongListCanvas.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SaveLocationCanvas extends Canvas {

	private MobiDJMidlet midlet;

	private Image backgroundImage;

	private Image inputBackgroundImage;

	private Image mainScreenImage;

	private Image questionImage;

	private Image smallBkgImage;

	private Image selectLoopDark;

	private Image selectLoopLight;

	private Display display;

	/**
	 * 1 shows the save prompt and 2 the storage list; initImages sets 1, and only navigateTarget
	 * sets 2, when targetScreen is 6.
	 */
	private int screenState;

	/**
	 * Index of the highlighted storage entry, 0 for the upper row and 1 for the lower; it is
	 * handed unchanged to SongListCanvas.
	 */
	private int selectedOption;

	private Thread workerThread;

	private AppController appController;

	/**
	 * Picks where navigateTarget goes after key -7; each of the values 1 to 7 has its own branch
	 * there, and any other value leaves this canvas showing.
	 */
	private int targetScreen;

	public SaveLocationCanvas(MobiDJMidlet midlet, int targetScreen, AppController appController) {
		this.midlet = midlet;
		this.targetScreen = targetScreen;
		this.appController = appController;
		initImages();
	}

	private void initImages() {
		// display is fetched before the images so the failure branch can switch to the alert
		// screen; if one image fails, the images after it stay null and screenState is still set
		// to 1.
		display = Display.getDisplay(midlet);
		try {
			backgroundImage = Image.createImage("/com/obleria/res/images/Background.png");
			inputBackgroundImage = Image.createImage("/com/obleria/res/images/InputBackground.png");
			mainScreenImage = Image.createImage("/com/obleria/res/images/MainScreenImg.png");
			questionImage = Image.createImage("/com/obleria/res/images/Question.png");
			smallBkgImage = Image.createImage("/com/obleria/res/images/SmallBkg.png");
			selectLoopDark = Image.createImage("/com/obleria/res/images/SelectLoopDark.png");
			selectLoopLight = Image.createImage("/com/obleria/res/images/SelectLoopLight.png");
		} catch (IOException e) {
			midlet.alert("Can't load the Application due to unavalablity of resources.");
			display.setCurrent(midlet.altmsg);
		}
		screenState = 1;
	}

	public final void paint(Graphics g) {
		if (screenState == 1) {
			// Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER, so the main image is centred on x 120
			// with its top at y 64.
			g.drawImage(backgroundImage, 0, 0, 20);
			g.drawImage(mainScreenImage, 120, 64, 17);
			drawSoftKeys(g, "是", "否");
			drawSaveAsPanel(g);
		} else if (screenState == 2) {
			drawStorageOptions(g);
		}
	}

	/**
	 * Whichever entry matches selectedOption gets the dark loop image and orange text, the other
	 * the light loop and grey text; rows are 26 px apart, at baselines 150 and 176.
	 */
	private void drawStorageOptions(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 20);
		g.drawImage(smallBkgImage, 120, 124, 17);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		if (selectedOption == 0) {
			g.drawImage(selectLoopDark, 50, 135, 20);
			g.drawImage(selectLoopLight, 50, 161, 20);
			g.setColor(255, 102, 0);
			g.drawString("手机卡", 75, 150, Graphics.LEFT | Graphics.BASELINE);
			g.setColor(72, 63, 69);
			g.drawString("存储卡", 75, 176, Graphics.LEFT | Graphics.BASELINE);
		} else {
			g.drawImage(selectLoopLight, 50, 135, 20);
			g.drawImage(selectLoopDark, 50, 161, 20);
			g.setColor(72, 63, 69);
			g.drawString("手机卡", 75, 150, Graphics.LEFT | Graphics.BASELINE);
			g.setColor(255, 102, 0);
			g.drawString("存储卡", 75, 176, Graphics.LEFT | Graphics.BASELINE);
		}
	}

	private void drawSaveAsPanel(Graphics g) {
		// Both images are anchored bottom-left at y 289, so the question image lies exactly over
		// the input background; the heading then switches between two labels on
		// AppController.recordingSaved.
		g.drawImage(inputBackgroundImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(questionImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		if (AppController.recordingSaved) {
			g.drawString("另存为", 15, 245, Graphics.TOP | Graphics.LEFT);
		} else if (!AppController.recordingSaved) {
			g.drawString("保存录音", 15, 245, Graphics.TOP | Graphics.LEFT);
		}
	}

	private static void drawSoftKeys(Graphics g, String leftLabel, String rightLabel) {
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString(leftLabel, 6, 300, Graphics.TOP | Graphics.LEFT);
		// Anchored by its right edge, so a longer label grows leftward from x 234.
		g.drawString(rightLabel, 234, 300, Graphics.TOP | Graphics.RIGHT);
	}

	public final void keyPressed(int key) {
		// With only two entries, up and down both just flip selectedOption; in state 1 they only
		// repaint.
		if (key == -1) { // UP
			if (screenState == 2) {
				selectedOption = selectedOption == 0 ? 1 : 0;
			}
			repaint();
		}
		if (key == -2) { // DOWN
			if (screenState == 2) {
				selectedOption = selectedOption == 0 ? 1 : 0;
			}
			repaint();
		}
		// Acts in either state. Without a saved recording it opens BrowseCanvas; with one it makes
		// FileOptionCanvas current and then calls saveReplacing with appController.pendingName.
		if (key == -6) { 
			if (!AppController.recordingSaved) {
				BrowseCanvas browser = new BrowseCanvas(midlet, targetScreen, appController);
				browser.setFullScreenMode(true);
				display.setCurrent(browser);
			} else {
				FileOptionCanvas canvas = new FileOptionCanvas(midlet, this, targetScreen, appController, appController.filePath);
				canvas.setFullScreenMode(true);
				display.setCurrent(canvas);
				canvas.saveReplacing(appController.pendingName);
			}
		}
		if (key == -7) { 
			// The thread is started before navigateTarget and is never joined, so its
			// SoundRecorder work may still be running when the next screen is shown.
			workerThread = new Thread(new Runnable() {
				public final void run() {
					new SoundRecorder(appController, appController.filePath);
					SoundRecorder.deleteSample();
				}
			});
			workerThread.start();
			navigateTarget();
		}
		if (key == -5) { 
			// Fire only acts on the storage list, and the chosen index goes to SongListCanvas
			// together with this canvas.
			if (screenState == 2) {
				SongListCanvas songList = new SongListCanvas(midlet, this, selectedOption);
				songList.setFullScreenMode(true);
				display.setCurrent(songList);
			}
		}
	}

	private void navigateTarget() {
		// Each branch is tested separately, but targetScreen does not change, so at most one of
		// them runs.
		if (targetScreen == 1) {
			midlet.exitMidlet();
		}
		if (targetScreen == 2) {
			MainMenuCanvas mainMenu = new MainMenuCanvas(midlet);
			mainMenu.setFullScreenMode(true);
			display.setCurrent(mainMenu);
		}
		if (targetScreen == 3) {
			DirectoryMenu canvas = new DirectoryMenu(midlet);
			canvas.setFullScreenMode(true);
			display.setCurrent(canvas);
		}
		if (targetScreen == 4) {
			OptionMenuCanvas canvas = new OptionMenuCanvas(midlet, appController, false);
			canvas.setFullScreenMode(true);
			display.setCurrent(canvas);
		}
		if (targetScreen == 5) {
			display.setCurrent(appController);
		}
		// Target 6 stays on this canvas: from the prompt it switches to the storage list with the
		// first entry highlighted, and in state 2 this branch changes nothing.
		if (targetScreen == 6 && screenState == 1) {
			screenState = 2;
			selectedOption = 0;
			repaint();
		}
		if (targetScreen == 7) {
			MidiPlayerCanvas canvas = new MidiPlayerCanvas(midlet);
			canvas.setFullScreenMode(true);
			display.setCurrent(canvas);
		}
	}
}
