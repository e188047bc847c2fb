/*
 * Renders the archive tree's nodes from the TrackGroup or HistorySession they hold, setting label
 * text, colours, icon and visibility. It listens to system preferences so the uppercase setting
 * and locale are re-read and the owning tree repainted when that setting changes. Group flags
 * decide extra styling: expanded hides the label and gives it a gray hidden icon, selected appends
 * an asterisk. The group returned by FileArchiveGroupTree.getSelectedGroup gets the shared
 * BusyIcon, which is started for that group and stopped when no group is selected.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Locale;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class PlaylistTreeCellRenderer extends ThemedTreeCellRenderer implements PreferenceChangeListener
{
    private ArchiveTree owner;
    private boolean upperCaseFont;
    private Locale locale;
    private ImageIcon playlistIcon;
    private ImageIcon groupIcon;
    private ImageIcon hiddenPlaylistIcon;
    private BusyIcon selectionIcon;

    public PlaylistTreeCellRenderer( ArchiveTree parent )
    {
        this.owner = parent;

        // The listener is registered and preferences loaded after owner is set, so
        // reloadPreferences can already repaint the tree.
        SystemPreferences.getInstance().addPreferencesChangeListener( this );
        reloadPreferences();

        playlistIcon = new ImageIcon( getClass().getResource( "/res/pics/icons/icon-playlist.png" ) );
        hiddenPlaylistIcon = new ImageIcon( getClass().getResource( "/res/pics/icons/icon-hidden-playlist.png" ) );
        groupIcon = new ImageIcon( getClass().getResource( "/res/pics/icons/icon-igroup.png" ) );
        // The selection icon is sized once from the tree's row height at construction.
        selectionIcon = new BusyIcon( parent.getRowHeight() );

        // The default folder and leaf icons are cleared because each node gets its icon below.
        setClosedIcon( null );
        setOpenIcon( null );
        setLeafIcon( null );

        DefaultTextLookup.getMessages().preload( "filearchive,tree,header" );
    }

    @Override
    public Component getTreeCellRendererComponent( JTree tree,
                                                   Object value,
                                                   boolean sel,
                                                   boolean expanded,
                                                   boolean leaf,
                                                   int row,
                                                   boolean hasFocus )
    {
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

        // hasFocus is always passed as false, so the superclass renders every cell as unfocused.
        Component rendererComponent = ( JLabel )super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, false );
        final JLabel renderer = (JLabel)rendererComponent;

        // Selected cells take the focus foreground only when ControlFocusPolicy says the tree owns
        // focus; the background is the UI default either way.
        if ( sel )
        {
            if ( ControlFocusPolicy.hasInstance() && ControlFocusPolicy.getInstance().isFocusOwner( tree ) )
            {
                renderer.setForeground( ThemeManager.focusSelectionForeground );
                setBackgroundSelectionColor( UIManager.getColor( "Tree.selectionBackground" ) );
            }
            else
            {
                setBackgroundSelectionColor( UIManager.getColor( "Tree.selectionBackground" ) );
                renderer.setForeground( ThemeManager.selectionForeground );
            }
        }

        Object userObject = node.getUserObject();

        if ( userObject instanceof TrackGroup )
        {
            setBorder( null );

            // The root group shows the fixed ROOT label on a transparent background.
            if ( node.isRoot() )
            {
                renderer.setOpaque( false );
                renderer.setText( GroupType.ROOT.label );
            }
            else
            {
                // The node returned by the tree's initColors is drawn in redColor when it is this
                // node.
                final DefaultMutableTreeNode currentlySelectedNode =
                        ( (ArchiveTree)tree ).initColors();
                if ( currentlySelectedNode != null )
                {
                    if ( currentlySelectedNode.equals( node ) )
                    {
                        this.setForeground( ThemeManager.redColor );
                    }
                }
                renderer.setToolTipText( getText() );
                renderer.setHorizontalAlignment( JLabel.LEFT );
                // The tooltip is read before the leading space is added, so it holds the plain
                // name.
                renderer.setText( " " + getText() );
            }
            // Uppercasing uses the preference locale and also applies to the root label.
            if ( upperCaseFont )
            {
                renderer.setText( renderer.getText().toUpperCase( locale ) );
            }
        }
        else if ( userObject instanceof HistorySession )
        {
            renderer.setText( ( (HistorySession)userObject ).getName() );
        }

        // The cast assumes every node holds an TrackGroup, even after the HistorySession branch
        // above.
        final TrackGroup iGroup = (TrackGroup)node.getUserObject();

        // A group flagged expanded is hidden by shrinking its maximum size and making it
        // invisible; every other node is made visible again, since the renderer is reused.
        if ( iGroup.expanded )
        {
            renderer.setMaximumSize( new Dimension( 0, 0 ) );
            renderer.setVisible( false );
        }
        else
        {
            renderer.setVisible( true );
        }

        boolean isOdd = false;
        // Nodes that are UserObjectNode instances, or groups whose uid is a GroupType code, get
        // the special-group colours.
        if ( value instanceof UserObjectNode )
        {
            isOdd = true;
        }
        else if ( GroupType.containsCode( iGroup.getUid() ) )
        {
            isOdd = true;
        }

        if ( isOdd )
        {
            // selected is the superclass field set from sel by the call above, so the special
            // selection colour applies only to selected cells.
            if ( ThemeManager.specialGroupsSelectionForeground != null && selected )
            {
                setForeground( ThemeManager.specialGroupsSelectionForeground );
            }
            else
            {
                setForeground( ThemeManager.specialGroupsForeground );
            }
        }
        else
        {
            // Ordinary groups use the table colours, and a group's own color overrides the
            // foreground.
            setTextNonSelectionColor( ThemeManager.tableForeground );
            setTextSelectionColor( ThemeManager.focusSelectionForeground );

            if ( iGroup.color != null )
            {
                setForeground( iGroup.color );
            }
        }

        // The root gets no icon, IntelligentGroup instances the group icon, and all others the
        // playlist icon; the expanded check below can still replace it.
        if ( iGroup.getUid().equals( GroupType.ROOT.code ) )
        {
            renderer.setIcon( null );
        }
        else if ( iGroup instanceof IntelligentGroup )
        {
            renderer.setIcon( groupIcon );
        }
        else
        {
            renderer.setIcon( playlistIcon );
        }

        if ( iGroup.expanded )
        {
            setForeground( ThemeManager.secondaryGray );
            renderer.setIcon( hiddenPlaylistIcon );
        }

        if ( iGroup.selected )
        {
            renderer.setText( renderer.getText() + "*" );
        }

        // A single BusyIcon is shared by all cells: it stops when no group is selected and runs
        // while the selected group's cell is rendered.
        if ( FileArchiveGroupTree.getSelectedGroup() == null )
        {
            selectionIcon.setRunning( false );
        }
        else if ( FileArchiveGroupTree.getSelectedGroup().equals( iGroup ) )
        {
            renderer.setIcon( selectionIcon );
            selectionIcon.setRunning( true );
        }
        return renderer;
    }


    @Override
    public void preferenceChange( PreferenceChangeEvent evt )
    {
        String prefName= evt.getKey();
        // Only the uppercase setting triggers a reload, which also re-reads the locale.
        if ( prefName.equals( "gui.use_uppercase_font" ) )
        {
            reloadPreferences();
        }
    }

    @Override
    public void paintComponent( Graphics g )
    {
        Graphics2D g2d = ( Graphics2D)g;

        // The theme's rendering hints are added before the superclass paints the label.
        g2d.addRenderingHints( ThemeManager.getInstance().renderingHints );

        super.paintComponent( g2d );

    }

    private void reloadPreferences()
    {
        upperCaseFont = SystemPreferences.getInstance().gui_useUpperCaseFontInTable();
        locale        = SystemPreferences.getInstance().getLocale();

        // The null check covers a call made before an owner exists.
        if ( null != owner )
        {
            owner.repaint();
        }
    }
}
