/*
 * Builds a fixed-layout panel that lets the user pick a PlaybackEngine from PlayerModel's player
 * list and drive its compressor. Six CompressorSlider instances each write one parameter into this
 * panel's shared double fields, and the enable checkbox writes the enabled flag. After either kind
 * of change, the whole parameter set is sent to the selected engine through setCompressor, so the
 * engine gets a complete, current set rather than one value.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Component for managing compressor-effect.
 */
public final class CompressorPanel extends JPanel
{

	private ThemedComboBox presetSelector;
	PlaybackEngine selectedEffect;
	boolean enabled = false;
	/**
	 * Written by CompressorSlider.stateChanged according to each slider's index and read by both
	 * update paths; they are package-private for that reason and are narrowed to float when sent.
	 */
	double threshold, ratio, attack, release, makeupGain, knee;
	ThemedCheckBox enableButton;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	public CompressorPanel()
	{
		buildUi();
	}

	private void buildUi()
	{
		setLayout(null);
		final int width = 305;
		final int height = 70;
		setBounds(60, 100, width, height);
		setBorder(new TitledEtchedBorder("SOLVATO COMPRESSOR"));

		presetSelector = new ThemedComboBox();
		presetSelector.setSize(80, 20);
		presetSelector.setLocation(width + 18, 10);

		ListIterator it = PlayerModel.getInstance().players.listIterator();
		while (it.hasNext())
		{
			PlaybackEngine player = (PlaybackEngine) it.next();
			presetSelector.addItem(player);
		}
		add(presetSelector);
		try
		{
			// With an empty player list get(0) throws; the exception is logged and selectedEffect
			// stays null, so compressor updates are skipped until an item is selected.
			this.selectedEffect = PlayerModel.getInstance().players.get(0);
		}
		catch (Exception exception)
		{
			logger.log(Level.WARNING, "", exception);
		}

		presetSelector.addItemListener(new ItemListener()
		{
			public final void itemStateChanged(ItemEvent evt)
			{
				PlaybackEngine player = (PlaybackEngine) evt.getItem();
				// A selection change fires one event for the deselected item and one for the new
				// item; only the SELECTED one replaces selectedEffect.
				if (evt.getStateChange() == ItemEvent.SELECTED)
				{
					selectedEffect = player;					
				}
			}
		});

		// The second argument picks the field the slider writes: 0 threshold, 1 ratio, 2 attack, 3
		// release, 5 makeupGain, 6 knee, matching the switch in CompressorSlider.
		CompressorSlider threshold = new CompressorSlider(this, 0);
		threshold.setLocation(30, 50);
		add(threshold);
		threshold.setValue(0);

		CompressorSlider ratio = new CompressorSlider(this, 1);
		ratio.setLocation(90, 50);
		add(ratio);
		ratio.setValue(0);

		CompressorSlider attack = new CompressorSlider(this, 2);
		attack.setLocation(150, 50);
		add(attack);
		attack.setValue(50);

		CompressorSlider release = new CompressorSlider(this, 3);
		release.setLocation(210, 50);
		add(release);
		release.setValue(-10);

		CompressorSlider makeupGain = new CompressorSlider(this, 5);
		makeupGain.setLocation(270, 50);
		add(makeupGain);
		makeupGain.setValue(10);

		CompressorSlider knee = new CompressorSlider(this, 6);
		knee.setLocation(330, 50);
		add(knee);
		knee.setValue(0);

		enableButton = new ThemedCheckBox();
		enableButton.setSize(66, 15);
		enableButton.setLocation(170, 120);
		ImageIcon p = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_enable_p.gif"));
		ImageIcon np = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_enable_np.gif"));
		enableButton.setIcon(np);
		enableButton.setSelectedIcon(p);
		enableButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent evt)
			{
				CompressorPanel panel = CompressorPanel.this;
				CompressorPanel.this.enableButton.isSelected();
				panel.enabled = CompressorPanel.this.enableButton.isSelected();
				if (panel.selectedEffect != null)
				{
					// Sends the stored slider values together with the new flag, so the engine
					// gets the full current set on every toggle.
					panel.selectedEffect.setCompressor(panel.enabled, (float) panel.threshold, (float) panel.ratio, (float) panel.attack,
							(float) panel.release, (float) panel.makeupGain, (float) panel.knee);
				}
			}
		});
		add(enableButton);
	}
}
