/*
 * Records a removed file; toString reads its group from the file at call time, so file must be
 * non-null then.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

@SuppressWarnings("serial")
public final class RemoveFileAction implements SearchListener
{
	public UMFileArchiveFile file; // File that has been removed

	public RemoveFileAction(UMFileArchiveFile file)
	{
		this.file = file;
	}

	@Override
	public final String toString()
	{
		return "RemoveFileAction: Group:" + file.getParentGroup() + " - File:" + file;
	}
}
