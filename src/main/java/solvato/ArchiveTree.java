/*
 * A tree view extending SearchableTree that applies theme colours, striping and the table font
 * each time its UI is refreshed, and holds two node fields reached through small accessors. The
 * constructor finishes its setup and then calls updateUI itself, because the guard makes the call
 * from the superclass constructor return early.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ArchiveTree extends SearchableTree {
  
  private DefaultMutableTreeNode rootNode;
  private DefaultMutableTreeNode initFileNode = null;
  protected boolean initialized = false;
  
  public ArchiveTree() {
    super();
    
    // Still false while the superclass constructor runs, so the updateUI call made from there
    // returns before touching theme settings; setting it here lets the explicit call below do the
    // full setup.
    initialized = true;
    
    this.setDoubleBuffered(true);
    this.setExpandsSelectedPaths(true);
    this.setScrollsOnExpand(true);
    this.setFocusable(true);
    this.setAutoscrolls(true);
    
    updateUI();
    
  }
  
  public final DefaultMutableTreeNode initColors() {
    return initFileNode;
  }
  
  public final void setSelectedNode(DefaultMutableTreeNode sel) {
    initFileNode = sel;
  }
  
  public final DefaultMutableTreeNode updateSearchMode() {
    return rootNode;
  }
  
  public final void clearRootNode(DefaultMutableTreeNode fileTreeNode) {
    rootNode = null;
  }
  
  @Override
  public void updateUI() {
    //This method is called before the constructor is done!
    if (!initialized) return;
    
    this.setStriped(true);
    this.setBackground(ThemeManager.tableBackground);
    this.stripeColor = ThemeManager.tableBackground2;
    this.setForeground(ThemeManager.tableForeground);
    
    this.setFont(SystemPreferences.getInstance().gui_getTableFont());
    
    // remove the key listeners that the look and feel adds on updateUI
    List<KeyListener> keyListeners = Arrays.asList(this.getListeners(KeyListener.class));
    // The snapshot must be taken before super.updateUI so that any key listener the look and feel
    // installs during the refresh can be told apart; listeners present before the refresh are
    // kept.
    super.updateUI();
    for (KeyListener l : this.getListeners(KeyListener.class)) {
      if (!keyListeners.contains(l)) {
        this.removeKeyListener(l);
      }
    }
    
  }
  
}
