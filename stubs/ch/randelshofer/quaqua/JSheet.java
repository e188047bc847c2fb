/*
 * Stand-in for ch.randelshofer.quaqua.JSheet of the Quaqua look and feel (no registry serves
 * it). A Mac OS sheet is a dialog attached to its window; here each sheet is a modal JOptionPane
 * dialog over the component's window, and the listener is told the answer when it closes.
 */
package ch.randelshofer.quaqua;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class JSheet {

	private JSheet() {
	}

	public static void showMessageSheet(Component parentComponent, Object message, int messageType) {
		JOptionPane.showMessageDialog(parentComponent, message, UIManager.getString("OptionPane.messageDialogTitle"), messageType);
	}

	public static void showConfirmSheet(Component parentComponent, Object message, int optionType, SheetListener listener) {
		// This waits until the dialog closes and tells the listener before returning, whereas a
		// Quaqua sheet returns at once and tells it later.
		int option = JOptionPane.showConfirmDialog(parentComponent, message, UIManager.getString("OptionPane.titleText"), optionType);
		if (listener != null) {
			listener.optionSelected(new SheetEvent(parentComponent, option, null));
		}
	}

	public static void showInputSheet(Component parentComponent, Object message, int messageType, Icon icon,
			Object[] selectionValues, Object initialSelectionValue, SheetListener listener) {
		Object value = JOptionPane.showInputDialog(parentComponent, message, UIManager.getString("OptionPane.inputDialogTitle"),
				messageType, icon, selectionValues, initialSelectionValue);
		int option = value == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION;
		if (listener != null) {
			listener.optionSelected(new SheetEvent(parentComponent, option, value));
		}
	}
}
