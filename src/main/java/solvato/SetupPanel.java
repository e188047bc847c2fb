/*
 * Builds the application's settings card. It has a sub-navigation for the general, skinning,
 * tables, sound player and operation sections, plus a jukebox section when the native player
 * reports that feature, and each section is backed by a card that is built at most once. Widgets
 * are filled from the SystemPreferences singleton when a card is created and again by readState.
 * applyChanges writes the widget values back to that singleton and returns a flag. setupUI builds
 * the five standard cards up front so readState and applyChanges can use their fields, while the
 * jukebox card appears only on its first click, so both methods null-check it.
 */
package solvato;

import com.l2fprod.common.swing.JFontChooser;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import model.playernative.gotcha.GFeature;

public final class SetupPanel extends SettingsPanel {
	
	private SearchTextField customFormatField;
	public CardPanel generalPanel;
	private CardPanel operationPanel;
	private CardPanel skinningPanel;
	/**
	 * Result of applyChanges: cleared at its start, then set when the selected locale differs from
	 * initialLocale or the jukebox controller's saveState returns true. The track format listener
	 * also sets it, but the next applyChanges clears it before testing anything.
	 */
	private boolean changed = false;
	/**
	 * Package-visible, unlike the other widgets. applyChanges stores no value for it; readState
	 * sets it from gui_isTurboBoost, and a SetupTurboBoostListener receives its item events.
	 */
	SkinnableToggleButton turboBoostCheckBox;
	private ColorLabel waveformColor1Button;
	private ColorLabel waveformColor2Button;
	private ColorLabel waveformBeatColor1Button;
	private ColorLabel waveformBeatColor2Button;
	private UiDefaultsRegistry resources;
	/**
	 * Locale captured by the last readState, used by applyChanges as the baseline for detecting a
	 * locale change; null until readState has run.
	 */
	private LocaleItem initialLocale;
	private StyledComponent generalButton;
	private StyledComponent jukeboxButton;
	private CardJukeBoxOptionsPanel jukeboxPanel;
	private ThemedCheckBox overrideWaveformColorsCheckBox;
	private ThemedCheckBox enableTickerCheckBox;
	private ThemedCheckBox emptyArchiveCheckBox;
	private ThemedCheckBox use3WidgetsCheckBox;
	private ThemedComboBox pitchSliderModeCombo;
	private ThemedComboBox knobModeCombo;
	private ThemedCheckBox checkUpdatesCheckBox;
	private ThemedComboBox doubleClickCombo;
	private ThemedCheckBox utcTimeCheckBox;
	private ThemedCheckBox infoPanelCheckBox;
	private ThemedCheckBox warnSameTimeCheckBox;
	private ThemedCheckBox askOnFrameClosingCheckBox;
	private ThemedCheckBox uppercaseFontCheckBox;
	private ThemedCheckBox errorReportCheckBox;
	private ThemedCheckBox confirmQuitCheckBox;
	private ThemedCheckBox redDotCheckBox;
	private CardPanel tablesPanel;
	private CardPanel soundPlayerPanel;
	private ThemedCheckBox tooltipCheckBox;
	private ThemedCheckBox liveSearchCheckBox;
	private ThemedCheckBox showPlayTimeCheckBox;
	private ThemedComboBox faDoubleClickCombo;
	private JComboBox localeCombo;
	private SystemPreferences preferences;
	private ThemedComboBox trackFormatCombo;
	/**
	 * Lets the track format listener raise changed only on the first item event since creation or
	 * since the last applyChanges, which resets it.
	 */
	private boolean trackFormatChanged = false;

	/**
	 * Only grabs the two singletons; no widget exists until the create methods or setupUI run, so
	 * calling readState earlier would dereference null fields.
	 */
	public SetupPanel(SetupDialog setupPanel) {
		this.resources = UiDefaultsRegistry.getInstance();
		this.preferences = SystemPreferences.getInstance();
	}

	@Override
	public void showIt() {
	}

