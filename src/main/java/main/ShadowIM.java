package main;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.ContactListScreen;
import unnamed.MainCanvas;
import unnamed.MainMenu;
import unnamed.MessageStrings;
import unnamed.Screen;
import unnamed.ScreenCanvas;
import unnamed.SmileyTable;
import unnamed.SplashDrawer;
import unnamed.Theme;

/**
 * MIDlet entry point. The static fields hold the single instance, the splash screen and one
 * canvas, whose class is picked once from the device profile.
 */
public final class ShadowIM extends MIDlet implements Runnable {

    private static Display display = null;
    public static ShadowIM SHADOWIM = null;  // MIDlet Instance
    public static SplashDrawer WAITCANVAS = null;
    public static String VERSION = "0.0.1";

    public static Object CANVAS = null; // Screen Canvas Instance
    public static boolean ISMIDP2 = false; // Check for MIDP 2.0
    private static boolean drawerShown = false;
    private static Vector commands = new Vector();

    public final void startApp() {

        // startApp can be called again after a pause, so this check keeps initialization to the
        // first call.
        if (SHADOWIM == null) {
            // Set instance for initialization
            SHADOWIM = this;

            // Every wrapper below casts CANVAS according to this flag: MainCanvas when the profile
            // string names MIDP-2, ScreenCanvas otherwise.
            ISMIDP2 = System.getProperty("microedition.profiles").indexOf("MIDP-2") >= 0;
            if (ISMIDP2)
                CANVAS = new MainCanvas();
            else
                CANVAS = new ScreenCanvas();

            // Not full screen: the soft keys keep the commands (Cancel, Back)
            ShadowIM.setFullScreen(false);
            // Initialize splash screen
            display = Display.getDisplay(SHADOWIM);
            // The bar width is width * value / maximum, so each advance(1) adds one percent; on a
            // 240-pixel screen, five steps draw 240 * 5 / 100 = 12 pixels.
            WAITCANVAS = new SplashDrawer();
            WAITCANVAS.maximum = 100;
            WAITCANVAS.setProgress(0);
            WAITCANVAS.show();
            // Start the initialization thread
            Thread thread = new Thread(this);
            // Loading runs on its own thread so the event thread stays free to repaint the splash
            // between steps.
            thread.start();
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    /**
     * Each advance(1) comes before the step it labels, so the bar moves before that step's loading
     * starts.
     */
    public final void run() {
        // Start in thread to release rendering
        WAITCANVAS.advance(1); // Message Strings
        MessageStrings messages = new MessageStrings();
        messages.loadMessages();
        WAITCANVAS.advance(1); // Theme
        Theme theme = new Theme();
        theme.loadIcons();
        WAITCANVAS.advance(1); // Contact List
        ContactListScreen.loadContacts();
        WAITCANVAS.advance(1); // Smileys
        SmileyTable smileys = new SmileyTable();
        smileys.loadSmileys();
        WAITCANVAS.advance(1); // Main Menu
        MainMenu mainMenu = new MainMenu();
        mainMenu.show();
    }

    public static void exit() {
        // destroyApp is called first so any cleanup there runs before the platform is told the
        // MIDlet is gone.
        SHADOWIM.destroyApp(false);
        SHADOWIM.notifyDestroyed();
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static void setFullScreen(boolean fullScreen) {
        // setFullScreenMode exists only in MIDP 2.0, so on other profiles this does nothing.
        if (ISMIDP2) // MainCanvas
            ((MainCanvas) CANVAS).setFullScreen(fullScreen);
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static int getWidth() {
        if (ISMIDP2) // MainCanvas
            return ((MainCanvas) CANVAS).getWidth();
        return ((ScreenCanvas) CANVAS).getWidth();
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static int getHeight() {
        if (ISMIDP2) // MainCanvas
            return ((MainCanvas) CANVAS).getHeight();
        return ((ScreenCanvas) CANVAS).getHeight();
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static int getGameAction(int keyCode) {
        if (ISMIDP2) // MainCanvas
            return ((MainCanvas) CANVAS).getGameAction(keyCode);
        return ((ScreenCanvas) CANVAS).getGameAction(keyCode);
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static void setCurrentDrawer(Screen drawer) {
        if (ISMIDP2) // MainCanvas
            ((MainCanvas) CANVAS).setDrawer(drawer);
        else
            ((ScreenCanvas) CANVAS).setScreen(drawer);
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static Screen getCurrentDrawer() {
        if (ISMIDP2) // MainCanvas
            return ((MainCanvas) CANVAS).drawer;
        return ((ScreenCanvas) CANVAS).screen;
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static void showDrawer() {
        // The canvas is its own command listener; commandAction hands every command to the current
        // drawer.
        if (ISMIDP2) {
            // MainCanvas
            ((MainCanvas) CANVAS).setCommandListener(((MainCanvas) CANVAS));
            display.setCurrent(((MainCanvas) CANVAS));
        }
        else {
            ((ScreenCanvas) CANVAS).setCommandListener(((ScreenCanvas) CANVAS));
            display.setCurrent(((ScreenCanvas) CANVAS));
        }
        // Repaints are honoured only from here on, until setCurrent puts another displayable in
        // front.
        drawerShown = true;
        repaint();
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static void addCommand(Command command) {
        if (ISMIDP2) // MainCanvas
            ((MainCanvas) CANVAS).addCommand(command);
        else
            ((ScreenCanvas) CANVAS).addCommand(command);
        // Commands are tracked here as well, because removeAllCommands has no other list to read.
        commands.addElement(command);
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static void removeCommand(Command command) {
        if (ISMIDP2) // MainCanvas
            ((MainCanvas) CANVAS).removeCommand(command);
        else
            ((ScreenCanvas) CANVAS).removeCommand(command);
        commands.removeElement(command);
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static void removeAllCommands() {
        // An exception ends the loop and is ignored, so any commands after it stay registered.
        try {
            // removeCommand also drops the command from the list
            while (commands.size() > 0) {
                // Always index 0, because removeCommand drops the element and shortens the vector.
                removeCommand((Command) commands.elementAt(0));
            }
        }
        catch (Exception e) {
        }
    }

    // Screen Canvas - {expose methods common to two canvas classes}
    public static void repaint() {
        if (ISMIDP2) { // MainCanvas
            // Skipped while another displayable is current, so progress calls from the loader
            // thread do not repaint a hidden canvas.
            if (drawerShown)
                ((MainCanvas) CANVAS).repaint();
        }
        else {
            if (drawerShown)
                ((ScreenCanvas) CANVAS).repaint();
        }
    }

    // Screen Display - {expose methods common to display operations}
    public static void setCurrent(Displayable displayable) {
        // Clears the flag so repaint() does nothing until showDrawer runs again.
        drawerShown = false;
        display.setCurrent(displayable);
    }

    // Screen Display - {expose methods common to display operations}
    public static void setCurrent(Alert alert, Displayable displayable) {
        drawerShown = false;
        display.setCurrent(alert, displayable);
    }

}
