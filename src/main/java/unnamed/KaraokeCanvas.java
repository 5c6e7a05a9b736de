/*
 * Shows a two-button karaoke menu. The first button opens a small overlay for choosing phone or
 * memory card storage, which then opens SongListCanvas with that choice; the second button opens
 * MidiPlayerCanvas. screenState chooses which part paint draws and which keys act. The background,
 * header and lower labels are drawn only while needsFullPaint is set, so ordinary repaints just
 * redraw the buttons or the overlay over what is already on screen. The overlay is therefore drawn
 * on top of the menu rather than in place of it.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KaraokeCanvas extends Canvas {
    /**
     * Public, so other code may force the next paint to redraw the background; paint clears it
     * once that is done.
     */
    public boolean needsFullPaint;
    private int selectedButton;
    // 0 = add music, 1 = add accompaniment

    private MobiDJMidlet midlet;
    private Image background;
    private Image buttonShadow;
    private Image button;
    private Image singerImage;
    private Image barImage;
    private Image smallBackground;
    private Image selectDark;
    private Image selectLight;
    private Display display;

    private int screenState;
    // 1 = main menu, 2 = storage card selection

    private int storageSelection;
    // 0 = phone card, 1 = memory card

    public KaraokeCanvas(MobiDJMidlet midlet) {
        this.midlet = midlet;
        loadImages();
    }

    /**
     * Also resets the selection and state, so the screen starts on the main menu with the first
     * button chosen.
     */
    private void loadImages() {
        needsFullPaint = true;
        selectedButton = 0;
        display = Display.getDisplay(midlet);
        try {
            background = Image
                    .createImage("/com/obleria/res/images/Background.png");
            barImage = Image
                    .createImage("/com/obleria/res/images/BarSingNRock.png");
            button = Image.createImage("/com/obleria/res/images/Button1.png");
            buttonShadow = Image
                    .createImage("/com/obleria/res/images/Button1Shadder.png");
            singerImage = Image
                    .createImage("/com/obleria/res/images/SingNRockBoy.png");
            smallBackground = Image
                    .createImage("/com/obleria/res/images/SmallBkg.png");
            selectDark = Image
                    .createImage("/com/obleria/res/images/SelectLoopDark.png");
            selectLight = Image
                    .createImage("/com/obleria/res/images/SelectLoopLight.png");
        } catch (IOException ex) {
            // A missing image replaces this screen with the midlet's alert screen, though
            // screenState is still set below.
            midlet.alert("Can't load the "
                    + "Application due to unavalablity of resources.");
            display.setCurrent(midlet.altmsg);
        }
        screenState = 1;
    }

    // Shown again, after help or the song list, the screen holds the other screen's pixels.
    protected void showNotify() {
        needsFullPaint = true;
    }

    public final void paint(Graphics g) {
        if (needsFullPaint) {
            g.drawImage(background, 0, 0, 0x14);
            drawHeader(g);
            // 0x14 is Graphics.TOP | LEFT; the two strings are the left and right labels at the
            // bottom edge.
            drawSoftKeys(g, "\u5E2E\u52A9", "\u8FD4\u56DE");
            needsFullPaint = false;
        }

        if (screenState == 1) {
            drawMainMenu(g);
        } else if (screenState == 2) {
            drawStorageMenu(g);
        }
    }

    private void drawHeader(Graphics g) {
        g.drawImage(barImage, 115, 175, 0x14);

        // 0x24 is BOTTOM | LEFT, so the singer image's bottom edge sits at y = 289.
        g.drawImage(singerImage, 1, 289, 0x24);
    }

    private void drawMainMenu(Graphics g) {
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        g.drawImage(button, 126, 222, 0x14);
        // 0x11 is TOP | HCENTER, centring each label on x = 173 inside its 33-pixel-spaced button.
        g.drawString("\u6DFB\u52A0\u97F3\u4E50", 173, 229,
                0x11);

        g.drawImage(button, 126, 255, 0x14);
        g.drawString("\u6DFB\u52A0\u4F34\u594F", 173, 262,
                0x11);

        // The shadow goes over the chosen button after its label, so the highlight covers both.
        if (selectedButton == 0) {
            g.drawImage(buttonShadow, 126, 222, 0x14);
        }
        if (selectedButton == 1) {
            g.drawImage(buttonShadow, 126, 255, 0x14);
        }
    }

    private static void drawSoftKeys(Graphics g, String leftLabel,
            String rightLabel) {
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        g.drawString(leftLabel, 6, 300, 0x14);
        g.drawString(rightLabel, 234, 300, 0x18);
    }

    private void drawStorageMenu(Graphics g) {
        // Only the overlay is painted here, so the menu drawn earlier stays visible around it.
        g.drawImage(smallBackground, 120, 124, 17);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // The chosen row gets the dark image and orange text, the other row the light image and
        // grey text; 68 is BASELINE | LEFT.
        if (storageSelection == 0) {
            g.drawImage(selectDark, 50, 135, 0x14);
            g.drawImage(selectLight, 50, 161, 0x14);

            g.setColor(0xff, 0x66, 0);
            g.drawString("\u624B\u673A\u5361", 75, 150, 68);
            g.setColor(0x48, 0x3f, 0x45);
            g.drawString("\u5B58\u50A8\u5361", 75, 176, 68);
        } else {
            g.drawImage(selectLight, 50, 135, 0x14);
            g.drawImage(selectDark, 50, 161, 0x14);

            g.setColor(0x48, 0x3f, 0x45);
            g.drawString("\u624B\u673A\u5361", 75, 150, 68);
            g.setColor(0xff, 0x66, 0);
            g.drawString("\u5B58\u50A8\u5361", 75, 176, 68);
        }
    }

    public final void keyPressed(int keyCode) {
        Canvas nextCanvas;
        // With only two choices, UP and DOWN both simply toggle the selection.
        switch (getGameAction(keyCode)) {
            case UP:
                if (screenState == 1) {
                    selectedButton = (selectedButton == 1) ? 0 : 1;
                    repaint();
                } else if (screenState == 2) {
                    storageSelection = (storageSelection == 1) ? 0 : 1;
                    repaint();
                }
                break;
            case DOWN:
                if (screenState == 1) {
                    selectedButton = (selectedButton == 1) ? 0 : 1;
                    repaint();
                } else if (screenState == 2) {
                    storageSelection = (storageSelection == 1) ? 0 : 1;
                    repaint();
                }
                break;
            // On the main menu FIRE opens either the storage overlay, starting on the phone card,
            // or the MIDI player screen; in the overlay it first returns to the menu state and
            // then shows SongListCanvas, so coming back here later shows the menu.
            case FIRE:
                if (screenState == 1) {
                    if (selectedButton == 0) {
                        screenState = 2;
                        storageSelection = 0;
                        repaint();
                    }
                    if (selectedButton == 1) {
                        nextCanvas = new MidiPlayerCanvas(midlet);
                        nextCanvas.setFullScreenMode(true);
                        display.setCurrent(nextCanvas);
                    }
                } else if (screenState == 2) {
                    // Set so the overlay is wiped when this screen is painted again.
                    needsFullPaint = true;
                    screenState = 1;
                    repaint();
                    nextCanvas = new SongListCanvas(midlet, this,
                            storageSelection);
                    nextCanvas.setFullScreenMode(true);
                    display.setCurrent(nextCanvas);
                }
                break;
            // Game action 0 means the key has none; key codes -6 and -7 then open help or the main
            // menu, but only from the main menu state.
            case 0:
                if (keyCode == -6 && screenState == 1) {
                    nextCanvas = new SingNRockHelpCanvas(midlet, this);
                    nextCanvas.setFullScreenMode(true);
                    display.setCurrent(nextCanvas);
                }
                if (keyCode == -7 && screenState == 1) {
                    nextCanvas = new MainMenuCanvas(midlet);
                    nextCanvas.setFullScreenMode(true);
                    display.setCurrent(nextCanvas);
                }
                break;
            default:
                break;
        }
    }
}
