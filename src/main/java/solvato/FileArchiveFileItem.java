/*
 * Archive file entry that can be filled from a CD track through the inherited _createFrom.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

public final class FileArchiveFileItem extends UMFileArchiveFile{

	
	public FileArchiveFileItem(CdTrack track){
		_createFrom(track);
	}
	
	public FileArchiveFileItem(){
		super();
	}
}
