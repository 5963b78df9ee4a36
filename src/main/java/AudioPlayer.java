/*
 * Plays looping MIDI tracks from "/audio/<name>.mid" resources through one shared MIDP Player held
 * in static state. startTrack is the main entry point: while active it records the track and loop
 * count, rebuilds the player through play (which releases any earlier player first) and starts it;
 * while inactive it only stores the request for later. setVolume maps a 0–5 step onto the
 * VolumeControl scale and toggles active, stopping playback at 0 and starting the stored track
 * otherwise. Media and I/O exceptions are printed, never thrown to callers.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Handles most of the functions needed to control MIDI files containing the
 * soundtrack, including starting/pausing/stopping playback and managing
 * state/volume.
 */

public final class AudioPlayer
{
	/**
	 * Volume step from 0 to 5; each step is 20 on the VolumeControl scale, so the default 3 gives
	 * level 60.
	 */
	public static byte volume = 3;
	public static String track;
    public static String currentTrack;
    public static String previousTrack;
	public static int currentLoops;
	public static int requestedLoops;
	public static int previousLoops;
	public static boolean active = false;
	public static boolean canResume = true;
	private static Player player = null;
	private static VolumeControl volumeControl = null;
	
	public static void play(String trackName, int loopCount)
	{
		// release leaves player null, so the block below runs on every call and at most one Player
		// exists at a time.
		release();
		if(player == null)
		{
			track = trackName;
			String url = "/audio/" + trackName + ".mid";
			// An absolute class-path lookup; when the resource is missing the stream is null and
			// player stays null, so nothing plays.
			InputStream ips = "".getClass().getResourceAsStream(url);
			if(ips != null)
			{
				try
				{
					// For the ".mid" url built above this yields "audio/midi".
					String mimeType = getMimeType(url);
					player = Manager.createPlayer(ips, mimeType);
					if(player == null)
					{
						System.out.println("player is null");
					}
					else
					{
						player.setLoopCount(loopCount);
						// Realizing and prefetching here lets startTrack call start directly on
						// the returned player.
						player.realize();
				    	player.prefetch();
				    	volumeControl = (VolumeControl)player.getControl("VolumeControl");
				    	// For example, volume 3 sets level 60.
				    	volumeControl.setLevel(volume*20);
					}
					ips.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
				catch (MediaException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	/**
     * Sets the volume of the current sound. The range of the parameter is 0 to 5.
     *
     * @param volume an int representing the new volume
     */
    public static final void setVolume(int volume)
    {
    	if(volumeControl != null)
    	{
    		// Out-of-range values are ignored and change no state.
    		if(volume < 0 || volume > 5)
    			return;

    		AudioPlayer.volume = (byte)volume;
    		volumeControl.setLevel(volume*20);
    		// Level 0 deactivates and stops the player without releasing it, so a later nonzero
    		// level can resume it.
    		if(volume == 0)
    		{
    			active = false;
    			stop();
    		}
    		else if(!active)
    		{
    			active = true;
    			resume();
    		}
    	}
    	else if(volume != 0)
    	{
    		active = true;
    		startTrack(track, requestedLoops);
    	}
    }

    public static final void release()
	{
	    // Stops before closing; afterwards play must build a new player.
	    if(player != null)
	    {
	        stop();
	        player.close();
	        player = null;
	    }
	}

    public static final void stop()
	{
	    try
	    {	        
	    	if(player != null)
	    		player.stop();
		}
		catch (MediaException ex)
		{
			ex.printStackTrace();
		}
	}

    public static final void resume()
    {
        // Restarts the stored track with currentLoops, and only while active with a known track.
        if(!active || track == null)
        {
            return;
        }
        startTrack(track, currentLoops);
    }

    public static final void startTrack(String track, int iLoops)
	{
	    try
	    {
		    if(active)
		    {
		        // The comparison is by reference; for a different String object the current values
		        // shift into the previous* fields and play builds a new player before the start
		        // below.
		        if(track != currentTrack)
		        {
		            previousLoops = currentLoops;
		            requestedLoops = iLoops;
		            currentLoops = iLoops;
		            previousTrack = currentTrack;
		            AudioPlayer.track = track;
		            currentTrack = track;
		            play(AudioPlayer.track, requestedLoops);
		        }
		        if(player != null)
		        {
		            player.start();
		        }
		        else
		        {
		            // Builds a player when none exists for the current track, for example after
		            // release.
		            play(AudioPlayer.track, requestedLoops);
		            // play leaves no player when the track's resource is missing
		            if(player != null)
		            	player.start();
		        }
            }
		    else 
		    {
		    	// While inactive, the request is only recorded for later activation. A player in
		    	// state STARTED is stopped instead.
		    	if(player == null || player.getState() != Player.STARTED)
		    	{	    
		    		// currentTrack and currentLoops stay untouched here, so the next active
		    		// startTrack still treats this track as new.
		    		previousLoops = currentLoops;
		    		requestedLoops = iLoops;
		    		previousTrack = currentTrack;
		    		AudioPlayer.track = track;
		    	}		    	
		    	else
		    		stop();
		    }
		}
	    catch (MediaException ex)
		{
			ex.printStackTrace();
		}
	}

	public static final String getMimeType(String url)
	{
		String mimeType = "";
		String suffix = "";
	
		// The suffix is the text after the last dot, lower-cased: "/audio/x.MID" gives "mid" and
		// "audio/midi"; a missing or unknown suffix returns the empty string.
		int idx = url.lastIndexOf('.');
	
		if (idx >= 0)
		{
			suffix = url.substring(idx + 1).toLowerCase();
		}
		if (suffix.equals("mpg") || suffix.equals("avi"))
		{
			mimeType = "video/mpeg";
		}
		else if (suffix.equals("mid") || suffix.equals("kar"))
		{
			mimeType = "audio/midi";
		}
		else if (suffix.equals("wav"))
		{
			mimeType = "audio/x-wav";
		}
		else if (suffix.equals("jts"))
		{
			mimeType = "audio/x-tone-seq";
		}
		else if (suffix.equals("txt"))
		{
			mimeType = "audio/x-txt";
		}
		else if (suffix.equals("amr"))
		{
			mimeType = "audio/amr";
		}
		else if (suffix.equals("awb"))
		{
			mimeType = "audio/amr-wb";
		}
		else if (suffix.equals("gif"))
		{
			mimeType = "image/gif";
		}
		return mimeType;
	}	
	
}
