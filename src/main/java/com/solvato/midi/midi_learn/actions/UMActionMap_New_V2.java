package com.solvato.midi.midi_learn.actions;

import com.solvato.midi.midi_learn.actions.slider_actions.AGCVolumeSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.CrossfaderSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.CutOffSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.EqHighSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.EqLowSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.EqMidSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.FlangerSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.Input1VolumeSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.MasterGainSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.MasterVolumeSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.MonitorSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PanSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PitchFaderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PlayerGainSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PrefadeMixSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PreviewPlayerVolumeSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.RecordingVolumeSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.ResonanceSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.SamplePlayerVolumeAction;
import com.solvato.midi.midi_learn.actions.slider_actions.VolumeSliderAction;
import com.solvato.midi.midi_learn.actions.special_actions.AbstractValueAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelPitchBendAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingOffAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingOnAction;
import com.solvato.midi.midi_learn.actions.special_actions.SearchAction;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JSlider;
import javax.swing.Timer;
import solvato.AGCContainer;
import solvato.AbstractTrackTable;
import solvato.BpmTapper;
import solvato.ControlFocusPolicy;
import solvato.ControlId;
import solvato.CrossfaderPanel;
import solvato.EqualizerPanel;
import solvato.FadingControlPanel;
import solvato.FaderControl;
import solvato.FileArchiveTreePanel;
import solvato.LoopRange;
import solvato.MainMixerPanel;
import solvato.MainMode;
import solvato.MainFrame;
import solvato.MasterEffectsPanel;
import solvato.MasterSyncButton;
import solvato.MasterVolumeGainPanel;
import solvato.MixRecordingPanel;
import solvato.NativePlayer;
import solvato.PitchConfigPanel;
import solvato.PitchValueDownButton;
import solvato.PlayButton;
import solvato.PlayListTable;
import solvato.PlayerController;
import solvato.DualPlayerController;
import solvato.PlayerRegistry;
import solvato.PlaylistPanel;
import solvato.WaitListPanel;
import solvato.PreviewPlayerPanel;
import solvato.SamplePlayerWidget;
import solvato.SamplePlayerWidgetPanel;
import solvato.SearchTable;
import solvato.SkinnedButton;
import solvato.SoundPlayer;
import solvato.SpecialFxPanel;
import solvato.SwingInvoker;
import solvato.ToolSwitchPanel;
import solvato.TransferProgressListener;
import solvato.SolvaToPanel;
import solvato.WaitListWidget;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.KaraokeSinger;
import solvato.WaitListTable;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;
import solvato.WidgetRegistry;
import solvato.MixerChannelPanel;
import solvato.WishListTable;
import com.solvato.preferences.midi.MidiPreferences;
import javax.swing.tree.TreePath;
import solvato.TargetType;
import solvato.SwingInvoker;
import solvato.ControlFocusPolicy;
import solvato.SearchTable;
import solvato.BeatGridLayer;
import solvato.DualPlayerController;
import solvato.PlaylistFile;
import solvato.PlayListTable;
import solvato.SoundPlayer;
import solvato.FileArchiveGroupTree;
import solvato.FolderViewTable;
import solvato.QuickLoadTable;
import solvato.MainWaveformPanel;

/**
 * Everything here is static. The timer and flag maps below outlive the action objects, so two
 * actions created separately for the same id and the same player number share one timer. The class
 * has no instance state and the shown code never constructs it; callers go through getActionByID,
 * the timer getters and the few public helpers.
 */
