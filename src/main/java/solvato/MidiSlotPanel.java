package solvato;

import com.solvato.midi.MidiConfigPanel_AC;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiDevicePresetsEnum;
import com.solvato.midi.MidiDevicesComboBoxModel;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.midi.MidiMapManager;
import com.solvato.midi.SetupMidiDeviceManual;
import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.combobox.ListComboBoxModel;

/**
 * Displays one set of MIDI controls for selecting device and device mapping.
 * @see MidiPreferencesPanel
 */
public final class MidiSlotPanel extends JXPanel
{
	private ThemedComboBox deviceCombo; // MIDI devices
	final ThemedComboBox mapCombo; // MIDI maps
	final Messages resources; // resources instance
	final MidiMapActionsMenu mapMenu; // MIDI map list actions
	private final JPanel panel; // container panel
	private final TextLabel configLabel; // config label
	private final TextLabel configHintLabel;
	private MidiMapEditor mapEditor; // MIDI map editor dialog
	Logger logger = Logger.getLogger(getClass().getName()); // logging in use
	private int slotIndex; // which set of controls is this?
	MidiPreferencesPanel container; // container panel
	private MidiPreferences preferences = MidiPreferences.getInstance(); // MIDI preferences
	private MultiFireButton addDeviceButton, removeDeviceButton; // buttons
	private JPanel configContainer; // contains MidiConfigPanel
	private JPanel helpPanel;
	private com.solvato.midi.MidiConfigPanel_AC configPanel; // MIDI controller specific configuration
	JXHyperlink moreInfoLink; // link for controller "more info"


