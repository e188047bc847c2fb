package com.solvato.midi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import solvato.ThemeManager;
import solvato.TextLabel;
import solvato.FlexMigLayout;
import solvato.SetupDialog;
import solvato.Messages;

/**
 * It is displayed when no console is connected to SolvaTo.
 * <p/>
 * Clicking it opens the setup dialog on the controller page.
 */
public class MidiInfoPanel_NoDevice extends MidiInfoPanel_AC
{
	private TextLabel labelNoMidiController;

	/** The singleton instance of the {@link Messages} class to use for acquiring localized messages. */
	private Messages uiStrings = Messages.getInstance();

	/**
	 * Builds the whole panel in the constructor.
	 */
	public MidiInfoPanel_NoDevice()
	{
		setupUI();
	}

	private void setupUI()
	{
		setOpaque(false);
		setLayout(new FlexMigLayout("ins 0, fill", "[grow]", "[grow]"));

		labelNoMidiController = new TextLabel();
		String keyNoMidiController = "middleconsole/midipanel/jlabel[@id='no_controller']/text";
		String strNoMidiController = uiStrings.getString(keyNoMidiController, true);
		// Wrapped in HTML so long text wraps and each line is centered.
		String str = "<html><div align='center'>" + strNoMidiController + "</div></html>";
		labelNoMidiController.setText(str);
		labelNoMidiController.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				// Any click on the label opens the setup dialog on its "control" page.
				SetupDialog.getInstance().show("control", null);
			}
		});
		labelNoMidiController.setHorizontalAlignment(TextLabel.CENTER);
		labelNoMidiController.setVerticalAlignment(TextLabel.CENTER);
		labelNoMidiController.setForeground(ThemeManager.whiteColor);

		// The small minimum width lets the label shrink with its holder instead of forcing it
		// wider.
		add(labelNoMidiController, "grow, wmin 10");
	}
}
