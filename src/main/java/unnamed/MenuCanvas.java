/*
 * Draws a two-button menu over a background and a picture, and sends key presses to other screens.
 * selectedIndex, 0 or 1, picks the button that gets the shadow image and the help canvas that
 * select opens. The left soft key opens an AboutCanvas and the right soft key opens a new
 * MainMenuCanvas. The background, picture and soft-key labels are painted only while
 * backgroundDrawn is true, and paint then clears it, so later repaints draw just the buttons over
 * the previous frame.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas
extends Canvas
{

	/**
	 * Starts true so the first paint draws the full screen, and setting it back to true makes the
	 * next paint redraw everything.
	 */
	public boolean backgroundDrawn = true;

	private MobiDJMidlet midlet;

	private Image backgroundImage;

	private Image buttonImage;

	private Image buttonShadowImage;

	private Image girlImage;

	private int selectedIndex = 0;

	private Display display;

	public MenuCanvas(final MobiDJMidlet midlet)
	{
		this.midlet = midlet;

		display = Display.getDisplay(midlet);

		try
		{
			backgroundImage = Image.createImage("/com/obleria/res/images/Background.png");
			girlImage = Image.createImage("/com/obleria/res/images/GirlImg.png");
			buttonImage = Image.createImage("/com/obleria/res/images/Button1.png");
			buttonShadowImage = Image.createImage("/com/obleria/res/images/Button1Shadder.png");
		}
		catch(final IOException ioe)
		{
			// If any image fails to load, the message goes to midlet.alert and midlet.altmsg is
			// made current.
			this.midlet.alert("Can't load the Application due to unavalablity of resources.");
			display.setCurrent(this.midlet.altmsg);
		}
	}

	public void paint(final Graphics g)
	{
		if(backgroundDrawn)
		{
			g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			drawGirl(g);

			drawSoftKeys(g, "关于" ,  "返回");

			// Cleared after the first full paint, so repaints from key presses skip the
			// background, the picture and the labels.
			backgroundDrawn = false;
		}

		drawButtons(g);
	}

	private void drawGirl(final Graphics g)
	{
		// Anchored by its bottom-left corner at (1, 289), just above the soft-key labels at y 300.
		g.drawImage(girlImage, 1, 289, Graphics.LEFT | Graphics.BOTTOM);
	}

	private void drawButtons(final Graphics g)
	{
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		g.drawImage(buttonImage, 131, 106, Graphics.LEFT | Graphics.TOP);
		g.drawString("DJ混音器", 178, 112, Graphics.HCENTER | Graphics.TOP);

		g.drawImage(buttonImage, 131, 137, Graphics.LEFT | Graphics.TOP);
		g.drawString("卡拉 OK", 178, 143, Graphics.HCENTER | Graphics.TOP);

		// Both buttons are redrawn each time, and the shadow image is laid on the selected one at
		// the same position as that button.
		if(selectedIndex==0)
		{
			g.drawImage(buttonShadowImage, 131, 106, Graphics.LEFT | Graphics.TOP);
		}

		if(selectedIndex==1)
		{
			g.drawImage(buttonShadowImage, 131, 137, Graphics.LEFT | Graphics.TOP);
		}
	}

	private static void drawSoftKeys(final Graphics g,final String leftLabel,final String rightLabel)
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
				// Up from 0 wraps to 1 and down from 1 wraps to 0, so with two buttons both keys
				// simply toggle.
				selectedIndex = selectedIndex == 0 ? 1 : selectedIndex - 1;
				repaint();
				return;

			case -2:
				selectedIndex = selectedIndex == 1 ? 0 : selectedIndex + 1;
				repaint();
				return;

			case -5:
				// selectedIndex is only ever 0 or 1, so exactly one help canvas is opened, and it
				// receives this menu.
				if(selectedIndex == 0)
				{
					final DjPlayerHelpCanvas helpCanvas = new DjPlayerHelpCanvas(midlet, this);
					helpCanvas.setFullScreenMode(true);
					display.setCurrent(helpCanvas);
				}

				if(selectedIndex == 1)
				{
					final SingNRockHelpCanvas helpCanvas = new SingNRockHelpCanvas(midlet, this);
					helpCanvas.setFullScreenMode(true);
					display.setCurrent(helpCanvas);
				}
				return;

			case -6:
				// A new AboutCanvas is built on each press, with this menu as the screen its right
				// soft key returns to.
				final AboutCanvas aboutCanvas = new AboutCanvas(midlet, this);
				aboutCanvas.setFullScreenMode(true);
				display.setCurrent(aboutCanvas);
				return;

			case -7:
				// The right soft key builds a fresh MainMenuCanvas rather than returning to a
				// stored screen.
				final MainMenuCanvas mainCanvas = new MainMenuCanvas(midlet);
				mainCanvas.setFullScreenMode(true);
				display.setCurrent(mainCanvas);
				return;

			default:
				return;
		}
	}

}
