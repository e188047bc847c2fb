/*
 * Static factory for the application's FileChooser objects. Each method builds a new chooser from
 * a parent window, a start directory, two boolean flags and a filter set, for playlists, text,
 * UMAGC, UPS, file-archive import and playlist export. On Mac, two of the choosers list their
 * filters in reverse order. The singleton holds no state, and every factory method is static.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Factory for creating FileDialogs.
 */
public final class FileDialogs {

	/**
	 * Eager singleton with no fields; the static factory methods can be called without it.
	 */
	private static FileDialogs instance=new FileDialogs();

	/**
	 * Get instance.
	 * 
	 * @return the FileDialogs instance
	 */
	public static FileDialogs getInstance() {
		return instance;
	}

	private FileDialogs() {
	}

	public static FileChooser createAddPlaylistsChooser() {
		FileChooser fc = new FileChooser(SwingInvoker.getMainFrame(), null, false, true);
		// Mac lists LST before M3U and other systems list M3U first; the same two filters are used
		// either way.
		if (OperatingSystem.isMac()) {
			fc.setFileFilters(FileFilterType.LST.filter,FileFilterType.M3U.filter);
		} else {
			fc.setFileFilters(FileFilterType.M3U.filter,FileFilterType.LST.filter);
		}
		fc.setDialogTitle(Messages.getInstance().getString("filearchive/tree/popupmenu[@id='tree']/jmenu[@id='add_music']/subelements/jmenuitem[@id='add_m3u_playlists']/label",true));
		return fc;
	}

	public static FileChooser createImportChooser(Window parent, File defaultDirectory) {

		// Falls back when the given directory's parent is missing or is not a directory. Example:
		// for /gone/x with no /gone, the file-archive backups directory is tried next, and if that
		// fails the same test, the last used directory is taken.
		if (defaultDirectory.getParentFile() == null||!defaultDirectory.getParentFile().isDirectory()) {
			defaultDirectory = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory();
		}
		if (defaultDirectory.getParentFile() == null||!defaultDirectory.getParentFile().isDirectory()) {
			// The last directory is used as is, without the parent check.
			defaultDirectory = SystemPreferences.getInstance().getLastDirectory();
		}
		FileChooser fc=new FileChooser(parent, defaultDirectory,false,false);
		fc.setDialogTitle(Messages.getInstance().getString("filearchive/dialogs/filechooser[@id='import_filearchive']/title",true));
		// Only UFA files are offered, and only files, not directories, can be selected.
		fc.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.UFA.filter});
		fc.setSelectionMode(JFileChooser.FILES_ONLY);

		// Change language of approve button
		fc.setApproveButtonText(Messages.getInstance().getString("setup/keymap/fc_import/jbutton[@id='import']/text",true));

		// The tooltip comes from the same key-map import entry as the approve button text above.
		fc
				.setApproveButtonToolTipText(Messages.getInstance().getString("setup/keymap/fc_import/jbutton[@id='import']/tt",true));
		return fc;
	}
	

	
	/**
	 * Text chooser with a null start directory; the chooser below differs only in its third
	 * constructor flag.
	 */
	public static FileChooser createTxtOpenChooser() {
		FileChooser fc=new FileChooser(MainFrame.getInstance(), null, false, false);
		fc.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.TXT.filter});
		return fc;
	}

	public static FileChooser createTxtDirChooser() {
		FileChooser fc=new FileChooser(MainFrame.getInstance(), null, true, false);
		fc.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.TXT.filter});
		return fc;
	}
	
	/**
	 * The UMAGC pair mirrors the text pair and uses the UMAGC filter.
	 */
	public static FileChooser createUmagcOpenChooser() {
		FileChooser fc=new FileChooser(MainFrame.getInstance(), null, false, false);
		fc.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.UMAGC.filter});
		return fc;
	}

	public static FileChooser createUmagcDirChooser() {
		FileChooser fc=new FileChooser(MainFrame.getInstance(), null, true, false);
		fc.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.UMAGC.filter});
		return fc;
	}
	
	/**
	 * The UPS pair follows the same pattern with the UPS filter.
	 */
	public static FileChooser createUpsOpenChooser() {
		FileChooser fc=new FileChooser(MainFrame.getInstance(), null, false, false);
		fc.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.UPS.filter});
		return fc;
	}

	public static FileChooser createUpsDirChooser() {
		FileChooser fc=new FileChooser(MainFrame.getInstance(), null, true, false);
		fc.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.UPS.filter});
		return fc;
	}
	
	public static FileChooser createPlaylistExportChooser() {
		FileChooser fc = new FileChooser(MainFrame.getInstance(), null, true,false);

		// Filters are built inline rather than taken from FileFilterType; Mac offers CSV first and
		// other systems offer M3U first.
		if (OperatingSystem.isMac()) {
			fc.setFileFilters(new FileNameExtensionFilter("comma separated values","csv"),
						new FileNameExtensionFilter("M3U-Playlist","m3u"));
		} else {
			fc.setFileFilters(new FileNameExtensionFilter("M3U-Playlist","m3u"),
					new FileNameExtensionFilter("comma separated values","csv"));
		}
		return fc;
	}

}
