package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;

/**
 * Provides file archive entries by offset and count.
 */
public interface FileArchiveSource {

  public int getFileCount();

  public ArrayList<UMFileArchiveFile> getFiles(int offset, int count);
}
