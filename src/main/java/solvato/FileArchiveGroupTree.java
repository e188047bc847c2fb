package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A hierarchical tree representation of the groups and subgroups in the file archive.
 * 
 */
public final class FileArchiveGroupTree extends ArchiveTree
  implements Autoscroll, PreferenceChangeListener
{
  // The currently selected group, shared with the renderers.
  private static TrackGroup selectedGroup = null;
  
  // The last created tree, repainted when the selected group changes.
  private static FileArchiveGroupTree instance = null;
  
  private Logger logger = Logger.getLogger(this.getClass().getName());
  
  private FileArchive fileArchive;
  
  public FileArchivePanel fileArchivePanel;

  private FileArchiveMenuController popupMenu;

  private SystemPreferences preferences;

  private Insets autoscrollInsets = new Insets(20, 20, 20, 20);
  
  PlaylistTreeCellRenderer defaultRenderer;
  
  DropIndicatorTreeCellRenderer dropRenderer;
  
  boolean dndEnabled = true;

  /**
   * Read once when the tree is created; a later change of edition does not reach an existing tree.
   */
  private boolean readOnly = NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();

  /**
   * The listeners are added only after the model is set, so building the model reaches none of
   * them.
   */
  public FileArchiveGroupTree(FileArchivePanel fileArchivePanel)
  {
    // The created point is discarded; the statement has no effect on the tree.
    new Point2D.Double();
    initialized = true;
    // Static setSelectedGroup repaints this last created tree, so a second tree takes over
    // repaints from the first.
    instance = this;
    preferences = SystemPreferences.getInstance();
    this.fileArchivePanel = fileArchivePanel;
    fileArchive = FileArchive.getInstance();
    logger.info("Reading filearchive tree...");
    
    // Create the nodes:
    JobStopwatch progress = new JobStopwatch(true);
    progress.start();
    
    // The progress dialog only brackets building the model, so the logged elapsed time covers
    // reading the archive, not the setup below.
    FileArchiveTreeModel model = new FileArchiveTreeModel(fileArchive.createTreeModel());
    // restoreSelectedGroup and reloadModel cast getModel to FileArchiveTreeModel, which relies on
    // this model staying installed.
    this.setModel(model);

    progress.finish();
    logger.info("FileArchive read: " + progress.getElapsedTime() );

    // The root is shown without a handle; the collapse overrides below keep it from being closed.
    this.setShowsRootHandles(false);
    this.setRootVisible(true);
    this.setEditable(false);
    // With single selection, getSelectionPath and the first selection row always describe the only
    // selected group.
    selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    defaultRenderer = new PlaylistTreeCellRenderer(this);
    dropRenderer = new DropIndicatorTreeCellRenderer(this);
    // This must come before the editor is created, because the cast chain below reads the renderer
    // back through getCellRenderer.
    this.setCellRenderer(defaultRenderer);
    // The cast chain requires the default renderer to be an AlternatingRowRenderer whose renderer
    // field is a DefaultTreeCellRenderer, otherwise construction fails with a ClassCastException.
    this.setCellEditor(new EditableTreeCellEditor(this, (DefaultTreeCellRenderer) ( (AlternatingRowRenderer) getCellRenderer()).renderer));
    
    // Inside the anonymous listeners this names the listener, so the tree is reached through self.
    final FileArchiveGroupTree self=this;
    // Listen for treenode selection changes:
    addTreeSelectionListener( new TreeSelectionListener()
    {
      public final void valueChanged(TreeSelectionEvent e)
      {
        // A selection event without a path still stores the selection state and expanded rows
        // before returning.
        if ( e.getPath() == null )
        {
          self.saveSelectedGroup();
          return;
        }
        // Every node is assumed to be a DefaultMutableTreeNode; any other node type throws a
        // ClassCastException here.
        DefaultMutableTreeNode treeNode =
          (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
        
        self.logger.info("treenode selected = " + treeNode + "(" + treeNode.getClass() + ")");

        // CountedGroupNode is tested first, so a node that is both kinds takes this branch.
        if ( treeNode instanceof CountedGroupNode)
        {
          // A group is selected:
          CountedGroupNode q = (CountedGroupNode) treeNode;
          self.showGroup((FileArchiveGroup) q.getUserObject(), true, true, -1, -1);
        } 
        else if (treeNode instanceof GroupTreeNode)
        {
          // An intelligent group is selected:
          if (treeNode.getUserObject() instanceof IntelligentGroup)
          {
            // Update the intelligent group before showing it:
            TrackGroup object = (TrackGroup)treeNode.getUserObject();
            // An intelligent group is re-queried on every selection; a null result leaves the
            // table showing the previous group.
            TrackGroup group = self.fileArchive.updateIntelligentGroup(object, FileArchive.getQueryObjects(object), object.getName());
            if (group != null)
              self.showGroup(group, true, true, -1, -1);
          }
          else if (self.preferences.fa_isIntelligentFALoading())
          {
            // Intelligent loading only applies to plain groups; counted groups and intelligent
            // groups always load in full with -1, -1.
            TrackGroup group = (TrackGroup) treeNode.getUserObject();
            // With intelligent loading on, only the rows from 0 to the visible row count plus 5
            // are loaded first, e.g. 20 visible rows load rows 0 to 25.
            self.showGroup(group, true, true, 0, self.fileArchivePanel.getFileArchiveTable().getVisibleRowCount() + 5);
          }
          else
          {
            TrackGroup group = (TrackGroup) treeNode.getUserObject();
            self.showGroup(group, true, true, -1, -1);
          }
        }

        // Dispath TreeNode Event:
        PlayerEventDispatcher.getInstance().dispatchFileEvent( new TreeNodeEvent(treeNode) );
      }
    });
    
    // Create shortcut for DEL:
    final FileArchiveGroupTree selfTree = this;
    // WHEN_IN_FOCUSED_WINDOW makes DELETE remove the selected group even while another component
    // in the window has focus.
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put( KeyStroke.getKeyStroke("pressed DELETE"), "remove_selected_group");
    // The action key must match the one put into the input map above, or DELETE does nothing.
    this.getActionMap().put( "remove_selected_group", new AbstractAction()
    {
      public final void actionPerformed(ActionEvent e)
      {
        // The panel decides which group is removed; this tree only forwards the key press.
        selfTree.fileArchivePanel.removeSelectedGroup();
      }
    });
    
    // Menu-listener for node-expander:
    this.addTreeWillExpandListener(new GroupExpandListener(this));

    this.addFocusListener(new FocusListener()
    {
        public final void focusGained(FocusEvent evt)
        {
            // Changing the UIManager key affects every component that reads it afterwards, not
            // only this tree; repaint applies the new colour.
            UIManager.put("Tree.selectionBackground", ThemeManager.focusSelectionBackground);
            self.repaint();
        }

        public final void focusLost(FocusEvent evt)
        {
            UIManager.put("Tree.selectionBackground", ThemeManager.selectionBackground);
            self.repaint();
        }
    });
    
    this.addMouseListener( new MouseAdapter()
    {
      public final void mouseClicked(final MouseEvent e) 
      {
        // In the home demo editions double clicks never open the intelligent group dialog.
        if (!self.readOnly) 
        {
        // A double click only opens the dialog for intelligent groups; other groups ignore it
        // here.
        if ( e.getClickCount() > 1 && (self.getSelectedItem() != null) )
        {
            if ((self.getSelectedItem() instanceof IntelligentGroup))
            {
                // show intelligent group dialog:
                IntelligentGroup object = (IntelligentGroup)self.getSelectedItem();
                IntelligentGroupDialog ipd = new IntelligentGroupDialog(MainFrame.getInstance(), object, true);
                ipd.setVisible(true);
            } 

        }
        }
      }
    });
    // Allow traversing the tree and copying/ moving nodes by drag and drop.
    new TreeDragHandler(this);
    // The popup menu controller is a shared instance per panel, so the same menu may be used by
    // other components.
    this.setComponentPopupMenu(createPopupMenu());
    updateUI();
  }
  
  /**
   * Returns the selected group.
   * 
   * @return the selected group
   */
  public static TrackGroup getSelectedGroup()
  {
      // The field is static, so every tree and renderer sees the same group.
      return selectedGroup;
  }
    
  /**
   * Sets the selected group and repaints the tree.
   * 
   * @param group the selected group
   */
  public static void setSelectedGroup(TrackGroup group) 
  {
      selectedGroup = group;
      
      // Throws a NullPointerException if no tree has been constructed yet.
      instance.repaint();
  }
  
  /**
   * Widens the bounds of the path by 20 pixels to the left.
   * 
   * @param path
   * @return the widened bounds of the path
   */
  @Override
  public final Rectangle getPathBounds(TreePath path) 
  {
    Rectangle rect = super.getPathBounds(path);

    // A null result, such as for a path that is not displayed, is returned unchanged.
    if (rect != null) {
        // Extending the bounds 20 pixels left keeps the icon area inside the path bounds, e.g. x
        // 40 and width 100 become x 20 and width 120.
        rect.x = rect.x - 20;
        rect.width += 20;
    }
    return rect;

  }

  /**
   * Shows the group in the file archive panel.
   */
  private void showGroup(TrackGroup fileArchiveGroup, boolean showList, boolean resetFilter, int start, int end)
  {
    fileArchivePanel.showGroup(fileArchiveGroup, showList, resetFilter, start, end);
  }

  /**
   * Returns the selected group item.
   * 
   * @return Object
   */
  public final TrackGroup getSelectedItem()
  {
    // No group selected? Return:
    try 
    {
        TreePath path = this.getSelectionPath();
        if ( path == null) 
            return null;
        
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        TrackGroup object = (TrackGroup) treeNode.getUserObject();
        return object;
    } 
    catch (Exception ex) 
    {
        // Any failure, such as a user object that is not an TrackGroup, is logged and reported
        // as no selection.
        logger.log(Level.WARNING, "", ex);
    }
    return null;
  }
  
  /**
   * Returns true if the group is a play history session or the play history group itself.
   * 
   * @param group the group to check
   * @return true if the group belongs to the play history
   */
  public static boolean isPlayHistory(TrackGroup group)
  {
    // The check runs getUid on a non-history group; a null uid throws a NullPointerException.
    if (group != null && (group instanceof HistorySession || group.getUid().equals(GroupType.PLAY_HISTORY.code)))
        return true;
    
    return false;
  }
  
  /**
   * The constructor does not register this listener with the preferences; it only receives events
   * once it is added elsewhere.
   */
  @Override
  public final void preferenceChange(PreferenceChangeEvent event)
  {
    super.preferenceChange(event);
    // Only these two keys are handled here; every other key is left to the superclass call above.
    if ( event.getKey().equals("gui.table.font"))
    {
      // The font is read back from the preferences, not taken from the event's new value.
      setFont(SystemPreferences.getInstance().gui_getTableFont());
    }
    else if (event.getKey().equals("fa.disable_dnd_in_tree"))
    {
      // The returned value is not stored, so dndEnabled stays unchanged by this preference.
      SystemPreferences.getInstance().fa_isDisableDnDInFATree();
    }
  }
  
  /**
   * Creates the popup menu for this tree.
   */
  public final FileArchiveMenuController createPopupMenu()
  {
    // Create the popup menu:
    popupMenu = FileArchiveMenuController.getInstance(fileArchivePanel);
    return popupMenu;
  }
  
  /**
   * Returns true if the group is a subgroup of the given system group.
   * 
   * @param group the group to check
   * @param id the id of the system group
   * @return boolean true if it is a subgroup of the system group
   */
  public static boolean isSubgroupOfSystemGroup2(TrackGroup group, String id) 
  {
      return FileArchiveDBHSQL.getInstance().isSubgroupOfSystemGroup( group, id);
  }
  
  /**
   * Restores the selected group and the expanded rows from the preferences.
   */
  public final void restoreSelectedGroup()
  {
    // The stored value is a comma-separated list of child indices from the root, as written by
    // saveSelectedGroup, e.g. "0,3,1".
    String selectedGroup = preferences.fa_get_selected_group();
    String expandedNodes = preferences.fa_getTreeExpandingState();
    // Restore the group selection:
    if ( selectedGroup.length() <= 0 )
    {
      selectRoot();
    }
    else
    {
      // An index that is out of range or not a number falls back to selecting the root.
      try
      {
        // restore tree path:
        String [] indizies = selectedGroup.split(","); 
        // The path is resolved in the panel's groups tree model but selected in this tree, so both
        // must show the same model.
        FileArchiveGroupTree tree = fileArchivePanel.getFileArchiveGroupsTree();
        FileArchiveTreeModel model = (FileArchiveTreeModel) tree.getModel();
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) model.getRoot();
        
        for ( String index : indizies )
        {
          treeNode = (DefaultMutableTreeNode) treeNode.getChildAt( Integer.parseInt(index));
        }
        TreePath path = new TreePath(treeNode.getPath());
        // Selecting the path fires the selection listener, so the group is also shown in the panel
        // and a TreeNodeEvent is dispatched.
        this.setSelectionPath(path);
      }
      catch ( Exception e)
      {
        logger.info("Error while reading selectedGroupState.");
        selectRoot();
      }
    }
    
    // Restore the expanded rows:
    TreeExpansionState.setExpandedRows(this, expandedNodes);

    // On a first run the standard group is expanded after the saved expansion state has been
    // applied.
    if ( StartupController.checkFirstRun() && fileArchivePanel != null )
    {
      // The lookup starts from this tree's own model root, not from the panel's tree.
      DefaultMutableTreeNode nGroup = fileArchivePanel.getTreeNodeByGroup( 
          (DefaultMutableTreeNode) ((FileArchiveTreeModel) getModel()).getRoot(), 
          fileArchive.getGroupByID(GroupType.STANDARD.code));
      if ( nGroup != null )
      {
        this.expandPath( new TreePath( nGroup.getPath() ));
      }
    }
  }
  
  /**
   * Selects the root node. This is the frist node in the root.
   */
  public final void selectRoot()
  {
    // Selecting row 0 also fires the selection listener for the root node.
    setSelectionRow(0);
    // Expanding row 0 keeps the top-level groups visible, which the row navigation methods rely
    // on.
    expandRow(0);
  }
  
  /**
   * Clears the table cache and reloads the whole model data.
   */
  public final void reloadModel()
  {
    logger.info("Reload Tree Model Data");
    // The table model must be a FileArchiveTableModel, otherwise this throws a ClassCastException
    // before the tree is rebuilt.
    FileArchiveTable table = fileArchivePanel.getFileArchiveTable();
        ( (FileArchiveTableModel) table.getModel() ).clearCache();
    FileArchiveTreeModel model = (FileArchiveTreeModel) this.getModel();
        // The table cache is cleared first so rows of the old model are not shown for the new
        // groups.
        model.setRoot( fileArchive.createTreeModel() );
  }
  
  /**
   * Saves the indizies of a selected group object.
   */
  public void saveSelectedGroup()
  {
    TreePath path = this.getSelectionPath();
    // Without a selection the empty string is stored, so the next restore selects the root.
    String selectedGroupState = "";
    
    // Save the selected group only, if not no group selected:
    if ( path != null )
    {
      Object[] pathElements = path.getPath();
      
      // The last path element has no child, so the loop stops one early; a selected root stores an
      // empty string, which restores as a root selection.
      for (int i=0; i<pathElements.length-1; i++)
      {
        // Each index is the child's position within its parent, so the saved state only restores
        // correctly while child order stays the same.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathElements[i];
        int index = node.getIndex((DefaultMutableTreeNode) pathElements[i+1]);
        switch ( i )
        {
          // Index 0 of the path is the root, so the first index has no leading comma.
          case 0: {selectedGroupState += index; break;}
          default: {selectedGroupState += ","+index; break;}
        }
      }
    }
    preferences.fa_set_selected_group(selectedGroupState);
    
    // Save expanded rows:
    String rows = TreeExpansionState.getExpandedRows(this);
    preferences.fa_setTreeExpandingState(rows);
  }
  
  /**
   * Select the next tree row. If the selected rows is the lastrow,
   * the function selects the first row of all.
   * 
   * @note This function assumes the root node is expanded.
   */
  public final void selectNextRow(boolean scrollBarUnitIncrement)
  {
    // Without a selection the start row is 1, so stepping forward lands on row 2 and stepping back
    // on row 0.
    int selRow = 1;
    int[] selRows = this.getSelectionRows();
    
    if ( selRows != null && selRows.length > 0 )
    {
      selRow = selRows[0];
    }
    selRow++;
    
    if (selRow >= this.getRowCount())
    {
      // Wrapping restarts at row 1, skipping the root row 0.
      if (scrollBarUnitIncrement) 
        selRow = 1;
      else 
        selRow = this.getRowCount()-1;
    }
    else if (selRow <= 0) 
    {
      // Row 0 or below wraps to the last row when wrapping, else stays on the root row.
      if (scrollBarUnitIncrement) 
        selRow = this.getRowCount()-1;
      else 
        selRow = 0;
    }
    // scrollPathToVisible follows the new selection so keyboard stepping never leaves the
    // viewport.
    this.setSelectionRow(selRow);
    this.scrollPathToVisible(this.getSelectionPath());
  }
  
  /**
   * Select the previous tree row. If the selected rows is the firstrow,
   * the function selects the last row of all.
   * 
   * @note This function assumes the root node is expanded.
   */
  public final void selectPreviousRow(boolean scrollBarUnitIncrement)
  {
    // Without a selection, stepping back from row 1 lands on 0, which the bounds check turns into
    // the last row or the root.
    int selRow = 1;
    int[] selRows = this.getSelectionRows();
    
    if ( selRows != null && selRows.length > 0 )
    {
      selRow = selRows[0];
    }
    // Shares the bounds handling of selectNextRow, so stepping back from row 1 wraps to the last
    // row.
    selRow--;
    
    if (selRow >= this.getRowCount())
    {
      if (scrollBarUnitIncrement) 
        selRow = 1;
      else 
        selRow = this.getRowCount()-1;
    }
    else if (selRow <= 0) 
    {
      if (scrollBarUnitIncrement) 
        selRow = this.getRowCount()-1;
      else 
        selRow = 0;
    }
    this.setSelectionRow(selRow);
    this.scrollPathToVisible(this.getSelectionPath());
  }
  
  @Override
  public final void collapseAll() 
  {
    super.collapseAll();
    // The root is re-expanded because collapsing it is blocked elsewhere and its children must
    // stay visible.
    expandRow(0);
  }
  
  /* (non-Javadoc)
   * @see java.awt.dnd.Autoscroll#getAutoscrollInsets()
   */
  public final Insets getAutoscrollInsets() 
  {
    // The same Insets object is returned every time, so changing it changes the autoscroll band.
    return (autoscrollInsets);
  }

  /* (non-Javadoc)
   * @see java.awt.dnd.Autoscroll#autoscroll(java.awt.Point)
   */
  public final void autoscroll(Point cursorLocn)
  {
    Rectangle outer = getVisibleRect();

    // A cursor outside the visible area never scrolls.
    if (outer.contains(cursorLocn))
    {
      Insets insets = getAutoscrollInsets();
      // Inner is the visible area shrunk by the 20 pixel insets; scrolling only starts when the
      // cursor is in that outer band.
      Rectangle inner = new Rectangle(outer.x + insets.left, outer.y
          + insets.top, outer.width - (insets.left + insets.right),
          outer.height - (insets.top + insets.bottom));

      if (!inner.contains(cursorLocn))
      {
        // The shift equals how far the cursor is past the inner edge, e.g. 5 pixels past the top
        // scrolls up by 5.
        outer.x += Math.min(0, cursorLocn.x - inner.x)
            + Math.max(0, cursorLocn.x - (inner.x + inner.width));
        outer.y += Math.min(0, cursorLocn.y - inner.y)
            + Math.max(0, cursorLocn.y - (inner.y + inner.height));
        scrollRectToVisible(outer);
      }
    }

  }
  
 /**
  * Overwritten to disable collapsing of root node.
  * 
  * @param row
  */
  @Override
  public final void collapseRow(int row)
  {
    // Row 0 is the always visible root, which must stay expanded.
    if (row == 0)
      return;
    super.collapseRow(row);
  }
  
  /**
   * Overwritten to disable collapsing of root node.
   * 
   * @param path
   */
  @Override
  public final void collapsePath(TreePath path) 
  {
    // Any path without a parent counts as the root, whatever model it comes from.
    if (isRootPath(path))
        return;
    super.collapsePath(path);
  }
    
  /**
   * Overwritten to disable toggle of root node.
   * 
   * @param path
   */
  @Override
  public final void toggleExpanded(TreePath path) 
  {
    // Toggles that go through this method cannot close the root, for example those from the UI's
    // expand handling.
    if (isRootPath(path))
        return;
    super.toggleExpanded(path);
  }
    
 /**
  * Need to check for root node, which must not be toggled or collapsed
  * 
  * @param path
  * @return boolean is root path
  */
  private static boolean isRootPath(TreePath path)
  {
    // Only a path with no parent is the root path; null is treated as not root.
    if (path == null || path.getParentPath() != null) 
        return false;
    
    return true;
  }

  /**
   * Toggles the display of hidden groups and reloads the tree.
   */
  public static void toggleHiddenGroups()
  {
    // The tree is rebuilt because the hidden group setting changes which nodes the model contains.
    SystemPreferences.getInstance().fa_setShowHiddenGroups( ! SystemPreferences.getInstance().fa_isShowHiddenGroups());
    // As a static method it cannot use an instance, so the tree is reloaded through the panel
    // singleton.
    FileArchivePanel.getInstance().reloadFileArchiveTree();  
  }
}
