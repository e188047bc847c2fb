/*
 * Dialog where the user taps a key or clicks the glow panel to measure tempo. Each tap goes
 * through onTap to the BpmTapper, then the new average is posted to the label and the pulse
 * animation starts; its listener fades pulseAlpha, which GlowPanel paints. Save and the auto-save
 * timer both call ok, which runs callback before disposing, while cancel only disposes. The helper
 * listeners read and write the package-private fields directly, so these fields are shared state.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

public final class BpmTapDialog extends OkCancelDialog
{

	JXPanel panel;

	private JXHyperlink resetLink;

	/**
	 * Run by ok before the dialog is disposed; when it is null, ok just closes the dialog.
	 */
	public Runnable callback;

	BpmTapper tapper;
	Messages uiResources;
	TextLabel messageLabel;
	/**
	 * Read by GlowPanel on every paint, and set by onTap and GlowAnimationListener.
	 */
	boolean pulsing = false;
	float pulseAlpha = 1.0f;
	Animator pulseAnimation;
	public ThemedCheckBox autoSaveBox;
	/**
	 * Null until the auto-save box is first ticked; AutoSaveToggleListener creates it and onTap
	 * restarts it.
	 */
	Timer autoSaveTimer;

	public BpmTapDialog(BpmTapper aTapper) throws HeadlessException
	{
		super(MainFrame.getMainWindow());
		tapper = aTapper;
		uiResources = Messages.getInstance();
		setTitle( uiResources.getString("soundplayer/dialogs/dialog[@id='bpm_tap']/title",true));
		messageLabel = new TextLabel("");	
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setLineWrap(true);
		
		resetLink = new JXHyperlink(new ResetLinkAction(this,uiResources.getString("soundplayer/dialogs/dialog[@id='bpm_tap']/jbutton[@id='reset']/text",true)));
		resetLink.setHorizontalAlignment(SwingConstants.CENTER);
		// The link and the Save button are kept unfocusable so they cannot take keyboard focus
		// from the dialog, whose key listener turns key presses into taps.
		resetLink.setFocusable(false);
		MultiFireButton saveButton = new MultiFireButton("Save");
		uiResources.localize(saveButton, "soundplayer/dialogs/dialog[@id='bpm_tap']/jbutton[@id='save']");
		saveButton.setFocusable(false);
		saveButton.addActionListener(new SaveAction(this));
		
		autoSaveBox = new ThemedCheckBox("automatisch Speichern und Schlie\u00c3\u009fen");
		uiResources.localizeCheckBox(autoSaveBox, "soundplayer/dialogs/dialog[@id='bpm_tap']/jcheckbox[@id='autoSave']");
		autoSaveBox.addItemListener(new AutoSaveToggleListener(this));
		
		MouseListener pressListener = new TapPressListener(this);
		KeyListener keyLsnr = new TapKeyListener(this);
		// Radial stops for GlowPanel: honey at the centre and at the rim, with the panel
		// background at 0.9, which leaves a thin honey ring at the edge.
		float[] dist = {0.0f, 0.9f, 1.0f};
		Color[] colors = { ThemeManager.honeyColor, UIManager.getColor("Panel.background"), ThemeManager.honeyColor };

		panel = new GlowPanel(this, dist, colors);
		panel.addMouseListener(pressListener);
		this.addKeyListener(keyLsnr);
		
		panel.setLayout(new FlexMigLayout("ins 0","[fill,grow]","[fill,grow][]"));
		panel.add(messageLabel,"");
		panel.add(resetLink,"newline, w pref!, center");	
		panel.setBorder(BorderUtils.createTitledBorder(uiResources.getString("soundplayer/dialogs/dialog[@id='bpm_tap']/message[@id='border']",true),panel));
		setLayout(new FlexMigLayout("ins 20, h :200:, w :300:, flowy","[grow]","[grow][][]"));
		add(panel,"center, w :250:, grow, h 200:250:");
		add(saveButton,"center");
		add(autoSaveBox,"center");
		pulseAnimation = new Animator(200, new GlowAnimationListener(this));
		pulseAnimation.setDuration(100);
		// refreshText runs after the checkbox listener is attached, so restoring a saved auto-save
		// setting also starts the close timer.
		refreshText();
		pack();
		setLocationRelativeTo(null);
	}

	void refreshText()
	{
		if (!messageLabel.isLineWrap())
		{
			messageLabel.setLineWrap(true);
		}
		SwingHelpers.applyFont(messageLabel,16,Font.ITALIC);
		messageLabel.setForeground(new Color(7829367));
		messageLabel.setText(uiResources
				.getString("soundplayer/dialogs/dialog[@id='bpm_tap']/message[@id='tap_here']",true));
		// If this changes the box's state, AutoSaveToggleListener runs, stores the setting again
		// and, when the box is ticked, starts the timer.
		autoSaveBox.setSelected(SystemPreferences.getInstance().gui_isBPMTapperUseAutoSave());
	}

	
	@Override
	public void cancel()
	{
		dispose();
	}

	@Override
	public void ok()
	{
		if (callback != null)
		{
			callback.run();
		}
		cancel();
	}

	public void onTap()
	{
		// The tap is recorded first so that firstTapPending and bpm already reflect it.
		// firstTapPending is still true only on the first tap after construction or reset, and
		// that tap switches the label to the larger bold style.
		tapper.tap();	
		if(tapper.firstTapPending){
			SwingHelpers.applyFont(messageLabel, 20,Font.BOLD);
			messageLabel.setForeground(new Color(0));
			
		}
		// The label update is queued on the event thread with the bpm value read at this moment.
		javax.swing.SwingUtilities.invokeLater(new BpmDisplayUpdater(this, tapper.bpm));
	
		// kick the autocloser on every new tap
		if (autoSaveBox.isSelected() && autoSaveTimer != null)
		{
			autoSaveTimer.restart();
		}

		// Restarts the glow at full alpha; a key or mouse release can stop the animator early.
		pulseAnimation.start();
		pulsing = true;
		pulseAlpha = 1.0f;
		panel.repaint();
	}

}
