package unnamed;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1: the splash opens the main menu, and its right soft key exits. */
public class StartTest {
    @Test
    public void splashOpensTheMainMenuAndTheRightSoftKeyExits() throws Exception {
        Phone.start();
        Phone.await(SplashCanvas.class);
        Phone.await(MainMenuCanvas.class);
        Phone.press(-7);
        // The pause lets the exit finish, after which the bridge no longer reports this MIDlet.
        Thread.sleep(1000);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
