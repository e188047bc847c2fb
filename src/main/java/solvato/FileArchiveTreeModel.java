/*
 * Tree model that writes node edits back to the file archive. The constructor registers a listener
 * on the model itself, and that listener reacts only to node-changed events, saving each changed
 * node's user object by type. Inserted, removed and structure-changed events are ignored, so only
 * changes reported as node changes reach the archive.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public final class FileArchiveTreeModel extends DefaultTreeModel
{
    /**
     * The archive singleton is captured when the model is created; the listener uses it for groups
     * but fetches the instance again for sessions.
     */
    private FileArchive fileArchive = FileArchive.getInstance();


    public FileArchiveTreeModel( TreeNode root )
    {
        super( root );

        TreeModelListener treesModelListsener = new TreeModelListener()
        {
            // Each changed node is persisted by type. HistorySession goes to
            // updateUMHistorySession and TrackGroup to updateGroup, and other user objects are
            // ignored.
            @Override
            public final void treeNodesChanged( TreeModelEvent p_evt )
            {
                // getChildren is null when the root itself changed, so the changed node is then
                // taken from the event path.
                Object[] childs = p_evt.getChildren();
                if ( childs == null )
                {
                    childs = new Object[] { p_evt.getTreePath().getLastPathComponent() };
                }
                for ( int i = 0; i < childs.length; i++ )
                {
                    Object o = childs[i];
                    // Children that are not DefaultMutableTreeNode instances are skipped, as are
                    // nodes whose user object is neither type.
                    if ( o instanceof DefaultMutableTreeNode )
                    {
                        Object userobj = ( (DefaultMutableTreeNode)o ).getUserObject();
                        if ( userobj instanceof HistorySession )
                        {
                            HistorySession session = ( (HistorySession)userobj );
                            FileArchive.getInstance().updateUMHistorySession( session );
                        }
                        else if ( userobj instanceof TrackGroup )
                        {
                            TrackGroup group = (TrackGroup)userobj;
                            fileArchive.updateGroup( group );
                        }
                    }
                }
            }

            @Override
            public final void treeNodesInserted( TreeModelEvent p_e )
            {
            }

            @Override
            public final void treeNodesRemoved( TreeModelEvent p_e )
            {
            }

            @Override
            public final void treeStructureChanged( TreeModelEvent p_e )
            {
            }
        };

        // Because the listener is added in the constructor, every instance persists node changes
        // from the moment it exists.
        addTreeModelListener( treesModelListsener );
    }
}
