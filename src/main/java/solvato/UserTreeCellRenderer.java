/*
 * Draws tree nodes with the default renderer, then gives nodes that hold a User the user's 24x24
 * image as their icon and the user's toString as their text; other nodes keep the default look.
 */
package solvato;

import com.solvato.usermanagement.User;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class UserTreeCellRenderer extends DefaultTreeCellRenderer {
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel,
                      expanded, leaf, row, hasFocus);
      // Every node must be a DefaultMutableTreeNode; any other node type throws
      // ClassCastException.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      Object o = node.getUserObject();
      if(o instanceof User) {
          User user = (User)o;
          setIcon(user.getImage24x24());
          // User nodes show the user's own text next to the image.
          setText(String.valueOf(user));
      }
      return this;
	}
}
