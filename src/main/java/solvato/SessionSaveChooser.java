package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Save chooser for session files, kept as one shared instance so the last directory carries over
 * between saves.
 */
public final class SessionSaveChooser extends FileChooserBase {

	private static SessionSaveChooser instance;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMd");

	private SessionSaveChooser(File initFile){
		super(initFile);

		// Preselect last save directory
		File lastSaved = preferences.getSessionHistoryLastSaveDirectory();
		if (lastSaved != null) setSelectedFile(lastSaved);
	}

	/**
	 * Each call resets the proposed file name to "session_" plus today's date, e.g.
	 * "session_2024035" for March 5 with the "yyyyMMd" pattern.
	 */
	public static SessionSaveChooser getInstance(){
		if (instance == null){
			new SimpleDateFormat("yyyyMMd");
			instance = new SessionSaveChooser(SystemPreferences.getInstance().getSessionHistoryLastSaveDirectory());
		}

		String date = dateFormat.format(new Date());
		instance.setFileName("session_" + date);
		return  instance;
	}

	/**
	 * Called by the base class; only files can be picked, with the M3U filter offered.
	 */
	@Override
	protected final void initialize(){
		addChoosableFileFilter(new M3uFileFilter(true));
		setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

    /**
     * Convenience method to return the selected File from this JFileChooser or
     * return null if Cancel was pressed.
     * @return File selected or null.
     */
	public final File chooseSaveFile(){
        File f = null;
		int confirm = showSaveDialog(MainFrame.getInstance());
		if (confirm == JFileChooser.APPROVE_OPTION){
			f = getSelectedFile();

			// check if the filename already has a suffix && check if it is the same, else append suffix
			FileFilter fileFilter = getFileFilter();
			// Only a named filter supplies an extension; otherwise the chosen name is kept as
			// typed.
			if (fileFilter instanceof NamedFileFilter){
				NamedFileFilter filter = (NamedFileFilter)fileFilter;
				String ext = filter.getName();
				String suffix = FilePathHelper.getExtension(f);
				// A name like "set.txt" under extension "m3u" becomes "set.txt.m3u", because the
				// existing suffix is kept and the new one appended.
				if (suffix == null || !suffix.equals(ext)){
					String appendSuffix = f.getAbsolutePath().concat(".").concat(ext);
				 	f = new File(appendSuffix);
				}
			}
			
			// An existing file goes through confirmOverwrite, which asks the user.
			if (f.exists()){
                f = confirmOverwrite(f);
            }
            // Remembered so the next save starts in the same directory.
            SystemPreferences.getInstance().setSessionHistoryLastSaveDirectory(f.getParentFile());
		}
		// Null when the dialog was cancelled or closed.
		return f;       
	}
}
