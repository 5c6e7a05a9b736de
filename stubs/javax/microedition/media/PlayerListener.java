/*
 * Stand-in (stubs/) for the media API's PlayerListener, replacing the served host's, which lacks
 * RECORD_ERROR: the events this program's players send and SoundRecorder reads.
 */
package javax.microedition.media;

/**
 * Fewer event constants than the media API's interface.
 */
public interface PlayerListener {
    String STARTED = "started";
    String STOPPED = "stopped";
    String END_OF_MEDIA = "endOfMedia";
    String ERROR = "error";
    String RECORD_ERROR = "recordError";

    void playerUpdate(Player player, String event, Object eventData);
}
