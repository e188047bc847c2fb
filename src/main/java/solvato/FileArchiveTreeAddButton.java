package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.solvato.widgets.filearchive.FileArchivePanel;

/**
 * Add button of the file archive tree's tool panel: asks for a name and adds a new group.
 */
final class FileArchiveTreeAddButton extends AddButton {

	/**
	 * The tool panel argument is not kept; the panel adds the button itself.
	 */
	FileArchiveTreeAddButton(JPanel toolPanel) {
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				FileArchivePanel.getInstance().addNewGroupByDialog();
			}
		});
	}

	public String getId() {
		return "button.filearchive.tree.add";
	}

	public String getDisplayName() {
		return null;
	}
}
