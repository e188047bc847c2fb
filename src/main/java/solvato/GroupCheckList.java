/*
 * Checkbox list of every group from the user manager, drawn by GroupCellRenderer; a click anywhere
 * on a row toggles its check.
 */
package solvato;

import com.jidesoft.swing.CheckBoxList;

public final class GroupCheckList extends CheckBoxList
{
    private GroupCellRenderer renderer;

    public GroupCheckList() {
        setModel(new GroupListModel());
        renderer = new GroupCellRenderer(this);
        setCellRenderer(renderer);
        setClickInCheckBoxOnly(false);
    }
}
