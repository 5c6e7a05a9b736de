/*
 * Stand-in (stubs/) for the phone's microphone: the "capture://audio" Player on Java Sound's
 * default input line. Its RecordControl writes what was captured between startRecord and
 * stopRecord as a WAV file (8 kHz, 16 bit, mono) into the record stream on commit. Created by
 * Manager.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.control.RecordControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

final class CapturePlayer implements Player, RecordControl, Runnable {
    private static final int RATE = 8000;
    private static final int BYTES_PER_SECOND = RATE * 2;
    private final AudioFormat format = new AudioFormat(RATE, 16, 1, true, false);
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    private TargetDataLine line;
    private Thread reader;
    private OutputStream recordStream;
    private boolean recording;
    private int state = UNREALIZED;

    public synchronized void realize() throws MediaException {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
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
            line = AudioSystem.getTargetDataLine(format);
            line.open(format);
        } catch (Exception e) {
            throw new MediaException(e.toString());
        }
        state = PREFETCHED;
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state != STARTED) {
            state = STARTED;
            line.start();
            reader = new Thread(this);
            reader.start();
        }
    }

    /**
     * Reads the line while started. The time each block stands for is waited out, since an input
     * without a sound card (ALSA's null device) answers at once.
     */
    public void run() {
        byte[] block = new byte[BYTES_PER_SECOND / 10];
        long begin = System.currentTimeMillis();
        long total = 0;
        TargetDataLine input = line;
        while (reader == Thread.currentThread()) {
            int n = input.read(block, 0, block.length);
            synchronized (this) {
                if (recording) {
                    captured.write(block, 0, n);
                }
            }
            total += n;
            if (!waitOut(begin, total, BYTES_PER_SECOND)) {
                return;
            }
        }
    }

    /**
     * Sleeps until the bytes passed since begin have had their time at this rate; false when
     * interrupted. ClipPlayer paces its output the same way.
     */
    static boolean waitOut(long begin, long bytes, long bytesPerSecond) {
        long wait = begin + bytes * 1000 / bytesPerSecond - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    public synchronized void stop() throws MediaException {
        if (state == STARTED) {
            state = PREFETCHED;
            reader = null;
            line.stop();
        }
    }

    public synchronized void deallocate() {
        if (line != null) {
            reader = null;
            line.close();
            line = null;
            state = REALIZED;
        }
    }

    public synchronized void close() {
        deallocate();
        state = CLOSED;
    }

    public synchronized void setRecordStream(OutputStream stream) {
        recordStream = stream;
    }

    /**
     * This only raises the flag: no record stream is required here and no RECORD_STARTED event
     * goes out, unlike the media API, which throws IllegalStateException when no stream is set;
     * this stub first checks for a stream at commit.
     */
    public synchronized void startRecord() {
        recording = true;
    }

    public synchronized void stopRecord() {
        recording = false;
    }

    /** Writes the WAV header and the captured samples to the record stream. */
    public synchronized void commit() throws IOException {
        recording = false;
        if (recordStream == null) {
            throw new IllegalStateException("no record stream");
        }
        byte[] samples = captured.toByteArray();
        recordStream.write(new byte[] { 'R', 'I', 'F', 'F' });
        writeInt(36 + samples.length, 4);
        recordStream.write(new byte[] { 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ' });
        writeInt(16, 4);
        writeInt(1, 2);
        writeInt(1, 2);
        writeInt(RATE, 4);
        writeInt(BYTES_PER_SECOND, 4);
        writeInt(2, 2);
        writeInt(16, 2);
        recordStream.write(new byte[] { 'd', 'a', 't', 'a' });
        writeInt(samples.length, 4);
        recordStream.write(samples);
        recordStream.flush();
        captured.reset();
    }

    public synchronized void reset() throws IOException {
        captured.reset();
    }

    private void writeInt(int value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            recordStream.write(value >> (8 * i));
        }
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public synchronized long getMediaTime() {
        return line == null ? 0 : line.getMicrosecondPosition();
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("capture has no media time to set");
    }

    public synchronized int getState() {
        return state;
    }

    public String getContentType() {
        return "audio/x-wav";
    }

    /**
     * Any count, 0 included, is ignored without a check, unlike the media API, which refuses 0
     * with IllegalArgumentException.
     */
    public void setLoopCount(int count) {
    }

    /**
     * The listener is dropped, so this stub sends no events at all, unlike the media API, where a
     * registered listener hears STARTED, STOPPED and the record events.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Control getControl(String type) {
        return type.equals("RecordControl") || type.equals("javax.microedition.media.control.RecordControl") ? this : null;
    }
}
