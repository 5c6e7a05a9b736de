/*
 * Checks on the shared phone that RecordDeleter saves nine track paths under a store name and
 * loads them back with display names, that saving under an existing name without replace answers 2
 * and keeps the old record, that replacing leaves one record, and that delete removes the store.
 * Each test uses a store name of its own, because every store stays on the same phone for the
 * whole JVM.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The RecordStore behind saved directories. */
public class RecordDeleterTest {
    /**
     * Nine paths, the same length as the empty array passed beside them to save; a "NoPath" slot
     * loads back named "No Track", any other by the part after its last slash, so "e:/x/y/c.wav"
     * gives "c.wav".
     */
    private static final String[] PATHS = { "e:/a.wav", "C:/Data/Sounds/Music/b.mid", "NoPath", "e:/x/y/c.wav",
            "NoPath", "NoPath", "NoPath", "e:/d.wav", "e:/e.wav" };

    @BeforeClass
    public static void start() throws Exception {
        // Phone.start returns at once when an earlier test class already started the phone.
        Phone.start();
    }

    @Test
    public void savedPathsLoadBackWithNamesTakenFromThem() throws Exception {
        assertEquals(1, new RecordDeleter().save("Set", new String[9], PATHS, false));
        RecordDeleter store = new RecordDeleter();
        assertEquals(1, store.load("Set"));
        assertArrayEquals(PATHS, store.songPaths);
        assertArrayEquals(new String[] { "a.wav", "b.mid", "No Track", "c.wav", "No Track", "No Track", "No Track",
                "d.wav", "e.wav" }, store.songNames);
    }

    @Test
    public void existingNameAnswersTwoAndKeepsTheOldTracksUntilReplaced() throws Exception {
        new RecordDeleter().save("Twice", new String[9], PATHS, false);
        String[] other = PATHS.clone();
        other[0] = "e:/other.wav";
        // The answer 2 means nothing was written: the load below still finds the first save's
        // "e:/a.wav".
        assertEquals(2, new RecordDeleter().save("Twice", new String[9], other, false));
        RecordDeleter store = new RecordDeleter();
        store.load("Twice");
        assertEquals("e:/a.wav", store.songPaths[0]);
        // replacing leaves the new tracks alone in the store
        assertEquals(1, new RecordDeleter().save("Twice", new String[9], other, true));
        // The same instance loads again and now sees the replaced paths, so load re-reads the
        // store.
        assertEquals(1, store.load("Twice"));
        assertEquals("e:/other.wav", store.songPaths[0]);
        // Passing false opens without creating, so a deleted store would throw here rather than
        // read as empty.
        RecordStore saved = RecordStore.openRecordStore("Twice", false);
        assertEquals(1, saved.getNumRecords());
        saved.closeRecordStore();
    }

    @Test
    public void deleteRemovesTheStoreAndLoadingAMissingOneAnswersThree() throws Exception {
        new RecordDeleter().save("Gone", new String[9], PATHS, false);
        assertTrue(new RecordDeleter().delete("Gone"));
        assertEquals(3, new RecordDeleter().load("Gone"));
        // A second delete of a store that is already gone answers false.
        assertFalse(new RecordDeleter().delete("Gone"));
    }
}
