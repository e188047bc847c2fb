/*
 * Shows audio levels as a progress bar skinned from XML. loadSkin finds the element for skinId,
 * resolves inactive and active image URLs from its images child, reads the position from settings
 * attributes named by prefix, and installs an image-based progress bar UI. updateUI runs loadSkin
 * again so the skinned UI is restored after a UI reset.
 */
package solvato;

import java.net.URL;
import java.util.logging.Logger;

import org.jdom.Element;

public final class LevelsSlider extends ProgressBar
{
	private Logger logger = Logger.getLogger(getClass().getName());    
	private Skin skin = Skin.getInstance();
	private String skinId;
	private String prefix;

	/**
	 * The player argument is not used.
	 */
	public LevelsSlider(PlaybackEngine player, String prefix, String skinId)
	{
		this.prefix = prefix;
		setMinimum(0);
		setMaximum(13125);
		this.skinId = skinId;
		// Runs last because loadSkin reads both prefix and skinId.
		loadSkin();
	}

	private void loadSkin()
	{
		// Without a skin the bar keeps whatever UI it already has.
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}

		logger.fine("Create Levels Skin...");

		try {

			ImageProgressBarUI newUI = new ImageProgressBarUI();

			Element rootEl = skin.selectRootElement(skinId);

			Element skinImages = rootEl.getChild("images");

			// load inactive image
			String filename = skinImages.getAttributeValue("inactive");
			URL imgUrl = skin.resolveSkinUrl(filename);
			newUI.inactiveUrl = imgUrl;

			// load active image
			filename = skinImages.getAttributeValue("active");
			imgUrl = skin.resolveSkinUrl(filename);
			newUI.activeUrl = imgUrl;

			Element skinParams = rootEl.getChild("settings");

			// With prefix "left" the attributes left_x and left_y are read; a missing attribute
			// gives null and a non-integer value throws, both ending in the catch below.
			int x = skinParams.getAttribute(this.prefix + "_x").getIntValue();
			int y = skinParams.getAttribute(this.prefix + "_y").getIntValue();
			this.setLocation(x, y);

			// Installed only after every lookup succeeded, so a corrupt skin leaves the previous
			// UI in place.
			setUI(newUI);
		}
		catch (Exception e) {
			logger.warning("Skin is corrupt! Couldn't load level settings. -> " + e.getMessage() + " skin-El-ID: " + skinId);
		}
	}

	@Override
	public final void updateUI() {
		super.updateUI();
		// super.updateUI installs a fresh UI; loadSkin then puts the skinned image UI back on top.
		if (skin != null) {
			loadSkin();
		}
	}

}
