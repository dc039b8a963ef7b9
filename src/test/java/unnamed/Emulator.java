/*
 * Runs MicroEmulator without a window inside the test JVM and gives tests a few ways to drive the
 * MIDlet. They can start it fresh, wait for a condition or a titled list, select a list item,
 * press a command, or launch the test server process. init builds the emulator context once and
 * start calls it first, so any test may begin with start. Commands and listeners are taken from
 * Displayable through reflection and invoked on the test thread, as a key press would invoke them.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.ShadowIM;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator, headless, and the MIDlet started in it as a phone would start it. */
public final class Emulator {

    /**
     * Set once by init; later calls return early, so the emulator is set up at most once per JVM.
     */
    private static boolean ready = false;

    public static synchronized void init() {
        if (ready) return;
        ready = true;
        // Headless mode is set before the context and device below are built.
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            // Resources are looked up on the test classpath.
            public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        java.util.List<String> params = new ArrayList<String>();
        // --rms memory keeps record stores in memory rather than on disk.
        params.add("--rms");
        params.add("memory");
        new Common(context).initParams(params,
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
    }

    /** Starts the MIDlet anew, as after a restart of the phone, on the given profile. */
    public static ShadowIM start(String profile) {
        init();
        // Set before the new MIDlet is built and started.
        System.setProperty("microedition.profiles", profile);
        // Clearing these statics first keeps the accounts and TreeView of an earlier test from
        // leaking into this one.
        ShadowIM.SHADOWIM = null;
        ContactListScreen.contacts.removeAllElements();
        TreeView.instance = null;
        ShadowIM midlet = new ShadowIM();
        // Registered as the current MIDlet before startApp, so emulator calls made while it starts
        // resolve to it.
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
        return midlet;
    }

    public static Displayable current() {
        // Uses the display of whichever MIDlet start built last.
        return Display.getDisplay(ShadowIM.SHADOWIM).getCurrent();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        // The deadline is ten seconds from now and the condition is polled every 20 ms. A
        // condition that holds at once returns with no sleep; one that never holds fails at its
        // first check after the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Selects the item with this text in the list with this title, as the select key does. */
    public static void select(String title, String item) throws Exception {
        CharKeyList list = waitForList(title);
        for (int i = 0; i < list.size(); i++) {
            // The text must match exactly, and the first match wins.
            if (list.getString(i).equals(item)) {
                // The item is marked selected before SELECT_COMMAND is sent, the order a real
                // select key produces.
                list.setSelectedIndex(i, true);
                listener(list).commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError(item + " not in " + title);
    }

    /** Presses the command of this type on the screen shown. */
    public static void press(Displayable screen, int commandType) throws Exception {
        // The first command of the type wins, and its listener is called directly on the test
        // thread.
        for (Object command : commands(screen)) {
            if (((Command) command).getCommandType() == commandType) {
                listener(screen).commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError("no command of type " + commandType);
    }

    /** The commands on a screen, as its soft keys show them. */
    public static Vector<?> commands(Displayable screen) throws Exception {
        // getCommands is not public on Displayable, so it is reached through reflection with
        // access forced.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector<?>) commands.invoke(screen);
    }

    private static CommandListener listener(Displayable screen) throws Exception {
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        return (CommandListener) listener.invoke(screen);
    }

    /** Starts the server stand-in as the README does, on a free port; returns the port. */
    public static int startServer() throws Exception {
        // Standard error is merged into the output read below.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/IcqServer.java", "0", "stubs/users.txt").redirectErrorStream(true).start();
        // The hook ends the process when the JVM exits; each call starts a new process.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // This blocks until the process prints its first line. The port is the text after the last
        // colon; with no colon, lastIndexOf gives -1 and the whole line is parsed. Text that is
        // not a number throws NumberFormatException.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        return Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
    }

    /** Waits until the current screen is a list with this title. */
    public static CharKeyList waitForList(String title) throws Exception {
        // Both the type and the title must match, so a list with another title keeps the wait
        // going.
        waitFor("list " + title, () -> current() instanceof CharKeyList && title.equals(current().getTitle()));
        return (CharKeyList) current();
    }
}
