package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.jdom.Element;

/**
 * Sampler widget: loads a sample bank into native slots, plays slots, and ducks both mixer faders
 * while "play over" samples sound.
 */
public final class SamplePlayerWidgetPanel extends
        SamplePlayerWidgetBase
{

    SystemPreferences preferences;
    Logger logger = Logger.getLogger(getClass().getName());
    SampleBank sampleBank;
    File bankFile;
    // Slot buttons and volume slider
    public SamplePlayerWidget controls;
    private boolean playOverActive = false;
    /**
     * Field initializers run before the constructor body, so the per-slot arrays and the button
     * array are all sized from this value.
     */
    int slotCount = 16;
    /**
     * Per-slot flag checked by SampleFadeTask; playSample sets it true to abort a running fade-out
     * on that slot.
     */
    boolean[] fadeCancelled;
    private VolumeFader primaryVolume;
    private VolumeFader secondaryVolume;
    private double savedPrimaryVolume;
    private double savedSecondaryVolume;
    /**
     * One end-of-sample polling timer per slot, indexed by slot number; replaced on every play.
     */
    Timer[] slotTimers;
    private SwingWorker primaryFader;
    private SwingWorker secondaryFader;
    private double playOverVolume;
    private String samplerMessage;
    int playerId = 1;

    /**
     * Keyed by slot number. Entries are replaced, not removed, and joining a finished thread
     * returns at once.
     */
    HashMap<Integer, Thread> slotThreads = new HashMap<Integer, Thread>();

    private ArrayList<SampleSlot> playingOverSamples;
    public SkinnedButton previewButton;

    /**
     * The order matters: native sampler setup must precede loading any bank, and the bank must
     * load before the slider state is read.
     */
    public SamplePlayerWidgetPanel(int playerNumber)
    {
        Messages.load();
        preferences = SystemPreferences.getInstance();
        Skin.getInstance();
        fadeCancelled = new boolean[slotCount];
        slotTimers = new Timer[slotCount];
        samplerMessage = UiDefaultsRegistry.getInstance().getText("widgetchooser/dialogs/message[@id='sampler']", true);

        // The anonymous listeners below use self to reach this panel.
        final SamplePlayerWidgetPanel self = this;

        this.setBackground(Color.green);
        this.setOpaque(false);

        controls = new SamplePlayerWidget(this);
        footerPanel = this.createBackgroundPanel();

        footerPanel.setBackground(ThemeManager.toggleBackground);

        expandButton = new ExpandToggle(this)
        {
            public final String getId()
            {
                return ControlId.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.actionName;
            }

            public final String getDisplayName()
            {
                return ControlId.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.fullKey();
            }
        };

        footerPanel.setLayout(new FlexMigLayout("insets 0 0 0 0, flowx, hidemode 2",
                                                "0![]-1![]10:push[]10:push[]", "[]"));

        final MenuButton menuButton = new MenuButton()
        {
            public final String getId()
            {
                return ControlId.WIDGET_BUTTON_MENU_SAMPLEPLAYER.actionName;
            }

            public final String getDisplayName()
            {
                return ControlId.WIDGET_BUTTON_MENU_SAMPLEPLAYER.fullKey();
            }
        };
        menuButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent event)
            {
                SampleBankPopupMenu menu = SampleBankPopupMenu.getInstance(self);

                menu.sampler = self;
                menu.show((SkinnableButton) menuButton, ((SkinnableButton) menuButton).getX(),
                          ((SkinnableButton) menuButton).getY());
            }
        });

        previewButton = new SkinnedButton()
        {
            public final String getId()
            {
                return ControlId.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.actionName;
            }

            public final String getDisplayName()
            {
                return ControlId.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.fullKey();
            }

            public final void updateUI()
            {
                Element e = Skin.getInstance().selectRootElement("widgets/widget[@id='sampleplayer']/navi/jtogglebutton[@id='preview']");

                SkinLoader.applyButtonSettings(e, this);
            }

            public final int getPlayerID()
            {
                // Returns -1 while the button has no skin owner.
                if (skinOwner != null)
                    return skinOwner.playerId;

                return -1;
            }
        };
        previewButton.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent e)
            {
                previewButton.setObservableState(
                    (e.getStateChange() == ItemEvent.SELECTED) ? ButtonState.STATE_ON
                                                               : ButtonState.STATE_OFF);
                // On deselect, the preview player is hidden only while it is switching source.
                if (!previewButton.isSelected())
                {
                    PreviewPlayerPanel ppp = PreviewPlayerPanel.getInstance();

                    if (ppp.switchingSource)
                    {
                        PreviewPlayerPanel.getInstance().hide();
                    }
                }
            }
        });
        // Applies the skin settings now, before the button is added to the footer.
        previewButton.updateUI();

        footerPanel.add(menuButton, "");
        footerPanel.add(expandButton, "");
        footerPanel.add(controls.volumeSlider, "");
        footerPanel.add(previewButton, "");

        // Set the layout
        this.setLayout(new FlexMigLayout(" flowy, insets 5 5 1 5, hidemode 2", "5![fill,grow , center]5!",
                                         "1:push[]1:push[]"));
        this.setLayout(new FlexMigLayout(" flowy, insets 5 5 1 5, hidemode 2", "5![fill,grow , center]5!",
                                         "1:push[fill,grow]1:push[]"));
        // Only this last layout takes effect; each setLayout call replaces the previous one.
        this.setLayout(new FlexMigLayout(" flowy, insets 0, hidemode 2", "0![fill,grow,center]0!",
                                         "0![fill,grow]1:push[]"));
        add(controls, "");
        // Docking south keeps the footer under the slot grid at any height.
        add(footerPanel, "dock south");
        controls.setVisible(true);

        String lastSamplePackPath;
        File packFile;
        bankFile = null;
        // The sound card is set up before any sample is loaded into a native slot.
        NativePlayer.setupSampler(preferences.getSamplePlayerSoundcard());
        // The last bank is used only if its path is stored, the file exists and loading reports
        // success; otherwise the default bank is loaded.
        if (((lastSamplePackPath =
                  preferences.getSamplePlayerLastSampleBank(playerId)) != null) && ((packFile =
                                                                                         new File(lastSamplePackPath)).exists()) && loadBankFile(packFile))
        {
            bankFile = packFile;
        }

        if (bankFile == null)
        {
            // The last bank couldn't be loaded, so load the default bank
            loadDefaultBank();
        }

        // Read once here, and read again on every play-over.
        playOverVolume = preferences.getSamplePlayerPlayOverVolume();

        controls.volumeSlider.readState();
    }

    /**
     * Every slot is pushed to the native player before the bank becomes current, so getSampleBank
     * never returns a bank with unloaded slots.
     */
    final void loadSampleBank(SampleBank sb)
    {
        // Slots load in list order. A slot that fails is logged and the rest still load.
        for (SampleSlot s : sb.getSamples())
            loadSample(s);

        this.sampleBank = sb;
    }

    /**
     * A null slot is ignored; a slot with no file (null or empty path) is unloaded natively, and
     * the slot button is refreshed either way.
     */
    public final void loadSample(SampleSlot s)
    {
        if (s == null)
            return;

        if ((s.getSampleFile() != null) && s.getSampleFile().length() > 0)
        {
            long result;
            // The native call reports success as 1; any other value leaves the slot's length and
            // settings untouched.
            if ((result =
                     NativePlayer.loadSample(s.getSlotNr(), s.getSampleFile())) == 1L)
            {
                // The length is kept in the native player's units, and SampleEndListener compares
                // the play position against it.
                s.setLength(NativePlayer.getSampleLength(s.getSlotNr()));
                s.setLoop(s.isLoop());
                // The slot speed goes to setSlotVolume, which actually sets pitch.
                setSlotVolume(s, s.getSlotSpeed());
            }
            else
            {
                logger.info("Couldn't load sample " + s.getSampleFile());
            }
        }
        else
        {
            NativePlayer.unloadSample(s.getSlotNr());
        }
        // Runs even when loading failed, so the button can show a name whose sample isn't loaded.
        controls.updateSlot(s);
    }

    /**
     * Synchronized so that reads and writes of the flag from different threads see each other.
     */
    private synchronized boolean isPlayingOver()
    {
        return playOverActive;
    }

    private synchronized void setPlayingOver(boolean b)
    {
        playOverActive = b;
    }

    public final void loadDefaultBank()
    {
        SamplePackRepository samplePackManager;
        loadSampleBank((samplePackManager = SamplePackRepository.getInstance()).getDefaultPack());
    }

    /**
     * Lazily falls back to the default bank, so callers such as the drop handler always get a
     * bank.
     */
    public final SampleBank getSampleBank()
    {
        if (sampleBank == null)
        {
            loadDefaultBank();
        }
        return sampleBank;
    }

    @Override
    public final String getWidgetKey()
    {
        return "sampleplayer";
    }

    @Override
    public final Dimension getMinimumSize()
    {
        return new Dimension(50, 50);
    }

    @Override
    public final String getName()
    {
        return samplerMessage;
    }

    public final SamplePlayerWidget getControls()
    {
        return controls;
    }

    @Override
    public final boolean isCollapsible()
    {
        return true;
    }

    @Override
    public final void initWidget()
    {
    }

    /**
     * Moves the slot back to its start.
     */
    public static void stopSlot(int slotNo)
    {
        NativePlayer.resetSamplePosition(slotNo, 0);
    }

    /**
     * With preview selected the sample is sent to the preview player as an event instead of
     * playing natively.
     */
    public final void playSample(SampleSlot s)
    {
        boolean isPlayed = previewButton.isSelected();

        if (isPlayed)
        {
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(24,
                                                                                    new SampleDropPosition(s)));
        }
        // Cancels any fade-out on this slot, then waits for that slot's thread to finish before
        // restarting playback.
        fadeCancelled[s.getSlotNr()] = true;

        // Blocks the calling thread, which is the event thread for a button press, until the
        // slot's fade thread ends.
        if (slotThreads.get(s.getSlotNr()) != null)
        {
            Thread thr = slotThreads.get(s.getSlotNr());

            try
            {
                thr.join();
            }
            catch (InterruptedException e)
            {
                // If the wait is interrupted, playback goes ahead anyway.
                e.printStackTrace();
            }
        }

        if (!isPlayed)
        {
            NativePlayer.playSample(s.getSlotNr(), false);
        }

        Timer slotTimer;

        // The old timer is stopped before it is replaced, so two timers never poll the same slot.
        if ((slotTimer = slotTimers[s.getSlotNr()]) != null)
        {
            slotTimer.stop();
        }
        // The old timer is handed to the listener, but the listener ignores it.
        slotTimers[s.getSlotNr()] = (slotTimer =
                                         new Timer(100, new SampleEndListener(s, slotTimer)));
        slotTimer.start();

        if (s.isPlayOver())
        {
            final SamplePlayerWidgetPanel sp = this;

            // Fader references are resolved lazily from the main mixer on the first play-over.
            if ((sp.primaryVolume == null) || (sp.secondaryVolume == null))
            {
                sp.primaryVolume =
                        MainMixerPanel.getInstance().leftMixer.getFxSlider();
                sp.secondaryVolume =
                        MainMixerPanel.getInstance().rightMixer.getFxSlider();
            }

            // Fader levels are saved only when no play-over is active and no fade is running, so
            // overlapping play-overs never save an already ducked level as the restore target.
            if (!isPlayingOver() && ((sp.primaryFader == null) || ((sp.primaryFader != null) &&
                                                                           sp.primaryFader.isDone())) &&
                        ((sp.secondaryFader == null) || ((sp.secondaryFader != null) &&
                                                                 sp.secondaryFader.isDone())))
            {
                sp.savedPrimaryVolume = primaryVolume.getVolume();
                sp.savedSecondaryVolume = secondaryVolume.getVolume();
            }
            // Running fades are cancelled after the levels are saved, so a restore in progress
            // can't push the faders back up during the new duck.
            sp.stopFades();

            sp.setPlayingOver(true);
            // Read again on every play-over, so a changed preference applies from the next one.
            sp.playOverVolume = sp.preferences.getSamplePlayerPlayOverVolume();
            sp.addPlayingOver(s);

            // Faders already at or below the play-over volume are left alone.
            if (sp.playOverVolume < sp.primaryVolume.getVolume())
            {
                sp.startPrimaryFade(true);
            }

            if (sp.playOverVolume < sp.secondaryVolume.getVolume())
            {
                sp.startSecondaryFade(true);
            }
        }
    }

    /**
     * Set of samples currently ducking the mixer; a duplicate add is ignored so one stopPlayOver
     * per sample is enough.
     */
    private synchronized void addPlayingOver(SampleSlot sample)
    {
        // The list is created on first use. contains compares with equals.
        if (playingOverSamples == null)
            playingOverSamples = new ArrayList<SampleSlot>();

        if (!playingOverSamples.contains(sample))
            playingOverSamples.add(sample);
    }

    private synchronized void removePlayingOver(SampleSlot sample)
    {
        if ((playingOverSamples != null) && playingOverSamples.contains(sample))
            playingOverSamples.remove(sample);
    }

    private synchronized int countPlayingOver()
    {
        if (playingOverSamples != null)
        {
            return playingOverSamples.size();
        }
        return 0;
    }

    /**
     * Fades the primary fader toward playOverVolume (fadeUp true, i.e. ducking) or back to the
     * saved level, moving at most 1000 units every 30 ms. Example: 9000 down to 2000 takes 7
     * steps, about 210 ms. Cancelling ends the loop at the current level.
     */
    private SwingWorker startPrimaryFade(final boolean fadeUp)
    {
        primaryFader = new SwingWorker()
        {
            protected final Object doInBackground() throws Exception
            {
                if (fadeUp)
                {
                    // cancel(true) interrupts the sleep, which ends doInBackground with an
                    // InterruptedException. done still runs.
                    while ((primaryVolume.getVolume() > playOverVolume) && !isCancelled())
                    {
                        if (primaryVolume.getVolume() - playOverVolume > 1000)
                        {
                            primaryVolume.setVolume(primaryVolume.getVolume() - 1000);
                        }
                        else
                        {
                            primaryVolume.setVolume(playOverVolume);
                        }
                        // The sleep also follows the last step, so 7 steps take the full 210 ms.
                        Thread.sleep(30);
                    }
                }
                else
                {
                    // The restore only raises the fader. A fader already above its saved level is
                    // left there.
                    while ((primaryVolume.getVolume() < savedPrimaryVolume) && !isCancelled())
                    {
                        if (savedPrimaryVolume - primaryVolume.getVolume() > 1000)
                        {
                            primaryVolume.setVolume(primaryVolume.getVolume() + 1000);
                        }
                        else
                        {
                            primaryVolume.setVolume(savedPrimaryVolume);
                        }
                        Thread.sleep(30);
                    }
                }
                return "Fading done";
            }

            protected final void done()
            {
                // Tells listeners on this worker that the fade ended, whether it finished or was
                // cancelled.
                firePropertyChange("done", false, true);
            }
        };
        primaryFader.execute();
        return primaryFader;
    }

    /**
     * Same as startPrimaryFade, for the secondary fader.
     */
    private SwingWorker startSecondaryFade(final boolean fadeUp)
    {
        secondaryFader = new SwingWorker()
        {
            protected final Object doInBackground() throws Exception
            {
                if (fadeUp)
                {
                    while ((secondaryVolume.getVolume() > playOverVolume) && !isCancelled())
                    {
                        if (secondaryVolume.getVolume() - playOverVolume > 1000)
                        {
                            secondaryVolume.setVolume(secondaryVolume.getVolume() - 1000);
                        }
                        else
                        {
                            secondaryVolume.setVolume(playOverVolume);
                        }
                        Thread.sleep(30);
                    }
                }
                else
                {
                    while ((secondaryVolume.getVolume() < savedSecondaryVolume) && !isCancelled())
                    {
                        if (savedSecondaryVolume - secondaryVolume.getVolume() > 1000)
                        {
                            secondaryVolume.setVolume(secondaryVolume.getVolume() + 1000);
                        }
                        else
                        {
                            secondaryVolume.setVolume(savedSecondaryVolume);
                        }
                        Thread.sleep(30);
                    }
                }
                return "Fading done";
            }

            protected final void done()
            {
                firePropertyChange("done", false, true);
            }
        };
        secondaryFader.execute();
        return secondaryFader;
    }

    @Override
    public final void stop()
    {
        // Save the volume slider state
        if (controls != null)
            controls.volumeSlider.saveState();
        // Nothing is saved when no bank was ever loaded.
        if (sampleBank != null)
            saveLastBank();
    }

    @Override
    public final void refresh()
    {
    }

    public final void saveLastBank()
    {
        // Without a bank file, saves to "user.usb" in the data directory; the preference is
        // updated only when the save succeeds.
        if (bankFile == null)
            bankFile = new File(preferences.getUMDataDirectory().getAbsolutePath().concat(File.separator).concat("user.").concat("usb"));
        if (SamplePackRepository.getInstance().savePack(sampleBank, bankFile))
            preferences.setSamplePlayerLastSampleBank(bankFile, playerId);
    }

    @Override
    public final void showPopupAt(Point p)
    {
        // When centered, p is not used, and the slot configuration opens on slot 0.
        controls.showSampleMenu(p, true, 0);
    }

    /**
     * Sets pitch, not volume: v is an offset from 100, so v = 0 passes 100.0 and v = -20 passes
     * 80.0.
     */
    public static void setSlotVolume(SampleSlot slot, int v)
    {
        NativePlayer.setSampleFrequencyPitch(slot.getSlotNr(), (double) (v + 100));
    }

    /**
     * Scales the slot volume by the master slider and by 100. Example: v = 80 with master 50 gives
     * 80 * 0.5 * 100 = 4000.
     */
    public final void setSampleVolume(SampleSlot slot, int v)
    {
        double f;
        // f is a double, so a master value of 50 divides to 0.5 rather than 0. The cast then drops
        // any fraction.
        int volume = (int)((v * ((f = getMasterVolume()) / 100)) * 100);

        NativePlayer.setSampleVolume(slot.getSlotNr(), volume);
    }

    public final int getMasterVolume()
    {
        return controls.volumeSlider.getValue();
    }

    /**
     * Restores the faders only once the last play-over sample has ended; running fades are
     * cancelled first so they don't fight the restore.
     */
    public final void stopPlayOver(SampleSlot slot)
    {
        removePlayingOver(slot);

        // The faders are restored only when the last play-over sample has been removed.
        if (countPlayingOver() <= 0)
        {
            stopFades();

            // The fade back runs only if a duck was active, so a second call with nothing playing
            // over starts no fade.
            if (isPlayingOver())
            {
                startPrimaryFade(false);
                startSecondaryFade(false);
            }
            setPlayingOver(false);
        }
    }

    private void stopFades()
    {
        // cancel(true) interrupts a worker asleep between steps.
        if (primaryFader != null)
            primaryFader.cancel(true);
        if (secondaryFader != null)
            secondaryFader.cancel(true);
    }

    @Override
    public final void updateUI()
    {
        super.updateUI();
    }

    /**
     * Result is true only when the pack was loaded.
     */
    public final boolean loadBankFile(File f)
    {
        // loadPack falls back to the default pack when the file cannot be read.
        SampleBank cont = SamplePackRepository.getInstance().loadPack(f);
        // Checked by identity: a file that can't be read returns the default pack, and then no
        // bank is loaded and the result is false.
        if (cont == SamplePackRepository.getInstance().getDefaultPack())
            return false;
        loadSampleBank(cont);

        return true;
    }

    /**
     * Simulates a left-button press on the slot button so it acts as if clicked; slot must be a
     * valid button index.
     */
    @Override
    public final void pressButton(int slot)
    {
        SkinnedButton b = controls.slotButtons[slot];

        // dispatchEvent calls the button's listeners on this thread, so the press is handled
        // before this method returns.
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED,
                                           System.currentTimeMillis(), 0, 1, 1, 1,
                                           false, MouseEvent.BUTTON1));
    }

    @Override
    public final void releaseButton(int slot)
    {
        SkinnedButton b = controls.slotButtons[slot];

        // For a direct-play slot this release stops playback, as a real button release would.
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED,
                                           System.currentTimeMillis(), 0, 1, 1, 1,
                                           false, MouseEvent.BUTTON1));
    }

    static JFrame noParentFrame(SamplePlayerWidgetPanel widget)
    {
        return null;
    }

    /**
     * Polls every 100 ms; once playback reaches the sample length a non-looping slot's button is
     * deselected. The timer keeps running afterwards.
     */
    final class SampleEndListener implements ActionListener
    {
        private SampleSlot sample;
        private SamplePlayerWidgetPanel owner;

        public SampleEndListener(SampleSlot s, Timer timer)
        {
            owner = SamplePlayerWidgetPanel.this;
            this.sample = s;
        }

        public final void actionPerformed(ActionEvent e)
        {
            float p;
            // Once the position reaches the length, every tick deselects the button again.
            if ((p = NativePlayer.getSamplePosition(sample.getSlotNr())) >= sample.getLength())
            {
                // A looping slot keeps its button selected.
                if (!sample.isLoop())
                {
                    owner.controls.slotButtons[sample.getSlotNr()].setSelected(false);
                }
            }
        }
    }
}
