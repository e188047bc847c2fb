/*
 * Runs an archive import off the event thread and returns the result as a Boolean. It saves the
 * current archive, imports from the chosen file, then reconnects twice, refreshing the player
 * models and list statements each time. Four system keys read before the import are written back,
 * so they survive it. When renameDevicePaths is set, device letters in file and group paths are
 * renamed last. done() then reloads the group tree and fires task_done.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Background task that imports a file archive from a file, reconnects to the database
 * and optionally renames the device letters of the stored paths.
 */
public final class FileArchiveImportTask extends SwingWorker{

	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	private FileArchive fileArchive;
	private File file;
	
	/**
	 * These three fields are read only in doInBackground, so they must be set before the task is
	 * executed.
	 */
	public boolean renameDevicePaths;
	public String oldDeviceLetter;
	public String newDeviceLetter;
	
	/**
	 * the gui must not be touched directly in the constructor!!!
	 */
	public FileArchiveImportTask(File file){
		this.file = file;
	}
	
	@Override
	protected final Object doInBackground() throws Exception {
		
		boolean success = true;
		
		JobStopwatch progressDialog = new JobStopwatch(true);
		
		logger.info("Importing FileArchive...");
		fileArchive = FileArchive.getInstance();
		
		// Read before the import replaces the archive; a null value is skipped later instead of
		// being written back.
		String dk = fileArchive.getFASystemFlag("dk",false); 
		String ik = fileArchive.getFASystemFlag("ik",false); 
		String it = fileArchive.getFASystemFlag("it",false); 
		String uc = fileArchive.getFASystemFlag("uc",false); 
			
		progressDialog.start(">Saving FileArchive...");
		//Speichere das alte FileArchive
		fileArchive.saveFileArchive();
		progressDialog.finish("<");
		
		progressDialog.start(">Importing FileArchive...");
		try{
			// Uses non-short-circuit & so the import always runs. A Throwable from the import is
			// logged and marks the import as failed.
			success = success & fileArchive.importFileArchive(file);
		} catch (Throwable t){
	    	logger.log(Level.WARNING, "",t);
	    	success = false;
		}
		progressDialog.finish("<");
		
		if(!success){
			logger.warning("Importing FileArchive failed.");
		}
		
		// Only a server instance in multi-instance mode shuts the database down before
		// reconnecting.
		if(SystemPreferences.getInstance().fa_isServerInstance() && SystemPreferences.getInstance().fa_isMultiInstanceMode()){
			progressDialog.start("Shutting down DB...");
			FileArchive.getInstance().shutdown();
			progressDialog.finish("<");
		}
		
		progressDialog.start("Reconnecting...");
		
		fileArchive.reconnect();
		
		//Führe evtl. offene There View Queries neu aus
		if(MainFrame.instance!=null){
			// When the main window exists, both players clear and reload their tracks. The wait
			// list, wish list and (if present) blacklist stores then re-prepare their statements
			// against the reconnected archive.
			DualPlayerController playerController = DualPlayerController.getInstance();
			playerController.player1.controller.model.clearTracks();
			playerController.player2.controller.model.clearTracks();
			playerController.player1.controller.model.reload();
			playerController.player2.controller.model.reload();
			WidgetRegistry.getInstance().waitListWidget.waitListView.playlistStore.helper.prepareStatements();
			WidgetRegistry.getInstance().wishListWidget.getWishListView().getWishlistData().helper.prepareStatements();
			if (WidgetRegistry.getInstance().blackListPanel != null)
				WidgetRegistry.getInstance().blackListPanel.getBlackListView().getWishlistData().helper.prepareStatements();
		
		}
		
		progressDialog.finish("<");
		
		// Each key captured before the import is written back, so the imported archive keeps the
		// local values.
		if(dk!=null){
			fileArchive.saveFASystemKey("dk", dk, false);
		}
		
		if(ik!=null){
			fileArchive.saveFASystemKey("ik", ik, false);
		}
		
		if(it!=null){
			fileArchive.saveFASystemKey("it", it, false);
		}
		
		if(uc!=null){
			fileArchive.saveFASystemKey("uc", uc, false);
		}		
		// The second save and reconnect persist the restored keys and repeat the same refresh of
		// players and list statements.
		progressDialog.start("Saving FileArchive...");
		fileArchive.saveFileArchive();
		
		progressDialog.finish(">saved.");
		
		progressDialog.start("Reconnecting2...");
		
		fileArchive.reconnect();
		
		//Führe offene There View Queries neu aus
		if(MainFrame.instance!=null){
			DualPlayerController playerController = DualPlayerController.getInstance();
			playerController.player1.controller.model.clearTracks();
			playerController.player2.controller.model.clearTracks();
			playerController.player1.controller.model.reload();
			playerController.player2.controller.model.reload();
			WidgetRegistry.getInstance().waitListWidget.waitListView.playlistStore.helper.prepareStatements();
			WidgetRegistry.getInstance().wishListWidget.getWishListView().getWishlistData().helper.prepareStatements();
			if (WidgetRegistry.getInstance().blackListPanel != null)
				WidgetRegistry.getInstance().blackListPanel.getBlackListView().getWishlistData().helper.prepareStatements();
		}
		
		progressDialog.finish("<");
		
		if(renameDevicePaths){
			progressDialog.start("Renaming path");
			boolean succ;
			succ = fileArchive.renameDeviceLetterOfFilePaths(oldDeviceLetter, newDeviceLetter);
			if(!succ){
				logger.warning("Failed renaming device letters of file paths after importing filearchive");
			}
			// Non-short-circuit & keeps any earlier failure, and the group rename below runs even
			// when the file rename failed.
			success = success & succ;
			
			succ = fileArchive.renameDeviceLetterOfGroupPaths(oldDeviceLetter, newDeviceLetter);
			if(!succ){
				logger.warning("Failed renaming device letters of group paths after importing filearchive");
			}
			success = success & succ;			
			progressDialog.finish("<");
		}
		
		// A failed rename makes the result false even if the import itself worked.
		return success;
	}
	
	@Override
	protected final void done(){
		// Runs on the event thread after doInBackground ends, whether it returned or threw, so the
		// groups tree is reloaded before task_done is fired.
		FileArchivePanel.getInstance().getFileArchiveGroupsTree().reloadModel();
		FileArchivePanel.getInstance().getFileArchiveGroupsTree().restoreSelectedGroup();
		firePropertyChange("task_done", false , true);
	}
}
