package solvato;

import java.awt.event.ItemEvent;

import javax.swing.JPanel;

/**
 * The buttons of the special effects widget: for each of the two decks spin forward, spin
 * backward, beat grid, brake and reverse. The effects run through the SpecialFxManager, which
 * reports their start and end to its listeners (the controller LEDs) as mode numbers: spin
 * forward 1/2, spin backward 3/4, brake 5/6, reverse 7/8 and beat grid 9/10.
 */
public final class EffectButtons extends JPanel {

	/** Beats a brake takes to bring the deck to a halt. */
	private static final int BRAKE_BEATS = 4;
	/** Beats the beat grid effect lasts. */
	private static final int BEATGRID_BEATS = 1;

	private final SpinFxControl[] spinForward = new SpinFxControl[2];
	private final SpinFxControl[] spinBackward = new SpinFxControl[2];
	private final SpinFxControl[] beatGrid = new SpinFxControl[2];
	private final EffectFxControl[] brake = new EffectFxControl[2];
	private final EffectFxControl[] reverse = new EffectFxControl[2];

	public EffectButtons() {
		// With "wrap 5" each row holds five cells, so deck A's five buttons fill the first row and
		// deck B's the second. A sixth button per deck would need the wrap changed.
		super(new FlexMigLayout("insets 0, wrap 5", "[fill,grow]", "[]"));
		setOpaque(false);
		for (int i = 0; i < 2; i++) {
			// Decks are numbered 1 and 2 here; index() maps 1 to slot 0 and any other value to
			// slot 1.
			int playerID = i + 1;
			spinForward[i] = new SpinFxControl(playerID, ControlId.SPECIAL_FX_BUTTON_SPIN_FORWARD, "spin_forward", 1);
			spinBackward[i] = new SpinFxControl(playerID, ControlId.SPECIAL_FX_BUTTON_SPIN_BACKWARD, "spin_backward", 3);
			beatGrid[i] = new SpinFxControl(playerID, ControlId.SPECIAL_FX_BUTTON_BEATGRID, "beat_grid", 9);
			brake[i] = new EffectFxControl(playerID, ControlId.SPECIAL_FX_BUTTON_BRAKE, "brake", 5);
			reverse[i] = new EffectFxControl(playerID, ControlId.SPECIAL_FX_BUTTON_REVERSE, "reverse", 7);
			add(spinForward[i]);
			add(spinBackward[i]);
			add(beatGrid[i]);
			add(brake[i]);
			add(reverse[i]);
		}
	}

	/** Index into the button arrays: player 1 is deck A, any other value deck B. */
	private static int index(int playerID) {
		return playerID == 1 ? 0 : 1;
	}

	public SpinFxControl getSpinForwardButton(int playerID) {
		return spinForward[index(playerID)];
	}

	public SpinFxControl getSpinBackwardButton(int playerID) {
		return spinBackward[index(playerID)];
	}

	public SpinFxControl getBeatGridButton(int playerID) {
		return beatGrid[index(playerID)];
	}

	public EffectFxControl getBrakeButton(int playerID) {
		return brake[index(playerID)];
	}

	public EffectFxControl getReverseButton(int playerID) {
		return reverse[index(playerID)];
	}

	/** The brake button of the given deck. */
	public EffectFxControl getButton(int playerID) {
		return getBrakeButton(playerID);
	}

	/** Selects or deselects the spin forward button of the deck, which starts or stops the spin. */
	public void setSpinForward(boolean on, int playerID) {
		getSpinForwardButton(playerID).setSelected(on);
	}

	public void setSpinBackward(boolean on, int playerID) {
		getSpinBackwardButton(playerID).setSelected(on);
	}

	/**
	 * Base of the effect buttons: skinned from the special fx widget, registered under the action
	 * name of its control id and the player.
	 */
	abstract static class FxControl extends PlayerItemListener {

		protected final int playerID;
		protected final ControlId controlId;
		/** The mode reported when the effect starts; the next number is reported when it ends. */
		protected final int onMode;

