/*
 * Saves and restores which JTree rows are expanded, as a comma-separated string of row indexes
 * such as "0,3,7". getExpandedRows collects the expanded paths below the root, maps each one to
 * its visible row, sorts the rows and joins them. setExpandedRows expands the rows again in the
 * order given. An empty string means that nothing is expanded.
 */
package solvato;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeExpansionState
{
    private static Logger logger = Logger.getLogger ( 
        TreeExpansionState.class.getName () 
    );
    
    public static String getExpandedRows ( JTree tree )
    {
        if ( tree == null || tree.getModel () == null || tree.getModel ().getRoot () == null )
            return "";
        
        String expandedRows = "";
        // Returns null when the root path itself is not expanded. That case is handled as an empty
        // result below.
        Enumeration expandedNodesEnum = tree.getExpandedDescendants (
            new TreePath ( tree.getModel ().getRoot () ) 
        );
        
        if ( expandedNodesEnum == null )
            return "";
        
        // sort the rows ascending
        ArrayList<Integer> rows = new ArrayList<Integer> ();
        while ( expandedNodesEnum.hasMoreElements () )
            rows.add ( tree.getRowForPath ( (TreePath) expandedNodesEnum.nextElement () ) );
        
        // Ascending order matters when restoring. Expanding row 2 inserts children above row 5, so
        // row 5 only points at the same node again if all rows above it are expanded first.
        Collections.sort ( rows );
        
        for ( Integer row : rows )
            if ( row >= 0 ) //maybe the node is no longer visible. Then getRowForPath returns -1
                expandedRows += row + ",";
        
        // remove ending comma
        if ( expandedRows.endsWith ( "," ) )
            expandedRows = expandedRows.substring ( 0, expandedRows.length () - 1 );
        
        return expandedRows;
    }
    
    /**
     * A null tree or null string does nothing. StringTokenizer skips empty tokens, so "1,,4"
     * expands rows 1 and 4.
     */
    public static void setExpandedRows ( JTree tree, String expanded )
    {
        if ( tree == null || expanded == null )
            return;
        
        StringTokenizer t = new StringTokenizer ( expanded, "," );
        while ( t.hasMoreTokens () )
        {
            String token = t.nextToken ();
            try
            {
               // expandRow has no effect for an index below 0 or at or beyond the current row
               // count.
               tree.expandRow ( Integer.parseInt ( token ) );
            }
            catch ( NumberFormatException e )
            {
                // A token that is not an integer, such as "x", is logged and skipped, and the
                // remaining rows are still expanded.
                logger.log ( Level.WARNING, "", e );
            }
            
        }
    }
}
