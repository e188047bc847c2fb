package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * One widget chooser slot: a header with a left and a right chooser button above the widget the
 * selected button shows (the buttons put it into "cell 0 1"). The registry keeps one entry per
 * slot id, e.g. "wc_fa_left_1"; the preferences key stored selections and the expanded state by
 * that id. Widget changes are announced with player event 26 carrying the entry.
 */
public final class WidgetChooserEntry extends JPanel
{
	/** The slot id, e.g. "wc_mc_1". */
	public final String id;
	/** The entry's number as the registry hands it out (200 and up). */
	public final int number;
	/**
	 * True when the slot's widgets come from a fixed header type (see HeaderTypes) instead of the
	 * stored selection.
	 */
	public final boolean headerMode;
	public final SystemPreferences preferences;
	public final WidgetChooserButton leftButton;
	public final WidgetChooserButton rightButton;
	/** The widget shown in the slot now, and the one it replaced. */
	public WidgetPanel currentWidget;
	public WidgetPanel previousWidget;
	private final JPanel header;

	public WidgetChooserEntry(final String id, final int number) {
		this(id, 0, number);
	}

	/**
	 * @param headerType
	 *            1 for a slot whose header may be fixed by a header type (the file archive
	 *            slots), 0 otherwise
	 */
	public WidgetChooserEntry(final String id, final int headerType, final int number) {
		super(new MigLayout("insets 0, gap 0, fill", "[grow, fill]", "[][grow, fill]"));
		this.id = id;
		this.number = number;
		// Header mode needs both headerType 1 and a slot this edition fixes; any other headerType
		// turns it off.
		this.headerMode = headerType == 1 && HeaderTypes.appliesTo(id);
		this.preferences = SystemPreferences.getInstance();
		setOpaque(false);

		leftButton = new WidgetChooserButton(0, this);
		rightButton = new WidgetChooserButton(1, this);
		// Only one of the two widgets shows at a time.
		final ButtonGroup group = new ButtonGroup();
		group.add(leftButton);
		group.add(rightButton);

		header = new JPanel(new MigLayout("insets 0, gap 0", "[grow, fill][grow, fill]", "[]"));
		header.setOpaque(false);
		header.add(leftButton);
		header.add(rightButton);
		add(header, "cell 0 0, growx");

		// The slot starts with its stored (or default) widgets and shows the selected one.
		leftButton.setWidget(null);
		rightButton.setWidget(null);
		(preferences.getSelectedHeaderCB(id, preferences.isWaitlistMode(), preferences.gui_getMainMode().label) == rightButton.index ? rightButton : leftButton).setSelected(true);
	}

	/**
	 * The selected chooser button, or null while neither is selected.
	 */
	public WidgetChooserButton getHeaderButton() {
		if (leftButton.isSelected()) {
			return leftButton;
		}
		if (rightButton.isSelected()) {
			return rightButton;
		}
		return null;
	}

	/**
	 * Shows the header for the given mode: mode 1 offers two widgets, so both buttons show; any
	 * other mode shows only the given button.
	 */
	public void setButtonIndex(final int mode, final WidgetChooserButton button) {
		final boolean both = mode == 1;
		leftButton.setVisible(both || button == leftButton);
		rightButton.setVisible(both || button == rightButton);
		// When mode is not 1, button must not be null, since it is dereferenced here. The lone
		// visible button is always selected.
		if (!both && !button.isSelected()) {
			button.setSelected(true);
		}
		header.revalidate();
	}

	/**
	 * Switches between one and two widgets (mode 0 or 1), keeping the given button, and stores
	 * the choice in the "mode.button" form the registry restores it from.
	 */
	public void setHeaderMode(final int mode, final WidgetChooserButton button) {
		// Any button other than leftButton, null included, is stored as index 1.
		preferences.wc_setHeaderMode(id, mode, button == leftButton ? 0 : 1);
		setButtonIndex(mode, button);
	}

	/**
	 * The first widget offered for this slot that is not shown anywhere, or null when every one
	 * is in use.
	 */
	public WidgetPanel getDefaultWidget() {
		final Vector<WidgetPanel> widgets = WidgetRegistry.getInstance().getAvailableWidgets(id);
		if (widgets == null) {
			return null;
		}
		for (final WidgetPanel widget : widgets) {
			// A widget that has a parent is already placed in the UI, so it is skipped.
			if (widget != null && widget.getParent() == null) {
				return widget;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return id;
	}

	/**
	 * Slots whose widgets are fixed in an edition. Home editions show the file archive tree in the
	 * first left slot of the file archive.
	 */
	public enum HeaderTypes
	{
		HOME_WIDGETCHOOSER_FA_LEFT_1("wc_fa_left_1");

		public final String slotId;
		public WidgetPanel leftWidget;
		public WidgetPanel rightWidget;

		private HeaderTypes(final String slotId) {
			this.slotId = slotId;
		}

		/**
		 * The header type that applies to the slot in this edition, or null.
		 */
		public static HeaderTypes findHeader(final String id) {
			if (!appliesTo(id)) {
				return null;
			}
			// The registry's file archive tree is read on the first lookup only; later lookups
			// reuse the stored reference.
			if (HOME_WIDGETCHOOSER_FA_LEFT_1.leftWidget == null) {
				HOME_WIDGETCHOOSER_FA_LEFT_1.leftWidget = WidgetRegistry.getInstance().fileArchiveTree;
			}
			return HOME_WIDGETCHOOSER_FA_LEFT_1;
		}

		static boolean appliesTo(final String id) {
			// Only the home edition or demo and this one slot id match; a null id returns false.
			return (NativePlayer.isHomeEdition() || NativePlayer.isHomeDemo()) && HOME_WIDGETCHOOSER_FA_LEFT_1.slotId.equals(id);
		}
	}
}
