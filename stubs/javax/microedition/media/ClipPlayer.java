/*
 * Stand-in (stubs/): a sampled-audio Player (WAV, AU) on a Java Sound SourceDataLine, with a
 * VolumeControl, looping and the STARTED, STOPPED and END_OF_MEDIA events, which the host's own
 * sampled player lacks. Created by Manager.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

final class ClipPlayer implements Player, Runnable, VolumeControl {
    private final byte[] data;
    private final String contentType;
    private final Vector listeners = new Vector();
    private SourceDataLine line;
    private Thread writer;
    private byte[] samples;
    private int frameSize;
    private long bytesPerSecond;
    private int position;
    private int playsLeft;
    private int state = UNREALIZED;
    private int loopCount = 1;
    private int level = 100;
    private boolean muted;

    ClipPlayer(InputStream stream, String contentType) throws IOException {
        this.data = readAll(stream);
        stream.close();
        this.contentType = contentType;
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    /** Decodes the media to PCM samples and opens an output line for them. */
    public synchronized void prefetch() throws MediaException {
        realize();
        if (state != REALIZED) {
            return;
        }
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
            AudioFormat format = in.getFormat();
            if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED && format.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED) {
                format = new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false);
                in = AudioSystem.getAudioInputStream(format, in);
            }
            samples = readAll(in);
            frameSize = format.getFrameSize();
            bytesPerSecond = (long) (format.getFrameRate() * frameSize);
            line = AudioSystem.getSourceDataLine(format);
            line.open(format);
        } catch (Exception e) {
            line = null;
            throw new MediaException(e.toString());
        }
        applyLevel();
        state = PREFETCHED;
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        if (position >= samples.length) {
            position = 0;
        }
        playsLeft = loopCount;
        state = STARTED;
        line.start();
        writer = new Thread(this);
        writer.start();
        fire(PlayerListener.STARTED);
    }

    /**
     * Feeds the line while started, a tenth of a second at a time, and waits out the time each
     * block stands for, since an output without a sound card (ALSA's null device) takes it at once.
     * The end of the last play is the end of the media.
     */
    public void run() {
        long begin = System.currentTimeMillis();
        long total = 0;
        int block = (int) Math.max(frameSize, bytesPerSecond / 10 / frameSize * frameSize);
        SourceDataLine output = line;
        while (true) {
            int from;
            int n;
            synchronized (this) {
                if (writer != Thread.currentThread()) {
                    return;
                }
                if (position >= samples.length) {
                    if (playsLeft != -1 && --playsLeft <= 0) {
                        writer = null;
                        state = PREFETCHED;
                        line.stop();
                        fire(PlayerListener.END_OF_MEDIA);
                        return;
                    }
                    position = 0;
                }
                from = position;
                n = Math.min(block, samples.length - from);
                position += n;
            }
            output.write(samples, from, n);
            total += n;
            if (!CapturePlayer.waitOut(begin, total, bytesPerSecond)) {
                return;
            }
        }
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            writer = null;
            line.stop();
            line.flush();
            fire(PlayerListener.STOPPED);
        }
    }

    public synchronized void deallocate() {
        if (line != null) {
            writer = null;
            line.close();
            line = null;
            state = REALIZED;
        }
    }

    /**
     * No CLOSED event goes out to listeners, unlike the media API, which posts CLOSED when a
     * player is closed.
     */
    public synchronized void close() {
        if (state != CLOSED) {
            deallocate();
            state = CLOSED;
        }
    }

    /**
     * An unrealized player is realized and prefetched here, unlike the media API, which throws
     * IllegalStateException; the time is clamped to the media and rounded down to a whole frame.
     */
    public synchronized long setMediaTime(long now) throws MediaException {
        prefetch();
        long bytes = Math.max(0, Math.min(samples.length, now * bytesPerSecond / 1000000));
        position = (int) (bytes / frameSize * frameSize);
        return getMediaTime();
    }

    public synchronized long getMediaTime() {
        return samples == null ? 0 : position * 1000000L / bytesPerSecond;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        return samples == null ? TIME_UNKNOWN : samples.length * 1000000L / bytesPerSecond;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * The count is accepted in any state and takes effect only at the next start, which copies it
     * to playsLeft; the media API throws IllegalStateException on a started or closed player.
     */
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

    /**
     * No VOLUME_CHANGED event goes out, unlike the media API's VolumeControl, which delivers one
     * when the level changes.
     */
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
        if (line != null && line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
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
