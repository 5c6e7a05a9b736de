/*
 * Runs an options menu with two screen states. State 1 draws a five-entry list, and state 2 draws
 * a two-choice storage panel on top of it. Key codes -1 and -2 move the list highlight, or toggle
 * storageSelection in state 2. In state 1, -5 and -6 call activateSelected; in state 2, -5 opens a
 * SongListCanvas for the chosen storage. Four of the five entries first stop recording and
 * playback and reset the AppController before moving on. The static trialMode field enables or
 * disables the first entry.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionMenuCanvas extends Canvas {
    private MobiDJMidlet midlet;
    private Display display;
    private Image background;
    private Image optionButton;
    private Image optionButtonShadow;
    private Image optionButtonFade;
    private Image smallBackground;
    private Image selectLoopDark;
    private Image selectLoopLight;
    private int selectedIndex;
    private String[] menuItems = new String[]{"\u4fdd\u5b58\u5f55\u97f3", "\u66f4\u6362\u6b4c\u66f2", "\u4e3b\u83dc\u5355", "\u5e2e\u52a9", "\u9000\u51fa"};
    /**
     * Only 1 (menu list) and 2 (storage panel) are assigned; activateSelected sets 2 when entry 1
     * runs with trackOption 6 and the controller's trialMode is off.
     */
    private int screenState;
    /**
     * Either 0 or 1: toggled in state 2, passed to SongListCanvas, and 0 highlights the upper
     * choice.
     */
    private int storageSelection;
    private AppController appController;
    private SoundRecorder soundRecorder;
    /**
     * Set to 6 or 7 from AppController.mode 2 or 3, otherwise left at 0; passed to
     * SaveLocationCanvas and used to choose what entry 1 does.
     */
    private int trackOption;
    /**
     * Static, so each constructor overwrites it for every instance. It enables entry 0 and
     * suppresses the fader image; it is separate from appController.trialMode, which
     * activateSelected reads.
     */
    public static boolean trialMode;

    public OptionMenuCanvas(MobiDJMidlet midlet, AppController appController, boolean trialMode) {
        this.midlet = midlet;
        this.appController = appController;
        OptionMenuCanvas.trialMode = trialMode;
        this.loadResources();
    }

    private void loadResources() {
        // Without trialMode the first entry is disabled, so selection starts at the second
        this.selectedIndex = OptionMenuCanvas.trialMode ? 0 : 1;
        // The recorder is read from the controller only once, so releaseController always stops
        // the recorder the controller held at construction.
        this.soundRecorder = this.appController.soundRecorder;
        this.display = Display.getDisplay(this.midlet);
        try {
            this.background = Image.createImage("/com/obleria/res/images/Background.png");
            this.optionButton = Image.createImage("/com/obleria/res/images/OptionButton.png");
            this.optionButtonFade = Image.createImage("/com/obleria/res/images/OptionButtonFadder.png");
            this.optionButtonShadow = Image.createImage("/com/obleria/res/images/OptionButtonShadder.png");
            this.smallBackground = Image.createImage("/com/obleria/res/images/SmallBkg.png");
            this.selectLoopDark = Image.createImage("/com/obleria/res/images/SelectLoopDark.png");
            this.selectLoopLight = Image.createImage("/com/obleria/res/images/SelectLoopLight.png");
        } catch (IOException ex) {
            ex.printStackTrace();
            this.midlet.alert("Can't load the Application due to unavalablity of resources.");
            this.display.setCurrent(this.midlet.altmsg);
        }
        // With any mode other than 2 or 3, trackOption stays 0 and the second entry does nothing
        // in activateSelected unless appController.trialMode is set.
        if (AppController.mode == 2) {
            this.trackOption = 6;
            this.menuItems[1] = "\u66f4\u6362\u6b4c\u66f2";
        } else if (AppController.mode == 3) {
            this.trackOption = 7;
            this.menuItems[1] = "\u66f4\u6362\u97f3\u8f68";
        }
        this.screenState = 1;
    }

    public final void paint(Graphics g) {
        // State 1 repaints the full screen every time. State 2 draws only its panel, so the list
        // stays visible around it.
        if (this.screenState == 1) {
            g.drawImage(this.background, 0, 0, 20);
            OptionMenuCanvas.drawSoftKeys(g, "\u9009\u62e9", "\u53d6\u6d88");
            this.drawMenu(g);
        } else if (this.screenState == 2) {
            this.drawStorageScreen(g);
        }
    }

    private void drawMenu(Graphics g) {
        g.setColor(0, 0, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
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
        this.drawSelector(g);
        // Without trialMode, the faded button is laid over the first row, which navigation also
        // skips.
        if (!OptionMenuCanvas.trialMode) {
            this.drawFader(g);
        }
    }

    private void drawSelector(Graphics gc) {
        int y = 75 + this.selectedIndex * 37;
        gc.drawImage(this.optionButtonShadow, 120, y, 17);
    }

    private void drawFader(Graphics gc) {
        // This is always the first row's y, so the fader covers entry 0 only.
        int y = 75;
        gc.drawImage(this.optionButtonFade, 120, y, 17);
    }

    private static void drawSoftKeys(Graphics g, String left, String right) {
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(left, 6, 300, 20);
        g.drawString(right, 234, 300, 24);
    }

    private void drawStorageScreen(Graphics g) {
        // The panel is centred on x=120 from y=124. Anchor 68 is BASELINE|LEFT, so the labels'
        // baselines sit at y=150 and y=176, 15 pixels below the tops of their loop images.
        g.drawImage(this.smallBackground, 120, 124, 17);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // The selected choice gets the dark loop and orange text; the other choice gets the light
        // loop and grey text.
        if (this.storageSelection == 0) {
            g.drawImage(this.selectLoopDark, 50, 135, 20);
            g.drawImage(this.selectLoopLight, 50, 161, 20);
            g.setColor(255, 102, 0);
            g.drawString("\u624b\u673a\u5361", 75, 150, 68);
            g.setColor(72, 63, 69);
            g.drawString("\u5b58\u50a8\u5361", 75, 176, 68);
        } else {
            g.drawImage(this.selectLoopLight, 50, 135, 20);
            g.drawImage(this.selectLoopDark, 50, 161, 20);
            g.setColor(72, 63, 69);
            g.drawString("\u624b\u673a\u5361", 75, 150, 68);
            g.setColor(255, 102, 0);
            g.drawString("\u5b58\u50a8\u5361", 75, 176, 68);
        }
    }

    public final void keyPressed(int keyCode) {
        Canvas nextCanvas = null;
        switch (keyCode) {
            case -7: {
                // Acts only in state 1, making the AppController canvas current again; in state 2
                // this key does nothing.
                if (this.screenState != 1) break;
                nextCanvas = this.appController;
                break;
            }
            case -6: {
                if (this.screenState != 1) break;
                this.activateSelected();
                break;
            }
            case -5: {
                if (this.screenState == 1) {
                    this.activateSelected();
                    break;
                }
                if (this.screenState != 2) break;
                // Passes this menu and the highlighted storage index; the display changes through
                // the nextCanvas check at the end.
                nextCanvas = new SongListCanvas(this.midlet, this, this.storageSelection);
                nextCanvas.setFullScreenMode(true);
                break;
            }
            case -1: {
                if (this.screenState == 1) {
                    // With trialMode the list wraps over 0..4. Without it, 1 is the top row, so up
                    // from 1 goes to 4, down from 4 goes to 1, and index 0 is never reached.
                    if (OptionMenuCanvas.trialMode) {
                        if (this.selectedIndex == 0) {
                            this.selectedIndex = 4;
                        } else {
                            --this.selectedIndex;
                        }
                    } else if (this.selectedIndex == 1) {
                        this.selectedIndex = 4;
                    } else {
                        --this.selectedIndex;
                    }
                } else if (this.screenState == 2) {
                    // There are only two choices, so up and down both just toggle.
                    this.storageSelection = this.storageSelection == 0 ? 1 : 0;
                }
                this.repaint();
                // Returns directly because nextCanvas is never set for navigation.
                return;
            }
            case -2: {
                if (this.screenState == 1) {
                    if (OptionMenuCanvas.trialMode) {
                        if (this.selectedIndex == 4) {
                            this.selectedIndex = 0;
                        } else {
                            ++this.selectedIndex;
                        }
                    } else if (this.selectedIndex == 4) {
                        this.selectedIndex = 1;
                    } else {
                        ++this.selectedIndex;
                    }
                } else if (this.screenState == 2) {
                    this.storageSelection = this.storageSelection == 0 ? 1 : 0;
                }
                this.repaint();
            }
        }
        if (nextCanvas != null) {
            this.display.setCurrent(nextCanvas);
        }
    }

    private void activateSelected() {
        Canvas nextCanvas;
        // The branches are separate ifs, but selectedIndex does not change in any of them, so at
        // most one runs per call. Entry 0 also needs the static trialMode.
        if (this.selectedIndex == 0 && OptionMenuCanvas.trialMode) {
            this.releaseController();
            this.clearAudioState();
            this.appController.resetState();
            nextCanvas = new BrowseCanvas(this.midlet, 5, this.appController);
            nextCanvas.setFullScreenMode(true);
            this.display.setCurrent(nextCanvas);
        }
        if (this.selectedIndex == 1) {
            this.releaseController();
            this.clearAudioState();
            this.appController.resetState();
            // The controller's own trialMode decides here: if set, entry 1 always goes to
            // SaveLocationCanvas; if not, the trackOption branches apply.
            if (this.appController.trialMode) {
                nextCanvas = new SaveLocationCanvas(this.midlet, this.trackOption, this.appController);
                nextCanvas.setFullScreenMode(true);
                this.display.setCurrent(nextCanvas);
            } else if (this.trackOption == 6) {
                // Mode 2 switches this same canvas to the storage panel with the upper choice
                // highlighted, instead of opening a new screen.
                this.screenState = 2;
                this.storageSelection = 0;
                this.repaint();
            } else if (this.trackOption == 7) {
                nextCanvas = new MidiPlayerCanvas(this.midlet);
                nextCanvas.setFullScreenMode(true);
                this.display.setCurrent(nextCanvas);
            }
        }
        if (this.selectedIndex == 2) {
            this.releaseController();
            this.clearAudioState();
            this.appController.resetState();
            // Entry 2 also checks the controller's trialMode: SaveLocationCanvas with the value 2
            // if set, otherwise a new MainMenuCanvas.
            nextCanvas = this.appController.trialMode ? new SaveLocationCanvas(this.midlet, 2, this.appController) : new MainMenuCanvas(this.midlet);
            nextCanvas.setFullScreenMode(true);
            this.display.setCurrent(nextCanvas);
        }
        if (this.selectedIndex == 3) {
            // Help is the only entry that leaves recording and playback running; it receives this
            // menu.
            nextCanvas = new SingNRockHelpCanvas(this.midlet, this);
            nextCanvas.setFullScreenMode(true);
            this.display.setCurrent(nextCanvas);
        }
        if (this.selectedIndex == 4) {
            this.releaseController();
            this.clearAudioState();
            this.appController.resetState();
            if (this.appController.trialMode) {
                // With the controller's trialMode, exiting goes through SaveLocationCanvas with
                // the value 1; otherwise the midlet exits at once.
                nextCanvas = new SaveLocationCanvas(this.midlet, 1, this.appController);
                nextCanvas.setFullScreenMode(true);
                this.display.setCurrent(nextCanvas);
            } else {
                this.midlet.exitMidlet();
            }
        }
    }

    private void releaseController() {
        // Calls stopAll and then stopRecording on the recorder captured in loadResources.
        this.soundRecorder.stopAll();
        this.soundRecorder.stopRecording();
    }

    private void clearAudioState() {
        // Playback is stopped through a static call, so it does not depend on which recorder
        // instance this menu holds.
        SoundRecorder.stopPlayback();
    }
}
