package solvato;

import javax.swing.SwingUtilities;

/**
 * Child-JVM entry for QuitTest: builds the main window behind the licence check, moves the
 * crossfader to its left end, prints the fader's middle and picks "quit" in the tool switch menu.
 * The program ends the process itself; if it has not after a minute, this exits with 3.
 */
public class QuitRun {

	public static void main(String[] args) throws Exception {
		MainWindowRun.start();
		SwingUtilities.invokeAndWait(() -> {
			CrossfaderSlider fader = MainMixerPanel.getInstance().crossfader.faderControl;
			fader.setValue(fader.getMinimum());
			System.out.println("crossfader middle=" + fader.getMaximum() / 2);
			Messages.getInstance().findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "quit")
					.doClick();
		});
		Thread.sleep(60000);
		System.exit(3);
	}
}
