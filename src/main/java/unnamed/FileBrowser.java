/*
 * Browses the device file system through the FileConnection API. currentPath holds either a
 * slash-terminated path or "/" for the list of roots. listDirectory refills entries with
 * subdirectory names, led by "..", and fills audioFiles with the names of files whose extension is
 * in a fixed audio set. enterDirectory changes currentPath and then relists. entryCount and
 * audioCount, not the array lengths, tell how many slots are filled.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileBrowser {
	public String currentPath;
	public String audioFiles[];
	public String entries[];
	public int entryCount;
	public int audioCount;

	public FileBrowser() {
		currentPath = "C:/Data/Sounds/";
	}

	public FileBrowser(int storageType) {
		// 0 picks the phone's sound folder; any other value picks the root "e:/".
		currentPath = storageType != 0 ? "e:/" : "C:/Data/Sounds/";
	}

	public final void listDirectory() {
		FileConnection fileconnection = null;
		try {
			entryCount = 0;
			audioCount = 0;
			// Room for 25 entries and 100 audio files at first; a full array is doubled.
			entries = new String[25];
			audioFiles = new String[100];
			Enumeration names = null;
			// "/" stands for the list of file system roots
			if ("/".equals(currentPath)) {
				names = FileSystemRegistry.listRoots();
			} else {
				fileconnection = (FileConnection) Connector
						.open("file:///" + currentPath, Connector.READ);
				names = fileconnection.list();
				// ".." is always the first entry below the root list.
				entries[entryCount] = "..";
				entryCount++;
			}
			do {
				if (!names.hasMoreElements()) {
					break;
				}
				String name = (String) names.nextElement();
				// Both arrays grow before every name so the write below always has room, even
				// though only one of them takes the name.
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
				// Names ending in '/' are directories; a file name with no dot matches no
				// extension and is skipped.
				if (name.charAt(name.length() - 1) == '/') {
					entries[entryCount] = name;
					entryCount++;
				} else {
					int dot = name.lastIndexOf('.');
					if (dot != -1) {
						// Cut from the last dot and lower-cased, so "Song.MP3" matches ".mp3".
						String extension = name.substring(dot).toLowerCase();
						if (extension.equals(".3gp") || extension.equals(".aac")
								|| extension.equals(".amr") || extension.equals(".awb")
								|| extension.equals(".au") || extension.equals(".mp4")
								|| extension.equals(".mp3") || extension.equals(".mid")
								|| extension.equals(".rm") || extension.equals(".wav")) {
							audioFiles[audioCount] = name;
							audioCount++;
						}
					}
				}
			} while (true);
		} catch (IOException ioexception) {
			// An I/O error leaves both lists holding whatever was added before it.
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

	public final void enterDirectory(String name) {
		if (currentPath.equals("/")) {
			// At the root list, ".." changes nothing and does not relist; any other name, such as
			// "e:/", becomes the whole path.
			if (name.equals("..")) {
				return;
			}
			currentPath = name;
		} else if (name.equals("..")) {
			// The search starts before the trailing slash: for "C:/Data/Sounds/" it finds the '/'
			// at index 7, giving "C:/Data/"; from "e:/" it finds none, so the path becomes "/".
			int i = currentPath.lastIndexOf('/',
					currentPath.length() - 2);
			if (i != -1) {
				currentPath = currentPath.substring(0, i + 1);
			} else {
				currentPath = "/";
			}
		} else {
			// name is expected to end in '/', as directory entries do, so the path stays
			// slash-terminated.
			currentPath += name;
		}
		listDirectory();
	}
}
