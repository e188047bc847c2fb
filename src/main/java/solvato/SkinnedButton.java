package solvato;

import java.awt.event.ItemEvent;

/**
 * Skinned on/off button that belongs to no deck: the panel and widget toggles (mute, recording,
 * lock, preview, expand). All behaviour is in ToggleBase; subclasses name their action and text
 * by overriding getId and getDisplayName.
 */
public abstract class SkinnedButton extends ToggleBase {

	/**
	 * The skin; null while the JToggleButton constructor calls updateUI, so subclasses can skip
	 * skinning until they are built.
	 */
	public Skin skinManager = Skin.getInstance();

	/**
	 * ToggleBase receives null for both arguments; the text-taking constructor sets its text only
	 * afterwards.
	 */
	public SkinnedButton() {
		super(null, null);
	}

	public SkinnedButton(String text) {
		super(null, null);
		setText(text);
	}

	/**
	 * The state shown to the observable button listeners (the controller LEDs) follows the
	 * selection.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// The state is read from isSelected rather than from the event, so either event type
		// reports the current selection.
		setButtonState(isSelected() ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
	}
}