		FxControl(int playerID, ControlId controlId, String skinId, int onMode) {
			// The registration name is the same string that getId builds, actionName + "_" +
			// playerID; keep both in step.
			super(controlId.actionName, controlId.actionName + "_" + playerID);
			this.playerID = playerID;
			this.controlId = controlId;
			this.onMode = onMode;
			setText(controlId.toString());
			// For skinId "brake" this reads
			// widgets/widget[@id='special_fx']/togglebutton[@id='brake'].
			loadSkin("widgets/widget[@id='special_fx']/togglebutton[@id='" + skinId + "']");
		}

		protected final SoundPlayer getDeck() {
			return DualPlayerController.getInstance().getPlayer(playerID);
		}

		@Override
		public int getPlayerID() {
			return playerID;
		}

		@Override
		public String getId() {
			return controlId.actionName + "_" + playerID;
		}

		@Override
		public String getDisplayName() {
			return controlId.fullKey();
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			// The button state is set before the deck check, so it follows the toggle even when
			// the effect cannot run.
			boolean on = e.getStateChange() == ItemEvent.SELECTED;
			setButtonState(on ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
			SoundPlayer deck = getDeck();
			// With no deck, or a deck without a native player, only the button state changes and
			// no effect starts.
			if (deck != null && deck.player != null) {
				apply(deck, on);
			}
		}

		/** Starts (on) or stops the effect on the deck. */
		protected abstract void apply(SoundPlayer deck, boolean on);
	}

	/**
	 * A spin: the deck is spun forward or backward (or for the beat grid effect slowed over one
	 * beat); the button is released by the manager when the spin is over.
	 */
	public static final class SpinFxControl extends FxControl {

		SpinFxControl(int playerID, ControlId controlId, String skinId, int onMode) {
			super(playerID, controlId, skinId, onMode);
			// spins end on their own: release the button when the end mode is reported
			SpecialFxManager.getInstance().addListener(new SpecialFxListener() {
				@Override
				public void specialFXModeChanged(int mode, int fxUnit) {
					// Only this deck's end mode releases the button: spin backward has onMode 3,
					// so only mode 4 for its own player matches. The isSelected check skips the
					// release when the user has already let go.
					if (mode == SpinFxControl.this.onMode + 1 && fxUnit == SpinFxControl.this.playerID && isSelected()) {
						// The button is changed on the event dispatch thread, whatever thread
						// reports the mode.
						SwingInvoker.runOnEdt(new Runnable() {
							@Override
							public void run() {
								setSelected(false, true);
								setButtonState(ButtonState.STATE_OFF);
							}
						});
					}
				}
			});
		}

		@Override
		protected void apply(SoundPlayer deck, boolean on) {
			SpecialFxManager manager = SpecialFxManager.getInstance();
			// Releasing stops whatever the manager runs on this deck, since stop takes only the
			// player.
			if (!on) {
				manager.stop(playerID);
				return;
			}
			// Mode 9 is the beat grid. It reports its start mode itself before the manager runs it
			// for BEATGRID_BEATS (1). The end mode 10 then releases the button through the
			// listener registered in the constructor.
			if (onMode == 9) {
				manager.fireModeChanged(onMode, playerID);
				manager.start(playerID, this, deck.player.isPlaying(), BEATGRID_BEATS);
			} else {
				// Spin forward (1) and spin backward (3) both go through fadeSlot; the flag is
				// true only for forward.
				manager.fadeSlot(playerID, onMode == 1);
			}
		}
	}

	/**
	 * Brake (the deck slows to a halt over a bar; the manager releases the button at the end) and
	 * reverse (plays backwards while selected).
	 */
	public static final class EffectFxControl extends FxControl {

		EffectFxControl(int playerID, ControlId controlId, String skinId, int onMode) {
			super(playerID, controlId, skinId, onMode);
		}

		@Override
		protected void apply(SoundPlayer deck, boolean on) {
			SpecialFxManager manager = SpecialFxManager.getInstance();
			if (onMode == 5) {
				if (on) {
					// Mode 5 is the brake: it runs in the manager over BRAKE_BEATS (4), starting
					// from the deck's current play state.
					manager.start(playerID, this, deck.player.isPlaying(), BRAKE_BEATS);
				} else {
					manager.stop(playerID);
				}
			} else {
				// Reverse has no end of its own and is not run by the manager. It lasts while
				// selected and reports mode 7 on select and 8 on release itself.
				deck.player.setPlayReverse(on);
				manager.fireModeChanged(on ? onMode : onMode + 1, playerID);
			}
		}
	}
}
