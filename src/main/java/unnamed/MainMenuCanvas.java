/*
 * Draws the start screen: a picture and two buttons side by side, and routes key presses to the
 * next screen. Key codes -3 and -4 toggle selectedIndex between 0 and 1. Code -5 opens a
 * DirectoryMenu or a KaraokeCanvas, depending on that index. Code -6 opens a MenuCanvas, and -7
 * exits the midlet. The background, picture and soft-key labels are drawn only on the first paint,
 * while the buttons are drawn on every paint.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuCanvas extends Canvas {
    private MobiDJMidlet midlet;
    private Display display;
    private Image background;
    private Image selectorImage;
    private Image button;
    private Image mainImage;
    private int selectedIndex;
    /**
     * Set true only by loadResources, so the background, picture and labels are painted once per
     * instance.
     */
    private boolean firstPaint;

    public MainMenuCanvas(MobiDJMidlet midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        this.loadResources();
    }

    private void loadResources() {
        this.firstPaint = true;
        this.selectedIndex = 0;
        try {
            this.background = Image.createImage("/com/obleria/res/images/Background.png");
            this.button = Image.createImage("/com/obleria/res/images/Button1.png");
            this.selectorImage = Image.createImage("/com/obleria/res/images/Button1Shadder.png");
            this.mainImage = Image.createImage("/com/obleria/res/images/MainScreenImg.png");
        } catch (IOException ex) {
            this.midlet.alert("Can't load the Application due to unavalablity of resources.");
            this.display.setCurrent(this.midlet.altmsg);
        }
    }

    public final void paint(Graphics g) {
        if (this.firstPaint) {
            g.drawImage(this.background, 0, 0, 20);
            this.drawMainImage(g);
            MainMenuCanvas.drawSoftKeys(g, "\u5e2e\u52a9", "\u9000\u51fa");
            this.firstPaint = false;
        }
        this.drawButtons(g);
    }

    private void drawMainImage(Graphics g) {
        // Anchor 17 centres the picture horizontally on x=120, with its top at y=64.
        g.drawImage(this.mainImage, 120, 64, 17);
    }

    private void drawButtons(Graphics g) {
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The buttons use the top-left anchor at x=16 and x=123. Each label is centred 47 pixels
        // to the right of its button's left edge (16+47=63, 123+47=170).
        g.drawImage(this.button, 16, 218, 20);
        g.drawString("DJ\u6df7\u97f3\u5668", 63, 224, 17);
        g.drawImage(this.button, 123, 218, 20);
        g.drawString("\u5361\u62c9OK", 170, 224, 17);
        // The selector image is drawn at the chosen button's top-left corner, on top of that
        // button.
        if (this.selectedIndex == 0) {
            g.drawImage(this.selectorImage, 16, 218, 20);
        }
        if (this.selectedIndex == 1) {
            g.drawImage(this.selectorImage, 123, 218, 20);
        }
    }

    private static void drawSoftKeys(Graphics g, String left, String right) {
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(left, 6, 300, 20);
        g.drawString(right, 234, 300, 24);
    }

    public final void keyPressed(int keyCode) {
        Canvas nextCanvas = null;
        switch (keyCode) {
            case -4: {
                // With only two entries, incrementing from 1 wraps to 0; the -3 case below does
                // the reverse.
                this.selectedIndex = this.selectedIndex == 1 ? 0 : this.selectedIndex + 1;
                this.repaint();
                break;
            }
            case -3: {
                this.selectedIndex = this.selectedIndex == 0 ? 1 : this.selectedIndex - 1;
                this.repaint();
                break;
            }
            case -5: {
                // For index 0, the break below runs with the DirectoryMenu already in nextCanvas;
                // only index 1 reaches the KaraokeCanvas lines.
                if (this.selectedIndex == 0) {
                    nextCanvas = new DirectoryMenu(this.midlet);
                    nextCanvas.setFullScreenMode(true);
                }
                if (this.selectedIndex != 1) break;
                nextCanvas = new KaraokeCanvas(this.midlet);
                nextCanvas.setFullScreenMode(true);
                break;
            }
            case -6: {
                nextCanvas = new MenuCanvas(this.midlet);
                nextCanvas.setFullScreenMode(true);
                break;
            }
            case -7: {
                // Exits directly; nextCanvas stays null, so no screen is set afterwards.
                this.midlet.exitMidlet();
            }
        }
        // The navigation keys and -7 leave nextCanvas null, so only -5 and -6 change the display
        // here.
        if (nextCanvas != null) {
            this.display.setCurrent(nextCanvas);
        }
    }
}
