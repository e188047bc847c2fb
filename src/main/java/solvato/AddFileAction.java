package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

@SuppressWarnings("serial")
public final class AddFileAction implements SearchListener
{
	/**
	 * Plain record of an archive addition; fields are public and mutable.
	 */
	public UMFileArchiveFile file; // File that has been added
	public TrackGroup group; // Group it was a added to

	public AddFileAction(UMFileArchiveFile file, TrackGroup group)
	{
		this.file = file;
		this.group = group;
	}

	@Override
	public final String toString()
	{
		// Group and file are printed through their own toString and may show null.
		return "AddFileAction: Group:" + group + " - File:" + file;
	}
}
