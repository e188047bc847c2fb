/*
 * Builds and shows a frame whose three task panes take the user through choosing DJ software,
 * choosing a database file and running the import. Choosing software collapses the first pane,
 * opens the second and fills it with the chosen page's choose step. The Import button then opens
 * the third pane, fills it with the page's import step and starts the import with trackLimit. Both
 * handlers share the page held in importer. Only one software value creates a page; any other
 * value shows a message.
 */
package solvato;

import com.solvato.importer.dbimporter.DBImporterPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;


public final class ImporterWindow extends JPanel {
	WizardPage importer;
	public AppIconFrame frame;
	public MultiFireButton importButton;
	/**
	 * Passed unchanged to startImport on every Import click.
	 */
	int trackLimit = 100000000;

	private TaskPane dbSoftwarePane;
	private TaskPane fileSelectPane;
	TaskPane importPane;
	private ThemedComboBox softwareCombo;

	public ImporterWindow(DjSoftware djSoftware) {

		frame = new AppIconFrame();
		frame.setTitle("Database Importer V." +
				DBImporterPreferences.getInstance().getAppVersion());
		// The title-bar close does not hide the frame; the Close button's dispose is what shuts
		// it.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				frame.dispose();
			}
		});


		frame.setBounds(50, 50, 408, 570);

		TaskPaneContainer container = new TaskPaneContainer();
		container.setBackgroundPainter(null);
		container.setOpaque(true);
		container.setBackground(new Color(0x777777));

		this.dbSoftwarePane = new TaskPane(container);
		this.dbSoftwarePane.setBackground(Color.black);
		this.dbSoftwarePane.setOpaque(true);
		this.dbSoftwarePane.setForeground(Color.WHITE);
		this.dbSoftwarePane.setOpaque(false);
		this.dbSoftwarePane.setCollapsed(false);
		this.dbSoftwarePane.setTitle("1. " + "Choose DJ-Software");

		softwareCombo = new ThemedComboBox(DjSoftware.copyValues());
		softwareCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events act. The DESELECTED event for the previous item is ignored,
				// so each change runs once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					DjSoftware selected = (DjSoftware) e.getItem();
					dbSoftwarePane.setCollapsed(true);
					fileSelectPane.setVisible(true);
					fileSelectPane.setEnabled(true);
					fileSelectPane.setCollapsed(false);
					// Old content is removed so that switching software does not stack choose
					// steps.
					fileSelectPane.removeAll();

					if (selected.equals(DjSoftware.BPMSTUDIO))
						importer = new DbImportPage(ImporterWindow.this);
					else
						importer = null;

					// The importer field is reused across selections, so a later choice with no
					// page clears it and this check fires.
					if (importer == null){
						JOptionPane.showMessageDialog(ImporterWindow.this,
								"No DJ-Software");
						return;
					}
					fileSelectPane.add(importer.createChooseStep(fileSelectPane));
				}
			}
		});
		this.dbSoftwarePane.add(softwareCombo);

		this.fileSelectPane = new TaskPane(container);
		// Panes two and three start hidden and collapsed, and they open only as the earlier steps
		// complete.
		this.fileSelectPane.setVisible(false);
		this.fileSelectPane.setCollapsed(true);
		this.fileSelectPane.setTitle("2. " + "Choose database file");

		this.importPane = new TaskPane(container);
		this.importPane.setEnabled(false);
		this.importPane.setVisible(false);
		this.importPane.setCollapsed(true);
		this.importPane.setTitle("3. " + "Import");

		container.addTaskPane(this.dbSoftwarePane);
		container.addTaskPane(this.fileSelectPane);
		container.addTaskPane(this.importPane);

		ImageIcon headerIcon = new ImageIcon(getClass().getResource("/res/pics/importer/header.png"));
		JLabel headerLabel = new JLabel(headerIcon);
		headerLabel.setHorizontalAlignment(JLabel.LEFT);
		headerLabel.setBackground(new Color(0x320100));
		headerLabel.setOpaque(true);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(new Color(0x320100));
		buttonPanel.setOpaque(true);
		this.importButton = new MultiFireButton("Import DataBase");
		this.importButton.setOpaque(false);
		importButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (importer == null){
					JOptionPane.showMessageDialog(ImporterWindow.this,
							"No DJ-Software");
					return;
				}
				importPane.setVisible(true);
				importPane.setEnabled(true);
				importPane.setCollapsed(false);
				// Cleared first, so repeated clicks replace the import step instead of adding
				// another.
				importPane.removeAll();
				// Relies on importer being set by an earlier software choice; the check above
				// returns when no choice has set it.
				importPane.add(importer.createImportStep(importPane));
				// Every click starts a new import with the same trackLimit.
				importer.startImport(trackLimit);
			}
		});
		buttonPanel.add(this.importButton);

		MultiFireButton closeButton = new MultiFireButton("Close");
		closeButton.setOpaque(false);
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				frame.dispose();
			}
		});
		buttonPanel.add(closeButton);
		// One filling column, with a fixed 86-pixel header, the growing pane container, then the
		// buttons, all with zero gaps.
		setLayout(new FlexMigLayout("insets 0 0 0 0, flowy", "[fill,grow]", "[86!]0![fill,grow]0![]"));
		add(headerLabel, "");
		add(container, "grow");
		add(buttonPanel, "");
		this.frame.setResizable(true);
		this.frame.getContentPane().add(this);
		this.frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		// Set after the frame is shown. If the value differs from the current selection, the item
		// listener fires and opens the file pane just as a user choice would.
		if (djSoftware != null)
			softwareCombo.setSelectedItem(djSoftware);
	}

	/**
	 * Refreshes the shared file archive tree; it needs no window instance.
	 */
	public static void reloadFileArchive() {
		FileArchivePanel.getInstance().reloadFileArchiveTree();
	}
}
