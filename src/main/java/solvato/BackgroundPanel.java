/*
 * Builds the background settings card, which holds a show-background checkbox, an image chooser
 * and a scale combo box. Each control writes its changes straight into the SystemPreferences
 * singleton. loadSettings copies those preferences back into the controls, both at the end of
 * construction and when ClearBackgroundListener fires. When showNote is true, a wrapped note label
 * is added and the chooser shows the default background file instead of the stored one.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.SystemPreferences.Scale;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXLabel;

public final class BackgroundPanel extends CardPanel {
	final SystemPreferences preferences = SystemPreferences.getInstance();
	/**
	 * Computed once from the player edition. BackgroundImageListener reads it to decide whether a
	 * new choice is reverted after two seconds.
	 */
	final boolean showNote = NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo();

	private ThemedCheckBox showBackgroundCheckBox;
	private ThemedComboBox scaleComboBox;
	private ImageChooserPanel imageChooser;

	public BackgroundPanel() {
		setOpaque(false);

		this.showBackgroundCheckBox = new ThemedCheckBox(VideoSettingsPanel.localize("background/show"));
		this.showBackgroundCheckBox.setFocusable(true);
		this.showBackgroundCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				preferences.setShowBackground(showBackgroundCheckBox.isSelected());
			}
		});
		
		JXLabel noteLabel = null;
		if (showNote) {
			noteLabel = new JXLabel(VideoSettingsPanel.localize("background/note"));
			noteLabel.setFocusable(false);
			noteLabel.setLineWrap(true);
			noteLabel.setFont(noteLabel.getFont().deriveFont(Font.PLAIN));			
		}

		this.scaleComboBox = new ThemedComboBox(Scale.values());
		this.scaleComboBox.setFocusable(true);
		this.scaleComboBox.addItemListener(new ItemListener() {			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Guards the cast, so a selection that is not a Scale is never written to
				// preferences.
				if (scaleComboBox.getSelectedItem() instanceof Scale) {
					preferences.setBackgroundScale((Scale)scaleComboBox.getSelectedItem());
				}
			}
		});
		
		JPanel scalePanel = new JPanel(new FlexMigLayout("fillx, flowy, insets 0","[fill, grow]", "[]0!"));
		scalePanel.setBorder(BorderUtils.createTitledBorder(VideoSettingsPanel.localize("background/align"), scalePanel));
		scalePanel.setOpaque(false);
		scalePanel.add(scaleComboBox);

		this.imageChooser = new ImageChooserPanel();
		// The chooser is built anew on each request and opens at the currently stored background
		// file, filtered to image files.
		this.imageChooser.chooserProvider = (new ImageChooserPanel.FileChooserProvider() {
			@Override
			public FileChooser getFileChooser() {
				SetupDialog dlg = SetupDialog.getInstance();
				final File currentFile = FileUtils.toFile(preferences.getBackgroundFile());
				FileChooser fileChooser = new FileChooser(dlg.frame, currentFile, false, false);
				fileChooser.setDialogTitle(VideoSettingsPanel.localize("background/file"));
				fileChooser.setFileFilters(new FileNameExtensionFilter[] {ImageFileFilter.imageFilter});
				return fileChooser;
			}
		});
		this.imageChooser.addListener(new BackgroundImageListener(this));
				
		setLayout(new FlexMigLayout("fillx, insets 0 0 0 0, wrap 1", "[fill,grow][fill,grow]", "[][grow]2![]"));
		add(this.showBackgroundCheckBox, "grow 0, cell 0 0");
		add(this.imageChooser, "cell 0 1, gaptop 24,gapbottom 10,h 200::,grow");
		add(scalePanel, "cell 1 1,top");
		if (noteLabel != null) {
			add(noteLabel, "wmin 0,cell 0 2");			
		}
		
		// Runs only after every control exists, since it sets each one. Swing fires item events
		// when the state changes, so the listeners above write the same values back to
		// preferences.
		loadSettings();
	}

	public void loadSettings() {
		this.showBackgroundCheckBox.setSelected(this.preferences.isShowBackground());
		this.scaleComboBox.setSelectedItem(this.preferences.getBackgroundScale());
		// Only the file argument is filled in. In the note case this is the default file, so the
		// reload after the timer shows the default background again.
		this.imageChooser.setImageData(new ImageData(null, null, 1.0, (this.showNote ? this.preferences.getDefaultBackgroundFile() : this.preferences.getBackgroundFile())));
	}

}
