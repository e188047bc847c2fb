/*
 * Builds the mixing settings page, made of four cards: sound player, auto mix, beat matching and
 * mixer. Each card is built only once, and its controls are filled from the shared preferences
 * singleton. The sub-navigation buttons build their card on first use and then show it, and
 * setupUI builds all four cards up front. applyChanges writes control state back into the
 * preferences, one card at a time, and readState copies the preferences back into the controls;
 * cancelChanges reuses readState to discard edits. preferenceChange updates the vinyl/CD buttons
 * and the crossfader fade duration when those preferences change elsewhere.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

/**
 * Settings page for the mixing options
 */
public final class MixingSettingsPage extends SettingsPanel implements PreferenceChangeListener
{
	// Card panels
	private CardPanel soundPlayerPanel, autoMixPanel, beatMatchingPanel, mixerPanel;
	// Button for switching to the sound player card panel
	private StyledComponent soundPlayerButton;
	/**
	 * Filled from BPMRange.getValues(); applyChanges casts its selected item back to BPMRange, so
	 * every entry must be of that type.
	 */
	private ThemedComboBox bpmRangeBox;
	/**
	 * Whole BPM limit from 0 to 100, step 1.
	 */
	private NumericSpinner autoDjSyncLimitSpinner;
	/**
	 * These two share one ButtonGroup, so selecting one clears the other. Only the vinyl state is
	 * saved, and CD mode is restored as its negation.
	 */
	private RadioButton vinylModeButton, cdModeButton;
	private ThemedCheckBox asyncFadingCheckBox;
	/**
	 * Shows whole seconds while the preference holds milliseconds, so values are converted by 1000
	 * in both directions.
	 */
	private NumericSpinner fadingPauseSpinner;
	private ThemedCheckBox useFaderStartCheckBox;
	/**
	 * Filled from BpmMethod.getValues(); applyChanges casts its selected item to BpmMethod.
	 */
	private ThemedComboBox bpmMethodBox;
	private ThemedCheckBox resetTempoCheckBox;
	// References
	private UiDefaultsRegistry textLookup;
	/**
	 * Singleton source and target of every value on this page; this page is also registered as its
	 * change listener.
	 */
	private SystemPreferences preferences;
	// Helper objects
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Integer model with a minimum of 1 and no maximum.
	 */
	private NumericSpinner frameSearchSpinner;
	private ThemedCheckBox showInterruptCheckBox;
	private ThemedCheckBox removePlayedFilesCheckBox;
	private ThemedCheckBox readCddbCheckBox;
	private ThemedCheckBox resetEqOnLoadCheckBox;
	private ThemedCheckBox volumeNormalizationCheckBox;
	private ThemedCheckBox endlessLoopCheckBox;
	private NumericSpinner gainOffsetWithRgSpinner;
	private NumericSpinner gainOffsetWithoutRgSpinner;
	/**
	 * Warning time from 1 to 120, step 1; it is enabled only while its checkbox is selected and
	 * the feature check passes.
	 */
	private NumericSpinner songFinishWarningSpinner;
	private ThemedCheckBox songFinishWarningCheckBox;
	private ThemedCheckBox resetPitchOnLoadCheckBox;
	/**
	 * Enabled and disabled together with songFinishWarningSpinner.
	 */
	private TextLabel songFinishWarningLabel;
	private ThemedCheckBox resetCrossfaderOnQuitCheckBox;
	private ThemedCheckBox brakePlayersCheckBox;
	private ThemedCheckBox startOnDoubleClickCheckBox;
	private ThemedCheckBox loadOnlyIfStoppedCheckBox;
	/**
	 * Unbounded double model stepping by 0.5.
	 */
	private NumericSpinner referenceVolumeSpinner;
	private ThemedCheckBox skipNormalizedCheckBox;
	private ThemedCheckBox moveCrossfaderCheckBox;
	private ThemedCheckBox silenceDetectionCheckBox;
	/**
	 * Threshold model from -95.0 to -10.0, stepping by 0.5.
	 */
	private NumericSpinner silenceThresholdSpinner;
	private ThemedCheckBox loadNextTrackCheckBox;
	private ThemedCheckBox realtimeBpmCheckBox;
	private ThemedCheckBox realtimeBpmId3CheckBox;
	private ThemedCheckBox skipAnalysedCheckBox;
	/**
	 * Filled from NativePlayer.getBeatModes(); readState and applyChanges treat its items as
	 * BPMAnalysisPrecision.
	 */
	private ThemedComboBox bpmPrecisionBox;
	private ThemedCheckBox snapLoopsCheckBox;
	private ThemedCheckBox snapCuePointsCheckBox;
	private ThemedCheckBox loadFirstCuePointCheckBox;
	private ThemedCheckBox playOnCuePointCheckBox;
	/**
	 * Enabled only while loadFirstCuePointCheckBox is selected.
	 */
	private ThemedCheckBox loadFirstBeatCheckBox;

	/**
	 * Creates new settings mixing panel
	 */
	public MixingSettingsPage()
	{
		// Both singletons are taken before any card is built; every load method depends on them.
		textLookup = UiDefaultsRegistry.getInstance();
		preferences = SystemPreferences.getInstance();
		// The listener is registered before any card exists, so preferenceChange can fire while
		// the radio buttons are still null; it checks for that.
		this.preferences.addPreferencesChangeListener(this);
	}
	
	@Override
	public final void showIt()
	{
		
	}

