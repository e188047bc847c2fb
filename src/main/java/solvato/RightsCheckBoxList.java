/*
 * Check-box list of every rights value, drawn by RightsCellRenderer. Clicking anywhere on a row
 * toggles it.
 */
package solvato;

import com.jidesoft.swing.CheckBoxList;

public final class RightsCheckBoxList extends CheckBoxList { 

	private RightsCellRenderer renderer;

	public RightsCheckBoxList() {
		setModel(new RightsListModel());
		
		renderer = new RightsCellRenderer();
		setCellRenderer(renderer);
		
		setClickInCheckBoxOnly(false);
	}
}
