package solvato;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JLabel;

/**
 * Stands in a widget slot whose widget is shown in a window of its own.
 */
public final class DetachedWidget extends WidgetPanel {

	private String title;

	public DetachedWidget() {
		super();
		this.title = UiDefaultsRegistry.getMessages().getString("widgetchooser/dialogs/message[@id='detached']", true);
		this.setOpaque(false);
		// push on both sides of each axis centres the single label.
		this.setLayout(new FlexMigLayout("insets 5 5 5 5", "push[]push", "push[]push"));
		JLabel label = new JLabel(title);
		label.setForeground(Color.white);
		this.add(label);
	}

	/**
	 * The panel only holds a fixed label, so there is nothing to set up, stop or refresh.
	 */
	@Override
	public final void initWidget() {
	}

	@Override
	public final void stop() {
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final String getWidgetKey() {
		return "detached";
	}

	@Override
	public final String getName() {
		return title;
	}

	@Override
	public final boolean isCollapsible() {
		return false;
	}

	@Override
	public final void showPopupAt(Point p) {
	}
}
