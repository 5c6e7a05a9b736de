/*
 * Lets the user browse a storage root, with directories first and audio files after them, and pick
 * a track for one slot of a PlaylistCanvas. The constructor lists the starting directory through
 * FileBrowser. It then sets a window of at most seven rows over a combined list, where entries[]
 * indices come first and audioFiles[] indices follow. The key handlers move highlightRow inside
 * that window and shift startIndex and endIndex when the highlight sits at an edge, and paint
 * draws only the window. selectEntry either enters a directory and rebuilds the window, or writes
 * the chosen file's name and full path into the playlist's slot and returns to it.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class FileBrowserCanvas2 extends Canvas {
    /**
     * Row of the highlight within the visible window, from 0 at the top to at most 6, not an index
     * into the combined list; the selected entry is startIndex + highlightRow.
     */
    private int highlightRow = 0;

    private MobiDJMidlet midlet;
    private Image background;
    private Image titleBar;
    private Image highlightShadow;
    private Image musicIcon;
    private Image dirIcon;
    private Display display;
    private FileBrowser fileList;

    /**
     * Inclusive bounds of the visible window into the combined list of directories then audio
     * files; lastIndex is the last index of that list and is -1 for an empty listing.
     */
    public int startIndex;
    public int endIndex;
    public int lastIndex;
    /**
     * Position in slotScreen.trackNames and trackPaths that a chosen file is written to.
     */
    public int slotIndex;
    public PlaylistCanvas slotScreen;

    public FileBrowserCanvas2(MobiDJMidlet midlet, int index,
            PlaylistCanvas slotScreen, int storageType) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);

        fileList = new FileBrowser(storageType);
        fileList.listDirectory();

        slotIndex = index;
        this.slotScreen = slotScreen;

        try {
            // Fixed pause after listing, before the counts are read to build the window.
            Thread.sleep(3000L);
        } catch (InterruptedException err) {
            err.printStackTrace();
        }

        startIndex = 0;
        // For 3 directories and 10 audio files, lastIndex is 12 and endIndex is capped at 6, so
        // the first seven rows show; with 2 entries in all, endIndex is 1; with nothing listed
        // both are -1 and no rows are drawn.
        if (fileList.audioCount == 0) {
            lastIndex = fileList.entryCount - 1;
        } else {
            lastIndex = (fileList.entryCount + fileList.audioCount) - 1;
        }
        endIndex = (lastIndex > 6) ? 6 : lastIndex;

        System.out.println("New value Reset: startIndex= " + startIndex
                + "  endIndex" + endIndex + "   lastIndex" + lastIndex);
        try {
            background = Image
                    .createImage("/com/obleria/res/images/Background.png");
            titleBar = Image.createImage("/com/obleria/res/images/TitleBar.png");
            highlightShadow = Image
                    .createImage("/com/obleria/res/images/ProfileShadder.png");
            dirIcon = Image.createImage("/com/obleria/res/images/Dir.png");
            musicIcon = Image.createImage("/com/obleria/res/images/MusicFile.png");
        } catch (IOException ex) {
            this.midlet.alert(ex.toString());
            this.display.setCurrent(this.midlet.altmsg);
        }
    }

    public final void paint(Graphics g) {
        // The full background is drawn first on every paint, so each frame covers the previous
        // list before the rows go on top; 0x14 is Graphics.TOP | LEFT.
        g.drawImage(background, 0, 0, 0x14);
        drawTitleBar(g);
        drawSoftKeys(g, "是", "取消");
        drawContents(g);
    }

    private void drawTitleBar(Graphics g) {
        // 17 is Graphics.TOP | HCENTER, so the bar is centred on x = 120.
        g.drawImage(titleBar, 120, 0, 17);
    }

    private void drawContents(Graphics g) {
        drawHighlight(g);
        drawFileRows(g);
    }

    private void drawHighlight(Graphics g) {
        // Rows are 32 pixels apart starting at y = 54, so row 2 puts the shadow at y = 118; the
        // icon and text of the same row sit 3 and 6 pixels lower.
        g.drawImage(highlightShadow, 12, 54 + 32 * highlightRow, 0x14);
    }

    private void drawFileRows(Graphics g) {
        System.out.println("in draw names" + startIndex + "       " + endIndex);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int row = 0;
        String label;
        // index walks the combined list while row counts screen rows from 0, so index = startIndex
        // + row.
        for (int index = startIndex; index <= endIndex; index++) {
            // White is reset on each pass because the highlighted row switches to the dark colour
            // over its shadow.
            g.setColor(255, 255, 255);
            if (highlightRow == row) {
                g.setColor(72, 69, 63);
            }
            // Indices below entryCount are directories; the rest map to audioFiles[index -
            // entryCount], so with 3 directories index 5 shows audioFiles[2].
            if (index < fileList.entryCount) {
                g.drawImage(dirIcon, 15, 57 + 32 * row, 0x14);
                label = fileList.entries[index];
            } else {
                g.drawImage(musicIcon, 15, 57 + 32 * row, 0x14);
                int nameLength = fileList.audioFiles[index - fileList.entryCount]
                        .length();
                // Names over 16 characters are cut to their first 14 plus two dots, 16 in all; a
                // 20-character name loses its last 6.
                label = nameLength > 16 ? fileList.audioFiles[index - fileList.entryCount]
                        .substring(0, 14) + ".."
                        : fileList.audioFiles[index - fileList.entryCount];
            }
            g.drawString(label, 50, 60 + 32 * row, 0x14);
            row++;
        }

    }

    private static void drawSoftKeys(Graphics g, String leftLabel,
            String rightLabel) {
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(leftLabel, 6, 300, 0x14);
        // 0x18 is TOP | RIGHT, so the right label ends at x = 234 while the left one starts at x =
        // 6.
        g.drawString(rightLabel, 234, 300, 0x18);
    }

    /**
     * Key code -7 returns to the playlist screen without touching its slot, -6 and -5 both choose
     * the highlighted entry, -2 moves down and -1 moves up; other codes are ignored.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                display.setCurrent(slotScreen);
                break;

            case -6:
                selectEntry();
                break;

            case -5:
                selectEntry();
                break;

            case -2:
                // At the bottom row the window slides down one entry, keeping the highlight on row
                // 6, until endIndex reaches lastIndex; with lastIndex 12 the window stops at
                // 6..12.
                if (this.highlightRow == 6) {
                    if (this.endIndex == this.lastIndex) {
                        return;
                    }
                    this.startIndex++;
                    this.endIndex++;
                    this.highlightRow = 6;
                    this.repaint();
                } else if (this.highlightRow == this.endIndex) {
                    this.highlightRow = this.endIndex;
                    this.repaint();
                } else if (this.highlightRow < this.endIndex) {
                    this.highlightRow++;
                    this.repaint();
                }
                break;
            case -1:
                // At the top row the window slides up one entry while startIndex is above 0;
                // otherwise the highlight moves up a row.
                if (this.highlightRow == 0) {
                    if (this.startIndex == 0) {
                        this.highlightRow = 0;
                        return;
                    }
                    this.startIndex--;
                    this.endIndex--;
                    this.highlightRow = 0;
                    this.repaint();
                } else {
                    this.highlightRow--;
                    this.repaint();
                }

                break;
            default:
                return;
        }
    }

    /**
     * Held keys repeat the same up and down moves as keyPressed, so both handlers must change
     * together; choosing and going back do not repeat.
     */
    public final void keyRepeated(int keyCode) {
        switch (keyCode) {
            case -1:
                if (this.highlightRow == 0) {
                    if (this.startIndex == 0) {
                        this.highlightRow = 0;
                        return;
                    }
                    this.startIndex--;
                    this.endIndex--;
                    this.highlightRow = 0;
                    this.repaint();
                } else {
                    this.highlightRow--;
                    this.repaint();
                }
                break;
            case -2:
                if (this.highlightRow == 6) {
                    if (this.endIndex == this.lastIndex) {
                        return;
                    }
                    this.startIndex++;
                    this.endIndex++;
                    this.highlightRow = 6;
                    this.repaint();
                } else if (this.highlightRow == this.endIndex) {
                    this.highlightRow = this.endIndex;
                    this.repaint();
                } else if (this.highlightRow < this.endIndex) {
                    this.highlightRow++;
                    this.repaint();
                }
                break;
            default:
                return;
        }
    }

    private void selectEntry() {
        boolean isMusicFile = false;
        // Window start plus highlighted row gives the combined index; for example, startIndex 4
        // with row 2 selects index 6.
        int entIndex = (this.startIndex + this.highlightRow);
        String fname = "";
        // An empty listing, such as a missing memory card, has no row to select.
        if (entIndex > this.lastIndex) {
            return;
        }
        if (entIndex < this.fileList.entryCount) {
            fname = this.fileList.entries[entIndex];
            final String dirName = fname;
            // enter the directory in the background, then wait for the listing
            Thread lister = new Thread(new Runnable() {
                public final void run() {
                    fileList.enterDirectory(dirName);
                }
            });
            lister.start();
            try {
                // Fixed wait, and then until the background enterDirectory has finished, before
                // the lists are read again below.
                Thread.sleep(4000L);
                lister.join();
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {

            // Indices past the directories address audioFiles after subtracting entryCount.
            fname = this.fileList.audioFiles[entIndex
                    - this.fileList.entryCount];
            isMusicFile = true;
            try {
                Thread.sleep(1000L);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        if (isMusicFile == true) {

            try {

                String fn = this.fileList.currentPath + fname;

                // checking the duration of the selected audio file
                long len = 0;
                try {
                    // Player is only realized and prefetched to read the duration, then closed; len
                    // is not used further here.
                    Player p = Manager
                            .createPlayer("file:///" + fn);
                    System.out.println("inside player 0");
                    p.realize();
                    p.prefetch();
                    len = p.getDuration();
                    p.close();
                    System.out.println("inside player ");

                } catch (Exception ex) {
                    // A file the player cannot open is still assigned to the slot, because this
                    // failure is only printed.
                    ex.printStackTrace();
                }

                // Setting the filename and its path into the playlist screen
                this.slotScreen.trackNames[this.slotIndex] = fname;
                this.slotScreen.trackPaths[this.slotIndex] = fn;

                System.out.println(fn + " file-->    " + fname);
                this.display.setCurrent(this.slotScreen);
            } catch (Exception err) {
            }
        } else {

            // After entering a directory the lists hold its contents, so the window is rebuilt
            // from the top by the same rule as the constructor.
            this.highlightRow = 0;
            this.startIndex = 0;
            if (fileList.audioCount == 0) {
                this.lastIndex = fileList.entryCount - 1;
            } else {
                this.lastIndex = (fileList.entryCount + fileList.audioCount) - 1;
            }
            this.endIndex = (this.lastIndex > 6) ? 6 : this.lastIndex;
            this.repaint();
        }
    }
}