	@Override
	protected SubNavigation createSubnavi() {
		// Each section button builds its card on the first click (the create methods return early
		// afterwards) and then shows it, so later clicks reuse the same widgets with their edited
		// values.
		generalButton = new StyledComponent(
				"general",
				resources.getMessage("setup/gui/section[@id='general']/jlabel[@id='general']/text", true));
		generalButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createGeneralPanel();
				setCardPanel(generalPanel);
			}
		});

		StyledComponent tablesButton = new StyledComponent(
				"tables",
				resources.getMessage("setup/gui/section[@id='tables']/jlabel[@id='headline']/text", true));
		tablesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createTablesPanel();
				setCardPanel(tablesPanel);
			}
		});

		StyledComponent soundPlayerButton = new StyledComponent(
				"soundplayer",
				resources.getMessage("setup/gui/section[@id='player']/jlabel[@id='headline']/text", true));
		soundPlayerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createSoundPlayerPanel();
				setCardPanel(soundPlayerPanel);
			}
		});

		StyledComponent operationButton = new StyledComponent(
				"operation",
				resources.getMessage("setup/gui/section[@id='operation']/jlabel[@id='headline']/text", true));
		operationButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createOperationPanel();
				setCardPanel(operationPanel);
			}
		});

		StyledComponent skinningButton = new StyledComponent(
				"skinning",
				resources.getMessage("setup/gui/section[@id='skinning']/jlabel[@id='headline']/text", true));
		skinningButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createSkinningPanel();
				setCardPanel(skinningPanel);
			}
		});

		System.out.println("PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue()) = "
				+ NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue()));
		// jukeboxButton is only assigned when the native player reports the jukebox feature;
		// otherwise it stays null, which is why the same test guards adding it to the navigation
		// below.
		if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue())) {
			jukeboxButton = new StyledComponent(
					"jukebox",
					resources.getMessage("setup/gui/section[@id='jukebox']/jlabel[@id='headline']/text", true));
			jukeboxButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The jukebox card is created on first use, and its controller re-reads state
					// on every click, so each visit reloads what the controller holds.
					if (jukeboxPanel == null)
						jukeboxPanel = new CardJukeBoxOptionsPanel();
					setCardPanel(jukeboxPanel.getView());
					jukeboxPanel.getController().readState();
				}
			});
		}

		// Items are added in display order: general, skinning, tables, sound player, operation,
		// then jukebox when available.
		SubNavigation subnavi = super.createSubnavi();
		subnavi.addItem(generalButton);
		subnavi.addItem(skinningButton);
		subnavi.addItem(tablesButton);
		subnavi.addItem(soundPlayerButton);
		subnavi.addItem(operationButton);

		if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue()))
			subnavi.addItem(jukeboxButton);

		return subnavi;
	}

	/**
	 * Builds the operation card once. The pitch slider and knob combos use the stored mode value
	 * directly as the selected index, so a stored pitch mode outside 0..1 or knob mode outside
	 * 0..2 makes setSelectedIndex throw IllegalArgumentException.
	 */
	private void createOperationPanel() {
		if (operationPanel != null)
			return;

		operationPanel = new CardPanel(this);
		TextLabel label105 = new TextLabel(resources.getMessage("setup/gui/section[@id='operation']/jlabel[@id='pitchslidermode']/text", true));
		pitchSliderModeCombo = new ThemedComboBox(
				new String[] {
						resources.getMessage("setup/gui/section[@id='operation']/jlabel[@id='pitchslidermode_top_to_bottom']/text", true),
						resources.getMessage("setup/gui/section[@id='operation']/jlabel[@id='pitchslidermode_bottom_to_top']/text", true) });
		pitchSliderModeCombo.setSelectedIndex(preferences.getPitchSliderMode());

		TextLabel label107 = new TextLabel(resources.getMessage("setup/gui/section[@id='operation']/jlabel[@id='knobmode']/text", true));
		knobModeCombo = new ThemedComboBox(new String[] {
				resources.getMessage("setup/gui/section[@id='operation']/jlabel[@id='knobmode_top_to_bottom']/text", true),
				resources.getMessage("setup/gui/section[@id='operation']/jlabel[@id='knobmode_bottom_to_top']/text", true),
				resources.getMessage("setup/gui/section[@id='operation']/jlabel[@id='knobmode_left_to_right']/text", true) });
		knobModeCombo.setSelectedIndex(preferences.getKnobMode());

		TextLabel label109 = new TextLabel();
		resources.applyMessage(label109, "setup/gui/section[@id='operation']/jlabel[@id='double_click_action']");

		doubleClickCombo = new ThemedComboBox();
		// The labels are written onto shared DoubleClickAction constants before they are added, so
		// the combo shows text in the current locale. Any other code that displays these constants
		// sees the same text.
		DoubleClickAction.ACTION_LOAD_TRACK.label = resources.getMessage("setup/gui/section[@id='operation']/message[@id='action_load_track']", true);
		DoubleClickAction.ACTION_PREVIEWPLAYER.label = resources.getMessage("setup/gui/section[@id='operation']/message[@id='action_previewplayer']", true);
		DoubleClickAction.ACTION_ID3_INLINE.label = resources.getMessage("setup/gui/section[@id='operation']/message[@id='action_id3_inline']", true);
		DoubleClickAction.ACTION_ID3_DIALOG.label = resources.getMessage("setup/gui/section[@id='operation']/message[@id='action_id3_dialog']", true);

		// applyChanges turns the selected index back into a value through
		// DoubleClickAction.copyValues(), so this item order and that array's order have to agree.
		doubleClickCombo.addItem(DoubleClickAction.ACTION_LOAD_TRACK);
		doubleClickCombo.addItem(DoubleClickAction.ACTION_PREVIEWPLAYER);
		doubleClickCombo.addItem(DoubleClickAction.ACTION_ID3_DIALOG);
		doubleClickCombo.addItem(DoubleClickAction.ACTION_ID3_INLINE);
		// Selection works only if the stored action is one of the four constants added just above.
		doubleClickCombo.setSelectedItem(preferences.pl_getTableDoubleClickAction());

		TextLabel label = new TextLabel();
		resources.applyMessage(label, "setup/gui/section[@id='operation']/jlabel[@id='double_click_action_fa']");

		faDoubleClickCombo = new ThemedComboBox();
		// Same pattern as above, using the TrackAction constants and their description field.
		TrackAction.ACTION_LOAD_TRACK.description = resources.getMessage("setup/gui/section[@id='operation']/message[@id='action_load_track']", true);
		TrackAction.ACTION_PREVIEWPLAYER.description = resources.getMessage("setup/gui/section[@id='operation']/message[@id='action_previewplayer']", true);
		TrackAction.ACTION_ID3_INLINE.description = resources.getMessage("setup/gui/section[@id='operation']/message[@id='action_id3_inline']", true);
		TrackAction.ACTION_ID3_DIALOG.description = resources.getMessage("setup/gui/section[@id='operation']/message[@id='action_id3_dialog']", true);

		// applyChanges indexes into TrackAction.copyValues() with the selected index, so this order
		// must match that array.
		faDoubleClickCombo.addItem(TrackAction.ACTION_LOAD_TRACK);
		faDoubleClickCombo.addItem(TrackAction.ACTION_PREVIEWPLAYER);
		faDoubleClickCombo.addItem(TrackAction.ACTION_ID3_DIALOG);
		faDoubleClickCombo.addItem(TrackAction.ACTION_ID3_INLINE);
		faDoubleClickCombo.setSelectedItem(preferences.fa_getTableDoubleClickAction());

		// Two columns, labels right-aligned and controls left-aligned with a fixed 15 gap, with
		// push on both sides centering the pair; each later label starts a new row through
		// newline.
		operationPanel.setLayout(new FlexMigLayout("ins 0", "push[right]15![left]push", "[]"));

		operationPanel.add(label105, "");
		operationPanel.add(pitchSliderModeCombo, "");

		operationPanel.add(label107, "newline");
		operationPanel.add(knobModeCombo, "");

		operationPanel.add(label109, "newline");
		operationPanel.add(doubleClickCombo, "");

		operationPanel.add(label, "newline");
		operationPanel.add(faDoubleClickCombo, "");
	}

	/**
	 * SkinPanel builds its own contents; this method only makes sure a single instance exists.
	 */
	private void createSkinningPanel() {
		if (skinningPanel != null) 
			return;

		skinningPanel = new SkinPanel(this);
	}

	@Override
	protected void setupUI() {
		// super.setupUI runs first. generalButton is assigned in createSubnavi and must already be
		// set when doClick runs below.
		super.setupUI();

		// All five cards are built here instead of waiting for clicks, because readState and
		// applyChanges dereference widgets from every one of them. The jukebox card is not among
		// them.
		createGeneralPanel();
		createSoundPlayerPanel();
		createOperationPanel();
		createTablesPanel();
		createSkinningPanel();

		// The programmatic click fires the general button's listener, which returns early from
		// createGeneralPanel and shows the general card as the starting page.
		generalButton.doClick();
	}

	/**
	 * Builds the tables card once: a titled font box, five table checkboxes and the track display
	 * format row.
	 */
	private void createTablesPanel() {
		if (tablesPanel != null) {
			return;
		}

		JPanel panel = new JPanel(new FlexMigLayout("insets 0", "[]", "[]"));
		panel.setOpaque(false);

		panel.setBorder(BorderUtils.createTitledBorder(
				resources.getMessage("setup/gui/section[@id='tables']/jlabel[@id='table_font']/text", true),
				panel));

		// Fonts
		final TextLabel fontLabel = new TextLabel();
		// Shows the stored table font as fontToString renders it; for example, a 12-point font
		// whose face name is Arial becomes Arial,12.
		fontLabel.setText(fontToString(SystemPreferences.getInstance().gui_getTableFont()));
		fontLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ShortcutMenuItem chooseFontItem = new ShortcutMenuItem(resources.getMessage("setup/gui/section[@id='tables']/jbutton[@id='choose_font']/text", true));

		chooseFontItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Frame frame = SwingHelper.getFocusedFrame();
				Font initialFont;
				// JFontChooser returns null on cancel, which leaves preference and label
				// untouched. A chosen font is written to preferences right here, not in
				// applyChanges.
				if ((initialFont = JFontChooser.showDialog(frame,
						resources.getMessage("setup/gui/section[@id='tables']/jlabel[@id='fontchooser_title']/text", true),
						SystemPreferences.getInstance().gui_getTableFont())) != null) {
					SystemPreferences.getInstance().gui_setTableFont(initialFont);
					fontLabel.setText(fontToString(initialFont));
				}
			}

		});

		panel.add(fontLabel);
		panel.add(chooseFontItem);

		uppercaseFontCheckBox = new ThemedCheckBox();
		resources.applyMessage(uppercaseFontCheckBox, "setup/gui/section[@id='tables']/jcheckbox[@id='cb_useUppercaseFont']");
		uppercaseFontCheckBox.setSelected(preferences.gui_useUpperCaseFontInTable());

		showPlayTimeCheckBox = new ThemedCheckBox();
		resources.applyMessage(showPlayTimeCheckBox, "setup/gui/section[@id='tables']/jcheckbox[@id='cb_showPlayTimeInsteadOfPlayDuration']");
		showPlayTimeCheckBox.setSelected(preferences.isShowPlayTimeInsteadOfPlayDuration());

		utcTimeCheckBox = new ThemedCheckBox();
		resources.applyMessage(utcTimeCheckBox, "setup/gui/section[@id='tables']/jcheckbox[@id='cb_showDatesAsUTCTime']");
		utcTimeCheckBox.setSelected(preferences.gui_isShowDatesAsUTCTime());

		redDotCheckBox = new ThemedCheckBox();
		resources.applyMessage(redDotCheckBox, "setup/gui/section[@id='tables']/jcheckbox[@id='cb_redDotAsPayedLast24Hours']");
		redDotCheckBox.setSelected(preferences.gui_useRedDotAs24Hours());

		warnSameTimeCheckBox = new ThemedCheckBox();
		resources.applyMessage(
				warnSameTimeCheckBox,
				"setup/gui/section[@id='tables']/jcheckbox[@id='cb_warnLast3DaysSameTime']");
		warnSameTimeCheckBox.setSelected(preferences.gui_isWarnUserPlayedSongLast3DaysAtTheSameTime());

		JPanel panel0 = new JPanel();

		panel0.setOpaque(false);
		panel0.setLayout(new FlexMigLayout("insets 0 0 0 0", "", ""));
		
		TextLabel id3lfield = new TextLabel("Track Display Format");
		resources.applyMessage(id3lfield, "setup/gui/section[@id='tables']/jlabel[@id='track_display_format']");
		id3lfield.setOpaque(false);

		// Hidden until the track format listener sees the custom format. applyChanges saves its
		// text whether or not the custom format is chosen.
		customFormatField = new SearchTextField();
		customFormatField.setVisible(false);
		customFormatField.setOpaque(false);

		// Items come from TrackFormat.getAll(). The listener is attached after construction, so
		// the initial selection raises no item event.
		trackFormatCombo = new ThemedComboBox(TrackFormat.getAll());
		trackFormatCombo.addItemListener(new ItemListener() {

			
			public void itemStateChanged(ItemEvent e) {
				// JComboBox sends a DESELECTED event for the old item before a SELECTED event for
				// the new one, so visibility ends up matching the newly selected item. A
				// setSelectedIndex call from readState fires these events too when the index
				// changes.
				customFormatField.setVisible(e.getItem() == TrackFormat.TRACKFORMAT_CUSTOM);
				if (!trackFormatChanged) {
					trackFormatChanged = true;
					changed = true;
				}
			}
			
		});
		trackFormatCombo.setOpaque(false);


		panel0.add(id3lfield, "");
		panel0.add(trackFormatCombo, "");
		 // wmin 200 keeps the custom pattern field at least 200 wide once it is visible.
		 panel0.add(customFormatField, "wmin 200");
		 
		tablesPanel = new CardPanel(this);
		// flowy stacks every component in a single column, top to bottom, in the order they are
		// added below.
		tablesPanel.setLayout(new FlexMigLayout("insets 0 0 0 0,flowy ", "[]", "[]"));
		tablesPanel.add(panel, "");
		tablesPanel.add(uppercaseFontCheckBox, "");
		tablesPanel.add(showPlayTimeCheckBox, "");
		tablesPanel.add(utcTimeCheckBox, "");
		tablesPanel.add(redDotCheckBox, "");
		tablesPanel.add(warnSameTimeCheckBox, "");
		tablesPanel.add(panel0, "");
	}

	/**
	 * Builds the sound player card once. The four color labels get no color here: readState loads
	 * the stored colors into their backgrounds and applyChanges reads those backgrounds back, so
	 * each background holds the edited value.
	 */
	private void createSoundPlayerPanel() {
		if (soundPlayerPanel != null)
			return;

		soundPlayerPanel = new CardPanel(this);

		enableTickerCheckBox = new ThemedCheckBox();
		resources.applyMessage(enableTickerCheckBox, "setup/gui/section[@id='player']/jcheckbox[@id='enable_ticker']");
		enableTickerCheckBox.setSelected(preferences.sp_isEnableTicker());

		JPanel panel = new JPanel();
		panel.setBorder(BorderUtils.createTitledBorder(
				resources.getMessage("setup/gui/section[@id='player']/message[@id='waveform']", true),
				panel));
		panel.setOpaque(false);

		overrideWaveformColorsCheckBox = new ThemedCheckBox(resources
				.getMessage("setup/gui/section[@id='player']/message[@id='override_wf_color']", true));

		TextLabel label114 = new TextLabel("Player 1:");
		TextLabel label115 = new TextLabel("Waveform");
		waveformColor1Button = new ColorLabel();

		TextLabel label116 = new TextLabel("Beats");
		waveformBeatColor1Button = new ColorLabel();

		TextLabel label117 = new TextLabel("Player 2:");
		TextLabel label118 = new TextLabel("Waveform");
		waveformColor2Button = new ColorLabel();

		TextLabel label119 = new TextLabel("Beats");
		waveformBeatColor2Button = new ColorLabel();

		panel.setLayout(new FlexMigLayout("insets 0", "[]10![][]10![][]", "[]"));

		// span 5 stretches the checkbox over the five columns used by the rows below: player
		// label, waveform label, color, beats label, color.
		panel.add(overrideWaveformColorsCheckBox, "span 5 0");

		panel.add(label114, "newline");
		panel.add(label115, "");
		// w 50:200:500 gives minimum, preferred and maximum widths; h 20! fixes the height at 20.
		panel.add(waveformColor1Button, "w 50:200:500, h 20!");
		panel.add(label116, "");
		panel.add(waveformBeatColor1Button, "w 50:200:500, h 20!");

		panel.add(label117, "newline");
		panel.add(label118, "");
		panel.add(waveformColor2Button, "w 50:200:500, h 20!");
		panel.add(label119, "");
		panel.add(waveformBeatColor2Button, "w 50:200:500, h 20!");

		soundPlayerPanel.setLayout(new FlexMigLayout("insets 0", "[fill,grow]", "[]5!"));
		soundPlayerPanel.add(enableTickerCheckBox, "");
		soundPlayerPanel.add(panel, "newline");
	}

	/**
	 * Builds the general card: locale combo with a hint, behavior checkboxes, an info panel
	 * checkbox that depends on a native feature, and the turbo boost toggle.
	 */
	private void createGeneralPanel() {
		// This card is kept in generalPanel, while the operation section uses operationPanel.
		// This null check is what makes the method run only once.
		if (generalPanel != null)
			return;

		TextLabel localeLabel = new TextLabel(resources.getMessage("setup/gui/section[@id='general']/l_locale/label", true));

		localeCombo = new ThemedComboBox(preferences.getAvailableLocales());
		localeLabel.setLabelFor(localeCombo);
		// A fresh LocaleItem is passed, so an entry is selected only when LocaleItem equality
		// matches one from getAvailableLocales; with no match the selection stays as it was.
		localeCombo.setSelectedItem(new LocaleItem(preferences.getLocale()));

		TextLabel localeHintLabel = new TextLabel(resources.getMessage("setup/gui/section[@id='general']/l_locale_hint/label", true));
		localeHintLabel.setFont(localeHintLabel.getFont().deriveFont(10f)); // smaller font 

		
		tooltipCheckBox = new ThemedCheckBox(resources.getMessage("setup/gui/section[@id='general']/cb_showTooltips/label", true));
		tooltipCheckBox.setSelected(preferences.isToolTipEnabled());

		askOnFrameClosingCheckBox = new ThemedCheckBox(
				resources.getMessage("setup/gui/section[@id='general']/jcheckbox[@id='showDialogOnFrameClosing']/text", true));
		askOnFrameClosingCheckBox.setSelected(preferences.isAskOnFrameClosing());
	
		
		confirmQuitCheckBox = new ThemedCheckBox(
				resources.getMessage("setup/gui/section[@id='general']/jcheckbox[@id='showConfirmationOnQuit']/text", true));
		confirmQuitCheckBox.setSelected(preferences.isShowConfirmationOnQuit());

		checkUpdatesCheckBox = new ThemedCheckBox(
				resources.getMessage("setup/gui/section[@id='general']/jcheckbox[@id='checkForUpdatesOnStartup']/text", true));
		checkUpdatesCheckBox.setSelected(preferences.isCheckForUpdatesOnStartup());

		emptyArchiveCheckBox = new ThemedCheckBox(
				resources.getMessage("setup/gui/section[@id='general']/jcheckbox[@id='showEmptyFileArchiveHint']/text", true));
		emptyArchiveCheckBox.setSelected(preferences.isShowEmptyFileArchiveDialog());

		errorReportCheckBox = new ThemedCheckBox(
				resources.getMessage("setup/gui/section[@id='general']/jcheckbox[@id='showErrorReportDialog']/text", true));
		errorReportCheckBox.setSelected(preferences.isShowErrorReportDialog());

		
		infoPanelCheckBox = new ThemedCheckBox(
				resources.getMessage("setup/gui/section[@id='general']/jcheckbox[@id='showInfoPanel']/text", true)); 
		infoPanelCheckBox.setSelected(preferences.isShowInfoPanel());

		
		// When the native player reports feature 6, the box is disabled, ticked and given an
		// edition suffix. readState later sets it from the stored value again, so the forced tick
		// lasts only until then, while the box stays disabled.
		if (NativePlayer.isFeatureAvailable(6)) {
			infoPanelCheckBox.setEnabled(false);
			infoPanelCheckBox.setSelected(true);
			infoPanelCheckBox.setText(infoPanelCheckBox.getText() + " (only SolvaTo Basic" + "/SolvaTo Professional"
					+ ")");
		}

		liveSearchCheckBox = new ThemedCheckBox(
				resources.getMessage("setup/gui/section[@id='general']/jcheckbox[@id='useLiveSearch']/text", true));
		liveSearchCheckBox.setSelected(preferences.isUseLiveSearch());

		use3WidgetsCheckBox = new ThemedCheckBox(
				resources.getMessage("setup/gui/section[@id='general']/jcheckbox[@id='use3WidgetsInMC']/text", true));
		use3WidgetsCheckBox.setSelected(preferences.isUse3WidgetsInMiddleConsole());

		turboBoostCheckBox = new SkinnableToggleButton();
		turboBoostCheckBox.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/um-turbo-boost-off.png")));
		turboBoostCheckBox.setSelectedIcon(new ImageIcon(getClass().getResource("/res/pics/setup/um-turbo-boost-on.png")));
		turboBoostCheckBox.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		turboBoostCheckBox.setBackground(Color.WHITE);

		turboBoostCheckBox.addItemListener(new SetupTurboBoostListener(this));

		// The general card is a SetupOperationCardPanel, the only card here built from that class.
		generalPanel = new SetupOperationCardPanel(this, this);
		generalPanel.setLayout(new FlexMigLayout("insets 0, flowx, hidemode 3, hmin 0", "[]", "[]"));
		// Locale label, combo and hint share cell 0 0 and flow side by side in one row; each
		// checkbox after them starts its own row.
		generalPanel.add(localeLabel, "cell 0 0");
		generalPanel.add(localeCombo, "cell 0 0");
		generalPanel.add(localeHintLabel,  "cell 0 0");
		generalPanel.add(tooltipCheckBox, "newline");
		generalPanel.add(confirmQuitCheckBox, "newline");
		generalPanel.add(checkUpdatesCheckBox, "newline");
		generalPanel.add(emptyArchiveCheckBox, "newline");
		generalPanel.add(infoPanelCheckBox, "newline");
		generalPanel.add(liveSearchCheckBox, "newline");
		generalPanel.add(use3WidgetsCheckBox, "newline");

		// The turbo boost toggle gets explicit x 0 and y 0 coordinates instead of a position in
		// the row flow.
		generalPanel.add(turboBoostCheckBox, "newline,x 0, y 0");
	}

	/**
	 * Joins the font's face name and integer point size with a comma and no space; a null font
	 * throws NullPointerException.
	 */
	private static String fontToString(Font font) {
		return font.getFontName() + "," + font.getSize();
	}
	
	/**
	 * Writes the widgets of all five standard cards to preferences, then the track format and the
	 * jukebox controller's state. Only a locale change or a true result from saveState makes it
	 * return true; all other settings are stored without affecting the result.
	 */
	@Override
	public boolean applyChanges() {
		// Cleared first, so any flag raised earlier by the track format listener is dropped here.
		changed = false;

		preferences.setToolTipEnabled(tooltipCheckBox.isSelected());
		LocaleItem item;
		// A null selection skips both the locale write and the comparison with initialLocale.
		if ((item = (LocaleItem) localeCombo.getSelectedItem()) != null) {
			preferences.setLocale(item.locale);
			if (!item.equals(initialLocale)) {
				changed = true;
			}
		}
		
		preferences.setAskOnFrameClosing(askOnFrameClosingCheckBox.isSelected());
		preferences.setShowConfirmationOnQuit(confirmQuitCheckBox.isSelected());
		preferences.setCheckForUpdatesOnStartup(checkUpdatesCheckBox.isSelected());
		preferences.setUse3WidgetsInMiddleConsole(use3WidgetsCheckBox.isSelected());

		preferences.gui_setUseUpperCaseFontInTable(uppercaseFontCheckBox.isSelected());
		preferences.setShowPlayTimeInsteadOfPlayDuration(showPlayTimeCheckBox.isSelected());
		preferences.gui_setShowDatesAsLocalTime(utcTimeCheckBox.isSelected());
		preferences.gui_setRedDotAs24Hours(redDotCheckBox.isSelected());
		preferences.gui_setWarnUserPlayedSongLast3DaysAtTheSameTime(warnSameTimeCheckBox.isSelected());
		// A selection is required: getSelectedIndex returns -1 when nothing is selected, and
		// copyValues()[-1] throws ArrayIndexOutOfBoundsException. The same holds for
		// doubleClickCombo further down.
		preferences.fa_setTableDoubleClickAction(TrackAction.copyValues()[faDoubleClickCombo.getSelectedIndex()]);

		preferences.sp_setOverrideWaveformSkinColors(overrideWaveformColorsCheckBox.isSelected());
		// The selected index is stored as the mode, the inverse of setSelectedIndex in readState;
		// picking the second pitch entry stores 1.
		preferences.setPitchSliderMode(pitchSliderModeCombo.getSelectedIndex());
		preferences.sp_setEnableTicker(enableTickerCheckBox.isSelected());
		preferences.setKnobMode(knobModeCombo.getSelectedIndex());
		preferences.setShowErrorReportDialog(errorReportCheckBox.isSelected());
		preferences.setShowInfoPanel(infoPanelCheckBox.isSelected());
		preferences.setUseLiveSearch(liveSearchCheckBox.isSelected());

		preferences.setShowEmptyFileArchiveDialog(emptyArchiveCheckBox.isSelected());
		// Player numbers 1 and 2 match the two color rows of the sound player card; whatever
		// background each label currently has is stored.
		preferences.sp_setWaveformColor(1, waveformColor1Button.getBackground());
		preferences.sp_setWaveformBeatColor(1, waveformBeatColor1Button.getBackground());
		preferences.sp_setWaveformColor(2, waveformColor2Button.getBackground());
		preferences.sp_setWaveformBeatColor(2, waveformBeatColor2Button.getBackground());
		preferences.pl_setTableDoubleClickAction(DoubleClickAction.copyValues()[doubleClickCombo.getSelectedIndex()]);
		

		
		// Stores the chosen format's code as the display format index, which readState passes back
		// to setSelectedIndex, so the round trip only restores the same format when each code
		// equals its position in TrackFormat.getAll().
		TrackFormat trackFormat = (TrackFormat)trackFormatCombo.getSelectedItem();
		preferences.gui_setID3TrackCustomDisplayFormat(customFormatField.getText());
		preferences.gui_setID3TrackDisplayFormatIndex(trackFormat.code);
		String pattern = trackFormat.pattern;
		if (trackFormat == TrackFormat.TRACKFORMAT_CUSTOM) pattern = customFormatField.getText();
		
		// Rearms the listener so the next format change raises changed again.
		trackFormatChanged = false;
		
		// The jukebox card exists only after its button was clicked; before that nothing of it is
		// saved.
		if (jukeboxPanel != null) {
			if (jukeboxPanel.getController().saveState()) {
				changed = true;
			}
		}

		return changed;
	}
	

	@Override
	public void cancelChanges() {
		// Reverts the widgets by reloading stored preferences. Only settings written by
		// applyChanges are undone this way, so a table font already stored by the chooser stays.
		readState();
	}

	/**
	 * Pushes stored preferences into every widget and records initialLocale as the baseline for
	 * applyChanges. The cards must already be built by setupUI, since only knobModeCombo and the
	 * jukebox card are null-checked.
	 */
	@Override
	public void readState() {
		initialLocale = new LocaleItem(preferences.getLocale());
		localeCombo.setSelectedItem(initialLocale);
		tooltipCheckBox.setSelected(preferences.isToolTipEnabled());
		askOnFrameClosingCheckBox.setSelected(preferences.isAskOnFrameClosing());
		confirmQuitCheckBox.setSelected(preferences.isShowConfirmationOnQuit());
		checkUpdatesCheckBox.setSelected(preferences.isCheckForUpdatesOnStartup());
		errorReportCheckBox.setSelected(preferences.isShowErrorReportDialog());
		infoPanelCheckBox.setSelected(preferences.isShowInfoPanel());
		liveSearchCheckBox.setSelected(preferences.isUseLiveSearch());
		emptyArchiveCheckBox.setSelected(preferences.isShowEmptyFileArchiveDialog());
		use3WidgetsCheckBox.setSelected(preferences.isUse3WidgetsInMiddleConsole());
		turboBoostCheckBox.setSelected(preferences.gui_isTurboBoost(), true);
		uppercaseFontCheckBox.setSelected(preferences.gui_useUpperCaseFontInTable());
		showPlayTimeCheckBox.setSelected(preferences.isShowPlayTimeInsteadOfPlayDuration());
		utcTimeCheckBox.setSelected(preferences.gui_isShowDatesAsUTCTime());
		redDotCheckBox.setSelected(preferences.gui_useRedDotAs24Hours());
		warnSameTimeCheckBox.setSelected(preferences.gui_isWarnUserPlayedSongLast3DaysAtTheSameTime());

		faDoubleClickCombo.setSelectedItem(preferences.fa_getTableDoubleClickAction());
		pitchSliderModeCombo.setSelectedIndex(preferences.getPitchSliderMode());
		enableTickerCheckBox.setSelected(preferences.sp_isEnableTicker());
		overrideWaveformColorsCheckBox.setSelected(preferences.sp_isOverrideWaveformSkinColors());
		waveformColor1Button.setBackground(preferences.sp_getWaveformColor(1));
		waveformBeatColor1Button.setBackground(preferences.sp_getWaveformBeatColor(1));
		waveformColor2Button.setBackground(preferences.sp_getWaveformColor(2));
		waveformBeatColor2Button.setBackground(preferences.sp_getWaveformBeatColor(2));
		doubleClickCombo.setSelectedItem(preferences.pl_getTableDoubleClickAction());
		
		if (knobModeCombo != null) {
			knobModeCombo.setSelectedIndex(preferences.getKnobMode());
		}
		
		customFormatField.setText(preferences.gui_getID3TrackCustomDisplayFormat());
		// The custom text is set before the index, so if the listener fires and shows the field,
		// it already holds the stored pattern. If the index equals the current one, no item event
		// fires and the field's visibility is left as it was.
		trackFormatCombo.setSelectedIndex(preferences.gui_getID3TrackDisplayFormatIndex());
		// The jukebox controller is reloaded only if its card has been opened.
		if (jukeboxPanel != null)
			jukeboxPanel.getController().readState();
	}

}
