/*
 * Shows a five-entry options menu over a PlaylistCanvas and drives what follows from it. That can
 * be a save question, a background save with a progress animation, and a done or cannot-save
 * message before moving on. screenState selects what paint draws: 1 menu, 2 done, 3 progress, 4
 * cannot save, 5 save-as question, 6 save-profile question. handleSelect and keyPressed set
 * screenState and nextAction, where nextAction 1 returns to the menu, 2 opens the main menu, 3
 * exits and 4 opens the directory menu. startSaveThread writes saveResult from a worker thread,
 * and the paint-driven progress loop reads it after that thread ends.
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

public final class SaveMenuCanvas extends Canvas {

	private MobiDJMidlet midlet;

	private Image background;

	private Image buttonImage;

	private Image buttonShadowImage;

	private Image doneImage;

	private Image cantSaveImage;

	private Image inputBackgroundImage;

	private Image questionImage;

	private Image menuImage;

	private Display display;

	private int selectedIndex;

	/**
	 * Indexed by selectedIndex, and handleSelect follows the same order: 0 back, 1 save, 2 help, 3
	 * main menu, 4 exit.
	 */
	private String[] menuLabels = { "返回", "保存目录", "帮助", "主菜单", "退出" };

	private PlaylistCanvas playlistCanvas;

	private int screenState;

	private int frameCounter;

	private Displayable previousDisplayable;

	/**
	 * Four progress-bar frames, chosen by progressFrame as it cycles 0 to 3.
	 */
	private Image[] progressImages = new Image[4];

	private int progressFrame;

	private int saveResult;

	/**
	 * Static, so every instance shares one reference; drawProgress reads it only in state 3, which
	 * is only entered right after startSaveThread has set it.
	 */
	private static Thread saveThread = null;

	/**
	 * Only handleSelect assigns it, and states 5 and 6 are only entered with 2, 3 or 4, which is
	 * why the decline path in keyPressed has no case for 1.
	 */
	private int nextAction;

	private Image saveProfileImage;

	public SaveMenuCanvas(MobiDJMidlet midlet, Displayable previous, PlaylistCanvas canvas) {
		selectedIndex = 0;
		this.midlet = midlet;
		previousDisplayable = previous;
		display = Display.getDisplay(midlet);
		try {
			background = Image.createImage("/com/obleria/res/images/Background.png");
			buttonImage = Image.createImage("/com/obleria/res/images/OptionButton.png");
			buttonShadowImage = Image.createImage("/com/obleria/res/images/OptionButtonShadder.png");
			saveProfileImage = Image.createImage("/com/obleria/res/images/QuesSaveProfile.png");
			doneImage = Image.createImage("/com/obleria/res/images/Done.png");
			cantSaveImage = Image.createImage("/com/obleria/res/images/Cant.png");
			questionImage = Image.createImage("/com/obleria/res/images/Question.png");
			menuImage = Image.createImage("/com/obleria/res/images/Menu.png");
			inputBackgroundImage = Image.createImage("/com/obleria/res/images/InputBackground.png");
			progressImages[0] = Image.createImage("/com/obleria/res/images/PBar1.png");
			progressImages[1] = Image.createImage("/com/obleria/res/images/PBar2.png");
			progressImages[2] = Image.createImage("/com/obleria/res/images/PBar3.png");
			progressImages[3] = Image.createImage("/com/obleria/res/images/PBar4.png");
		} catch (IOException e) {
			midlet.alert("Can't load the Application due to unavalablity of resources.");
			display.setCurrent(midlet.altmsg);
		}
		playlistCanvas = canvas;
		screenState = 1;
		frameCounter = 0;
		progressFrame = 0;
		// Starts at 3, so a save that ended without reporting back is shown as a failure.
		saveResult = 3;
	}

	public final void paint(Graphics g) {
		if (screenState == 1) {
			g.drawImage(background, 0, 0, 20);
			drawSoftKeys(g, "选择", "取消");
			drawMenu(g);
		} else if (screenState == 2) {
			// Anchor 33 is BOTTOM|HCENTER, so the menu image is centred with its bottom at y 320;
			// states 2 to 6 each draw it under their panel.
			g.drawImage(menuImage, 120, 320, 33);
			drawDoneResult(g);
		} else if (screenState == 3) {
			g.drawImage(menuImage, 120, 320, 33);
			drawProgress(g);
		} else if (screenState == 4) {
			g.drawImage(menuImage, 120, 320, 33);
			drawCantSave(g);
		} else if (screenState == 5) {
			g.drawImage(menuImage, 120, 320, 33);
			drawSoftKeys(g, "是", "否");
			drawSaveAsPrompt(g);
		} else if (screenState == 6) {
			g.drawImage(menuImage, 120, 320, 33);
			drawSoftKeys(g, "是", "否");
			drawSaveProfilePrompt(g);
		}
	}

	private void drawMenu(Graphics g) {
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// Buttons step 37 px down from y 75, giving tops at 75, 112, 149, 186 and 223; each label
		// sits 5 px below its button's top.
		for (int x = 0; x < 5; x++) {
			g.drawImage(buttonImage, 120, 75 + x * 37, Graphics.HCENTER | Graphics.TOP);
			g.drawString(menuLabels[x], 120, 80 + x * 37, Graphics.HCENTER | Graphics.TOP);
		}

		// Drawn last so the shadow lies over the selected button and its label.
		drawSelector(g);
	}

	private void drawSelector(Graphics g) {
		g.drawImage(buttonShadowImage, 120, 75 + selectedIndex * 37, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Animates for 40 frames of about 100 ms each, roughly four seconds, and on until the save
	 * thread has finished, then switches to the done or cant-save view from saveResult. Each
	 * paint sleeps and calls repaint, so the animation runs on the paint thread.
	 */
	private void drawProgress(Graphics g) {
		if (frameCounter < 40 || saveThread.isAlive()) {
			g.drawImage(inputBackgroundImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(progressImages[progressFrame], 0, 289, Graphics.BOTTOM | Graphics.LEFT);
			pause(100);
		} else {
			// Only 1 leads to the done view, while 2 and 3 lead to the cannot-save view;
			// frameCounter is reset so the next view counts its own frames from 0.
			if (saveResult == 1) {
				screenState = 2;
				frameCounter = 0;
			} else if (saveResult == 2 || saveResult == 3) {
				screenState = 4;
				frameCounter = 0;
			}
			repaint();
			return;
		}
		// Cycles 0, 1, 2, 3, 0, and so on, one step per painted frame.
		progressFrame = progressFrame != 3 ? progressFrame + 1 : 0;
		frameCounter++;
	}

	private void drawDoneResult(Graphics g) {
		// Six frames of 750 ms keep the message up for about 4.5 s before nextAction is acted on.
		if (frameCounter < 6) {
			g.drawImage(inputBackgroundImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(doneImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
			pause(750);
		} else if (nextAction == 1) {
			screenState = 1;
			repaint();
		} else if (nextAction == 2) {
			if (!PlaylistCanvas.isNewPlaylist) {
				PlaylistData.release();
				playlistCanvas.playlistData = null;
			}
			MainMenuCanvas canvas = new MainMenuCanvas(midlet);
			canvas.setFullScreenMode(true);
			display.setCurrent(canvas);
		} else if (nextAction == 3) {
			if (!PlaylistCanvas.isNewPlaylist) {
				PlaylistData.release();
				playlistCanvas.playlistData = null;
			}
			midlet.exitMidlet();
		} else if (nextAction == 4) {
			if (!PlaylistCanvas.isNewPlaylist) {
				PlaylistData.release();
				playlistCanvas.playlistData = null;
			}
			DirectoryMenu canvas = new DirectoryMenu(midlet);
			canvas.setFullScreenMode(true);
			display.setCurrent(canvas);
		}
		// Also counted after the follow-up branches, but frameCounter is set to 0 whenever the
		// progress or a result view starts, so the extra count does not carry into a later view.
		frameCounter++;
	}

	private void drawCantSave(Graphics g) {
		// Same timing and follow-up as drawDoneResult, with a fixed cannot-save line drawn over
		// the cant image.
		if (frameCounter < 6) {
			g.drawImage(inputBackgroundImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(cantSaveImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
			g.setColor(31, 26, 23);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.drawString("不能保存.", 15, 260, Graphics.LEFT | Graphics.BASELINE);
			pause(750);
		} else if (nextAction == 1) {
			screenState = 1;
			repaint();
		} else if (nextAction == 2) {
			if (!PlaylistCanvas.isNewPlaylist) {
				PlaylistData.release();
				playlistCanvas.playlistData = null;
			}
			MainMenuCanvas canvas = new MainMenuCanvas(midlet);
			canvas.setFullScreenMode(true);
			display.setCurrent(canvas);
		} else if (nextAction == 3) {
			if (!PlaylistCanvas.isNewPlaylist) {
				PlaylistData.release();
				playlistCanvas.playlistData = null;
			}
			midlet.exitMidlet();
		} else if (nextAction == 4) {
			if (!PlaylistCanvas.isNewPlaylist) {
				PlaylistData.release();
				playlistCanvas.playlistData = null;
			}

			DirectoryMenu canvas = new DirectoryMenu(midlet);
			canvas.setFullScreenMode(true);
			display.setCurrent(canvas);
		}
		frameCounter++;
	}

	/**
	 * Called from paint, so the sleep happens before paint returns, and the repaint it then
	 * requests schedules the next frame of the progress or result views; an interrupt only prints
	 * a trace and the repaint still happens.
	 */
	private void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
		repaint();
	}

	private void drawSaveAsPrompt(Graphics g) {
		g.drawImage(inputBackgroundImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(questionImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
		g.setColor(31, 26, 23);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("你想另存吗", 5, 252, Graphics.LEFT | Graphics.BASELINE);
	}

	private void drawSaveProfilePrompt(Graphics g) {
		g.drawImage(inputBackgroundImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
		// Unlike the save-as prompt, this question comes entirely from the image, with no text
		// drawn.
		g.drawImage(saveProfileImage, 0, 289, Graphics.BOTTOM | Graphics.LEFT);
	}

	private static void drawSoftKeys(Graphics g, String leftLabel, String rightLabel) {
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString(leftLabel, 6, 300, Graphics.TOP | Graphics.LEFT);
		g.drawString(rightLabel, 234, 300, Graphics.TOP | Graphics.RIGHT);
	}

	public final void keyPressed(int key) {
		switch (key) {
		case -7: // right soft key
			// In the menu the right soft key returns to the displayable given to the constructor.
			if (screenState == 1) {
				display.setCurrent(previousDisplayable);
			}

			// Declining a save question: the playlist data is released unless the playlist is new,
			// then nextAction picks the next screen without saving.
			if ((screenState == 5) || (screenState == 6)) {
				if (!PlaylistCanvas.isNewPlaylist) {
					PlaylistData.release();
					playlistCanvas.playlistData = null;
					System.gc();
				}
				if (nextAction == 2) {
					MainMenuCanvas mc = new MainMenuCanvas(midlet);
					mc.setFullScreenMode(true);
					display.setCurrent(mc);
					System.gc();
				} else if (nextAction == 3) {
					midlet.exitMidlet();
				} else if (nextAction == 4) {
					DirectoryMenu dm = new DirectoryMenu(midlet);
					dm.setFullScreenMode(true);
					display.setCurrent(dm);
					System.gc();
				}
			}
			break;

		case -6: // left soft key
			if (screenState == 1) {
				handleSelect();
			}

			else if (screenState == 5) {
				// Accepting save-as starts the save at once and shows the progress animation;
				// nextAction keeps the value handleSelect set, so the result view later follows
				// it.
				startSaveThread();
				screenState = 3;
				frameCounter = 0;
				repaint();
			} else if (screenState == 6) {
				// Accepting the save-profile question hands nextAction to FileBrowserCanvas; the
				// last argument is true exactly when the playlist is not new.
				if (PlaylistCanvas.isNewPlaylist) {
					FileBrowserCanvas fileBrowser = new FileBrowserCanvas(midlet, this, nextAction, playlistCanvas, false);
					fileBrowser.setFullScreenMode(true);
					display.setCurrent(fileBrowser);
				} else {
					FileBrowserCanvas fileBrowser = new FileBrowserCanvas(midlet, this, nextAction, playlistCanvas, true);
					fileBrowser.setFullScreenMode(true);
					display.setCurrent(fileBrowser);
				}
			}
			break;
		case -5: // fire
			if (screenState == 1) {
				handleSelect();
			}
			break;
		case -2: // down
			if (screenState == 1) {
				// Selection wraps: down from 4 goes to 0 and up from 0 goes to 4.
				selectedIndex = selectedIndex == 4 ? 0 : selectedIndex + 1;
				repaint();
			}
			break;

		case -1: // up
			if (screenState == 1) {
				selectedIndex = selectedIndex == 0 ? 4 : selectedIndex - 1;
				repaint();
			}
			break;
		}
	}

	private void handleSelect() {
		if (selectedIndex == 0) {
			// Entries 0, 3 and 4 share one pattern: before play has started they move on at once.
			// After it they ask first, with the save-as question when PlaylistCanvas.isEditing is
			// set and the save-profile question otherwise.
			System.out.println("should save  " + PlaylistCanvas.playStarted);
			if (PlaylistCanvas.playStarted) {
				System.out.println("already saved   " + PlaylistCanvas.isEditing);
				if (PlaylistCanvas.isEditing) {
					nextAction = 4;
					screenState = 5;
					repaint();
				} else {
					nextAction = 4;
					screenState = 6;
					repaint();
				}
			} else {
				DirectoryMenu dm = new DirectoryMenu(midlet);
				dm.setFullScreenMode(true);
				display.setCurrent(dm);
			}
		}
		if (selectedIndex == 1) {
			// Save entry: while editing it saves immediately and returns to the menu afterwards
			// through nextAction 1; otherwise FileBrowserCanvas is opened with action 1.
			if (PlaylistCanvas.isEditing) {
				startSaveThread();
				nextAction = 1;
				screenState = 3;
				frameCounter = 0;
				repaint();
			} else {
				FileBrowserCanvas fileBrowser = new FileBrowserCanvas(midlet, this, 1, playlistCanvas, false);
				fileBrowser.setFullScreenMode(true);
				display.setCurrent(fileBrowser);
			}
		}
		if (selectedIndex == 2) {
			DjPlayerHelpCanvas canvas = new DjPlayerHelpCanvas(midlet, this);
			canvas.setFullScreenMode(true);
			display.setCurrent(canvas);
		}
		if (selectedIndex == 3) {
			if (PlaylistCanvas.playStarted) {
				if (PlaylistCanvas.isEditing) {
					nextAction = 2;
					screenState = 5;
					repaint();
				} else {
					nextAction = 2;
					screenState = 6;
					repaint();
				}
			} else {
				MainMenuCanvas mc = new MainMenuCanvas(midlet);
				mc.setFullScreenMode(true);
				display.setCurrent(mc);
			}
		}
		if (selectedIndex == 4) {
			if (PlaylistCanvas.playStarted) {
				if (PlaylistCanvas.isEditing) {
					nextAction = 3;
					screenState = 5;
					repaint();
				} else {
					nextAction = 3;
					screenState = 6;
					repaint();
				}
			} else {
				midlet.exitMidlet();
			}
		}
	}

	// Saves in the background; drawProgress reads saveResult once the progress animation ends.
	private void startSaveThread() {
		// A new thread is created for every save, and the static reference then points at the
		// latest one.
		saveThread = new Thread(new Runnable() {
			public final void run() {
				RecordDeleter recordDeleter = new RecordDeleter();
				// saveResult is written from this thread and read by the paint thread once this
				// thread has ended. 1 means success, and 2 or 3 mean failure.
				saveResult = recordDeleter.save(playlistCanvas.trackDescription, playlistCanvas.trackNames, playlistCanvas.trackPaths, true);
			}
		});
		saveThread.start();
	}
}
