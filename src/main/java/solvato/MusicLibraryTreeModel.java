/*
 * Builds a read-only three-column tree table of the music library export directory, showing name,
 * modification time and size. reload scans the directory's subfolders, oldest first. For each
 * folder holding files, it makes a group row from the folder's oldest file and puts the remaining
 * files beneath it as leaf rows. getValueAt and isLeaf read the FileItem stored in each node,
 * while the root carries no item. The constructor runs reload once, and later calls rebuild the
 * whole tree and install it with setRoot.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

public final class MusicLibraryTreeModel extends DefaultTreeTableModel
{
    /**
     * Column headers, looked up once from the message resources; their order must match the column
     * indexes used in getValueAt.
     */
    private final static ArrayList<String> columnNames;
    /**
     * Orders files by lastModified ascending, so sorted lists run from oldest to newest.
     */
    private final static Comparator fileTimeComparator;
    /**
     * Starts as the root created in the constructor; reload swaps in a fresh node each time it
     * runs.
     */
    private DefaultMutableTreeTableNode rootNode = (DefaultMutableTreeTableNode) getRoot();
    static {
        columnNames = new ArrayList<String>();
        columnNames.add(Messages.getInstance().getMessage("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='name']", true));
        columnNames.add(Messages.getInstance().getMessage("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='date']", true));
        columnNames.add(Messages.getInstance().getMessage("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/exportstable/col[@id='size']", true));
        fileTimeComparator = new Comparator()
            {
                public final int compare(Object o1, Object o2)
                {
                    if(o1 instanceof File && o2 instanceof File)
                        return Long.valueOf(((File)o1).lastModified()).compareTo(Long.valueOf(((File)o2).lastModified()));
                    else
                        return -1;
                }

            };
    }
    public MusicLibraryTreeModel()
    {
        super(new DefaultMutableTreeTableNode(), columnNames);
        reload();
    }
    /**
     * Walks parent links up from the node, prepending each one, so root, A, B yields [root, A, B];
     * if the walk reaches null instead of root, the result starts at the topmost ancestor.
     */
    public final TreeTableNode[] getPathToRoot(TreeTableNode treetablenode)
    {
        ArrayList<TreeTableNode> arraylist = new ArrayList<TreeTableNode>();
        TreeTableNode treetablenode1;
        for(treetablenode1 = treetablenode; treetablenode1 != root && treetablenode1 != null; treetablenode1 = treetablenode1.getParent())
            arraylist.add(0, treetablenode1);

        if(treetablenode1 == root)
            arraylist.add(0, treetablenode1);
        return arraylist.toArray(new TreeTableNode[0]);
    }
    public final void reload()
    {
        // A new root on every reload, so rows from an earlier scan never carry over.
        rootNode = new DefaultMutableTreeTableNode();
        for(int i = 0; i < rootNode.getChildCount(); i++){
        	System.out.println("i = " + i);
            rootNode.remove(i);
        }

        File file = SystemPreferences.getInstance().fa_getMusicLibraryExportDirectory();
        // listFiles returns null if the export directory is missing or unreadable; that case
        // yields an empty list.
        File dirs[] = file.listFiles(new FileFilter()
            {

                public final boolean accept(File file1)
                {
                    return file1.isDirectory();
                }
            });
        List<File> list = Arrays.asList(dirs != null ? dirs : new File[0]);
        Collections.sort(list, fileTimeComparator);
        for( Object obj : list)
        {
            File file3 = (File)obj;
            File afile[];
            int k;
            // Only regular files count, so a subfolder holding nothing but further folders gets no
            // row.
            boolean hasFiles = (afile = file3.listFiles(new FileFilter()
                {

                    public final boolean accept(File file4)
                    {
                        return file4.isFile();
                    }
                })).length > 0;
            if(hasFiles)
            {
                List list1;
                DefaultMutableTreeTableNode defaultmutabletreenode1;
                DefaultMutableTreeTableNode defaultmutabletreetablenode1;
                Collections.sort(list1 =  Arrays.asList(afile), fileTimeComparator);
                SwingInvoker.printCollection(list1);
                // After the time sort, element 0 is the oldest file and stands for the folder row,
                // and the loop from index 1 adds the rest as leaves, so a folder with three files
                // shows one row with two children.
                FolderItem folderitem = new FolderItem((File)list1.get(0));
                defaultmutabletreetablenode1 = new DefaultMutableTreeTableNode(folderitem);
                if(list1.size() > 0)
                {
                    for(k = 1; k < list1.size(); k++)
                    {
                        FileNodeItem filenodeitem = new FileNodeItem((File)list1.get(k));
                        folderitem.children.add(filenodeitem);
                        defaultmutabletreenode1 = new DefaultMutableTreeTableNode(filenodeitem);
                        defaultmutabletreetablenode1.add(defaultmutabletreenode1);
                    }

                }
                rootNode.add(defaultmutabletreetablenode1);
            }
        }

        // setRoot replaces the model's root and notifies listeners, so attached tree tables redraw
        // the new structure.
        setRoot(rootNode);
    }
    public final Object getValueAt(Object obj, int i)
    {
        DefaultMutableTreeTableNode defaultmutabletreetablenode = (DefaultMutableTreeTableNode)obj;
        // The root node holds no item, so it shows empty cells.
        if(defaultmutabletreetablenode.getUserObject() == null)
            return "";
        FileItem fileitem = (FileItem)defaultmutabletreetablenode.getUserObject();
        switch(i)
        {
        case 0:
            return fileitem.getName();

        case 1:
            // Milliseconds since the epoch, or -1 when the item has no file.
            return fileitem.getLastModified();

        case 2:
            return fileitem.getLength();
        }
        return "";
    }
    public final boolean isCellEditable(Object obj, int i)
    {
        return false;
    }
    public final boolean isLeaf(Object obj)
    {
        DefaultMutableTreeTableNode defaultmutabletreetablenode = (DefaultMutableTreeTableNode)obj;
        // Nodes without an item, such as the root, are never leaves.
        if(defaultmutabletreetablenode.getUserObject() == null)
            return false;
        FileItem fileitem = (FileItem)defaultmutabletreetablenode.getUserObject();
        if(fileitem instanceof FileNodeItem)
            return true;
        else
            return false;
    }
}
