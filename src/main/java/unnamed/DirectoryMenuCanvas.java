/*
 * Shows a five-entry full-screen menu for one directory and opens a different canvas for each
 * entry. The images are loaded in the constructor. Key codes -1 and -2 move selectedIndex with
 * wraparound and request a repaint. Each repaint draws the buttons again and moves the shadow
 * image to 75 + 37 × index. Codes -5 and -6 hand the index to activateSelected, and -7 restores
 * the Displayable given at construction. The delete, details and help canvases receive this
 * instance as a constructor argument.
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

public final class DirectoryMenuCanvas extends Canvas {
    /**
     * Set true by loadResources and showNotify, and cleared by paint once the background is drawn;
     * it decides whether paint redraws the whole screen.
     */
    private boolean firstPaint;
    private MobiDJMidlet midlet;
    private Image background;
    private Image optionButton;
    private Image optionButtonShadow;
    private Display display;
    /**
     * Index into menuItems, kept in 0..4 by the wraparound in keyPressed; it sets both the
     * highlight's y position and the branch that activateSelected runs.
     */
    private int selectedIndex;
    private String[] menuItems = new String[]{"\u65b0\u5efa\u76ee\u5f55", "\u5220\u9664\u76ee\u5f55", "\u76ee\u5f55\u8be6\u60c5", "\u5e2e\u52a9", "\u4e3b\u83dc\u5355"};
    /**
     * Screen restored on key code -7, held exactly as given at construction.
     */
    private Displayable previous;
    /**
     * Passed to the delete and details screens, and appended after the fixed prefix in the delete
     * screen's title.
     */
    private String directoryName;

    public DirectoryMenuCanvas(MobiDJMidlet midlet, Displayable previous, String directoryName) {
        this.midlet = midlet;
        this.display = Display.getDisplay(this.midlet);
        this.previous = previous;
        this.directoryName = directoryName;
        this.loadResources();
    }

    private void loadResources() {
        this.firstPaint = true;
        this.selectedIndex = 0;
        // If any image fails to load, an alert is raised and the display switches to the midlet's
        // altmsg, but the constructor still returns normally and the images not yet loaded stay
        // null.
        try {
            this.background = Image.createImage("/com/obleria/res/images/Background.png");
            this.optionButton = Image.createImage("/com/obleria/res/images/OptionButton.png");
            this.optionButtonShadow = Image.createImage("/com/obleria/res/images/OptionButtonShadder.png");
        } catch (IOException ex) {
            this.midlet.alert("Can't load the Application due to unavalablity of resources.");
            this.display.setCurrent(this.midlet.altmsg);
        }
    }

    // Shown again, after help, details or delete, the screen holds the other screen's pixels.
    protected void showNotify() {
        this.firstPaint = true;
    }

    public final void paint(Graphics g) {
        // The background and soft keys are drawn only on the first paint after the screen is
        // shown; later repaints draw only the buttons over what is already on screen.
        if (this.firstPaint) {
            // Anchor 20 is TOP|LEFT, so the background is drawn from the screen's top-left corner.
            g.drawImage(this.background, 0, 0, 20);
            DirectoryMenuCanvas.drawSoftKeys(g, "\u9009\u62e9", "\u53d6\u6d88");
            this.firstPaint = false;
        }
        this.drawMenu(g);
    }

    private void drawMenu(Graphics g) {
        g.setColor(0, 0, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // Anchor 17 is TOP|HCENTER, so every button and label is centred on x=120; rows start at
        // y=75, are 37 pixels apart, and each label sits 5 pixels below its button's top.
        g.drawImage(this.optionButton, 120, 75, 17);
        g.drawString(this.menuItems[0], 120, 80, 17);
        g.drawImage(this.optionButton, 120, 112, 17);
        g.drawString(this.menuItems[1], 120, 117, 17);
        g.drawImage(this.optionButton, 120, 149, 17);
        g.drawString(this.menuItems[2], 120, 154, 17);
        g.drawImage(this.optionButton, 120, 186, 17);
        g.drawString(this.menuItems[3], 120, 191, 17);
        g.drawImage(this.optionButton, 120, 223, 17);
        g.drawString(this.menuItems[4], 120, 228, 17);
        // The selector is drawn after all the buttons so that it lies over the current row's
        // button.
        this.drawSelector(g);
    }

    private void drawSelector(Graphics gc) {
        // Uses the same row spacing as drawMenu: index 3 gives 75 + 3×37 = 186, which is the
        // fourth button's y.
        int y = 75 + this.selectedIndex * 37;
        gc.drawImage(this.optionButtonShadow, 120, y, 17);
    }

    private static void drawSoftKeys(Graphics g, String left, String right) {
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(left, 6, 300, 20);
        // Anchor 24 (TOP|RIGHT) right-aligns the second label at x=234, while the first label is
        // left-aligned at x=6 with anchor 20.
        g.drawString(right, 234, 300, 24);
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1: {
                // Wraps from the first entry to the last, so the index never leaves 0..4; -2 below
                // wraps the other way.
                if (this.selectedIndex == 0) {
                    this.selectedIndex = 4;
                } else {
                    --this.selectedIndex;
                }
                this.repaint();
                break;
            }
            case -2: {
                if (this.selectedIndex == 4) {
                    this.selectedIndex = 0;
                } else {
                    ++this.selectedIndex;
                }
                this.repaint();
                break;
            }
            // Both key codes activate the highlighted entry.
            case -5: 
            case -6: {
                this.activateSelected();
                break;
            }
            case -7: {
                this.display.setCurrent(this.previous);
            }
        }
    }

    private void activateSelected() {
        // The branches are separate ifs, but selectedIndex is always in 0..4 and is not changed
        // here, so exactly one of them runs. Each one sets its new canvas to full-screen before
        // making it current.
        Canvas nextCanvas;
        if (this.selectedIndex == 0) {
            // Only the midlet is passed, so this canvas gets no reference back to the menu.
            nextCanvas = new PlaylistCanvas(this.midlet);
            nextCanvas.setFullScreenMode(true);
            this.display.setCurrent(nextCanvas);
        }
        if (this.selectedIndex == 1) {
            // Passes this menu, the value 1, a title made of the fixed prefix plus directoryName,
            // and the name itself.
            nextCanvas = new DeleteProgressCanvas(this.midlet, this, 1, "\u5220\u9664: " + this.directoryName, this.directoryName);
            nextCanvas.setFullScreenMode(true);
            this.display.setCurrent(nextCanvas);
        }
        if (this.selectedIndex == 2) {
            nextCanvas = new TrackInfoCanvas(this.midlet, this, this.directoryName);
            nextCanvas.setFullScreenMode(true);
            this.display.setCurrent(nextCanvas);
        }
        if (this.selectedIndex == 3) {
            nextCanvas = new DjPlayerHelpCanvas(this.midlet, this);
            nextCanvas.setFullScreenMode(true);
            this.display.setCurrent(nextCanvas);
        }
        if (this.selectedIndex == 4) {
            // Builds a new MainMenuCanvas instead of returning to the previous Displayable.
            nextCanvas = new MainMenuCanvas(this.midlet);
            nextCanvas.setFullScreenMode(true);
            this.display.setCurrent(nextCanvas);
        }
    }
}
