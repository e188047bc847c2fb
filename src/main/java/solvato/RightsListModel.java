/*
 * List model exposing all UserRightsEnum values in declaration order, read afresh on each call.
 */
package solvato;

import com.solvato.usermanagement.UserRightsEnum;

import javax.swing.AbstractListModel;

public final class RightsListModel extends AbstractListModel {	
	public int getSize() {
		return UserRightsEnum.values().length;
	}
	
	public Object getElementAt(int i) {
		return UserRightsEnum.values()[i];
	}
}
