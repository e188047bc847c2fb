/*
 * Highlights rows of the file archive table: it sets foreground colours, a bold font and the
 * status icon for each cell. Facts about a row are computed once when rendering moves to a new
 * model row, then kept in fields so the other cells of that row reuse them. Those facts are
 * whether the file is in a playlist, loaded in the player, or recently played. lastRow marks which
 * row the kept facts belong to. It is reset to -1 when a tree-node event reports a different
 * selected node, which forces the facts to be computed again. The constructor registers the
 * highlighter with the player event dispatcher.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.ResetDTCRColorHighlighter;

public final class FileArchiveRowHighlighter
extends ResetDTCRColorHighlighter implements PlayerStateListener
{
    private FileArchiveTable table;
    private Logger logger = Logger.getLogger(getClass().getName());
    private UMFileArchiveFile currentFile;
    private boolean inPlaylist;
    /**
     * Model row whose values are currently cached; -1 means no row is cached and the next cell
     * must recompute.
     */
    private int lastRow = -1;
    private boolean bold = false;
    private boolean redDot = false;
    private DefaultMutableTreeNode selectedNode;
    private SystemPreferences preferences = SystemPreferences.getInstance();
    
    //////////////////////////////////////////
    public FileArchiveRowHighlighter(FileArchiveTable table)
    {
        this.table = table;
        
        DualPlayerController.getInstance();
        DualPlayerController.getInstance();
        try {
            PlayerEventDispatcher dispatcher = PlayerEventDispatcher.getInstance();
            dispatcher.addListener(this, 0, true);
        } catch (PrioException ex) {
            ex.printStackTrace();
        }
        
    }

    //////////////////////////////////////////
    protected final Component doHighlight(Component component,
                                    ComponentAdapter componentAdapter) 
    {
        // The renderer component is reused from cell to cell, so its foreground is reset to the
        // table's own colour before any override.
        component.setForeground(componentAdapter.getComponent().getForeground());
        
        boolean selected = componentAdapter.isSelected();
        
        int index = componentAdapter.column;
        index = componentAdapter.convertColumnIndexToModel(index);
        
        int rowIndex = componentAdapter.row;
        // The model index is used so that row lookups and the cache follow the data, not the
        // sorted view position.
        rowIndex = table.convertRowIndexToModel(rowIndex);
        
        
        if (componentAdapter.column >= componentAdapter.getColumnCount()) {
            logger.info("index >= colcount!!!" + componentAdapter.column + " >=" + componentAdapter.getColumnCount());
            }

        if (rowIndex != lastRow) {

            // The guard ensures getFileAt only receives an index the model contains.
            if (rowIndex < table.getModel().getRowCount())
                currentFile = table.getFileAt(rowIndex);
            if (currentFile != null) {
                
                inPlaylist = FileArchive.getInstance().isInAnyPlayList(currentFile);
                bold = DualPlayerController.getInstance().isFileCurrent(currentFile);
                // The preference chooses between a rolling 24-hour window and the current calendar
                // day for the played mark.
                if (preferences.gui_useRedDotAs24Hours()) {
                    redDot = PlayHistoryTracker.getInstance().isPlayedWithin24Hours(currentFile);
                } else {
                    redDot = PlayHistoryTracker.getInstance().isPlayedToday(currentFile);
                }
                
            } else {
                redDot = false;
            }
        }
            
        // selected
        if (!componentAdapter.isSelected()) {
            if ( 
                 inPlaylist) {
                component.setForeground(
                        ThemeManager.playlistFileForeground);
            }
        }
        
        if (component instanceof JLabel) {
            JLabel l = (JLabel) component;
            
            // Model column 6 gets the ok or warning icon. Columns 16 and 26 keep whatever icon
            // they already have. All other columns are cleared, because the reused label may still
            // carry an icon from an earlier cell.
            if (index == 6) {
                if (redDot)
                    l.setIcon(TrackRowHighlighter.iconOk);
                else
                    l.setIcon(TrackRowHighlighter.iconWarn);
            } else if ((index == 16) || (index == 26)) {
                // icon left unchanged for these columns
            } else {
                l.setIcon(null);
            }
        
            if (redDot) {
                component.setForeground(ThemeManager.alreadyPlayedColor);
            }
            
            if (currentFile != null)
            if (index == 4 || index == 3)
                currentFile.isFileExists();
        }

        
        if (bold) {
            component.setForeground(ThemeManager.loadedFileForeground);
            if (component.getFont() != null)
                component.setFont(component.getFont().deriveFont(Font.BOLD));
        }

        
        // Recording the row lets the next cells of the same row skip the lookups above.
        lastRow = rowIndex;
        return component;
    }

    ///////////////////////////////////////////////////////////////////////
    @Override
    public final void playerStateChanged(PlayerEvent evt)
    {
    }

    ///////////////////////////////////////////////////////////////////////
    @Override
    public final void playerStateChangedNew(SearchListener searchListener) {
        // Only tree-node events are acted on; playerStateChanged does nothing.
        if (searchListener instanceof TreeNodeEvent) {
            TreeNodeEvent te = (TreeNodeEvent) searchListener;
            
            DefaultMutableTreeNode node = te.node;
            // A change of selected node means the table shows different data, so the row cache is
            // dropped.
            if ((selectedNode == null) || (!node.equals( selectedNode))) {
                lastRow = -1;
            }
            selectedNode = node;
        }
    }

}
