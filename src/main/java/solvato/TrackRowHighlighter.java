/*
 * SwingX highlighter for the track table that colors, bolds, relabels and adds icons to cells
 * according to each track's state. On a new model row it fetches the track and caches whether it
 * was played today and whether it is current in a player, and the other cells of that row reuse
 * the cache. Column 1 turns the play-order value into text, column 6 shows a played-today icon and
 * columns 3 and 4 show a file-existence icon. Tree-node events from the dispatcher clear the cache
 * when the node changes.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.ResetDTCRColorHighlighter;

public final class TrackRowHighlighter extends ResetDTCRColorHighlighter implements PlayerStateListener
{
    /**
     * When false, doHighlight returns components unchanged.
     */
    private boolean enabled;
    private AbstractTrackTable model;

    private KaraokeSinger currentTrack;
    private boolean isFavorite;

    /**
     * Column 6 shows iconOk for tracks played today and iconWarn otherwise, while the two private
     * icons mark columns 3 and 4.
     */
    public static Icon iconOk = new ColorSquareIcon();
    public static Icon iconWarn = new SizedIcon(ColorSquareIcon.size, ColorSquareIcon.size);
    private static Icon iconMissing = new AccentBarIcon();
    private static Icon iconMissingSelected = new SizedIcon(AccentBarIcon.iconWidth, AccentBarIcon.iconHeight);
    private boolean isLoaded;
    private DefaultMutableTreeNode currentNode;
    /**
     * Model row whose track state is cached; -1 forces a reload for the next cell.
     */
    private int lastRow;

    public TrackRowHighlighter (AbstractTrackTable model)
    {
        this.enabled = true;
        Color back = ThemeManager.tableBackground;
        Color selBack = ThemeManager.selectionBackground;
        SwingInvoker.blendColors(back, selBack);

        this.currentTrack = null;
        this.isFavorite = false;
        this.isLoaded = false;
        this.lastRow = -1;
        this.model = model;

        try
        {
            // A failed registration is only printed, and tree-node changes then go unobserved.
            PlayerEventDispatcher.getInstance().addListener(this, 0, true);
        }
        catch (PrioException ex3)
        {
            ex3.printStackTrace();
        }
    }

    protected final Component doHighlight (Component component, ComponentAdapter adapter)
    {
        if (this.enabled == false)
        {
            return component;
        }

        int column = adapter.convertColumnIndexToModel(adapter.column);
        int row = adapter.convertRowIndexToModel(adapter.row);

        adapter.isSelected();

        // The cache is refreshed only when the row changes, and a row beyond the model's count
        // keeps the previous track.
        if (row != this.lastRow || this.lastRow == -1)
        {
            if (row < this.model.getRowCount())
            {
                currentTrack = this.model.getTrackAt(row);

                if (currentTrack != null)
                {
                    this.isFavorite = PlayHistoryTracker.getInstance().isPlayedToday((UMFileArchiveFile) currentTrack);
                    this.isLoaded = DualPlayerController.getInstance().isFileCurrent((UMFileArchiveFile) currentTrack);
                }
                else
                {
                    // A null track resets only the played flag; isLoaded keeps its old value, but
                    // it is read only when a track is present.
                    isFavorite = false;
                }
            }

            PlaylistManager.getInstance();
            PlaylistManager.getInstance();
            this.lastRow = row;
        }

        if (column == 1)
        {
            String displayValue = "";

            int playOrder1 = -1;
            if (adapter.getValue() instanceof Integer)
            {
                playOrder1 = (Integer) adapter.getValue();
            }

            // A non-integer value leaves the cell text empty.
            if (adapter.getValue() instanceof Integer)
            {
                // -1 shows nothing; 0 and 1 get a player tag when the track is loaded, e.g. 0 on
                // player id 2 shows "(B) 1"; larger values show value plus one, e.g. 4 shows "5".
                if (playOrder1 == -1)
                {
                    displayValue = "";
                }
                else if (playOrder1 == 0 || playOrder1 == 1)
                {
                    String playerName = "";
                    SoundPlayer p;
                    if (currentTrack != null && isLoaded && (p = DualPlayerController.getInstance().getPlayerForTrack(currentTrack)) != null)
                    {
                        switch (p.player.getPlayerId())
                        {
                        case 1: playerName = "(A) ";break;
                        case 2: playerName = "(B) ";break;
                        }
                    }
                    displayValue = playerName + String.valueOf(playOrder1 + 1);
                }
                else
                {
                    displayValue = String.valueOf(playOrder1 + 1);
                }
            }

            // The renderer's own text for column 1 is replaced, even by an empty string.
            if (component instanceof JLabel)
            {
                ((JLabel) component).setText(displayValue);
            }
        }

        if (currentTrack != null)
        {
            PlaylistManager.getInstance();
            PlaylistManager.getInstance();
            // A loaded track gets the loaded color and a bold font even when selected; otherwise
            // unselected rows use the played-today color or the normal table color.
            if (this.isLoaded == true) {
                component.setForeground(ThemeManager.loadedFileForeground);
                if (component.getFont() != null) {
                    Font font = component.getFont();
                    component.setFont(font.deriveFont(Font.BOLD));
                }
            }
            else if (!adapter.isSelected())
            {
                if (this.isFavorite == true) {
                    component.setForeground(ThemeManager.alreadyPlayedColor);
                }
                else {
                    component.setForeground(ThemeManager.tableForeground);
                }
            }
        }

        if (component instanceof JLabel)
        {
            JLabel ourLabel = (JLabel) component;
            // Column 6 gets the played-today icon, column 17 keeps its current icon and every
            // other column is cleared first.
            if (column == 6)
            {
                if (this.isFavorite == true)
                {
                    ourLabel.setIcon(iconOk);
                }
                else
                {
                    ourLabel.setIcon(iconWarn);
                }
            }
            else if (column != 17)
            {
                ourLabel.setIcon(null);
            }

            // Runs after the clearing above, so columns 3 and 4 end with iconMissingSelected when
            // the file exists and iconMissing otherwise.
            if (this.currentTrack != null && (column == 4 || column == 3))
            {
                if (currentTrack.isFileExists())
                {
                    ourLabel.setIcon(iconMissingSelected);
                }
                else
                {
                    ourLabel.setIcon(iconMissing);
                }
            }
        }

        return component;
    }

    @Override
    public final void playerStateChanged (PlayerEvent e)
    {
    }

    @Override
    public final void playerStateChangedNew (SearchListener e)
    {
        if (e instanceof TreeNodeEvent)
        {
            TreeNodeEvent treeNodeEvent = (TreeNodeEvent) e;
            DefaultMutableTreeNode newNode = treeNodeEvent.node;

            // The first node, or any change of node, sets lastRow to -1 so the next cell reloads
            // its track state even at the same row index.
            if (this.currentNode == null || !newNode.equals(this.currentNode)) {
                this.lastRow = -1;
            }
            this.currentNode = newNode;
        }
    }
}
