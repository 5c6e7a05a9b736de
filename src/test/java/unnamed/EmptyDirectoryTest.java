/*
 * Checks the import path when no directory store exists, both from the start and after deleting
 * the last one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** With no saved directories, import shows its message; deleting the last one leads back there. */
public class EmptyDirectoryTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void importWithoutDirectoriesShowsTheMessageThenTheMenu() throws Exception {
        DirectoryMenu menu = Phone.show(new DirectoryMenu(Phone.midlet));
        Phone.press(-4, -5);
        // State 2 is the message. awaitState then waits for state 1, and the menu must still be
        // current.
        assertEquals(2, Phone.state(menu, "screenState"));
        Phone.awaitState(menu, "screenState", 1);
        assertSame(menu, Phone.display.getCurrent());
    }

    @Test
    public void deletingTheLastDirectoryReturnsToTheDirectoryMenu() throws Exception {
        // The stored directory takes the paths a new PlaylistCanvas starts with.
        new RecordDeleter().save("Last", new String[9], new PlaylistCanvas(Phone.midlet).trackPaths, false);
        Phone.show(new DirectoryMenu(Phone.midlet));
        Phone.press(-4, -5);
        Phone.await(ImportDirectoryScreen.class);
        Phone.press(-6);
        Phone.await(DirectoryMenuCanvas.class);
        Phone.press(-2, -5);
        Phone.await(DeleteProgressCanvas.class);
        // With no store left, the delete ends on DirectoryMenu instead of the import list.
        Phone.press(-6);
        Phone.await(DirectoryMenu.class);
    }
}
