package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Karaoke recording screen: select records from the microphone over a bundled MIDI track or a
 * music file and stops the take, the right soft key plays the take back, and the left soft key
 * opens the options, where the take is saved.
 */
public final class AppController extends Canvas {
    /**
     * Static so other screens can read it; paint moves it forward from startTime while it holds.
     */
    public MobiDJMidlet midlet;
    public Display display;
    public SoundRecorder soundRecorder;
    /** The save location BrowseCanvas picked. */
    public String filePath;
    /** The name FileOptionCanvas last saved the take under. */
    public String pendingName;
    /** True while the take is not saved under a name; FileOptionCanvas clears it after a save. */
    public boolean running;
    /** True once a take exists: the options then offer to save it and ask before leaving. */
    public boolean trialMode;
    /**
     * True while the take plays back.
     */
    public static boolean playing;
    /** Seconds of the take played so far. */
    public static int playPosition;
    /** True while the options menu, or a screen opened from it, stands over this screen. */
    public static boolean showMenu;
    /** 3 sings over a bundled MIDI track, 2 over a music file. */
    public static int mode;
    /** True once the take was saved under a name, so SaveLocationCanvas offers to save it again. */
    public static boolean recordingSaved;
    private Displayable previous;
    private String trackName;
    private String musicPath;
    private String title;
    private boolean recording;
    private long startTime;
    private Image background;
    private Image singerImage;

    public AppController(MobiDJMidlet midlet, Displayable previous, String trackName) {
        this.trackName = trackName;
        this.title = trackName;
        // Static, so building another controller changes the mode for every instance.
        AppController.mode = 3;
        init(midlet, previous);
    }

    public AppController(MobiDJMidlet midlet, String path, String fileName, Displayable previous) {
        this.musicPath = path;
        this.title = fileName;
        AppController.mode = 2;
        init(midlet, previous);
    }

    private void init(MobiDJMidlet midlet, Displayable previous) {
        this.midlet = midlet;
        this.previous = previous;
        display = Display.getDisplay(midlet);
        // Every take is first written to this folder as sample1234.
        soundRecorder = new SoundRecorder(this, "c:/Data/Sounds/DJ Mixer/Record/");
        // The flag is static, so each new controller clears what the last one left.
        recordingSaved = false;
        resetState();
        try {
            background = Image.createImage("/com/obleria/res/images/Background.png");
            singerImage = Image.createImage("/com/obleria/res/images/SingNRockBoy.png");
        } catch (IOException ex) {
            midlet.alert("Can't load the Application due to unavalablity of resources.");
            display.setCurrent(midlet.altmsg);
        }
    }

    /** Back to the ready state: nothing records or plays. */
    public void resetState() {
        recording = false;
        playing = false;
        playPosition = 0;
    }

    protected void showNotify() {
        showMenu = false;
        // On return from the options, a take that exists and was saved under a name counts as
        // saved.
        recordingSaved = trialMode && !running;
    }

    public final void paint(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(singerImage, 1, 289, Graphics.LEFT | Graphics.BOTTOM);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString(title, 120, 20, Graphics.HCENTER | Graphics.TOP);
        String status;
        if (recording) {
            // Integer division truncates: 2500 ms since select shows "2s".
            status = "录音中 " + (System.currentTimeMillis() - startTime) / 1000 + "s";
            drawSoftKeys(g, "", "");
        } else if (playing) {
            // playPosition only advances when this paints, so it lags by up to the half-second
            // repaint delay.
            playPosition = (int) ((System.currentTimeMillis() - startTime) / 1000);
            status = "播放中 " + playPosition + "s";
            drawSoftKeys(g, "", "停止");
        } else if (trialMode) {
            status = "已录音";
            drawSoftKeys(g, "选项", "播放");
        } else {
            status = "按确定键录音";
            drawSoftKeys(g, "选项", "返回");
        }
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString(status, 180, 150, Graphics.HCENTER | Graphics.BASELINE);
        if (recording || playing) {
            // Like the other timed screens, a running clock repaints itself every half second.
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            repaint();
        }
    }

    private static void drawSoftKeys(Graphics g, String left, String right) {
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(left, 6, 300, Graphics.LEFT | Graphics.TOP);
        g.drawString(right, 234, 300, Graphics.RIGHT | Graphics.TOP);
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // Select starts a take over the music and stops it again.
            case -5:
                if (recording) {
                    // Music and microphone stop before the take is written out. The take then
                    // counts as unsaved (running) until FileOptionCanvas saves it.
                    soundRecorder.stopAll();
                    soundRecorder.stopRecording();
                    soundRecorder.saveRecording("sample1234", true);
                    recording = false;
                    trialMode = true;
                    running = true;
                    recordingSaved = false;
                } else if (!playing) {
                    // During playback select does nothing. Mode 3 starts the bundled track by
                    // name, mode 2 the file by path.
                    if (mode == 3) {
                        soundRecorder.playMidi(trackName);
                    } else {
                        soundRecorder.recordWithMusic(musicPath);
                    }
                    recording = true;
                    // One clock serves both the recording and the playback timers.
                    startTime = System.currentTimeMillis();
                }
                repaint();
                break;
            // The right soft key plays the take back and stops it; with no take it goes back.
            case -7:
                if (playing) {
                    SoundRecorder.stopPlayback();
                } else if (trialMode && !recording) {
                    // A named save deletes the sample file, so the take is written out again.
                    soundRecorder.saveRecording("sample1234", true);
                    soundRecorder.playSample("sample1234");
                    SoundRecorder.startPlayback();
                    playing = true;
                    startTime = System.currentTimeMillis();
                } else if (!recording) {
                    // While recording, the right soft key does nothing.
                    display.setCurrent(previous);
                }
                repaint();
                break;
            case -6:
                // The options open only while nothing records or plays.
                if (!recording && !playing) {
                    showMenu = true;
                    OptionMenuCanvas options = new OptionMenuCanvas(midlet, this, trialMode);
                    options.setFullScreenMode(true);
                    display.setCurrent(options);
                }
                break;
            default:
                break;
        }
    }
}
