/*
 * Drives recording or streaming of the two-deck mix. The panel holds a config toggle for the
 * recording preferences dialog, a record toggle, a gain fader, an elapsed-time label and a pair of
 * level meters, all positioned from the skin. startRecording runs on a worker thread. It sets up
 * the native mixdown from both players' IDs, opens either a file or a stream target built from
 * SystemPreferences, and then starts a 55 ms timer that refreshes the clock and the meters.
 * stopRecording closes the native mixdown and undoes that state. While streaming to two of the
 * server types, the panel also listens for player events and pushes the next track's artist and
 * title to the server over HTTP.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.master.mixrecording.MixRecordingPreferencesDialog;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

import model.PlayerNative;

import org.apache.commons.io.FilenameUtils;
import org.jdom.Element;

@SuppressWarnings("serial")
public
final class MixRecordingPanel extends JPanel implements PlayerStateListener{

	private Skin skin;
	Logger      logger    = Logger.getLogger(this.getClass().getName());
	public RecordingToggleButton   recordButton;
	public RecordingGainFader      gainFader;
	TextLabel      timeLabel;
	Timer	       ticker;
	/**
	 * Wall-clock milliseconds taken when the worker thread begins recording; the ticker subtracts
	 * it to show elapsed time.
	 */
	long           startTime   = 0;
	/**
	 * Set true by the recording worker thread and false in stopRecording.
	 */
	boolean		   recording   = false;
	SkinnedButton  configButton;
	public RecordingLevelsPanel	levelsPanel;
	private MixRecordingPreferencesDialog recordingDialog;
	SystemPreferences preferences = SystemPreferences.getInstance();
	
	/**
	 * Player IDs of the first and second deck, captured at recording start and handed to
	 * NativePlayer.mixDownSetup.
	 */
	int leftChannel;
	int rightChannel;
	
	/**
	 * Track last pushed to the streaming server by sendSongInfo. It is null before the first push
	 * and after stopRecording, and that decides which player events trigger a new push.
	 */
	private KaraokeSinger currentSong;
	/**
	 * Local file chosen at recording start, even when streaming, so stopRecording can remove its
	 * base name from the archive watcher's auto-synced groups; null again after stopRecording.
	 */
	File outputFile;

	public MixRecordingPanel() {

		this.skin =  Skin.getInstance();
		this.setLayout(null);
		
		// Named reference the anonymous listeners below use to reach this panel's fields.
		final MixRecordingPanel f = this;
		
		this.configButton = new SkinnedButton(){

            @Override
            public String getId() {
    			return ControlId.MASTER_BUTTON_RECORDING_CONFIG.actionName;
    		}

    		@Override
    		public String getDisplayName() {
    			return ControlId.MASTER_BUTTON_RECORDING_CONFIG.fullKey();
    		}

    		@Override
    		public int getPlayerID() {
    			// Returns -1 until a skin owner is assigned.
    			return skinOwner != null ? skinOwner.playerId : -1;
    		}
        };
		
        this.configButton.addItemListener(new ItemListener(){

			public void itemStateChanged(final ItemEvent e) {

				// The toggle's new selection is passed on and decides whether the dialog is shown
				// or hidden.
				final boolean state = f.configButton.isSelected();

				// The dialog and its listener are fetched once, on the first toggle, so later
				// clicks don't add duplicate listeners.
				if (f.recordingDialog == null){

					f.recordingDialog = MixRecordingPreferencesDialog.getInstance();

					f.recordingDialog.addPropertyChangeListener(new PropertyChangeListener(){

						public void propertyChange(final PropertyChangeEvent evt) {

							// Keeps the toggle's selection in step with the dialog's opened and
							// closed events.
							if (evt.getPropertyName().equals("opened")){

								f.configButton.setSelected(true,true);

							}else if (evt.getPropertyName().equals("closed")){

								f.configButton.setSelected(false,true);
							}
						}
					});
				}

				// The toggle's screen position is passed to showIt along with the selection state.
				final Point p = f.configButton.getLocationOnScreen();
				f.recordingDialog.showIt(state,p,false);
			}

		});
        this.configButton.loadSkin("master_effects/mixrecording/togglebutton[@id='config']");
		this.add(this.configButton);
		
		
		
		this.recordButton = new RecordingToggleButton(this,"master_effects/mixrecording/togglebutton[@id='record']");
		this.add(this.recordButton);
	
		this.gainFader = new RecordingGainFader(this);
		this.add(this.gainFader);
		
		
		
		// Starts at zero; the ticker later overwrites it with the elapsed time.
		this.timeLabel = new TextLabel("00:00:00"){
			// Reapplied on every look-and-feel update, so the centered 10-point white style
			// survives a UI reset.
			@Override
			public void updateUI() {
				super.updateUI();
				this.setHorizontalAlignment(SwingConstants.CENTER);
				this.setFont(UIManager.getFont("Label.font").deriveFont(10.0f));
				this.setForeground(Color.white);
			}
		};
		SkinLoader.installMouseListeners(this.timeLabel);
		this.add(this.timeLabel);
		
		this.levelsPanel = new RecordingLevelsPanel("master_effects/mixrecording/levels");
		this.add(this.levelsPanel);
					
		
		// Runs last because it positions the time label created above.
		this.loadSkin();
	}

	/**
	 * Applies the skin settings to this panel and its time label.
	 */
	private void loadSkin() {

		// With no skin there is nothing to lay out, and the components keep their default bounds.
		if (skin == null) {

			return;
		}
		
		logger.info("Skinning MixRecording Panel...");
		try {
			Element root = skin.selectRootElement("master_effects/mixrecording");
			// A skin without a mix recording section hides the whole panel.
			if (root == null){
			
				this.setVisible(false);
				return;
			}
			this.setVisible(true);
			
			SkinComponent skinData = new SkinComponent();
			
			// apply common attributes
			SkinLoader.applySettings(root, skinData);
	
			// apply background image
			SkinLoader.readBackground(root, skinData);
			 
			// apply skin
			SkinLoader.applyToComponent(this,skinData);
			
			// The time label's bounds come from its own skin element. If that element or any of
			// the four attributes is absent, the exception is logged below and the label keeps its
			// previous bounds.
			Element eLabel = skin.selectRootElement("master_effects/mixrecording/jlabel[@id='time']");
			this.timeLabel.setLocation(eLabel.getAttribute("x").getIntValue(), eLabel.getAttribute("y").getIntValue());
			this.timeLabel.setSize(eLabel.getAttribute("width").getIntValue(), eLabel.getAttribute("height").getIntValue());

		
		} catch (Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't load background image", e);
		}
	}
	
	@Override
	public void updateUI(){
		
		// JPanel's constructor calls updateUI before this class's fields are assigned, so skin is
		// still null on that first call and loading is skipped; the constructor loads the skin
		// itself.
		if (skin != null){
		
			loadSkin();
		}
	}
	
	public void startRecording(){
		
		final MixRecordingPanel  f = this;
		// All setup runs off the calling thread, so the native open and any HTTP song push don't
		// block the caller.
		Thread t = new Thread(new Runnable() {

			public void run() {
				
				f.recording = true;
				
				// The clock starts before the native open, so the displayed time includes setup
				// time.
				f.startTime = System.currentTimeMillis();
								
				DualPlayerController pc = DualPlayerController.getInstance();
				
				f.leftChannel = pc.player1.player.getPlayerId();
				f.rightChannel = pc.player2.player.getPlayerId();
				// The native mixdown is wired to both decks before any output is opened.
				NativePlayer.mixDownSetup(f.leftChannel,f.rightChannel);
												
				// The timer is created once and reused; the restart at the end resets its delay
				// for each new recording.
				if (f.ticker == null){

					f.ticker = new Timer(55, new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							
							long diff = System.currentTimeMillis()- f.startTime;
							// Example: a diff of 3,725,000 ms is 3725 s, giving hours 1, minutes
							// 62 % 60 = 2 and seconds 5, which shows as " 01:02:05" with a leading
							// space.
							f.timeLabel.setText(String.format(" %02d:%02d:%02d", diff / 1000 / 60 / 60, diff / 1000 / 60 % 60, (diff / 1000) % 60));
							// setLevels reads the first two entries of this buffer as left and
							// right.
							IntBuffer levels = NativePlayer.getMixDownLevels();
							f.levelsPanel.setLevels(levels);
						}
					});
				}
				
				// The local file target is resolved even when streaming, because outputFile and
				// the archive watcher use it.
				String outputPath = f.buildOutputPath();

				// validate path and create missing directories, if necessary
				final File selectedFile = new File(outputPath);
				// Missing parent directories are created. If that fails, an error dialog is shown
				// and the open below still runs.
				if (!selectedFile.getParentFile().exists()) {

					boolean result = selectedFile.getParentFile().mkdirs();
					if (!result) {
						MainFrameDialogUtil.showError(f,
								Messages.getInstance().getText( "master/mixrecording/jdialog[@id='path_not_exist']/message", true),
								Messages.getInstance().getText( "master/mixrecording/jdialog[@id='path_not_exist']/title", true));
									 } // end if
				} // end if

				long mixDownState = 0;

				// These defaults describe a plain file recording in the chosen output format and
				// bitrate; streaming overrides them below.
				int type = f.preferences.master_getMixRecordingOutputFormat().getId();
				int mode = PlayerNative.MODE_DEFAULT;
				int port = -1;
				int bitrate =  f.preferences.master_getMixRecordingOutputBitrate(f.preferences.master_getMixRecordingOutputFormat());
				String mount = null;
				String name  = null;
				
				if (f.preferences.master_isStreaming()){  // is streaming?
				  
				   // For streaming, the target becomes the server URL and the type becomes
				   // OUTPUT_STREAM, with bitrate, mount and broadcast name taken from that server
				   // type's settings.
				   outputPath = f.preferences.master_getStreamingURL(f.preferences.master_getStreamingServerType());
				   type = PlayerNative.OUTPUT_STREAM;
				   bitrate = f.preferences.master_getStreamingBitrate(f.preferences.master_getStreamingServerType());
				   mount = f.preferences.master_getServerMount(f.preferences.master_getStreamingServerType());
				   name = f.preferences.master_getBroadcastName(f.preferences.master_getStreamingServerType());
				   
				   // One server type takes mount and port from a stored broadcast object and keeps
				   // MODE_DEFAULT; without that object its port stays -1 and the mount from
				   // preferences is used. Every other type reads its port from preferences and
				   // uses MODE_SERVER.
				   if (f.preferences.master_getStreamingServerType().equals(StreamingServerType.SERVER_MIXLR)){ 
					   if (f.preferences.master_getMixlrBroadcast() != null){
						   
							   mount = f.preferences.master_getMixlrBroadcast().mount;
							   port =  f.preferences.master_getMixlrBroadcast().port;
						   }
						 
					   }else{
				   
						   port = f.preferences.master_getStreamingPort(f.preferences.master_getStreamingServerType());
						   mode = PlayerNative.MODE_SERVER;
					   }
				}else{  // if
				   // A file recording passes mode -1, not MODE_DEFAULT.
				   mode = -1;
				} 
				
				f.outputFile = selectedFile;
				
				FileArchiveWatcher watcher = FileArchiveWatcher.getInstance();
				// The base name has no directory or extension (for example /rec/mix.wav gives
				// mix). It is the key registered with the watcher here and removed in
				// stopRecording.
				String name2 = FilenameUtils.getBaseName(f.outputFile.getAbsolutePath());
				
				/*
				 *  register the recording for the automatic file archive sync
				 */
				if (watcher.autoSyncedGroups != null && 
					name2 != null) 
					watcher.autoSyncedGroups.add(name2);				
						
				// call mixdown
				mixDownState = NativePlayer.mixDownOpenFile(
							  outputPath,
							  type,
							  bitrate,
							  f.preferences.master_getStreamingLogin(f.preferences.master_getStreamingServerType()),
							  f.preferences.master_getStreamingPW(f.preferences.master_getStreamingServerType()),
							  mode,
							  port,
							  mount,
							  name,
							  f.preferences.master_getStreamingStationURL(f.preferences.master_getStreamingServerType()),
							  f.preferences.master_getBroadcastGenre(f.preferences.master_getStreamingServerType()),
							  f.preferences.master_isPublicBroadcast(f.preferences.master_getStreamingServerType()));


				// Only a return value of 1 counts as success. Anything else deselects the record
				// toggle on the event thread and returns before the mixdown starts or the ticker
				// runs.
				if (mixDownState != 1){ // error

						javax.swing.SwingUtilities.invokeLater(new Runnable() {

						public void run() {
				
							f.recordButton.setSelected(false);
				
						}
					});
					return;
				}

				// Listener registration and the first song push follow the start, and only for the
				// two server types tested here.
				NativePlayer.mixDownStart();
				// set listener if streaming interface is shoutcast or icecast
				if (f.preferences.master_isStreaming() && 
					(f.preferences.master_getStreamingServerType().equals(StreamingServerType.SERVER_SHOUTCAST) ||
					f.preferences.master_getStreamingServerType().equals(StreamingServerType.SERVER_ICECAST))) {
						
					try {
						
						// Registers for player events so track changes trigger new song pushes;
						// stopRecording removes this listener.
						PlayerEventDispatcher.getInstance().addListener(f,1001,false);
						
					} catch (PrioException e1) {
						
						f.logger.log(Level.WARNING,"",e1);
					}
			
					// Pushes the upcoming track at once rather than waiting for a player event.
					f.sendSongInfo();
				} 
				
				// Starts or restarts the 55 ms ticker, only after a successful open.
				f.ticker.restart();
			}
		});
		
		t.start();

	}
	
	/**
	 * Chooses between a generated name and the stored location. If a file in the output directory
	 * ends with the format string and its path equals the stored output location, the result is
	 * the directory plus separator plus the suggested output name; otherwise it is the stored
	 * location's absolute path. Example: directory /rec, stored location /rec/mix.mp3 present on
	 * disk, format string mp3 gives /rec, a separator and the suggested name.
	 */
	String buildOutputPath(){

		boolean isFormatEnabled = false;
		try{
			File filePath = new File(preferences.master_getMixRecordingOutputDirectory());
			File[] files = filePath.listFiles();  
			// listFiles returns null for a missing or unreadable directory. That case, an empty
			// directory and any exception all fall through to the stored location.
			if (files != null && files.length != 0) {
			
				for (File file : files) {
				
					if (file.getName().endsWith(preferences.master_getMixRecordingOutputFormatAsString())){
					
						if (file.toString().equals(preferences.master_getMixRecordingOutputLocation().getAbsolutePath())){
							
							isFormatEnabled = true;
						}
					}
				}
			}
		}catch (Exception ex){
			
			logger.log(Level.WARNING,"incorrect MixRecordingOutputLocation",ex);
		}
				
		if (isFormatEnabled){
			
			return preferences.master_getMixRecordingOutputDirectory().concat(File.separator).concat(preferences.master_getMixRecordingSuggestedOutputName());
		}
			
		return preferences.master_getMixRecordingOutputLocation().getAbsolutePath();
	}
	
	public void stopRecording(){ 
		
	   // The native output is closed first, before the ticker stops and the meters are zeroed.
	   NativePlayer.mixDownClose(); // close mix down native layer
	
	    if (this.ticker != null) {
	        this.ticker.stop();
	    }
		this.recording = false;
		// Null makes setLevels drop both meters to zero.
		this.levelsPanel.setLevels(null);
		
		PlayerEventDispatcher.getInstance().removeListener(this);
		// Clearing the song means the next recording's event filter starts with the wider set of
		// event types.
		this.currentSong =  null;
		
		FileArchiveWatcher watcher = FileArchiveWatcher.getInstance();
		String name = this.outputFile != null ? FilenameUtils.getBaseName(this.outputFile.getAbsolutePath()) : null;
		// The base name is removed before the recordings group is resynced below.
		if (watcher.autoSyncedGroups != null && name != null && watcher.autoSyncedGroups.contains(name)) 
			watcher.autoSyncedGroups.remove(name);
		   
	    // Resyncs the file archive's recordings group once the output is closed.
	    TrackGroup group = FileArchivePanel.getInstance().getFileArchive().getGroupByID(GroupType.RECORDINGS.code);
	    FileArchivePanel.getInstance().syncFileArchiveByGroup(group);
	    this.outputFile = null;
	}
	

	@Override
	public void playerStateChangedNew(SearchListener event) {}
	 
	
	@Override
	public void playerStateChanged(final PlayerEvent e) {
		
		// event types on which the song info is sent, depending on whether a song is known
		if (this.currentSong == null) {
			// With no song sent yet, types 1, 2, 7 and 8 trigger a push; once one is known, only 7
			// and 8 do, and all other types return at once.
			if (e.type != 1 && e.type != 2 && e.type != 8 && e.type != 7) return;
		} else if (e.type != 8 && e.type != 7) return;
		
		// The HTTP push runs on its own thread, so the dispatching thread isn't held by the
		// network call.
		Thread t = new Thread(){

			public void run(){

				MixRecordingPanel.this.sendSongInfo(); // send new song infos			
			}
		};
		t.start();
	}
	
	void sendSongInfo(){
		
		// The controller's next track, not the current one, is what gets announced and stored.
		this.currentSong = DualPlayerController.getInstance().getNextTrack();
		
		// A single space is used when no track is known.
		String s = " ";
        if (this.currentSong != null) {
            // Example: artist A and title B give "A - B" before URL encoding.
            s = String.format("%s - %s", this.currentSong.getArtist(), this.currentSong.getTitle());
        } 		
		
		// Host and port come from the current server type's streaming settings; the song text is
		// URL-encoded into the query.
		String url = String.format("http://%s:%d/admin.cgi?mode=updinfo&song=%s",
    					   preferences.master_getStreamingURL(preferences.master_getStreamingServerType()),
    					   preferences.master_getStreamingPort(preferences.master_getStreamingServerType()),
    					   UrlEncoder.encode(s));
		
		try {
			
			URL urlLink = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlLink.openConnection();
			conn.setRequestProperty( "User-Agent", "MixDesk (Mozilla Compatible)" );
			// Basic authorization is the Base64 of login:password encoded as UTF-8.
			conn.setRequestProperty("Authorization", "Basic " +
					java.util.Base64.getEncoder().encodeToString(String.format("%s:%s",
							preferences.master_getStreamingLogin(preferences.master_getStreamingServerType()),
							preferences.master_getStreamingPW(preferences.master_getStreamingServerType())).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
	        conn.setRequestMethod("GET");
			conn.setAllowUserInteraction(false);
			conn.setDoOutput(true);
			conn.connect();
			
			@SuppressWarnings("unused")
			String response = conn.getResponseMessage();
			conn.disconnect();

		} catch (Exception e) {
		}
	}
}
