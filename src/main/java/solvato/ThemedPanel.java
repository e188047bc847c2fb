/*
 * TaskPane whose updateUI applies the ThemeManager headline and toggle colors after the superclass
 * has installed the UI delegate, so they are applied again whenever the look and feel is updated.
 */
package solvato;

public final class ThemedPanel
extends TaskPane {

	/**
	 * Creates a ThemedPanel instance.
	 */
	public ThemedPanel(TaskPaneContainer taskPaneContainer) {
		super(taskPaneContainer);
	}

	public final void updateUI() {
		super.updateUI();
		this.setBackground(ThemeManager.headlineBackground);
		this.setForeground(ThemeManager.headlineForeground);
		this.setBackground(ThemeManager.toggleBackground);
		this.setForeground(ThemeManager.toggleForeground);
	}
}
