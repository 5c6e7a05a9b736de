/*
 * Shows a delete confirmation, runs the deletion on a background thread, and then moves on, using
 * a state machine that paint drives. In state 1 the question is shown. The left soft key starts a
 * thread that calls RecordDeleter.delete with the directory name and switches to state 3. State 3
 * animates a four-image progress bar until at least 40 frames have passed and the thread has
 * ended. It then switches to state 2 or 4, which shows the result for six frames before advance
 * opens the screen chosen by nextAction. Each frame sleeps inside paint and then asks for another
 * repaint, so the animation is a chain of repaints. The thread and its result are static fields.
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
import javax.microedition.rms.RecordStore;

public final class DeleteProgressCanvas extends Canvas {
	private MobiDJMidlet midlet;
	private Image backgroundImage;
	private Image inputBackground;
	private Image mainImage;
	private Image questionImage;
	private Image doneImage;
	private Image cantImage;
	/**
	 * Drawn in turn by progressIndex, which cycles 0, 1, 2, 3, 0.
	 */
	private Image[] progressImages = new Image[4];
	private Display display;
	/**
	 * 3 exits the midlet, 2 opens the main menu, and 1 opens the import or directory screen; any
	 * other value makes advance do nothing.
	 */
	private int nextAction;
	private String prompt;
	private String directoryName;
	private Displayable returnScreen;
	/**
	 * This count and the array below are filled only by advance when nextAction is 1.
	 */
	public int recordStoreCount = 0;
	public String[] recordStores;
	/**
	 * 1 is the prompt, 2 is done, 3 is progress and 4 is cannot delete; paint draws nothing for
	 * other values.
	 */
	private int state;
	/**
	 * Counts paints in the current state and is reset to 0 whenever the state changes.
	 */
	private int frame;
	private int progressIndex;

	public DeleteProgressCanvas(MobiDJMidlet midlet,
			Displayable returnScreen, int nextAction, String prompt, String directoryName) {
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		this.nextAction = nextAction;
		this.returnScreen = returnScreen;
		try {
			backgroundImage = Image
					.createImage("/com/obleria/res/images/Background.png");
			inputBackground = Image
					.createImage("/com/obleria/res/images/InputBackground.png");
			mainImage = Image
					.createImage("/com/obleria/res/images/MainScreenImg.png");
			questionImage = Image
					.createImage("/com/obleria/res/images/Question.png");
			doneImage = Image.createImage("/com/obleria/res/images/Done.png");
			cantImage = Image.createImage("/com/obleria/res/images/Cant.png");
			progressImages[0] = Image
					.createImage("/com/obleria/res/images/PBar1.png");
			progressImages[1] = Image
					.createImage("/com/obleria/res/images/PBar2.png");
			progressImages[2] = Image
					.createImage("/com/obleria/res/images/PBar3.png");
			progressImages[3] = Image
					.createImage("/com/obleria/res/images/PBar4.png");
		} catch (IOException ioexception) {
			midlet.alert("Can't load the Application due to unavalablity of resources.");
			display.setCurrent(midlet.altmsg);
		}
		this.prompt = prompt;
		this.directoryName = directoryName;
		state = 1;
		frame = 0;
		progressIndex = 0;
	}

	public final void paint(Graphics graphics) {
		if (state == 1) {
			graphics.drawImage(backgroundImage, 0, 0, 20);
			// Anchor 17 is TOP|HCENTER, so the image is centred on x = 120.
			graphics.drawImage(mainImage, 120, 64, 17);
			drawSoftKeys(graphics, "\u662F", "\u5426");
			drawPrompt(graphics);
		} else if (state == 2) {
			graphics.drawImage(backgroundImage, 0, 0, 20);
			graphics.drawImage(mainImage, 120, 64, 17);
			drawDone(graphics);
		} else if (state == 3) {
			graphics.drawImage(backgroundImage, 0, 0, 20);
			graphics.drawImage(mainImage, 120, 64, 17);
			drawProgress(graphics);
		} else if (state == 4) {
			graphics.drawImage(backgroundImage, 0, 0, 20);
			graphics.drawImage(mainImage, 120, 64, 17);
			drawCantDelete(graphics);
		}
	}

	private void drawPrompt(Graphics graphics) {
		// Anchor 36 is BOTTOM|LEFT, so the strip's bottom edge lies on y = 289.
		graphics.drawImage(inputBackground, 0, 289, 36);
		graphics.drawImage(questionImage, 0, 289, 36);
		graphics.setColor(31, 26, 23);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// Anchor 68 is BASELINE|LEFT.
		graphics.drawString(prompt, 10, 252, 68);
	}

	private static void drawSoftKeys(Graphics graphics, String leftLabel, String rightLabel) {
		graphics.setColor(255, 255, 255);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString(leftLabel, 6, 300, 20);
		// Anchor 24 is TOP|RIGHT, so the right label ends at x = 234.
		graphics.drawString(rightLabel, 234, 300, 24);
	}

	private void drawDone(Graphics graphics) {
		// Frames 0 to 5 each hold for 750 ms, about 4.5 s in all; the seventh paint calls advance
		// instead of drawing.
		if (frame < 6) {
			graphics.drawImage(inputBackground, 0, 289, 36);
			graphics.drawImage(doneImage, 0, 289, 36);
			pauseAndRepaint(750);
		} else {
			advance();
		}
		frame++;
	}

	private void drawCantDelete(Graphics graphics) {
		if (frame < 6) {
			graphics.drawImage(inputBackground, 0, 289, 36);
			graphics.drawImage(cantImage, 0, 289, 36);
			graphics.setColor(31, 26, 23);
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			graphics.drawString("\u4E0D\u80FD\u5220\u9664.", 15, 260, 68);
			pauseAndRepaint(750);
		} else {
			advance();
		}
		frame++;
	}

	/**
	 * Forty frames of 100 ms, about 4 s, and more until the worker has finished.
	 */
	private void drawProgress(Graphics graphics) {
		if (frame < 40 || worker.isAlive()) {
			graphics.drawImage(inputBackground, 0, 289, 36);
			// Example: on frame 5, progressIndex has wrapped once and is 1, so PBar2 is drawn.
			graphics.drawImage(progressImages[progressIndex], 0, 289, 36);
			pauseAndRepaint(100);
		} else {
			// after the animation, show the result reported by the worker thread
			state = finished ? 2 : 4;
			frame = 0;
			repaint();
			return;
		}
		progressIndex = progressIndex != 3 ? progressIndex + 1 : 0;
		frame++;
	}

	private void pauseAndRepaint(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException interruptedexception) {
			// An interruption only cuts the pause short; the repaint below still runs.
			interruptedexception.printStackTrace();
		}
		repaint();
	}

	public final void keyPressed(int keyCode) {
		// -6 is the left soft key and -7 the right; both act only in state 1, so presses during
		// progress or result frames are ignored.
		if (keyCode == -6 && state == 1) {
			// Each confirmation replaces the static worker, which drawProgress polls with isAlive.
			worker = new Thread(new Runnable() {
				public final void run() {
					RecordDeleter recorddeleter = new RecordDeleter();
					finished = recorddeleter.delete(directoryName);
				}
			});
			worker.start();
			state = 3;
			frame = 0;
			repaint();
		}
		if (keyCode == -7 && state == 1) {
			display.setCurrent(returnScreen);
		}
	}

	private void advance() {
		// exitMidlet does not return early here; the checks below compare nextAction with 2 and 1,
		// so neither runs for 3.
		if (nextAction == 3) {
			midlet.exitMidlet();
		}
		Canvas next = null;
		if (nextAction == 2) {
			next = new MainMenuCanvas(midlet);
			next.setFullScreenMode(true);
			display.setCurrent(next);
		}
		if (nextAction == 1) {
			// listRecordStores returns null when the suite owns no record stores, and in that case
			// the directory menu is opened instead.
			String stores[] = RecordStore.listRecordStores();
			if (stores != null) {
				recordStores = stores;
				recordStoreCount = stores.length;
				next = new ImportDirectoryScreen(midlet, recordStores, recordStoreCount);
			} else {
				next = new DirectoryMenu(midlet);
			}
			next.setFullScreenMode(true);
			display.setCurrent(next);
		}
	}

	private static Thread worker = null;
	private static boolean finished;
}
