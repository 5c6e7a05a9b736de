/*
 * Opens the help and About screens from each screen that offers them and checks that the right
 * soft key returns to the screen that opened them. After each return the second test reads one
 * pixel and expects the placeholder background colour, showing that the returning screen painted
 * itself over the help page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 2: help pages and About from the main menu, each going back with the right soft key. */
public class HelpTest {
    /** The colour of the placeholder Background.png. */
    static final int BACKGROUND = 0x141E46;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void helpPagesAndAboutOpenAndGoBack() throws Exception {
        Phone.show(new MainMenuCanvas(Phone.midlet));
        Phone.press(-6);
        MenuCanvas menu = Phone.await(MenuCanvas.class);
        Phone.press(-5);
        DjPlayerHelpCanvas dj = Phone.await(DjPlayerHelpCanvas.class);
        // Right turns the page forward; four presses from page 0 end on page 3.
        Phone.press(-4, -4, -4, -4);
        assertEquals(3, Phone.state(dj, "currentPage"));
        Phone.press(-7);
        Phone.await(MenuCanvas.class);
        // Down then select opens the second help entry, the karaoke help.
        Phone.press(-2, -5);
        SingNRockHelpCanvas karaoke = Phone.await(SingNRockHelpCanvas.class);
        // Two pages forward and two back return to page 0.
        Phone.press(-4, -4, -3, -3);
        assertEquals(0, Phone.state(karaoke, "currentPage"));
        Phone.press(-7);
        Phone.await(MenuCanvas.class);
        // The left soft key on the menu opens About.
        Phone.press(-6);
        Phone.await(AboutCanvas.class);
        Phone.press(-7);
        // The menu object shown before About must be the one shown again, kept rather than
        // rebuilt.
        assertEquals(menu, Phone.await(MenuCanvas.class));
        Phone.press(-7);
        Phone.await(MainMenuCanvas.class);
    }

    @Test
    public void screensThatOpenHelpArePaintedWholeOnTheWayBack() throws Exception {
        Phone.show(new DirectoryMenu(Phone.midlet));
        Phone.press(-6);
        Phone.await(DjPlayerHelpCanvas.class);
        Phone.press(-7);
        Phone.await(DirectoryMenu.class);
        // The directory menu must show the background colour at this point after the help page is
        // gone.
        assertEquals(BACKGROUND, Phone.pixel(15, 100));
        // the directory menu's 帮助 is its fourth entry
        Phone.show(new DirectoryMenuCanvas(Phone.midlet, null, "Party"));
        Phone.press(-1, -1, -5);
        Phone.await(DjPlayerHelpCanvas.class);
        Phone.press(-7);
        Phone.await(DirectoryMenuCanvas.class);
        assertEquals(BACKGROUND, Phone.pixel(15, 100));
        Phone.show(new KaraokeCanvas(Phone.midlet));
        Phone.press(-6);
        Phone.await(SingNRockHelpCanvas.class);
        Phone.press(-7);
        Phone.await(KaraokeCanvas.class);
        // The karaoke screen is checked at another point, where its background must also show.
        assertEquals(BACKGROUND, Phone.pixel(225, 80));
    }
}
