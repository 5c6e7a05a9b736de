package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * This is for write,read the record for playlist
 */
public final class RecordDeleter {

    private String profileName;
    public String[] songNames;
    public String[] songPaths;
    public static boolean deleted;
    public static int saveStatus;
    public static int loadStatus;
    private StringBuffer content;

    /**
     * default constructor, resets the status flags
     */
    public RecordDeleter() {
	// Status codes are 1 success, 2 name exists, 3 failure. They are static and shared, so every
	// new instance resets them to 3.
	deleted = false;
	saveStatus = 3;
	loadStatus = 3;
    }

    /**
     * This method will write the song paths in a record store
     * named after the entered playlist name
     */
    public int save(String prfilename, String[] songNames, String[] songPaths, boolean isforOverwrite) {
	this.profileName = prfilename;
	this.songNames = songNames;
	this.songPaths = songPaths;
	// buildRecord runs before the try, so fewer than nine songPaths entries throws out of save
	// instead of returning 3.
	buildRecord();
	RecordStore profiles = null;
	ByteArrayOutputStream byteOutputStream = null;
	DataOutputStream dataOutputStream = null;
	try {
	    // open a record store if exists or created
	    if (isforOverwrite) {
		// Adds the new record to the store, then removes the earlier ones, so load finds only it.
		profiles = RecordStore.openRecordStore(profileName, true);
		byteOutputStream = new ByteArrayOutputStream();
		//creating output stream
		dataOutputStream = new DataOutputStream(byteOutputStream);
		//writting to DataOutputStream
		dataOutputStream.writeUTF(content.toString());
		dataOutputStream.flush();
		//converting to byte array from outputstream
		byte[] record = byteOutputStream.toByteArray();
		//saving to record
		int recordId = profiles.addRecord(record, 0, record.length);
		RecordEnumeration earlier = profiles.enumerateRecords(null, null, false);
		while (earlier.hasNextElement()) {
		    int id = earlier.nextRecordId();
		    if (id != recordId) {
			profiles.deleteRecord(id);
		    }
		}
		saveStatus = 1;

	    } else {
		if (isforOverwrite) {
		    saveStatus = 3;
		    return saveStatus;
		} else {
		    String[] files = null;
		    files = RecordStore.listRecordStores();
		    if (files != null) {
			for (int i = 0; i < files.length; i++) {
			    // Only an exact name match gives 2. The playlist name is also the RecordStore
			    // name, which MIDP limits to 32 characters.
			    if (profileName.equals(files[i])) {
				loadStatus = 2;
				break;
			    } else {
				loadStatus = 1;
			    }
			}
		    } else {
			loadStatus = 1;
		    }
		    if (loadStatus == 2) {
			return loadStatus;
		    } else {
			System.out.println("record store...");
			profiles = RecordStore.openRecordStore(profileName, true);
			byteOutputStream = new ByteArrayOutputStream();
			//creating output stream
			dataOutputStream = new DataOutputStream(byteOutputStream);
			//writting to DataOutputStream
			dataOutputStream.writeUTF(content.toString());
			dataOutputStream.flush();
			//converting to byte array from outputstream
			byte[] record = byteOutputStream.toByteArray();
			//saving to record
			profiles.addRecord(record, 0, record.length);
			saveStatus = 1;
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    saveStatus = 3;
	} finally {
	    try {
		if (byteOutputStream != null) {
		    byteOutputStream.close();
		}
		if (dataOutputStream != null) {
		    dataOutputStream.close();
		}
		//close the record store.
		if (profiles != null) {
		    profiles.closeRecordStore();
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	return saveStatus;
    }

    /**
     * This method will write the record content in StringBuffer
     */
    private void buildRecord() {
	content = new StringBuffer();
	// Nine entries, each prefixed by '$': paths a to i give "$a$b$c$d$e$f$g$h$i". A path
	// containing '$' would split wrongly in load.
	StringBuffer track_1 = new StringBuffer("$");
	track_1.append(songPaths[0]);
	StringBuffer track_2 = new StringBuffer("$");
	track_2.append(songPaths[1]);
	StringBuffer track_3 = new StringBuffer("$");
	track_3.append(songPaths[2]);
	StringBuffer track_4 = new StringBuffer("$");
	track_4.append(songPaths[3]);
	StringBuffer track_5 = new StringBuffer("$");
	track_5.append(songPaths[4]);
	StringBuffer track_6 = new StringBuffer("$");
	track_6.append(songPaths[5]);
	StringBuffer track_7 = new StringBuffer("$");
	track_7.append(songPaths[6]);
	StringBuffer track_8 = new StringBuffer("$");
	track_8.append(songPaths[7]);
	StringBuffer track_9 = new StringBuffer("$");
	track_9.append(songPaths[8]);
	content.append(track_1).append(track_2).append(track_3).append(track_4).append(track_5).
		append(track_6).append(track_7).append(track_8).append(track_9);
	
    }

    /**
     * This method will take the data
     * from the playlist name and load it in the variables
     */
    public int load(String profilename) {
	this.profileName = profilename;
	// A store with no records reports 3, whatever an earlier load reported.
	loadStatus = 3;
	RecordStore recordStore = null;
	ByteArrayInputStream byteInputStream = null;
	DataInputStream dataInputStream = null;
	try {
	    recordStore = RecordStore.openRecordStore(this.profileName, false);
	    RecordEnumeration renum = recordStore.enumerateRecords(null, null, true);
	    while (renum.hasNextElement()) {
		byte[] bData = renum.nextRecord();
		byteInputStream = new ByteArrayInputStream(bData);
		dataInputStream = new DataInputStream(byteInputStream);
		String content = dataInputStream.readUTF();
		StringBuffer detail = new StringBuffer("Detail Entered are...");
		detail.append(content);
		System.out.println("load profile .. " + detail);
		int i = 0;
		String[] pathList = new String[9];
		String[] songNameList = new String[9];
		// lastIndex is one before the final '$'. The loop fills entries 0 to 7 and stops once the
		// next '$' is the final one. Entry 8 is the text after it.
		int lastIndex = content.lastIndexOf('$') - 1;
		for (int startI = 0; startI <= lastIndex; startI++) {
			startI = content.indexOf('$', startI);
			int nextIndex = content.indexOf('$', startI + 1);
			pathList[i] = content.substring(startI + 1, nextIndex);
			System.out.println("path : "+pathList[i]);
			if (nextIndex >= lastIndex) {
				startI = lastIndex;
			}
			i++;
		}
		pathList[8] = content.substring(lastIndex + 2);
		for (int k = 0; k < 9; k++) {
		    // Fewer than nine segments leave nulls here, which throw and give status 3.
		    if (pathList[k].equals("NoPath")) {
			songNameList[k] = "No Track";
		    } else {
			int c = pathList[k].lastIndexOf('/');
			songNameList[k] = pathList[k].substring(c + 1);
		    }
		}
		songNames = songNameList;
		songPaths = pathList;
		System.out.println("profilesongs : " + songNames + "\n path : " + pathList);
		loadStatus = 1;
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	    loadStatus = 3;
	} finally {
	    try {
		if (byteInputStream != null) {
		    byteInputStream.close();
		}
		if (dataInputStream != null) {
		    dataInputStream.close();
		}
		if (recordStore != null) {
		    recordStore.closeRecordStore();
		}
	    } catch (Exception ex) {
		ex.printStackTrace();
		loadStatus = 3;
	    }
	}
	return loadStatus;
    }

    /**
     * This method will delete the playlist on the basis of playlist name
     */
    public boolean delete(String profileName) {
	this.profileName = profileName;
	RecordStore recordStore = null;
	try {
	    recordStore = RecordStore.openRecordStore(this.profileName, false);
	    if (recordStore != null) {
		// deleteRecordStore throws while the store is open, so it is closed first.
		recordStore.closeRecordStore();
		RecordStore.deleteRecordStore(profileName);
		deleted = true;
	    } else {
		deleted = false;
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	    deleted = false;
	}
	return deleted;
    }
}
