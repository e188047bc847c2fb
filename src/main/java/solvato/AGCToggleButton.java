/*
 * On/off button for the native normalizer, skinned from the AGC toggle element. Each state change
 * switches the normalizer, updates the button's state and stores the state in the config;
 * readState restores it from there.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * The AGC toggle button activates and deactivates the AGC as whole. Used in AGCContainer.
 *
 */
public final class AGCToggleButton extends ToggleBase {
	@Override
	public String getTitleKey() {
		return ControlId.MASTER_BUTTON_AGC_ON_OFF.fullKey();
	}

	@Override
	public String getActionName() {
		return ControlId.MASTER_BUTTON_AGC_ON_OFF.actionName;
	}

	public AGCToggleButton() {
		super("master_effects,equalizer,b_onoff", "meq_onoff_on");
		// A right-button press selects and the release deselects, so the AGC stays on only while
		// the right button is held.
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent mouseevent) {
				if (SwingUtilities.isRightMouseButton(mouseevent)) {
					AGCToggleButton.this.setSelected(false);
				}
			}

			public void mousePressed(MouseEvent mouseevent) {
				if (SwingUtilities.isRightMouseButton(mouseevent)) {
					AGCToggleButton.this.setSelected(true);
				}
			}
		});
		skinIt("master_effects/agc/togglebutton[@id='onoff']");
	}

	public void itemStateChanged(ItemEvent itemevent) {
		// The native normalizer follows the button and the new state is saved immediately.
		NativePlayer.enableNormalizer(itemevent.getStateChange() == ItemEvent.SELECTED);
		setButtonState(itemevent.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
		saveState();
	}

	public void saveState() {
		config.master_setAGCEnabled(isSelected());
	}

	public void readState() {
		setSelected(config.master_isAGCEnabled());
	}
}
