package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Skinning card of the GUI settings. It lists the skin files of the bundled and the user skin
 * directory that the edition may use (Skin.isEnabledFor) and stores the chosen skin and colour
 * scheme; they take effect at the next start, when the skin is loaded.
 */
public final class SkinPanel extends CardPanel {

	private final DefaultListModel<SkinInfoPanel> skins = new DefaultListModel<SkinInfoPanel>();
	private final JList<SkinInfoPanel> skinList = new JList<SkinInfoPanel>(skins);
	private final JComboBox<ColorScheme> schemeCombo = new JComboBox<ColorScheme>();
	/**
	 * True while the panel itself changes the selection, so those changes are not written to the
	 * preferences.
	 */
	private boolean loading;

	public SkinPanel(Container parentContainer) {
		super(parentContainer);
		final SystemPreferences preferences = SystemPreferences.getInstance();

		File current = preferences.getCurrentSkinfile();
		// Bundled skins are listed first, then user skins; a skin present in both directories is
		// listed twice.
		addSkins(new File(preferences.getSkinDefaultDirectory()), current);
		addSkins(preferences.getUMSkinsDirectory(), current);

		skinList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		skinList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The list shows the describe() text, not the panel object.
				return super.getListCellRendererComponent(list, ((SkinInfoPanel) value).describe(), index, isSelected, cellHasFocus);
			}
		});
		skinList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				SkinInfoPanel skin = skinList.getSelectedValue();
				// Intermediate adjustment events and a cleared selection are ignored.
				if (e.getValueIsAdjusting() || skin == null) {
					return;
				}
				if (!loading) {
					preferences.setSkin(skin.file);
				}
				// The schemes are refilled even while loading, with the stored scheme id
				// preselected.
				fillSchemes(skin, preferences.getSkinColorScheme());
			}
		});
		schemeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ColorScheme scheme = (ColorScheme) schemeCombo.getSelectedItem();
				if (!loading && scheme != null) {
					preferences.setSkinColorScheme(scheme.id);
				}
			}
		});

		setLayout(new FlexMigLayout("ins 0, flowy", "[fill,grow]", "[fill,grow][]"));
		add(new JScrollPane(skinList), "grow");
		add(schemeCombo, "growx");

		// The initial selection runs with loading set, so it does not rewrite the stored skin; if
		// several entries match, the last one stays selected.
		loading = true;
		for (int i = 0; i < skins.size(); i++) {
			if (current != null && skins.get(i).file.getAbsoluteFile().equals(current.getAbsoluteFile())) {
				skinList.setSelectedIndex(i);
			}
		}
		loading = false;
	}

	/**
	 * Adds the valid skin files (*.jar) of the directory that the edition allows; a missing
	 * directory adds nothing.
	 */
	private void addSkins(File directory, File current) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!file.getName().toLowerCase().endsWith(".jar")) {
				continue;
			}
			SkinInfoPanel info = new SkinInfoPanel(file);
			if (info.status == 1 && Skin.isEnabledFor(info)) {
				skins.addElement(info);
			}
		}
	}

	private void fillSchemes(SkinInfoPanel skin, String selectedId) {
		// The flag is saved and restored because this also runs while loading is already true.
		boolean wasLoading = loading;
		loading = true;
		schemeCombo.removeAllItems();
		if (skin.entries != null) {
			for (ColorScheme scheme : skin.entries) {
				// Adding to an empty combo selects that item and fires the action listener, which
				// the loading flag keeps from storing it.
				schemeCombo.addItem(scheme);
				if (scheme.id != null && scheme.id.equals(selectedId)) {
					schemeCombo.setSelectedItem(scheme);
				}
			}
		}
		loading = wasLoading;
	}
}
