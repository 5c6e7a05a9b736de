/*
 * Checks how SoundRecorder saves the static recordBuffer under its base path plus name plus
 * ".wav", with replace off and on and into a missing folder, and how playSample loads a take from
 * the base path.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** SoundRecorder.saveRecording's answers: 1 written, 2 exists, 3 failed. */
public class SoundRecorderTest {
    private static AppController singer;
    private static SoundRecorder recorder;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        // Saves and the sample take need this folder to exist; the third test uses a folder that
        // never does.
        Phone.file("e:/Takes").mkdirs();
        singer = new AppController(Phone.midlet, null, "Birthday");
        recorder = new SoundRecorder(singer, "e:/Takes/");
    }

    private static void take(String bytes) throws Exception {
        // recordBuffer is static, so each test sets the take it means to save, whichever recorder
        // saves it.
        SoundRecorder.recordBuffer = new ByteArrayOutputStream();
        SoundRecorder.recordBuffer.write(bytes.getBytes("US-ASCII"));
    }

    @Test
    public void newNameIsWrittenAndAnExistingOneOnlyReplacedWhenAsked() throws Exception {
        File file = Phone.file("e:/Takes/Song.wav");
        // The first take is longer than the second, so the byte-for-byte read after replacing
        // shows the old file was cut down, not written over from its start.
        take("a longer first take");
        assertEquals(1, recorder.saveRecording("Song", false));
        take("short");
        assertEquals(2, recorder.saveRecording("Song", false));
        assertArrayEquals("a longer first take".getBytes("US-ASCII"), Files.readAllBytes(file.toPath()));
        assertEquals(1, recorder.saveRecording("Song", true));
        assertArrayEquals("short".getBytes("US-ASCII"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void withoutTheSampleTheTakeUnderTheBasePathIsLoaded() throws Exception {
        // At 16 bytes per millisecond, 200 ms gives 3200 bytes of silent samples.
        Phone.wav("e:/Takes/Mine.wav", 200);
        recorder.playSample("Mine");
        // the fixed sample1234.wav is not on this phone
        assertEquals(Player.REALIZED, SoundRecorder.playbackPlayer.getState());
    }

    @Test
    public void missingFolderAnswersThree() throws Exception {
        take("take");
        // A fresh recorder whose base folder is absent, with a take set beforehand.
        assertEquals(3, new SoundRecorder(singer, "e:/NoSuchFolder/").saveRecording("Song", false));
    }
}
