/*
 * Extends the SwingX multi-split layout's split node so that restoring dividers also repositions
 * them. A divider in the given split is made visible if its preceding sibling is visible and some
 * later sibling is visible. If that divider's location then lies outside the split's bounds, it is
 * moved against the split's far edge, leaving room for the minimum size of the next visible node.
 * The same pass then repeats on each enclosing split up to the root.
 */
package com.solvato.gui.swingx.multiplitpane;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.ListIterator;

import org.jdesktop.swingx.MultiSplitLayout;

public class UMSplit extends MultiSplitLayout.Split
{
    /**
     * Optional; without it, minimum sizes count as zero, so a moved divider sits flush with the
     * split's far edge.
     */
    private MultiSplitLayout layout;

    public UMSplit()
    {
    }

    public UMSplit(MultiSplitLayout aLayout)
    {
	layout = aLayout;
    }

    @Override
    public void restoreDividers(MultiSplitLayout.Split aSplit)
    {

        if (aSplit == null) return;

        List<MultiSplitLayout.Node> lstNodes = aSplit.getChildren();
        if (lstNodes != null)
        {
            ListIterator it = lstNodes.listIterator();
            while (it.hasNext())
            {
                MultiSplitLayout.Node node = (MultiSplitLayout.Node)it.next();
                if (node instanceof MultiSplitLayout.Divider)
                {
                    MultiSplitLayout.Node nextVisibleNode = null;
                    MultiSplitLayout.Node previousVisibleNode = null;
                    // Only the first visible node after the divider counts, since the break below
                    // ends the search once one is found. Dividers whose previous sibling is absent
                    // or invisible are left as they are.
                    if ((previousVisibleNode = node.previousSibling()) != null && previousVisibleNode.isVisible())
                        for (nextVisibleNode = node.nextSibling(); nextVisibleNode != null; nextVisibleNode = nextVisibleNode.nextSibling())
                        {
                            if (nextVisibleNode.isVisible())
                            {
                                node.setVisible(true);
                                // Only a divider whose top-left corner falls outside the split is
                                // moved; one already inside keeps its bounds.
                                if (!aSplit.getBounds().contains(node.getBounds().getLocation()))
                                {
                                    MultiSplitLayout.Divider divider = (MultiSplitLayout.Divider)node;
                                    Rectangle bounds = divider.getBounds();

                                    // set divider to rigth bounds
                                    MultiSplitLayout.Split split = null;
                                    if ((split = divider.getParent()) != null)
                                    {
                                        Dimension minDim = layout != null? layout.minimumNodeSize(nextVisibleNode) :  new Dimension(0,0);


                                        // Example: in a row split at x 0, split width 500, minimum width 100
                                        // and divider width 5 give x = 500 - 100 - 5 = 395. In a column
                                        // split y is derived the same way from the heights; the other
                                        // coordinate takes the split's origin.
                                        int dividerWidth = (int)split.getBounds().getWidth();
                                        int leavRight     = dividerWidth - minDim.width;
                                        int newX = split.getBounds().x + leavRight - bounds.width;

                                        int dividerHeigh = (int)split.getBounds().getHeight();
                                        int leavBottom    = dividerHeigh - minDim.height;
                                        int newY = split.getBounds().y + leavBottom - bounds.height;

                                        if (split.isRowLayout())
                                        {
                                            bounds.x = newX;
                                            bounds.y = split.getBounds().y;
                                        }
                                        else
                                        {
                                            bounds.x = split.getBounds().x;
                                            bounds.y = newY;
                                        }

                                        // Only x or y changed above, so width and height are still
                                        // the divider's old ones, and a divider with an empty size
                                        // keeps its previous bounds.
                                        if (bounds.getWidth() > 0 && bounds.getHeight() > 0)
                                            node.setBounds(bounds);
                                    }
                                }
                                break;
                            }
                        }


                }
            }

        }
        // Walks up the tree: each enclosing split gets the same pass, ending at the root, whose
        // parent is null.
        if (aSplit.getParent() != null)
        {
            restoreDividers(aSplit.getParent());
        }
    }




}
