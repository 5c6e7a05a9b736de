/*
 * Records, plays and saves sound through MMAPI players. A music player (a MIDI resource in
 * playMidi, a file in recordWithMusic) is started first. restartThread then runs run on a new
 * thread, which opens a capture player that records into the static in-memory buffer.
 * stopRecording commits and closes the capture. saveRecording writes the buffer to a .wav file.
 * playSample prepares a playback player that startPlayback starts, and its end or stop event, seen
 * in playerUpdate, releases every player and resets the controller. The capture player, the
 * playback player and the buffer are static, so they are shared by all instances and by the static
 * methods.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

public final class SoundRecorder implements Runnable, PlayerListener
{
    private AppController controller;
	public static Player recordPlayer = null;
	public static Player playbackPlayer = null;
	private Player midiPlayer = null;
	private Player filePlayer = null;


        private RecordControl recordControl = null;
        public VolumeControl volumeControl = null;
        /**
         * run replaces this buffer for each new recording; saveRecording writes whatever it holds
         * at call time.
         */
        public static ByteArrayOutputStream recordBuffer= new ByteArrayOutputStream();
    private DataOutputStream outputStream = null;
    private Thread thread = null;

	/**
	 * 1 means written, 2 means the file exists and was left alone, 3 means failure; it starts at 3
	 * until a save succeeds.
	 */
	public int saveStatus = 3;
	public String basePath;
	private String fileName;
	
    public SoundRecorder(AppController controller,String basePath)
    {  
        this.controller = controller;
		Display.getDisplay(this.controller.midlet);
		this.basePath=basePath;
     }
 
    /**
     * Deletes the fixed sample file if it exists. Any IOException is printed, and the connection
     * is closed in finally.
     */
    public static void deleteSample()
    {
		 FileConnection sampleConn=null;
		try
		{
			sampleConn  =  (FileConnection) Connector.open("file:///c:/Data/Sounds/DJ Mixer/Record/sample1234.wav", Connector.READ_WRITE);
	 		if(sampleConn.exists()) 
			{
			
			sampleConn.delete();
				
		   }
		}
		catch(IOException e)
		{
			e.printStackTrace();	
		}
		finally
		{
			try
			{
				if(sampleConn!=null)
					sampleConn.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

		
	}

	/**
	 * Writes the current recordBuffer to <name>.wav. When the file exists, overwrite decides whether
	 * to overwrite it (status 1) or leave it and return 2; a new file is always created. Returns
	 * saveStatus.
	 */
	public final int saveRecording(String name,boolean overwrite) 
    { 
		FileConnection c=null;
		fileName=name;
		System.out.println("path .. "+basePath+"..name..."+fileName);
		try 
		{
			 if(fileName.equals("sample1234")) 
				c = (FileConnection) Connector.open("file:///c:/Data/Sounds/DJ Mixer/Record/"+fileName+".wav", Connector.READ_WRITE);
			else
				c = (FileConnection) Connector.open("file:///"+basePath+fileName+".wav", Connector.READ_WRITE);
			boolean fileExists=c.exists();
			if(fileExists && overwrite)
			{
				// Truncating first means a shorter new recording leaves no leftover tail from the
				// old file.
				c.truncate(0);
				if(c.isOpen())
				{
					outputStream = c.openDataOutputStream();
					outputStream.write(recordBuffer.toByteArray());
					outputStream.flush();
					outputStream.close();

				}
				System.out.println("after save recording ..");
				saveStatus = 1;
			}
			else if(fileExists && !overwrite)
			{   
				saveStatus = 2;
			}
			else
			{
				if(!fileExists)
				{
					c.create();
					outputStream = c.openDataOutputStream();
					outputStream.write(recordBuffer.toByteArray());
					outputStream.flush();
					outputStream.close();
					c.close();
					saveStatus = 1;
					// Clearing c stops the finally block from closing the connection a second
					// time.
					c=null;
					System.out.println("File saved  ...");
				}
				else
					saveStatus = 3;
			 }
		}
		catch (IOException ioe) 
		{			
			// Any IOException, including a failed open, reports 3.
			saveStatus = 3;
		}
		finally
		{
		try
		{
			if(outputStream!=null)
				outputStream.close();
			if(c!=null)
					c.close();
			}
			catch(IOException e)
			{
				e.printStackTrace(); 
			}
		}
		return saveStatus;
    }

    /**
     * Each call starts a new thread; run does nothing if stopThread has already cleared the field.
     */
    private void startThread() 
	{
		 thread = new Thread(this);
		 thread.start();
	}

	private void stopThread() 
	{
		// Only the reference is dropped; the running thread is not stopped, and run checks the
		// field only at entry.
		thread = null;
	}

    /**
     * Opens a fresh capture player and starts recording into a new buffer. It runs on its own
     * thread so the blocking realize and start calls stay off the caller's thread; stopRecording
     * waits for them, as both hold this recorder's lock.
     */
    public final synchronized void run() 
    {
		if(thread != null)
		{
			try 
			{
				// release a previous capture player
				 if(recordPlayer != null) 
					{
						releaseRecordPlayer();
					}
				// create the sound capture player
				if (recordPlayer==null) 
				{
					recordPlayer = Manager.createPlayer("capture://audio");
				}
			
				// The control can only be fetched after realize, which blocks until the capture
				// device is ready.
				recordPlayer.realize();
				recordControl = (RecordControl)recordPlayer.getControl("RecordControl");
				recordPlayer.getControl("StopTimeControl");

				if(recordBuffer !=null)
				{
					recordBuffer.reset();
				}
				// The old buffer is emptied and then replaced by a new one with 1 KB initial
				// capacity, so the next save holds only this recording.
				recordBuffer= new ByteArrayOutputStream(1024);
				// The stream must be set before startRecord; the player is started before
				// recording begins.
				recordControl.reset();
				recordControl.setRecordStream(recordBuffer);
				recordPlayer.start();
				 recordControl.startRecord();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				controller.midlet.alert(e.toString());  
				controller.display.setCurrent(controller.midlet.altmsg); 				
			}
		}
                    
	}
	
	private void restartThread()
	{
		startThread();
	}

    /**
     * Being synchronized, this waits for a run in progress to finish before stopping the capture.
     */
    public final synchronized void stopRecording() 
	{
		if(recordPlayer != null)
		{
			try
			{
				recordControl = (RecordControl)recordPlayer.getControl("RecordControl");
				// stopRecord comes before commit; the recorded bytes are final in recordBuffer
				// only after commit.
				recordControl.stopRecord();
				recordBuffer.flush();
				recordControl.commit();
				new ByteArrayInputStream(recordBuffer.toByteArray());
				recordPlayer.close(); 
				// Clearing the reference makes the next run create a new capture player.
				recordPlayer = null;
			}
			catch(Exception e)
			{ 
				e.printStackTrace();
				controller.midlet.alert(e.toString());  
				controller.display.setCurrent(controller.midlet.altmsg); 
			}
		}
		stopThread();
     }

    private static void releaseRecordPlayer() 
	{
		if(recordPlayer != null) 
		{
			recordPlayer.close();
			recordPlayer = null;
		}
    }

    /**
     * This first tries the fixed sample path, and sampleName is used only in the fallback. The
     * player is realized with volume 80 and a listener but not started; startPlayback does that.
     */
    public final void playSample(String sampleName) 
    {
		try
		{
		if(playbackPlayer != null)
	    {
		   releasePlayback();
         }
		if(playbackPlayer==null)
		{
			 playbackPlayer = Manager.createPlayer("file:///c:/Data/Sounds/DJ Mixer/Record/sample1234.wav");
		}

		playbackPlayer.realize();
		String contentType = playbackPlayer.getContentType();
		System.out.println("content type .. "+contentType);
		// The listener lets playerUpdate see this player's end or stop.
		playbackPlayer.addPlayerListener(this);
		playbackPlayer.getControl("StopTimeControl");
		volumeControl =(VolumeControl) playbackPlayer.getControl("VolumeControl");
		volumeControl.setLevel(80);
	    System.out.println("playbackPlayer...in create"+playbackPlayer);
		} 
		catch (Exception mee)
		{
			// fall back to the sample stored under the base path
			try
			{
				if (playbackPlayer!=null)
				 {
					 releasePlayback();
					}

				if (playbackPlayer==null)
				 {
					 playbackPlayer = Manager.createPlayer("file:///"+basePath+sampleName+".wav");
					}

					playbackPlayer.realize();
					playbackPlayer.getContentType();
					playbackPlayer.addPlayerListener(this);
					playbackPlayer.getControl("StopTimeControl");
					volumeControl =(VolumeControl) playbackPlayer.getControl("VolumeControl");
					volumeControl.setLevel(80);

			}
			catch(Exception ce)
			{
				ce.printStackTrace();
				controller.midlet.alert(ce.toString());
				controller.display.setCurrent(controller.midlet.altmsg);
			}
		 }
    } 
				
    public static void startPlayback() 
    {
		if(playbackPlayer != null) 
		{
		try 
		{
		    playbackPlayer.start();
		}
		
		catch (MediaException ce) 
		{
            ce.printStackTrace();    
		}
      }
   }

    public static void stopPlayback() 
    {
		try 
		{
			if(playbackPlayer != null) 
				{
					playbackPlayer.stop();
			}
		  
		}
		catch(MediaException ce) 
		{
			ce.printStackTrace();   
		}
     }

     /**
      * The player is deallocated before it is closed, and the static field is cleared so a new
      * player is created next time.
      */
     private static void releasePlayback() 
     {
		if(playbackPlayer != null) 
		{
		        playbackPlayer.deallocate();
			playbackPlayer.close();
			playbackPlayer = null; 
		}
      }

     private void releaseMidi() 
     {
		if(midiPlayer != null) 
		{
				midiPlayer.close();
				midiPlayer = null;
		}
     }

    private void releaseAll() 
    {
	releaseRecordPlayer();
	releasePlayback();
	releaseMidi();
	if(filePlayer != null) 
	{
		filePlayer.close();
		filePlayer = null;
	}
    }
 
   /**
    * The MIDI is read from the bundled resources at volume 20 and started before capture begins,
    * so the recording runs while the music plays.
    */
   public final void playMidi(String fileName) 
   {
   	   if(midiPlayer != null) releaseMidi();
		try 
		{
			if(midiPlayer==null)
			{
				midiPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/com/obleria/res/sounds/"+fileName+".mid"), "audio/midi");
			}

		midiPlayer.realize();
		volumeControl =(VolumeControl) midiPlayer.getControl("VolumeControl");
		midiPlayer.getControl("PitchControl");
		volumeControl.setLevel(20);
		midiPlayer.start();
		restartThread();
        }
		catch(Exception e) 
		{
			e.printStackTrace();
			controller.midlet.alert(e.toString());  
			controller.display.setCurrent(controller.midlet.altmsg); 
        }    
   }
		
	 public final void recordWithMusic(String filePathAndName) 
    {
				if(filePlayer != null) 
				{
		                        filePlayer.close();
					filePlayer = null;
                }
            try 
			{
			
					if (filePlayer==null)
					{
						filePlayer = Manager.createPlayer("file:///"+filePathAndName);
					}
                    filePlayer.realize();
					volumeControl =(VolumeControl) filePlayer.getControl("VolumeControl");
	 			    volumeControl.setLevel(20);
					filePlayer.start();
					restartThread();
					System.out.println("capturing started with music...");
           }
		   catch(Exception e) 
		   {
				e.printStackTrace();
				controller.midlet.alert(e.toString());  
				controller.display.setCurrent(controller.midlet.altmsg); 
            }
    }

	/**
	 * Players are stopped but not released. A MediaException from one stop skips the stops after
	 * it.
	 */
	public final void stopAll()
	{
		 try
			{
				System.out.println("inside stop composition..");
			if(playbackPlayer!=null)
				playbackPlayer.stop();
			if(midiPlayer!=null)
				midiPlayer.stop();
			if(filePlayer!=null)
				filePlayer.stop();
			}
			catch(MediaException e)
			{
			    e.printStackTrace();
			}
	}

		
    public final void playerUpdate(Player player, String event, Object eventData)
	{
        System.out.println("inside player listener");
		// A playback end or stop closes every player, including any capture in progress, then
		// resets the controller's play state and repaints it.
		if(player == playbackPlayer && (event.equals(PlayerListener.END_OF_MEDIA)
	        | event.equals(PlayerListener.STOPPED)))
		{
			stopPlayback();
			releaseAll();
		    controller.resetState();
			AppController.playing = false;
			AppController.playPosition = 0;
			controller.repaint();
		}

		if(player == midiPlayer)
		{
			if(event.equals(PlayerListener.END_OF_MEDIA))
			{
			}
			else if (event.equals(PlayerListener.ERROR)) 
			{
				
			   }
			}

		 // On ERROR or RECORD_ERROR the event data, a String message, is shown to the user on the
		 // midlet's alert screen.
		 if(player == recordPlayer)
		 {
			if(event.equals(PlayerListener.ERROR)) 
			{
				
				controller.midlet.alert("capturePlayer error.."+(String)eventData);  
				controller.display.setCurrent(controller.midlet.altmsg); 
			}
			else if(event.equals(PlayerListener.RECORD_ERROR)) 
			{
				
				controller.midlet.alert("capturePlayer error.."+(String)eventData);  
				controller.display.setCurrent(controller.midlet.altmsg); 
            }
        }


	}
}
