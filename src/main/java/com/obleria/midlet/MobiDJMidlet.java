package com.obleria.midlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SplashCanvas;

/**
 * This is the Main MidLet Class From where execution of the application starts
 *
 */
public class MobiDJMidlet extends MIDlet
{

    private Display display;
    private SplashCanvas splashCanvas;
    public Alert altmsg;

    public MobiDJMidlet()
    {
	display = Display.getDisplay(this);
	splashCanvas = new SplashCanvas(this);
	splashCanvas.setFullScreenMode(true);
	
    }

    public void startApp()
    {
	initialize();
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }


    /** 
     * method for displaying the splash screen
     *
     */
    public void initialize()
    {
	display.setCurrent(splashCanvas);
	
    }
    /**
     * This method is called to exit the application
     */
    public void exitMidlet()
    {
	
	// destroyApp is empty, so notifyDestroyed alone ends the MIDlet.
	destroyApp(true);
	notifyDestroyed();
    }

    /**
     * Builds an error alert with the given message
     */
    public void alert(String value)
    {
	
	// Only builds the alert and keeps it in altmsg. Callers must pass altmsg to Display.setCurrent
	// themselves. FOREVER keeps it up until the user dismisses it.
	altmsg = new Alert("Error", value, null, AlertType.ERROR);
	altmsg.setTimeout(Alert.FOREVER);
	
    }
}
