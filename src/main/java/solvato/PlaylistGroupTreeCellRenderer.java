/*
 * Renders the rows of the playlist tree. The constructor registers for preference changes and
 * reads the uppercase setting and locale, and preferenceChange reads them again when that setting
 * changes. Each row first takes the base renderer's look; TrackGroup rows then get the fixed
 * "Playlists" label at the root, or their group name with the group's color elsewhere. The theme's
 * rendering hints are added before painting.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Locale;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Renders the playlist groups of the file archive tree.
 */
public final class PlaylistGroupTreeCellRenderer extends ThemedTreeCellRenderer
  implements PreferenceChangeListener {
  
  
  /**
   * Read from the preferences on construction and again in preferenceChange; each render uses the
   * latest value.
   */
  private boolean uppercaseFont;
  private Locale  locale; 
  private ImageIcon playlistIcon = null;
  
  /**
   * Constructs the renderer.
   */
  public PlaylistGroupTreeCellRenderer(PlaylistTree tree) {
    SystemPreferences.getInstance().addPreferencesChangeListener(this);
    loadPreferences();
    playlistIcon = new ImageIcon(getClass().getResource("/res/pics/widgets/filearchive/icon_playlistd_16.png"));
    // Removing the open and closed icons leaves group rows without folder icons, while leaf rows
    // show the playlist icon.
    setClosedIcon(null);
    setOpenIcon(null);
    setLeafIcon(playlistIcon);
    UiDefaultsRegistry.getDefaults().applyStyle("filearchive,tree,header");
  }
  
  
  /**
   * Renders the tree rows. The root row shows "Playlists", the other rows
   * show the name of their playlist group in the group's color.
   */
  public final Component getTreeCellRendererComponent
    (JTree tree, Object value, boolean selected, boolean expanded,
    boolean leaf, int row, boolean hasFocus) {
    
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    
    // Passing false for hasFocus keeps the base renderer from drawing its focus look; selection
    // colors are chosen below instead.
    JLabel component =
      (JLabel)super.getTreeCellRendererComponent
      (tree, value, selected, expanded, leaf, row, false);
    
    if (selected) {
      // When the tree holds the focus according to ControlFocusPolicy, the row uses the focused
      // selection color; otherwise, or when no policy exists, it uses the plain selection color.
      if (ControlFocusPolicy.hasInstance() 
        && ControlFocusPolicy.getInstance().isFocusOwner(tree)) {
          
        component.setForeground(ThemeManager.focusSelectionForeground);
      }
      else {
        component.setForeground(ThemeManager.selectionForeground);
      }
    }
    
    /* Playlist group row */
    Object object = node.getUserObject();
    // Rows whose user object is not a TrackGroup keep the base renderer's text and colors.
    if (object instanceof TrackGroup) {
        TrackGroup playlistGroup = (TrackGroup)node.getUserObject();

        setBorder(null);

        if (node.isRoot()) {

      component.setOpaque(false);
      component.setText("Playlists");
        }
        else {
      setTextNonSelectionColor(ThemeManager.tableForeground);
      setTextSelectionColor(ThemeManager.focusSelectionForeground);
      Color _color = playlistGroup.color;
      if (_color != null) setForeground(_color);

      // Reads the renderer's own label text, which the super call filled; the tooltip gets the
      // bare name and the shown text a leading space, so "Rock" is displayed as " Rock".
      component.setToolTipText(this.getText());
      component.setHorizontalAlignment(SwingConstants.LEFT);
      component.setText(" "+this.getText());
        }
        // Uppercasing uses the preference locale, so the result follows that language's case rules
        // rather than the default locale's.
        if (uppercaseFont) component.setText(component.getText().toUpperCase(locale));
    }
    
    return component;
  }
  
  /**
   * Reloads the settings when the uppercase font preference changes. 
   */
  public final void preferenceChange(PreferenceChangeEvent event) {
    String preferenceName = event.getKey();
    
    // Other preference keys are ignored; this one reloads both the uppercase flag and the locale.
    if (preferenceName.equals("gui.use_uppercase_font"))
      loadPreferences();
  }
  
  /**
   * Applies the theme's rendering hints before painting.
   */
  public final void paintComponent(Graphics g) {
    
    Graphics2D g2 = (Graphics2D)g;
    g2.addRenderingHints(ThemeManager.getInstance().renderingHints);
    super.paintComponent(g2);
  }
  
  /**
   * Load all settings from the 
   * system preferences. */
  private void loadPreferences() {
    uppercaseFont = SystemPreferences.getInstance().gui_useUpperCaseFontInTable();
    locale = SystemPreferences.getInstance().getLocale();
  }
}
