package solvato;

import java.awt.Point;

/**
 * The fading widget: hosts the widget instance of the fading controls (crossfader buttons,
 * fading modes, auto DJ) in a widget slot.
 */
public final class FadingPanel extends WidgetPanel {

	/** The fading controls shown by this widget. */
	public FadingControlPanel fadingControl;
	private String title;

	public FadingPanel() {
		super();
		// The title is read once here, so getName keeps it for the life of this panel.
		this.title = UiDefaultsRegistry.getMessages().getString("widgetchooser/dialogs/message[@id='fading']", true);
		this.setOpaque(false);

		fadingControl = FadingControlPanel.getWidgetInstance();
		this.setLayout(new FlexMigLayout("insets 0 0 0 0", "[fill,grow]", "[fill,grow]"));
		this.add(fadingControl, "grow");
	}

	@Override
	public final void initWidget() {
	}

	@Override
	public final void stop() {
	}

	@Override
	public final void refresh() {
		// updateUI only re-applies the current look and feel to the fading controls.
		fadingControl.updateUI();
	}

	@Override
	public final String getWidgetKey() {
		return "fading";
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
