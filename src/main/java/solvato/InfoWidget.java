package solvato;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * The info widget: shows the program version, the system it runs on, memory use and uptime,
 * refreshed every few seconds while the widget is started.
 */
public final class InfoWidget extends WidgetPanel {

	private String title;
	private JLabel versionLabel = new JLabel();
	private JLabel systemLabel = new JLabel();
	private JLabel memoryLabel = new JLabel();
	private JLabel uptimeLabel = new JLabel();
	private Timer refreshTimer;
	/** Read once: the system does not change while the program runs. */
	private SystemInfo info = new SystemInfo();

	public InfoWidget() {
		super();
		this.title = UiDefaultsRegistry.getMessages().getString("widgetchooser/dialogs/message[@id='info']", true);
		this.setOpaque(false);
		this.setLayout(new FlexMigLayout("flowy, insets 5 5 5 5", "[grow,left]", "push[][][][]push"));
		for (JLabel label : new JLabel[] { versionLabel, systemLabel, memoryLabel, uptimeLabel }) {
			label.setForeground(Color.white);
			this.add(label);
		}
		// A Swing timer fires on the event dispatch thread, so refresh can set the labels
		// directly. The first refresh fills the labels before the timer is started in initWidget.
		refreshTimer = new Timer(5000, e -> refresh());
		refresh();
	}

	@Override
	public final void initWidget() {
		refreshTimer.start();
	}

	@Override
	public final void stop() {
		refreshTimer.stop();
	}

	@Override
	public final void refresh() {
		Runtime runtime = Runtime.getRuntime();
		versionLabel.setText(AppInfoImpl.getInstance().getFullVersion());
		systemLabel.setText(info.osName + " " + info.osArchitecture + ", Java " + info.javaVersion);
		// Shifting by 20 turns bytes into MB. For example, 268435456 bytes used gives 256. Used
		// memory is the allocated heap minus its free part.
		memoryLabel.setText(String.format("%d / %d MB", (runtime.totalMemory() - runtime.freeMemory()) >> 20, runtime.maxMemory() >> 20));
		uptimeLabel.setText(info.formatUptime());
	}

	@Override
	public final String getWidgetKey() {
		return "info";
	}

	@Override
	public final String getName() {
		return title;
	}

	@Override
	public final boolean isCollapsible() {
		return false;
	}

	/**
	 * The widget has no popup.
	 */
	@Override
	public final void showPopupAt(Point p) {
	}
}
