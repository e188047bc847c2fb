package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The single wait-list panel. It holds a playlist table inside a scroll pane and exports the list
 * on the save command.
 */
public final class WaitListPanel extends PlaylistPanelBase implements ActionListener
{
    public static WaitListPanel instance;
    public WaitListTable playlistTable;
    public ScrollPane controller;
    public PersistentPlaylistModel playlistStore;
    SoundPlayer firstSoundPlayer;
    SoundPlayer secondSoundPlayer;
    private Logger logger;
    private Skin config;
    DualPlayerController playlistManager;

    /**
     * Lazily creates the single panel under the class lock; once created, later calls return it
     * and ignore all their arguments.
     */
    public static synchronized WaitListPanel getInstance(SoundPlayer firstSoundPlayer,
							   SoundPlayer secondSoundPlayer,
							   DualPlayerController playlistPlayer,
							   MultiSplitState state)
    {
	if (instance == null)
	{
	    instance = new WaitListPanel(firstSoundPlayer, secondSoundPlayer, playlistPlayer, state);
	}
	return instance;
    }

    private WaitListPanel(SoundPlayer firstSoundPlayer,
			  SoundPlayer secondSoundPlayer,
			  DualPlayerController playlistPlayer,
			  MultiSplitState state)
    {
    	Dimension preferredSize;
	
	preferredSize = new Dimension(355, 160);
	playlistManager = playlistPlayer;
	
	logger = Logger.getLogger(getClass().getName());
	
	config = Skin.getInstance();

	playlistStore = new PersistentPlaylistModel(3);
	playlistTable = new WaitListTable(this,playlistPlayer,playlistStore);

	this.firstSoundPlayer = firstSoundPlayer;
	this.secondSoundPlayer = secondSoundPlayer;

	setOpaque(false);
	

	// The scroll pane wraps the table, so the table must be built first.
	controller = new ScrollPane(playlistTable);
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
	String cmd = e.getActionCommand();

	
 	// Only the save command is handled; every other command is ignored.
 	if (cmd.equals("soundplayer,playlist,b_save"))
	   {
	       savePlaylist();
	   }
    }

    @Override
    public final void refreshSelection()
    {
    }

    @Override
    public final SoundPlayer getDeck()
    {
	// This panel has no deck of its own; callers must handle null.
	return null;
    }

    public final void addTrack(KaraokeSinger aTrack, boolean flag)
    {
	// Hands the flag for this track on to the table.
	playlistTable.setTrackFlag(aTrack, flag);
    }

    @Override
    public final void savePlaylist()
    {
	// Runs the chooser and export on a new thread each call, off the calling thread.
	Thread savePlaylistThread = new Thread()
	{
	    @Override
	    public void run()
	    {
		final FileDialogs dialogs;
		final FileChooser fc;
		File file;
		String type;

		
		dialogs = FileDialogs.getInstance();
		fc = FileDialogs.createPlaylistExportChooser();
		fc.saveFile();
		// A null file ends the run: nothing is saved and no directory is recorded.
		file = fc.resolveFile();
		
		if (file != null)
		{
		    type = fc.getFilterDescription();	
		    try
		    {
			// The directory is recorded before exporting, so it is kept even when the export then
			// throws.
			SystemPreferences.getInstance().setLastSaveDirectory(file);
			
			// Only the filter descriptions "csv" and "m3u" write anything; any other description
			// saves nothing and raises no error.
			if (type.equals("csv"))
			{
			    playlistStore.exportToCsv(file);
			}
			if (type.equals("m3u"))
			{
			    playlistStore.loadFile(file);
			}
		    }
		    catch (IOException e)
		    {
			// Export failures are only logged; nothing here reports them to the user.
			logger.log(Level.WARNING, "Error while saving playlist as m3u/csv",
			    e);
		    }
		}
	    }
	    };
	// Every call starts its own thread, so two saves can run at the same time.
	savePlaylistThread.start();
    }

    @Override
    public final void reload()
    {
	// Marks the store modified before the table rereads it.
	playlistStore.setModified(true);
	playlistTable.refreshModel();
    }

    @Override
    public final void distributeAlternating()
    {
    }

    @Override
    public final void shuffleAlternating()
    {
    }

    @Override
    public final void updateUI()
    {
	    super.updateUI();
    }
}
