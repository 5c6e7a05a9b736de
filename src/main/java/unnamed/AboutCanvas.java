/*
 * Shows a full-screen about image with a right soft-key label, and returns to the caller's
 * Displayable when the right soft key is pressed. The image is loaded once in the constructor, and
 * painting and key handling use only the fields set there.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutCanvas extends Canvas
{
    private Display display;
    
    private Displayable previous;
    
    private MobiDJMidlet midlet;

    private Image aboutImage;

    public AboutCanvas(MobiDJMidlet midlet, Displayable caller)
    {
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
        previous = caller;

        try
        {
            // If loading fails, the message goes to midlet.alert and midlet.altmsg is made
            // current.
            aboutImage = Image.createImage("/com/obleria/res/images/About.png");
        }
        catch(IOException ioe)
        {
            this.midlet.alert("Can't load the Application due to unavalablity of resources.");
            display.setCurrent(this.midlet.altmsg);
        }
    }

    public final void paint(Graphics g)
    {
        g.drawImage(aboutImage, 0, 0, Graphics.LEFT | Graphics.TOP);

        // The left label is empty, so only the right label shows.
        drawSoftKeys(g,"" ,"返回");
    }

    private static void drawSoftKeys(Graphics g, String leftLabel, String rightLabel)
    {
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(leftLabel, 6, 300, Graphics.LEFT | Graphics.TOP);
        g.drawString(rightLabel, 234, 300, Graphics.RIGHT | Graphics.TOP);
    }

    public final void keyPressed(int code)
    {
        // Only the right soft key (-7) is handled, and every other code is ignored.
        switch(code)
        {
            // right soft key
            case -7:
                // previous is the caller given to the constructor, such as the MenuCanvas that
                // opened this screen.
                display.setCurrent(previous);
                return;

            default:
                return;
        }
    }

}
