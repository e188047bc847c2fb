package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Settings page of the video mix: visualisation and blurb, background, slideshow, live text, logo
 * and webcam cards. The cards write their settings as they are changed, so there is nothing to
 * apply or cancel here. Each card is built on its first button click.
 * <p>
 * The page also tells the video renderer when the video canvases have to make room for a Swing
 * overlay (setup page or login screen): while <code>active</code> is set the canvases are hidden;
 * <code>changed</code> is cleared by the renderer once it has followed a change.
 */
public final class VideoSettingsPanel extends SettingsPanel {

	/**
	 * The single page, created by the first getInstance call under the class lock.
	 */
	private static VideoSettingsPanel instance;

	/** Set while the canvases are to be hidden */
	public volatile boolean active;
	/** Set on every change of <code>active</code>, cleared by the video renderer */
	public volatile boolean changed;

	private StyledComponent visualisationButton;
	private StyledComponent backgroundButton;
	private StyledComponent slideshowButton;
	private StyledComponent livetextButton;
	private StyledComponent logoButton;
	private StyledComponent webcamButton;

	private VisualizationSettingsPanel visualisationPanel;
	private BackgroundPanel backgroundPanel;
	private SlideshowSettingsPanel slideshowPanel;
	private LiveTextPanel livetextPanel;
	private LogoSettingsPanel logoPanel;
	private WebcamSettingsPanel webcamPanel;

	public static synchronized VideoSettingsPanel getInstance() {
		if (instance == null) {
			instance = new VideoSettingsPanel();
		}
		return instance;
	}

	private VideoSettingsPanel() {
	}

	/**
	 * @return the text of the key below "video" in the language file
	 */
	public static String localize(String key) {
		return Messages.getInstance().getMessage("video/" + key, true);
	}

	/**
	 * active is written before changed; a renderer that sees changed set also sees the new active
	 * value, since both fields are volatile.
	 */
	public void setActive(boolean active) {
		this.active = active;
		this.changed = true;
	}

	/**
	 * @return the live text card; it is built if it does not exist yet
	 */
	public LiveTextPanel getLivetextPanel() {
		// The live text button and outside callers share this one card.
		if (livetextPanel == null) {
			livetextPanel = new LiveTextPanel();
		}
		return livetextPanel;
	}

	@Override
	public boolean applyChanges() {
		// Always false: the cards store their settings as they change, so nothing is left to
		// apply.
		return false;
	}

	@Override
	public void cancelChanges() {
	}

	@Override
	public void readState() {
		// Cards that were never opened are still null and are skipped.
		if (backgroundPanel != null) {
			backgroundPanel.loadSettings();
		}
		if (logoPanel != null) {
			logoPanel.refresh();
		}
	}

	@Override
	public void showIt() {
	}

	@Override
	protected SubNavigation createSubnavi() {
		visualisationButton = new StyledComponent("visualisation", "Visualisation");
		visualisationButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Built on the first click and then reused, so the card keeps its state between
				// visits.
				if (visualisationPanel == null) {
					visualisationPanel = new VisualizationSettingsPanel();
				}
				setCardPanel(visualisationPanel);
			}
		});
		backgroundButton = new StyledComponent("background", "Background");
		backgroundButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (backgroundPanel == null) {
					backgroundPanel = new BackgroundPanel();
				}
				setCardPanel(backgroundPanel);
			}
		});
		slideshowButton = new StyledComponent("slideshow", "Slideshow");
		slideshowButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (slideshowPanel == null) {
					slideshowPanel = new SlideshowSettingsPanel();
				}
				setCardPanel(slideshowPanel);
			}
		});
		livetextButton = new StyledComponent("livetext", "Live text");
		livetextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				setCardPanel(getLivetextPanel());
			}
		});
		logoButton = new StyledComponent("logo", "Logo");
		logoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (logoPanel == null) {
					logoPanel = new LogoSettingsPanel();
				}
				setCardPanel(logoPanel);
			}
		});
		webcamButton = new StyledComponent("webcam", "Webcam");
		webcamButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (webcamPanel == null) {
					webcamPanel = new WebcamSettingsPanel();
				}
				setCardPanel(webcamPanel);
			}
		});

		// The items are added in this order: visualisation, background, slideshow, live text,
		// logo, webcam.
		SubNavigation subnavi = super.createSubnavi();
		subnavi.addItem(visualisationButton);
		subnavi.addItem(backgroundButton);
		subnavi.addItem(slideshowButton);
		subnavi.addItem(livetextButton);
		subnavi.addItem(logoButton);
		subnavi.addItem(webcamButton);
		return subnavi;
	}

	@Override
	protected void setupUI() {
		super.setupUI();
		// The click builds the visualisation card and shows it as the first card of the page.
		visualisationButton.doClick();
	}

}
