/*
 * Pairs a file with an index action: 0 adds it, 1 re-indexes it, 2 removes it.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

public final class FileIndexTask
{
	public int action;
	public UMFileArchiveFile file;
	
	public FileIndexTask(int pAction, UMFileArchiveFile pFile)
	{
		action = pAction;
		file = pFile;
	}
}
