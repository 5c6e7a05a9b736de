/*
 * Stand-in (stubs/) for the media API's RecordControl, which neither the served host nor any
 * registry has: the members SoundRecorder calls. CapturePlayer implements it.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

/**
 * Fewer members than the media API's RecordControl.
 */
public interface RecordControl extends Control {
    void setRecordStream(OutputStream stream);

    void startRecord();

    void stopRecord();

    void commit() throws IOException;

    void reset() throws IOException;
}