	@Override
	protected final SubNavigation createSubnavi() {
		// soundPlayerButton is assigned only here, and setupUI clicks it, so this method must have
		// run before setupUI reaches that click.
		soundPlayerButton = new StyledComponent("soundplayer", this.textLookup.getString("setup/mixing/soundplayer/jlabel[@id='soundplayer']/label", true));
		soundPlayerButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(final ActionEvent e)
			{
				// The load call does nothing if the card already exists, so clicking again reuses
				// the same card and keeps any unsaved edits.
				loadSoundPlayerPanel();
				setCardPanel(soundPlayerPanel);
			}
		});
		// Same pattern as the sound player button: build the auto mix card on first use, then show
		// it.
		StyledComponent autoDjButton = new StyledComponent("autodj", this.textLookup.getString("setup/mixing/automix/jlabel[@id='automix']/label", true));
		autoDjButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(final ActionEvent e)
			{
				loadAutoMixPanel();
				setCardPanel(autoMixPanel);
			}
		});

		// Builds the beat matching card on first use, then shows it.
		StyledComponent beatMatchingButton = new StyledComponent("beatmatching", this.textLookup.getString("setup/mixing/beatmatching/jlabel[@id='beatmatching']/label", true));
		beatMatchingButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(final ActionEvent e)
			{
				loadBeatMatchingPanel();
				setCardPanel(beatMatchingPanel);
			}
		});

		// Builds the mixer card on first use, then shows it.
		StyledComponent mixerButton = new StyledComponent("mixer", this.textLookup.getString("setup/mixing/mixer/jlabel[@id='mixer']/label", true));
		mixerButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(final ActionEvent e)
			{
				loadMixerPanel();
				setCardPanel(mixerPanel);
			}
		});

		// The four buttons are added after whatever the superclass puts in the sub-navigation, in
		// this order.
		SubNavigation subnavi = super.createSubnavi();
		subnavi.add(soundPlayerButton);
		subnavi.add(autoDjButton);
		subnavi.add(beatMatchingButton);
		subnavi.add(mixerButton);
		return subnavi;
	}

	@Override
	protected final void setupUI() {
		// The superclass setup runs first; the doClick below needs soundPlayerButton, which is
		// created in createSubnavi.
		super.setupUI();
		// Preload all card panels
		loadSoundPlayerPanel();
		loadAutoMixPanel();
		loadBeatMatchingPanel();
		loadMixerPanel();
		// Fires the button's action listener, so the sound player card is the one shown first.
		soundPlayerButton.doClick();
	}

	/**
	 * Builds the sound player card and its controls, each filled from the current preferences. The
	 * early return makes repeated calls harmless.
	 */
	private void loadSoundPlayerPanel()
	{
		if (soundPlayerPanel != null)
			return;

		this.soundPlayerPanel = new CardPanel(this);
		// Frame search
		TextLabel frameSearchLabel = new TextLabel();
		this.textLookup.localize(frameSearchLabel, "setup/mixing/soundplayer/jlabel[@id='frameSearchLength']");
		
		
		// The SpinnerNumberModel constructor throws IllegalArgumentException if the stored length
		// is below the minimum of 1, so a stored 0 stops the card from being built.
		SpinnerNumberModel frameSearchModel = new SpinnerNumberModel(preferences.getFrameSearchLength(), 1, null, 1);
		this.frameSearchSpinner = new NumericSpinner();
		this.frameSearchSpinner.setModel(frameSearchModel);
		// Sets the same value the model was built with.
		this.frameSearchSpinner.setValue(preferences.getFrameSearchLength());
		
		//Reset Pitch on Load
		this.resetPitchOnLoadCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.resetPitchOnLoadCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='resetPitchOnLoad']");
		this.resetPitchOnLoadCheckBox.setSelected(this.preferences.isResetPitchOnLoad());		
		
		//Reset EQ on load option
		this.resetEqOnLoadCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.resetEqOnLoadCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='resetEQOnLoad']");
		this.resetEqOnLoadCheckBox.setSelected(this.preferences.isResetEQOnLoad());
		
		//Show Warning before track ends
		this.songFinishWarningCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.songFinishWarningCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='enableSongFinishWarning']");
		// The listener keeps the warning spinner and label enabled only while the box is selected.
		this.songFinishWarningCheckBox.addItemListener(new ItemListener()
		{
			@Override
			public final void itemStateChanged(final ItemEvent e)
			{
				// The setSelected calls just below can fire this listener before the spinner and
				// label exist (they are created after them), so it returns early until both fields
				// are set.
				if
				(
					MixingSettingsPage.this.songFinishWarningSpinner == null
					|| MixingSettingsPage.this.songFinishWarningLabel == null
				)
				{
					return;
				}
				MixingSettingsPage.this.songFinishWarningSpinner.setEnabled(MixingSettingsPage.this.songFinishWarningCheckBox.isSelected());
				MixingSettingsPage.this.songFinishWarningLabel.setEnabled(MixingSettingsPage.this.songFinishWarningCheckBox.isSelected());
			}
		});
		// If SolvaTo is not in Basic or Pro mode, disable the option
		if(!NativePlayer.isFeatureAvailable(10))
		{
			this.songFinishWarningCheckBox.setEnabled(false);
			this.songFinishWarningCheckBox.setText(this.songFinishWarningCheckBox.getText() + " (only SolvaTo Basic" + "/SolvaTo Professional" + ")");
			this.songFinishWarningCheckBox.setSelected(false);
		}
		// This applies the stored preference after the availability block, so the selection comes
		// from preferences in both branches.
		this.songFinishWarningCheckBox.setSelected(this.preferences.isSoundPlayerSongFinishWarningEnabled());
		// The leading spaces indent the label text under its checkbox.
		this.songFinishWarningLabel = new TextLabel("      " + this.textLookup.getText("setup/mixing/soundplayer/jlabel[@id='songFinishWarning']/label"));

		// The stored warning time must lie between 1 and 120, or the model constructor throws
		// IllegalArgumentException.
		SpinnerNumberModel songFinishModel = new SpinnerNumberModel(this.preferences.getSoundPlayerSongFinishWarningTime(), 1, 120, 1);
		this.songFinishWarningSpinner = new NumericSpinner();
		this.songFinishWarningSpinner.setModel(songFinishModel);
		// If SolvaTo is not in Basic or Pro mode, disable the option
		if (!NativePlayer.isFeatureAvailable(10))
		{
			this.songFinishWarningSpinner.setEnabled(false);
			this.songFinishWarningLabel.setEnabled(false);
		}
		else
		{
			this.songFinishWarningSpinner.setEnabled(this.preferences.isSoundPlayerSongFinishWarningEnabled());
			this.songFinishWarningLabel.setEnabled(this.preferences.isSoundPlayerSongFinishWarningEnabled());
		}

		//Show Player Playing Interrupt Confirmation
		this.showInterruptCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.showInterruptCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='showPlayingInterruptConfirmation']");
		this.showInterruptCheckBox.setSelected(this.preferences.isShowPlayerInterruptConfirmation());

		// Load tracks only if the player is stopped
		this.loadOnlyIfStoppedCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.loadOnlyIfStoppedCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='loadTracksOnlyIfPlayerIsStopped']");
		this.loadOnlyIfStoppedCheckBox.setSelected(this.preferences.sp_isLoadTracksOnlyIfPlayerIsStopped());

		this.loadFirstCuePointCheckBox = new ThemedCheckBox();
		this.loadFirstBeatCheckBox = new ThemedCheckBox();
		textLookup.localize(this.loadFirstCuePointCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='loadFirstCuePoint']");
		textLookup.localize(this.loadFirstBeatCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='loadFirstBeat']");
		// The listener is attached before setSelected, so loading a selected value updates the
		// beat box through the event.
		this.loadFirstCuePointCheckBox.addItemListener(new ItemListener()
		{
			@Override
			public final void itemStateChanged(ItemEvent e) {
				// Enable/disable loadFirstBeatCheckBox based on selection state of loadFirstCuePointCheckBox
				loadFirstBeatCheckBox.setEnabled(loadFirstCuePointCheckBox.isSelected());
			}
		});
		this.loadFirstCuePointCheckBox.setSelected(this.preferences.sp_isLoadFirstCuePoint());
		// An item event fires only when the state actually changes, and the box starts unselected.
		// Loading false would fire nothing, so the enabled state is set explicitly here as well.
		this.loadFirstBeatCheckBox.setEnabled(loadFirstCuePointCheckBox.isSelected());
		this.loadFirstBeatCheckBox.setSelected(this.preferences.sp_isLoadFirstBeat());

		this.playOnCuePointCheckBox = new ThemedCheckBox();
		textLookup.localize(this.playOnCuePointCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='playOnCuePoint']");
		this.playOnCuePointCheckBox.setSelected(this.preferences.sp_isPlayOnCuePoint());

		//Start Player on Double Click
		this.startOnDoubleClickCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.startOnDoubleClickCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='startPlayerOnDoubleClick']");
		this.startOnDoubleClickCheckBox.setSelected(this.preferences.sp_isStartPlayerOnDoubleClick());
		
		//Remove played files from player list
		this.removePlayedFilesCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.removePlayedFilesCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='removePlayedFiles']");
		this.removePlayedFilesCheckBox.setSelected(this.preferences.isRemovePlayedFiles());
		
		//Load next track when song has finished
		this.loadNextTrackCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.loadNextTrackCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='loadNextTrackWhenSongHasFinished']");
		this.loadNextTrackCheckBox.setSelected(this.preferences.sp_isLoadNextTrackWhenSongHasFinished());
		
		//Read titel info from cddb
		this.readCddbCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.readCddbCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='readFromCDDB']");
		this.readCddbCheckBox.setSelected(this.preferences.isReadFromCDDB());
		
		//Brake Players on Quit
		this.brakePlayersCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.brakePlayersCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='brakePlayersOnQuit']");
		this.brakePlayersCheckBox.setSelected(this.preferences.sp_isBrakePlayersOnQuit());
		
		// Vinyl or CD Mode buttons.
		this.vinylModeButton = new RadioButton("Vinyl Mode");
		this.textLookup.localize(this.vinylModeButton, "setup/mixing/soundplayer/jcheckbox[@id='vinylMode']");
		this.vinylModeButton.setOpaque(false);
		this.cdModeButton = new RadioButton("CD Mode");
		this.textLookup.localize(this.cdModeButton, "setup/mixing/soundplayer/jcheckbox[@id='cdMode']");
		this.cdModeButton.setOpaque(false);
		// The group makes the two modes mutually exclusive.
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(this.vinylModeButton);
		modeGroup.add(this.cdModeButton);
		// Holds the two mode buttons side by side inside a titled border.
		JPanel modePanel = new JPanel(new FlexMigLayout("ins 0","[][]","[]"));
		modePanel.setOpaque(false);
		modePanel.setBorder(BorderUtils.createTitledBorder("Player Modes", modePanel));
		modePanel.add(this.vinylModeButton);
		modePanel.add(this.cdModeButton);
		
		// Two columns: labels and spanning checkboxes in column 0, spinners in column 1. The cell
		// numbers give each control its own row.
		this.soundPlayerPanel.setLayout(new FlexMigLayout("ins 0","[][]","[]"));
		this.soundPlayerPanel.add(frameSearchLabel, "cell 0 0, wmin 40");
		this.soundPlayerPanel.add(frameSearchSpinner, "cell 1 0, wmin 50");
		this.soundPlayerPanel.add(resetPitchOnLoadCheckBox, "cell 0 1, span 2 0");
		this.soundPlayerPanel.add(resetEqOnLoadCheckBox, "cell 0 2, span 2 0");
		this.soundPlayerPanel.add(songFinishWarningCheckBox, "cell 0 3, span 2 0");
		this.soundPlayerPanel.add(songFinishWarningLabel, "cell 0 4");
		this.soundPlayerPanel.add(songFinishWarningSpinner, "cell 1 4");
		this.soundPlayerPanel.add(showInterruptCheckBox, "cell 0 5, span 2 0");
		this.soundPlayerPanel.add(loadOnlyIfStoppedCheckBox, "cell 0 6, span 2 0");
		this.soundPlayerPanel.add(startOnDoubleClickCheckBox, "cell 0 7, span 2 0");
		this.soundPlayerPanel.add(removePlayedFilesCheckBox, "cell 0 8, span 2 0");
		this.soundPlayerPanel.add(this.loadNextTrackCheckBox, "cell 0 9, span 2 0");
		this.soundPlayerPanel.add(this.readCddbCheckBox, "cell 0 10, span 2 0");
		this.soundPlayerPanel.add(brakePlayersCheckBox, "cell 0 11, span 2 0");
		// Only when the app version compares strictly newer than the literal are the three
		// cue-point controls shown. They are still created above, and applyChanges and readState
		// still use them.
		if (CryptoLibrary.compareVersions(SystemPreferences.getInstance().getAppVersion(), "3.0.2") > 0)
		{
			this.soundPlayerPanel.add(loadFirstCuePointCheckBox, "cell 0 12, span 2 0");
			this.soundPlayerPanel.add(loadFirstBeatCheckBox, "cell 0 13, span 2 0, gapleft 20");
			this.soundPlayerPanel.add(playOnCuePointCheckBox, "cell 0 14, span 2 0");
		}
		// The mode panel stays in row 15 even when rows 12 to 14 are left empty.
		this.soundPlayerPanel.add(modePanel, "cell 0 15, span 2 0");
	}

	/**
	 * Builds the auto mix card: crossfader and fading options, the sync BPM limit and the pause
	 * between fades.
	 */
	private void loadAutoMixPanel()
	{
		if (autoMixPanel != null)
			return;

		this.autoMixPanel = new CardPanel(this);

		// This box is filled from preferences here and in readState, and saved in applyChanges.
		this.endlessLoopCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.endlessLoopCheckBox, "setup/mixing/automix/jcheckbox[@id='endlessLoop']");

		this.endlessLoopCheckBox.setSelected(this.preferences.mixer_isAutoMixEndlessLoop());
		
		this.moveCrossfaderCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.moveCrossfaderCheckBox, "setup/mixing/automix/jcheckbox[@id='moveCrossfaderAutomatically']");
		this.moveCrossfaderCheckBox.setSelected(this.preferences.mixer_isMoveCrossfaderOnAutoMixStartStop());
		
		this.asyncFadingCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.asyncFadingCheckBox, "setup/mixing/automix/jcheckbox[@id='use_asynchrone_fading_onautodj']");
		this.asyncFadingCheckBox.setSelected(this.preferences.mixer_isUseAsynchroniousFadingOnAutoDJ());
		
		final TextLabel autoDjSyncLabel = new TextLabel("Sync-Limit in BPM");
		Messages.getInstance().localize(autoDjSyncLabel, "setup/mixing/automix/jlabel[@id='synclimit']");
		
		this.resetTempoCheckBox = new ThemedCheckBox("Reset Tempo after Mixing (only in AutoDJ-Sync");
		this.textLookup.localize(this.resetTempoCheckBox, "setup/mixing/automix/jcheckbox[@id='resetSpeedAfterFading']");

		// The stored sync limit must lie in 0 to 100, or the model constructor throws
		// IllegalArgumentException.
		this.autoDjSyncLimitSpinner = new NumericSpinner(new SpinnerNumberModel(this.preferences.mixer_getAutoDJSyncBPMLimit(), 0, 100, 1));
		
		final TextLabel pauseLabel = new TextLabel("Fading Pause");
		Messages.getInstance().localize(pauseLabel, "setup/mixing/automix/jlabel[@id='pause']");
		// Integer division drops the millisecond remainder. For example, a stored 2500 ms shows as
		// 2, which applyChanges saves back as 2000. The result must also lie in 0 to 120.
		this.fadingPauseSpinner = new NumericSpinner(new SpinnerNumberModel(this.preferences.mixer_getAutoDJPauseInMS() / 1000, 0, 120, 1));
		
		// Each "newline" starts a new row; checkboxes span both columns, and each label is
		// followed by its spinner in the second column.
		autoMixPanel.setLayout(new FlexMigLayout("insets 0","[][]","[]"));
		autoMixPanel.add(this.moveCrossfaderCheckBox, "newline,span 2 0");
		autoMixPanel.add(this.asyncFadingCheckBox, "newline,span 2 0");
		autoMixPanel.add(this.resetTempoCheckBox, "newline, spanx 2");
		autoMixPanel.add(autoDjSyncLabel, "newline");
		autoMixPanel.add(this.autoDjSyncLimitSpinner, "");
		autoMixPanel.add(pauseLabel, "newline");
		autoMixPanel.add(this.fadingPauseSpinner, "");
	}

	/**
	 * Builds the beat matching card: snapping options plus a titled BPM analysis panel with the
	 * real-time, skip, range and method controls.
	 */
	private void loadBeatMatchingPanel()
	{
		if (beatMatchingPanel != null)
			return;

		beatMatchingPanel = new CardPanel(this);
		
		this.snapLoopsCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.snapLoopsCheckBox, "setup/mixing/beatmatching/jcheckbox[@id='snapLoops']");
		this.snapLoopsCheckBox.setSelected(this.preferences.sp_isSnapLoops());

		this.snapCuePointsCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.snapCuePointsCheckBox, "setup/mixing/beatmatching/jcheckbox[@id='snapCuePoints']");
		this.snapCuePointsCheckBox.setSelected(this.preferences.sp_isSnapCuePoints());

		final JPanel bpmPanel = new JPanel(new FlexMigLayout("insets 0, flowx", "[][][fill,grow]", "[]"));
		bpmPanel.setOpaque(false);
		// The titled border is wrapped with a 5-pixel empty border on every side, giving inner
		// padding.
		bpmPanel.setBorder(BorderFactory.createCompoundBorder(BorderUtils.createTitledBorder(this.textLookup.getString("setup/mixing/mixer/jlabel[@id='bpmAnalysisHeadline']/text", true), bpmPanel), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		final String realtimeBpmText = this.textLookup.getString("setup/mixing/mixer/jcheckbox[@id='realtimeBPM']/label", true);
		final String realtimeBpmId3Text = this.textLookup.getString("setup/mixing/mixer/jcheckbox[@id='realtimeBPMID3']/label", true);
		// A question mark is the label if the text lookup returns null.
		this.realtimeBpmCheckBox = new ThemedCheckBox(realtimeBpmText != null ? realtimeBpmText : "?");
		this.realtimeBpmId3CheckBox = new ThemedCheckBox(realtimeBpmId3Text != null ? realtimeBpmId3Text : "?");
		this.realtimeBpmCheckBox.setSelected(this.preferences.mixer_isBPMCalculationRealtime());
		this.realtimeBpmId3CheckBox.setSelected(this.preferences.mixer_isBPMCalculationRealtimeWriteToID3());
		// The ID3 box is usable only while real-time BPM calculation is selected; this listener
		// reacts only to later changes of the real-time box.
		this.realtimeBpmCheckBox.addItemListener(new ItemListener()
		{
			@Override
			public final void itemStateChanged(final ItemEvent e)
			{
				MixingSettingsPage.this.realtimeBpmId3CheckBox.setEnabled(MixingSettingsPage.this.realtimeBpmCheckBox.isSelected());
			}
		});
		this.skipAnalysedCheckBox = new ThemedCheckBox(this.textLookup.getString("setup/mixing/mixer/jcheckbox[@id='skipFilesWithBPMOnBPMCalculation']/label", true));
		this.skipAnalysedCheckBox.setSelected(this.preferences.mixer_isBPMCalculationSkipAnalysedTracks());
		TextLabel analysisPrecisityLabel = new TextLabel();
		this.textLookup.localize(analysisPrecisityLabel, "setup/mixing/mixer/jlabel[@id='bpmAnalysisMode']");
		// This box lists what the native player reports; readState then looks for the stored
		// precision among these items.
		this.bpmPrecisionBox = new ThemedComboBox(NativePlayer.getBeatModes());

		TextLabel limitRangeLabel = new TextLabel();
		this.textLookup.localize(limitRangeLabel, "setup/mixing/mixer/jlabel[@id='limitBPMRange']");
		// These are added in order: the real-time boxes and the skip box span both columns, then
		// range and method each take a label-and-box row.
		bpmRangeBox = new ThemedComboBox(BPMRange.getValues());
		bpmPanel.add(this.realtimeBpmCheckBox, "span 2 0");
		bpmPanel.add(this.realtimeBpmId3CheckBox, "newline, span 2 0");
		bpmPanel.add(this.skipAnalysedCheckBox, "newline, span 2 0");
		bpmPanel.add(limitRangeLabel, "newline");
		bpmPanel.add(bpmRangeBox, "");
		bpmMethodBox = new ThemedComboBox(BpmMethod.getValues());
		TextLabel bpmMethodLabel = new TextLabel();
		this.textLookup.localize(bpmMethodLabel, "setup/mixing/mixer/jlabel[@id='bpmCalculationMethod']");

		bpmPanel.add(bpmMethodLabel, "newline");
		bpmPanel.add(bpmMethodBox, "");

		// wrap 1 puts each child on its own row in a single column that fills the width.
		beatMatchingPanel.setLayout(new FlexMigLayout("insets 0, wrap 1","[grow,fill]", "[]"));
		beatMatchingPanel.add(snapLoopsCheckBox);
		beatMatchingPanel.add(snapCuePointsCheckBox);
		beatMatchingPanel.add(bpmPanel);
	}

	/**
	 * Builds the mixer card: crossfader and fader-start options, a volume normalization panel and
	 * a silence detection panel.
	 */
	private void loadMixerPanel()
	{
		if (mixerPanel != null)
			return;

		this.mixerPanel = new CardPanel(this);

		//Reset Crossfader on Quit
		this.resetCrossfaderOnQuitCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.resetCrossfaderOnQuitCheckBox, "setup/mixing/mixer/jcheckbox[@id='resetCrossfaderOnQuit']");
		this.resetCrossfaderOnQuitCheckBox.setSelected(this.preferences.isResetCrossfaderOnQuit());

		//React on fader start
		this.useFaderStartCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.useFaderStartCheckBox, "setup/mixing/mixer/jcheckbox[@id='useFaderStart']");
		this.useFaderStartCheckBox.setSelected(this.preferences.mixer_isUseFaderStart());

		final JPanel rgPanel = new JPanel();
		rgPanel.setOpaque(false);
		// Column and row sizes of the volume normalization panel
		double rgSize[][] = {
			{-2.0, 15.0, 55.0, -1.0},
			{-2.0, -2.0, -2.0, -2.0, -2.0}
		};
		// The table's rows and columns come from rgSize. The checkboxes below span columns 0 to 3,
		// labels sit in column 0 and spinners in column 2.
		rgPanel.setLayout(new TableLayout(rgSize));
		rgPanel.setBorder(BorderFactory.createCompoundBorder(BorderUtils.createTitledBorder(this.textLookup.getString("setup/mixing/mixer/jlabel[@id='volumeNormalization']/text", true), rgPanel), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		//Use RG
		this.volumeNormalizationCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.volumeNormalizationCheckBox, "setup/mixing/mixer/jcheckbox[@id='useVolumeNormalization']");
		this.volumeNormalizationCheckBox.setSelected(this.preferences.isVolumeNormalization());
		rgPanel.add(this.volumeNormalizationCheckBox, "0,0,3,0");

		//Skip normalized tracks
		this.skipNormalizedCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.skipNormalizedCheckBox, "setup/mixing/mixer/jcheckbox[@id='skipNormalizedTracks']");
		this.skipNormalizedCheckBox.setSelected(this.preferences.isRGSkipAnalysedTracks());
		rgPanel.add(this.skipNormalizedCheckBox, "0,1,3,1");

		TextLabel referenceLabel = new TextLabel();
		this.textLookup.localize(referenceLabel, "setup/mixing/mixer/jlabel[@id='refvolume']");
		rgPanel.add(referenceLabel, "0,2");
		// Both bounds are null, so the reference volume is unlimited; it steps by 0.5 from the
		// stored value.
		SpinnerNumberModel referenceVolumeModel = new SpinnerNumberModel(Double.valueOf(this.preferences.getRGReferenceVolume()), null, null, Double.valueOf(0.5));
		this.referenceVolumeSpinner = new NumericSpinner();
		this.referenceVolumeSpinner.setModel(referenceVolumeModel);
		// Sets the same value the model was built with.
		this.referenceVolumeSpinner.setValue(this.preferences.getRGReferenceVolume());
		rgPanel.add(this.referenceVolumeSpinner, "2,2");

		TextLabel gainOffsetLabel = new TextLabel();
		this.textLookup.localize(gainOffsetLabel, "setup/mixing/mixer/jlabel[@id='gainOffset']");
		rgPanel.add(gainOffsetLabel, "0,3");
		// Unbounded gain offset stepping by 0.1; the version without replay gain below uses the
		// same settings.
		SpinnerNumberModel gainOffsetModel = new SpinnerNumberModel(Double.valueOf(this.preferences.getGainOffsetWithRG()), null, null, Double.valueOf(0.1));
		this.gainOffsetWithRgSpinner = new NumericSpinner();
		this.gainOffsetWithRgSpinner.setModel(gainOffsetModel);
		this.gainOffsetWithRgSpinner.setValue(this.preferences.getGainOffsetWithRG());
		rgPanel.add(this.gainOffsetWithRgSpinner, "2,3");

		TextLabel gainOffsetWithoutRgLabel = new TextLabel();
		this.textLookup.localize(gainOffsetWithoutRgLabel, "setup/mixing/mixer/jlabel[@id='gainOffsetWithoutRG']");
		rgPanel.add(gainOffsetWithoutRgLabel, "0,4");
		SpinnerNumberModel gainOffsetWithoutRGModel = new SpinnerNumberModel(Double.valueOf(this.preferences.getGainOffsetWithoutRG()), null, null, Double.valueOf(0.1));
		this.gainOffsetWithoutRgSpinner = new NumericSpinner();
		this.gainOffsetWithoutRgSpinner.setModel(gainOffsetWithoutRGModel);
		this.gainOffsetWithoutRgSpinner.setValue(this.preferences.getGainOffsetWithoutRG());
		rgPanel.add(this.gainOffsetWithoutRgSpinner, "2,4");

		final JPanel silencePanel = new JPanel();
		silencePanel.setOpaque(false);
		// Column and row sizes of the silence detection panel
		double silenceSize[][] = {
			{-2.0, 55.0, -1.0},
			{-2.0, -2.0}
		};
		// Gap of 5 between cells; the checkbox spans all three columns and the threshold row is
		// label, spinner, then a fixed hint.
		TableLayout silenceLayout = new TableLayout(silenceSize);
		silenceLayout.setGap(5);
		silencePanel.setLayout(silenceLayout);
		silencePanel.setBorder(BorderFactory.createCompoundBorder(BorderUtils.createTitledBorder(this.textLookup.getString("setup/mixing/mixer/jlabel[@id='silenceDetection']/text", true), silencePanel), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		//Use silence detection
		this.silenceDetectionCheckBox = new ThemedCheckBox();
		this.textLookup.localize(this.silenceDetectionCheckBox, "setup/mixing/mixer/jcheckbox[@id='useSilenceDetection']");
		this.silenceDetectionCheckBox.setSelected((this.preferences.audio_isUseSilenceDetection()));
		silencePanel.add(this.silenceDetectionCheckBox, "0,0,2,0");

		TextLabel silenceThresholdLabel = new TextLabel();
		this.textLookup.localize(silenceThresholdLabel, "setup/mixing/mixer/jlabel[@id='silenceThreshold']");
		silencePanel.add(silenceThresholdLabel, "0,1");
		// A stored threshold outside -95.0 to -10.0 makes the model constructor throw
		// IllegalArgumentException.
		SpinnerNumberModel silenceThresholdModel = new SpinnerNumberModel(this.preferences.audio_getSilenceDetectionThreshold(), -95.0, -10.0, 0.5);
		this.silenceThresholdSpinner = new NumericSpinner();
		this.silenceThresholdSpinner.setModel(silenceThresholdModel);
		this.silenceThresholdSpinner.setValue(this.preferences.audio_getSilenceDetectionThreshold());
		silencePanel.add(this.silenceThresholdSpinner, "1,1");
		TextLabel defaultLabel = new TextLabel("(default: -42.0 dB)");
		silencePanel.add(defaultLabel, "2,1");

		// flowy stacks the four parts vertically in one column that fills the width.
		this.mixerPanel.setLayout(new FlexMigLayout("ins 0, flowy","[grow,fill]", "[]"));
		this.mixerPanel.add(this.resetCrossfaderOnQuitCheckBox, "");
		this.mixerPanel.add(this.useFaderStartCheckBox, "");
		this.mixerPanel.add(rgPanel, "");
		this.mixerPanel.add(silencePanel, "");
	}

	/**
	 * Save the changes made in the settings page for this Configurable
	 */
	@Override
	public final boolean applyChanges()
	{
		// Each block runs only if its card was built, which is always true after setupUI. Some
		// blocks save controls that belong to another card, so each block relies on every card
		// having been built, not only its own.
		if (this.soundPlayerPanel != null)
		{
			this.preferences.setShowPlayerInterruptConfirmation(this.showInterruptCheckBox.isSelected());
			this.preferences.setRemovePlayedFiles(this.removePlayedFilesCheckBox.isSelected());
			this.preferences.sp_setLoadNextTrackWhenSongHasFinished(this.loadNextTrackCheckBox.isSelected());
			this.preferences.setResetCrossfaderOnQuit(this.resetCrossfaderOnQuitCheckBox.isSelected());
			this.preferences.setReadFromCDDB(this.readCddbCheckBox.isSelected());
			this.preferences.setResetEQOnLoad(this.resetEqOnLoadCheckBox.isSelected());
			this.preferences.setResetPitchOnLoad(this.resetPitchOnLoadCheckBox.isSelected());
			// Only the vinyl state is stored; CD mode is whatever vinyl is not.
			this.preferences.setVinylMode(this.vinylModeButton.isSelected());
		}
		if (this.beatMatchingPanel != null)
		{
			this.preferences.sp_setSnapLoops(this.snapLoopsCheckBox.isSelected());
			this.preferences.sp_setSnapCuePoints(this.snapCuePointsCheckBox.isSelected());
			this.preferences.mixer_setBPMCalculationRealtime(this.realtimeBpmCheckBox.isSelected());
			this.preferences.mixer_setBPMCalculationRealtimeWriteToID3(this.realtimeBpmId3CheckBox.isSelected());
			this.preferences.mixer_setBPMCalculationSkipAnalysedTracks(this.skipAnalysedCheckBox.isSelected());
			// Casts fail with ClassCastException if the native beat modes are not
			// BPMAnalysisPrecision values.
			this.preferences.mixer_setBPMAnalysisPrecision(((BPMAnalysisPrecision) this.bpmPrecisionBox.getSelectedItem()));
			this.preferences.setBPMRange((BPMRange) this.bpmRangeBox.getSelectedItem());
			this.preferences.setBPMCalculationMethod((BpmMethod) this.bpmMethodBox.getSelectedItem());
		}
		if (this.autoMixPanel != null)
		{
			this.preferences.mixer_setAutoDJEndlessLoop(this.endlessLoopCheckBox.isSelected());
			this.preferences.mixer_setMoveCrossfaderOnAutoDJ(this.moveCrossfaderCheckBox.isSelected());
			this.preferences.mixer_setUseAsynchroniousFadingOnAutoDJ(this.asyncFadingCheckBox.isSelected());
			// getValueInteger is unboxed straight into the setter here, unlike the warning time
			// further down, which is checked for null first.
			this.preferences.mixer_setAutoDJSyncBPMLimit(this.autoDjSyncLimitSpinner.getValueInteger());
			this.preferences.mixer_setResetTempoAfterFadingOnAutoDJ(this.resetTempoCheckBox.isSelected());
			// Converts seconds back to milliseconds, for example 5 becomes 5000.
			this.preferences.mixer_setAutoDJPauseInMS(this.fadingPauseSpinner.getValueInteger() * 1000);
		}
		if (this.mixerPanel != null)
		{
			this.preferences.setSoundPlayerSongFinishWarningEnabled(this.songFinishWarningCheckBox.isSelected());
			this.preferences.sp_setBrakePlayersOnQuit(this.brakePlayersCheckBox.isSelected());
			this.preferences.sp_setStartPlayerOnDoubleClick(this.startOnDoubleClickCheckBox.isSelected());
			this.preferences.sp_setLoadTracksOnlyIfPlayerIsStopped(this.loadOnlyIfStoppedCheckBox.isSelected());

			this.preferences.sp_setIsLoadFirstCuePoint(loadFirstCuePointCheckBox.isSelected());
			this.preferences.sp_setIsPlayOnCuePoint(playOnCuePointCheckBox.isSelected());
			this.preferences.sp_setIsLoadFirstBeat(loadFirstBeatCheckBox.isSelected());
			// Each numeric save has its own try block, so a failure is logged and the remaining
			// settings are still saved.
			try
			{
				this.preferences.setGainOffsetWithRG(this.gainOffsetWithRgSpinner.getValueDouble());
			}
			catch (Exception e)
			{
				logger.log(Level.INFO, "", e);
			}
			try
			{
				this.preferences.setGainOffsetWithoutRG(this.gainOffsetWithoutRgSpinner.getValueDouble());
			}
			catch (Exception e)
			{
				logger.log(Level.INFO, "", e);
			}
			try
			{
				this.preferences.setRGReferenceVolume(this.referenceVolumeSpinner.getValueDouble());
			}
			catch (Exception e)
			{
				logger.log(Level.INFO, "", e);
			}
			this.preferences.setVolumeNormalization(this.volumeNormalizationCheckBox.isSelected());
			this.preferences.setRGSkipAnalysedTracks(this.skipNormalizedCheckBox.isSelected());
			try
			{
				this.preferences.setFrameSearchLength(this.frameSearchSpinner.getValueInteger());
			}
			catch(Exception e)
			{
				// The raw spinner value is logged to show what could not be stored as an integer.
				this.logger.info("This is no number for framesearch-length = " + this.frameSearchSpinner.getValue());
			}
			// A null warning time leaves the stored value unchanged and is only logged.
			Integer warnTime = this.songFinishWarningSpinner.getValueInteger();
			if (warnTime != null)
			{
				this.preferences.setSoundPlayerSongFinishWarningTime(warnTime);
			}
			else
			{
				this.logger.info("This is no number as SongFinishWarningTime");
			}
			this.preferences.audio_setUseSilenceDetection(this.silenceDetectionCheckBox.isSelected());

			try
			{
				this.preferences.audio_setSilenceDetectionThreshold(this.silenceThresholdSpinner.getValueDouble());
			}
			catch (Exception e)
			{
				this.logger.log(Level.WARNING, "This is no valid number as end threshold ", e);
			}
			this.preferences.mixer_setUseFaderStart(this.useFaderStartCheckBox.isSelected());
		}
		// Returns false in every case, after all built cards have been written.
		return false;
	}

	/**
	 * Discard the changes made in the settings page for this Configurable
	 */
	@Override
	public final void cancelChanges()
	{
		// Set the values taken from the preferences to the form elements
		this.readState();
	}

	/**
	 * Read state into GUI elements
	 */
	@Override
	public final void readState()
	{
		// Pushes stored values into the controls of each built card. cancelChanges calls it to
		// throw away unsaved edits.
		if (this.soundPlayerPanel != null)
		{
			this.frameSearchSpinner.setValue(this.preferences.getFrameSearchLength());
			this.resetEqOnLoadCheckBox.setSelected(this.preferences.isResetEQOnLoad());
			this.resetPitchOnLoadCheckBox.setSelected(this.preferences.isResetPitchOnLoad());
			// Changing this box fires its item listener, which re-enables the warning spinner and
			// label to match. The feature check is not applied again.
			this.songFinishWarningCheckBox.setSelected(this.preferences.isSoundPlayerSongFinishWarningEnabled());
			this.songFinishWarningSpinner.setValue(this.preferences.getSoundPlayerSongFinishWarningTime());
			this.showInterruptCheckBox.setSelected(this.preferences.isShowPlayerInterruptConfirmation());
			this.startOnDoubleClickCheckBox.setSelected(this.preferences.sp_isStartPlayerOnDoubleClick());
			this.loadOnlyIfStoppedCheckBox.setSelected(this.preferences.sp_isLoadTracksOnlyIfPlayerIsStopped());
			// Loading the cue-point box also updates the first-beat box's enabled state through
			// its listener, but only if the value changes.
			this.loadFirstCuePointCheckBox.setSelected(this.preferences.sp_isLoadFirstCuePoint());
			this.loadFirstBeatCheckBox.setSelected(this.preferences.sp_isLoadFirstBeat());
			this.playOnCuePointCheckBox.setSelected(this.preferences.sp_isPlayOnCuePoint());
			this.loadNextTrackCheckBox.setSelected(this.preferences.sp_isLoadNextTrackWhenSongHasFinished());
			this.removePlayedFilesCheckBox.setSelected(this.preferences.isRemovePlayedFiles());
			this.readCddbCheckBox.setSelected(this.preferences.isReadFromCDDB());
			this.brakePlayersCheckBox.setSelected(this.preferences.sp_isBrakePlayersOnQuit());
			// Calling setSelected(false) on a grouped button has no effect, so the pair of calls
			// is what selects the right button: exactly one gets true.
			this.vinylModeButton.setSelected(this.preferences.isVinylMode());
			this.cdModeButton.setSelected(!this.preferences.isVinylMode());
		}
		if (this.beatMatchingPanel != null)
		{
			this.snapLoopsCheckBox.setSelected(this.preferences.sp_isSnapLoops());
			this.snapCuePointsCheckBox.setSelected(this.preferences.sp_isSnapCuePoints());
			this.realtimeBpmCheckBox.setSelected(this.preferences.mixer_isBPMCalculationRealtime());
			this.realtimeBpmId3CheckBox.setSelected(this.preferences.mixer_isBPMCalculationRealtimeWriteToID3());
			this.skipAnalysedCheckBox.setSelected(this.preferences.mixer_isBPMCalculationSkipAnalysedTracks());
			// Finds the combo item identical (==) to the stored precision and falls back to HIGH
			// if none matches. For example, a stored mode not reported by the native player shows
			// as HIGH.
			BPMAnalysisPrecision currentPrecision = this.preferences.mixer_getBPMAnalysisPrecision();
			ComboBoxModel precisionModel = this.bpmPrecisionBox.getModel();
			BPMAnalysisPrecision precision = BPMAnalysisPrecision.HIGH;
			for (int i = 0; i < precisionModel.getSize(); i++)
			{
				BPMAnalysisPrecision pr = (BPMAnalysisPrecision) precisionModel.getElementAt(i);
				if (pr == currentPrecision)
				{
					precision = pr;
					break;
				}
			}
			this.bpmPrecisionBox.setSelectedItem(precision);
			this.bpmRangeBox.setSelectedItem(this.preferences.getBPMRange());
			this.bpmMethodBox.setSelectedItem(this.preferences.getBPMCalculationMethod());
		}
		if (this.autoMixPanel != null)
		{
			this.endlessLoopCheckBox.setSelected(this.preferences.mixer_isAutoMixEndlessLoop());
			this.moveCrossfaderCheckBox.setSelected(this.preferences.mixer_isMoveCrossfaderOnAutoMixStartStop());
			this.asyncFadingCheckBox.setSelected(this.preferences.mixer_isUseAsynchroniousFadingOnAutoDJ());
			this.autoDjSyncLimitSpinner.setValue(this.preferences.mixer_getAutoDJSyncBPMLimit());
			this.resetTempoCheckBox.setSelected(this.preferences.mixer_isResetTempoAfterFadingOnAutoDJ());
			// The same integer division as at build time, so sub-second parts of the stored pause
			// are not shown.
			this.fadingPauseSpinner.setValue(this.preferences.mixer_getAutoDJPauseInMS() / 1000);
		}
		if (this.mixerPanel != null)
		{
			this.volumeNormalizationCheckBox.setSelected(this.preferences.isVolumeNormalization());
			this.gainOffsetWithRgSpinner.setValue(this.preferences.getGainOffsetWithRG());
			this.gainOffsetWithoutRgSpinner.setValue(this.preferences.getGainOffsetWithoutRG());
			this.referenceVolumeSpinner.setValue(this.preferences.getRGReferenceVolume());
			this.skipNormalizedCheckBox.setSelected(this.preferences.isRGSkipAnalysedTracks());
			this.silenceDetectionCheckBox.setSelected(this.preferences.audio_isUseSilenceDetection());
			this.silenceThresholdSpinner.setValue(this.preferences.audio_getSilenceDetectionThreshold());
			this.useFaderStartCheckBox.setSelected(this.preferences.mixer_isUseFaderStart());
		}
	}

	/**
	 * Reacts to preference changes made anywhere, including the ones applyChanges writes, and can
	 * run before any card is built.
	 */
	@Override
	public final void preferenceChange(final PreferenceChangeEvent preferenceChangeEvent)
	{
		final String key = preferenceChangeEvent.getKey();
		// The fade duration is pushed to the main mixer's crossfader whether or not this page's UI
		// exists.
		if (key.equals("mixer.fading_duration")) {
			MainMixerPanel.getInstance().crossfader.skinConfig.setDuration(this.preferences.mixer_getFadingDurationDouble());
		} else if (key.equals("sp.change_vinyl_mode") && vinylModeButton != null && cdModeButton != null) {
			// Selecting one button in the group clears the other, so a single setSelected(true)
			// switches the mode.
			if (SystemPreferences.getInstance().isVinylMode()) {
				vinylModeButton.setSelected(true);
			} else {
				cdModeButton.setSelected(true);
			}
		}
	}
}
