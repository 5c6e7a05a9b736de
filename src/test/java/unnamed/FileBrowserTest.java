/*
 * Drives FileBrowser directly, with no screen shown, by setting currentPath or calling
 * listDirectory and enterDirectory, then reading its arrays. entries holds ".." and folder names
 * ending in "/", audioFiles holds the sound files, and entryCount and audioCount say how much of
 * each array is filled. The setup builds e:/Box with two sound files, two other files and one
 * subfolder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** How FileBrowser lists the phone's folders and moves through them. */
public class FileBrowserTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        // notes.txt and README are there to be left out. The mixed case of Song.WAV checks that
        // the extension match ignores case.
        for (String name : new String[] { "Song.WAV", "tune.mid", "notes.txt", "README" }) {
            Phone.file("e:/Box/" + name).getParentFile().mkdirs();
            Phone.file("e:/Box/" + name).createNewFile();
        }
        Phone.file("e:/Box/Inner").mkdirs();
    }

    @Test
    public void foldersComeAfterDotDotAndAudioIsToldByItsExtension() {
        FileBrowser browser = new FileBrowser(1);
        browser.currentPath = "e:/Box/";
        browser.listDirectory();
        // The two entries are ".." and the one folder; files never appear in entries.
        assertEquals(2, browser.entryCount);
        assertEquals("..", browser.entries[0]);
        assertEquals("Inner/", browser.entries[1]);
        // Sets are compared because the order of the sound files is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("Song.WAV", "tune.mid")),
                new HashSet<>(Arrays.asList(browser.audioFiles).subList(0, browser.audioCount)));
    }

    @Test
    public void aLargeFolderListsEveryFolderAndFile() throws Exception {
        // 30 folders and 120 files check that listing is not cut at some small count; 31 is the 30
        // folders plus "..".
        for (int i = 0; i < 30; i++) {
            Phone.file("e:/Many/Folder" + i).mkdirs();
        }
        for (int i = 0; i < 120; i++) {
            Phone.file("e:/Many/Song" + i + ".mid").createNewFile();
        }
        FileBrowser browser = new FileBrowser(1);
        // A new FileBrowser(1) starts in e:/, as the last test shows, so this lists e:/Many/
        // without calling listDirectory first.
        browser.enterDirectory("Many/");
        assertEquals(31, browser.entryCount);
        assertEquals(120, browser.audioCount);
        assertTrue(Arrays.asList(browser.entries).contains("Folder29/"));
        assertTrue(Arrays.asList(browser.audioFiles).contains("Song119.mid"));
    }

    @Test
    public void entersFoldersGoesUpAndReachesTheRootList() {
        FileBrowser browser = new FileBrowser(1);
        browser.listDirectory();
        browser.enterDirectory("Box/");
        assertEquals("e:/Box/", browser.currentPath);
        browser.enterDirectory("Inner/");
        assertEquals("e:/Box/Inner/", browser.currentPath);
        // Two ".." steps climb from e:/Box/Inner/ to e:/. One more reaches "/", the list of roots,
        // which names each root with its slash and has no ".." entry.
        browser.enterDirectory("..");
        browser.enterDirectory("..");
        assertEquals("e:/", browser.currentPath);
        browser.enterDirectory("..");
        assertEquals("/", browser.currentPath);
        assertTrue(Arrays.asList(browser.entries).subList(0, browser.entryCount).containsAll(Arrays.asList("e:/", "C:/")));
        assertTrue(!Arrays.asList(browser.entries).contains(".."));
    }
}
