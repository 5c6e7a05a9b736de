/*
 * Shows four help pages behind a row of tabs. The left and right keys change currentPage and ask
 * for a repaint. paint draws the background and the return label only while firstPaint is set,
 * then draws the tab row and the selected page image. The right soft key returns to the screen
 * given to the constructor.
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

public final class DjPlayerHelpCanvas extends Canvas {
	public boolean firstPaint;
	private int currentPage;
	private MobiDJMidlet midlet;
	private Image background;
	private Image activeTab;
	private Image inactiveTab;
	private Image[] pageImages;
	private Display display;
	private Displayable returnScreen;

	public DjPlayerHelpCanvas(MobiDJMidlet midlet,
			Displayable returnScreen) {
		// The background and soft-key labels are drawn only on the first paint after the screen
		// is shown; later paints redraw only the tabs and the page over the previous frame.
		firstPaint = true;
		pageImages = new Image[4];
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
					.createImage("/com/obleria/res/images/DjPlayerHelpPage1.png");
			pageImages[1] = Image
					.createImage("/com/obleria/res/images/DjPlayerHelpPage2.png");
			pageImages[2] = Image
					.createImage("/com/obleria/res/images/DjPlayerHelpPage3.png");
			pageImages[3] = Image
					.createImage("/com/obleria/res/images/DjPlayerHelpPage4.png");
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
		// The same white colour and static-text font are used for every tab label.
		graphics.setFont(Font.getFont(Font.FONT_STATIC_TEXT));
		for (int i = 0; i < 4; i++)
			if (currentPage == i) {
				// Tabs are 55 px apart from x = 12; for i = 1 the tab starts at 67 and its label
				// is centred at 93 (anchor 17 is TOP|HCENTER).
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
		// The right key; on the last page (index 3) the page stays and no repaint is asked for.
		case -4:
			if (currentPage == 3) {
				currentPage = 3;
			} else {
				currentPage++;
				repaint();
			}
			break;

		// The left key; on page 0 the page stays and no repaint is asked for.
		case -3:
			if (currentPage == 0) {
				currentPage = 0;
			} else {
				currentPage--;
				repaint();
			}
			break;

		case -7:
			display.setCurrent(returnScreen);
			break;

		// The left soft key has an empty label and does nothing.
		case -6:
			break;
		}
	}
}
