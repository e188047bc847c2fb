/*
 * A panel shown in its own frame for picking the recording input and the player and monitor
 * playback devices of one numbered input, stored under preference slot input number plus 3.
 * showIt(true, ...) loads the saved choices through readState(); Apply writes them with
 * saveState() and tells the RecordingEngineController to apply them; every closing path ends in
 * showIt(false, ...). checkIsInputDeviceStillUsed() compares the chosen input with the static
 * usedSoundcards map, shared by all dialogs, to warn about a device held by another slot, and
 * saveState() then takes that device away from the other slot.
 */
package com.solvato.widgets.master.inputs;

import com.solvato.preferences.SystemPreferences;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXPanel;

import solvato.AppIconFrame;
import solvato.BorderUtils;
import solvato.FlexMigLayout;
import solvato.ItemComboModel;
import solvato.Messages;
import solvato.NativePlayer;
import solvato.PlaybackEngine;
import solvato.RecordingEngineController;
import solvato.ShortcutMenuItem;
import solvato.TextLabel;
import solvato.ThemedComboBox;

public class InputsPreferencesDialog extends JXPanel implements MouseListener, MouseMotionListener {

	private AppIconFrame frame;
	private Point popupLocation;
	private SystemPreferences preferences = SystemPreferences.getInstance();
	private Messages messages = Messages.getInstance();
	private Point dragStart = null;
	private ThemedComboBox inputDeviceCombo;
	private ThemedComboBox playerDeviceCombo;
	private ThemedComboBox monitorDeviceCombo;
	private JXPanel outputFormatPanel;
	private JXPanel playbackPanel;
	private int inputNumber;
	private RecordingEngineController owner;
	private int soundcardSlot; // soundcard slot in the preferences
	/**
	 * Filled once in the static block, so the input list reflects the recorder devices present
	 * when the class was loaded.
	 */
	private static ArrayList<String> inputDeviceNames;
	private String[] playbackDeviceNames;
	private TextLabel statusLabel;
	/**
	 * A format string that receives the conflicting input's number, which is the slot minus 3.
	 */
	private static final String conflictMessage = Messages.getInstance().getString("inputs/preferences/message[@id='conflicts']", true);
	/**
	 * Written to the preferences for an unassigned input, while usedSoundcards marks the same
	 * state with 0.
	 */
	private static int unassigned = -1;
	/**
	 * Maps preference slot to chosen input device, read from the saved preferences at class load
	 * and updated on apply; 0 is treated as unassigned in the conflict check.
	 */
	private static HashMap<Integer,Integer> usedSoundcards; // static: for all microphones
	/**
	 * Recorded by checkIsInputDeviceStillUsed() and read by saveState() to know which slot to
	 * unassign; set back to -1 after that.
	 */
	private int conflictingSlot = -1; // index not valid

	static {
		String[] recordingDeviceNames = NativePlayer.getRecorderDevices();
		inputDeviceNames = new ArrayList<String>();
		for (String element : recordingDeviceNames) {
			inputDeviceNames.add(element);
		}
        // The map starts with the saved inputs of slots 6 to 8, which match inputs 3 to 5 under
        // the slot offset of 3 used by the constructor.
        if (usedSoundcards == null) {
            usedSoundcards = new HashMap<Integer,Integer>();
            for (int slot = 6; slot <= 8; slot++) { // the input slots kept in the preferences
                usedSoundcards.put(slot, SystemPreferences.getInstance().getInputMainSoundcard_in(slot));
            }
        }
	}

	// Initializing
	public InputsPreferencesDialog(int num, PlaybackEngine player, RecordingEngineController recordingEngineController) {
		super();
		inputNumber = num;
		owner = recordingEngineController;
		// For input 3 this gives slot 6, the first slot seeded into usedSoundcards.
		soundcardSlot = inputNumber + 3; // input slots start after 3
		setupUI();
	}

