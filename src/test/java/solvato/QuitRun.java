package solvato;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Child-JVM entry for QuitTest: builds the main window behind the licence check, moves the
 * crossfader to its left end, prints the fader's middle and picks "quit" (or the item the first
 * argument names, e.g. "try_demo") in the tool switch menu. A restart hint that shows is printed
 * ("RESTART|text") and closed with its OK button. The program ends the process itself; if it has
 * not after a minute, this exits with 3.
 */
public class QuitRun {

	public static void main(String[] args) throws Exception {
		MainWindowRun.start();
		final String item = args.length > 0 ? args[0] : "quit";
		// Watches from a separate thread, because the menu click below may not return while the
		// hint is up. It handles only the first hint shown.
		Thread user = new Thread(() -> {
			try {
				while (true) {
					for (Window window : Window.getWindows()) {
						if (window instanceof RestartDialog && window.isShowing()) {
							final RestartDialog hint = (RestartDialog) window;
							SwingUtilities.invokeAndWait(() -> {
								System.out.println("RESTART|" + hint.message.getText());
								System.out.flush();
								hint.okButton.doClick();
							});
							return;
						}
					}
					Thread.sleep(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// A daemon thread, so it never keeps the process alive by itself.
		user.setDaemon(true);
		user.start();
		SwingUtilities.invokeAndWait(() -> {
			CrossfaderSlider fader = MainMixerPanel.getInstance().crossfader.faderControl;
			// Moved to the left end, so a stored middle shows that quitting reset the fader.
			fader.setValue(fader.getMinimum());
			// Integer half of the maximum, e.g. 100 → 50. QuitTest reads this line.
			System.out.println("crossfader middle=" + fader.getMaximum() / 2);
			Messages.getInstance().findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), item)
					.doClick();
		});
		// Quitting is expected to end the process. Exit status 3 marks a run that did not end
		// within a minute.
		Thread.sleep(60000);
		System.exit(3);
	}
}
