/*
 * Shows a disclaimer, then an animation that alternates two splash images, then opens the main
 * menu. Each step is driven by paint, which asks for the next paint through repaint. Each frame
 * draws one image, sleeps 300 or 400 ms, flips tick and requests another paint, while i counts the
 * frames. When the count ends, a new full-screen MainMenuCanvas becomes current.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
    private MobiDJMidlet midlet;
    private Display display;
    /**
     * Frame counter, incremented at the end of every paint; reset to 0 when the disclaimer ends.
     */
    private int i = 0;
    private Image img1;
    private Image img2;
    private Image imgDisclaimer;
    /**
     * Flipped by waitFrame on every frame; it chooses between img1 and img2.
     */
    private boolean tick;
    private boolean showDisclaimer;

    public SplashCanvas(MobiDJMidlet midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        loadResources();
    }

    private void loadResources() {
        tick = true;
        try {
            this.img1 = Image.createImage("/com/obleria/res/images/Splash1.png");
            this.img2 = Image.createImage("/com/obleria/res/images/Splash2.png");
            this.imgDisclaimer = Image.createImage("/com/obleria/res/images/Disclaimer.png");
        } catch (IOException ex) {
            this.midlet.alert("Can't load the Application due to unavalablity of resources.");
            this.display.setCurrent(this.midlet.altmsg);
        }
        this.showDisclaimer = true;
    }

    public final void paint(Graphics g) {
        // The disclaimer is shown for six frames, then the two splash images alternate
        if (this.showDisclaimer) {
            if (this.i < 6) {
                g.drawImage(this.imgDisclaimer, 0, 0, 20);
                waitFrame(300);
            } else {
                // This paint draws nothing. Setting i to 0 plus the i++ below makes the splash
                // phase run for i = 1 to 10, which is ten frames.
                this.showDisclaimer = false;
                this.i = 0;
                repaint();
            }
        } else if (this.i < 11) {
            if (tick) {
                // tick was flipped six times during the disclaimer and is back to true, so the
                // splash starts on img1.
                g.drawImage(this.img1, 0, 0, 20);
            } else {
                g.drawImage(this.img2, 0, 0, 20);
            }
            waitFrame(400);
        } else {
            // Reached when i is 11; waitFrame is not called here, so no further repaint of this
            // canvas is requested.
            MainMenuCanvas mainMenu = new MainMenuCanvas(midlet);
            mainMenu.setFullScreenMode(true);
            this.display.setCurrent(mainMenu);
        }
        this.i++;
    }

    private void waitFrame(int waitTime) {
        if (tick) {
            tick = false;
        } else {
            tick = true;
        }
        try {
            // The sleep sets how long each frame stays on screen before the next repaint is
            // requested.
            Thread.sleep(waitTime);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        repaint();
    }
}
