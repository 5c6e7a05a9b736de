/*
 * Shows two help pages behind a row of tabs. The left and right keys move between the pages and
 * ask for a repaint. paint draws the background and the return label only while firstPaint is set,
 * then draws the tabs and the selected page image. The right soft key returns to the screen given
 * to the constructor.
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

public final class SingNRockHelpCanvas extends Canvas {
	public boolean firstPaint;
	private int currentPage;
	private MobiDJMidlet midlet;
	private Image background;
	private Image activeTab;
	private Image inactiveTab;
	private Image[] pageImages;
	private Display display;
	private Displayable returnScreen;

	public SingNRockHelpCanvas(MobiDJMidlet midlet,
			Displayable returnScreen) {
		// Background and soft keys are drawn only on the first paint after the screen is shown;
		// later paints redraw only the tabs and the page.
		firstPaint = true;
		// The tab loop bound of 2 and the key limit of page 1 both have to match this length.
		pageImages = new Image[2];
		currentPage = 0;
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		this.returnScreen = returnScreen;
		try {
			background = Image
					.createImage("/com/obleria/res/images/Background.png");
			inactiveTab = Image
					.createImage("/com/obleria/res/images/HelpTabLight.png");
			activeTab = Image
					.createImage("/com/obleria/res/images/HelpTabDark.png");
			pageImages[0] = Image
					.createImage("/com/obleria/res/images/SingNRockHelpPage1.png");
			pageImages[1] = Image
					.createImage("/com/obleria/res/images/SingNRockHelpPage2.png");
		} catch (IOException ioexception) {
			midlet.alert("Can't load the Application due to unavalablity of resources.");
			display.setCurrent(midlet.altmsg);
		}
	}

	// Shown again, after a dialog, the screen holds the other screen's pixels.
	protected void showNotify() {
		firstPaint = true;
	}

	public final void paint(Graphics graphics) {
		if (firstPaint) {
			graphics.drawImage(background, 0, 0, 20);
			drawSoftKeys(graphics, "", "\u8FD4\u56DE");
			firstPaint = false;
		}
		drawTabs(graphics);
	}

	private void drawTabs(Graphics graphics) {
		graphics.setColor(255, 255, 255);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Tabs are 55 px apart, at x = 12 and x = 67, with labels centred 26 px further right.
		for (int i = 0; i < 2; i++)
			if (currentPage == i) {
				graphics.drawImage(activeTab, 12 + 55 * i, 50, 20);
				graphics.drawString("Page" + (i + 1),
						12 + 55 * i + 26, 54, 17);
				// Only the active tab draws a page, at (12, 70), over the pixels the previous page
				// left.
				graphics.drawImage(pageImages[i], 12, 70, 20);
			} else {
				graphics.drawImage(inactiveTab, 12 + 55 * i, 50,
						20);
				graphics.drawString("Page" + (i + 1),
						12 + 55 * i + 26, 54, 17);
			}

	}

	private static void drawSoftKeys(Graphics graphics, String leftLabel, String rightLabel) {
		graphics.setColor(255, 255, 255);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString(leftLabel, 6, 300, 20);
		graphics.drawString(rightLabel, 234, 300, 24);
	}

	public final void keyPressed(int keyCode) {
		switch (keyCode) {
		// The right key only moves from page 0 to page 1; on page 1 nothing changes and no repaint
		// is asked for.
		case -4:
			if (currentPage == 1) {
				currentPage = 1;
			} else {
				currentPage++;
				repaint();
			}
			break;

		case -3:
			// The left key; on page 0 the page stays and no repaint is asked for.
			if (currentPage == 0) {
				currentPage = 0;
			} else {
				currentPage--;
				repaint();
			}
			break;

		case -7:
			// The page index is kept, so coming back shows the same page, with a full redraw
			// triggered by showNotify.
			display.setCurrent(returnScreen);
			break;

		// The left soft key has an empty label and does nothing.
		case -6:
			break;
		}
	}
}
