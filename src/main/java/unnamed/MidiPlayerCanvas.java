/*
 * Lists 33 built-in MIDI tracks with play and pause. trackNames and trackDurations are parallel
 * arrays, and a window of up to seven rows, firstTrack to visibleLast, slides over them.
 * selectedRow is the offset inside that window, and paint records the highlighted name in
 * currentTrackName. The right soft key loads the selected track and loops it, or stops it. The
 * left soft key and select stop playback and open AppController with the last highlighted name.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayerCanvas extends Canvas {
	/**
	 * True while a track is playing; paint and key -7 both rely on it.
	 */
	public boolean playing;
	/**
	 * An offset from 0 to 6 within the visible window; the track index is firstTrack +
	 * selectedRow.
	 */
	private int selectedRow;
	private MobiDJMidlet midlet;
	private Image background;
	private Image selectorImage;
	private Image titleBar;
	private Image profileImage;
	private Display display;
	public int trackCount;
	private int firstTrack;
	private int lastTrack;
	/**
	 * Index of the last track on screen.
	 */
	private int visibleLast;
	public String[] trackNames;
	public String[] trackDurations;
	private String currentTrackName;
	private Player player;
	private InputStream trackStream;

	public MidiPlayerCanvas(MobiDJMidlet midlet) {
		trackCount = 0;
		currentTrackName = null;
		playing = false;
		selectedRow = 0;
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		try {
			background = Image
					.createImage("/com/obleria/res/images/Background.png");
			titleBar = Image.createImage("/com/obleria/res/images/TitleBar.png");
			profileImage = Image
					.createImage("/com/obleria/res/images/UserProfile.png");
			selectorImage = Image
					.createImage("/com/obleria/res/images/ProfileShadder.png");
		} catch (IOException ioexception) {
			midlet.alert("Can't load the Application due to unavalablity of resources.");
			display.setCurrent(midlet.altmsg);
		}
		// Each name must match a resource /com/obleria/res/sounds/<name>.mid and line up with its
		// duration below.
		trackNames = (new String[] { "Birthday", "Caribean", "Cheers",
				"Country", "Disco", "Drums", "Funk", "Funk1", "Gump", "Hero",
				"House", "Karaoke1", "Karaoke2", "Karaoke3", "Karaoke4",
				"Karaoke5", "Karaoke6", "Karaoke7", "Karaoke8", "Karaoke9",
				"Karaoke10", "Karaoke11", "Karaoke12", "Karaoke13",
				"Karaoke14", "Pop", "Reggae", "Rock", "Rock2", "Rose", "Soul",
				"SumDream", "Techno" });
		trackDurations = (new String[] { "00:38", "01:12", "01:56", "01:26",
				"01:51", "02:03", "02:52", "01:16", "02:23", "04:12", "02:30",
				"02:36", "03:08", "02:33", "02:58", "02:55", "02:51", "03:43",
				"02:51", "03:19", "03:08", "03:32", "02:47", "03:00", "03:36",
				"01:48", "01:25", "05:22", "01:00", "03:40", "02:36", "01:18",
				"01:52" });
		// Set by hand to match the length of both arrays.
		trackCount = 33;
		firstTrack = 0;
		lastTrack = trackCount - 1;
		// With 33 tracks, lastTrack is 32 and visibleLast starts at 6, showing rows 0 to 6.
		visibleLast = lastTrack <= 6 ? lastTrack : 6;
	}

	public final void paint(Graphics graphics) {
		graphics.drawImage(background, 0, 0, 20);
		drawTitle(graphics);
		if (!playing) {
			drawSoftKeys(graphics, "\u662F", "\u64AD\u653E");
		} else if (playing) {
			drawSoftKeys(graphics, "\u662F", "\u6682\u505C");
		}
		drawTrackList(graphics);
	}

	private void drawTitle(Graphics graphics) {
		graphics.drawImage(titleBar, 120, 0, 17);
	}

	private void drawTrackList(Graphics graphics) {
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		int i = 0;
		for (int j = firstTrack; j <= visibleLast; j++) {
			graphics.setColor(255, 255, 255);
			// currentTrackName changes only here, so it holds the row that was highlighted at the
			// last paint.
			if (i == selectedRow) {
				graphics.setColor(72, 63, 69);
				// Rows are 32 px apart from y = 54; row 3 is drawn at 150.
				graphics.drawImage(selectorImage, 12, 54 + i * 32, 20);
				currentTrackName = trackNames[j];
			}
			graphics.drawImage(profileImage, 15, 57 + i * 32, 20);
			graphics.drawString(trackNames[j], 50, 60 + i * 32, 20);
			graphics.drawString(trackDurations[j], 225, 60 + i * 32, 24);
			i++;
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
		case -1:
			// Up on the top row scrolls the window back by one track while firstTrack is above 0.
			if (selectedRow == 0) {
				if (firstTrack != 0) {
					firstTrack--;
					visibleLast--;
					selectedRow = 0;
				} else {
					selectedRow = 0;
				}
			} else {
				selectedRow--;
			}
			repaint();
			break;

		case -2:
			// Down on row 6 scrolls forward until visibleLast reaches lastTrack, which for 33
			// tracks is the window 26 to 32.
			if (selectedRow == 6) {
				if (visibleLast != lastTrack) {
					firstTrack++;
					visibleLast++;
					selectedRow = 6;
				}
			} else if (selectedRow == visibleLast) {
				selectedRow = visibleLast;
			} else {
				selectedRow++;
			}
			repaint();
			break;

		case -7:
			if (!playing) {
				try {
					// startTrack catches its own errors, so player can still be null here; then
					// nothing starts.
					startTrack();
					if (player != null)
						player.start();
				} catch (MediaException mediaexception) {
					mediaexception.printStackTrace();
					midlet.alert(mediaexception.toString());
					display.setCurrent(midlet.altmsg);
				}
				// Set once a track is loaded, even when starting it failed, so the next press goes
				// to the stop branch.
				playing = player != null;
			} else {
				try {
					// The stopped player stays open; the next play press goes through startTrack,
					// which closes it first.
					player.stop();
				} catch (MediaException mediaexception1) {
					mediaexception1.printStackTrace();
				}
				playing = false;
			}
			repaint();
			break;

		case -6:
			// Playback is stopped before AppController takes the display.
			stopTrack();
			AppController appcontroller = new AppController(midlet, this,
					currentTrackName);
			appcontroller.setFullScreenMode(true);
			display.setCurrent(appcontroller);
			break;

		case -5:
			stopTrack();
			AppController appcontroller1 = new AppController(midlet, this,
					currentTrackName);
			appcontroller1.setFullScreenMode(true);
			display.setCurrent(appcontroller1);
			break;
		}
	}

	/**
	 * Repeats only the up and down moves, so holding a key scrolls; the soft keys act once per
	 * press.
	 */
	public final void keyRepeated(int keyCode) {
		switch (keyCode) {
		case -1:
			if (selectedRow == 0) {
				if (firstTrack != 0) {
					firstTrack--;
					visibleLast--;
					selectedRow = 0;
				} else {
					selectedRow = 0;
				}
			} else {
				selectedRow--;
			}
			repaint();
			break;

		case -2:
			if (selectedRow == 6) {
				if (visibleLast != lastTrack) {
					firstTrack++;
					visibleLast++;
					selectedRow = 6;
				}
			} else if (selectedRow == visibleLast) {
				selectedRow = visibleLast;
			} else {
				selectedRow++;
			}
			repaint();
			break;
		}
	}

	private void startTrack() {
		try {
			// The previous player is closed before its stream is closed just below.
			stopTrack();
			player = null;
			// The previous track's stream, played or not, is done with.
			if (trackStream != null)
				trackStream.close();
			trackStream = getClass().getResourceAsStream(
					"/com/obleria/res/sounds/"
							+ trackNames[firstTrack + selectedRow] + ".mid");
			player = Manager.createPlayer(trackStream, "audio/midi");
			player.realize();
			// A loop count of -1 repeats the track until it is stopped.
			player.setLoopCount(-1);
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} catch (MediaException mediaexception) {
			mediaexception.printStackTrace();
		}
	}

	private void stopTrack() {
		if (player != null) {
			try {
				player.stop();
				player.close();
				player = null;
				// Nothing plays now, so the right soft key starts a track again.
				playing = false;
			} catch (MediaException mediaexception) {
				mediaexception.printStackTrace();
			}
		}
	}
}
