/*
 * Builds the skinned AGC strip: an on/off toggle, a config button that pops up the preset menu,
 * and the gain knob, all placed by the skin on a null layout. The panel's own position and size
 * come from the skin's AGC element, and it is hidden when that element or the player feature is
 * missing. Presets are loaded from and saved to files through file choosers. Every setting change
 * is handed to the single shared AGCPanel, which moves its sliders and pushes the values to the
 * native player and the knob.
 */
package solvato;

import com.solvato.widgets.master.agc.AGCSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * An AGC widget consists of outmost panel. It contains
 * an ON/OFF button and a button to open the advanced settings dialog.
 * Futhermore it contains the AgcKnob that controls the gain of the AGC.
 *
 * @see AgcKnob
 */
public final class AGCContainer extends JPanel {
	private Logger logger = Logger.getLogger(getClass().getName());
	private Skin skin;
	protected AgcKnob fader;
	public AGCToggleButton toggle;
	private SkinnableButton configButton;

	public AGCContainer() {
		super();
		this.skin = Skin.getInstance();
		// Kept so the anonymous listener can pass this panel to the popup as both owner and
		// invoker.
		final AGCContainer container = this;
		setLayout(null);
		toggle = new AGCToggleButton();
		// Set up the configuration button.
		configButton = new SkinnableButton() {
			@Override
			public String getDisplayName() {
				return null;
			}

			@Override
			public String getId() {
				return null;
			}

		};

		configButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				AGCPopupMenu agcpopupmenu = new AGCPopupMenu(container);
				// Subtracting the menu's preferred height puts its bottom edge at the button's
				// top, so the menu opens upward; coordinates are relative to this panel.
				agcpopupmenu.show(container, configButton.getX(), configButton.getY() - agcpopupmenu.getPreferredSize().height);
			}
		});

		fader = new AgcKnob(container);
		add(toggle);
		add(configButton);
		add(fader);
		applySkin();
	}

	/**
	 * Reads the skin information and resizes this panel
	 * accordingly.
	 */
	private void applySkin() {
		if (skin == null) {
			return;
		}
		if (getUI() != null) {
			getUI().uninstallUI(this);
		}
		logger.info("Skinning AGC Panel...");
		try {
			Element panelElement = skin.selectRootElement("master_effects/agc");
			// The panel is hidden and left unskinned when the skin has no AGC element or the
			// player reports feature 1 unavailable.
			if ((panelElement == null) || !NativePlayer.isFeatureAvailable(1)) {
				setVisible(false);
				return;
			} else {
				setVisible(true);
			}
			SkinPanelUI ui = new SkinPanelUI();
			// Any missing element or attribute from here on throws; the catch logs a warning and
			// the steps after the failing one are skipped.
			URL bgImagePath = skin.resolveSkinUrl(panelElement.getChild("background").getAttributeValue("img"));
			ui.backgroundUrl = bgImagePath;
			Element positionElement = panelElement.getChild("settings");
			setLocation(
					positionElement.getAttribute("x").getIntValue(),
					positionElement.getAttribute("y").getIntValue());
			setUI(ui);
			// The panel size follows the background image exactly.
			setSize(ui.background.getIconWidth(), ui.background.getIconHeight());
			configButton.skinItNew("master_effects/agc/button[@id='config']");
		} catch (Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't load background image", e);
		}
	}

	protected void loadPreset() {
		FileChooser fc = FileDialogs.getInstance().createUmagcOpenChooser();
		fc.openFiles();
		File selectedFile = fc.selectedFile;
		applySettings(AGCSetting.loadFromFile(selectedFile));
	}

	/**
	 * Save a preset file chosen by a file dialog to disk.
	 */
	protected void savePreset() {

		FileChooser fc = FileDialogs.getInstance().createUmagcDirChooser();
		fc.saveFile();

		File file = fc.resolveFile();
		if (file != null) {
			// Settings come from the shared dialog panel, so the file holds what its sliders show
			// even if the dialog was never opened.
			AGCSetting.saveToFile(file, AGCPanel.getInstance(this).readSettings());
		}
	}

	public void updateUI() {
		super.updateUI();
		// JPanel's constructor calls updateUI before the skin field is assigned, so this check
		// skips that first call; the constructor skins the panel itself once its children exist.
		if (skin != null) {
			applySkin();
		}
	}

	public void applySettings(AGCSetting settings) {
		AGCPanel panel = AGCPanel.getInstance(this);
		panel.applySettings(settings);
	}

	public AgcKnob getFader() {
		return fader;
	}
}
