/*
 * A tree that can paint alternating row stripes behind its cells, with a full-width band for the
 * first selected row. It adds expand-all and collapse-all shortcuts and handles clicks that land
 * beside rows. The stripe colours and the stripe switch live in an AlternatingRowRenderer, which
 * getCellRenderer returns wrapped around the real renderer. setBackground, updateUI and initColors
 * keep the two colours in step with the background. paintComponent draws the stripes itself, then
 * lets JTree paint with opacity briefly off so the stripes are not covered.
 */
package solvato;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class StripedTree extends JTree {
    private AlternatingRowRenderer renderer;
    /**
     * Second stripe colour, derived from the background in setBackground; null until that runs.
     */
    public Color stripeColor;

    public StripedTree() {
        // JTree's constructor already ran updateUI, which may have created a renderer; it is
        // dropped here, and initColors builds a new one.
        this.renderer = null;
        UIManager.getColor("Tree.selectionForeground");
        this.initColors();
        this.addKeyListener(new KeyAdapter() {
            public final void keyPressed(KeyEvent e) {
                if (OperatingSystem.isMac()) {
                    // On macOS, Command with minus collapses everything and Command with plus
                    // expands everything; other platforms use Control in keyTyped below.
                    if (e.getKeyChar() == '-' && e.isMetaDown()) {
                        StripedTree.this.collapseAll();
                    }

                    if (e.getKeyChar() == '+' && e.isMetaDown()) {
                        StripedTree.this.setAllExpanded(true);
                    }
                }

            }

            public final void keyTyped(KeyEvent e) {
                if (!OperatingSystem.isMac()) {
                    if (e.getKeyChar() == '-' && e.isControlDown()) {
                        StripedTree.this.collapseAll();
                    }

                    if (e.getKeyChar() == '+' && e.isControlDown()) {
                        StripedTree.this.setAllExpanded(true);
                    }
                }

            }
        });
        if (this.renderer == null) {
            this.renderer = new AlternatingRowRenderer();
        }

        this.addPropertyChangeListener("font", new PropertyChangeListener() {
            public final void propertyChange(PropertyChangeEvent event) {
                StripedTree tree = StripedTree.this;
                FontMetrics fm = tree.getFontMetrics(tree.getFont());
                fm.getHeight();
                // Row height follows the font: the string height of "TEST" plus 6 pixels, so a
                // 16-pixel string gives 22-pixel rows.
                tree.setRowHeight((int)tree.getFontMetrics(tree.getFont()).getStringBounds("TEST", tree.getGraphics()).getHeight() + 6);
            }
        });
        this.addMouseListener(new MouseAdapter() {
            public final void mousePressed(MouseEvent e) {
                TreePath closestPath = StripedTree.this.getPathForLocation(e.getX(), e.getY());
                // A press beside every row selects the nearest row; presses on a row are left to
                // the UI.
                if (closestPath == null) {
                    closestPath = StripedTree.this.getClosestPathForLocation(e.getX(), e.getY());
                    if (closestPath != null) {
                        StripedTree.this.setSelectionPath(closestPath);
                    }
                }

            }

            public final void mouseClicked(MouseEvent e) {
                TreePath closestPath = StripedTree.this.getPathForLocation(e.getX(), e.getY());
                if (closestPath == null) {
                    closestPath = StripedTree.this.getClosestPathForLocation(e.getX(), e.getY());
                    // A double click beside a row toggles the nearest row's expansion.
                    if (closestPath != null && e.getClickCount() > 1) {
                        StripedTree.this.toggleExpanded(closestPath);
                    }
                }

            }
        });
    }

    public void toggleExpanded(TreePath path) {
        this.setExpandedState(path, !this.isExpanded(path));
    }

    private void initColors() {
        if (this.renderer == null) {
            this.renderer = new AlternatingRowRenderer();
        }

        this.renderer.setStripeColor(0, this.getBackground());
        // Stripe 0 follows the current background, and stripe 1 follows the stored stripeColor.
        this.renderer.setStripeColor(1, this.stripeColor);
    }

    public void collapseAll() {
        this.setAllExpanded(false);
    }

    public final void setAllExpanded(boolean expand) {
        // The model's root must be a non-null TreeNode.
        TreeNode rootNode = (TreeNode)this.getModel().getRoot();
        this.setSubtreeExpanded(new TreePath(rootNode), expand);
    }

    public final void setStriped(boolean striped) {
        if (this.renderer == null) {
            this.renderer = new AlternatingRowRenderer();
        }

        // Turns on the striped painting used by paintComponent.
        this.renderer.alternateStripes = true;
    }

    private void setSubtreeExpanded(TreePath path, boolean expand) {
        TreeNode node = (TreeNode)path.getLastPathComponent();
        // Children are handled before their parent, one recursion level per tree level. Collapsing
        // therefore also closes every descendant, and a node expanded later shows its children
        // collapsed.
        if (node.getChildCount() >= 0) {
            Enumeration e = node.children();

            while(e.hasMoreElements()) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath childPath = path.pathByAddingChild(n);
                this.setSubtreeExpanded(childPath, expand);
            }
        }

        if (expand) {
            this.expandPath(path);
        } else {
            this.collapsePath(path);
        }

    }

    public TreeCellRenderer getCellRenderer() {
        TreeCellRenderer actual = super.getCellRenderer();
        if (actual == null) {
            return null;
        } else {
            if (this.renderer == null) {
                this.renderer = new AlternatingRowRenderer();
            }

            // The shared wrapper delegates to whatever renderer is currently set, so
            // setCellRenderer still takes effect; a null renderer stays null.
            this.renderer.renderer = actual;
            return this.renderer;
        }
    }

    public void paintComponent(Graphics real) {
        AlternatingRowRenderer s = this.renderer;
        // Without stripes, or when the tree is not opaque, JTree does all the painting.
        if (!s.alternateStripes || !this.isOpaque()) {
            super.paintComponent(real);
        } else {
            Insets insets = this.getInsets();
            int inWidth = this.getWidth() - insets.left - insets.right;
            int inHeight = this.getHeight() - insets.top - insets.bottom;
            int x = insets.left;
            int y = insets.top;
            int firstRowToPaint = 0;
            int rowHeight;
            int lastRowToPaint;
            // Fixed row height: stripes start at row 0. Example: 100 pixels of inner height and
            // 18-pixel rows give rows 0 to 4 (90 pixels), and the 10 leftover pixels take row 5's
            // colour.
            if ((rowHeight = this.getRowHeight()) > 0) {
                lastRowToPaint = inHeight / rowHeight;
            } else {
                // Variable row height: each existing row is filled at its own height. Filler
                // stripes then continue with the last row's height, or 17 pixels when there are no
                // rows.
                int rowCount = this.getRowCount();
                rowHeight = 17;

                for(int i = 0; i < rowCount; ++i) {
                    Rectangle node = this.getRowBounds(i);
                    rowHeight = node.height;
                    // i & 1 alternates the two stripe colours, starting with stripe 0 on even
                    // rows.
                    real.setColor(this.renderer.stripeColors[i & 1]);
                    real.fillRect(x, y, inWidth, rowHeight);
                    y += rowHeight;
                }

                int available = insets.top + inHeight - y;
                lastRowToPaint = rowCount + available / rowHeight;
                firstRowToPaint = rowCount;
            }

            for(int row = firstRowToPaint; row < lastRowToPaint; ++row) {
                real.setColor(this.renderer.stripeColors[row & 1]);
                real.fillRect(x, y, inWidth, rowHeight);
                y += rowHeight;
            }

            int remaining;
            if ((remaining = insets.top + inHeight - y) > 0) {
                real.setColor(this.renderer.stripeColors[lastRowToPaint & 1]);
                real.fillRect(x, y, inWidth, remaining);
            }

            int[] rows = this.getSelectionRows();
            if (rows != null && rows.length > 0) {
                // Only the first selected row gets the band, and it spans the whole width rather
                // than just the cell.
                Rectangle bounds = this.getRowBounds(rows[0]);
                real.setColor(UIManager.getColor("Tree.selectionBackground"));
                real.fillRect(0, bounds.y, this.getWidth(), bounds.height);
            }

            // Painting with opacity off stops JTree from filling the background over the stripes;
            // opacity is switched back on right after.
            this.setOpaque(false);
            super.paintComponent(real);
            this.setOpaque(true);
        }
    }

    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (this.renderer != null) {
            // Makes sure the two-slot colour array exists before both colours are stored.
            if (this.renderer.stripeColors == null) {
                this.renderer.stripeColors = new Color[2];
            }

            this.renderer.setStripeColor(0, bg);
            this.renderer.setStripeColor(1, SwingInvoker.deriveColor(bg, bg));
        }

        // Kept so that initColors can apply the derived colour again after a look-and-feel change.
        this.stripeColor = SwingInvoker.deriveColor(bg, bg);
    }

    public void updateUI() {
        super.updateUI();
        // A look-and-feel change can replace the background, so both stripe colours are set again.
        this.initColors();
    }
}
