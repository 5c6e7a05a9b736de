/*
 * Exercises saving, importing, viewing and deleting directories on one emulated phone. Each test
 * first writes a store with RecordDeleter.save, then reaches the import list through importList
 * and asserts on the screens its key presses lead to. Every test uses its own directory name, so
 * each can find its own row even when stores from other tests are in the list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 6, 7 and 8: importing a saved directory, its details and deleting it. */
public class DirectoryStoreTest {
    /**
     * Slots 0, 1 and 8 hold files and the rest hold "NoPath", the value that marks an empty slot,
     * so the import must show both kinds.
     */
    private static final String[] PATHS = { "e:/One.wav", "C:/Data/Sounds/Two.mid", "NoPath", "NoPath", "NoPath",
            "NoPath", "NoPath", "NoPath", "e:/Nine.wav" };

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the class, so all three tests share one phone and its record stores.
        Phone.start();
    }

    /** Opens the import list from the directory menu and highlights the named directory. */
    private static ImportDirectoryScreen importList(String name) throws Exception {
        Phone.show(new DirectoryMenu(Phone.midlet));
        // Right then select opens the import list from the directory menu.
        Phone.press(-4, -5);
        ImportDirectoryScreen list = Phone.await(ImportDirectoryScreen.class);
        // indexOf gives the name's row, and that many down presses from the top row move the
        // highlight onto it; a name in row 2 takes two presses, and a missing name gives -1, so no
        // key is pressed.
        for (int i = Arrays.asList(list.directoryNames).indexOf(name); i > 0; i--) {
            Phone.press(-2);
        }
        return list;
    }

    @Test
    public void importLoadsTheSavedTracksIntoThePlaylist() throws Exception {
        // The names array is left empty. The assertions below expect names made from the paths,
        // such as "One.wav" from "e:/One.wav".
        new RecordDeleter().save("Party", new String[9], PATHS, false);
        importList("Party");
        Phone.press(-5);
        PlaylistCanvas playlist = Phone.await(PlaylistCanvas.class);
        assertEquals("Party", playlist.trackDescription);
        assertEquals("One.wav", playlist.trackNames[0]);
        assertEquals("Two.mid", playlist.trackNames[1]);
        // An empty slot is named "No Track", while a filled slot keeps its full path, as slot 8
        // shows.
        assertEquals("No Track", playlist.trackNames[2]);
        assertEquals("e:/Nine.wav", playlist.trackPaths[8]);
    }

    @Test
    public void detailsShowTheNineTrackNames() throws Exception {
        new RecordDeleter().save("Chill", new String[9], PATHS, false);
        importList("Chill");
        // The left soft key opens the directory's own menu, where two downs and select reach the
        // details.
        Phone.press(-6);
        Phone.await(DirectoryMenuCanvas.class);
        Phone.press(-2, -2, -5);
        TrackInfoCanvas info = Phone.await(TrackInfoCanvas.class);
        // The names are read through Phone.state by field name, since the screen only draws them.
        String[] names = (String[]) Phone.state(info, "trackNames");
        assertEquals("One.wav", names[0]);
        assertEquals("No Track", names[7]);
        assertEquals("Nine.wav", names[8]);
    }

    @Test
    public void deleteRemovesTheStoreAndReturnsToTheList() throws Exception {
        new RecordDeleter().save("Old", new String[9], PATHS, false);
        // A second store keeps the list from going empty after "Old" is deleted, so the delete
        // returns to the list and not to the directory menu.
        new RecordDeleter().save("Keep", new String[9], PATHS, false);
        ImportDirectoryScreen before = importList("Old");
        Phone.press(-6);
        Phone.await(DirectoryMenuCanvas.class);
        Phone.press(-2, -5);
        Phone.await(DeleteProgressCanvas.class);
        Phone.press(-6);
        // Polls for up to 30 s, 300 × 100 ms, until the display leaves the old list, so await
        // picks up the newly built list and not the old one.
        for (int i = 0; i < 300 && Phone.display.getCurrent() == before; i++) {
            Thread.sleep(100);
        }
        ImportDirectoryScreen after = Phone.await(ImportDirectoryScreen.class);
        assertFalse(Arrays.asList(after.directoryNames).contains("Old"));
        assertTrue(Arrays.asList(after.directoryNames).contains("Keep"));
        // The record store itself must be gone, not only its row.
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("Old"));
    }
}
