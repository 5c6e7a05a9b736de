/*
 * Lets the user type a playlist name with multi-tap digit keys, saves the list screen's track
 * paths under that name through RecordDeleter on a background thread, and shows the outcome. paint
 * draws the panel for the current state: 1 name entry, 3 progress, 2 saved, 5 replace prompt, 4
 * cannot save, 6 invalid name. keyPressed moves between these states and starts the worker. The
 * timed panels advance by sleeping inside paint and then calling repaint, counting frames. The
 * saved and cannot-save panels end in navigate, which picks the next screen from returnMode.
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

public final class FileBrowserCanvas extends Canvas {
  /**
   * The background and main image are drawn only while this is true, and paint clears it, so later
   * repaints draw only the current state's panel.
   */
  public boolean needsRedraw = true;
  
  private MobiDJMidlet midlet;
  
  private Image backgroundImage;
  
  private Image mainImage;
  
  private Image textBoxImage;
  
  private Image inputBackgroundImage;
  
  private Image menuImage;
  
  private Image questionImage;
  
  private Image doneImage;
  
  private Image cantSaveImage;
  
  private Image alertImage;
  
  private Image[] progressImages = new Image[4];
  
  private Display display;
  
  private Displayable previousScreen;
  
  /**
   * Read by navigate: 1 returns to listScreen, 2 opens a new MainMenuCanvas, 3 exits the midlet, 4
   * opens a new DirectoryMenu; any other value changes no screen.
   */
  private int returnMode;
  
  private String[] trackNames;
  
  private String[] trackPaths;
  
  private String inputName = "";
  
  private long lastKeyTime = 0L;
  
  /**
   * Time of the previous digit press; appendKey compares the new press against it to decide
   * whether the press cycles letters.
   */
  private long keyTimeBase = 0L;
  
  /**
   * Letters on each key, indexed by keyCode - KEY_NUM1, so index 1 is key 2. Keys 7 and 9 have
   * four letters. Index 0 is never used because keyPressed never passes key 1.
   */
  private int[] keyCounts = new int[] { 
      0, 3, 3, 3, 3, 3, 4, 3, 4 };
  
  /**
   * Offset from 'A' of each key's first letter; for example key 7 is index 6, offset 15, which
   * gives 'P'.
   */
  private int[] keyOffsets = new int[] { 
      0, 0, 3, 6, 9, 12, 15, 19, 22 };
  
  private int charCode = 0;
  
  private int pressCount = 0;
  
  private int lastKey = 0;
  
  /**
   * True until the first digit, so that appendKey can set the time base and forget any earlier
   * key.
   */
  private boolean firstKey;
  
  private int state;
  
  /**
   * Counts paints in the timed states; every entry into a timed state resets it to 0.
   */
  private int frame;
  
  private int progressIndex;
  
  /**
   * Static, so a new canvas sees the previous thread. keyPressed always assigns and starts it
   * before entering state 3, where drawProgress calls isAlive on it.
   */
  private static Thread worker = null;
  
  /**
   * Written by the worker thread and read by drawProgress once that thread has ended. Because it
   * is static, it carries over between screens.
   */
  private static int result;
  
  private boolean clearCacheOnExit;
  
  private PlaylistCanvas listScreen;
  
    public FileBrowserCanvas(MobiDJMidlet midlet, Displayable previousScreen,
			     int returnMode, PlaylistCanvas listScreen,
			     boolean clearCacheOnExit) {
    this.midlet = midlet;
    this.display = Display.getDisplay(midlet);
    this.previousScreen = previousScreen;
    this.returnMode = returnMode;
    // If any image fails to load, an error alert is shown and construction goes on. The image
    // fields from the failing one onward stay null.
    try {
      this.backgroundImage = Image.createImage("/com/obleria/res/images/Background.png");
      this.mainImage = Image.createImage("/com/obleria/res/images/MainScreenImg.png");
      this.textBoxImage = Image.createImage("/com/obleria/res/images/TextBox.png");
      this.inputBackgroundImage = Image.createImage("/com/obleria/res/images/InputBackground.png");
      this.menuImage = Image.createImage("/com/obleria/res/images/Menu.png");
      this.questionImage = Image.createImage("/com/obleria/res/images/Question.png");
      this.doneImage = Image.createImage("/com/obleria/res/images/Done.png");
      this.cantSaveImage = Image.createImage("/com/obleria/res/images/Cant.png");
      this.progressImages[0] = Image.createImage("/com/obleria/res/images/PBar1.png");
      this.progressImages[1] = Image.createImage("/com/obleria/res/images/PBar2.png");
      this.progressImages[2] = Image.createImage("/com/obleria/res/images/PBar3.png");
      this.progressImages[3] = Image.createImage("/com/obleria/res/images/PBar4.png");
      this.alertImage = Image.createImage("/com/obleria/res/images/Alert.png");
    } catch (IOException e) {
      this.midlet.alert("Can't load the Application due to unavalablity of resources.");
      this.display.setCurrent(this.midlet.altmsg);
    } 
    
    this.firstKey = true;
    this.listScreen = listScreen;
    // These are the list screen's own arrays, not copies, so the worker saves whatever they hold
    // when it runs.
    this.trackNames = listScreen.trackNames;
    this.trackPaths = listScreen.trackPaths;
    this.frame = 0;
    this.progressIndex = 0;
    this.state = 1;
    this.clearCacheOnExit = clearCacheOnExit;
  }
  
  public final void paint(Graphics g) {
    if (this.needsRedraw) {
      // Anchors are Graphics constants: 20 is TOP|LEFT, 17 TOP|HCENTER, 33 BOTTOM|HCENTER, 36
      // BOTTOM|LEFT, 24 TOP|RIGHT and 68 BASELINE|LEFT (64 + 4).
      g.drawImage(this.backgroundImage, 0, 0, 20);
      g.drawImage(this.mainImage, 120, 64, 17);
      this.needsRedraw = false;
    } 
    if (this.state == 1) {
      g.drawImage(this.menuImage, 120, 320, 33);
      drawSoftKeys(g, "好", "取消");
      drawInputBox(g);
      return;
    } 
    if (this.state == 2) {
      g.drawImage(this.menuImage, 120, 320, 33);
      drawSuccess(g);
      return;
    } 
    if (this.state == 3) {
      g.drawImage(this.menuImage, 120, 320, 33);
      drawProgress(g);
      return;
    } 
    if (this.state == 4) {
      g.drawImage(this.menuImage, 120, 320, 33);
      drawCantSave(g);
      return;
    } 
    if (this.state == 5) {
      g.drawImage(this.menuImage, 120, 320, 33);
      drawSoftKeys(g, "是", "否");
      drawReplacePrompt(g);
    } else if (this.state == 6) {
      g.drawImage(this.menuImage, 120, 320, 33);
      drawInvalidName(g);
    } 
  }
  
  private void drawInputBox(Graphics g) {
    g.setColor(0, 0, 0);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    g.drawImage(this.inputBackgroundImage, 0, 289, 36);
    g.drawImage(this.textBoxImage, 120, 264, 33);
    g.drawString(this.inputName, 26, 246, 20);
  }
  
  private static void drawSoftKeys(Graphics g, String left, String right) {
    g.setColor(255, 255, 255);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    g.drawString(left, 6, 300, 20);
    g.drawString(right, 234, 300, 24);
  }
  
  private void drawSuccess(Graphics g) {
    // Six frames of 750 ms, about 4.5 s. After that it hands the typed name to the list screen,
    // sets the static PlaylistCanvas flags and leaves.
    if (this.frame < 6) {
      g.drawImage(this.inputBackgroundImage, 0, 289, 36);
      g.drawImage(this.doneImage, 0, 289, 36);
      delay(750);
    } else {
      this.listScreen.trackDescription = this.inputName;
      PlaylistCanvas.playStarted = false;
      PlaylistCanvas.isEditing = true;
      navigate();
    } 
    this.frame++;
  }
  
  private void drawCantSave(Graphics g) {
    if (this.frame < 6) {
      g.drawImage(this.inputBackgroundImage, 0, 289, 36);
      g.drawImage(this.cantSaveImage, 0, 289, 36);
      g.setColor(31, 26, 23);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
      g.drawString("无法保存.", 15, 260, 68);
      delay(750);
    } else {
      navigate();
    } 
    this.frame++;
  }
  
  private void drawProgress(Graphics g) {
    // The bar runs 40 frames of 100 ms, about 4 s, and on until the worker has finished. Then the
    // static result decides: 1 saved, 2 name exists, 3 failed.
    if (this.frame < 40 || worker.isAlive()) {
      g.drawImage(this.inputBackgroundImage, 0, 289, 36);
      g.drawImage(this.progressImages[this.progressIndex], 0, 289, 36);
      delay(100);
    } else {
      // A result of 2 enters the replace prompt without resetting frame, because that panel does
      // not count frames.
      if (result == 1) {
        this.state = 2;
        this.frame = 0;
      } else if (result == 2) {
        this.state = 5;
      } else if (result == 3) {
        this.state = 4;
        this.frame = 0;
      } 
      repaint();
      return;
    } 
    // Cycles the bar image 0, 1, 2, 3, 0.
    if (this.progressIndex == 3) {
      this.progressIndex = 0;
    } else {
      this.progressIndex++;
    } 
    this.frame++;
  }
  
  /**
   * Blocks the caller, which in this class is always a draw method run from paint, and then queues
   * a repaint. Each timed state therefore redraws itself once per interval until its frame limit
   * is reached.
   */
  private void delay(int millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } 
    repaint();
  }
  
  private void drawReplacePrompt(Graphics g) {
    g.drawImage(this.inputBackgroundImage, 0, 289, 36);
    g.drawImage(this.questionImage, 0, 289, 36);
    g.setColor(31, 26, 23);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    g.drawString("Already Existing.  Replace ", 10, 252, 68);
  }
  
  private void drawInvalidName(Graphics g) {
    // Six frames of 400 ms, about 2.4 s, and then back to name entry with the typed name kept.
    if (this.frame < 6) {
      g.drawImage(this.inputBackgroundImage, 0, 289, 36);
      g.drawImage(this.alertImage, 0, 289, 36);
      g.setColor(31, 26, 23);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      g.drawString("Invalid Name ", 10, 252, 68);
      delay(400);
    } else {
      this.state = 1;
      repaint();
    } 
    this.frame++;
  }
  
  public final void keyPressed(int keyCode) {
    // Accepts only digits 2 to 9, only during entry, and only while the name is under 15
    // characters. At 15 characters even a cycling press of the same key is ignored.
    if (keyCode > KEY_NUM1 && keyCode <= KEY_NUM9 && this.state == 1 && this.inputName
      .length() < 15) {
      this.lastKeyTime = System.currentTimeMillis();
      this.inputName = appendKey(keyCode);
      repaint();
    } 
    // -8 deletes the last character. -6 acts as the left label and -7 as the right label drawn by
    // drawSoftKeys.
    if (keyCode == -8 && this.state == 1 && this.inputName
      .length() != 0) {
      this.inputName = this.inputName.substring(0, this.inputName
          .length() - 1);
      // The next digit starts a new letter, whatever key was pressed before.
      this.lastKey = 0;
      repaint();
    } 
    // In state 1 a non-empty name starts a save that refuses an existing store name. In state 5
    // the same name is saved with overwrite true. An empty name shows the invalid-name panel. In
    // other states -6 does nothing.
    if (keyCode == -6) {
      if (this.state == 1) {
        if (this.inputName.length() >= 1) {
          // The Runnable reads inputName and the track arrays when it runs, not when it is
          // created.
          worker = new Thread(new Runnable() {
                public final void run() {
                  RecordDeleter recordDeleter = new RecordDeleter();
                  result = recordDeleter.save(inputName, trackNames, trackPaths, false);
                }
              });
          worker.start();
          this.state = 3;
          this.frame = 0;
          repaint();
        } else {
          this.state = 6;
          this.frame = 0;
          repaint();
        } 
      } else if (this.state == 5) {
        worker = 
            new Thread(new Runnable() { 
                public final void run() {
                  RecordDeleter recordDeleter = new RecordDeleter();
                  result = recordDeleter.save(inputName, trackNames, trackPaths, true);
                }
              });
        worker.start();
        this.state = 3;
        this.frame = 0;
        repaint();
      } 
    } 
    // In state 1 this returns to previousScreen without saving. In state 5 it declines replacing
    // and goes back to editing the same name.
    if (keyCode == -7)
      if (this.state == 1) {
        this.display.setCurrent(this.previousScreen);
      } else if (this.state == 5) {
        this.state = 1;
        repaint();
      }  
  }
  
  private void navigate() {
    // The checks are separate ifs. With returnMode 3, exitMidlet runs and the later checks still
    // run but none of them matches.
    if (this.clearCacheOnExit)
      PlaylistData.release(); 
    if (this.returnMode == 3)
      this.midlet.exitMidlet(); 
    if (this.returnMode == 2) {
      MainMenuCanvas mainMenu = new MainMenuCanvas(this.midlet);
      
      mainMenu.setFullScreenMode(true);
      this.display.setCurrent(mainMenu);
    } 
    if (this.returnMode == 4) {
      DirectoryMenu menu = new DirectoryMenu(this.midlet);
      
      menu.setFullScreenMode(true);
      this.display.setCurrent(menu);
    } 
    if (this.returnMode == 1)
      this.display.setCurrent(this.listScreen); 
  }
  
  // Multi-tap text entry: repeated presses of the same key within 1.5s cycle its letters
  private String appendKey(int keyCode) {
    // Trace for key 2 pressed three times within 1.5 s: 'A' + 0 + 0 gives "A", then the count
    // rises to 1 and 'A' is replaced by 'B', then it becomes 'C'. A fourth press wraps the count
    // to 0 and gives 'A' again.
    this.lastKeyTime = System.currentTimeMillis();
    if (this.firstKey) {
      this.keyTimeBase = this.lastKeyTime;
      this.lastKey = 0;
      this.firstKey = false;
    } 
    if (this.lastKeyTime - this.keyTimeBase < 1500L) {
      if (this.lastKey == keyCode) {
        // Wraps when the count reaches the key's last letter, for example 2 on a three-letter key.
        if (this.pressCount == this.keyCounts[keyCode - KEY_NUM1] - 1) {
          this.pressCount = 0;
        } else {
          this.pressCount++;
        } 
        // Drops the letter that the cycled one replaces.
        if (this.inputName.length() > 1) {
          this.inputName = this.inputName.substring(0, this.inputName
              .length() - 1);
        } else {
          this.inputName = "";
        } 
      } else {
        this.pressCount = 0;
      } 
    } else {
      this.pressCount = 0;
    } 
    this.charCode = 
      'A' + this.pressCount + this.keyOffsets[keyCode - KEY_NUM1];
    this.inputName += (char) this.charCode;
    this.lastKey = keyCode;
    // The base moves on every press, so the 1.5 s window is measured from the previous digit and
    // not from the first press of a cycle.
    this.keyTimeBase = this.lastKeyTime;
    return this.inputName;
  }
}