	private void setupUI() {

		// dispose with ESC
		InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// The action uses frame, which is only assigned below; it can only run once the frame
		// shows this panel, and by then frame is set.
		getActionMap().put("dispose", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dispose");
		
		// Routing dispose through showIt(false, null) means that ESC and the window close button
		// both fire the closed property change, as Cancel and Apply do.
		frame = new AppIconFrame() { // make sure that dialog is also set invisible

			@Override
			public void dispose() {
				super.dispose();
				InputsPreferencesDialog.this.showIt(false, null);
			}
		};
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setTitle(String.format(messages.getString("inputs/preferences/jlabel[@id='header']/text", true), inputNumber));
		frame.toFront();
		//Apply button
		ShortcutMenuItem apply = new ShortcutMenuItem();
		Messages.getInstance().configure(apply, "general/jbutton[@id='apply']");
		apply.setOpaque(false);
		apply.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		//Cancel button
		ShortcutMenuItem cancel = new ShortcutMenuItem();
		Messages.getInstance().configure(cancel, "general/jbutton[@id='cancel']");
		cancel.setOpaque(false);
		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		JPanel buttons = new JPanel(new FlexMigLayout("insets 0 0 0 0", "", ""));
		buttons.setOpaque(false);
		buttons.add(apply, "tag ok");
		buttons.add(cancel, "tag cancel");
		setLayout(new FlexMigLayout("flowy, fill", "", ""));
		add(createOutputFormatPanel(), "grow");
		add(buttons, "center");
		frame.getContentPane().add(this);
		frame.pack();
	}

	private JXPanel createOutputFormatPanel() {
		JXPanel panel = new JXPanel();
		outputFormatPanel = new JXPanel(new FlexMigLayout("insets 0", "[fill, grow]", "[]"));
		outputFormatPanel.setOpaque(false);
		outputFormatPanel.setBorder(BorderUtils.createTitledBorder(messages.getString("setup/tov/message[@id='recording_device']", true), outputFormatPanel));
		inputDeviceCombo = new ThemedComboBox();
		inputDeviceCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) { // event is fired twice, we just want once
					// Only updates the warning text and conflictingSlot; the preferences are not
					// touched until Apply.
					checkIsInputDeviceStillUsed(soundcardSlot, inputDeviceCombo.getSelectedIndex());
				}
			}
		});
		inputDeviceCombo.setModel(new ItemComboModel(inputDeviceNames.toArray(new String[inputDeviceNames.size()])));
		statusLabel = new TextLabel("                       "); // placeholder text to reserve width

		statusLabel.setLineWrap(true);

		outputFormatPanel.add(inputDeviceCombo, "grow, wmin 0");
		outputFormatPanel.add(statusLabel, "newline, grow ");
		playbackPanel = new JXPanel(new FlexMigLayout("insets 0", "[fill,grow]", "[]"));
		playbackPanel.setOpaque(false);
		playbackPanel.setBorder(BorderUtils.createTitledBorder(messages.getString("setup/tov/message[@id='playback_device']", true), playbackPanel));
		playerDeviceCombo = new ThemedComboBox();
		monitorDeviceCombo = new ThemedComboBox();
		playbackDeviceNames = NativePlayer.getSoundcards();
		playerDeviceCombo.setModel(new ItemComboModel(playbackDeviceNames));
		monitorDeviceCombo.setModel(new ItemComboModel(playbackDeviceNames));
		TextLabel playerDeviceLabel = new TextLabel("Player");
		TextLabel monitorDeviceLabel = new TextLabel("Monitor");
		playbackPanel.add(playerDeviceLabel, "");
		playbackPanel.add(playerDeviceCombo, "grow, wmin 0");
		playbackPanel.add(monitorDeviceLabel, "newline");
		playbackPanel.add(monitorDeviceCombo, "grow,wmin 0");
		panel.setLayout(new FlexMigLayout("insets 0 0 0 0, hidemode 3", "[fill,grow]", ""));
		panel.add(outputFormatPanel, "");
		panel.add(playbackPanel, "newline");
		return panel;
	}

	public void showIt(boolean visible, Point location) {
		popupLocation = location;
		if (visible) {
			readState(); // initialize dialog
			// location must be non-null when showing. The caller's Point is moved up by the frame
			// height so the frame's bottom edge sits at the given point, and popupLocation keeps
			// the moved Point.
			location.y -= frame.getHeight();
			frame.setLocation(location);
			frame.setVisible(true);
			// The old and new values differ, so listeners always receive opened and closed, even
			// when these repeat.
			firePropertyChange("opened", false, true);
		} else {
			firePropertyChange("closed", false, true);
			frame.setVisible(false);
		}
	}

	private void apply() {
		saveState();
		showIt(false, popupLocation);
	}

	private void saveState() {
		//playerDeviceCombo
		int playerDevice = playerDeviceCombo.getSelectedIndex();
		int monitorDevice = monitorDeviceCombo.getSelectedIndex();
		int inputDevice = inputDeviceCombo.getSelectedIndex();
		// Writes this slot's three devices first, then lets the controller apply them before any
		// conflicting slot is changed.
		preferences.setInputSoundcards(soundcardSlot, playerDevice, monitorDevice, inputDevice);
        owner.applySoundcards();
        // Example: input 3 (slot 6) chooses device 2 while slot 7 holds 2. The check returns true
        // with conflictingSlot 7, and slot 7 keeps its output devices but gets input -1 in the
        // preferences and 0 in the map; slot 6 is then recorded as 2.
        if (checkIsInputDeviceStillUsed(soundcardSlot, inputDevice)) {
            // the new input is already taken by some microphone so unassign it
            preferences.setInputSoundcards(
                conflictingSlot,
                preferences.getInputMainSoundcard_out(conflictingSlot), // pass through output devices
                preferences.getInputMonitorSoundcard_out(conflictingSlot),
                unassigned // unassign
            );
            usedSoundcards.put(conflictingSlot, 0); // unassign
            conflictingSlot = -1; // no longer any conflict of unassignment is possible
        }
        // The conflict check skips the caller's own slot, so storing this slot last does not
        // affect it.
        usedSoundcards.put(soundcardSlot, inputDevice); // always store state when applying
	}

	public void readState() {
		int player = preferences.getInputMainSoundcard_out(soundcardSlot);
		int monitor = preferences.getInputMonitorSoundcard_out(soundcardSlot);
		int input = preferences.getInputMainSoundcard_in(soundcardSlot);
		// Saved indexes are clamped into the combo ranges: an unassigned -1 shows as device 0, and
		// a saved 9 with four devices shows as 3.
		playerDeviceCombo.setSelectedIndex(Math.max(0, Math.min(player, playbackDeviceNames.length - 1)));
		monitorDeviceCombo.setSelectedIndex(Math.max(0, Math.min(monitor, playbackDeviceNames.length - 1)));
		input = Math.max(0, Math.min(input, inputDeviceNames.size() - 1));
		inputDeviceCombo.setSelectedIndex(input);
        // Run directly so the status label matches the loaded input even when selecting it raised
        // no item event.
        checkIsInputDeviceStillUsed(soundcardSlot, input);
	}

	private void cancel() {
		showIt(false, popupLocation);
	}

    /**
     * Check for conflicting (input) devices, i.e. the same input device used by another slot
     * @param soundcardSlot
     * @param soundcard
     * @return true if there is a conflict and set conflictingSlot 
     */
    private boolean checkIsInputDeviceStillUsed(int soundcardSlot, int soundcard) {
        Set<Integer> slotKeys = usedSoundcards.keySet();
        int slotKey;
        for (Iterator<Integer> it=slotKeys.iterator(); it.hasNext(); ) {
            slotKey = it.next();
            // Device 0 never counts, since 0 marks an unassigned slot in the map, so choosing the
            // first device never warns; the boxed map values are unboxed for both comparisons.
            if (slotKey != soundcardSlot && usedSoundcards.get(slotKey)!= 0 && usedSoundcards.get(slotKey) == soundcard) {
                // device is already used by another slot

                if (statusLabel != null) {
                    // Converts the slot back to the input number shown to the user; for example,
                    // slot 7 gives input 4.
                    String message = String.format(conflictMessage, slotKey - 3);
                    statusLabel.setText(message);
                    frame.pack(); // resize to do text wrapping
                }
                conflictingSlot = slotKey; // is also used in saveState()
                // With several conflicts, which slot is reported depends on the HashMap iteration
                // order.
                return true; // found one, so no need to look further
            }
        }
        statusLabel.setText("");
        return false; // no conflict found
    }

	public void mouseClicked(MouseEvent e) {
	}

	// to drag the window
	public void mousePressed(MouseEvent e) {
		// The grab point in panel coordinates, used by mouseDragged as the offset.
		dragStart = e.getPoint();
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		Point curPoint = e.getPoint();
		// Subtracting the grab offset and converting to screen coordinates keeps the spot under
		// the cursor fixed while the frame follows. This needs a prior mousePressed, because
		// dragStart starts out null.
		curPoint.x -= dragStart.x;
		curPoint.y -= dragStart.y;
		SwingUtilities.convertPointToScreen(curPoint, this);
		frame.setLocation(curPoint);
	}

	public void mouseMoved(MouseEvent e) {
	}
}
