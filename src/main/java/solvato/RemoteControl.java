/*
 * Sends text commands over HTTP to a remote controller at a base URL built from the stored host
 * and port. On each beat tick it sends the effective BPM when its rounded value changes and the
 * beat phase scaled to 0 to 255. On player-state events it advances the cue list or puts the
 * artist and title of a player's current file on the text ticker. Each command runs on its own
 * started SwingWorker that callers can wait on for the response text.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingWorker;

public final class RemoteControl implements PreferenceChangeListener, BeatListener, PlayerStateListener
{
	// instance
	private static RemoteControl	instance;
	private String					host				= SystemPreferences.getInstance().getMadrixHost();
	private int						port				= SystemPreferences.getInstance().getMadrixPort();
	/**
	 * Built once from the stored settings and rebuilt only by preferenceChange, so host and port
	 * stay in step with baseUrl.
	 */
	private String					baseUrl				= ((new StringBuilder()).append("http://").append(host).append(":").append(port).append("/RemoteCommands/")).toString();
	private boolean					enabled				= true;
	private boolean					sendWhenBeatChanges	= true;
	private int						lastBpm;
	private Logger			logger			= Logger.getLogger(getClass().getName());
	
	// Singleton methods
	public synchronized static RemoteControl getInstance()
	{
		if (instance == null)
		{
			instance = new RemoteControl();
		}
		return instance;
	}
	
	private RemoteControl()
	{
		// register listener on prefs changes
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
	}
	
	@Override
	public final void onTick(int occurrence, double sincePreviousBeat, double untilNextBeat)
	{
		try
		{
			SoundPlayer player = DualPlayerController.getInstance().getPlayer(occurrence);
			
			// get effective bpm
			double bpm = player.trackDisplay.getValue() * (1.0D + player.pitchControl.getDoubleValue() / 100D);
			
			// send bpm to madrix
			if (enabled)
			{
				// The effective BPM is the track's BPM scaled by the pitch percentage: 128 at +2
				// percent gives 130.56, which rounds to 131 and is capped at 9999.
				int abpm = (int) (bpm + 0.5D);
				abpm = Math.min(abpm, 9999);
				// Only a positive value that differs from the last one sent goes out; lastBpm
				// changes only when sendCommand returns without an exception, so the value is
				// tried again on the next tick.
				if (abpm > 0 && abpm != lastBpm)
				{
					try
					{
						sendCommand((new StringBuilder("SetBpm=")).append(abpm).toString());
						lastBpm = abpm;
					}
					catch (IOException ex)
					{
					}
				}
			}
			
			// send beat phase value to madrix
			if (sendWhenBeatChanges)
			{
				// Scales the time since the previous beat to 0 to 255 with rounding, e.g. 0.5
				// gives 128 and values of 1 or more give 255.
				int mapped = (int) (sincePreviousBeat * 255D + 0.5D);
				mapped = Math.min(mapped, 255);
				sendCommand((new StringBuilder("SetBeatTime=")).append(mapped).toString());
			}
		}
		catch (IOException _ex)
		{
			return;
		}
	}
	
	@Override
	public final void playerStateChanged(PlayerEvent e)
	{
		// Event type 5 advances the cue list; types 7 and 8 push the title of the second and first
		// player's current file respectively; other types are ignored.
		switch (e.type)
		{
			case 5:
				try
				{
					sendCommand("SetCuelistNext");
				}
				catch (IOException ex)
				{
					return;
				}
				break;
			
			case 7:
				pushTrackTitle(DualPlayerController.getInstance().player2.currentFile);
				break;
			
			case 8:
				pushTrackTitle(DualPlayerController.getInstance().player1.currentFile);
				break;
			
			default:
				break;
		}
	}
	
	@Override
	public final void playerStateChangedNew(SearchListener event)
	{
	}
	
	private void pushTrackTitle(KaraokeSinger mb)
	{
		if (mb != null)
		{
			// Yields artist, a dash and title, trimmed and uppercased before sending; a null
			// artist or title appears as the text null, as StringBuilder appends it that way.
			String title = new StringBuilder().append(mb.getArtist()).append(" - ").append(mb.getTitle()).toString();
			if (title != null && title.length() > 0)
			{
				try
				{
					sendCommand((new StringBuilder("SetTextTicker=")).append(title.trim().toUpperCase()).toString());
					return;
				}
				catch (IOException _ex)
				{
					return;
				}
			}
		}
		
	}
	
	/**
	 * Creates a worker, starts it and returns it at once; baseUrl is read when the worker runs.
	 * Request failures do not escape this call but surface from the worker's get as an
	 * ExecutionException.
	 */
	public final SwingWorker sendCommand(final String command) throws MalformedURLException, IOException
	{
		SwingWorker task = new SwingWorker()
		{
			@Override
			protected final Object doInBackground() throws Exception
			{
				String result = "";
				String line;
				BufferedReader r = null;
				InputStream is = null;
				
				// encode command
				String encodedCommand = URLEncoder.encode(command);
				// For example SetBpm=131 is encoded to SetBpm%3D131 before being appended.
				String urlStr = baseUrl+ encodedCommand;
				URL url = null;
				HttpURLConnection httpConnection = null;
				
				try
				{
					url = new URL(urlStr);
				}
				catch (MalformedURLException e2)
				{
					logger.log(Level.INFO, "", e2);
					throw e2;
				}
				
				try
				{
					httpConnection = (HttpURLConnection) url.openConnection();
				}
				catch (IOException e2)
				{
					logger.log(Level.INFO, "", e2);
					throw e2;
				}
				
				if (null != httpConnection)
				{
					try
					{
						httpConnection.connect();
						is = httpConnection.getInputStream();
						if (null != is)
						{
							r = new BufferedReader(new InputStreamReader(is));
							
							while ((line = r.readLine()) != null)
							{
								// Response lines are joined without separators, so a two-line
								// reply A and B becomes AB.
								result = result.concat(line);
							}
							
							r.close();
							is.close();
						}
						httpConnection.disconnect();
						
					}
					catch (IOException e2)
					{
						logger.log(Level.INFO, "", e2);
						throw e2;
					}
				}
				firePropertyChange("task_done", false, true);
				return result;
			}
		};
		task.execute();
		return task;
	}
	
	@Override
	public final void preferenceChange(PreferenceChangeEvent evt)
	{
		// host changed?
		if (evt.getKey().equals("madrix.host"))
		{
			// Reached only for the host key; the port is re-read here too, but a change to the
			// port key alone leaves baseUrl as it was.
			host = SystemPreferences.getInstance().getMadrixHost();
			port = SystemPreferences.getInstance().getMadrixPort();
			baseUrl = (new StringBuilder("http://")).append(host).append(":").append(port).append("/RemoteCommands/").toString();
		}
	}
}
