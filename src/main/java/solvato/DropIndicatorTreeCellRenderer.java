/*
 * Adds drag-and-drop feedback to a tree by putting one of three borders on each cell component
 * that the superclass renderer returns. Callers set the hovered node with setDropNode and whether
 * the drop is allowed with setDropActive. During rendering, the drop node gets an icon-and-line
 * border when the drop is active and a not-allowed icon otherwise. The row right after an active
 * drop row gets a top spacing border. Every other row gets back the border captured on the first
 * render. The field dropRow carries state between render calls, so the spacing border appears only
 * when the next rendered row after the drop node is its successor.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Allows display of drop indications in a jtree component and switches back
 * to the default when the mouse isn't dragging in it.
 */
public final class DropIndicatorTreeCellRenderer
  extends PlaylistTreeCellRenderer
    implements TreeCellRenderer
{
  /**
   * The first component returned by the superclass supplies its border once, and that border is
   * reused as the default for all non-drop rows.
   */
  private boolean firstRender = true;

  private Border defaultBorder;

  // Last row on which we've painted:
  private int dropRow;

  private TreeNode dropNode;

  private boolean dropActive;

  private DropOnLeafBorder dropOnLeafBorder;
  
  private DropNotAllowedBorder dropNotAllowedBorder;

  private SpacingBorder spacingBorder;

  public DropIndicatorTreeCellRenderer(final FileArchiveGroupTree tree)
  {
    super(tree);
    dropOnLeafBorder = new DropOnLeafBorder();
    // The two inner borders are created with this.new because they are non-static;
    // DropOnLeafBorder is static and needs no enclosing instance.
    dropNotAllowedBorder = this.new DropNotAllowedBorder();
    spacingBorder = this.new SpacingBorder();
  }

  /**
   * Changes the border of the renderer. The drop node gets a drop-on-leaf
   * border while a drop is active, otherwise a drop-not-allowed border; the
   * row below an active drop row gets a spacing border.
   * 
   * @return The canvas with a border.
   */
  public final Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
      final boolean expanded, final boolean leaf, final int row, final boolean hasFocus)
  {
    Component renderer = super.getTreeCellRendererComponent(tree, value, sel, expanded,
        leaf, row, hasFocus);
    // A value that is not a TreeNode makes this cast throw ClassCastException.
    TreeNode node = (TreeNode) value;

    if (renderer instanceof JComponent)
    {
      if (this.firstRender)
      {
        this.firstRender = false;
        this.defaultBorder = ((JComponent) renderer).getBorder();
      }
      JComponent component = (JComponent) renderer;
      if (node.equals(dropNode))
      {
        Border border;
        if (dropActive)
        {
          border = dropOnLeafBorder;
          // For example, a drop node at row 4 sets dropRow to 4, so rendering row 5 next matches
          // dropRow + 1 and gets the spacing border.
          dropRow = row;
        }
        else
        {
          border = dropNotAllowedBorder;
          // The sentinel -2 makes dropRow + 1 equal -1, so the spacing check cannot match row 0 or
          // any later row.
          dropRow = -2;
        }
        component.setBorder(border);
      }
      else
      if (dropActive && row == dropRow + 1)
        component.setBorder(spacingBorder);
      else
      {
        component.setBorder(defaultBorder);
        // Any ordinary row clears dropRow, so spacing follows the drop row only when the next row
        // rendered is its successor.
        dropRow = -2;
      }
    }

    return renderer;
  }

  /**
   * Sets the node to render in a drop tree.
   * @param node
   */
  public final void setDropNode(final TreeNode node)
  {
    this.dropNode = node;
    if (node == null)
      this.dropRow = -2;
  }

  /**
   * Sets the drop activity.
   * @param active whether a drop is active
   */
  public final void setDropActive(final boolean active)
  {
    this.dropActive = active;
    if ( ! this.dropActive)
      this.dropRow = -2;
  }

  final class SpacingBorder
    implements Border
  {
    /**
     * Adds five pixels of empty space above the row content and paints nothing itself.
     */
    private Insets insets = new Insets(5, 0, 0, 0);

    public final void paintBorder(final Component component, final Graphics g, final int x, final int y,
        final int width, final int height)
    {
    }

    public final Insets getBorderInsets(final Component component)
    {
      return insets;
    }

    public final boolean isBorderOpaque()
    {
      return false;
    }
  }
  
  class DropNotAllowedBorder
    implements Border
  {
    /**
     * With zero insets, the icon is drawn over the cell's top-left corner without changing the
     * cell size.
     */
    private Insets insets = new Insets(0, 0, 0, 0);
    private ImageIcon icon;
    
    public DropNotAllowedBorder()
    {
      URL url;
      // When the image resource is missing, icon stays null and paintBorder draws nothing.
      if ( (url = DropNotAllowedBorder.class.getResource( "/res/pics/drop-not-allowed.png")) != null )
        icon = new ImageIcon(url);
    }

    public void paintBorder( final Component component, final Graphics g, final int x, final int y, final int width, final int height)
    {
        if (icon != null) {
            icon.paintIcon(component, g, x, y);
        }
    }
    
    public Insets getBorderInsets( final Component component)
    {
        return insets;
    }
    
    public boolean isBorderOpaque()
    {
        return false;
    }    
  }

  static class DropOnLeafBorder
    implements Border
  {
    /**
     * These insets are static, so every instance shares them; the bottom inset of 3 enlarges the
     * drop row's height.
     */
    private static Insets leafInsets = new Insets(0, 0, 3, 0);

    private ImageIcon icon;
    
    public DropOnLeafBorder()
    {
      URL url;
      if ( (url = DropOnLeafBorder.class.getResource( "/res/pics/drop-on-leaf.png")) != null )
        icon = new ImageIcon(url);
    }

    public void paintBorder( final Component component, final Graphics g, final int x, final int y, final int width, final int height)
    {
      // Example: with y = 0 and height = 20, yBottom is 19, the icon's top is at 11, and after
      // subtracting 4 the line runs along y = 15 from x + 24 to x + 48.
      int yBottom = y + height - 1;
      if (icon != null) {
          icon.paintIcon(component, g, x+8, yBottom-8);
      }
      yBottom-=4;
      g.setColor(Color.DARK_GRAY);
      g.drawLine(x + 24, yBottom, x + 48, yBottom);
    }

    public Insets getBorderInsets( final Component component)
    {
      return leafInsets;
    }

    public boolean isBorderOpaque()
    {
      return false;
    }
  }
}
