/*
 * Covers building a directory in PlaylistCanvas, playing it in PlaylistData and saving it through
 * FileBrowserCanvas, all by key presses on the emulated phone. twoTracks writes two short WAV
 * files under e:/Mix and sets them straight into slots 0 and 1 of a shown PlaylistCanvas, the two
 * slots that must be filled before play is allowed. PlaylistData keeps its players in a static
 * array, so the mixer test calls release to leave no track playing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 3, 4 and 5: a new directory, playing it in the mixer and saving it, with their rules. */
public class MixerTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static PlaylistCanvas twoTracks() throws Exception {
        PlaylistCanvas list = Phone.show(new PlaylistCanvas(Phone.midlet));
        // The slot fields are set directly, so no browsing is needed to fill the first two slots.
        Phone.wav("e:/Mix/One.wav", 300);
        Phone.wav("e:/Mix/Two.wav", 300);
        list.trackNames[0] = "One.wav";
        list.trackPaths[0] = "e:/Mix/One.wav";
        list.trackNames[1] = "Two.wav";
        list.trackPaths[1] = "e:/Mix/Two.wav";
        return list;
    }

    @Test
    public void newDirectoryTakesAFileFromAPhoneFolderIntoTheChosenSlot() throws Exception {
        Phone.wav("C:/Data/Sounds/Music/Song.wav", 200);
        Phone.show(new DirectoryMenu(Phone.midlet));
        Phone.press(-5);
        PlaylistCanvas list = Phone.await(PlaylistCanvas.class);
        // slot 2, select, phone storage: the browser lists "..", then "Music/"
        Phone.press(-2, -5, -5);
        Phone.await(FileBrowserCanvas2.class);
        // Down and select enter Music/; inside it, down and select pick Song.wav below "..".
        Phone.press(-2, -5);
        List<?> players = (List<?>) Phone.state(MIDletBridge.class, "players");
        int before = players.size();
        Phone.press(-2, -5);
        Phone.await(PlaylistCanvas.class);
        // the player that read the file's duration is closed again
        assertEquals(Player.CLOSED, ((Player) players.get(before)).getState());
        assertEquals("Song.wav", list.trackNames[1]);
        assertEquals("C:/Data/Sounds/Music/Song.wav", list.trackPaths[1]);
        // Only slot 1 changed; slot 0 keeps the "NoPath" a new PlaylistCanvas starts with.
        assertEquals("NoPath", list.trackPaths[0]);
    }

    @Test
    public void playRefusedWhileTrackOneOrTwoIsEmptyAndSlotsWrap() throws Exception {
        PlaylistCanvas list = Phone.show(new PlaylistCanvas(Phone.midlet));
        list.trackPaths[0] = "e:/Mix/One.wav";
        // Only slot 0 has a path, so play is refused. viewMode 2 shows the refusal with the list
        // still current, and awaitState waits for it to return to 1.
        Phone.press(-7);
        assertEquals(2, Phone.state(list, "viewMode"));
        assertSame(list, Phone.display.getCurrent());
        Phone.awaitState(list, "viewMode", 1);
        // up from the first slot is the ninth, down from the ninth the first
        Phone.press(-1, -5, -5);
        // The chosen slot reaches FileBrowserCanvas2 as slotIndex, 8 for the ninth.
        assertEquals(8, Phone.await(FileBrowserCanvas2.class).slotIndex);
        // Back, then down from the ninth slot wraps to slot 0.
        Phone.press(-7, -2, -5, -5);
        assertEquals(0, Phone.await(FileBrowserCanvas2.class).slotIndex);
    }

    @Test
    public void mixerKeysStartAndStopLoopingTracks() throws Exception {
        twoTracks();
        Phone.press(-7);
        Phone.await(PlaylistData.class);
        // Keys 1 and 2 start looping players for slots 0 and 1. Key 3 hits slot 2, whose path is
        // "NoPath", so no player is made there.
        Phone.press('1', '2', '3');
        // The static array is read once; later closes null its slots in this same array.
        Player[] players = (Player[]) Phone.state(PlaylistData.class, "players");
        // The files last 300 ms, so after a second they are still started only because a loop
        // count of -1 repeats them.
        Thread.sleep(1000);
        assertEquals(Player.STARTED, players[0].getState());
        assertEquals(Player.STARTED, players[1].getState());
        assertNull(players[2]);
        // A second press on key 1 closes that player and empties its slot.
        Phone.press('1');
        assertNull(players[0]);
        // release closes the remaining player so nothing keeps playing into other tests.
        PlaylistData.release();
        assertNull(players[1]);
    }

    @Test
    public void saveDirectoryWritesTheTracksUnderATypedName() throws Exception {
        PlaylistCanvas list = twoTracks();
        Phone.press(-6);
        Phone.await(SaveMenuCanvas.class);
        // Down and select on the save menu open the naming screen.
        Phone.press(-2, -5);
        FileBrowserCanvas naming = Phone.await(FileBrowserCanvas.class);
        // Multi-tap: 6 gives M, 444 gives I, the third letter, and 99 gives X.
        Phone.press('6', '4', '4', '4', '9', '9');
        assertEquals("MIX", Phone.state(naming, "inputName"));
        Phone.press(-6);
        // Within the wait the store is written and the playlist returns, titled with the typed
        // name.
        Thread.sleep(1000);
        Phone.await(PlaylistCanvas.class);
        assertEquals("MIX", list.trackDescription);
        RecordDeleter store = new RecordDeleter();
        // load returns 1 for this store, and songPaths holds the slots in order, with empty ones
        // still "NoPath".
        assertEquals(1, store.load("MIX"));
        assertEquals("e:/Mix/Two.wav", store.songPaths[1]);
        assertEquals("NoPath", store.songPaths[2]);
    }

    @Test
    public void multiTapCyclesLettersDeletesAndStopsAtFifteen() throws Exception {
        FileBrowserCanvas naming = Phone.show(new FileBrowserCanvas(Phone.midlet, null, 1, new PlaylistCanvas(Phone.midlet), false));
        // Four taps on 2 pass A, B and C and wrap back to A; four taps on 7 end on S, the fourth
        // of PQRS.
        Phone.press('2', '2', '2', '2', '7', '7', '7', '7');
        assertEquals("AS", Phone.state(naming, "inputName"));
        // The clear key removes the last letter.
        Phone.press(-8);
        assertEquals("A", Phone.state(naming, "inputName"));
        // Alternating keys commit each letter at once. 16 more letters would give 17, but the name
        // stops at 15: "A" plus 14.
        for (int i = 0; i < 8; i++) {
            Phone.press('3', '8');
        }
        assertEquals("ADTDTDTDTDTDTDT", Phone.state(naming, "inputName"));
        // At 15 letters any further letter is ignored.
        Phone.press('8');
        assertEquals("ADTDTDTDTDTDTDT", Phone.state(naming, "inputName"));
    }

    @Test
    public void existingNameAsksToReplaceAndEmptyNameIsRefused() throws Exception {
        // OLD is stored first, so the naming screen meets a name that already exists.
        new RecordDeleter().save("OLD", new String[9], twoTracks().trackPaths, true);
        FileBrowserCanvas naming = Phone.show(new FileBrowserCanvas(Phone.midlet, null, 1, twoTracks(), false));
        Phone.refusesEmptyAndAsksToReplaceOld(naming, "state");
    }

    @Test
    public void leavingAPlayedDirectoryAsksToSaveFirst() throws Exception {
        PlaylistCanvas list = twoTracks();
        // A PlaylistCanvas opened with a mixer counts as a played directory, so leaving it asks to
        // save first.
        PlaylistData mixer = new PlaylistData(Phone.midlet, "新概述", list.trackPaths, list.trackNames);
        Phone.show(new PlaylistCanvas(Phone.midlet, mixer));
        Phone.press(-6);
        Phone.await(SaveMenuCanvas.class);
        // back to the playlist, which is painted whole over the menu
        Phone.press(-7);
        Phone.await(PlaylistCanvas.class);
        // The playlist must show the background colour at this point, painted over the menu it
        // replaced.
        assertEquals(HelpTest.BACKGROUND, Phone.pixel(69, 80));
        Phone.press(-6);
        SaveMenuCanvas options = Phone.await(SaveMenuCanvas.class);
        // Three downs and select pick the main menu; screenState 6 is the save question, and the
        // right soft key then leads to MainMenuCanvas.
        Phone.press(-2, -2, -2, -5);
        assertEquals(6, Phone.state(options, "screenState"));
        Phone.press(-7);
        Phone.await(MainMenuCanvas.class);
    }
}
