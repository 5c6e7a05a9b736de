package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Lists a directory through the file connection API, keeping subfolders in entries and audio
 * files, matched by extension, in audioFiles.
 */
public final class FileBrowser {
	public String currentPath;
	public String audioFiles[];
	public String entries[];
	public int entryCount;
	public int audioCount;

	public FileBrowser() {
		currentPath = "C:/Data/Sounds/";
	}

	public FileBrowser(int i) {
		// Any non-zero argument starts at the e:/ root; zero starts at the same path as the
		// default constructor.
		currentPath = i != 0 ? "e:/" : "C:/Data/Sounds/";
	}

	public final void listDirectory() {
		FileConnection fileconnection = null;
		try {
			entryCount = 0;
			audioCount = 0;
			// Room for 25 entries and 100 audio files at first; a full array is doubled.
			entries = new String[25];
			audioFiles = new String[100];
			Object obj = null;
			// "/" stands for the list of file system roots
			if ("/".equals(currentPath)) {
				obj = FileSystemRegistry.listRoots();
			} else {
				fileconnection = (FileConnection) Connector
						.open("file:///" + currentPath, 1);
				obj = fileconnection.list();
				// ".." is always the first entry below the root list.
				entries[entryCount] = "..";
				entryCount++;
			}
			do {
				if (!((Enumeration) (obj)).hasMoreElements()) {
					break;
				}
				String s = (String) ((Enumeration) (obj)).nextElement();
				if (entryCount == entries.length) {
					String[] more = new String[entryCount * 2];
					System.arraycopy(entries, 0, more, 0, entryCount);
					entries = more;
				}
				if (audioCount == audioFiles.length) {
					String[] more = new String[audioCount * 2];
					System.arraycopy(audioFiles, 0, more, 0, audioCount);
					audioFiles = more;
				}
				// Names ending in '/' are directories, as returned by FileConnection.list and
				// listRoots.
				if (s.charAt(s.length() - 1) == '/') {
					entries[entryCount] = s;
					entryCount++;
				} else {
					int i = s.lastIndexOf('.');
					if (i != -1) {
						// Matched case-insensitively, so "SONG.MP3" is counted; names without a
						// dot are skipped.
						String s1 = s.substring(i).toLowerCase();
						if (s1.equals(".3gp") || s1.equals(".aac")
								|| s1.equals(".amr") || s1.equals(".awb")
								|| s1.equals(".au") || s1.equals(".mp4")
								|| s1.equals(".mp3") || s1.equals(".mid")
								|| s1.equals(".rm") || s1.equals(".wav")) {
							audioFiles[audioCount] = s;
							audioCount++;
						}
					}
				}
			} while (true);
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} finally {
			try {
				if (fileconnection != null) {
					fileconnection.close();
				}
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void enterDirectory(String s) {
		// At the root list, ".." is ignored and a root name such as "e:/" becomes the whole path.
		if (currentPath.equals("/")) {
			if (s.equals("..")) {
				return;
			}
			currentPath = s;
		} else if (s.equals("..")) {
			// Searches from length - 2 to skip the trailing slash, so "e:/Music/" goes back to
			// "e:/"; going up from "e:/" gives "/".
			int i = currentPath.lastIndexOf('/',
					currentPath.length() - 2);
			if (i != -1) {
				currentPath = currentPath.substring(0, i + 1);
			} else {
				currentPath = "/";
			}
		} else {
			// s is expected to end in '/', as directory entries do, so the path stays
			// slash-terminated.
			currentPath += s;
		}
		listDirectory();
	}
}
