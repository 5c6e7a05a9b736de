/*
 * Runs the karaoke flow on the emulated phone: a take sung over a bundled MIDI track or a music
 * file, its playback, saving it under a typed name, and the options menu around it. recordTake and
 * playBack hold the shared sequence: select starts recording, select about 1.2 s later stops it
 * and writes the sample file, and the right soft key plays the take back. AppController's playing,
 * playPosition, mode and recordingSaved are static, so the tests read them from the class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 9 to 12: a take over a MIDI track or a music file, played back, saved, and the options. */
public class KaraokeTest {
    /**
     * The file AppController writes each time a take stops and again before each playback.
     */
    private static File sample;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        sample = Phone.file("c:/Data/Sounds/DJ Mixer/Record/sample1234.wav");
        // A 3 s song in the phone's music folder, used both as the music to sing over and as the
        // folder a take is saved into.
        Phone.wav("C:/Data/Sounds/Music/Song.wav", 3000);
    }

    /** Records a take of about a second on the current AppController. */
    private static AppController recordTake() throws Exception {
        AppController singer = Phone.await(AppController.class);
        Phone.press(-5);
        // 1.2 s keeps the take over a second, which the timing check in playBack needs.
        Thread.sleep(1200);
        Phone.press(-5);
        return singer;
    }

    /** Plays the take back, which lasts as long as the take, and waits for its end. */
    private static void playBack(AppController singer) throws Exception {
        long begin = System.currentTimeMillis();
        Phone.press(-7);
        assertTrue(AppController.playing);
        // Waits for up to 30 s for playback to end. Afterwards playing must be false and
        // playPosition back at 0.
        for (int i = 0; i < 300 && AppController.playing; i++) {
            Thread.sleep(100);
        }
        assertFalse(AppController.playing);
        // Playing a 1.2 s take must take over a second, so the take was not cut short.
        assertTrue(System.currentTimeMillis() - begin > 1000);
        assertEquals(0, AppController.playPosition);
    }

    @Test
    public void takeOverAMidiTrackRecordsAndPlaysBack() throws Exception {
        MidiPlayerCanvas tracks = Phone.show(new MidiPlayerCanvas(Phone.midlet));
        // Down then the right soft key starts a preview of the second track.
        Phone.press(-2, -7);
        Player preview = (Player) Phone.state(tracks, "player");
        assertEquals(Player.STARTED, preview.getState());
        // The right soft key stops the preview before select opens the singer with that track.
        Phone.press(-7);
        assertFalse(preview.getState() == Player.STARTED);
        Phone.press(-5);
        AppController singer = recordTake();
        // The second track reaches the singer as trackName, and the MIDI constructor sets mode 3.
        assertEquals("Caribean", Phone.state(singer, "trackName"));
        assertEquals(3, AppController.mode);
        // A take of about 1.2 s must leave more than 16000 bytes in the sample file.
        assertTrue(sample.length() > 16000);
        playBack(singer);
    }

    @Test
    public void previewPlaysAgainAfterComingBackFromTheSinger() throws Exception {
        MidiPlayerCanvas tracks = Phone.show(new MidiPlayerCanvas(Phone.midlet));
        // Preview, then open the singer. With no take, its right soft key goes back to the screen
        // it came from, which must be this same list.
        Phone.press(-7, -5);
        Phone.await(AppController.class);
        Phone.press(-7);
        assertSame(tracks, Phone.await(MidiPlayerCanvas.class));
        // The right soft key must start the preview again; the last press stops it so no player
        // runs on.
        Phone.press(-7);
        assertEquals(Player.STARTED, ((Player) Phone.state(tracks, "player")).getState());
        Phone.press(-7);
    }

    @Test
    public void withoutAMemoryCardTheSongListHasNothingToPick() throws Exception {
        File card = Phone.file("e:");
        File away = Phone.file("e-away");
        // Renaming the e: folder hides the memory card while the song list is built; the finally
        // block puts it back even if the constructor throws.
        assertTrue(card.renameTo(away));
        SongListCanvas songs;
        try {
            songs = Phone.show(new SongListCanvas(Phone.midlet, null, 1));
        } finally {
            away.renameTo(card);
        }
        // With nothing listed, down and select leave row 0 selected and the list on screen.
        Phone.press(-2, -5);
        assertEquals(0, Phone.state(songs, "selectedRow"));
        assertSame(songs, Phone.display.getCurrent());
    }

    @Test
    public void takeOverAMusicFileRecordsAndPlaysBack() throws Exception {
        Phone.show(new KaraokeCanvas(Phone.midlet));
        Phone.press(-5, -5);
        Phone.await(SongListCanvas.class);
        Phone.press(-2, -5);
        // MIDletBridge keeps every player created, so the list's size before the song is picked
        // gives the index the next player takes.
        List<?> players = (List<?>) Phone.state(MIDletBridge.class, "players");
        int before = players.size();
        Phone.press(-2, -5);
        AppController singer = Phone.await(AppController.class);
        // the player that read the song's duration is closed again
        assertEquals(Player.CLOSED, ((Player) players.get(before)).getState());
        Phone.press(-5);
        Thread.sleep(1200);
        // the 3 s song is still heard while the take is sung over it
        Player song = (Player) Phone.state(singer.soundRecorder, "filePlayer");
        assertEquals(Player.STARTED, song.getState());
        assertTrue(song.getMediaTime() > 1000000);
        Phone.press(-5);
        assertEquals("C:/Data/Sounds/Music/Song.wav", Phone.state(singer, "musicPath"));
        assertEquals(2, AppController.mode);
        assertTrue(sample.length() > 16000);
        playBack(singer);
    }

    @Test
    public void takeIsSavedUnderATypedNameInTheChosenFolder() throws Exception {
        Phone.show(new AppController(Phone.midlet, null, "Rock"));
        AppController singer = recordTake();
        Phone.press(-6);
        Phone.await(OptionMenuCanvas.class);
        Phone.press(-5);
        Phone.await(BrowseCanvas.class);
        // phone storage, then "Music/" below ".."
        Phone.press(-5, -2, -6);
        FileOptionCanvas naming = Phone.await(FileOptionCanvas.class);
        // Multi-tap: 8 gives T, 2 gives A, 55 gives K, the second letter on 5, and 33 gives E, so
        // the name reads "TAKE".
        Phone.press('8', '2', '5', '5', '3', '3');
        assertEquals("TAKE", Phone.state(naming, "input"));
        // The saved file must match the sample's length, so the take is written out at full size.
        long take = sample.length();
        // The left soft key saves; the one-second wait lets the write finish before the file is
        // measured.
        Phone.press(-6);
        Thread.sleep(1000);
        assertEquals(singer, Phone.await(AppController.class));
        assertEquals(take, Phone.file("C:/Data/Sounds/Music/TAKE.wav").length());
        // The save clears running. When AppController shows again, showNotify sees trialMode with
        // running false and sets recordingSaved.
        assertFalse(singer.running);
        assertTrue(AppController.recordingSaved);
    }

    @Test
    public void existingNameAsksToReplaceAndEmptyNameIsRefused() throws Exception {
        Phone.wav("C:/Data/Sounds/Music/OLD.wav", 100);
        AppController singer = new AppController(Phone.midlet, null, "Rock");
        // OLD.wav, written just above into the same folder, is the name that must bring up the
        // question to replace it.
        FileOptionCanvas naming = Phone.show(new FileOptionCanvas(Phone.midlet, null, 5, singer, "C:/Data/Sounds/Music/"));
        Phone.refusesEmptyAndAsksToReplaceOld(naming, "screenState");
    }

    @Test
    public void optionsAfterATakeAskToSaveFirst() throws Exception {
        Phone.show(new AppController(Phone.midlet, null, "Pop"));
        recordTake();
        Phone.press(-6);
        Phone.await(OptionMenuCanvas.class);
        // Three downs and select open the karaoke help, and back must return to the same options
        // menu.
        Phone.press(-2, -2, -2, -5);
        Phone.await(SingNRockHelpCanvas.class);
        Phone.press(-7);
        Phone.await(OptionMenuCanvas.class);
        // change track, then decline: the take is discarded and the track list opens
        Phone.press(-1, -1, -5);
        Phone.await(SaveLocationCanvas.class);
        // The sample still exists while the save question is shown. Declining with the right soft
        // key deletes it, which is checked after half a second.
        assertTrue(sample.exists());
        Phone.press(-7);
        Phone.await(MidiPlayerCanvas.class);
        Thread.sleep(500);
        assertFalse(sample.exists());
        Phone.show(new AppController(Phone.midlet, null, "Pop"));
        recordTake();
        Phone.press(-6);
        Phone.await(OptionMenuCanvas.class);
        // main menu, then accept: the save location is asked for
        Phone.press(-2, -2, -5);
        Phone.await(SaveLocationCanvas.class);
        // Accepting with the left soft key moves on to choosing a save location.
        Phone.press(-6);
        Phone.await(BrowseCanvas.class);
    }
}