	/**
	 * Constructs a MidiSlotPanel
	 * @param slotIndex
	 * @param container
	 */
	public MidiSlotPanel(int slotIndex, MidiPreferencesPanel container)
	{
		// assign values
		this.slotIndex = slotIndex;
		this.container = container;
		
		// helpers
		resources = Messages.getInstance();
		
		// device list components
		TextLabel deviceLabel = new TextLabel(resources.get("setup/control/midi/jlabel[@id='midi_device']/label", true));
		deviceCombo = new ThemedComboBox();
		
		// mapping list components
		TextLabel mappingLabel = new TextLabel(resources.get("setup/control/midi/jlabel[@id='midi_mapping']/label", true));
		// On macOS the Aqua UI is set again after every updateUI, so a look-and-feel change cannot
		// replace it.
		mapCombo = new ThemedComboBox() {
			@Override
			public final void updateUI() 
			{
				super.updateUI();
				if (OperatingSystem.isMac()) {
					setUI(new AquaComboBoxUI());
				}
			}
			
		};
		
		// update link
		mapCombo.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(ItemEvent e) 
			{
				// Only selections are handled; the DESELECTED event for the previous item is
				// ignored.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Object o = e.getItem();
					if (o instanceof MidiMapItem) {
						MidiMapItem showItem = (MidiMapItem)o;
						// The leading placeholder item from reloadMapList has no URL and lands in
						// the else branch, which disables edit, delete and duplicate.
						if (showItem.url != null) {
							try {
								MidiMap map = MidiMap.load(showItem.url);
								moreInfoLink.setName(map.getInfo().getProductName());
								moreInfoLink.setText(String.format("<html><div style='align:center;'>More information about: <b>%s</b></div></html>", map.getInfo().getProductName()));
								
								// switch menu actions depending on whether there is a plug code or not
								if (map.isClassBasedMapping()) {
									showMapInfo(map);
									mapMenu.disableActions();
								} else {
									showMapInfo(null);
									// Bundled maps keep delete disabled but allow edit and
									// duplicate, because editing a bundled map works on a copy.
									if (showItem.bundled)
									{
										// bundled maps can't be deleted
										MidiMapActionsMenu menu = mapMenu;
										Messages.getInstance().getMenuItem(menu, "delete").setEnabled(false);
										Messages.getInstance().getMenuItem(menu, "edit").setEnabled(true);
										Messages.getInstance().getMenuItem(menu, "duplicate").setEnabled(true);
									} else {
										mapMenu.enableActions();
									}
								}
							} catch (MidiMapException e1) {
								logger.log(Level.WARNING, "", e1);
							}
							// Returning here skips the enableActions call at the end, which
							// applies only to items that are neither map items nor presets.
							return;
						} else {
							mapMenu.disableActions();
							showMapInfo(null);
							return;
						}
					} else if (o instanceof MidiDevicePresetsEnum) {
						MidiMapActionsMenu menu = mapMenu;
						Messages.getInstance().getMenuItem(menu, "delete").setEnabled(false);
						Messages.getInstance().getMenuItem(menu, "edit").setEnabled(false);
						Messages.getInstance().getMenuItem(menu, "duplicate").setEnabled(false);
						moreInfoLink.setName(((MidiDevicePresetsEnum)o).getDeviceName());
						moreInfoLink.setText(String.format("<html><div style='align:center;'>More information about: <b>%s</b></div></html>", ((MidiDevicePresetsEnum)o).getDeviceName()));
						return;
					}
					mapMenu.enableActions();
				}
			}
		});
		
		// edit mapping button
		MultiFireButton editButton = new MultiFireButton("\uf013"); // cog
		editButton.putClientProperty("JButton.buttonType", "gradient");
		editButton.setMargin(new Insets(0, 0, 0, 0));
		editButton.setFont(ThemeManager.getInstance().iconFont);
		editButton.setIconTextGap(0);
		mapMenu = new MidiMapActionsMenu(this);
		// The popup menu normally opens only on the platform context-menu gesture.
		editButton.setComponentPopupMenu(mapMenu); // triggers automatically, but via contextmenu only...
		editButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent ae) {
				// ...so we need to show the contextmenu on click on the whole button by faking a trigger mouse click location
				editButton.getComponentPopupMenu().show(editButton, 2, 2); // offset inside the button
			}
		});
		
		// configuration panel components
		configLabel = new TextLabel(resources.get("setup/control/midi/jlabel[@id='midi_configuration']/label", true));
		configLabel.setVisible(false);
		configHintLabel = new TextLabel(resources.get("setup/control/midi/jlabel[@id='midi_configuration']/label", true));
		moreInfoLink = new JXHyperlink(new AbstractAction() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				String website = SystemPreferences.getInstance().getControllerWebsite();
				// The website setting is a format pattern; its placeholder receives the product
				// name stored in the link's name.
				String userUrl = String.format(website, moreInfoLink.getName());
				try {
					DesktopUtils.openUrl(new URL(userUrl));
				} catch (MalformedURLException e1) {
					logger.log(Level.WARNING, "", e);
				}
			}
		});
		
		// button components
		addDeviceButton = new MultiFireButton("+ MIDI device");
		addDeviceButton.setText("\uf067"); // plus
		addDeviceButton.setFont(ThemeManager.getInstance().iconFont);
		addDeviceButton.putClientProperty("JButton.buttonType", "gradient");
		addDeviceButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent ae) {
				MidiSlotPanel.this.container.addRow();
			}
		});
		removeDeviceButton = new MultiFireButton("\uf068"); // minus
		removeDeviceButton.putClientProperty("JButton.buttonType", "gradient");
		removeDeviceButton.setFont(ThemeManager.getInstance().iconFont);
		removeDeviceButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent ae) {
				// remove
				MidiPreferencesPanel container2 = MidiSlotPanel.this.container;
				MidiSlotPanel slotPanel = MidiSlotPanel.this;
				// The slot is removed from both the row list and the visible panel so that they
				// stay in step.
				container2.rows.remove(slotPanel);
				container2.listPanel.remove(slotPanel);
				container2.listPanel.revalidate();
				container2.listPanel.repaint();
				// re-setRemovable
				int slotIndex = 0;
				for (MidiSlotPanel mp : container2.rows) {
					mp.setSlotIndex(slotIndex);
					mp.setRemovable(true);
					++slotIndex;
				}
				// not removable if last in the list
				if (container2.rows.size() == 1) {
					container2.rows.get(0).setRemovable(false);
				}
			}
		});
		JPanel buttonPanel = new JPanel();
		// On macOS the two buttons overlap by 9 pixels; elsewhere they sit with no gap.
		if (OperatingSystem.isMac()) {
			buttonPanel.setLayout(new FlexMigLayout("ins 0, gap 0", "[]-9![]push", "[]"));
		} else {
			buttonPanel.setLayout(new FlexMigLayout("ins 0, gap 0", "[]0![]push", "[]"));
		}
		buttonPanel.setOpaque(false);
		buttonPanel.add(addDeviceButton, "");
		buttonPanel.add(removeDeviceButton, "");
		
		// show where the MIDI controller's configuration panel will be added
		configContainer = new JPanel();
		configContainer.setOpaque(false);
		configContainer.setBorder(BorderUtils.createPanelBorder(configContainer));
		configContainer.setVisible(false);
		
		// help panel below configuration panel
		helpPanel = new MidiGeneralPanel();
		helpPanel.setOpaque(false);
		helpPanel.setBorder(BorderUtils.createPanelBorder(helpPanel));
		
		// put it together
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlexMigLayout("insets 0, flowx", "[align right][fill,grow][]", "[][top]"));
		panel.add(deviceLabel, "");
		panel.add(deviceCombo, "grow");
		panel.add(mappingLabel, "newline");
		panel.add(mapCombo, "grow");
		panel.add(editButton, "w pref!, h pref!");
		panel.add(moreInfoLink, "newline, skip 1, spanx 2, left");
		panel.add(configHintLabel, "newline, gaptop 20");
		panel.add(helpPanel, "left, grow, gaptop 20");
		panel.add(configLabel, "newline, gaptop 20");
		panel.add(configContainer, "left, grow, gaptop 20");
		
		// set border using the slot number
		setSlotIndex(this.slotIndex);
		
		// put it all together
		setLayout(new FlexMigLayout("flowy, gap 0, ins 0", "[fill,grow]", "[][]"));
		setOpaque(false);
		add(panel, "");
		add(buttonPanel, "gapleft 10");
	}

	/**
	 * Opens the MIDI map editor for the selected map and device.
	 */
	public final void openMapEditor() 
	{
		MidiMapItem startMap = getSelectedMap();
		SetupMidiDeviceManual selDevice = getSelectedDevice();
		MidiDevice midiDevice = null;
		if (selDevice != null) {
			midiDevice = selDevice.getMidiDevice();
		}
		
		// a bundled map is duplicated before editing
		if (startMap.bundled) {
			startMap = duplicateSelectedMap();
		}

		// create temporary MidiDeviceObject and port controllers
		MidiDeviceObject mdo = MidiDeviceManager.getInstance().createMidiDeviceObject(midiDevice, startMap);
		// create new MidiDeviceObject if there isn't one existing
		if (mdo == null) {
			mdo = new MidiDeviceObject(null, null);
			try {
				mdo.loadMidiMapFile(startMap);
			} catch (MidiMapException e) {
				logger.log(Level.WARNING, "", e);
			}
			saveSettings();
		} else {
			// mapping changed
			saveSettings();
			// Saving first and then re-initialising the manager applies the new device and mapping
			// before the editor opens.
			MidiManagerOldAndNewWay.getInstance().init();
		}
		
		// this should not happen
		if (startMap == null) {
			logger.info("no midi map selected");
			return;
		}
		
		// create map editor once, load the map file into the editor
		if (mapEditor == null) {
			mapEditor = new MidiMapEditor();
			
			// add listener for changes in the MIDI maps
			mapEditor.addMidiDeviceListener(new MidiMapEditor.MidiDeviceListener() {
				@Override
				public final void onMidiDeviceChanged(MidiDeviceObject midiDevice) {
					// After the editor saves, the list is rebuilt so that renamed or new maps
					// appear before the selection is restored.
					reloadMapList();
					mapCombo.setSelectedItem(midiDevice.getMidiMapping());
					try {
						midiDevice.loadMidiMapFile(midiDevice.getMidiMapping());
					} catch (MidiMapException e) {
						logger.log(Level.WARNING, "", e);
						DialogUtil.showError(MainFrameDialogUtil.getMainFrame(), 500, e.getErrorMessage(), "XML error");
					}
				}
			});
		}
		
		// combine the two
		mapEditor.midiDevice = mdo;
		
		mapEditor.imageView.setImage((ImageData)null);
		mapEditor.setVisible(true);
		mapEditor.loadFile(mdo.getMidiMapping());
		mapEditor.midiMonitor.controller.setUsedMidiDeviceObject(mdo);
	}
	
	/**
	 * @return the map selected in {@link #mapCombo}
	 */
	private MidiMapItem getSelectedMap()
	{
		return (MidiMapItem) mapCombo.getSelectedItem();
	}
	
	/**
	 * Reloads the map list contents.
	 */
	void reloadMapList()
	{
		// add all MIDI maps including an empty one first
		ArrayList<MidiMapItem> midiMaps = MidiMapManager.getInstance().getMidiMaps();
		ListComboBoxModel mapComboModel = new ListComboBoxModel(midiMaps);
		midiMaps.add(0, new MidiMapItem());
		mapCombo.setModel(mapComboModel);
		mapCombo.setRenderer(new MidiMapCellRenderer());
	}
	
	/**
	 * @return the device selected in {@link #deviceCombo}
	 * @see SetupMidiDeviceManual#getMidiDevice()
	 */
	private SetupMidiDeviceManual getSelectedDevice()
	{
		return (SetupMidiDeviceManual) deviceCombo.getSelectedItem();
	}
	
	/**
	 * Duplicates the selected map and selects the copy.
	 * @return the duplicated map if a map is selected, else null
	 */
	public final MidiMapItem duplicateSelectedMap()
	{
		Object o = mapCombo.getSelectedItem();
		if (o instanceof MidiMapItem) {
			MidiMapItem map = (MidiMapItem) o;
			MidiMapItem midiMapItem = MidiMapManager.getInstance().duplicateMidiMap(map);
			reloadMapList();
			mapCombo.setSelectedItem(midiMapItem);
			return midiMapItem;
		}
		return null;
	}

	/**
	 * Gets available MIDI devices along with MIDI mapping list.
	 */
	public final void refreshDeviceList()
	{
		ArrayList<MidiDevice> midiDevices = MidiControllerOldWay.getMidiInPorts();
		// The device list is sized in advance, with one wrapper per MIDI input port, in port
		// order.
		ArrayList<SetupMidiDeviceManual> list = new ArrayList<SetupMidiDeviceManual>(midiDevices.size());
		for (MidiDevice md : midiDevices) {
			SetupMidiDeviceManual smd = new SetupMidiDeviceManual("");
			smd.setMidiDevice(md);
			list.add(smd);
		}
		deviceCombo.setModel(new MidiDevicesComboBoxModel(list));
		// set selected MIDI device
		deviceCombo.setSelectedIndex(preferences.getMidiDeviceIndex(slotIndex));
			
		// also get the corresponding mapping list
		reloadMapList();
		// set selected map
		mapCombo.setSelectedIndex(preferences.getMidiMappingIndex(slotIndex));
		
		// (re)load config
		if (configPanel != null) {
			configPanel.readState();
		}
	}
	
	/**
	 * Saves settings.
	 */
	public final void saveSettings() 
	{
		// The stored indices and the device and mapping URL are saved side by side for this slot.
		preferences.setMidiDeviceIndex(slotIndex, deviceCombo.getSelectedIndex());
		preferences.setMidiMappingIndex(slotIndex, mapCombo.getSelectedIndex());
		
		// currently selected device 
		MidiDevice midiDevice = null;
		SetupMidiDeviceManual mdm = getSelectedDevice();
		if (mdm != null) {
			midiDevice = mdm.getMidiDevice();
		}
		
		// currently selected map
		MidiMapItem midiMapItem = getSelectedMap();
		
		// save device and mapping URL
		preferences.setMidiInputDevice(slotIndex, midiDevice);
		URL url = null;
		// The placeholder item and any item without a URL store a null mapping.
		if (midiMapItem != null && midiMapItem.url != null) {
			url = midiMapItem.url;
		}
		preferences.setMidiMappingXML(slotIndex, url);
				
		if (configPanel != null) {
			configPanel.apply();
		}
		
		// The URL is read back from preferences so the hint below reflects what was actually
		// stored.
		url = preferences.getMidiMappingXML(slotIndex);
		if (url != null && (
				url.getFile().contains("Pioneer-DDJ-SX") || url.getFile().contains("Pioneer-DDJ-SX2"))) {
			new PioneerHintDialog(SetupDialog.getInstance().frame).setVisible(true);
		}
	}

	/**
	 * Sets the slot index.
	 * @param slotIndex
	 */
	public final void setSlotIndex(int slotIndex)
	{
		this.slotIndex = slotIndex;
		// The border title is one-based, so slot index 0 is shown as 1.
		panel.setBorder(BorderUtils.createTitledBorder(resources.get("setup/control/midi/jlabel[@id='midi_choice']/label", true) + " " + (this.slotIndex+1), this));
	}
	
	/**
	 * Detail setter for removal button.
	 * @param isRemovable
	 */
	public final void setRemovable(boolean isRemovable)
	{
		removeDeviceButton.setVisible(isRemovable);
	}
	
	/**
	 * Shows a map's info panel, if there is one in the configuration field.
	 * @param map
	 */
	private void showMapInfo(MidiMap map)
	{
		boolean foundPanel = false;
		// Any previous config panel is removed first, so at most one is shown at a time.
		if (configPanel != null) {
			configContainer.remove(configPanel);
			configContainer.revalidate();
		}
		if (map != null) {
			moreInfoLink.setName(map.getInfo().getProductName());
			moreInfoLink.setText(String.format("<html><div style='align:center;'>More information about: <b>%s</b></div></html>", map.getInfo().getProductName()));
			if (map.getMidiClasses().getConfig() != null) {
				try {
					// The config class name comes from the map. It is loaded by reflection and
					// must be a MidiConfigPanel_AC with a no-argument constructor.
					Class<?> cl = Class.forName(map.getMidiClasses().getConfig());
					if (cl == null) {
						return;
					}
					MidiConfigPanel_AC cp = (com.solvato.midi.MidiConfigPanel_AC) cl.newInstance();
					
					if (cp != null) {
						cp.init();
						
						// The panel is enabled only when native feature 4 is available.
						cp.setEnabled(NativePlayer.isFeatureAvailable(4));
						
						configContainer.add(cp, "grow");
						configContainer.revalidate();
						foundPanel = true;
						
						configPanel = cp;
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		// The config section is shown only when a panel was added; a load failure leaves it
		// hidden.
		configContainer.setVisible(foundPanel);
		configLabel.setVisible(foundPanel);
		
		// pack parent dialog resize
		Window w = SwingUtilities.getWindowAncestor(this);
		// The window is packed because the section may have appeared or disappeared.
		if (w != null) {
			w.pack();
		}
	}
}
