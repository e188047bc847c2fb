/*
 * Builds and runs the audio settings page: a soundcard card for sound system, ASIO and output
 * routing, an engine card for latencies and quality levels, and two talk-over cards that are
 * created on first visit. buildSoundcardCard and buildEngineCard must run before readState or
 * applyChanges, because both of those use the controls they create. readState copies the stored
 * preferences into the saved* snapshot fields and into the controls. applyChanges compares the
 * controls with that snapshot, writes the differences to SystemPreferences, reapplies routing and
 * input channels, and reloads state. The changed flag collects edits that need
 * changeHandler.showHelp, and setVisible clears it.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;

public final class AudioSetupPanel extends SettingsPanel
{

    private TickSlider outputLatencySlider;

    private TickSlider inputLatencySlider;

    private JComboBox player1MainCombo;

    private JComboBox player2MainCombo;

    private JComboBox player1MonitorCombo;

    private JComboBox player2MonitorCombo;

    private JComboBox previewPlayerCombo;

    private JComboBox asioDriverCombo;

    private UiDefaultsRegistry messages;

    private CardPanel soundcardCard;

    private CardPanel audioEngineCard;
    
    private TalkOverSettingsPanel tovCard;
    
    private TalkOverDevicesPanel inputsCard;
    
    private StyledComponent generalButton;

    private StyledComponent audioEngineButton;
        
    private StyledComponent tovButton;
    
    private StyledComponent inputsButton;
    
    private JPanel outputLatencyPanel;

    private JPanel inputLatencyPanel;

    private ProOnlyComboBox allOutputCombo;

    private ThemedComboBox mixerQualityCombo;

    private ThemedComboBox timeStretchCombo;

    /**
     * Stored output latency captured by readState. It stays -1 until the first read.
     */
    private int savedOutputLatency = -1;

    private int savedInputLatency;

    /** The sliders' values after readState: they snap the stored latencies to their ticks. */
    private int shownOutputLatency;

    private int shownInputLatency;

    /**
     * Quality and sound system snapshots from readState. applyChanges calls equals on them, so
     * while they are still null it throws NullPointerException.
     */
    private MixerQuality savedMixerQuality = null;

    private TimeStretchQuality savedTimeStretch = null;

    private SoundSystem savedSoundSystem = null;

    /**
     * Soundcard indexes from the last readState. applyChanges compares each combo's selected index
     * with these to decide which routing preferences to write.
     */
    private int savedPlayer1Main = -1;

    private int savedPlayer1Monitor;

    private int savedPlayer2Main;

    private int savedPlayer2Monitor;

    private int savedSamplerSoundcard = -1;

    private int savedPreviewSoundcard = -1;

    /**
     * ASIO driver index from the last readState. A differing combo index marks the routing as
     * changed in applyChanges.
     */
    private int savedAsioDriver = -1;
    
    private ScratchQuality savedScratchingQuality = null;

    private SystemPreferences prefs;

    private ThemedComboBox soundSystemCombo;

    /**
     * Set by applyChanges when latency, quality, sound system or ASIO driver differ from the
     * snapshot, and by the ASIO item listener. A true value makes applyChanges call showHelp and
     * return true.
     */
    private boolean changed = false;

    private ThemedComboBox samplerCombo;

    /**
     * Kept so that readState registers the ASIO listener only once. Without it, each reload would
     * add another copy of the listener.
     */
    private ItemListener asioItemListener;

    private ThemedComboBox scratchingCombo;

    /**
     * Receives showHelp when applyChanges ends with changed set.
     */
    private SetupDialog changeHandler;
    
    private JXPanel playerPanel;
    
    private JXPanel player1Panel;

    private JXPanel player2Panel;

    private JXPanel samplerPanel;
    
    /**
     * When true, the soundcard card shows the combined output panel and disables the per-player
     * and sampler controls. The player panel titles also get proBasicOnlyText appended.
     */
    private boolean proEdition = NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();

    /**
     * Localized once for the class and appended to both player panel titles.
     */
    private static String proBasicOnlyText = UiDefaultsRegistry.getMessages().getText("setup/audio/message[@id='pro_basic_only']", true);
    
    /**
     * Creates a new instance of AudioSetupPanel
     */
    public AudioSetupPanel(SetupDialog setupDialog)
    {
        super();
        changeHandler = setupDialog;
        messages = UiDefaultsRegistry.getInstance();
        this.prefs = SystemPreferences.getInstance();
    }

    /**
     * Writes the page's controls to the preferences and returns whether an edit needs showHelp.
     * Routing changes are reapplied to the player and sampler, followed by a reload. Requires
     * readState to have run, since the snapshot fields are compared with equals.
     */
    public final boolean applyChanges()
    {
        boolean settingsChanged = false;
        // Quality, sound system and ASIO driver are written unconditionally, a latency when its
        // slider was moved; then all are compared against the saved values. This yields the
        // "changed" flag that triggers showHelp.
        if (outputLatencySlider.getValue() != shownOutputLatency)
        {
            // Because the comparison is against the value shown after readState, an untouched
            // slider leaves the stored latency exactly as it was, even when the slider displays a
            // different value.
            prefs.audio_setOutputLatency(outputLatencySlider.getValue());
        }
        if (inputLatencySlider.getValue() != shownInputLatency)
        {
            prefs.audio_setInputLatency(inputLatencySlider.getValue());
        }
        prefs.audio_setMixerQuality((MixerQuality)mixerQualityCombo.getSelectedItem());
        prefs.audio_setTimeStretchingQuality((TimeStretchQuality)timeStretchCombo.getSelectedItem());
        prefs.audio_setPreferredASIODriver(asioDriverCombo.getSelectedIndex());
        SoundSystem selectedItem = (SoundSystem)soundSystemCombo.getSelectedItem();
        prefs.audio_setSoundSystem(selectedItem);
        // These values were just written, so this compares the old snapshot with what the
        // preferences now hold. For example, switching the mixer quality to another value makes
        // the equals test fail and sets changed.
        if (    savedOutputLatency != prefs.audio_getOutputLatency()
                || savedInputLatency != prefs.audio_getInputLatency()
                || !savedMixerQuality.equals(prefs.audio_getMixerQuality())
                || !savedTimeStretch.equals(prefs.audio_getTimeStretchingQuality())
                || !savedSoundSystem.equals(prefs.audio_getSoundSystem())
                || savedAsioDriver != prefs.audio_getPreferredASIODriver())
        {
            changed = true;
        }
        prefs.setShowAudioEngineParams(!audioEngineButton.isSelected());
        // Scratching quality is written only when the selection differs from the snapshot. A
        // difference also triggers the routing refresh below.
        if (!savedScratchingQuality.equals(scratchingCombo.getSelectedItem()))
        {
            prefs.audio_setScratchingQuality((ScratchQuality)scratchingCombo.getSelectedItem());
            settingsChanged = true;
        }
        // Reselecting from the preference makes the combo show the index as it is actually stored.
        // The difference from the snapshot marks settingsChanged.
        if (asioDriverCombo.getSelectedIndex() != savedAsioDriver)
        {
            prefs.audio_setPreferredASIODriver(asioDriverCombo.getSelectedIndex());
            asioDriverCombo.setSelectedIndex(prefs.audio_getPreferredASIODriver());
            settingsChanged = true;
        }
        // Main and monitor outputs for a player are written together whenever either one of them
        // differs.
        if (player1MainCombo.getSelectedIndex() != savedPlayer1Main || player1MonitorCombo.getSelectedIndex() != savedPlayer1Monitor)
        {
            prefs.setPlayerSoundcards(1, player1MainCombo.getSelectedIndex(), player1MonitorCombo.getSelectedIndex());
            settingsChanged = true;
        }
        if (player2MainCombo.getSelectedIndex() != savedPlayer2Main || player2MonitorCombo.getSelectedIndex() != savedPlayer2Monitor)
        {
            prefs.setPlayerSoundcards(2, player2MainCombo.getSelectedIndex(), player2MonitorCombo.getSelectedIndex());
            settingsChanged = true;
        }
        if (samplerCombo.getSelectedIndex() != savedSamplerSoundcard)
        {
            prefs.setSamplePlayerSoundcard(samplerCombo.getSelectedIndex());
            settingsChanged = true;
        }
        if (previewPlayerCombo.getSelectedIndex() != savedPreviewSoundcard)
        {
            prefs.setPreviewPlayerSoundcard(previewPlayerCombo.getSelectedIndex());
            previewPlayerCombo.setSelectedIndex(prefs.getPreviewPlayerSoundcard());
            settingsChanged = true;
        }
        // Runs after any routing, scratching or ASIO change. It notifies player listeners with
        // event 16 and sets the sampler up on its stored soundcard. It then reloads the snapshot
        // so that the next apply compares against the new values.
        if (settingsChanged)
        {
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(16));
            NativePlayer.setupSampler(prefs.getSamplePlayerSoundcard());
            // readState reselects the ASIO combo, and its listener may then set changed. Restoring
            // the flag keeps it based on real differences only.
            boolean changedBeforeRead = changed;
            readState();
            changed = changedBeforeRead;
        }

        // The talk-over cards exist only once the user has opened them. Cards never opened have
        // nothing to apply.
        if (tovCard != null)
        {
            tovCard.applyChanges();
            PlayerModel.getInstance().playerListener.refresh();
        }

        if (inputsCard != null)
        {
            inputsCard.applySettings();

            // All three main-window input channels reapply their soundcards so they pick up the
            // device settings just saved.
            MainFrame mainWindow = MainFrame.getInstance();
            MainPanel mainPanel =  mainWindow.extraPanels;
            mainPanel.input1.channel.applySoundcards();
            mainPanel.input2.channel.applySoundcards();
            mainPanel.input3.channel.applySoundcards();
        }
        
        if (changed)
        {
            changeHandler.showHelp();
        }
        return changed;
    }

    /**
     * Writes nothing. Edited controls keep their values until the next readState reloads them.
     */
    public final void cancelChanges()
    {
    }

    /**
     * Adds four navigation buttons to the parent's navigation, each switching to its own card. The
     * soundcard and engine builders return early when setupUI has already built them. The
     * talk-over cards are created and read on the first click only.
     */
    protected final SubNavigation createSubnavi()
    {
        generalButton = new StyledComponent("general", messages.getText("setup/audio/jlabel[@id='soundcards']/label", true));
        generalButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent actionEvent)
            {
                buildSoundcardCard();
                setCardPanel(soundcardCard);
            }
        });
        audioEngineButton = new StyledComponent("audioengine", messages.getText("setup/audio/jlabel[@id='audioengine']/label", true));
        audioEngineButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent actionEvent)
            {
                buildEngineCard();
                setCardPanel(audioEngineCard);
            }
        });
        tovButton = new StyledComponent("tov", messages.getText("setup/tov/jlabel[@id='microphone']/label", true));
        NativePlayer.isFeatureAvailable(4);
        tovButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent actionEvent)
            {
                // Creating the card here also makes it non-null, and that is what lets
                // applyChanges apply its settings. Later visits show the same instance without
                // refreshing it.
                if (tovCard == null)
                {
                	tovCard = new TalkOverSettingsPanel();
                    tovCard.refresh();
                }
                setCardPanel(tovCard);
            }
        });
        inputsButton = new StyledComponent("inputs", messages.getText("setup/tov/jlabel[@id='inputs']/label", true));
        inputsButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent actionEvent)
            {
                if (inputsCard == null)
                {
                    inputsCard = new TalkOverDevicesPanel();
                    inputsCard.readSettings();
                }
                setCardPanel(inputsCard);
            }
        });
        
        SubNavigation subnavi = super.createSubnavi();
        subnavi.addItem(generalButton);
        subnavi.addItem(audioEngineButton);
        subnavi.addItem(tovButton);
        subnavi.addItem(inputsButton);
        subnavi.addItem(inputsButton);
        return subnavi;
    }

    /**
     * Snapshots every audio preference, then fills the combos and sliders. Models must be set
     * before indexes: JComboBox.setSelectedIndex throws IllegalArgumentException for an index
     * below -1 or at least the list size, so a stored index beyond the current device count fails.
     * An index of -1 clears the selection.
     */
    public final void readState()
    {
        savedSoundSystem = prefs.audio_getSoundSystem();
        savedAsioDriver = prefs.audio_getPreferredASIODriver();
        savedPlayer1Main = prefs.getPlayerMainSoundcard(1);
        savedPlayer1Monitor = prefs.getPlayerMonitorSoundcard(1);
        savedPlayer2Main = prefs.getPlayerMainSoundcard(2);
        savedPlayer2Monitor = prefs.getPlayerMonitorSoundcard(2);
        savedSamplerSoundcard = prefs.getSamplePlayerSoundcard();
        savedPreviewSoundcard = prefs.getPreviewPlayerSoundcard();
        savedOutputLatency = prefs.audio_getOutputLatency();
        savedInputLatency = prefs.audio_getInputLatency();
        savedMixerQuality = prefs.audio_getMixerQuality();
        savedTimeStretch = prefs.audio_getTimeStretchingQuality();
        savedScratchingQuality = prefs.audio_getScratchingQuality();
        String[] soundcards = NativePlayer.getSoundcards();
        String[] asioDrivers = NativePlayer.getAsioDrivers();
        // Each combo gets its own ItemComboModel over the same device array, so each one keeps its
        // own selection.
        allOutputCombo.setModel(new ItemComboModel(soundcards));
        player1MainCombo.setModel(new ItemComboModel(soundcards));
        player1MonitorCombo.setModel(new ItemComboModel(soundcards));
        player2MainCombo.setModel(new ItemComboModel(soundcards));
        player2MonitorCombo.setModel(new ItemComboModel(soundcards));
        samplerCombo.setModel(new ItemComboModel(soundcards));
        previewPlayerCombo.setModel(new ItemComboModel(soundcards));
        asioDriverCombo.setModel(new ItemComboModel(asioDrivers));
        soundSystemCombo.setSelectedItem(savedSoundSystem);
        asioDriverCombo.setSelectedIndex(savedAsioDriver);
        // Selecting here fires the combined-output listener, which copies this index into the
        // player and sampler combos. The lines that follow then overwrite those copies with the
        // individually stored indexes.
        allOutputCombo.setSelectedIndex(savedPlayer1Main);
        player1MainCombo.setSelectedIndex(savedPlayer1Main);
        player1MonitorCombo.setSelectedIndex(savedPlayer1Monitor);
        player2MainCombo.setSelectedIndex(savedPlayer2Main);
        player2MonitorCombo.setSelectedIndex(savedPlayer2Monitor);
        samplerCombo.setSelectedIndex(savedSamplerSoundcard);
        previewPlayerCombo.setSelectedIndex(savedPreviewSoundcard);
        // Setting the sliders fires their change listeners, which rewrite the latency panel
        // titles.
        outputLatencySlider.setValue(savedOutputLatency);
        inputLatencySlider.setValue(savedInputLatency);
        shownOutputLatency = outputLatencySlider.getValue();
        shownInputLatency = inputLatencySlider.getValue();
        mixerQualityCombo.setSelectedItem(savedMixerQuality);
        timeStretchCombo.setSelectedItem(savedTimeStretch);
        scratchingCombo.setSelectedItem(savedScratchingQuality);
        // Registered only after the first fill, so that initial selection does not set changed. On
        // later reloads it is already attached and reacts to the reselection.
        if (asioItemListener == null)
        {
            asioItemListener = new ItemListener()
            {
                public final void itemStateChanged(ItemEvent itemEvent)
                {
                    // Only SELECTED events count. The DESELECTED event that comes with each switch
                    // is ignored.
                    if (itemEvent.getStateChange() == ItemEvent.SELECTED)
                    {
                        changed = true;
                    }
                }
            };
            asioDriverCombo.addItemListener(asioItemListener);
        }
    }

    /**
     * Clears changed on every show and hide, so showHelp reflects only edits made since the page
     * last appeared.
     */
    public final void setVisible(boolean visible)
    {
        changed = false;
        super.setVisible(visible);
    }

    /**
     * Builds both cards up front so that readState and applyChanges find every control they use.
     */
    protected final void setupUI()
    {
        super.setupUI();
        buildSoundcardCard();
        buildEngineCard();
    }

    /**
     * Builds the card only once, guarded by the null check. The sound system section, the optional
     * combined-output section, one section per player, and a sampler and preview section are
     * stacked in one column.
     */
    private void buildSoundcardCard()
    {
        if (soundcardCard != null)
        {
            return;
        }

        soundcardCard = new CardPanel(this);

        TextLabel soundSystemLabel = new TextLabel();
        messages.localize(soundSystemLabel, "setup/audio/jlabel[@id='sound_system']");
        SoundSystem[] soundSystems = SoundSystem.getAvailable();
        soundSystemCombo = new ThemedComboBox(soundSystems);
        ActionButton asioButton = new ActionButton();
        asioButton.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        asioButton.addMouseListener(new MouseAdapter()
        {
            public final void mouseClicked(MouseEvent mouseEvent)
            {
                // The native ASIO panel is opened on its own thread, so the Swing event thread is
                // not waiting on that call.
                Thread thread = new Thread(new Runnable()
                {
                    public final void run()
                    {
                        NativePlayer.openAsioControlPanel();
                    }
                });
                thread.start();
            }
        });
        asioButton.setText(messages.getText("setup/audio/jbutton[@id='show_asiocontrolpanel']/text", true));
        // Shown only when at least one ASIO driver is reported and feature 18 is available.
        asioButton.setVisible(NativePlayer.getAsioDrivers().length > 0 && NativePlayer.isFeatureAvailable(18));

        TextLabel asioDeviceLabel = new TextLabel();
        messages.localize(asioDeviceLabel, "setup/audio/jlabel[@id='pref_asio_device']");
        asioDeviceLabel.setVisible(NativePlayer.isAsioSupported());

        asioDriverCombo = new ThemedComboBox();
        asioDriverCombo.setEnabled(NativePlayer.isFeatureAvailable(18));
        asioDriverCombo.setVisible(NativePlayer.isAsioSupported());

        JXPanel soundcardPanel = new JXPanel(new FlexMigLayout("hidemode 2, ins 0", "[right, 100::]10![fill,grow]", "[]"));
        soundcardPanel.setOpaque(false);
        soundcardPanel.setBorder(BorderUtils.createTitledBorder(messages.getText("setup/audio/jlabel[@id='sound_system']/text", true),
                soundcardPanel));
        soundcardPanel.add(soundSystemLabel, "");
        soundcardPanel.add(soundSystemCombo, "grow");
        soundcardPanel.add(asioDeviceLabel, "newline");
        soundcardPanel.add(asioDriverCombo, "grow");
        soundcardPanel.add(asioButton, "newline,cell 1 2, grow");

        TextLabel outputAllLabel = new TextLabel();
        messages.localize(outputAllLabel, "setup/audio/jlabel[@id='output_all']");
        allOutputCombo = new ProOnlyComboBox();
        // Choosing a combined output copies its index into both players' main and monitor combos
        // and into the sampler combo. The preview combo keeps its own selection.
        allOutputCombo.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent itemEvent)
            {
                if (itemEvent.getStateChange() == ItemEvent.SELECTED)
                {
                    player1MainCombo.setSelectedIndex(allOutputCombo.getSelectedIndex());
                    player2MainCombo.setSelectedIndex(allOutputCombo.getSelectedIndex());
                    player1MonitorCombo.setSelectedIndex(allOutputCombo.getSelectedIndex());
                    player2MonitorCombo.setSelectedIndex(allOutputCombo.getSelectedIndex());
                    samplerCombo.setSelectedIndex(allOutputCombo.getSelectedIndex());
                }
            }
        });
        playerPanel = new JXPanel(new FlexMigLayout("ins 0", "[right, 100::]10![fill,grow]", "[]"));
        playerPanel.setOpaque(false);
        playerPanel.setBorder(BorderUtils.createTitledBorder(messages.getText("setup/audio/jlabel[@id='player']/text", true), playerPanel));
        playerPanel.add(outputAllLabel, "");
        playerPanel.add(allOutputCombo,"grow");

        TextLabel player1OutputLabel = new TextLabel();
        messages.localize(player1OutputLabel, "setup/audio/jlabel[@id='output']");
        // The localized label is suffixed with the player number. Player 2's labels get " 2" the
        // same way.
        player1OutputLabel.setText(player1OutputLabel.getText() + " 1 ");

        player1MainCombo  = new ProOnlyComboBox();

        TextLabel player1MonitorLabel = new TextLabel();
        messages.localize(player1MonitorLabel, "setup/audio/jlabel[@id='monitor']");
        player1MonitorLabel.setText(player1MonitorLabel.getText() + " 1");

        player1MonitorCombo = new ProOnlyComboBox();

        player1Panel = new JXPanel(new FlexMigLayout("ins 0", "[right, 100::]10![fill,grow]", "[]"));
        player1Panel.setOpaque(false);
        // Title is the localized player label, the number, and proBasicOnlyText when proEdition is
        // set.
        Border b = BorderUtils.createTitledBorder(messages.getText("setup/audio/jlabel[@id='player']/text", true) + " 1 " + (proEdition ? proBasicOnlyText : ""), player1Panel);
        player1Panel.setBorder(b);
        player1Panel.add(player1OutputLabel, "");
        player1Panel.add(player1MainCombo, "grow");
        player1Panel.add(player1MonitorLabel, "newline");
        player1Panel.add(player1MonitorCombo, "grow");

        JLabel player2OutputLabel = new TextLabel();
        messages.localize(player2OutputLabel, "setup/audio/jlabel[@id='output']");
        player2OutputLabel.setText(player2OutputLabel.getText() + " 2");

        player2MainCombo = new ProOnlyComboBox();
 
        TextLabel player2MonitorLabel = new TextLabel();
        messages.localize(player2MonitorLabel, "setup/audio/jlabel[@id='monitor']");
        player2MonitorLabel.setText(player2MonitorLabel.getText() + " 2");

        player2MonitorCombo = new ProOnlyComboBox();

        player2Panel = new JXPanel(new FlexMigLayout("ins 0", "[right, 100::]10![fill,grow]", "[]"));
        player2Panel.setOpaque(false);
        b= BorderUtils.createTitledBorder(messages.getText("setup/audio/jlabel[@id='player']/text", true)
                                                 + " 2 " + (proEdition ? proBasicOnlyText : ""), player2Panel);
        player2Panel.setBorder(b);
        player2Panel.add(player2OutputLabel, "");
        player2Panel.add(player2MainCombo, "grow");
        player2Panel.add(player2MonitorLabel, "newline");
        player2Panel.add(player2MonitorCombo, "grow");

        TextLabel samplerLabel = new TextLabel();
        messages.localize(samplerLabel, "setup/audio/jlabel[@id='sampler']");

        samplerCombo = new ProOnlyComboBox();

        TextLabel previewLabel = new TextLabel();
        messages.localize(previewLabel, "setup/audio/jlabel[@id='previewplayer']");

        previewPlayerCombo = new ProOnlyComboBox();
        // The preview combo is disabled whenever feature 6 is reported available.
        if (NativePlayer.isFeatureAvailable(6))
        {
            previewPlayerCombo.setEnabled(false);
        }

        samplerPanel = new JXPanel(new FlexMigLayout("ins 0", "[right, 100::]10![fill,grow]", "[]"));
        samplerPanel.setOpaque(false);
        samplerPanel.setBorder(BorderUtils.createTitledBorder(" ", samplerPanel));
        samplerPanel.add(samplerLabel, "");
        samplerPanel.add(samplerCombo, "grow");
        samplerPanel.add(previewLabel, "newline");
        samplerPanel.add(previewPlayerCombo, "grow");

        soundcardCard.setLayout(new FlexMigLayout("insets 0, hidemode 2", "[fill,grow]", "[]"));
        // On macOS the sound system section is not added, but soundSystemCombo and asioDriverCombo
        // still exist, so readState and applyChanges still read and write them.
        if (!OperatingSystem.isMac())
        {
            soundcardCard.add(soundcardPanel, "grow");
        }
        // The combined-output section is added and shown only in proEdition. It is the counterpart
        // of the per-player combos disabled just below.
        if (proEdition)
        {
            soundcardCard.add(playerPanel, "newline , grow");    
        }
        soundcardCard.add(player1Panel, "newline, grow");
        soundcardCard.add(player2Panel, "newline,grow");
        soundcardCard.add(samplerPanel, "newline,grow");

        playerPanel.setVisible(proEdition);
        // In proEdition the player and sampler controls are disabled. The preview combo is left as
        // set above.
        player1OutputLabel.setEnabled(!proEdition);
        player1MainCombo.setEnabled(!proEdition);
        player1MonitorLabel.setEnabled(!proEdition);
        player1MonitorCombo.setEnabled(!proEdition);
        player2OutputLabel.setEnabled(!proEdition);
        player2MainCombo.setEnabled(!proEdition);
        player2MonitorLabel.setEnabled(!proEdition);
        player2MonitorCombo.setEnabled(!proEdition);
        samplerLabel.setEnabled(!proEdition);
        samplerCombo.setEnabled(!proEdition);
    }

    /**
     * Builds the engine card once. It has an output latency slider from 1 to 100, an input latency
     * slider from 2 to 200, and combos for mixer, time stretch and scratching quality. Each slider
     * reacts to the wheel and to right-click and retitles its panel whenever its value changes.
     */
    private void buildEngineCard()
    {
        if (audioEngineCard != null)
        {
            return;
        }

        audioEngineCard = new CardPanel(this);

        outputLatencySlider = new TickSlider(0);
        outputLatencySlider.setOpaque(false);
        outputLatencySlider.setMinimum(1);
        outputLatencySlider.setMaximum(100);
        outputLatencySlider.setSnapToTicks(true);
        outputLatencySlider.setPaintTicks(true);
        outputLatencySlider.setPaintTrack(true);
        outputLatencySlider.setPaintLabels(true);
        // With a minimum of 1, minor ticks fall every 2 and major ticks every 8. The input slider
        // uses 5 and 20 from its minimum of 2.
        outputLatencySlider.setMinorTickSpacing(2);
        outputLatencySlider.setMajorTickSpacing(8);
        outputLatencySlider.addMouseWheelListener(new MouseWheelListener()
        {
            public final void mouseWheelMoved(MouseWheelEvent mouseWheelEvent)
            {
                // A positive rotation, scrolling down, calls increase. Any other rotation,
                // including zero, calls decrease.
                if (mouseWheelEvent.getWheelRotation() > 0)
                {
                    outputLatencySlider.increase();
                }
                else
                {
                    outputLatencySlider.decrease();
                }
            }
        });

        outputLatencySlider.addMouseListener(new MouseAdapter()
        {
            public final void mouseClicked(MouseEvent mouseEvent)
            {
                // Right-click resets the slider to the default latency from the preferences. The
                // change listener then updates the title.
                if (SwingUtilities.isRightMouseButton(mouseEvent))
                {
                    outputLatencySlider.setValue(prefs.audio_getLatencyDefault());
                }
            }
        });

        outputLatencySlider.addChangeListener(new ChangeListener()
        {
            public final void stateChanged(ChangeEvent changeEvent)
            {
                updateOutputLatencyLabel();
            }
        });

        inputLatencySlider = new TickSlider(0);
        inputLatencySlider.setOpaque(false);
        inputLatencySlider.setMinimum(2);
        inputLatencySlider.setMaximum(200);
        inputLatencySlider.setSnapToTicks(true);
        inputLatencySlider.setPaintTicks(true);
        inputLatencySlider.setPaintTrack(true);
        inputLatencySlider.setPaintLabels(true);
        inputLatencySlider.setMinorTickSpacing(5);
        inputLatencySlider.setMajorTickSpacing(20);
        inputLatencySlider.addMouseWheelListener(new MouseWheelListener()
        {
            public final void mouseWheelMoved(MouseWheelEvent mouseWheelEvent)
            {
                if (mouseWheelEvent.getWheelRotation() > 0)
                {
                    inputLatencySlider.increase();
                }
                else
                {
                    inputLatencySlider.decrease();
                }
            }
        });

        inputLatencySlider.addMouseListener(new MouseAdapter()
        {
            public final void mouseClicked(MouseEvent mouseEvent)
            {
                if (SwingUtilities.isRightMouseButton(mouseEvent))
                {
                    inputLatencySlider.setValue(prefs.audio_getInputLatencyDefault());
                }
            }
        });

        inputLatencySlider.addChangeListener(new ChangeListener()
        {
            public final void stateChanged(ChangeEvent changeEvent)
            {
                updateInputLatencyLabel();
            }
        });
        // The panel must exist before updateOutputLatencyLabel runs, because that method retitles
        // this panel.
        outputLatencyPanel = createLabeledPanel(messages.getText("setup/audio/jlabel[@id='latency_out']/text", true), outputLatencySlider);
        updateOutputLatencyLabel();
        inputLatencyPanel = createLabeledPanel(messages.getText("setup/audio/jlabel[@id='latency_in']/text", true), inputLatencySlider);
        updateInputLatencyLabel();
        // The combos hold the quality values themselves, so readState selects by item and
        // applyChanges casts the selected item back.
        mixerQualityCombo = new ThemedComboBox(MixerQuality.getValues());
        JPanel mixerQualityPanel = createLabeledPanel(messages.getText("setup/audio/message[@id='mixer_quality']", true), mixerQualityCombo);
        timeStretchCombo = new ThemedComboBox(TimeStretchQuality.getValues());
        JPanel timeStretchPanel = createLabeledPanel(messages.getText("setup/audio/message[@id='timestretching_quality']", true),
                timeStretchCombo);
        scratchingCombo = new ThemedComboBox(ScratchQuality.getValues());
        JPanel scratchingPanel = createLabeledPanel(messages.getText("setup/audio/message[@id='scratching_quality']", true),
                scratchingCombo);

        // Two grow columns: the latency panels sit side by side, and each quality panel spans both
        // columns on its own row.
        audioEngineCard.setLayout(new FlexMigLayout("insets 0, flowx", "[fill,grow][fill,grow]", "[]"));
        audioEngineCard.add(outputLatencyPanel, "grow");
        audioEngineCard.add(inputLatencyPanel, "grow");
        audioEngineCard.add(mixerQualityPanel, "newline, spanx 2");
        audioEngineCard.add(timeStretchPanel, "newline, spanx 2");
        audioEngineCard.add(scratchingPanel, "newline,spanx 2 ");
    }

    /**
     * Retitles the output latency panel with the slider value and the default. For example, a
     * value of 40 gives the localized label followed by ": 40 ms (default N ms)", where N is the
     * stored default.
     */
    private void updateOutputLatencyLabel()
    {
        String title = String.format(messages.getText("setup/audio/jlabel[@id='latency_out']/text", true) + ": %d ms (default %d ms)",
                outputLatencySlider.getValue(), prefs.audio_getLatencyDefault());
        BorderUtils.setBorderTitle(outputLatencyPanel, title);
    }

    private void updateInputLatencyLabel()
    {
        String title = String.format(messages.getText("setup/audio/jlabel[@id='latency_in']/text", true) + ": %d ms (default %d ms)", inputLatencySlider
                .getValue(), prefs.audio_getInputLatencyDefault());
        BorderUtils.setBorderTitle(inputLatencyPanel, title);
    }

    /**
     * Wraps a single control in a transparent panel with a titled border. The latency panels later
     * have this title replaced through BorderUtils.setBorderTitle.
     */
    private static JPanel createLabeledPanel(String title, JComponent component)
    {
        JPanel panel = new JPanel(new FlexMigLayout("insets 0", "[fill,grow]", "[]"));
        panel.setOpaque(false);
        panel.setBorder(BorderUtils.createTitledBorder(title, panel));
        panel.add(component);
        return panel;
    }

    public final void showIt()
    {

    }

}