public class UMActionMap_New_V2
      {

      /**
       * Period in milliseconds that matches the seek, frame search and row-stepping timers built
       * below. Those factories pass the literal 200 instead of reading this constant, so changing
       * it here alone changes nothing they do.
       */
      private static final int searchDelay = 200;
      /**
       * Hold time in milliseconds that matches the one-shot timer in
       * createLoadSelectedPlayListFileTimer, which also writes 500 directly. Releasing the
       * add-or-load key before this time has passed adds the track; holding it longer loads the
       * track.
       */
      private static final int addOrLoadDelay = 500;

      // ----------------------------- Timer and HasMaps -------------------

      private static HashMap<Integer, Timer> searchForwardTimerHashmap = new HashMap<>();
      /**
       * Seek timers for the deck players, keyed by the player number passed to actionPerformed.
       * This map and the forward map above each hold at most one timer per number. The seek action
       * that creates the timer first fixes its repeat flag for good: the plain SEARCH actions pass
       * false, the ON and OFF actions pass true, and every later action reuses the stored timer
       * unchanged.
       */
      private static HashMap<Integer, Timer> searchBackwardTimerHashmap = new HashMap<>();

      /**
       * Frame search timers per player number. They repeat every 200 ms and call startSearch on
       * the player's searchButton. The first FRAMESEARCH FORWARD ON or OFF event for a number
       * creates the timer; after that it is only started and stopped.
       */
      private static HashMap<Integer, Timer> frameSearchForwardTimerHashmap = new HashMap<>();
      /**
       * Backward counterpart of the map above; its timers call startSearch on the player's
       * filterButton instead of searchButton.
       */
      private static HashMap<Integer, Timer> frameSearchBackwardTimerHashmap = new HashMap<>();

      /**
       * Repeating timers that move the selection one row down in whatever component has focus
       * while a controller key is held. The key is the action's player number, so controllers with
       * different numbers get separate timers even though they all act on the same focused table.
       */
      private static HashMap<Integer, Timer> selectNextRowTimerHashmap = new HashMap<>();
      /**
       * Same as the map above, but each tick moves the selection one row up.
       */
      private static HashMap<Integer, Timer> selectPreviousRowTimerHashmap = new HashMap<>();
      /**
       * One-shot timers for the add-or-load key, one per player number. A timer runs the load
       * action only if it fires before the release stops it. It then sets the matching
       * fileIsLoadedHashmap entry to true, which the release handler reads to decide whether to
       * add the file.
       */
      private static HashMap<Integer, Timer> loadSelectedPlayListFileTimerHashmap = new HashMap<>();
      /**
       * Per-player flag read when the add-or-load key is released. When it is false (or when there
       * is no entry yet), the release adds the selected file to the playlist instead of loading
       * it.
       *
     * Store the file loading states for all players
       */
      private static HashMap<Integer, Boolean> fileIsLoadedHashmap = new HashMap<>();

      /**
       * Per-player tapper state for BPM tapping.
       *
     * Storing for each player the object that collects the tapping result
       */
      private static HashMap<Integer, BpmTapper> tappingResultObjectHashMap = new HashMap<>();

      /**
       * Jogwheel timers, one per playerID, kept separate for touch and non-touch rotation and for
       * pitch bending.
       *
     * Storing for each player the timer that is used for the jogwheel rotation detection without touch
       */
      private static HashMap<Integer, Timer> jogwheelRotationDetectionNonTouchTimerMap = new HashMap<>();
    /**
     * Storing for each player the timer that is used to delay applying the jogwheel pitch
     */
      private static HashMap<Integer, Timer> jogwheelPitchTimerMap = new HashMap<>();
    /**
     * Storing for each player the timer that is used to delay the switch back on replace pitchbend with scratching
     */
      private static HashMap<Integer, Timer> lockPitchBendingTimerMap = new HashMap<>();
    /**
     * Storing for each player the timer that is used to delay the switch back on jogwheel rotation touch detection
     */
      private static HashMap<Integer, Timer> jogwheelRotationDetectionTouchTimerMap = new HashMap<>();

      /**
       * Repeating timers for the preview player's forward search button. The preview player is a
       * single panel, so the player number only keeps callers with different numbers on separate
       * timers.
       */
      private static HashMap<Integer, Timer> searchForwardTimer_PPHashmap = new HashMap<>();
      /**
       * Backward counterpart of the map above, clicking the preview player's search backward
       * button.
       */
      private static HashMap<Integer, Timer> searchBackwardTimer_PPHashmap = new HashMap<>();

      /**
       * Scratch state per playerID.
       *
     * Holds one controller per player id, created on first request and kept for the life of the
     * class. The HashMap is not synchronized, so callers must stay on one thread.
       */
      private static HashMap<Integer, PlayerController> scratchManagers = new HashMap<>();

      /**
       * Step size used by the search helpers; its unit is set by the code that reads it.
       *
     * Seek step used on each timer tick. The backward timer negates it, so the two directions
     * always move the same distance.
       */
      private static float searchDistance = 3;


      /**
       * Diese Methode erzeugt zu jeder derzeitgen GUI Action/Control eine eigene Action.
       *
       * Diese Actions können dann von den Midimappings oder anderen Controllern aufgerufen werden.
       *
       * @param actionID wird von dem Enum UMMIDIActionsEnum_New erzeugt.
       * @return UM compatible Action oder null
       */
      public static Action getActionByID(String actionID) {


            // A null id gets null, the same answer an id with no branch gets at the end of the
            // chain, so callers need only one null check.
            if (actionID == null) {
                  return null;
                  }

            // No panel can be reached without a main frame, so every id returns null until the
            // frame is set. getAllSimpleActionsByTarget then collects nothing, because it skips
            // null results.
            if (MainFrame.instance == null) {
                  return null;
                  }

            // The sampler widget and its slot buttons are fetched on every call, even for ids that
            // never use them. This means the sampler widget must already exist whenever
            // MainFrame.instance is set.
            SamplePlayerWidgetPanel spw = WidgetRegistry.getInstance().mixerWidget;

            // Used by the sampler slot actions further down, which index it with the slot number
            // minus one (SLOT1 uses 0, SLOT16 uses 15). The array must hold at least that many
            // buttons when a slot action runs. Each action keeps the array reference it got here,
            // not any array the widget builds later.
            SamplePlayerWidget.SampleSlotButton[] slots = spw.getControls().getSlotButtons();

            // - - - - - - - - - - - - - - -   S O U N D P L A Y E R   - - - - - - - - - - - - - - -

            if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PLAY.getId())) {
                  // Track auf dem Player starten
                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // The lookup and the click run on the Swing event thread through
                              // SwingInvoker. The player number is read inside the runnable, so
                              // the player is resolved when the runnable executes, not when the
                              // event arrived.
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          SoundPlayer sp = getSoundPlayerPanel(playerID);
                                          // doClick(0) presses and releases the button without the
                                          // usual pressed-state pause, so each PLAY event toggles
                                          // play exactly as one mouse click would.
                                          sp.playButton.doClick(0);
                                          }
                                    });
                              }
                  };
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PLAY_ON.getId())) {
                  // Track auf dem Player starten
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PLAY_ON.getId()) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // The click happens only when isPlaying() is false; when it is true,
                              // the event does nothing. This makes repeated ON events idempotent.
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              if (!sp.player.isPlaying()) {
                                    // The panel is looked up a second time before the click.
                                    // getSoundPlayerPanel reads the workspace on every call, so
                                    // this returns whatever player object the workspace holds for
                                    // that number at this moment.
                                    sp = getSoundPlayerPanel(playerID);
                                    // This click runs on the calling thread, unlike the plain PLAY
                                    // action, which runs its click on the event thread.
                                    sp.playButton.doClick(0);
                                    }
                              }
                  };
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PLAY_OFF.getId())) {
                  // PLAY_OFF pairs with PLAY_ON so a controller can send an explicit play state
                  // instead of a toggle; both check the player and click on the calling thread.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PLAY_OFF.getId()) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // Clicks only while isPlaying() is true, so an OFF event sent in the
                              // other state is ignored.
                              if (sp.player.isPlaying()) {
                                    sp = getSoundPlayerPanel(playerID);
                                    // The click toggles play. Because isPlaying() was true just
                                    // before, the toggle turns playback off. Like PLAY_ON, it runs
                                    // on the calling thread.
                                    sp.playButton.doClick(0);
                                    }
                              }
                  };
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PAUSE.getId())) {
                  // PAUSE works as a toggle: it pauses a playing deck through stopAndPause and
                  // starts a stopped deck with one click, so one controller button covers both
                  // directions.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PAUSE.getId()) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // The button is fetched once and its own deck is asked for the play
                              // state, so the state check and the pause both act on the deck that
                              // owns this button.
                              final PlayButton playbutton = getSoundPlayerPanel(playerID).playButton;

                              // When isPlaying() is true the deck is stopped and paused directly
                              // instead of through a click, which keeps the button from toggling a
                              // second time.
                              if (playbutton.getDeck().player.isPlaying()) {
                                    // If running stop it immediately
                                    playbutton.stopAndPause(true);
                                    // Without this return the doClick below would also run and
                                    // toggle play straight back on after the pause.
                                    return;
                                    }
                              // If the player is not in the playing state, a single click will switch it into the playing state.
                              playbutton.doClick(0);

                              }
                  };
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_ON.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_ON.getId()) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // Clicks only when isPlaying() is false; otherwise the event has no
                              // effect.
                              if (!sp.player.isPlaying()) {
                                    // When the deck is stopped, PAUSE_ON takes the same path the
                                    // PAUSE toggle takes in that state: one click that starts
                                    // playback.
                                    final PlayButton playbutton = getSoundPlayerPanel(playerID).playButton;
                                    // If the player is not in the playing state, a single click will switch it into the playing state.
                                    playbutton.doClick(0);
                                    }
                              }
                  };
            } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_OFF.getId())) {
                  // PAUSE_OFF acts only on a playing deck and leaves a stopped one alone, so a
                  // repeated OFF from the controller has no further effect.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PAUSE_OFF.getId()) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // Pauses only when isPlaying() is true. stopAndPause(true) is the same
                              // call the toggle PAUSE action uses.
                              if (sp.player.isPlaying()) {
                                    final PlayButton playbutton = getSoundPlayerPanel(playerID).playButton;
                                    playbutton.stopAndPause(true);
                                    }
                              }
                  };
            }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUE.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // CUE clicks the player's stopButton on the event thread, one click
                              // per event, without reading the button's state first.
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          SoundPlayer sp = getSoundPlayerPanel(playerID);
                                          sp.stopButton.doClick(0);

                                          }
                                    });
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUE_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUE_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // isSelected() on stopButton serves as the cue state. ON clicks only
                              // while the button is unselected and OFF below only while it is
                              // selected, so repeated events of one kind change nothing after the
                              // first.
                              if (!sp.stopButton.isSelected()) {
                                    sp = getSoundPlayerPanel(playerID);
                                    // This click runs on the calling thread, unlike the CUE toggle
                                    // above, which runs its click through SwingInvoker.
                                    sp.stopButton.doClick(0);
                                    }

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUE_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUE_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // OFF clicks only while stopButton is selected; a release that
                              // arrives while it is unselected is ignored.
                              if (sp.stopButton.isSelected()) {
                                    sp = getSoundPlayerPanel(playerID);
                                    sp.stopButton.doClick(0);
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_ON.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // Cue-play ON sets cueButton's selection directly instead of
                              // clicking it. No state check is needed because setting the same
                              // fixed value again leaves the button as it was.
                              sp.cueButton.setSelected(true);
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_OFF.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_CUEPLAY_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // The OFF side clears the same selection directly; like ON, it does
                              // not go through the event thread.
                              sp.cueButton.setSelected(false);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // Track forward clicks the player's searchField once per event on
                              // the calling thread, with no state check.
                              sp.searchField.doClick(0);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_ON.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // ON clicks searchField only while it is unselected and OFF only
                              // while it is selected, so a controller can send explicit states
                              // without flipping the control twice.
                              if (!sp.searchField.isSelected()) {
                                    sp = getSoundPlayerPanel(playerID);
                                    sp.searchField.doClick(0);
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_OFF.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_FORWARD_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // Clicks only while searchField is selected, which returns it to the
                              // unselected state.
                              if (sp.searchField.isSelected()) {
                                    sp = getSoundPlayerPanel(playerID);
                                    sp.searchField.doClick(0);
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // Track backward uses searchBox where the forward actions use
                              // searchField, with one click per event on the calling thread.
                              sp.searchBox.doClick(0);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_ON.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // Same state-checked pattern as the forward ON action, applied to
                              // searchBox.
                              if (!sp.searchBox.isSelected()) {
                                    sp = getSoundPlayerPanel(playerID);
                                    sp.searchBox.doClick(0);
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_OFF.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_Track_BackWARD_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // Clicks only while searchBox is selected.
                              if (sp.searchBox.isSelected()) {
                                    sp = getSoundPlayerPanel(playerID);
                                    sp.searchBox.doClick(0);
                                    }

                              }
                        };

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH.getId())) {

                  // Suchen auf der Track auf dem Player
                  return new SearchAction(actionID);

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // A timer created here has repeats off, so it nudges once per start.
                              // If an ON or OFF seek event for this number came first, the stored
                              // timer repeats instead. This single-step action then starts a
                              // continuous seek that only a SEARCH_FORWARD_OFF event stops.
                              if (!searchForwardTimerHashmap.containsKey(playerID)) {
                                    Timer time = createSearchForwardTimer(playerID, false);
                                    searchForwardTimerHashmap.put(playerID, time);
                                    }
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // The search does not start while the player is not ready or while a
                              // frame search is running.
                              if (!sp.player.isPlaying() || sp.player.frameSearching) {
                                    return;
                                    }

                              // The map was filled just above, so this return can only be taken if
                              // a null value was stored under the number.
                              if (searchForwardTimerHashmap.get(playerID) == null) {
                                    return;
                                    }

                              // start() is skipped while the timer is running, so extra events do
                              // not restart it. With an initial delay of 0, the first nudge runs
                              // as soon as the event thread reaches the timer.
                              if (!searchForwardTimerHashmap.get(playerID).isRunning()) {
                                    searchForwardTimerHashmap.get(playerID).start();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!searchForwardTimerHashmap.containsKey(playerID)) {
                                    // ON creates a repeating timer, so seeking continues every 200
                                    // ms until the OFF action stops it.
                                    Timer time = createSearchForwardTimer(playerID, true);
                                    searchForwardTimerHashmap.put(playerID, time);
                                    }
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // An ON event that arrives while the player is stopped or frame
                              // searching is dropped, not remembered. The seek starts only with a
                              // later ON sent while the player is playing.
                              if (!sp.player.isPlaying() || sp.player.frameSearching) {
                                    return;
                                    }

                              if (searchForwardTimerHashmap.get(playerID) == null) {
                                    return;
                                    }

                              if (!searchForwardTimerHashmap.get(playerID).isRunning()) {
                                    searchForwardTimerHashmap.get(playerID).start();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_FORWARD_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!searchForwardTimerHashmap.containsKey(playerID)) {
                                    // A release that comes before any press still creates a
                                    // stopped, repeating timer for the number, and the next press
                                    // reuses it.
                                    Timer time = createSearchForwardTimer(playerID, true);
                                    searchForwardTimerHashmap.put(playerID, time);
                                    }
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // While the player is not ready or frame searching, an OFF event
                              // still stops the timer before returning.
                              if (!sp.player.isPlaying() || sp.player.frameSearching) {
                                    // The map holds a timer here because it was filled just above,
                                    // so this stop runs before the null check below without
                                    // failing.
                                    searchForwardTimerHashmap.get(playerID).stop();
                                    return;
                                    }

                              if (searchForwardTimerHashmap.get(playerID) == null) {
                                    return;
                                    }

                              // Stopping only while running leaves an idle timer as it is; the
                              // timer object stays in the map for the next press.
                              if (searchForwardTimerHashmap.get(playerID).isRunning()) {
                                    searchForwardTimerHashmap.get(playerID).stop();
                                    }
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!searchBackwardTimerHashmap.containsKey(playerID)) {
                                    // Mirror of the single-step forward action. A timer created
                                    // here has repeats off, and the backward timer subtracts
                                    // searchDistance on each tick.
                                    Timer time = createSearchBackwardTimer(playerID, false);
                                    searchBackwardTimerHashmap.put(playerID, time);
                                    }
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // Same guard as the forward search: no backward seek while the
                              // player is stopped or while a frame search runs.
                              if (!sp.player.isPlaying() || sp.player.frameSearching) {
                                    return;
                                    }

                              if (searchBackwardTimerHashmap.get(playerID) == null) {
                                    return;
                                    }

                              if (!searchBackwardTimerHashmap.get(playerID).isRunning()) {
                                    searchBackwardTimerHashmap.get(playerID).start();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!searchBackwardTimerHashmap.containsKey(playerID)) {
                                    // ON for backward seek creates a repeating timer that moves
                                    // back every 200 ms until OFF stops it.
                                    Timer time = createSearchBackwardTimer(playerID, true);
                                    searchBackwardTimerHashmap.put(playerID, time);
                                    }
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              if (!sp.player.isPlaying() || sp.player.frameSearching) {
                                    return;
                                    }

                              if (searchBackwardTimerHashmap.get(playerID) == null) {
                                    return;
                                    }

                              if (!searchBackwardTimerHashmap.get(playerID).isRunning()) {
                                    searchBackwardTimerHashmap.get(playerID).start();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SEARCH_BACKWARD_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!searchBackwardTimerHashmap.containsKey(playerID)) {
                                    // Release for backward seek; like the forward release, it
                                    // creates the timer when one is missing.
                                    Timer time = createSearchBackwardTimer(playerID, true);
                                    searchBackwardTimerHashmap.put(playerID, time);
                                    }
                              SoundPlayer sp = getSoundPlayerPanel(playerID);
                              // As for forward OFF: while the player is not ready, the backward
                              // timer is still stopped.
                              if (!sp.player.isPlaying() || sp.player.frameSearching) {
                                    searchBackwardTimerHashmap.get(playerID).stop();
                                    return;
                                    }

                              if (searchBackwardTimerHashmap.get(playerID) == null) {
                                    return;
                                    }

                              if (searchBackwardTimerHashmap.get(playerID).isRunning()) {
                                    // Stops the repeating backward seek; the timer is kept for
                                    // reuse.
                                    searchBackwardTimerHashmap.get(playerID).stop();
                                    }
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!frameSearchForwardTimerHashmap.containsKey(playerID)) {
                                    // Frame search does not check the play state. The timer
                                    // repeats and keeps the initial delay its constructor set, 200
                                    // ms, so the first startSearch call comes 200 ms after the ON
                                    // event and then every 200 ms.
                                    Timer time = createFrameSearchForwardTimer(playerID);
                                    frameSearchForwardTimerHashmap.put(playerID, time);
                                    }

                              // Starting only when idle keeps a repeated ON from resetting that
                              // first 200 ms wait.
                              if (!frameSearchForwardTimerHashmap.get(playerID).isRunning()) {
                                    frameSearchForwardTimerHashmap.get(playerID).start();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_FORWARD_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!frameSearchForwardTimerHashmap.containsKey(playerID)) {
                                    // A release with no prior press creates the timer but never
                                    // starts it.
                                    Timer time = createFrameSearchForwardTimer(playerID);
                                    frameSearchForwardTimerHashmap.put(playerID, time);
                                    }

                              // Stopping ends the calls to searchButton.startSearch; this action
                              // makes no other call on the player.
                              if (frameSearchForwardTimerHashmap.get(playerID).isRunning()) {
                                    frameSearchForwardTimerHashmap.get(playerID).stop();
                                    }
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!frameSearchBackwardTimerHashmap.containsKey(playerID)) {
                                    // Backward frame search calls filterButton.startSearch on each
                                    // tick through its own timer map.
                                    Timer time = createFrameSearchBackwardTimer(playerID);
                                    frameSearchBackwardTimerHashmap.put(playerID, time);
                                    }

                              if (!frameSearchBackwardTimerHashmap.get(playerID).isRunning()) {
                                    frameSearchBackwardTimerHashmap.get(playerID).start();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_FRAMESEARCH_BackWARD_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!frameSearchBackwardTimerHashmap.containsKey(playerID)) {
                                    Timer time = createFrameSearchBackwardTimer(playerID);
                                    frameSearchBackwardTimerHashmap.put(playerID, time);
                                    }

                              // Stops the backward frame search timer and leaves it stored for the
                              // next press.
                              if (frameSearchBackwardTimerHashmap.get(playerID).isRunning()) {
                                    frameSearchBackwardTimerHashmap.get(playerID).stop();
                                    }
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              // Held pitch bend up: pitchDial runs its own repeat until the
                              // matching OFF calls release(). Nothing in this class times that
                              // repeat.
                              soundplayer.pitchDial.startRepeat();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_UP_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              // release() ends the repeat that the ON action started on the same
                              // pitchDial.
                              soundplayer.pitchDial.release();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              // Pitch bend down drives pitchSlider exactly as pitch bend up drives
                              // pitchDial.
                              soundplayer.pitchSlider.startRepeat();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHBEND_DOWN_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              // Ends the pitchSlider repeat that the DOWN_ON action started.
                              soundplayer.pitchSlider.release();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              // Single-step pitch value down clicks tempoSlider, which is typed as
                              // PitchValueDownButton.
                              soundplayer.tempoSlider.doClick();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              // Starts the button's repeat with the argument false. The OFF action
                              // ends it with stopRepeat() on the same tempoSlider.
                              soundplayer.tempoSlider.startRepeat(false);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_DOWN_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              PitchValueDownButton db = soundplayer.tempoSlider;
                              // Ends the repeat that PITCHVALUE_DOWN_ON started.
                              db.stopRepeat();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              // Pitch value up uses keyControl for single clicks and for repeats,
                              // just as tempoSlider serves the down direction.
                              soundplayer.keyControl.doClick();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              // Same startRepeat(false) call as the down variant, made on
                              // keyControl; PITCHVALUE_UP_OFF stops it.
                              soundplayer.keyControl.startRepeat(false);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHVALUE_UP_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              soundplayer.keyControl.stopRepeat();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRESET.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRESET.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                              // Pitch reset clicks bpmControl on the calling thread, once per
                              // event.
                              soundplayer.bpmControl.doClick();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCH_FADER.getId())) {

                  return new PitchFaderAction(UMMIDIActionsEnum_New.ACTION_SP_PITCH_FADER.id);

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE.getId())) {
                  // Loop Toggle
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Loop activate toggles cueSetButton on the event thread with
                              // toggle() rather than doClick(), once per event.
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          SoundPlayer sp = getSoundPlayerPanel(playerID);
                                          sp.cueSetButton.toggle();
                                          }
                                    });
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_ON.getId())) {
                  // Loop Toggle
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SoundPlayer sp = getSoundPlayerPanel(playerID);

                              // The selection is read on the calling thread and only the toggle
                              // runs through SwingInvoker. The OFF action below instead does its
                              // check inside the runnable.
                              if (!sp.cueSetButton.isSelected()) {
                                    SwingInvoker.runOnEdt(new Runnable() {
                                          public void run() {
                                                SoundPlayer sp = getSoundPlayerPanel(playerID);
                                                sp.cueSetButton.toggle();
                                                }
                                          });
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_OFF.getId())) {
                  // Loop Toggle
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_ACTIVATE_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          SoundPlayer sp = getSoundPlayerPanel(playerID);
                                          // Both the check and the toggle run on the event thread,
                                          // in one runnable.
                                          if (sp.cueSetButton.isSelected()) {
                                                sp = getSoundPlayerPanel(playerID);
                                                sp.cueSetButton.toggle();
                                                }

                                          }
                                    });

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_IN.getId())) {
                  // Loop-In
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_IN.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          SoundPlayer sp = getSoundPlayerPanel(playerID);
                                          // Loop in toggles loopInButton on the event thread, one
                                          // toggle per event, without checking its state.
                                          sp.loopInButton.toggle();

                                          }
                                    });
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_OUT.getId())) {
                  // Loop-Out
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_OUT.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          SoundPlayer sp = getSoundPlayerPanel(playerID);
                                          // Loop out toggles loopOutButton on the event thread in
                                          // the same way.
                                          sp.loopOutButton.toggle();
                                          }
                                    });
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_INCREASE.getId())) {
                  // Loop-Range vergroessern
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_INCREASE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          SoundPlayer sp = getSoundPlayerPanel(playerID);
                                          // The range increase action clicks loopClearButton on
                                          // the event thread.
                                          sp.loopClearButton.doClick();
                                          }
                                    });
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_DECREASE.getId())) {
                  // Loop-Range verkleinern
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SET_LOOP_RANGE_DECREASE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          SoundPlayer sp = getSoundPlayerPanel(playerID);
                                          // The range decrease action clicks loopMarkButton on the
                                          // event thread.
                                          sp.loopMarkButton.doClick();
                                          }
                                    });
                              }
                        };

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_1.getId())) {
                  // Load-or-save slots 1 to 8 pass zero-based loop numbers 0 to 7. The action
                  // loads the stored range when one exists and otherwise saves the current loop
                  // under that number.
                  return _createLoadOrSaveLoopRangeAction(0, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_2.getId())) {
                  return _createLoadOrSaveLoopRangeAction(1, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_3.getId())) {
                  return _createLoadOrSaveLoopRangeAction(2, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_4.getId())) {
                  return _createLoadOrSaveLoopRangeAction(3, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_5.getId())) {
                  return _createLoadOrSaveLoopRangeAction(4, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_6.getId())) {
                  return _createLoadOrSaveLoopRangeAction(5, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_7.getId())) {
                  return _createLoadOrSaveLoopRangeAction(6, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_LOOP_RANGE_8.getId())) {
                  return _createLoadOrSaveLoopRangeAction(7, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_1.getId())) {
                  // Load-only actions apply a stored range later on the event thread; an empty or
                  // deleted slot leaves the player unchanged.
                  return _loadLoopRange(0, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_2.getId())) {
                  return _loadLoopRange(1, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_3.getId())) {
                  return _loadLoopRange(2, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_4.getId())) {
                  return _loadLoopRange(3, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_5.getId())) {
                  return _loadLoopRange(4, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_6.getId())) {
                  return _loadLoopRange(5, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_7.getId())) {
                  return _loadLoopRange(6, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_LOOP_RANGE_8.getId())) {
                  return _loadLoopRange(7, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_1.getId())) {
                  // Save-only actions store the player's current loop start and end under the
                  // number, replacing whatever the slot held, and notify listeners.
                  return _saveLoopRange(0, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_2.getId())) {
                  return _saveLoopRange(1, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_3.getId())) {
                  return _saveLoopRange(2, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_4.getId())) {
                  return _saveLoopRange(3, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_5.getId())) {
                  return _saveLoopRange(4, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_6.getId())) {
                  return _saveLoopRange(5, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_7.getId())) {
                  return _saveLoopRange(6, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_LOOP_RANGE_8.getId())) {
                  return _saveLoopRange(7, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_1.getId())) {
                  // Delete actions write the -1/-1 marker for the number, which the load path then
                  // treats as an empty slot.
                  return _deleteLoopRange(0, actionID);

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_2.getId())) {
                  return _deleteLoopRange(1, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_3.getId())) {
                  return _deleteLoopRange(2, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_4.getId())) {
                  return _deleteLoopRange(3, actionID);


                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_5.getId())) {
                  return _deleteLoopRange(4, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_6.getId())) {
                  return _deleteLoopRange(5, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_7.getId())) {
                  return _deleteLoopRange(6, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_LOOP_RANGE_8.getId())) {
                  return _deleteLoopRange(7, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_32.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_32.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Fixed-length loop: loop() sets the LoopRange on cueSetButton and
                              // then selects it, both on the event thread. The ten loop actions
                              // differ only in the constant passed, from LOOP_RANGE_1_32 up to
                              // LOOP_RANGE_32.
                              loop(playerID, LoopRange.LOOP_RANGE_1_32);
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_16.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_16.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              loop(playerID, LoopRange.LOOP_RANGE_1_16);
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_8.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_8.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              loop(playerID, LoopRange.LOOP_RANGE_1_8);
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_4.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_4.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              loop(playerID, LoopRange.LOOP_RANGE_1_4);
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_2.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1_2.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              loop(playerID, LoopRange.LOOP_RANGE_1_2);
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_1.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              loop(playerID, LoopRange.LOOP_RANGE_1);
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_2.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_2.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              loop(playerID, LoopRange.LOOP_RANGE_2);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_4.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_4.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              loop(playerID, LoopRange.LOOP_RANGE_4);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_8.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_8.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              loop(playerID, LoopRange.LOOP_RANGE_8);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_16.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_16.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              loop(playerID, LoopRange.LOOP_RANGE_16);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOOP_32.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_LOOP_32.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              loop(playerID, LoopRange.LOOP_RANGE_32);
                              }
                        };
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SYNC_BPM.getId())) {
                  // BPM Sync

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SYNC_BPM.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                                          // BPM sync clicks syncControl on the event thread, once
                                          // per event.
                                          soundplayer.syncControl.doClick();
                                          }
                                    });
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SWITCH_PITCH_TIME.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_SWITCH_PITCH_TIME.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          SoundPlayer soundplayer = getSoundPlayerPanel(playerID);
                                          // The pitch/time switch clicks syncMode on the event
                                          // thread with no hold time.
                                          soundplayer.syncMode.doClick(0);
                                          }
                                    });
                              }
                        };

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_1.getId())) {
                  // Cue slots 1 to 8 pass zero-based numbers 0 to 7. Load-or-save first tries to
                  // jump to the stored cue and saves the current position under that number only
                  // when loading fails.
                  return _createLoadOrSaveCuePointAction(0, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_2.getId())) {
                  return _createLoadOrSaveCuePointAction(1, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_3.getId())) {
                  return _createLoadOrSaveCuePointAction(2, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_4.getId())) {
                  return _createLoadOrSaveCuePointAction(3, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_5.getId())) {
                  return _createLoadOrSaveCuePointAction(4, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_6.getId())) {
                  return _createLoadOrSaveCuePointAction(5, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_7.getId())) {
                  return _createLoadOrSaveCuePointAction(6, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_OR_SAVE_CUEPOINT_8.getId())) {
                  return _createLoadOrSaveCuePointAction(7, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_1.getId())) {
                  // Load-only cue actions call loadCuePoint on the event thread and ignore whether
                  // a cue was found.
                  return _createLoadCuePointAction(0, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_2.getId())) {
                  return _createLoadCuePointAction(1, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_3.getId())) {
                  return _createLoadCuePointAction(2, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_4.getId())) {
                  return _createLoadCuePointAction(3, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_5.getId())) {
                  return _createLoadCuePointAction(4, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_6.getId())) {
                  return _createLoadCuePointAction(5, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_7.getId())) {
                  return _createLoadCuePointAction(6, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_LOAD_CUEPOINT_8.getId())) {
                  return _createLoadCuePointAction(7, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_1.getId())) {
                  // Save-only cue actions call addCuePoint on the calling thread.
                  return _createSaveCuePointAction(0, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_2.getId())) {
                  return _createSaveCuePointAction(1, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_3.getId())) {
                  return _createSaveCuePointAction(2, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_4.getId())) {
                  return _createSaveCuePointAction(3, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_5.getId())) {
                  return _createSaveCuePointAction(4, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_6.getId())) {
                  return _createSaveCuePointAction(5, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_7.getId())) {
                  return _createSaveCuePointAction(6, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_8.getId())) {
                  return _createSaveCuePointAction(7, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_1.getId())) {
                  // Delete cue actions clear the player's cue point, write -1 for the slot, and
                  // notify listeners only when the archive accepts the write.
                  return _createDeleteCuePointAction(0, actionID);


                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_2.getId())) {
                  return _createDeleteCuePointAction(1, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_3.getId())) {
                  return _createDeleteCuePointAction(2, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_4.getId())) {
                  return _createDeleteCuePointAction(3, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_5.getId())) {
                  return _createDeleteCuePointAction(4, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_6.getId())) {
                  return _createDeleteCuePointAction(5, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_7.getId())) {
                  return _createDeleteCuePointAction(6, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_DELETE_CUEPOINT_8.getId())) {
                  return _createDeleteCuePointAction(7, actionID);
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_NEXT.getId())) {
                  // PM-Range einen Schritt weiter
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_NEXT.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PitchConfigPanel p = PitchConfigPanel.getInstanceForIndex(playerID);
                              // This is the only pitch range action that picks the panel by player
                              // number; the others use PitchConfigPanel.getInstance(). NEXT calls
                              // stepRangeDown with the flags true and false.
                              p.stepRangeDown(true, false);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_PREVIOUS.getId())) {
                  // PM-Range einen Schritt zurueck
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_PREVIOUS.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PitchConfigPanel p = PitchConfigPanel.getInstance();
                              // PREVIOUS calls stepRangeUp on the shared panel with the same flags
                              // that NEXT passes.
                              p.stepRangeUp(true, false);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_6.getId())) {
                  // PM-Range auf minus und plus 6 Prozent
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_6.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PitchConfigPanel p = PitchConfigPanel.getInstance();
                              // setRange receives the percentage span directly. The preset actions
                              // below differ only in this number (6, 8, 16, 32, 64 or 100), and
                              // all pass true as the second argument.
                              p.setRange(6, true);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_8.getId())) {
                  // PM-Range auf minus und plus 8 Prozent
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_8.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PitchConfigPanel p = PitchConfigPanel.getInstance();
                              p.setRange(8, true);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_16.getId())) {
                  // PM-Range auf minus und plus 16 Prozent
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_16.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PitchConfigPanel p = PitchConfigPanel.getInstance();
                              p.setRange(16, true);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_32.getId())) {
                  // PM-Range auf minus und plus 32 Prozent
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_32.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PitchConfigPanel p = PitchConfigPanel.getInstance();
                              p.setRange(32, true);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_64.getId())) {
                  // PM-Range auf minus und plus 64 Prozent
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_64.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PitchConfigPanel p = PitchConfigPanel.getInstance();
                              p.setRange(64, true);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_PITCHRANGE_100.getId())) {
                  // PM-Range auf minus und plus 100 Prozent
                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PitchConfigPanel p = PitchConfigPanel.getInstance();
                              p.setRange(100, true);

                              }
                        };

                  }

            // - - - - - - - - - - - - - - - -  M I X E R - - - - - - - - - - - - - - - -

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_VOLUME.getId())) {

                  return new VolumeSliderAction(actionID);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_SYNC.getId())) {

                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ControlId id = ControlId.MIXER_BUTTON_MASTER_SYNC;
                              // The sync button is looked up in PlayerRegistry by the control's
                              // action name and cast. The registry must hold a MasterSyncButton
                              // under that name, or the cast throws.
                              MasterSyncButton m = (MasterSyncButton) PlayerRegistry.getInstance().getPlayer(id.actionName);
                              // toggle() flips master sync once per event; the player number is
                              // not used.
                              m.toggle();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_CROSSFADER.getId())) {

                  return new CrossfaderSliderAction(actionID);

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT.getId())) {

                  // Crossfader nach rechts setzen

                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MainMixerPanel mix = MainMixerPanel.getInstance();

                              CrossfaderPanel c = mix.crossfader;
                              // Clicks crossfadeButtonC with no hold time. The crossfader is
                              // global, so the player number is ignored.
                              c.crossfadeButtonC.doClick(0);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT.getId())) {

                  // Crossfader nach links setzen
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MainMixerPanel mix = MainMixerPanel.getInstance();

                              CrossfaderPanel c = mix.crossfader;
                              // Clicks crossfadeButtonA in the same way; the player number is
                              // ignored.
                              c.crossfadeButtonA.doClick(0);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER.getId())) {

                  // Crossfader in die Mitte setzen
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MainMixerPanel mix = MainMixerPanel.getInstance();

                              CrossfaderPanel c = mix.crossfader;
                              // Clicks crossfadeButtonB in the same way; the player number is
                              // ignored.
                              c.crossfadeButtonB.doClick(0);

                              }
                        };

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER.id) {

                        @Override
                        public final void actionPerformed(final int playerID) {
                              MainMixerPanel mix = MainMixerPanel.getInstance();
                              CrossfaderPanel c = mix.crossfader;
                              // Talk over clicks the fading mix panel from the crossfader's skin
                              // configuration, once per event.
                              c.skinConfig.getFadingMixPanel().doClick();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_ON.id) {

                        @Override
                        public final void actionPerformed(final int playerID) {
                              MainMixerPanel mix = MainMixerPanel.getInstance();
                              CrossfaderPanel c = mix.crossfader;
                              // ON and OFF test isSelected() on that same panel before clicking,
                              // so only a change of state produces a click.
                              if (!c.skinConfig.getFadingMixPanel().isSelected()) {
                                    mix = MainMixerPanel.getInstance();
                                    c = mix.crossfader;
                                    c.skinConfig.getFadingMixPanel().doClick();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MIXER_TALK_OVER_OFF.id) {

                        @Override
                        public final void actionPerformed(final int playerID) {
                              MainMixerPanel mix = MainMixerPanel.getInstance();
                              CrossfaderPanel c = mix.crossfader;
                              if (c.skinConfig.getFadingMixPanel().isSelected()) {
                                    mix = MainMixerPanel.getInstance();
                                    c = mix.crossfader;
                                    c.skinConfig.getFadingMixPanel().doClick();
                                    }

                              }
                        };

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_PLF_MIX_SLIDER.getId())) {

                  return new PrefadeMixSliderAction(actionID);

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MIXER_SWITCH_FADINGMODES.getId())) {

                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              // cycleMode steps the fading mode forward once per event; the player
                              // number is unused.
                              FadingControlPanel.getInstance().cycleMode();
                              }
                        };
                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND.getId())) {

                  // The boolean sets the bend direction: true for the plain and forward ids, false
                  // for the backward id.
                  return new JogwheelPitchBendAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND.id, true);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_FORWARD.getId())) {

                  return new JogwheelPitchBendAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_FORWARD.id, true);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_BACKWARD.getId())) {

                  return new JogwheelPitchBendAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_PITCHBEND_BACKWARD.id, false);

                  }

            // - - - - - - - - - - - - - - - -  S C R A T C H I N G - - - - - - - - - - - - - - - -

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING_ON.getId())) {

                  return new JogwheelScratchingOnAction(actionID);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING_OFF.getId())) {

                  return new JogwheelScratchingOffAction(actionID);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING.getId())) {

                  // The continuous scratch action receives true as its second argument; the ON and
                  // OFF actions above are built from the id alone.
                  return new JogwheelScratchingAction(actionID, true);

                  }

            // - - - - - - - - - - - - - - - -  E Q S  / K I L L - - - - - - - - - - - - - - - -

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER.getId())) {

                  return new EqHighSliderAction(actionID);

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER.getId())) {

                  return new EqMidSliderAction(actionID);

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER.getId())) {

                  return new EqLowSliderAction(actionID);

                  }

            // The relative actions accelerate when events arrive faster than maxtimediff milliseconds apart.
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_FORWARD.getId())) {

                  // Relative encoder action for the high EQ knob. Each event raises the knob by a
                  // step that grows when events arrive close together, clamped at the knob's
                  // maximum. The timing state lives in this action instance, so a separately
                  // created action for the same id starts with its own state.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_FORWARD.id) {
                        // The knob and its maximum are fetched on the first call and then kept in
                        // this instance.
                        FaderControl poti;
                        public int maximum;
                        // Step for the current event; it is 1 whenever the gap since oldtime
                        // reaches maxtimediff.
                        public int speed = 1;
                        // Start of the current burst of events. It moves only when a gap of
                        // maxtimediff or more is seen, so speed is measured from the start of the
                        // burst, not from the previous event.
                        public long oldtime = 0;
                        // Gap in milliseconds below which events count as fast; 250 divided by the
                        // gap gives the step.
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              // The mixer channel comes from the player number of the first call
                              // and is reused for every later call, whatever number those calls
                              // pass.
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getHighEqKnob();
                                    maximum = poti.getMaximum();
                                    }
                              long time = System.currentTimeMillis();
                              // On the first call oldtime is 0, so diff equals the whole clock
                              // value and the slow branch runs, setting oldtime to now.
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    // Example: with oldtime 1000, events at 1050 and 1100 give
                                    // gaps of 50 and 100 ms, so speed 5 and then 2. Math.max turns
                                    // a 0 ms gap into 1, which gives the largest step, 250. The
                                    // division is done in long and cast back to int.
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    // Only the slow branch resets the burst start; a fast event
                                    // leaves oldtime where it was.
                                    oldtime = time;
                                    }
                              // Clamp example: with maximum 100, value 98 and speed 5, the knob is
                              // set to 100, not 103.
                              int value = (poti.getValue() + speed > maximum ? maximum : poti.getValue() + speed);
                              poti.setValue(value);
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_BACKWARD.getId())) {

                  // Backward twin of the forward high EQ action. The timing rules are the same,
                  // but the step is subtracted and clamped at the knob's minimum.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_RELATIVE_BACKWARD.id) {

                        FaderControl poti;
                        public int minimum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              // The knob and its minimum are cached from the first call, as in the
                              // forward action.
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getHighEqKnob();
                                    minimum = poti.getMinimum();
                                    }
                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    // Same speed formula: a gap of 25 ms from the burst start
                                    // gives a step of 10.
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              // Clamp example: with minimum 0, value 2 and speed 5, the knob is
                              // set to 0, not -3.
                              int value = (poti.getValue() - speed < minimum ? minimum : poti.getValue() - speed);
                              poti.setValue(value);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_FORWARD.getId())) {

                  // Mid EQ forward uses the same acceleration and clamping on getMidEqKnob of the
                  // channel found on the first call.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_FORWARD.id) {
                        FaderControl poti;
                        public int maximum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getMidEqKnob();
                                    maximum = poti.getMaximum();
                                    }
                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    // A gap of 125 ms from the burst start gives speed 2. From 250
                                    // ms on, the step falls back to 1 and a new burst begins.
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() + speed > maximum ? maximum : poti.getValue() + speed);
                              poti.setValue(value);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_BACKWARD.getId())) {

                  // Mid EQ backward subtracts the same step from getMidEqKnob and clamps at its
                  // minimum.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_RELATIVE_BACKWARD.id) {

                        FaderControl poti;
                        public int minimum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getMidEqKnob();
                                    minimum = poti.getMinimum();
                                    }
                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() - speed < minimum ? minimum : poti.getValue() - speed);
                              poti.setValue(value);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_FORWARD.getId())) {

                  // Low EQ forward uses the same scheme on getLowEqKnob, cached from the first
                  // call.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_FORWARD.id) {
                        FaderControl poti;
                        public int maximum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getLowEqKnob();
                                    maximum = poti.getMaximum();
                                    }
                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() + speed > maximum ? maximum : poti.getValue() + speed);
                              poti.setValue(value);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_BACKWARD.getId())) {

                  // Low EQ backward works on getLowEqKnob and clamps at the minimum cached on the
                  // first call.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_RELATIVE_BACKWARD.id) {

                        FaderControl poti;
                        public int minimum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getLowEqKnob();
                                    minimum = poti.getMinimum();
                                    }
                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() - speed < minimum ? minimum : poti.getValue() - speed);
                              poti.setValue(value);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Kill toggles the high EQ kill control by clicking getHighEqSlider
                              // once per event, with no state check.
                              getMixerChannel(playerID).getHighEqSlider().doClick();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // ON clicks only while the control is unselected and OFF below only
                              // while it is selected; both click on the calling thread.
                              if (!getMixerChannel(playerID).getHighEqSlider().isSelected()) {
                                    getMixerChannel(playerID).getHighEqSlider().doClick();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_HIGH_PLAYER_KILL_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (getMixerChannel(playerID).getHighEqSlider().isSelected()) {
                                    getMixerChannel(playerID).getHighEqSlider().doClick();
                                    }

                              }
                        };

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Mid kill clicks getMidEqSlider; its ON and OFF variants below use
                              // the same state check.
                              getMixerChannel(playerID).getMidEqSlider().doClick();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Clicks only while the mid kill control is not yet selected.
                              if (!getMixerChannel(playerID).getMidEqSlider().isSelected()) {
                                    getMixerChannel(playerID).getMidEqSlider().doClick();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_MID_PLAYER_KILL_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (getMixerChannel(playerID).getMidEqSlider().isSelected()) {
                                    getMixerChannel(playerID).getMidEqSlider().doClick();
                                    }

                              }
                        };

                  }

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Low kill clicks getLowEqSlider, with the same ON/OFF pattern
                              // below.
                              getMixerChannel(playerID).getLowEqSlider().doClick();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!getMixerChannel(playerID).getLowEqSlider().isSelected()) {
                                    getMixerChannel(playerID).getLowEqSlider().doClick();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_EQ_LOW_PLAYER_KILL_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (getMixerChannel(playerID).getLowEqSlider().isSelected()) {
                                    getMixerChannel(playerID).getLowEqSlider().doClick();
                                    }

                              }
                        };

                  }

            // - - - - - - - - - - - - - - - - - - F l a n g e r -
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER.getId())) {

                  return new FlangerSliderAction(actionID);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_RELATIVE_FORWARD.getId())) {

                  // Relative flanger action. Unlike the EQ actions, the send knob and its maximum
                  // are fetched again on every event, so each event acts on the channel for its
                  // own player number. The timing state is still shared by all events that reach
                  // this instance.
                  return new SimpleAction(actionID) {
                        FaderControl poti;
                        public int maximum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {

                              // Send knob D is the target of the flanger actions.
                              poti = getMixerChannel(playerID).getSendKnobD();
                              maximum = poti.getMaximum();

                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    // Same speed rule as the EQ actions; for example, a gap of 50
                                    // ms from the burst start gives a step of 5.
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() + speed > maximum ? maximum : poti.getValue() + speed);
                              poti.setValue(value);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_RELATIVE_BACKWARD.getId())) {

                  // Backward flanger step on send knob D, which is also looked up on every event
                  // and clamped at its minimum.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_RELATIVE_BACKWARD.id) {

                        FaderControl poti;
                        public int minimum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              poti = getMixerChannel(playerID).getSendKnobD();
                              minimum = poti.getMinimum();

                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() - speed < minimum ? minimum : poti.getValue() - speed);
                              poti.setValue(value);
                              }
                        };

                  }

            // - - - - - - - - - - - - - - - - - - C U T O F F -
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER.getId())) {

                  return new CutOffSliderAction(actionID);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_FORWARD.getId())) {

                  // Relative cutoff actions work on send knob B, looked up on every event.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_FORWARD.id) {
                        FaderControl poti;
                        public int maximum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              poti = getMixerChannel(playerID).getSendKnobB();
                              maximum = poti.getMaximum();

                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() + speed > maximum ? maximum : poti.getValue() + speed);
                              poti.setValue(value);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_BACKWARD.getId())) {

                  // Backward cutoff step on send knob B, clamped at its minimum.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_RELATIVE_BACKWARD.id) {

                        FaderControl poti;
                        public int minimum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              poti = getMixerChannel(playerID).getSendKnobB();
                              minimum = poti.getMinimum();

                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() - speed < minimum ? minimum : poti.getValue() - speed);
                              poti.setValue(value);
                              }
                        };

                  }

            // - - - - - - - - - - - - - - - - - - R E S O N A N C E -
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER.getId())) {

                  return new ResonanceSliderAction(actionID);
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_FORWARD.getId())) {

                  // Relative resonance actions work on send knob C, looked up on every event.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_FORWARD.id) {
                        FaderControl poti;
                        public int maximum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              poti = getMixerChannel(playerID).getSendKnobC();
                              maximum = poti.getMaximum();

                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() + speed > maximum ? maximum : poti.getValue() + speed);
                              poti.setValue(value);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_BACKWARD.getId())) {

                  // Backward resonance step on send knob C, clamped at its minimum.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_RELATIVE_BACKWARD.id) {

                        FaderControl poti;
                        public int minimum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              poti = getMixerChannel(playerID).getSendKnobC();
                              minimum = poti.getMinimum();

                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() - speed < minimum ? minimum : poti.getValue() - speed);
                              poti.setValue(value);
                              }
                        };

                  }

            // - - - - - - - - - - - - - - - - - - F l a n g e r ON/ OFF
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // The flanger on/off toggle clicks the channel's filter control once
                              // per event.
                              getMixerChannel(playerID).getFilterControl().doClick();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              // ON clicks only while the filter control is unselected; OFF below
                              // clicks only while it is selected.
                              if (!getMixerChannel(playerID).getFilterControl().isSelected()) {
                                    getMixerChannel(playerID).getFilterControl().doClick();

                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_FLANGER_PLAYER_ONOFF_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (getMixerChannel(playerID).getFilterControl().isSelected()) {
                                    getMixerChannel(playerID).getFilterControl().doClick();
                                    }

                              }
                        };

                  }

            // - - - - - - - - - - - - - - - - - - C U T O F F  ON / OFF
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // The cutoff on/off toggle clicks the channel's echo control once
                              // per event.
                              getMixerChannel(playerID).getEchoControl().doClick();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // State-checked ON for the echo control; OFF below mirrors it.
                              if (!getMixerChannel(playerID).getEchoControl().isSelected()) {
                                    getMixerChannel(playerID).getEchoControl().doClick();

                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_CUTOFF_PLAYER_ONOFF_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              if (getMixerChannel(playerID).getEchoControl().isSelected()) {
                                    getMixerChannel(playerID).getEchoControl().doClick();
                                    }

                              }
                        };

                  }
            // - - - - - - - - - - - - - - - - - - R E S O N A N C E ON / OFF
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // The resonance on/off toggle clicks the channel's reverb control
                              // once per event.
                              getMixerChannel(playerID).getReverbControl().doClick();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // State-checked ON for the reverb control; OFF below mirrors it.
                              if (!getMixerChannel(playerID).getReverbControl().isSelected()) {
                                    getMixerChannel(playerID).getReverbControl().doClick();

                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FX_RESONANCE_PLAYER_ONOFF_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (getMixerChannel(playerID).getReverbControl().isSelected()) {
                                    getMixerChannel(playerID).getReverbControl().doClick();

                                    }

                              }
                        };

                  }

            // - - - - - - - - - - - - - - - - - - P a n  S l i d e r/ Poti-

            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER.getId())) {

                  return new PanSliderAction(actionID);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER.getId())) {

                  return new MonitorSliderAction(actionID);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER.getId())) {

                  return new PlayerGainSliderAction(actionID);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_FORWARD.getId())) {

                  // Pan forward uses send knob A and looks it up on every event, while the pan
                  // backward action below caches the knob from its first call.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_FORWARD.id) {
                        FaderControl poti;
                        public int maximum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              poti = getMixerChannel(playerID).getSendKnobA();
                              maximum = poti.getMaximum();

                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              // The value is clamped at the maximum read in this same call.
                              int value = (poti.getValue() + speed > maximum ? maximum : poti.getValue() + speed);
                              poti.setValue(value);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_BACKWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PAN_PLAYER_RELATIVE_BACKWARD.id) {

                        FaderControl poti;
                        public int minimum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Cached lookup, as in the EQ actions: the player number of the
                              // first call picks the channel.
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getSendKnobA();
                                    minimum = poti.getMinimum();
                                    }
                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() - speed < minimum ? minimum : poti.getValue() - speed);
                              poti.setValue(value);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_FORWARD.getId())) {

                  // Relative monitor actions step the channel's volume knob, cached from the first
                  // call.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_FORWARD.id) {
                        FaderControl poti;
                        public int maximum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getVolumeKnob();
                                    maximum = poti.getMaximum();
                                    }
                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() + speed > maximum ? maximum : poti.getValue() + speed);
                              poti.setValue(value);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_BACKWARD.getId())) {

                  // Backward monitor step on the cached volume knob, clamped at its minimum.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MONITOR_PLAYER_RELATIVE_BACKWARD.id) {

                        FaderControl poti;
                        public int minimum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getVolumeKnob();
                                    minimum = poti.getMinimum();
                                    }

                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }

                              int value = (poti.getValue() - speed < minimum ? minimum : poti.getValue() - speed);
                              poti.setValue(value);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_FORWARD.getId())) {

                  // Relative gain actions step the channel's normalization knob, cached from the
                  // first call.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_FORWARD.id) {
                        FaderControl poti;
                        public int maximum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getNormalizationKnob();
                                    maximum = poti.getMaximum();
                                    }
                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() + speed > maximum ? maximum : poti.getValue() + speed);
                              poti.setValue(value);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_BACKWARD.getId())) {

                  // Backward gain step on the cached normalization knob, clamped at its minimum.
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GAIN_PLAYER_RELATIVE_BACKWARD.id) {

                        FaderControl poti;
                        public int minimum;
                        public int speed = 1;
                        public long oldtime = 0;
                        public int maxtimediff = 250;

                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (poti == null) {
                                    poti = getMixerChannel(playerID).getNormalizationKnob();
                                    minimum = poti.getMinimum();
                                    }
                              long time = System.currentTimeMillis();
                              long diff = time - oldtime;
                              if (diff < maxtimediff) {
                                    speed = (int) (maxtimediff / Math.max(diff, 1));
                              } else {
                                    speed = 1;
                                    oldtime = time;
                                    }
                              int value = (poti.getValue() - speed < minimum ? minimum : poti.getValue() - speed);
                              poti.setValue(value);
                              }
                        };

                  }

            // - - - - - - - - - - - - - - - - - - M o n i t o r B u t t o n -
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          MainMixerPanel mix = MainMixerPanel.getInstance();
                                          CrossfaderPanel cross = mix.crossfader;
                                          // The monitor toggle clicks the control that
                                          // getCrossfadeSlider returns for this player number, on
                                          // the event thread.
                                          cross.getCrossfadeSlider(playerID).doClick();
                                          }
                                    });
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              MainMixerPanel mix = MainMixerPanel.getInstance();
                              CrossfaderPanel cross = mix.crossfader;
                              // ON and OFF read isSelected() and click on the calling thread, not
                              // on the event thread like the toggle.
                              if (!cross.getCrossfadeSlider(playerID).isSelected()) {
                                    mix = MainMixerPanel.getInstance();
                                    cross = mix.crossfader;
                                    cross.getCrossfadeSlider(playerID).doClick();
                                    }

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MONITORBUTTON_PLAYER_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              MainMixerPanel mix = MainMixerPanel.getInstance();
                              CrossfaderPanel cross = mix.crossfader;
                              if (cross.getCrossfadeSlider(playerID).isSelected()) {
                                    mix = MainMixerPanel.getInstance();
                                    cross = mix.crossfader;
                                    cross.getCrossfadeSlider(playerID).doClick();


                                    }

                              }
                        };

                  }
            // - - - - - - - - - - - - - - - - - - M u t e   B u t t o n -
            else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MainMixerPanel mix = MainMixerPanel.getInstance();
                              CrossfaderPanel cross = mix.crossfader;
                              // Mute clicks the control that getCrossfadeKnob returns for this
                              // player number, on the calling thread.
                              cross.getCrossfadeKnob(playerID).doClick();

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              MainMixerPanel mix = MainMixerPanel.getInstance();
                              CrossfaderPanel cross = mix.crossfader;
                              // Mute ON clicks only while that control is unselected; OFF below
                              // clicks only while it is selected.
                              if (!cross.getCrossfadeKnob(playerID).isSelected()) {
                                    mix = MainMixerPanel.getInstance();
                                    cross = mix.crossfader;
                                    cross.getCrossfadeKnob(playerID).doClick();
                                    }

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MUTEBUTTON_PLAYER_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              MainMixerPanel mix = MainMixerPanel.getInstance();
                              CrossfaderPanel cross = mix.crossfader;
                              if (cross.getCrossfadeKnob(playerID).isSelected()) {
                                    mix = MainMixerPanel.getInstance();
                                    cross = mix.crossfader;
                                    cross.getCrossfadeKnob(playerID).doClick();


                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_VOLUME.getId())) {

                  return new RecordingVolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_VOLUME.id);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_ON_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_RECORDING_ON_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
                              MixRecordingPanel mrp = mep.equalizerPanel;
                              // Recording on/off clicks recordButton of the MixRecordingPanel held
                              // in MasterEffectsPanel.equalizerPanel; the player number is unused.
                              mrp.recordButton.doClick();

                              }
                        };
                  }// --------------------------------------MASTER -------------------------------------------------------
                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_GAIN.getId())) {

                  return new MasterGainSliderAction(UMMIDIActionsEnum_New.ACTION_MASTER_GAIN.id);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_VOLUME.getId())) {

                  return new MasterVolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MASTER_VOLUME.id);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
                              MasterVolumeGainPanel mrp = mep.volumePanel;
                              // Master mute clicks muteButton in the master volume panel once per
                              // event.
                              mrp.muteButton.doClick();

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
                              MasterVolumeGainPanel mrp = mep.volumePanel;

                              // ON and OFF check muteButton.isSelected() first, as the other state
                              // pairs do.
                              if (!mrp.muteButton.isSelected()) {
                                    mep = MasterEffectsPanel.getInstance();
                                    mrp = mep.volumePanel;
                                    mrp.muteButton.doClick();

                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_MUTE_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
                              MasterVolumeGainPanel mrp = mep.volumePanel;
                              if (mrp.muteButton.isSelected()) {
                                    mep = MasterEffectsPanel.getInstance();
                                    mrp = mep.volumePanel;
                                    mrp.muteButton.doClick();

                                    }

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_EQ_ON_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_EQ_ON_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
                              EqualizerPanel eqp = mep.effectsContainer;
                              // Master EQ on/off clicks linkCheckBox of the EqualizerPanel stored
                              // in effectsContainer.
                              eqp.linkCheckBox.doClick();

                              }

                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_AGC_VOLUME.getId())) {

                  return new AGCVolumeSliderAction(UMMIDIActionsEnum_New.ACTION_MASTER_AGC_VOLUME.id);
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_MASTER_AGC_ON_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_MASTER_AGC_ON_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {

                                          MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
                                          AGCContainer eqp = mep.fxPanel;
                                          // AGC on/off clicks the AGC container's toggle on the
                                          // event thread.
                                          eqp.toggle.doClick();

                                          }
                                    });
                              }

                        };
                  }

                  // --------------------------------------S A M P L E R -------------------------------------------------------
                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_VOLUME.getId())) {

                  return new SamplePlayerVolumeAction(actionID);

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_PREVIEWBUTTON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_PREVIEWBUTTON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          // spw is the sampler panel fetched when getActionByID
                                          // built this action, and the action keeps using that
                                          // instance.
                                          spw.previewButton.doClick();


                                          }
                                    });
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // The slot action without ON or OFF sends only the press, the same
                              // event SLOT1_ON sends; only SLOT1_OFF sends the release.
                              SkinnedButton sp = ((SkinnedButton[]) slots)[0];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[0];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[0];
                              // Release event for slot 1, at index 0.
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Slot 2 uses index 1; every slot action follows the rule index =
                              // slot number minus one.
                              SkinnedButton sp = ((SkinnedButton[]) slots)[1];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[1];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[1];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[2];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[2];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[2];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[3];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[3];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[3];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[4];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[4];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[4];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[5];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[5];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[5];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[6];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[6];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[6];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[7];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[7];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[7];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[8];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[8];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[8];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[9];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[9];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[9];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[10];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[10];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[10];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[11];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[11];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[11];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[12];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[12];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[12];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[13];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[13];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[13];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[14];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[14];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[14];
                              _samplerSlotOff(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[15];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SkinnedButton sp = ((SkinnedButton[]) slots)[15];
                              _samplerSlotOn(sp);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Slot 16 is the last one, at index 15.
                              SkinnedButton sp = ((SkinnedButton[]) slots)[15];
                              _samplerSlotOff(sp);


                              }
                        };
                  }// --------------------------------------A U T O D J -------------------------------------------------------
                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_AUTODJ.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_AUTODJ.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MainMixerPanel mix = MainMixerPanel.getInstance();
                              CrossfaderPanel crossfader = mix.crossfader;
                              // AutoDJ clicks the automix control from the crossfader's skin
                              // configuration; the player number is unused.
                              crossfader.skinConfig.getAutomix().doClick();

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_NEXT_BUTTON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_NEXT_BUTTON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MainMixerPanel mix = MainMixerPanel.getInstance();
                              CrossfaderPanel crossfader = mix.crossfader;
                              // The next button clicks getFaderPanel() from the same skin
                              // configuration.
                              crossfader.skinConfig.getFaderPanel().doClick();

                              }
                        };

                  }// --------------------------------------S P E C I A L  F X  P A N E L   -------------------------------------------------------
                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              WidgetRegistry app = WidgetRegistry.getInstance();
                              SpecialFxPanel crossfader = app.specialFxPanel;
                              // Spin forward clicks the spin button on the calling thread, while
                              // spin backward below runs its click on the event thread.
                              crossfader.fxPanel.getSpinForwardButton(playerID).doClick();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          WidgetRegistry app = WidgetRegistry.getInstance();
                                          SpecialFxPanel crossfader = app.specialFxPanel;
                                          // ON and OFF call setSpinForward with a fixed state
                                          // instead of clicking, on the event thread, so repeated
                                          // events leave the requested state in place.
                                          crossfader.fxPanel.setSpinForward(true, playerID);

                                          }
                                    });
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_FORWARD_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          WidgetRegistry app = WidgetRegistry.getInstance();
                                          SpecialFxPanel crossfader = app.specialFxPanel;
                                          crossfader.fxPanel.setSpinForward(false, playerID);

                                          }
                                    });
                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          WidgetRegistry app = WidgetRegistry.getInstance();
                                          SpecialFxPanel crossfader = app.specialFxPanel;
                                          // Spin backward clicks the player's backward spin button
                                          // on the event thread.
                                          crossfader.fxPanel.getSpinBackwardButton(playerID).doClick();

                                          }
                                    });
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          WidgetRegistry app = WidgetRegistry.getInstance();
                                          SpecialFxPanel crossfader = app.specialFxPanel;
                                          // Sets the backward spin state to on directly.
                                          crossfader.fxPanel.setSpinBackward(true, playerID);

                                          }
                                    });
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_SPIN_BACKWARD_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          WidgetRegistry app = WidgetRegistry.getInstance();
                                          SpecialFxPanel crossfader = app.specialFxPanel;
                                          // Sets the backward spin state to off directly.
                                          crossfader.fxPanel.setSpinBackward(false, playerID);

                                          }
                                    });
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_BEATGRID.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_BEATGRID.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          WidgetRegistry app = WidgetRegistry.getInstance();
                                          SpecialFxPanel crossfader = app.specialFxPanel;
                                          // Beat grid clicks the player's beat grid button on the
                                          // event thread.
                                          crossfader.fxPanel.getBeatGridButton(playerID).doClick();

                                          }
                                    });
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_BRAKE.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_BRAKE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              SwingInvoker.runOnEdt(new Runnable() {
                                    public void run() {
                                          WidgetRegistry app = WidgetRegistry.getInstance();
                                          SpecialFxPanel crossfader = app.specialFxPanel;
                                          // Brake clicks the player's brake button on the event
                                          // thread.
                                          crossfader.fxPanel.getBrakeButton(playerID).doClick();

                                          }
                                    });
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              WidgetRegistry app = WidgetRegistry.getInstance();
                              SpecialFxPanel crossfader = app.specialFxPanel;
                              // The reverse state is read on the calling thread. When it is
                              // unselected, the click runs through SwingInvoker with a fresh
                              // lookup inside the runnable.
                              if (!crossfader.fxPanel.getReverseButton(playerID).isSelected()) {
                                    SwingInvoker.runOnEdt(new Runnable() {
                                          public void run() {

                                                WidgetRegistry app = WidgetRegistry.getInstance();
                                                SpecialFxPanel crossfader = app.specialFxPanel;
                                                crossfader.fxPanel.getReverseButton(playerID).doClick();
                                                }
                                          });
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_SPECIALFX_REVERSE_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              WidgetRegistry app = WidgetRegistry.getInstance();
                              SpecialFxPanel crossfader = app.specialFxPanel;
                              // Clicks the reverse button on the event thread only if it was
                              // selected when checked.
                              if (crossfader.fxPanel.getReverseButton(playerID).isSelected()) {
                                    SwingInvoker.runOnEdt(new Runnable() {
                                          public void run() {
                                                WidgetRegistry app = WidgetRegistry.getInstance();
                                                SpecialFxPanel crossfader = app.specialFxPanel;
                                                crossfader.fxPanel.getReverseButton(playerID).doClick();
                                                }
                                          });


                                    }

                              }
                        };
                  }

                  // --------------------------------------  S e l e c t i o n   in Tables -------------------------------------------------------
                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW.getId())) {
                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Single-step next row. When nothing has focus, this focuses the
                              // file archive table instead of moving a selection.
                              selectNextRowInFocusedComponent();

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_OR_PREVIOUS_ROW.getId())) {

                  // Faellt der Wert gegenueber dem letzten, wird die vorherige Zeile gewaehlt, sonst die naechste
                  return new AbstractValueAction(actionID) {

                        // Value of the previous event. It is null until the first event arrives,
                        // so the first value always selects the next row.
                        Double lastValue = null;

                        @Override
                        public final void setValue(final double value) {

                              // Example: values 10, 12, 11 select next, next, previous. An equal
                              // value does not count as falling, so it selects next.
                              if (lastValue != null && value < lastValue) {
                                    selectPreviousRowInFocusedComponent();
                              } else {
                                    selectNextRowInFocusedComponent();
                                    }
                              lastValue = value;
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_ON.getId())) {


                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!selectNextRowTimerHashmap.containsKey(playerID)) {
                                    // Held next-row uses a repeating 200 ms timer with no initial
                                    // delay, so the first step happens at once and more follow
                                    // until OFF.
                                    Timer time = createSelectNextRowTimer();
                                    selectNextRowTimerHashmap.put(playerID, time);
                                    }
                              if (!selectNextRowTimerHashmap.get(playerID).isRunning()) {
                                    selectNextRowTimerHashmap.get(playerID).start();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_NEXT_ROW_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!selectNextRowTimerHashmap.containsKey(playerID)) {
                                    // A release with no earlier press creates the timer but leaves
                                    // it stopped.
                                    Timer time = createSelectNextRowTimer();
                                    selectNextRowTimerHashmap.put(playerID, time);
                                    }
                              if (selectNextRowTimerHashmap.get(playerID).isRunning()) {
                                    selectNextRowTimerHashmap.get(playerID).stop();
                                    }
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Single step up; when nothing has focus, nothing happens, unlike
                              // the next-row step.
                              selectPreviousRowInFocusedComponent();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_ON.getId())) {


                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!selectPreviousRowTimerHashmap.containsKey(playerID)) {
                                    // Held previous-row uses its own timer map, with the same
                                    // timing as next-row.
                                    Timer time = createSelectPreviousRowTimer();
                                    selectPreviousRowTimerHashmap.put(playerID, time);
                                    }
                              if (!selectPreviousRowTimerHashmap.get(playerID).isRunning()) {
                                    selectPreviousRowTimerHashmap.get(playerID).start();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SELECT_PREVIOUS_ROW_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!selectPreviousRowTimerHashmap.containsKey(playerID)) {
                                    Timer time = createSelectPreviousRowTimer();
                                    selectPreviousRowTimerHashmap.put(playerID, time);
                                    }
                              if (selectPreviousRowTimerHashmap.get(playerID).isRunning()) {
                                    // Stops stepping up; the timer stays stored for the next
                                    // press.
                                    selectPreviousRowTimerHashmap.get(playerID).stop();
                                    }


                              }
                        };
                  }

                  // --------------------------------------  T a b l e s -------------------------------------------------------
                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Adds the selection only when a file archive table or wish list
                              // table has focus; any other focused component ignores the event.
                              addFileToPlaylist(playerID);

                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.getId())) {
                  // Lade den in der fokussierten Tabelle selektierten Track in den Player

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Loads the selected track of the focused table into the player with
                              // this number; -1 lets the table pick the player.
                              loadSelectedFileFromFocusedTableIntoPlayer(playerID);

                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_ON.getId())) {
                  // Mit Delay versehen: wird die Taste gehalten, laedt der Timer den Track in den Player
                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!loadSelectedPlayListFileTimerHashmap.containsKey(playerID)) {
                                    // Press: the one-shot 500 ms load timer is created once per
                                    // player number and started. If the key is still down when it
                                    // fires, the track is loaded and the loaded flag is set.
                                    Timer t = createLoadSelectedPlayListFileTimer(playerID);
                                    loadSelectedPlayListFileTimerHashmap.put(playerID, t);

                                    }
                              // A running timer is not restarted, so repeated press messages do
                              // not push the load further out.
                              if (!loadSelectedPlayListFileTimerHashmap.get(playerID).isRunning()) {
                                    loadSelectedPlayListFileTimerHashmap.get(playerID).start();

                                    }
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_OR_LOAD_SELECTED_FILE_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!loadSelectedPlayListFileTimerHashmap.containsKey(playerID)) {
                                    Timer t = createLoadSelectedPlayListFileTimer(playerID);
                                    loadSelectedPlayListFileTimerHashmap.put(playerID, t);

                                    }
                              if (!fileIsLoadedHashmap.containsKey(playerID)) {
                                    // A release with no earlier load counts as not loaded.
                                    fileIsLoadedHashmap.put(playerID, false);
                                    }

                              // Stopping the timer before it fires cancels the pending load.
                              if (loadSelectedPlayListFileTimerHashmap.get(playerID).isRunning()) {
                                    loadSelectedPlayListFileTimerHashmap.get(playerID).stop();
                                    }

                              // Example: a press released after 200 ms stops the timer before it
                              // fires, the flag is still false, and the file is added. A 600 ms
                              // hold lets the timer load the file and set the flag, so the release
                              // adds nothing.
                              if (!fileIsLoadedHashmap.get(playerID)) {
                                    // The add action is built anew through getActionByID and cast,
                                    // so that id must keep mapping to a SimpleAction.
                                    SimpleAction an = (SimpleAction) getActionByID(UMMIDIActionsEnum_New.ACTION_TABLES_ADD_SELECTED_FILE_TO_PLAYLIST.id);
                                    an.actionPerformed(playerID);
                                    }
                              // Reset so the next press starts from not loaded.
                              fileIsLoadedHashmap.put(playerID, false);

                              }
                        };
                  }

                  // --------------------------------------  G E N E R A L -------------------------------------------------------


                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_UP.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_UP.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ControlFocusPolicy p = ControlFocusPolicy.getInstance();
                              // Acts only when an AbstractTrackTable has focus; clearRows runs on
                              // the event thread.
                              Component c = p.focusedComponent;

                              if (c != null) {
                                    if (c instanceof AbstractTrackTable) {
                                          final AbstractTrackTable t = (AbstractTrackTable) c;
                                          SwingInvoker.runOnEdt(new Runnable() {
                                                public void run() {
                                                      t.clearRows();

                                                      }
                                                });

                                          }
                                    }

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_DOWN.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_MOVE_FILE_DOWN.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ControlFocusPolicy p = ControlFocusPolicy.getInstance();
                              // Same focus test; unlockRows runs on the event thread.
                              Component c = p.focusedComponent;

                              if (c != null) {

                                    if (c instanceof AbstractTrackTable) {
                                          final AbstractTrackTable t = (AbstractTrackTable) c;
                                          SwingInvoker.runOnEdt(new Runnable() {
                                                public void run() {
                                                      t.unlockRows();
                                                      }
                                                });
                                          }
                                    }

                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_REMOVE_SELECTED_FILE_FROM_PLAYLISTTABLE.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_REMOVE_SELECTED_FILE_FROM_PLAYLISTTABLE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Delegates to removeSelectedFileFromPlaylistTable, which acts only
                              // on a focused PlayListTable.
                              removeSelectedFileFromPlaylistTable();
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_SINGLE_CONTINIOUS.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_SINGLE_CONTINIOUS.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {

                              ControlFocusPolicy p = ControlFocusPolicy.getInstance();
                              Component c = p.focusedComponent;

                              if (c != null) {

                                    // Only a focused PlayListTable leads to its playlist panel and
                                    // that panel's singleTracksToggle.
                                    if (c instanceof PlayListTable) {
                                          PlayListTable table = (PlayListTable) c;
                                          PlaylistPanel context = table.playListContext;
                                          context.singleTracksToggle.doClick();
                                          }
                                    }

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_PARTY_DJ_MODE.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_TABLES_SWITCH_PARTY_DJ_MODE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              WidgetRegistry app = WidgetRegistry.getInstance();
                              WaitListWidget waitListWidget = app.waitListWidget;
                              // Party DJ mode clicks the wait list widget's toggleButton; it does
                              // not depend on focus.
                              waitListWidget.toggleButton.doClick();

                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FATREE_OPEN_OR_CLOSE_TREEPATH.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FATREE_OPEN_OR_CLOSE_TREEPATH.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Expands or collapses the selected group of the file archive group
                              // tree; nothing happens without a selection.
                              openOrCloseSelectedFileArchiveGroup();
                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WISHLIST_LAST.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WISHLIST_LAST.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              FileArchivePanel f = FileArchivePanel.getInstance();
                              // Adds the file archive selection to the wish list; focus is not
                              // checked.
                              f.addSelectedFilesToWishList();
                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WAITLIST_LAST.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_WAITLIST_LAST.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              final FileArchivePanel f = FileArchivePanel.getInstance();
                              f.addSelectedFilesToWaitList();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_1_LAST.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_1_LAST.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              final FileArchivePanel f = FileArchivePanel.getInstance();
                              // Playlists 1 and 2 are fixed numbers; the variant further down
                              // passes the action's player number as the playlist number.
                              f.addSelectedFilesToPlaylist(1);

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_2_LAST.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_2_LAST.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              final FileArchivePanel f = FileArchivePanel.getInstance();
                              f.addSelectedFilesToPlaylist(2);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_LAST.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ADD_SELECTED_TRACK_TO_PLAYLIST_LAST.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              final FileArchivePanel f = FileArchivePanel.getInstance();
                              // Uses playerID as the playlist number, so the controller mapping
                              // decides the target list.
                              f.addSelectedFilesToPlaylist(playerID);

                              }
                        };

                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_FORWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_FORWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ControlFocusPolicy p = ControlFocusPolicy.getInstance();
                              Component c = p.focusedComponent;

                              if (c != null) {
                                    // When nothing has focus nothing moves, but the row check
                                    // below still runs.
                                    c.transferFocus();
                                    }
                              // Makes sure the component the focus policy now reports has a
                              // selected row.
                              checkRowSelectionOfFocusedComponent();

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_BACKWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_BACKWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ControlFocusPolicy p = ControlFocusPolicy.getInstance();
                              Component c = p.focusedComponent;

                              if (c != null) {
                                    // Backward focus move, followed by the same row check.
                                    c.transferFocusBackward();
                                    }
                              checkRowSelectionOfFocusedComponent();
                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_FORWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_FORWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              // Forward mode switching is left entirely to toggleArchive.
                              tool.toggleArchive();
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_BACKWARD.getId())) {


                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_BACKWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              // Each branch returns after its switch, so at most one mode change
                              // happens per event, and getting past both checks always ends in
                              // file archive mode.
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              // 1. Von Master in den Mixer
                              if (tool.masterButton.isSelected()) {
                                    tool.showMixer();

                                    return;
                                    }
                              // 2. Von Mixer in den Master
                              if (tool.mixerButton.isSelected()) {
                                    if (tool.masterButton != null) {
                                          if (tool.masterButton.isShowing()) {
                                                tool.showMaster();
                                                return;
                                                }
                                          }
                                    }
                              // 3. Sonst in das Filearchiv
                              tool.setMainMode(MainMode.MAINMODE_FILEARCHIVE);
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              // Archive mode clicks archiveButton; the ON and OFF variants click
                              // only to change its state.
                              tool.archiveButton.doClick();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              if (!tool.archiveButton.isSelected()) {
                                    tool = ToolSwitchPanel.getInstance();
                                    tool.archiveButton.doClick();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_ARCHIVE_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              if (tool.archiveButton.isSelected()) {
                                    tool = ToolSwitchPanel.getInstance();
                                    tool.archiveButton.doClick();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              // Mixer mode clicks mixerButton; ON and OFF use the same state
                              // check.
                              tool.mixerButton.doClick();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              if (!tool.mixerButton.isSelected()) {
                                    tool = ToolSwitchPanel.getInstance();
                                    tool.mixerButton.doClick();

                                    }
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MIXER_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              if (tool.mixerButton.isSelected()) {
                                    tool = ToolSwitchPanel.getInstance();
                                    tool.mixerButton.doClick();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              // Master mode clicks masterButton; ON and OFF use the same state
                              // check.
                              tool.masterButton.doClick();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              if (!tool.masterButton.isSelected()) {
                                    tool = ToolSwitchPanel.getInstance();
                                    tool.masterButton.doClick();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_MASTER_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              if (tool.masterButton.isSelected()) {
                                    tool = ToolSwitchPanel.getInstance();
                                    tool.masterButton.doClick();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              // Inputs mode clicks inputsButton; ON and OFF use the same state
                              // check.
                              tool.inputsButton.doClick();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              if (!tool.inputsButton.isSelected()) {
                                    tool = ToolSwitchPanel.getInstance();
                                    tool.inputsButton.doClick();

                                    }
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_MODE_INPUTS_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              if (tool.inputsButton.isSelected()) {
                                    tool = ToolSwitchPanel.getInstance();
                                    tool.inputsButton.doClick();

                                    }
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_2PLAYLIST.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_2PLAYLIST.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              // Clicks playlistsButton to show the two playlists.
                              tool.playlistsButton.doClick();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_WAITLIST.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_VIEW_WAITLIST.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ToolSwitchPanel tool = ToolSwitchPanel.getInstance();
                              // Clicks waitlistButton to show the wait list.
                              tool.waitlistButton.doClick();
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TABLE.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TABLE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              MainFrame mainWindow = MainFrame.getInstance();
                              SolvaToPanel content = mainWindow.content;

                              // Focus is set through ControlFocusPolicy, whose focusedComponent
                              // the table actions read. The row check then selects the first row
                              // when none is selected.
                              ControlFocusPolicy.getInstance().focusComponent(content.fileArchive.getFileArchiveTable());
                              checkRowSelectionOfFocusedComponent();

                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TREE.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_FILEARCHIVE_TREE.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              WidgetRegistry application = WidgetRegistry.getInstance();
                              FileArchiveTreePanel fileArchiveTree = application.fileArchiveTree;

                              // Focuses the group tree; the row check then selects its root if
                              // nothing is selected.
                              ControlFocusPolicy.getInstance().focusComponent(fileArchiveTree.tree);
                              checkRowSelectionOfFocusedComponent();

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WAITLIST.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WAITLIST.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              WidgetRegistry application = WidgetRegistry.getInstance();
                              WaitListWidget playlist = application.waitListWidget;
                              WaitListPanel pp = playlist.waitListView;
                              // Focuses the wait list table inside the wait list view.
                              ControlFocusPolicy.getInstance().focusComponent(pp.playlistTable);
                              checkRowSelectionOfFocusedComponent();


                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WISHLIST.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_WISHLIST.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              WidgetRegistry application = WidgetRegistry.getInstance();
                              // Focuses the wish list table reached through the wish list widget
                              // and its view.
                              ControlFocusPolicy.getInstance().focusComponent(application.wishListWidget.getWishListView().getTable());
                              checkRowSelectionOfFocusedComponent();

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST1.getId())) {

                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              DualPlayerController controller = DualPlayerController.getInstance();
                              // Playlist 1 is always player1's playlist table, whatever player
                              // number the action receives.
                              SoundPlayer playlistPanel1 = controller.player1;
                              PlaylistPanel pp = playlistPanel1.controller;
                              ControlFocusPolicy.getInstance().focusComponent(pp.table);
                              checkRowSelectionOfFocusedComponent();

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_PLAYLIST2.getId())) {

                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              DualPlayerController controller = DualPlayerController.getInstance();
                              // Playlist 2 is always player2's playlist table.
                              SoundPlayer playlistPanel2 = controller.player2;
                              PlaylistPanel pp = playlistPanel2.controller;
                              ControlFocusPolicy.getInstance().focusComponent(pp.table);
                              checkRowSelectionOfFocusedComponent();
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_GENERAL_TRANSFER_FOCUS_TO_QUICKSEARCH.getId())) {

                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              FileArchivePanel fa = FileArchivePanel.getInstance();
                              // Gives focus to the search field of the file archive search panel;
                              // no row check follows.
                              fa.getSearchPanel().focusSearchField();
                              }
                        };
                  }

                  // --------------------------------------  Hilfsfuntionen -------------------------------------------------------
                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_NORMALIZE_SELECTED_TRACKS.getId())) {

                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              FileArchivePanel fa = FileArchivePanel.getInstance();
                              // Normalizes the tracks selected in the file archive, regardless of
                              // focus.
                              fa.normalizeSelectedFiles();

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_FA_TABLE_ANALYSE_SELECTED_TRACKS.getId())) {

                  return new SimpleAction(actionID) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              FileArchivePanel fa = FileArchivePanel.getInstance();
                              // Starts BPM calculation for the file archive selection.
                              fa.calcBPMForSelectedFiles();


                              }
                        };

                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_SP_TAPPER_SOUNDPLAYER.getId())) {

                  // handleBPMSave receives the tapper holding its result.
                  return new BPMTapperAction() {

                        @Override
                        public final void handleBPMSave(final BpmTapper tappedBPM) {
                              // Das eingetroffene BPM-Objekt
                              final SoundPlayer player = DualPlayerController.getInstance().getPlayer(playerID);

                              // playerID above is neither a local nor a parameter; it is a member
                              // reached through BPMTapperAction. The deck version writes the
                              // tapped bpm to the player's trackDisplay speed.
                              final TransferProgressListener trackDisplay = player.trackDisplay;
                              trackDisplay.setSpeed(tappedBPM.bpm);

                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TAPPER.getId())) {

                  return new BPMTapperAction() {

                        @Override
                        public final void handleBPMSave(final BpmTapper tappedBPM) {
                              // Das eingetroffene BPM-Objekt

                              final PreviewPlayerPanel player = PreviewPlayerPanel.getInstance();
                              // The preview tapper writes its result to the single preview player
                              // panel.
                              player.setBpm(tappedBPM.bpm);

                              }
                        };

                  }// --------------------------------------  P r e v i e w   Player Bedienelemente -------------------------------------------------------
                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_START_STOP.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_START_STOP.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              ControlFocusPolicy p = ControlFocusPolicy.getInstance();
                              // Start/stop works only when a SearchTable has focus and has a
                              // previewTrack entry in its ActionMap; otherwise the event is
                              // ignored.
                              Component c = p.focusedComponent;

                              if (c != null) {
                                    if (c instanceof SearchTable) {
                                          SearchTable t = (SearchTable) c;
                                          Action a = t.getActionMap().get("previewTrack");
                                          if (a != null) {
                                                // The action is run with a null ActionEvent.
                                                a.actionPerformed(null);
                                                }
                                          }
                                    }
                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PreviewPlayerPanel pp = PreviewPlayerPanel.getInstance();
                              // Single step clicks searchForwardButton once.
                              pp.searchForwardButton.doClick();
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!searchForwardTimer_PPHashmap.containsKey(playerID)) {
                                    // Held search forward clicks the same button every 200 ms, the
                                    // first click immediately.
                                    Timer time = createSearchForwardTimer_PP();
                                    searchForwardTimer_PPHashmap.put(playerID, time);
                                    }
                              if (!searchForwardTimer_PPHashmap.get(playerID).isRunning()) {
                                    searchForwardTimer_PPHashmap.get(playerID).start();
                                    }

                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHFORWARD_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!searchForwardTimer_PPHashmap.containsKey(playerID)) {
                                    Timer time = createSearchForwardTimer_PP();
                                    searchForwardTimer_PPHashmap.put(playerID, time);
                                    }
                              if (searchForwardTimer_PPHashmap.get(playerID).isRunning()) {
                                    // Stops the clicking; the timer stays stored.
                                    searchForwardTimer_PPHashmap.get(playerID).stop();
                                    }
                              }
                        };
                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PreviewPlayerPanel pp = PreviewPlayerPanel.getInstance();
                              // Single step clicks searchBackwardButton once.
                              pp.searchBackwardButton.doClick();
                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_ON.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_ON.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!searchBackwardTimer_PPHashmap.containsKey(playerID)) {
                                    // Held search backward uses its own timer, with the same
                                    // timing.
                                    Timer time = createSearchBackwardTimer_PP();
                                    searchBackwardTimer_PPHashmap.put(playerID, time);
                                    }
                              if (!searchBackwardTimer_PPHashmap.get(playerID).isRunning()) {
                                    searchBackwardTimer_PPHashmap.get(playerID).start();
                                    }

                              }
                        };
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_OFF.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_SEARCHBACKWARD_OFF.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              if (!searchBackwardTimer_PPHashmap.containsKey(playerID)) {
                                    Timer time = createSearchBackwardTimer_PP();
                                    searchBackwardTimer_PPHashmap.put(playerID, time);
                                    }
                              if (searchBackwardTimer_PPHashmap.get(playerID).isRunning()) {
                                    searchBackwardTimer_PPHashmap.get(playerID).stop();
                                    }
                              }
                        };


                  }

                  else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKFORWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKFORWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PreviewPlayerPanel pp = PreviewPlayerPanel.getInstance();
                              // Clicks the preview player's next-track button.
                              pp.nextTrackButton.doClick();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKBACKWARD.getId())) {

                  return new SimpleAction(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_TRACKBACKWARD.id) {
                        @Override
                        public final void actionPerformed(final int playerID) {
                              PreviewPlayerPanel pp = PreviewPlayerPanel.getInstance();
                              // Clicks the preview player's previous-track button.
                              pp.prevTrackButton.doClick();
                              }
                        };

                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_PREVIEWPLAYER_VOLUME.getId())) {

                  return new PreviewPlayerVolumeSliderAction(actionID);
                  // --------------------------------------  M i c o u t -------------------------------------------------------
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_INPUTS_MIC_OUTPUT_VOLUME.getId())) {

                  return new Input1VolumeSliderAction(UMMIDIActionsEnum_New.ACTION_INPUTS_MIC_OUTPUT_VOLUME.id);

                  //---------------------------------------------Video------------------------------------------------------------------  
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_VIDEO_CROSSFADER.getId())) {

                  return new UMSliderAction_new(actionID) {

                        @Override
                        public final JSlider getPoti() {
                              ControlId id = ControlId.WIDGET_FADER_CROSSFADER_VIDEO;
                              // The video crossfader slider is looked up in PlayerRegistry by
                              // control name on every getPoti call and must be a JSlider, or the
                              // cast throws.
                              JSlider s = (JSlider) PlayerRegistry.getInstance().getPlayer(id.actionName);
                              return s;
                              }
                        };

                  //---------------------------------------------AutoDJ------------------------------------------------------------------  
                  } else if (actionID.equals(UMMIDIActionsEnum_New.ACTION_AUTODJ_FADING_DURATION.getId())) {

                  return new UMSliderAction_new(actionID) {

                        @Override
                        public final JSlider getPoti() {
                              ControlId id = ControlId.MIXER_FADER_FADINGDURATION;
                              // The AutoDJ fading duration slider is looked up the same way on
                              // each call.
                              JSlider s = (JSlider) PlayerRegistry.getInstance().getPlayer(id.actionName);
                              return s;
                              }
                        };

                  }

            // Reached for any id not matched above, including enum entries that have no branch.
            return null;
            }


    /**
     * Returns the controller stored for the id and creates one on first request. The new
     * PlayerController overrides both jogwheel hooks with empty bodies, so these controllers do
     * nothing when those hooks are called.
     */
    @SuppressWarnings("serial")
	private static PlayerController getScratchManager(int playerId) {
        if (scratchManagers.containsKey(playerId)) {
            return scratchManagers.get(playerId);
        }
        else {
            PlayerController controller = new PlayerController() {
                protected final void jogwheelMovedCDMode() {

                }
                protected final void jogwheelMovedVinylMode() {

                }
            };
            // Stored before returning, so later calls with the same id get this same instance.
            scratchManagers.put(playerId, controller);
            return controller;
        }
    }
    
    /**
     * Binds a loop number into an action that deletes that slot for the calling player, on the
     * calling thread.
     */
    private static Action _deleteLoopRange(final int loopNumber, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(int playerId) {
                deleteLoopRange(playerId, loopNumber);
            }
        };
    }
    /**
     * Binds a loop number into an action that saves the current loop, on the calling thread.
     */
    private static Action _saveLoopRange(final int loopNumber, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(int playerId) {
                saveLoopRange(playerId, loopNumber);
            }
        };
    }
    
    /**
     * The load runs later on the event thread through invokeLater, and the boolean from
     * loadLoopRange is dropped.
     */
    private static Action _loadLoopRange(final int loopNumber, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(final int playerId) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        loadLoopRange(playerId, loopNumber);
                    }
                });
            }
        };
    }
    
    /**
     * Binds a cue number into an action that deletes that cue, on the calling thread.
     */
    private static Action _createDeleteCuePointAction(final int cueNo, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(int playerId) {
                deleteCuePoint(playerId, cueNo);
            }
        };
    }
    
    /**
     * Saving goes straight to addCuePoint on the player for the calling number.
     */
    private static Action _createSaveCuePointAction(final int cueNo, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(int playerId) {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.addCuePoint(cueNo);
            }
        };
    }
    
    /**
     * Loading is queued on the event thread; false is passed as loadCuePoint's second argument and
     * its result is ignored.
     */
    private static Action _createLoadCuePointAction(final int cueNo, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(final int playerId) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        SoundPlayer player = getSoundPlayerPanel(playerId);
                        player.loadCuePoint(cueNo, false);
                    }
                });
            }
        };
    }
    
    /**
     * Simulates releasing the mouse on the given sampler slot button.
     */
    private static void _samplerSlotOff(final SkinnedButton button) {
        // The synthetic release is built at (1, 1) with one click and button 1 and dispatched to
        // the button on the event thread, so the button's mouse listeners receive it like a real
        // release.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
                MouseEvent e = new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1);
                button.dispatchEvent(e);
            }
        });
    }
    
    /**
     * Counterpart of _samplerSlotOff that sends MOUSE_PRESSED with the same coordinates and
     * button; the ON and OFF slot actions use the two to mimic holding a slot button.
     */
    private static void _samplerSlotOn(final SkinnedButton button) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
                MouseEvent e = new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1);
                button.dispatchEvent(e);
            }
        });
    }
    
    /**
     * Finds the correct soundplayer panel for Action param 'playerId'.
     * Any id other than 2 yields the first player.
     */
    public static SoundPlayer getSoundPlayerPanel(int playerId) {
        // The workspace is read on every call, so this returns the player objects it holds at that
        // moment.
        DualPlayerController ws = MainFrame.getInstance().getWorkspace();
        switch (playerId) {
            case 1 :
                return ws.player1;
            case 2 :
                return ws.player2;
        }
        return ws.player1;
    }
    
    /**
     * Finds the correct MixerPanel component for Action param 'mixerId'.
     * @param mixerId the integer value associated with the action param mixerId (1=left, anything else=right)
     */
    private static MixerChannelPanel getMixerChannel(int mixerId) {
        // Reads the mixer panel singleton on every call.
        if (mixerId == 1) {
            return MainMixerPanel.getInstance().leftMixer;
        }
        return MainMixerPanel.getInstance().rightMixer;
    }
    
    /**
     * Returns a timer for forward searching.
     */
    private static Timer createSearchForwardTimer(final int playerId, boolean enableRepeats) {
        // Repeats every 200 ms when repeats are on. Each tick moves the progress slider by
        // +searchDistance, which is 3, through nudgeByFraction.
        Timer t = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.progressSlider.nudgeByFraction(searchDistance);
            }
        });
        // An initial delay of 0 makes the first nudge follow start() without the 200 ms wait.
        t.setInitialDelay(0);
        // false gives one nudge per start(); true keeps nudging until stop().
        t.setRepeats(enableRepeats);
        return t;
    }
    
    /**
     * Returns a timer for backward searching
     */
    private static Timer createSearchBackwardTimer(final int playerId, boolean enableRepeats) {
        // Same timing as the forward timer; each tick nudges by -searchDistance, which is -3.
        Timer t = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.progressSlider.nudgeByFraction(-searchDistance);
            }
        });
        t.setInitialDelay(0);
        t.setRepeats(enableRepeats);
        return t;
    }

    private static Timer createFrameSearchBackwardTimer(final int playerId) { 
        // There is no setInitialDelay call, so the first tick waits the constructor's 200 ms and
        // then repeats every 200 ms.
        Timer t = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.filterButton.startSearch();
            }
        });
       
        t.setRepeats(true);
        return t;
    }
    
    private static Timer createFrameSearchForwardTimer(final int playerId) {
        // Forward frame search uses the same timing and calls searchButton.startSearch on each
        // tick.
        Timer t = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.searchButton.startSearch();
            }
        });
        t.setRepeats(true);
        return t;
    }
    
    /**
     * Returns the stored loop range, or null if there is none or it was deleted (both ends -1).
     */
    private static long[] getLoopFromFile(int playerId, int loopNumber) {
        // Returns null when no file is loaded, when the slot has no entry, or when the slot holds
        // the delete marker.
        long[] loop = null;
        SoundPlayer player = getSoundPlayerPanel(playerId);
        KaraokeSinger file = player.currentFile;
        if (file != null) {
            FileArchive fa = FileArchive.getInstance();
            // The map is raw and keyed by the boxed loop number. Its value is cast to a long[]
            // whose first two entries are read as start and end.
            HashMap loops = fa.lazyLoadLoopRanges(player.currentFile);
            loop = (long[]) loops.get(loopNumber);
            // Example: after deleteLoopRange the slot holds {-1, -1} and reads as empty; a pair
            // with only one -1 is returned unchanged.
            if (loop != null && loop[0] == -1 && loop[1] == -1) {
            	loop = null;
            }
        }
        return loop;
    }
    
    /**
     * Delete loop
     */
    private static void deleteLoopRange(int playerId, int loopNumber) {
        SoundPlayer player = getSoundPlayerPanel(playerId);
        KaraokeSinger file = player.currentFile;
        if (file != null) {
            // -1 for both ends is the delete marker that getLoopFromFile recognises.
            FileArchive.getInstance().addLoopPoint(file, loopNumber, -1l, -1l);
            // Listeners get event code 34 with the loop number and the file, the same code that
            // saveLoopRange sends.
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(player, 34, Integer.valueOf(loopNumber), file));
        }
    }
    
    /**
     * Save loop start and loop end for the file loaded in player 'playerId'.
     * A negative loopNumber only deselects the applicable button without storing anything.
     */
    private static void saveLoopRange(int playerId, int loopNumber) {
        SoundPlayer player = getSoundPlayerPanel(playerId);
        KaraokeSinger file = player.currentFile;
        // Nothing is stored or dispatched when no file is loaded.
        if (file != null) {
            saveLoopRange(loopNumber, player, file);
        }
    }
    
    /**
     * Save given loopNumber for given file and player.
     */
    private static void saveLoopRange(int loopNumber, SoundPlayer player, UMFileArchiveFile file) {
        // Both ends are read before the sign check, so they are read even when they will not be
        // stored.
        long startPosition = player.player.getLoopStart();
        long endPosition = player.player.getLoopEnd();
        if (loopNumber < 0) {
            // a negative loopNumber means deselect the cue /loop button without using cue/loop.
            if (player.cueSetButton.isSelected()) {
                // cueSetButton takes precedence: loopOutButton is deselected only when
                // cueSetButton was not selected, so one call clears at most one button.
                player.cueSetButton.setSelected(false);
            }
            else if (player.loopOutButton.isSelected()) {
                player.loopOutButton.setSelected(false);
            }
        } else {            
            // Stores both ends under the loop number, replacing the earlier pair.
            FileArchive.getInstance().addLoopPoint(file, loopNumber, startPosition, endPosition);
        }
        // Dispatched in both branches, so listeners also see negative loop numbers.
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(player, 34, Integer.valueOf(loopNumber), file));
    }
    
    private static boolean loadLoopRange(int playerId, int loopNumber) {
        // The result is false when getLoopFromFile finds no range; the load-or-save action uses
        // that to decide whether to save.
        long[] loop = getLoopFromFile(playerId, loopNumber);
        if (loop != null) {
            SoundPlayer player = getSoundPlayerPanel(playerId);
            // Applied on the calling thread; _loadLoopRange wraps this call in invokeLater, but
            // the load-or-save action does not.
            player.setLoopRange(loop);
            return true;
        }
        return false;
    }
    
    private static void loop(final int playerId, final LoopRange loopRange) {
        // The range is set first and the selection second, so the button becomes selected with the
        // new range already in place.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.cueSetButton.setRange(loopRange);
                player.cueSetButton.setSelected(true);
            }
        });
    }
    
    private static void deleteCuePoint(int playerId, int cueNo) {
        SoundPlayer player = getSoundPlayerPanel(playerId);
        KaraokeSinger file = player.currentFile;
        if (file == null) {
            return;
        }
        NativePlayer nativePlayer = player.player;
        // The player's in-memory cue point is cleared before the archive write, whatever that
        // write returns.
        nativePlayer.cuePoint = -1l;
        if (FileArchive.getInstance().addCuePoint(file, cueNo, -1l)) {
            // Event code 11 is sent only when addCuePoint reports true.
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(player, 11, Integer.valueOf(cueNo), file));
        }
    }

    private static void selectNextRowInFocusedComponent() {
        ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
        final Component focusedComponent = focusPolicy.focusedComponent;
        // When nothing has focus, focus moves to the file archive table and no row changes on this
        // call; the next call then steps that table.
        if (focusedComponent != null) {
            // Only these three component types are stepped; any other focused component is
            // ignored. The step is queued on the event thread with true as its argument.
            if (focusedComponent instanceof AbstractTrackTable) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public final void run() {
                        ((AbstractTrackTable) focusedComponent).selectNextRow(true);
                    }
                });
            }
            else if (focusedComponent instanceof FileArchiveTable) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public final void run() {
                        ((FileArchiveTable) focusedComponent).selectNextRow(true);
                    }
                });
            }
            else if (focusedComponent instanceof FileArchiveGroupTree) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public final void run() {
                        ((FileArchiveGroupTree) focusedComponent).selectNextRow(true);
                    }
                });
            }
        }
        else {
            ControlFocusPolicy.getInstance().focusComponent(FileArchivePanel.getInstance().getFileArchiveTable());
        }
    }

    private static void selectPreviousRowInFocusedComponent() {
        ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
        Component focusedComponent = focusPolicy.focusedComponent;
        final Component runnableComponent = focusedComponent; // final copy of focusedComponent for our anonymous runnable
        // Unlike the next-row helper, this one does nothing when nothing has focus.
        if (focusedComponent != null) {
            if (runnableComponent instanceof AbstractTrackTable) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public final void run() {
                        ((AbstractTrackTable) runnableComponent).selectPreviousRow(true);
                    }
                });
            }
            else if (runnableComponent instanceof FileArchiveTable) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public final void run() {
                        ((FileArchiveTable) runnableComponent).selectPreviousRow(true);
                    }
                });                
            }
            else if (runnableComponent instanceof FileArchiveGroupTree) {
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public final void run() {
                        ((FileArchiveGroupTree) runnableComponent).selectPreviousRow(true);
                    }
                });                
            }
        }
    }

    private static Timer createSelectNextRowTimer() {
        // Repeats every 200 ms, since a Swing Timer repeats unless told not to. There is no
        // initial delay, so the first step is immediate.
        Timer timer = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                selectNextRowInFocusedComponent();
            }
        });
        timer.setInitialDelay(0);
        return timer;
    }
    
  
    /**
     * Returns timer for subsequent jumping.
     * First jump is always performed right away.
     */
    private static Timer createSelectPreviousRowTimer() {
        // Same shape as the next-row timer, stepping up instead.
        Timer timer = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                selectPreviousRowInFocusedComponent();
            }
        });
        timer.setInitialDelay(0);
        return timer;
    }

    private static void addFileToPlaylist(final int playerId) {
        ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
        Component focusedComponent = focusPolicy.focusedComponent;

        // The file archive path follows the wait list preference: the wait list when it is set,
        // otherwise the playlist numbered by the player number.
        if (focusedComponent instanceof FileArchiveTable) {  
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (SystemPreferences.getInstance().isWaitlistMode()) {
                        FileArchivePanel.getInstance().addSelectedFilesToWaitList();
                    }
                    else {
                        FileArchivePanel.getInstance().addSelectedFilesToPlaylist(playerId);
                    }
                }
            });
        }
        else if (focusedComponent instanceof WishListTable) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    WishListTable table = WidgetRegistry.getInstance().wishListWidget.getWishListView().getTable();
                    ArrayList list = table.getTracks();
                    // An empty list returns before any table is touched.
                    if (list.size() <= 0) return;
                    if (SystemPreferences.getInstance().isWaitlistMode()) {
                    	// In wait list mode the tracks go to the wait list table. A null table is
                    	// skipped, but the wish list flags below are still cleared.
                    	WaitListTable waitListTable = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
                    	if (waitListTable != null) {
                        	waitListTable.addFiles(list);
	                        waitListTable.refreshModel();
                    	}
                    }
                    else {
                        // Otherwise the tracks go to the playlist table of the player with this
                        // number. If there is no such player nothing is added, yet the flags are
                        // still cleared.
                        SoundPlayer player = MainFrame.getInstance().getWorkspace().getPlayer(playerId);
                        if (player != null) {
                            ((AbstractTrackTable) player.controller.table).addFiles(list);
                            ((AbstractTrackTable) player.controller.table).refreshModel();
                        }
                    }
                    // The tracks' flag is set to false in the wish list, and then its model is
                    // refreshed.
                    table.setTracksFlag(list, false);
                    table.refreshModel();
                }
            });
        }
    }

    
    
    
    /**
     * Load the selected file of the focused table into the player with the given playerID. If playerID = -1 then the currently focused player is taken, which 
     * is the player related to the focused control
     */
    private static void loadSelectedFileFromFocusedTableIntoPlayer(final int playerID) {
        ControlFocusPolicy cfm = ControlFocusPolicy.getInstance();
        Component focusedComponent = cfm.focusedComponent;
        
        // This branch loads from playlist-type tables; FolderViewTable and the group tree are
        // handled by the separate checks at the end.
        if (focusedComponent instanceof PlayListTable) {
            // A QuickLoadTable loads with its own method, given the player number and true.
            if (focusedComponent instanceof QuickLoadTable) {
                ((QuickLoadTable) focusedComponent).loadSelectedFileIntoPlayer(playerID, true);
            }
            else {
                PlayListTable table = (PlayListTable)focusedComponent;
                
                // With -1, the table's loadTrack chooses the player for its selected track.
                if (playerID == -1) {
                    ((PlayListTable)focusedComponent).loadTrack(((PlayListTable) focusedComponent).getSelectedTrack(), true);
                }
                else {
                    final KaraokeSinger plf = ((PlayListTable)focusedComponent).getSelectedTrack();

                    // The table belongs to a player other than the one requested, so the track is
                    // wrapped with fromArchiveFile and loaded through DualPlayerController.
                    if (table.getPlayerModel() != null && table.getPlayerModel().player.getPlayerId() != playerID) {
                        ArrayList<KaraokeSinger> playListFileList = new ArrayList<KaraokeSinger>(); 
                        playListFileList.add(KaraokeSinger.fromArchiveFile(plf));
                        SoundPlayer otherSP = DualPlayerController.getInstance().getOtherPlayer(DualPlayerController.getInstance().getPlayer(playerID));
                        // Skipped when the player other than the target already holds this file,
                        // so this path does not put the same track on both players.
                        if (otherSP.currentFile == null || !otherSP.currentFile.equals(plf)) {
                            DualPlayerController.getInstance().loadTracksToPlayer(playerID, playListFileList);
                        }
                    }
                    else {
                        SoundPlayer sp = DualPlayerController.getInstance().getPlayer(playerID);

                        // replace stays false unless another player already holds the track.
                        boolean replace = false;
                        if (focusedComponent instanceof FileArchiveTable) {
                            // getPlayerForTrack returns the player holding plf, or null when none
                            // does.
                            if (DualPlayerController.getInstance().getPlayerForTrack(plf) != null && !DualPlayerController.getInstance().getPlayerForTrack(plf).equals(sp)) {
                                replace = true;
                                final SoundPlayer sourceSoundPlayerPanel = DualPlayerController.getInstance().getPlayerForTrack(plf);

                                if (sourceSoundPlayerPanel.player.isLooping()) {
                                    // A looping source player can veto the replacement through
                                    // canReplaceTrack.
                                    replace = DualPlayerController.getInstance().canReplaceTrack(sourceSoundPlayerPanel, plf, false);
                                }

                                final SoundPlayer sp1 = sp;

                                Runnable cleanup = new Runnable() {
                                    @Override
                                    public final void run() {
                                        // this is required in order to free the state of the original player to become stopped
                                        if (!sourceSoundPlayerPanel.equals(sp1)) {
                                            KaraokeSinger currentlyLoadedPlaylistFile = sp1.currentFile;
                                            if (currentlyLoadedPlaylistFile.equals(plf)) {
                                                DualPlayerController.getInstance().getOtherPlayer(sp1).freePlayer();
                                            }
                                        }
                                    }};

                                // When replace is false, this branch loads nothing.
                                if (replace) {
                                    sp.loadFileAsync(plf, true, cleanup);
                                }
                            }
                            else {
                                // No player holds the track, or the target itself does: a plain
                                // async load.
                                sp.loadFileAsync(plf, true);    
                            }                
                        }
                        else {
                            // Playlist tables that are not file archive tables load straight into
                            // the player for this number.
                            getSoundPlayerPanel(playerID).loadFileAsync(plf, true);
                        }
                    }
                }
            }
        }
        
        
        // Runs independently of the branch above; a folder view loads its selection through its
        // controller.
        if (focusedComponent instanceof FolderViewTable) {
            FolderViewTable cfvtable = (FolderViewTable)focusedComponent;
            cfvtable.controller.loadSelectedFilesIntoPlayer(playerID);
        }
        
        // For the group tree, the load key opens or closes the selected group instead of loading.
        if (focusedComponent instanceof FileArchiveGroupTree) {
            openOrCloseSelectedFileArchiveGroup();
        }
    }
    
    
    private static Timer createLoadSelectedPlayListFileTimer(final int playerID) {
        
        // One-shot 500 ms timer; each time it fires, the load action is created through
        // getActionByID.
        Timer loadSelectedPlayListFileTimer = new Timer(500, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                   ((SimpleAction)getActionByID(UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.id)).actionPerformed(playerID);                   
                   // Set after the load call, so the release handler knows the hold lasted long
                   // enough.
                   fileIsLoadedHashmap.put(playerID, true);
                }
            });
        loadSelectedPlayListFileTimer.setRepeats(false);
                
        return loadSelectedPlayListFileTimer;
    }
    
    
    private static void removeSelectedFileFromPlaylistTable() {
        ControlFocusPolicy cfm = ControlFocusPolicy.getInstance();
        Component focusedComponent = cfm.focusedComponent;
        
        if (focusedComponent instanceof PlayListTable) {
            PlayListTable table = (PlayListTable)focusedComponent;
            // For a focused PlayListTable the only call made is setFilterEnabled(false); other
            // focused components are ignored.
            table.setFilterEnabled(false);
            
            return;
        }        
    }
    
    
    private static void openOrCloseSelectedFileArchiveGroup() {
        FileArchiveGroupTree fileArchiveGroupTree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        // A missing tree or a missing selection leaves the tree unchanged.
        if (fileArchiveGroupTree == null) {
            return;
        }
        
        TreePath selectedPath = fileArchiveGroupTree.getSelectionPath();
        if (selectedPath == null) {
            return;
        }
        
        // Expanded paths collapse and collapsed ones expand, so one key toggles the group.
        if (fileArchiveGroupTree.isExpanded(selectedPath)) {
            closeSelectedFileArchiveGroup();
        }
        else {
            openSelectedFileArchiveGroup();
        }
    }
    
    private static void openSelectedFileArchiveGroup() {
        FileArchiveGroupTree fileArchiveGroupTree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        
        // Reads the selection again. The caller is expected to have checked that a selection
        // exists, as openOrCloseSelectedFileArchiveGroup does.
        TreePath selectedPath = fileArchiveGroupTree.getSelectionPath();
        fileArchiveGroupTree.expandPath(selectedPath); 
    }
    
    private static void closeSelectedFileArchiveGroup() {
        FileArchiveGroupTree fileArchiveGroupTree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        
        TreePath selectedPath = fileArchiveGroupTree.getSelectionPath();
        // Collapses the selected path, under the same precondition.
        fileArchiveGroupTree.collapsePath(selectedPath); 
    }
    
    private static void checkRowSelectionOfFocusedComponent() {
        ControlFocusPolicy cfm = ControlFocusPolicy.getInstance();
        final Component focusedComponent = cfm.focusedComponent;
        
        if (focusedComponent instanceof PlayListTable) {
            
            // No selected row (-1) means row 0 gets selected, through the SearchTable cast.
            if (((PlayListTable)focusedComponent).getSelectedRow() < 0) {
                ((SearchTable)focusedComponent).selectRow(0);
                return;
            }
            
        }        
        else if (focusedComponent instanceof FolderViewTable) {
            // Same rule for a focused folder view.
            if (((FolderViewTable) focusedComponent).getSelectedRow() < 0) {
                ((SearchTable)focusedComponent).selectRow(0);
                return;
            }            
        }        
        else if (focusedComponent instanceof FileArchiveGroupTree) {
            // The tree check and the root selection run on the event thread.
            SwingInvoker.runOnEdt(new Runnable() {
                @Override
                public void run() {
                    if (((FileArchiveGroupTree) focusedComponent).getSelectedItem() == null) {                        
                        ((FileArchiveGroupTree) focusedComponent).selectRoot();
                    }
                }
            });                                    
        }         
    }
            
    /**
     * Create the timer that applies the tapped BPM value of the player after two seconds and then resets the tapping result
     */
    private static Timer createTappingTimer(final int playerID) {
                
        // One-shot timer that waits 2 s, then applies the collected bpm and resets the tapper.
        Timer tappingTimer = new Timer(2000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A tapper must be stored for this player number before the timer fires.
                    BpmTapper dto = tappingResultObjectHashMap.get(playerID);
                    double tap = dto.bpm;
                    if (playerID == 5) {
                        // for preview player we take the centralized tapping routine
                        PreviewPlayerPanel.getInstance().setBpm(tap);
                    }
                    else {
                        // Any other number goes through getSoundPlayerPanel, so numbers other than
                        // 2 and 5 update player1.
                        SoundPlayer sp = getSoundPlayerPanel(playerID);
                        sp.trackDisplay.setSpeed(tap);                                
                    }
                    tappingResultObjectHashMap.get(playerID).reset();
                }
        });
            
        tappingTimer.setInitialDelay(2000);                
        tappingTimer.setRepeats(false);
        
        return tappingTimer;
    }    
    
    private static Timer createJogwheelRotationDetectionNonTouchTimer(final int playerID) {
                
        // The panel is captured when the timer is created, not looked up when it fires.
        final SoundPlayer sp = getSoundPlayerPanel(playerID);
        Timer timer = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    sp.endScratch();
                }
        });
            
        timer.setDelay(0);        
        // Fires once 150 ms after start(). A restart() before then begins the wait again, so
        // endScratch comes only after 150 ms without a restart.
        timer.setInitialDelay(150);        
        timer.setRepeats(false);
        
        return timer;
    }    
    
    
    /**
     * Synchronized lazy creation: one timer per player number for the life of the class.
     */
    public synchronized static Timer getJogwheelRotationDetectionNonTouchTimer(final int playerID) {
        if (jogwheelRotationDetectionNonTouchTimerMap.get(playerID) == null) {
            jogwheelRotationDetectionNonTouchTimerMap.put(playerID, createJogwheelRotationDetectionNonTouchTimer(playerID));
        }
        return jogwheelRotationDetectionNonTouchTimerMap.get(playerID);
    }
    
    private synchronized static Timer createPitchTimer(final int playerID) {
                
        Timer pitchTimer = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    SoundPlayer sp = getSoundPlayerPanel(playerID);
                    // Adding 100 turns the control's signed offset into a percentage; for example,
                    // -4.0 becomes 96.0.
                    double pitchRate = sp.pitchControl.getDoubleValue() + 100.0;
                    
                    // Slider mode 1 applies the rate as tempo; any other mode applies it as pitch.
                    if (SystemPreferences.getInstance().sp_getPitchSliderMode(playerID) == 1) {
                        sp.player.setTempoPercent(pitchRate);
                    }
                    else {
                    sp.player.setPitchPercent(pitchRate);
                    }
                }
        });
        
        // Coalescing lets the timer merge firings that pile up before the event thread handles
        // them.
        pitchTimer.setCoalesce(true);
              
        // Fires once, 200 ms after start, and reads the control value at that moment.
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        
        return pitchTimer;
    }  
    
    private synchronized static Timer createLockPitchBendingTimer(final int playerID) {
                
        Timer pitchTimer = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    System.out.println("pitchbend replace ausschalten nach 200ms");
                    // Clears both pitch-bend replacement flags for this player.
                    MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, false);
                    MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, false);    
                    
                    // The scratch ends only when the jogwheel is no longer touched.
                    if (!MidiPreferences.getInstance().isJogwheelTouched(playerID)) {
                        DualPlayerController.getInstance().getPlayer(playerID).endScratch();
                    }
                }
        });
        
        pitchTimer.setCoalesce(true);
              
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        
        return pitchTimer;
    }    
    
    private synchronized static Timer createJogwheelRotationDetectionTouchTimer(final int playerID) {
                
        Timer pitchTimer = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Turns jogwheel detection off for the player and then ends its scratch
                    // without checking touch.
                    MidiPreferences.getInstance().setUseJogwheelDetectionTimer(playerID, false);    
                    DualPlayerController.getInstance().getPlayer(playerID).endScratch();
                }
        });
        
        pitchTimer.setCoalesce(true);
              
        // Same single 200 ms firing as the other jogwheel timers.
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        
        return pitchTimer;
    }    
    
    
    /**
     * Synchronized lazy creation of the lock timer for the player number.
     */
    public static synchronized Timer getLockPitchBendingTimerByPlayerID(int playerID) {
        if (lockPitchBendingTimerMap.get(playerID) == null) {
            lockPitchBendingTimerMap.put(playerID, createLockPitchBendingTimer(playerID));
        }
        
        return lockPitchBendingTimerMap.get(playerID);
        
    }
    
    
    /**
     * Same lazy creation for the touch detection timer.
     */
    public static synchronized Timer getJogwheelRotationDetectionTouchTimerByPlayerID(int playerID) {
        if (jogwheelRotationDetectionTouchTimerMap.get(playerID) == null) {
            jogwheelRotationDetectionTouchTimerMap.put(playerID, createJogwheelRotationDetectionTouchTimer(playerID));
        }
        
        return jogwheelRotationDetectionTouchTimerMap.get(playerID);
        
    }

    /**
     * Same lazy creation for the pitch timer.
     */
    public static synchronized Timer getJogwheelPitchTimerByPlayerID(int playerID) {
        if (jogwheelPitchTimerMap.get(playerID) == null) {
            jogwheelPitchTimerMap.put(playerID, createPitchTimer(playerID));
        }
        
        return jogwheelPitchTimerMap.get(playerID);
        
    }
    
 
    private static Timer createSearchForwardTimer_PP() {
                
        // Clicks the preview player's search-forward button every 200 ms, the first click
        // immediately.
        Timer tappingTimer = new Timer(200, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PreviewPlayerPanel pp = PreviewPlayerPanel.getInstance();
                    pp.searchForwardButton.doClick();                          
                }
        });
            
        tappingTimer.setInitialDelay(0);        
        
        return tappingTimer;
    }  
    
    
    private static Timer createSearchBackwardTimer_PP() {
                
        // Backward version that clicks searchBackwardButton.
        Timer tappingTimer = new Timer(200, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PreviewPlayerPanel pp = PreviewPlayerPanel.getInstance();
                    pp.searchBackwardButton.doClick();                          
                }
        });
            
        tappingTimer.setInitialDelay(0);        
        
        return tappingTimer;
    }      
    
    
    
    
    
    /**
     * Return all actions that are of type SimpleAction and refer to the given target
     */
    public static ArrayList<SimpleAction> getAllSimpleActionsByTarget(TargetType target) {
        // Builds a new action for each enum entry whose target equals the given one and keeps only
        // the SimpleAction results.
        ArrayList<SimpleAction> simpleActionList = new ArrayList<SimpleAction>();
        
        for (UMMIDIActionsEnum_New currentAction : UMMIDIActionsEnum_New.values()) {
            
            if (currentAction.target.equals(target)) {
                // Null results, such as every id before the main frame exists, are skipped.
                Action currentActionReference = getActionByID(currentAction.getId());
                if (currentActionReference != null) {
                    if (currentActionReference instanceof SimpleAction) {
                        simpleActionList.add((SimpleAction)currentActionReference);
                    }
                }
            }
        }
        
        return simpleActionList;
    }
    
    
    /**
     * Return the size in ms of the current beatgrid range, or of one beat at the current BPM if no range is available
     */
    public static long getBeatRange(int playerID) {
        MainWaveformPanel wpi = MainWaveformPanel.getInstance();
        // The waveform channel for this player number is cast to BeatGridLayer.
        BeatGridLayer beatgrid = (BeatGridLayer) wpi.waveformView.waveform.channelAt(playerID);
        
        long [] beatGridRange = beatgrid.getBeatWindow(1.0);

        if ((beatGridRange != null) && (beatGridRange.length >= 2)) {
            // Example: a window of {1000, 1500} gives 500 ms.
            return beatGridRange[1] - beatGridRange[0];
        }
        else {
            SoundPlayer sp = DualPlayerController.getInstance().getPlayer(playerID);
            // The fallback reads trackDisplay as BPM: 60000 / 120 = 500 ms. A value of 0 divides
            // to infinity, which the cast turns into Long.MAX_VALUE.
            return (long)(60000.0 / sp.trackDisplay.getValue());
        }
    } 
    

    
    
    private static SimpleAction _createLoadOrSaveCuePointAction(final int cueNo, String actionID) {
        SimpleAction sa = new SimpleAction(actionID) {
            @Override
            public void actionPerformed(final int playerID) {
                boolean loadSuccessfullyExecuted;

                SoundPlayer sp = getSoundPlayerPanel(playerID);
                // in any case we try in the first place to load the cuepoint data
                if (!(loadSuccessfullyExecuted = sp.loadCuePoint(cueNo,false))) {
                    // if no cuePoint is set, we save a new one

                    Action action = null;

                    // Cue numbers 0 to 7 map to SAVE_CUEPOINT_1 to 8; any other number leaves
                    // action null and nothing is saved.
                    switch (cueNo) {
                        case 0: {
                            action = getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_1.id);
                            break;
                        }
                        case 1: {
                            action = getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_2.id);
                            break;
                        }
                        case 2: {
                            action = getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_3.id);
                            break;
                        }
                        case 3: {
                            action = getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_4.id);
                            break;
                        }
                        case 4: {
                            action = getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_5.id);
                            break;
                        }
                        case 5: {
                            action = getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_6.id);
                            break;
                        }
                        case 6: {
                            action = getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_7.id);
                            break;
                        }
                        case 7: {
                            action = getActionByID(UMMIDIActionsEnum_New.ACTION_SP_SAVE_CUEPOINT_8.id);
                            break;
                        }
                    }

                    // The save action is built through getActionByID and cast, and it ends in
                    // addCuePoint for this player.
                    if (action != null) {                                    
                        ((SimpleAction)action).actionPerformed(playerID);                                                                
                    }

                }            
            }
        };
    
        return sa;
    }
    
    
    
    /**
     * Loop counterpart of the cue helper above; it loads first and saves only when nothing is
     * stored.
     */
    private static SimpleAction _createLoadOrSaveLoopRangeAction(final int loopNumber, String actionID) {
        SimpleAction sa = new SimpleAction(actionID) {
            @Override
            public void actionPerformed(final int playerID) {

                boolean loadSuccessfullyExecuted;

                // in any case we try in the first place to load the loop range data
                if (!(loadSuccessfullyExecuted = loadLoopRange(playerID, loopNumber))) {
                    // Example: a slot with a stored range loads it. After deleteLoopRange the slot
                    // reads as empty, so the next press saves the current loop there.
                    saveLoopRange(playerID, loopNumber);
                }                            
                
            }
        };     
        
        return sa;
    }
      }
