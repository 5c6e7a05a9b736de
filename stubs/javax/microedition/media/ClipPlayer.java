/*
 * Stand-in (stubs/): a sampled-audio Player (WAV, AU) on a Java Sound Clip, with a VolumeControl,
 * looping and the STARTED, STOPPED and END_OF_MEDIA events, which the host's own sampled player
 * lacks. Created by Manager.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

final class ClipPlayer implements Player, LineListener, VolumeControl {
    private final byte[] data;
    private final String contentType;
    private final Vector listeners = new Vector();
    private Clip clip;
    private int state = UNREALIZED;
    private int loopCount = 1;
    private int level = 100;
    private boolean muted;

    ClipPlayer(InputStream stream, String contentType) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        stream.close();
        this.data = bytes.toByteArray();
        this.contentType = contentType;
    }

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state != REALIZED) {
            return;
        }
        try {
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(data)));
        } catch (Exception e) {
            clip = null;
            throw new MediaException(e.toString());
        }
        clip.addLineListener(this);
        applyLevel();
        state = PREFETCHED;
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        if (clip.getFramePosition() >= clip.getFrameLength()) {
            clip.setFramePosition(0);
        }
        state = STARTED;
        if (loopCount == -1) {
            clip.loop(Clip.LOOP_CONTINUOUSLY);
        } else {
            clip.loop(loopCount - 1);
        }
        fire(PlayerListener.STARTED);
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            clip.stop();
            fire(PlayerListener.STOPPED);
        }
    }

    /** The clip stopping by itself, not through stop(), is the end of the media. */
    public synchronized void update(LineEvent event) {
        if (event.getType() == LineEvent.Type.STOP && event.getLine() == clip && state == STARTED) {
            state = PREFETCHED;
            fire(PlayerListener.END_OF_MEDIA);
        }
    }

    public synchronized void deallocate() {
        if (clip != null) {
            clip.close();
            clip = null;
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            deallocate();
            state = CLOSED;
        }
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        prefetch();
        clip.setMicrosecondPosition(now);
        return clip.getMicrosecondPosition();
    }

    public synchronized long getMediaTime() {
        return clip == null ? 0 : clip.getMicrosecondPosition();
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        return clip == null ? TIME_UNKNOWN : clip.getMicrosecondLength();
    }

    public String getContentType() {
        return contentType;
    }

    public void setLoopCount(int count) {
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = count;
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Control getControl(String type) {
        return type.equals("VolumeControl") || type.equals("javax.microedition.media.control.VolumeControl") ? this : null;
    }

    public synchronized int setLevel(int level) {
        this.level = level < 0 ? 0 : level > 100 ? 100 : level;
        applyLevel();
        return this.level;
    }

    public int getLevel() {
        return level;
    }

    public synchronized void setMute(boolean mute) {
        muted = mute;
        applyLevel();
    }

    public boolean isMuted() {
        return muted;
    }

    /** Level 0..100 as gain in decibels, where the line offers a gain control. */
    private void applyLevel() {
        if (clip != null && clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
            float db = muted || level == 0 ? gain.getMinimum() : (float) (20 * Math.log(level / 100.0) / Math.log(10));
            gain.setValue(Math.max(gain.getMinimum(), db));
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    /** Events go out on their own thread, so a listener may stop or close this player. */
    private void fire(final String event) {
        final Long time = new Long(getMediaTime());
        final Vector targets = (Vector) listeners.clone();
        new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < targets.size(); i++) {
                    ((PlayerListener) targets.elementAt(i)).playerUpdate(ClipPlayer.this, event, time);
                }
            }
        }).start();
    }
}
