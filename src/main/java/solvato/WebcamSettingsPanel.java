/*
 * Builds a settings card for choosing and previewing one video source: a local webcam, a
 * network/IP camera reached by URL, or a live stream played through VLC. It also holds sliders and
 * toggles for the picture's size, transparency, margin, corner alignment and chroma keying. Slider
 * and toggle changes write straight to the shared SystemPreferences instance, while URLs and
 * credentials are written by saveSettings after a connect. The show checkbox is the central
 * switch: its listener calls showPreview, setNetworkCamActive or startLiveStream/stopCapture,
 * depending on which source radio is selected. showPreview tears down the previous capture through
 * stopCapture before opening a new device, and hands the opened source to WebcamManager.
 */
package solvato;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamLockException;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamPicker;
import com.github.sarxos.webcam.WebcamResolution;
import com.github.sarxos.webcam.ds.ipcam.IpCamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamDeviceRegistry;
import com.github.sarxos.webcam.ds.ipcam.IpCamDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamMode;
import com.solvato.preferences.SystemPreferences;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.co.caprica.vlcj.player.MediaPlayerFactory;

public final class WebcamSettingsPanel extends CardPanel implements ItemListener {
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Shared preference store; each control here reads its starting value from it and writes every
	 * change back at once.
	 */
	private final SystemPreferences preferences = SystemPreferences
			.getInstance();

	private ThemedCheckBox showWebcamCheckBox;

	private ThemedCheckBox chromaCheckBox;

	/**
	 * Code here only reads this field, and checks it for null before removing it from sourcePanel.
	 */
	WebcamPicker webcamPicker;
	JPanel networkCamPanel;
	JPanel liveStreamPanel;

	/**
	 * Preview of the open webcam; set in showPreview's completion step, then stopped and cleared
	 * by stopCapture.
	 */
	private WebcamPanel webcamPanel;

	private MultiFireButton connectButton;

	/**
	 * Network camera being previewed; it is assigned only once its preview has opened, and
	 * stopCapture closes and clears it.
	 */
	IpCamDevice ipCamDevice;

	private NonBlankTextField usernameField, passwordField;

	private NonBlankTextField networkCamUrlField;

	private NonBlankTextField liveStreamUrlField;

	private PreviewPanel vlcPanel;

	JPanel sourcePanel;

	private RadioButton networkCamRadio;

	private MultiFireButton liveStreamConnectButton;

	private RadioButton webcamRadio;

	private RadioButton liveStreamRadio;

	/**
	 * Webcam the preview shows, compared against picker items in itemStateChanged; null when
	 * nothing is open.
	 */
	private Webcam webcam;

	private JPanel chromaPanel;

	private JPanel logoSizePanel;

	private JPanel alignPanel;

	private JPanel webcamContainer;

	/**
	 * Layered pane holding the preview container and the adjustment panels, with a loading state
	 * that hides them.
	 */
	ControlsPane overlay;

	/**
	 * Current live-stream grabber; every startLiveStream builds a new one and stopCapture releases
	 * it.
	 */
	private VlcFrameGrabber vlcPlayer;

	// Ignores null or blank text so that an existing value is kept
	final class NonBlankTextField extends SearchTextField {
		@Override
		public final void setText(final String text) {
			if (text != null && !text.trim().isEmpty()) {
				super.setText(text);
			}
		}
	}

