package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A list of archive files that reads its entries page by page from a {@link FileArchiveSource}
 * when they are first asked for. Its size is the source's file count.
 */
public class FileArchiveList extends ArrayList<UMFileArchiveFile> {

	private static final long serialVersionUID = 1L;
	private static final int PAGE_SIZE = 500;

	private final transient FileArchiveSource source;
	private final String groupIDs;
	private final boolean srcOnly;
	private final int from;
	private final int to;
	private boolean[] pageLoaded;

	/** Columns of FA_FILE to sort by, applied by applySort. */
	public ArrayList<String> sortColumns = new ArrayList<String>();
	/** "ASC" or "DESC" for each sort column. */
	public ArrayList<String> sortDirections = new ArrayList<String>();

	public FileArchiveList(FileArchiveSource source, String groupIDs, boolean srcOnly, String sortColumn, String sortOrder, int from, int to) {
		this.source = source;
		this.groupIDs = groupIDs;
		this.srcOnly = srcOnly;
		this.from = from;
		this.to = to;
		if (sortColumn != null) {
			sortColumns.add(sortColumn);
			sortDirections.add(sortOrder == null ? "ASC" : sortOrder);
		}
		// A negative count from the source gives an empty list; every entry starts as a null
		// placeholder until its page is read.
		int count = Math.max(0, source.getFileCount());
		for (int i = 0; i < count; i++) {
			super.add(null);
		}
		// This is a ceiling division, e.g. 1001 files give 3 pages of 500.
		pageLoaded = new boolean[(count + PAGE_SIZE - 1) / PAGE_SIZE];
	}

	public String getGroupIDs() {
		return groupIDs;
	}

	public boolean isSrcOnly() {
		return srcOnly;
	}

	private void loadPage(int page) {
		if (pageLoaded[page]) {
			return;
		}
		int offset = page * PAGE_SIZE;
		// The last page may be short, e.g. with 1001 files page 2 holds 1 entry.
		int count = Math.min(PAGE_SIZE, size() - offset);
		// A negative from is treated as 0, and the page offset is added to it.
		ArrayList<UMFileArchiveFile> files = source.getFiles((from > 0 ? from : 0) + offset, count);
		if (files != null) {
			for (int i = 0; i < files.size() && i < count; i++) {
				super.set(offset + i, files.get(i));
			}
		}
		// The page is marked loaded even if the source returned null or fewer files, so those
		// entries stay null and are never requested again.
		pageLoaded[page] = true;
	}

	@Override
	public UMFileArchiveFile get(int index) {
		// An out-of-range index skips loading, and super.get then throws an
		// IndexOutOfBoundsException.
		if (index >= 0 && index < size() && index / PAGE_SIZE < pageLoaded.length) {
			loadPage(index / PAGE_SIZE);
		}
		return super.get(index);
	}

	@Override
	public Iterator<UMFileArchiveFile> iterator() {
		// The iterator goes through get, so pages load on demand while iterating; it does not
		// detect concurrent changes.
		return new Iterator<UMFileArchiveFile>() {
			private int next = 0;

			@Override
			public boolean hasNext() {
				return next < size();
			}

			@Override
			public UMFileArchiveFile next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return get(next++);
			}
		};
	}

	/**
	 * Reads every page and orders the entries by sortColumns/sortDirections.
	 */
	public void applySort() {
		// Every page is read first. After the sort the entries no longer match their pages, and
		// because all pages are marked loaded, later get calls cannot overwrite them.
		for (int p = 0; p < pageLoaded.length; p++) {
			loadPage(p);
		}
		Comparator<UMFileArchiveFile> comparator = null;
		for (int i = 0; i < sortColumns.size(); i++) {
			Comparator<UMFileArchiveFile> c = columnComparator(sortColumns.get(i));
			if (i < sortDirections.size() && "DESC".equalsIgnoreCase(sortDirections.get(i))) {
				c = Collections.reverseOrder(c);
			}
			// Earlier columns take precedence; later columns only break ties.
			comparator = comparator == null ? c : comparator.thenComparing(c);
		}
		if (comparator != null) {
			// nullsLast moves entries the source did not fill to the end.
			sort(Comparator.nullsLast(comparator));
		}
	}

	private static Comparator<UMFileArchiveFile> columnComparator(String column) {
		switch (column.toLowerCase()) {
			case "id":
				return Comparator.comparing(UMFileArchiveFile::getID, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
			case "artist":
				return Comparator.comparing(UMFileArchiveFile::getArtist, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
			case "rating":
				return Comparator.comparing(UMFileArchiveFile::getRating, Comparator.nullsFirst(Comparator.<Integer>naturalOrder()));
			case "hits":
				return Comparator.comparingInt(UMFileArchiveFile::getHits);
			case "bpm":
				return Comparator.comparingDouble(UMFileArchiveFile::getBPM);
			case "mediatype":
				return Comparator.comparingInt(UMFileArchiveFile::getMediaType);
			case "length":
				return Comparator.comparingLong(UMFileArchiveFile::getLength);
			// Any unrecognised column name sorts by title; a null column throws a
			// NullPointerException at toLowerCase.
			default:
				return Comparator.comparing(UMFileArchiveFile::getTitle, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
		}
	}
}
