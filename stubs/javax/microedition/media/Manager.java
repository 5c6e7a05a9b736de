/*
 * Stand-in (stubs/) for the MIDP media API's Manager, which the served host (MicroEmulator 2.0.4)
 * ships without file locators, capture, or a sampled player with controls. It comes before the
 * host jar on every classpath. File locators are read through the host's FileConnection, MIDI
 * goes on to the host's own MIDI player, sampled audio plays on a Java Sound output line (ClipPlayer) and
 * "capture://audio" records from Java Sound's default input line (CapturePlayer).
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.microemu.MIDletBridge;

public final class Manager {

    /**
     * A null locator gives NullPointerException here; the media API throws
     * IllegalArgumentException.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator.equals("capture://audio")) {
            return new CapturePlayer();
        }
        if (!locator.startsWith("file:///")) {
            throw new MediaException("Unsupported locator: " + locator);
        }
        FileConnection file = (FileConnection) Connector.open(locator, Connector.READ);
        try {
            return createPlayer(file.openInputStream(), contentType(locator));
        } finally {
            file.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        Player player;
        // A null type throws here; the media API lets the player find the type.
        if (type.equals("audio/midi")) {
            // The host's MIDI player closes itself at the end of the media, where a phone's stays
            // prefetched, so stopping it after the end is no error.
            MidiAudioPlayer midi = new MidiAudioPlayer() {
                public void stop() throws MediaException {
                    if (getState() != CLOSED) {
                        super.stop();
                    }
                }
            };
            midi.open(stream, type);
            player = midi;
        } else if (type.equals("audio/x-wav") || type.equals("audio/basic")) {
            player = new ClipPlayer(stream, type);
        } else {
            throw new MediaException("Unsupported content type: " + type);
        }
        MIDletBridge.addMediaPlayer(player);
        return player;
    }

    private static String contentType(String locator) {
        String name = locator.toLowerCase();
        if (name.endsWith(".mid")) {
            return "audio/midi";
        }
        if (name.endsWith(".wav")) {
            return "audio/x-wav";
        }
        if (name.endsWith(".au")) {
            return "audio/basic";
        }
        return "unknown";
    }
}