	public WebcamSettingsPanel() {
		// Alias used by the anonymous listeners. The radio fields they read are assigned later in
		// this constructor, which works because the listeners only run on later events.
		final WebcamSettingsPanel self = this;

		setOpaque(false);

		self.showWebcamCheckBox = new ThemedCheckBox(
				VideoSettingsPanel.localize("webcam/show"));
		self.showWebcamCheckBox.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(final ItemEvent ev) {
				// Acts on the selected source: the webcam goes through showPreview with a no-op
				// callback, the network cam connects or stops, and the live stream starts or
				// stops. With no radio selected, toggling does nothing.
				if (self.webcamRadio.isSelected()) {
					showPreview(self.showWebcamCheckBox.isSelected(),
							self.webcamPicker.getSelectedWebcam(),
							new Runnable() {
								@Override
								public final void run() {
								}
							});
				} else if (self.networkCamRadio.isSelected()) {
					setNetworkCamActive(self.showWebcamCheckBox.isSelected());
				} else if (self.liveStreamRadio.isSelected()) {
					if (self.showWebcamCheckBox.isSelected()) {
						startLiveStream();
					} else {
						stopCapture();
					}
				}
			}
		});

		webcamRadio = new RadioButton("Use WebCam");
		Messages.getInstance()
		.register(
				webcamRadio,
				"video/webcam/jradiobutton[@id='use_webcam']");
		webcamRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The group sends item events both to the radio being deselected and to the one
				// being selected, so only the newly selected radio acts.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					new WebcamSetupWorker(self).execute();
				}
			}
		});
		
		networkCamRadio = new RadioButton("Use Network/IP Cam");
		Messages.getInstance()
				.register(
						networkCamRadio,
						"video/webcam/jradiobutton[@id='use_network_cam']");
		networkCamRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Shuts down whatever the previous source was capturing before switching, and
					// drops the picker from the layout because this source does not use it.
					stopCapture();
					if (webcamPicker != null) {
						sourcePanel.remove(webcamPicker);
						sourcePanel.doLayout();
					}
					liveStreamPanel.setVisible(false);
					networkCamPanel.setVisible(true);
					// Switching the library driver makes later Webcam lookups, including
					// Webcam.getDefault in setNetworkCamActive, resolve against IP camera devices.
					Webcam.setDriver(new IpCamDriver());
					// Connects right away only when the preview is already meant to be shown;
					// otherwise the URL waits for the checkbox or the Connect button.
					if (self.showWebcamCheckBox.isSelected())
						setNetworkCamActive(true);
				}
			}
		});

		liveStreamRadio = new RadioButton(
				"Use Live Stream");
		Messages.getInstance()
				.register(
						liveStreamRadio,
						"video/webcam/jradiobutton[@id='use_live_stream']");
		liveStreamRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Same teardown as the network radio, and it also hides the webcam preview
					// container; the stream starts only through the checkbox or the Connect
					// button.
					stopCapture();
					if (webcamPicker != null) {
						sourcePanel.remove(webcamPicker);
						webcamContainer.setVisible(false);
						webcamContainer.doLayout();
						sourcePanel.doLayout();
					}
					networkCamPanel.setVisible(false);
					liveStreamPanel.setVisible(true);
				}
			}
		});
		// The group keeps the three sources mutually exclusive; none is selected by this
		// constructor.
		ButtonGroup sources = new ButtonGroup();
		sources.add(webcamRadio);
		sources.add(networkCamRadio);
		sources.add(liveStreamRadio);

		webcamContainer = new JPanel(new FlexMigLayout("ins 0", "[]", "[]"));
		webcamContainer.setOpaque(false);
		webcamContainer.setBorder(BorderUtils.createTitledBorder(VideoSettingsPanel.localize("webcam/message[@id='preview']"), webcamContainer));

		chromaCheckBox = new ThemedCheckBox(
				VideoSettingsPanel.localize("webcam/chroma/enable"));
		chromaCheckBox.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(final ItemEvent ev) {
				// Stores the chroma flag as soon as the box changes, including the change made
				// when the saved value is restored below.
				preferences.setWebcamChroma(chromaCheckBox.isSelected());
			}
		});
		final JSlider chromaSlider = new JSlider(0, 100);
		chromaSlider.setFocusable(true);
		chromaSlider.setOpaque(false);
		chromaSlider.setMajorTickSpacing(10);
		chromaSlider.setPaintTicks(true);
		chromaSlider.setPaintLabels(true);
		// Only the minimum gets a label, so the intensity caption sits at the left end of the
		// scale.
		final Hashtable labelTable = new Hashtable();
		labelTable.put(chromaSlider.getMinimum(), new TextLabel(
				VideoSettingsPanel.localize("webcam/chroma/intensity")));
		chromaSlider.setLabelTable(labelTable);
		chromaSlider.addChangeListener(new ChangeListener() {
			@Override
			public final void stateChanged(final ChangeEvent ev) {
				// Stores a fraction from 0 to 1: a slider value of 75 over a maximum of 100 gives
				// 0.75.
				preferences
						.setChromaIntensity((float) chromaSlider.getValue()
								/ (float) chromaSlider.getMaximum());
			}
		});
		// Rounds the stored fraction to the nearest step: 0.337 becomes 33.7 + 0.5 = 34.2, cast to
		// 34. The listener is already attached, so a value other than the slider's default of 50
		// fires it and writes back the rounded 0.34.
		chromaSlider.setValue((int) (preferences.getChromaIntensity()
				* chromaSlider.getMaximum() + 0.5f));

		chromaPanel = new JPanel(new FlexMigLayout("insets 0, wrap 1",
				"[fill, grow, center]", "[]"));
		chromaPanel.setBorder(BorderUtils.createTitledBorder(VideoSettingsPanel
				.localize("webcam/chroma/keying"), chromaPanel));
		chromaPanel.setOpaque(false);
		chromaPanel.add(chromaCheckBox, "center, w pref!");
		chromaPanel.add(chromaSlider);

		// Each alignment toggle starts selected when the stored alignment code equals its own
		// code: 8, 2, 6 and 4 for top-left, top-right, bottom-left and bottom-right.
		final SkinnableToggleButton alignTopLeftButton = new SkinnableToggleButton(
				"",
				preferences.getWebcamAlignment() == 8);
		alignTopLeftButton
				.setIcon(new ImageIcon(
						getClass()
								.getResource(
										"/res/pics/widgets/video/align-top-left.png")));
		// The segment positions first, middle, middle, last follow the order in which the four
		// toggles are added to alignPanel.
		alignTopLeftButton.putClientProperty("JButton.buttonType",
				"segmentedRoundRect");
		alignTopLeftButton.putClientProperty("JButton.segmentPosition",
				"first");
		final SkinnableToggleButton alignTopRightButton = new SkinnableToggleButton(
				"",
				preferences.getWebcamAlignment() == 2);
		alignTopRightButton
				.setIcon(new ImageIcon(
						getClass()
								.getResource(
										"/res/pics/widgets/video/align-top-right.png")));
		alignTopRightButton.putClientProperty("JButton.buttonType",
				"segmentedRoundRect");
		alignTopRightButton.putClientProperty("JButton.segmentPosition",
				"middle");
		final SkinnableToggleButton alignBottomLeftButton = new SkinnableToggleButton(
				"",
				preferences.getWebcamAlignment() == 6);
		alignBottomLeftButton
				.setIcon(new ImageIcon(
						getClass()
								.getResource(
										"/res/pics/widgets/video/align-bottom-left.png")));
		alignBottomLeftButton.putClientProperty("JButton.buttonType",
				"segmentedRoundRect");
		alignBottomLeftButton.putClientProperty("JButton.segmentPosition",
				"middle");
		final SkinnableToggleButton alignBottomRightButton = new SkinnableToggleButton(
				"",
				preferences.getWebcamAlignment() == 4);
		alignBottomRightButton
				.setIcon(new ImageIcon(
						getClass()
								.getResource(
										"/res/pics/widgets/video/align-bottom-right.png")));
		alignBottomRightButton.putClientProperty("JButton.buttonType",
				"segmentedRoundRect");
		alignBottomRightButton.putClientProperty("JButton.segmentPosition",
				"last");
		alignTopLeftButton.setFocusable(true);
		alignTopRightButton.setFocusable(true);
		alignBottomLeftButton.setFocusable(true);
		alignBottomRightButton.setFocusable(true);
		alignTopLeftButton.setOpaque(false);
		alignTopRightButton.setOpaque(false);
		alignBottomLeftButton.setOpaque(false);
		alignBottomRightButton.setOpaque(false);
		// The group keeps at most one corner selected; if the stored code matches none of the
		// four, none starts selected.
		final ButtonGroup logoAlignGroup = new ButtonGroup();
		logoAlignGroup.add(alignTopLeftButton);
		logoAlignGroup.add(alignTopRightButton);
		logoAlignGroup.add(alignBottomLeftButton);
		logoAlignGroup.add(alignBottomRightButton);
		ActionListener alignItemListener = new ActionListener() {
			@Override
			public final void actionPerformed(
					final ActionEvent ev) {
				// Runs after a click, when the group has already moved the selection, so the
				// selected button is mapped to its code; the final branch covers bottom-right.
				if (alignTopLeftButton.isSelected()) {
					preferences
							.setWebcamAlignment(8);
				} else if (alignTopRightButton.isSelected()) {
					preferences
							.setWebcamAlignment(2);
				} else if (alignBottomLeftButton.isSelected()) {
					preferences
							.setWebcamAlignment(6);
				} else {
					preferences
							.setWebcamAlignment(4);
				}
			}
		};
		alignTopLeftButton.addActionListener(alignItemListener);
		alignTopRightButton.addActionListener(alignItemListener);
		alignBottomLeftButton.addActionListener(alignItemListener);
		alignBottomRightButton.addActionListener(alignItemListener);

		final JSlider logoSizeSlider = new JSlider(0, 100);
		logoSizeSlider.setFocusable(true);
		logoSizeSlider.setOpaque(false);
		logoSizeSlider.setMajorTickSpacing(10);
		logoSizeSlider.setPaintTicks(true);
		logoSizeSlider.setPaintLabels(true);
		// The size slider has labels at both ends, for small and large.
		final Hashtable logoSizeLabelt = new Hashtable();
		logoSizeLabelt.put(logoSizeSlider.getMinimum(), new JLabel(
				VideoSettingsPanel.localize("logo/small")));
		logoSizeLabelt.put(logoSizeSlider.getMaximum(), new JLabel(
				VideoSettingsPanel.localize("logo/large")));
		logoSizeSlider.setLabelTable(logoSizeLabelt);
		logoSizeSlider.addChangeListener(new ChangeListener() {
			@Override
			public final void stateChanged(final ChangeEvent ev) {
				// Same 0 to 1 mapping as the chroma intensity; the transparency and margin sliders
				// below use it too.
				preferences.setWebcamSize((float) logoSizeSlider.getValue()
						/ (float) logoSizeSlider.getMaximum());
			}
		});
		// Restores the saved size with the same rounding; a change from the default fires the
		// listener and writes back the rounded fraction.
		logoSizeSlider.setValue((int) (preferences.getWebcamSize()
				* logoSizeSlider.getMaximum() + 0.5f));

		final JSlider logoTransparencySlider = new JSlider(0, 100);
		logoTransparencySlider.setFocusable(true);
		logoTransparencySlider.setOpaque(false);
		logoTransparencySlider.setMajorTickSpacing(10);
		logoTransparencySlider.setPaintTicks(true);
		logoTransparencySlider.setPaintLabels(true);
		final Hashtable logoTransparencyLabelt = new Hashtable();
		logoTransparencyLabelt.put(logoTransparencySlider.getMinimum(),
				new TextLabel(VideoSettingsPanel.localize("logo/transparent")));
		logoTransparencyLabelt.put(logoTransparencySlider.getMaximum(),
				new TextLabel(VideoSettingsPanel.localize("logo/opaque")));
		logoTransparencySlider.setLabelTable(logoTransparencyLabelt);
		logoTransparencySlider.addChangeListener(new ChangeListener() {
			@Override
			public final void stateChanged(final ChangeEvent ev) {
				preferences
						.setWebcamTransparency((float) logoTransparencySlider
								.getValue()
								/ (float) logoTransparencySlider.getMaximum());
			}
		});
		logoTransparencySlider.setValue((int) (preferences
				.getWebcamTransparency()
				* logoTransparencySlider.getMaximum() + 0.5f));

		// Groups the size and transparency sliders under one titled border.
		logoSizePanel = new JPanel(new FlexMigLayout("insets 0, wrap 1",
				"[fill, grow]", "[]"));
		logoSizePanel.setBorder(BorderUtils.createTitledBorder(
				VideoSettingsPanel.localize("logo/size"), logoSizePanel));
		logoSizePanel.setOpaque(false);
		logoSizePanel.add(logoSizeSlider);
		logoSizePanel.add(logoTransparencySlider);

		final JSlider logoMarginSlider = new JSlider(0, 100);
		logoMarginSlider.setFocusable(true);
		logoMarginSlider.setOpaque(false);
		logoMarginSlider.setMajorTickSpacing(10);
		logoMarginSlider.setPaintTicks(true);
		logoMarginSlider.setPaintLabels(true);
		final Hashtable logoMarginLabelt = new Hashtable();
		logoMarginLabelt.put(logoMarginSlider.getMinimum(), new TextLabel(
				VideoSettingsPanel.localize("logo/out")));
		logoMarginLabelt.put(logoMarginSlider.getMaximum(), new TextLabel(
				VideoSettingsPanel.localize("logo/in")));
		logoMarginSlider.setLabelTable(logoMarginLabelt);
		logoMarginSlider.addChangeListener(new ChangeListener() {
			@Override
			public final void stateChanged(final ChangeEvent ev) {
				preferences.setWebcamMargin((float) logoMarginSlider.getValue()
						/ (float) logoMarginSlider.getMaximum());
			}
		});
		logoMarginSlider.setValue((int) (preferences.getWebcamMargin()
				* logoMarginSlider.getMaximum() + 0.5f));

		// Zero gap keeps the four segmented toggles next to each other.
		alignPanel = new JPanel(new FlexMigLayout("insets 0, gap 0",
				"[fill, grow]", "[]"));
		alignPanel.setBorder(BorderUtils.createTitledBorder(VideoSettingsPanel
				.localize("logo/align"), alignPanel));
		alignPanel.setOpaque(false);
		alignPanel.add(alignTopLeftButton, "");
		alignPanel.add(alignTopRightButton, "");
		alignPanel.add(alignBottomLeftButton, "");
		alignPanel.add(alignBottomRightButton, "");
		// The margin slider goes on a new row that spans all four toggle columns.
		alignPanel.add(logoMarginSlider, "grow, span 4, newline");

		// Uses NonBlankTextField so that restoring a blank preference keeps the field empty and
		// its hint visible.
		networkCamUrlField = new NonBlankTextField();
		networkCamUrlField.setHintText("URL of Network Cam");

		usernameField = new NonBlankTextField();
		Messages.getInstance().register(usernameField,
				"video/webcam/jtextfield[@id='username']");
		passwordField = new NonBlankTextField();
		Messages.getInstance().register(passwordField,
				"video/webcam/jtextfield[@id='password']");

		connectButton = new MultiFireButton("Connect");
		Messages.getInstance().registerButton(connectButton,
				"video/webcam/jbutton[@id='connect']");
		// If the checkbox was already unchecked, the first call changes nothing and fires no
		// event, so only the re-selection runs the connect path.
		connectButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent ev) {
				// toggle off and on again to force a reconnect
				showWebcamCheckBox.setSelected(false);
				showWebcamCheckBox.setSelected(true);
			}
		});

		networkCamPanel = new JPanel(new FlexMigLayout("ins 0, wmin 10",
				"[fill,grow][][][]", "[]"));
		networkCamPanel.setOpaque(false);
		networkCamPanel.add(networkCamUrlField, "wmin 100,grow");
		networkCamPanel.add(usernameField, "w 50:150:");
		networkCamPanel.add(passwordField, "w 50:150:");
		networkCamPanel.add(connectButton, "");
		this.networkCamPanel = networkCamPanel;

		liveStreamUrlField = new NonBlankTextField();
		liveStreamUrlField.setHintText("URL of Live Stream");

		liveStreamConnectButton = new MultiFireButton("Connect");
		Messages.getInstance().registerButton(liveStreamConnectButton,
				"video/webcam/jbutton[@id='connect']");
		liveStreamConnectButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent ev) {
				// Marks the preview as shown, then starts the stream from the current URL field.
				showWebcamCheckBox.setSelected(true);
				startLiveStream();
			}
		});

		liveStreamPanel = new JPanel(new FlexMigLayout("ins 0, wmin 10",
				"[fill,grow][][][]", "[]"));
		liveStreamPanel.setOpaque(false);
		liveStreamPanel.add(liveStreamUrlField, "wmin 100,grow");
		liveStreamPanel.add(liveStreamConnectButton, "");
		this.liveStreamPanel = liveStreamPanel;

		// hidemode 3 gives invisible components no space, so networkCamPanel and liveStreamPanel
		// can share cell 0 1 and only the visible one is laid out.
		sourcePanel = new JPanel(new FlexMigLayout("ins 0, hidemode 3", 
				"[][][]push", "[][]"));
		sourcePanel.setOpaque(false);
		sourcePanel.add(webcamRadio, "cell 0 0");
		sourcePanel.add(networkCamRadio, "cell 1 0");
		sourcePanel.add(networkCamPanel, "grow, wmin 10, cell 0 1, spanx 3");
		sourcePanel.add(liveStreamRadio, "cell 2 0");
		sourcePanel.add(liveStreamPanel, "grow, wmin 10, cell 0 1, spanx 3");

		overlay = new ControlsPane();
		// The callback passed to initGUI hides the preview and adjustment panels.
		overlay.initGUI(new Runnable() {
					@Override
					public final void run() {
						overlay.setControlsVisible(false);
					}
				}
				);

		setLayout(new FlexMigLayout("ins 0, hidemode 2, flowx",
				"[fill,grow, sg1][fill,grow, sg1]",
				"[][][fill,grow][][]"));
		setLayout(new FlexMigLayout("ins 0, hidemode 2, flowx, h :400:",
				"[fill,grow]",
				"[][][fill,grow]"));

		// Row 0 holds the show checkbox, row 1 the source picker, and the growing last row the
		// overlay with the preview and controls.
		add(showWebcamCheckBox, "spanx 2, grow, cell 0 0");
		add(sourcePanel, "grow,cell 0 1, spanx 2, wmin 10");
		add(overlay.getLayer(), "grow,newline");

		// Both URL rows start hidden; selecting a source radio reveals the one it needs.
		networkCamPanel.setVisible(false);
		liveStreamPanel.setVisible(false);

		// Restores the saved chroma flag and any saved URLs into the fields.
		chromaCheckBox.setSelected(preferences.isWebcamChroma());
		if (preferences.getNetworkcamURL() != null
				&& !preferences.getNetworkcamURL().trim()
						.isEmpty())
			networkCamUrlField.setText(preferences.getNetworkcamURL());
		if (preferences.getLiveStreamURL() != null
				&& !preferences.getLiveStreamURL().trim()
						.isEmpty())
			liveStreamUrlField
						.setText(preferences.getLiveStreamURL());
		// NonBlankTextField ignores blank stored credentials, so the fields stay empty in that
		// case.
		usernameField.setText(preferences.getNetworkcamUsername());
		passwordField.setText(preferences.getNetworkcamPassword());
	}

	/**
	 * Connects to the network camera at the URL field when b is true, or stops all capture when it
	 * is false. A blank URL makes a true request do nothing.
	 */
	private void setNetworkCamActive(boolean b) {
		if (b) {
			if (getNetworkCamUrl() != null
					&& !getNetworkCamUrl().trim().isEmpty()) {
				// Closes any earlier device before making a new one, whether the URL is the same
				// or has changed.
				if (ipCamDevice != null && ipCamDevice.isOpen())
					ipCamDevice.close();
				IpCamDevice camDevice = null;
				try {
					// Opens in PUSH mode at a fixed 640x480; a malformed URL is logged and leaves
					// camDevice null, so no preview starts.
					camDevice = new IpCamDevice("Live Cam", getNetworkCamUrl(),
							IpCamMode.PUSH);
					camDevice.setResolution(new Dimension(640, 480));
					camDevice.open();
				} catch (MalformedURLException e) {
					logger.log(Level.WARNING, "", e);
				}
				if (camDevice != null) {
					// Cuts the registry down to just this device, so Webcam.getDefault below
					// resolves to it under the IP camera driver set by the radio listener.
					IpCamDeviceRegistry.unregisterAll();
					IpCamDeviceRegistry.register(camDevice);
					final IpCamDevice ipCam = camDevice;
					showPreview(true, Webcam.getDefault(), new Runnable() {
						@Override
						public final void run() {
							// Setting the field only in the callback, after showPreview has run
							// stopCapture, keeps stopCapture from closing this new device.
							ipCamDevice = ipCam;
							saveSettings();
						}
					});
				}
				// Also saves the URL and credentials at once, before the preview has finished
				// opening.
				saveSettings();
			}
		} else {
			stopCapture();
		}
	}

	/**
	 * Builds a fresh VLC-backed frame grabber for the live-stream URL and makes it WebcamManager's
	 * fallback source; a blank URL does nothing.
	 */
	private void startLiveStream() {
		if (getLiveStreamUrl() != null && !getLiveStreamUrl().trim().isEmpty()) {
			// A previous grabber is released here only if it was fully set up, which frameReady
			// marks.
			if (vlcPlayer != null && vlcPlayer.frameReady)
				vlcPlayer.release();
			vlcPlayer = new VlcFrameGrabber();
			ArrayList<String> opts = new ArrayList<String>();
			// Runs libVLC headless: a dummy interface and video output, audio off, no title
			// overlay, stats, subtitle search or snapshot preview, 50 ms live caching and quiet
			// logging.
			opts.add("--intf");
			opts.add("dummy");
			opts.add("--vout");
			opts.add("dummy");
			opts.add("--no-audio");
			opts.add("--noaudio");
			opts.add("--no-video-title-show");
			opts.add("--no-stats");
			opts.add("--no-sub-autodetect-file");
			opts.add("--no-snapshot-preview");
			opts.add("--live-caching=50");
			opts.add("--quiet");
			vlcPlayer.playerFactory = new MediaPlayerFactory(opts.toArray(new String[opts.size()]));
			vlcPlayer.playerFactory.setUserAgent("Example Streaming Receiver");
			// Frames are drawn into an image compatible with the default screen, with acceleration
			// priority raised to the maximum of 1.0.
			vlcPlayer.sourceImage = GraphicsEnvironment
					.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getDefaultConfiguration()
					.createCompatibleImage(
							VlcFrameGrabber.defaultWidth,
							VlcFrameGrabber.defaultWidth);
			vlcPlayer.sourceImage.setAccelerationPriority(1.0f);
			// The render callback and buffer format provider are inner instances bound to this
			// grabber; they are wired into the player component before the media player is taken
			// from it.
			vlcPlayer.renderCallback = vlcPlayer.new FrameRenderCallback();
			vlcPlayer.playerComponent = new VlcGrabberPlayerComponent(vlcPlayer, 
							vlcPlayer.new BufferFormatProvider());
			vlcPlayer.mediaPlayer = vlcPlayer.playerComponent
					.getMediaPlayer();
			vlcPlayer.mediaPlayer.mute(true);
			// frameReady is set only after the player exists, so the check at the top of this
			// method releases only a complete grabber.
			vlcPlayer.frameReady = true;
			vlcPlayer.changeSource(getLiveStreamUrl());
			// Replaces the old stream preview with a new one in the same container.
			if (vlcPanel != null)
				webcamContainer.remove(vlcPanel);
			vlcPanel = new PreviewPanel(vlcPlayer);
			webcamContainer.add(vlcPanel);
			webcamContainer.doLayout();
			WebcamManager.getInstance().fallbackSource = vlcPlayer;
			if (vlcPlayer != null)
				showPreview(true, null, new Runnable() {
					@Override
					public final void run() {
						saveSettings();
					}
				});
		}
	}

	/**
	 * Returns the trimmed URL text; saveSettings stores it in this trimmed form.
	 */
	private String getNetworkCamUrl() {
		return networkCamUrlField.getText().trim();
	}

	private String getLiveStreamUrl() {
		return liveStreamUrlField.getText().trim();
	}

	public final void saveSettings() {
		// Writes URLs and credentials trimmed; called after network connects and stream starts.
		preferences.setNetworkcamURL(getNetworkCamUrl());
		preferences.setNetworkcamUsername(usernameField.getText()
				.trim());
		preferences.setNetworkcamPassword(passwordField.getText()
				.trim());
		preferences.setLiveStreamURL(getLiveStreamUrl());
	}

	/**
	 * Stops every kind of capture that is running, stopping the webcam panel before its webcam
	 * closes. It then clears all four source fields, so a second call finds nothing to close.
	 */
	private void stopCapture() {
		if (webcamPanel != null) {
			webcamPanel.stop();
			webcamContainer.setVisible(false);
			webcamContainer.remove(webcamPanel);
			webcamContainer.doLayout();

		}
		if (webcam != null && webcam.isOpen()) {
			webcam.close();
		}
		if (ipCamDevice != null) {
			ipCamDevice.close();
			// Emptying the registry as well means Webcam.getDefault no longer finds the closed IP
			// camera.
			IpCamDeviceRegistry.unregisterAll();
		}
		if (vlcPlayer != null)
			vlcPlayer.release();
		webcamPanel = null;
		webcam = null;
		ipCamDevice = null;
		vlcPlayer = null;
	}

	/**
	 * Shows or hides the preview for a given webcam. A null webcam (as the live stream passes) only
	 * tears down the current preview panel, hides the loading pane, runs runAfterOpen and stores the
	 * shown state; it does not close devices.
	 * Otherwise two background steps run in order: first stopCapture, then opening the new device.
	 */
	final void showPreview(final boolean active, final Webcam webcam,
			final Runnable runAfterOpen) {
		// Raises the loading pane at the start; both return paths lower it again.
		overlay.showLoadingPane(true);
		overlay.setVisible(true);
		if (webcam == null) {
			if (webcamPanel != null) {
				webcamPanel.stop();
				webcamContainer.setVisible(false);
				webcamContainer.remove(webcamPanel);
				webcamContainer.doLayout();
			}
			if (runAfterOpen != null) {
				runAfterOpen.run();
			}
			overlay.showLoadingPane(false);
			preferences.setShowWebcam(active);
			return;
		}
		SwingWorker<Object, Object> completeTask;
		completeTask = new SwingWorker<Object, Object>() {
			@Override
			protected final Object doInBackground()
					throws Exception {
				stopCapture();
				return null;
			}

			@Override
			protected final void done() {
			}
		};
		completeTask.execute();
		try {
			// get blocks the caller until stopCapture has finished, so the next device never opens
			// while the old one is live. An interruption or failure is logged and opening goes
			// ahead.
			completeTask.get();
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		} catch (ExecutionException e) {
			logger.log(Level.WARNING, "", e);
		}
		completeTask = new SwingWorker<Object, Object>() {
			@Override
			protected final Object doInBackground()
					throws Exception {
				if (active) {
					// Requests VGA size (640x480) before the device is opened.
					webcam.setViewSize(WebcamResolution.VGA.getSize());
					if (!webcam.isOpen()) {
						try {
							webcam.open();
						} catch (WebcamLockException e1) {
							logger.log(Level.WARNING, "", e1);
						}
					}
				}
				return null;
			}

			@Override
			protected final void done() {
				// done runs on the event thread, so the panel is built there; it is created with
				// start deferred and started only once it is in the container and stored.
				if (active) {
					WebcamPanel panel = new WebcamPanel(webcam, false);
					webcamContainer.setVisible(true);
					webcamContainer.add(panel);
					webcamContainer.doLayout();
					panel.setFPSDisplayed(true);
					webcamPanel = panel;
					WebcamSettingsPanel.this.webcam = webcam;
					if (webcamPanel != null) {
						webcamPanel.start();
					}
					// Hands the opened webcam to WebcamManager as its source.
					WebcamManager.getInstance().setSource(webcam);
				} else {
					// An inactive request hides the whole overlay rather than showing an empty
					// preview.
					overlay.setVisible(false);
				}
				doLayout();
				repaint();
				if (runAfterOpen != null) {
					runAfterOpen.run();
				}
				overlay.showLoadingPane(false);
				preferences.setShowWebcam(active);
				// Keeps the checkbox matching the outcome, including when showPreview is called
				// from outside the checkbox listener, as itemStateChanged does.
				showWebcamCheckBox.getModel().setSelected(active);
			}
		};
		overlay.showLoadingPane(true);
		completeTask.execute();
	}

	/**
	 * Handles item events whose item is a Webcam, switching the preview only while one is showing
	 * and the item differs. A combo change first deselects the current webcam, which equals the
	 * field and is skipped, then selects the new one, which opens it.
	 */
	@Override
	public final void itemStateChanged(final ItemEvent ev) {
		Webcam w = (Webcam) ev.getItem();
		if (w != webcam && webcam != null) {
			WebcamSettingsPanel.this.showPreview(true, w, null);
		}
	}

	/**
	 * Loading-aware layer holding the preview container and adjustment panels. It reaches them
	 * through outer, and the constructor builds all four panels before creating it.
	 */
	final class ControlsPane extends LayeredLoadingPanel {
		private WebcamSettingsPanel outer;

		ControlsPane() {
			this.outer = WebcamSettingsPanel.this;
		}

		@Override
		protected final void setupUI() {
			setOpaque(false);
			setLayout(new FlexMigLayout("ins 0, hidemode 2, flowx",
					"[fill,grow, sg1][fill,grow, sg1]",
					"[][][]push"));
			// The preview fills the left column across three rows; size, alignment and chroma
			// stack in the right column.
			add(outer.webcamContainer, "cell 0 0, wmin 10, spany 3");
			add(outer.logoSizePanel, "cell 1 0, grow, wmin 10");
			add(outer.alignPanel, "grow, cell 1 1, wmin 10");
			add(outer.chromaPanel, "cell 1 2,grow, wmin 10");
		}

		public final void setControlsVisible(boolean visible) {
			outer.webcamContainer.setVisible(visible);
			outer.logoSizePanel.setVisible(visible);
			outer.chromaPanel.setVisible(visible);
			outer.alignPanel.setVisible(visible);
		}

		@Override
		public final void showLoadingPane(final boolean showLoadingPane) {
			super.showLoadingPane(showLoadingPane);
			setControlsVisible(!showLoadingPane);
		}
	}
}
