package unnamed;

import static org.junit.Assert.assertEquals;

import com.obleria.midlet.MobiDJMidlet;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Starts MobiDJMidlet in MicroEmulator's Headless host inside the test's JVM (one per test class),
 * with a phone of its own under target/: its folders C:/Data/Sounds/Music, e:/ and the karaoke
 * record folder. The host paints the current screen itself, so timed screens run on their own.
 */
final class Phone {
    static MobiDJMidlet midlet;
    static Display display;
    static File storage;

    static synchronized void start() throws Exception {
        // Only one emulator per JVM: later calls just return, so test classes run in one JVM share
        // the MIDlet, its files and its record stores.
        if (midlet != null) {
            return;
        }
        // Each run gets a fresh home under target/. The phone's file system is taken to be under
        // user.home/.microemulator/filesystem, so the property must be set before Headless starts.
        File home = new File("target/phone-" + System.nanoTime()).getAbsoluteFile();
        System.setProperty("user.home", home.getPath());
        storage = new File(home, ".microemulator/filesystem");
        new File(storage, "C:/Data/Sounds/Music").mkdirs();
        new File(storage, "e:").mkdirs();
        new File(storage, "c:/Data/Sounds/DJ Mixer/Record").mkdirs();
        Headless.main(new String[] { "--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
                "--resizableDevice", "240", "320", "com.obleria.midlet.MobiDJMidlet" });
        midlet = (MobiDJMidlet) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
    }

    /** Makes a screen current, as the screen before it does. */
    static <T extends Displayable> T show(T screen) throws Exception {
        display.setCurrent(screen);
        // setCurrent takes effect later on the emulator's own thread. This waits up to 300 × 100
        // ms = 30 s.
        for (int i = 0; i < 300 && display.getCurrent() != screen; i++) {
            Thread.sleep(100);
        }
        return screen;
    }

    /** Presses keys on whatever screen is current, a moment apart. */
    static void press(int... keys) throws Exception {
        for (int key : keys) {
            Displayable screen = display.getCurrent();
            // Canvas.keyPressed is protected, and getMethod finds only public methods, so every
            // screen pressed here must override it as public.
            screen.getClass().getMethod("keyPressed", int.class).invoke(screen, key);
            // Gives the screen time to act on one key before the next arrives.
            Thread.sleep(200);
        }
    }

    /** Waits up to 30 s for a screen of this type to be current. */
    static <T> T await(Class<T> type) throws Exception {
        for (int i = 0; i < 300; i++) {
            Displayable current = display.getCurrent();
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown, but " + display.getCurrent());
    }

    /** Reads a private field of a screen, where the user sees it only drawn. */
    static Object state(Object owner, String name) throws Exception {
        // A Class owner means a static field. getDeclaredField finds only fields declared on that
        // exact class, not inherited ones.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /**
     * On a naming screen whose state field is given: an empty name is refused (6, then typing again,
     * 1), an existing name "OLD" asks to replace (5) and the right soft key declines (1).
     */
    static void refusesEmptyAndAsksToReplaceOld(Object naming, String state) throws Exception {
        press(-6);
        assertEquals(6, state(naming, state));
        awaitState(naming, state, 1);
        press('6', '6', '6', '5', '5', '5', '3');
        press(-6);
        awaitState(naming, state, 5);
        press(-7);
        assertEquals(1, state(naming, state));
    }

    /** Waits up to 30 s for a private int field to hold a value. */
    static void awaitState(Object owner, String name, int value) throws Exception {
        // Compares boxed values, since the field comes back as an Integer. Any other type never
        // matches.
        for (int i = 0; i < 300 && !Integer.valueOf(value).equals(state(owner, name)); i++) {
            Thread.sleep(100);
        }
        if (!Integer.valueOf(value).equals(state(owner, name))) {
            throw new AssertionError(name + " stayed " + state(owner, name) + ", not " + value);
        }
    }

    /** The colour (0xRRGGBB) that the phone's screen shows at a point, a moment after a key. */
    static int pixel(int x, int y) throws Exception {
        Thread.sleep(500);
        int[] rgb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so results compare with 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }

    /** A file on the phone, by its path below file:///. */
    static File file(String path) {
        return new File(storage, path);
    }

    /** Writes a short silent WAV (8 kHz, 16 bit, mono) on the phone. */
    static File wav(String path, int millis) throws IOException {
        // 8000 samples/s × 2 bytes = 16 bytes per ms, so 300 ms gives 4800 bytes of samples.
        int bytes = millis * 16;
        File file = file(path);
        file.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeBytes("RIFF");
        // WAV fields are little-endian, while DataOutputStream writes big-endian, hence
        // reverseBytes. 36 is the header length after this field up to the sample bytes.
        out.writeInt(Integer.reverseBytes(36 + bytes));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(8000));
        // Byte rate 8000 × 2 = 16000, followed by 2 bytes per frame.
        out.writeInt(Integer.reverseBytes(16000));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(bytes));
        // Zero samples are silence in signed 16-bit PCM.
        out.write(new byte[bytes]);
        out.close();
        return file;
    }
}
