/*
 * Applies the fields ticked in an edit dialog to a batch of archive files on a background thread,
 * with progress shown in a dialog. For each file it copies every selected field, writes the tags
 * into the file itself if that option is ticked, and updates the archive record. The loop stops
 * early when the dialog or the worker is cancelled. Progress and file names reach the dialog
 * through publishProgress, which moves each update onto the event thread.
 */
package solvato;

import com.solvato.id3.MeterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Background task that applies the values selected in the edit dialog to the tags
 * of the given files and stores them in the file archive.
 */
public final class ID3TagEditTask extends SwingWorker{

	private FileArchive fileArchive;
	
	private Id3TagsAnalyzingDialog progressDialog;
	private UMFileArchiveFile[] files;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private EditFileDialog editPanel;

	/**
	 * Taken from the array length in the constructor and used to size the progress dialog.
	 */
	private int fileCount = 0;
	
	public ID3TagEditTask(EditFileDialog editPanel, UMFileArchiveFile[] files){
		super();
		this.editPanel = editPanel;
		this.files = files;
		fileCount = this.files.length;
		// The dialog is created here but shown only from doInBackground.
		progressDialog = new Id3TagsAnalyzingDialog(MainFrame.getInstance(), fileCount);
		fileArchive = FileArchive.getInstance();
	}
	
	@Override
	protected final Object doInBackground() throws Exception {
		
		boolean success = true;
		
		logger.info("Editing ID3-Tags of "+fileCount+" files...");
		// Shown through invokeLater because this method runs off the event thread.
		SwingUtilities.invokeLater(() -> progressDialog.setVisible(true));
		
		if(files != null){
			int fileIndex = 1;
			for (UMFileArchiveFile file:files) {

				// break out if user cancelled
				if (progressDialog.cancelled || isCancelled())
					break;

				// Mode 0 puts this file's folder and name in the dialog before its fields change.
				publishProgress(0, file);

				if (editPanel.artistCheckBox.isSelected())
					file.setArtist(editPanel.artistField.getText());

				if (editPanel.titleCheckBox.isSelected())
					file.setTitle(editPanel.titleField.getText());

				if (editPanel.trackCheckBox.isSelected())
					file.setTrack(editPanel.trackField.getText());

				if (editPanel.albumCheckBox.isSelected())
					file.setAlbum(editPanel.albumField.getText());

				if (editPanel.versionCheckBox.isSelected())
					file.setVersion(editPanel.versionField.getText());

				// If the file rejects the year text, the exception is logged and skipped, and the
				// remaining fields are still applied.
				if (editPanel.yearCheckBox.isSelected()){
					try{
						file.setYear(editPanel.yearField.getText());
					} catch (Exception e){
						logger.log(Level.WARNING, "",e);
					}
				}

				if (editPanel.genreCheckBox.isSelected()){
					String genre_name = editPanel.genreField.getText();
					// A genre not yet in the shared list is added, and the list is saved to the
					// genres file at once.
					if(!editPanel.genres.contains(genre_name)){
						editPanel.genres.add(genre_name);
						editPanel.genres.saveToDisk(SystemPreferences.getInstance().g_getGenresListFile());
					}
					file.setGenreName(genre_name);
				}

				if (editPanel.danceStyleCheckBox.isSelected()){
					String dance_style = editPanel.danceStyleField.getText();
					// Same as for genres, but with the dance style list and its file.
					if(!editPanel.danceStyles.contains(dance_style)){
						editPanel.danceStyles.add(dance_style);
						editPanel.danceStyles.saveToDisk(SystemPreferences.getInstance().g_getDanceStyleListFile());
					}
					file.setDanceStyle(dance_style);
				}

				if (editPanel.commentsCheckBox.isSelected())
					file.setComments(editPanel.commentsArea.getText());

				if (editPanel.bpmCheckBox.isSelected())
					file.setBPMByString(editPanel.bpmField.getText());

				if (editPanel.meterCheckBox.isSelected())
					file.setMeter((MeterEnum)editPanel.meterComboBox.getSelectedItem());

				if (editPanel.ratingCheckBox.isSelected())
					file.setRating(editPanel.ratingWidget.getValue());

				if (editPanel.composerCheckBox.isSelected())
					file.setComposer(editPanel.composerField.getText());

				if(editPanel.replayGainCheckBox.isSelected()){
					try{
						String replayGainText = editPanel.replayGainField.getText();
						// Empty text and text that Float cannot parse both store 999.0; for
						// example, "abc" goes through the catch to 999.0.
						if(replayGainText.length() > 0){
							file.setReplayGain(Float.valueOf(replayGainText).floatValue());
						} else {
							file.setReplayGain(999.0);
						}
					} catch (NumberFormatException nfex) {
						logger.log(Level.INFO,"ReplayGain wrong format", nfex);
						file.setReplayGain(999.0);
					}
				}

				if (editPanel.saveToFileCheckBox.isSelected()){
					// Tags are written to the file only when the save option is ticked; the
					// archive update below runs for every file.
					success = success & TagSynchronizer.getInstance().writeTags(file, true);
				}
				
				success = success & fileArchive.updateFile(file);
				
				// success accumulates with &, so after one failure this message is logged for
				// every following file too.
				if(!success){
					logger.info("Couldn't save id3 tag, maybe file is in use. add to queue.");			
				}

				// keep updating current progress
				publishProgress(1, fileIndex);
				fileIndex++;

			}
		}

		// Progress is forced to 100 and task_done is fired even when the loop was cancelled
		// part-way.
		setProgress(100);
		
		firePropertyChange("task_done", false , true);
		
		return success;
	}
	
    /**
     * publishes the progress by updating the progress dialog's controls on the event thread.
     * Mode 0 shows the given file, mode 1 sets the given progress value.
     */
    private void publishProgress(Object... args) {
        // A call from another thread re-posts itself with the same arguments onto the event
        // thread, so the labels and bar are touched only there.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> publishProgress(args));
            return;
        }
        int mode = (Integer)args[0];
        switch (mode) {
            // init display
            case 0:
                UMFileArchiveFile file = (UMFileArchiveFile)args[1];
                File parentFile = file.getPath().getParentFile();
                // If the parent is not a directory, the folder label keeps the previous file's
                // text.
                if (parentFile.isDirectory()) {
                    progressDialog.dirLabel.setText(progressDialog.dirText.concat(" ").concat(parentFile.getAbsolutePath()));
                    progressDialog.dirLabel.setToolTipText(progressDialog.dirLabel.getText());
                }
                progressDialog.fileLabel.setText(progressDialog.fileText.concat(" ").concat(file.getPath().getName()));
                progressDialog.fileLabel.setToolTipText(progressDialog.fileLabel.getText());
                break;
            // update progress bar
            case 1:
                int fileIndex = (Integer)args[1];
                progressDialog.setProgress(fileIndex);
                break;
        }
    }
}
