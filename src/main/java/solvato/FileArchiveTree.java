/*
 * Tree of the file archive that wraps the archive's own tree model in a FileArchiveTreeModel,
 * shows the root and draws cells with a playlist renderer.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;

public final class FileArchiveTree extends ArchiveTree {
  
  private final PlaylistTreeCellRenderer renderer;
  
  public FileArchiveTree() {
    super();

    setModel(new FileArchiveTreeModel(FileArchive.getInstance().createTreeModel()));   
    setRootVisible(true);
    
    renderer = new PlaylistTreeCellRenderer(this);
    setCellRenderer(renderer);     
  }

}
