package solvato;

import java.awt.Point;

/**
 * The clock widget slot: hosts a {@link ClockWidget}, whose style is chosen by clicking it.
 */
public final class ClockWidgetPanel extends WidgetPanel {

	/** The clock shown by this widget. */
	public ClockWidget clock;
	private String title;

	public ClockWidgetPanel() {
		super();
		// The title is read once here, so getName keeps this text for the life of the panel.
		this.title = UiDefaultsRegistry.getMessages().getString("widgetchooser/dialogs/message[@id='clock']", true);
		this.setOpaque(false);

		clock = new ClockWidget();
		this.setLayout(new FlexMigLayout("insets 0 0 0 0", "[fill,grow]", "[fill,grow]"));
		this.add(clock, "grow");
	}

	@Override
	public final void initWidget() {
	}

	@Override
	public final void stop() {
	}

	@Override
	public final void refresh() {
		// updateUI reinstalls the clock's UI delegate from the current look and feel.
		clock.updateUI();
	}

	@Override
	public final String getWidgetKey() {
		return "clock";
	}

	@Override
	public final String getName() {
		return title;
	}

	@Override
	public final boolean isCollapsible() {
		// The clock widget can never be collapsed.
		return false;
	}

	@Override
	public final void showPopupAt(Point p) {
	}
}
