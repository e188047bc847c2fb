package solvato;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.solvato.widgets.filearchive.FileArchive;

/**
 * Table model of the file archive backups (backup_*.ufa in the backups directory), newest first:
 * the backup's date, its file name and its size.
 */
public final class BackupFileTableModel extends AbstractTableModel {

	/** One backup file of the list. */
	public static final class Entry {
		public final File file;

		Entry(File file) {
			this.file = file;
		}
	}

	private static final String[] COLUMNS = { "Date", "File", "Size" };

	public ArrayList<Entry> entries = new ArrayList<Entry>();

	private final JTable table;

	/**
	 * @param table the table showing the model
	 * @param maxEntries the number of newest backups listed
	 */
	public BackupFileTableModel(JTable table, int maxEntries) {
		this.table = table;
		File[] files = FileArchive.getAllBackupFiles();
		// A null file list leaves the model with no rows.
		if (files == null) return;
		// Newest first: comparing b before a reverses the natural order of the last-modified
		// times.
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// At most maxEntries newest files are kept; zero or a negative value gives no rows.
		for (int i = 0; i < files.length && i < maxEntries; i++) {
			entries.add(new Entry(files[i]));
		}
	}

	@Override
	public int getRowCount() {
		return entries.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Date and Size both come back as Long, so they sort as numbers. The date is milliseconds
		// since the epoch.
		return column == 1 ? String.class : Long.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		File file = entries.get(row).file;
		switch (column) {
		// File.lastModified and File.length return 0 for a file that is gone by the time the row
		// is drawn.
		case 0: return Long.valueOf(file.lastModified());
		case 1: return file.getName();
		default: return Long.valueOf(file.length());
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
