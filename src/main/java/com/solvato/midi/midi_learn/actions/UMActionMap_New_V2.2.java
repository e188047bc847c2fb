package com.solvato.midi.midi_learn.actions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.Timer;
import solvato.SwingInvoker;
import solvato.MainWindow2;
import solvato.ControlFocusPolicy;
import solvato.NativePlayer;
import solvato.PlayerController;
import solvato.LoopRange;
import solvato.PlayerController2;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.KaraokeSinger;
import solvato.AbstractTrackTable;
import solvato.WaitListTable;
import solvato.SoundPlayer;
import solvato.FileArchiveTree2;
import solvato.FileArchiveTable;
import solvato.WidgetRegistry;
import solvato.MixerPanel2;
import solvato.MainMixerPanel;
import solvato.WishListTable;
import solvato.SkinnedButton;

public class UMActionMap_New_V2 {
    /**
     * Holds one controller per player id, created on first request and kept for the life of the
     * class. The HashMap is not synchronized, so callers must stay on one thread.
     */
    private static HashMap<Integer, PlayerController> scratchManagers = new HashMap<Integer, PlayerController>();

    /**
     * Seek step used on each timer tick. The backward timer negates it, so the two directions
     * always move the same distance.
     */
    private static float searchDistance = 3.0f;

    /**
     * Returns the cached controller for the player, or creates and stores one. Its jog wheel
     * callbacks are empty, so the jog wheel does nothing through it.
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
            scratchManagers.put(playerId, controller);
            return controller;
        }
    }
    
    private static Action _deleteLoopRange(final int loopNumber, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(int playerId) {
                deleteLoopRange(playerId, loopNumber);
            }
        };
    }
    private static Action _saveLoopRange(final int loopNumber, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(int playerId) {
                saveLoopRange(playerId, loopNumber);
            }
        };
    }
    
    private static Action _loadLoopRange(final int loopNumber, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(final int playerId) {
                // Loading a loop changes the player UI, so it is posted through SwingInvoker
                // instead of running on the MIDI caller's thread.
                SwingInvoker.invokeLater(new Runnable() {
                    public void run() {
                        loadLoopRange(playerId, loopNumber);
                    }
                });
            }
        };
    }
    
    private static Action _createDeleteCuePointAction(final int cueNo, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(int playerId) {
                deleteCuePoint(playerId, cueNo);
            }
        };
    }
    
    private static Action _createSaveCuePointAction(final int cueNo, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(int playerId) {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.addCuePoint2(cueNo);
            }
        };
    }
    
    private static Action _createLoadCuePointAction(final int cueNo, String name) {
        return new SimpleAction(name) {
            public final void actionPerformed(final int playerId) {
                // Seeking moves the player's Swing controls, so it is posted through SwingInvoker
                // like the loop load.
                SwingInvoker.invokeLater(new Runnable() {
                    public void run() {
                        SoundPlayer player = getSoundPlayerPanel(playerId);
                        player.seekToCuePoint(cueNo, false);
                    }
                });
            }
        };
    }
    
    /**
     * Simulates releasing the mouse on the given sampler slot button.
     */
    private static void _samplerSlotOff(final SkinnedButton button) {
        SwingInvoker.invokeLater(new Runnable() {
            public final void run() {
                // A synthetic left-button release at (1,1) with one click. It is fed straight into
                // the button so the usual mouse handling runs, as if the user let go of the slot.
                MouseEvent e = new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1);
                button.processMouseEvent(e);
            }
        });
    }
    
    private static void _samplerSlotOn(final SkinnedButton button) {
        SwingInvoker.invokeLater(new Runnable() {
            public final void run() {
                // The press counterpart of _samplerSlotOff. A held slot needs a press event now
                // and a release event later.
                MouseEvent e = new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1);
                button.processMouseEvent(e);
            }
        });
    }
    
    /**
     * Finds the correct soundplayer panel for Action param 'playerId'.
     * Any id other than 2 yields the first player.
     */
    public static SoundPlayer getSoundPlayerPanel(int playerId) {
        PlayerController2 ws = MainWindow2.getInstance().getWorkspace();
        // Ids other than 1 and 2, including 0 and negative ids, fall through to player 1 and never
        // yield null.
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
    private static MixerPanel2 getMixerChannel(int mixerId) {
        // Only 1 selects the left mixer. Every other value, including 2 or 0, selects the right
        // one.
        if (mixerId == 1) {
            return MainMixerPanel.getInstance().leftMixer;
        }
        return MainMixerPanel.getInstance().rightMixer;
    }
    
    /**
     * Returns a timer for forward searching.
     */
    private static Timer createSearchForwardTimer(final int playerId, boolean enableRepeats) {
        Timer t = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.searchSlider.seekBy(searchDistance);
            }
        });
        // An initial delay of 0 makes the first seek fire as soon as the timer starts. With
        // repeats on, it then seeks again every 200 ms until stopped.
        t.setInitialDelay(0);
        t.setRepeats(enableRepeats);
        return t;
    }
    
    /**
     * Returns a timer for backward searching
     */
    private static Timer createSearchBackwardTimer(final int playerId, boolean enableRepeats) {
        Timer t = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.searchSlider.seekBy(-searchDistance);
            }
        });
        t.setInitialDelay(0);
        t.setRepeats(enableRepeats);
        return t;
    }

    /**
     * No initial delay is set, so the first step waits the default delay taken from the 200 ms
     * constructor value. This timer steps through filterButton, while the forward timer uses
     * searchButton.
     */
    private static Timer createFrameSearchBackwardTimer(final int playerId) { 
        Timer t = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.filterButton.stepFrame();
            }
        });
       
        t.setRepeats(true);
        return t;
    }
    
    private static Timer createFrameSearchForwardTimer(final int playerId) {
        Timer t = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.searchButton.stepFrame();
            }
        });
        t.setRepeats(true);
        return t;
    }
    
    /**
     * Returns the stored loop range, or null if there is none or it was deleted (both ends -1).
     */
    private static long[] getLoopFromFile(int playerId, int loopNumber) {
        long[] loop = null;
        SoundPlayer player = getSoundPlayerPanel(playerId);
        KaraokeSinger file = player.currentFile;
        if (file != null) {
            FileArchive fa = FileArchive.getInstance();
            HashMap loops = fa.lazyLoadLoopRanges(player.currentFile);
            // The map is keyed by loop number. The int is boxed to an Integer key, so the same
            // number stored by addLoopPoint finds it.
            loop = (long[]) loops.get(loopNumber);
            // A slot whose ends are both -1 was deleted by deleteLoopRange. It is reported as
            // null, so loadLoopRange does nothing instead of jumping to position -1.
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
            // Deleting does not remove the slot. It writes -1 for both ends, and getLoopFromFile
            // treats that pair as "no loop".
            FileArchive.getInstance().addLoopPoint(file, loopNumber, -1l, -1l);
            // Tells listeners that this loop slot changed. The code 34 is the same one the save
            // path sends. The event goes out only when a file is loaded.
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
        if (file != null) {
            saveLoopRange(loopNumber, player, file);
        }
    }
    
    /**
     * Save given loopNumber for given file and player.
     */
    private static void saveLoopRange(int loopNumber, SoundPlayer player, UMFileArchiveFile file) {
        // Both ends are read before the sign check, so they are read even when they will not be
        // stored. The cast assumes the nativePlayer is a NativePlayer, otherwise it throws
        // ClassCastException.
        long startPosition = ((NativePlayer) player.nativePlayer).getStartPosition();
        long endPosition = ((NativePlayer) player.nativePlayer).getEndPosition();
        // A negative number only clears whichever button is selected. The cue set button is
        // checked first, so if both are selected, only the cue set button is cleared.
        if (loopNumber < 0) {
            // a negative loopNumber means deselect the cue /loop button without using cue/loop.
            if (player.cueSetButton.isSelected()) {
                player.cueSetButton.setSelected(false);
            }
            else if (player.loopOutButton.isSelected()) {
                player.loopOutButton.setSelected(false);
            }
        } else {            
            FileArchive.getInstance().addLoopPoint(file, loopNumber, startPosition, endPosition);
        }
        // The event is dispatched even when loopNumber is negative and nothing was stored.
        // Listeners then see the negative number as the event value.
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(player, 34, Integer.valueOf(loopNumber), file));
    }
    
    private static boolean loadLoopRange(int playerId, int loopNumber) {
        long[] loop = getLoopFromFile(playerId, loopNumber);
        if (loop != null) {
            SoundPlayer player = getSoundPlayerPanel(playerId);
            player.setLoopRange(loop);
            return true;
        }
        return false;
    }
    
    private static void loop(final int playerId, final LoopRange loopRange) {
        SwingInvoker.invokeLater(new Runnable() {
            public void run() {
                SoundPlayer player = getSoundPlayerPanel(playerId);
                player.cueSetButton.setLoopRange(loopRange);
                player.cueSetButton.setSelected(true);
            }
        });
    }
    
    private static void deleteCuePoint(int playerId, int cueNo) {
        SoundPlayer player = getSoundPlayerPanel(playerId);
        KaraokeSinger file = player.currentFile;
        // With no file loaded, the virtual position is left as it is.
        if (file == null) {
            return;
        }
        NativePlayer nativePlayer = (NativePlayer) player.nativePlayer;
        // The virtual position is cleared before the cue is removed, so the player no longer
        // refers to a cue that is being deleted.
        nativePlayer.virtualPosition = -1l;
        // The cue is deleted by writing -1 in its slot. The event with code 11 is sent only when
        // addCuePoint returns true.
        if (FileArchive.getInstance().addCuePoint(file, cueNo, -1l)) {
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(player, 11, Integer.valueOf(cueNo), file));
        }
    }

    private static void selectNextRowInFocusedComponent() {
        ControlFocusPolicy focusPolicy = ControlFocusPolicy.getInstance();
        final Component focusedComponent = focusPolicy.focusedComponent;
        // With nothing focused, this only moves focus to the file archive table and selects no
        // row. The next call then moves the selection in that table.
        if (focusedComponent != null) {
            if (focusedComponent instanceof AbstractTrackTable) {
                SwingInvoker.invokeLater(new Runnable() {
                    public final void run() {
                        ((AbstractTrackTable) focusedComponent).selectNextRow(true);
                    }
                });
            }
            else if (focusedComponent instanceof FileArchiveTable) {
                SwingInvoker.invokeLater(new Runnable() {
                    public final void run() {
                        ((FileArchiveTable) focusedComponent).selectNextRow(true);
                    }
                });
            }
            else if (focusedComponent instanceof FileArchiveTree2) {
                SwingInvoker.invokeLater(new Runnable() {
                    public final void run() {
                        ((FileArchiveTree2) focusedComponent).selectNextRow(true);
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
        // Unlike the next-row method, nothing happens here when no component is focused.
        if (focusedComponent != null) {
            if (runnableComponent instanceof AbstractTrackTable) {
                SwingInvoker.invokeLater(new Runnable() {
                    public final void run() {
                        ((AbstractTrackTable) runnableComponent).selectPreviousRow(true);
                    }
                });
            }
            else if (runnableComponent instanceof FileArchiveTable) {
                SwingInvoker.invokeLater(new Runnable() {
                    public final void run() {
                        ((FileArchiveTable) runnableComponent).selectPreviousRow(true);
                    }
                });                
            }
            else if (runnableComponent instanceof FileArchiveTree2) {
                SwingInvoker.invokeLater(new Runnable() {
                    public final void run() {
                        ((FileArchiveTree2) runnableComponent).selectPreviousRow(true);
                    }
                });                
            }
        }
    }

    private static Timer createSelectNextRowTimer() {
        Timer timer = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                selectNextRowInFocusedComponent();
            }
        });
        // Repeats stay at the Swing default, which is on. The selection therefore keeps advancing
        // every 200 ms until the timer is stopped.
        timer.setInitialDelay(0);
        return timer;
    }
    
  
    /**
     * Returns timer for subsequent jumping.
     * First jump is always performed right away.
     */
    private static Timer createSelectPreviousRowTimer() {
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

        // Only the file archive table and the wish list add anything. Any other focus, or no
        // focus, leaves this a no-op.
        if (focusedComponent instanceof FileArchiveTable) {  
            SwingInvoker.invokeLater(new Runnable() {
                public void run() {
                    // In waitlist mode the selected files go to the shared wait list and playerId
                    // is ignored.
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
            SwingInvoker.invokeLater(new Runnable() {
                public void run() {
                    WishListTable table = WidgetRegistry.getParentId().rootPanel.getWidgetsPanel().getWishListTable();
                    ArrayList list = table.getTracks();
                    // An empty wish list returns early, so no flags are cleared and nothing is
                    // refreshed.
                    if (list.size() <= 0) return;
                    if (SystemPreferences.getInstance().isWaitlistMode()) {
                    	WaitListTable waitListTable = WidgetRegistry.getParentId().waitListWidget.waitListView.playlistTable;
                    	// With no wait list table, the tracks are not added, but the flags below
                    	// are still cleared.
                    	if (waitListTable != null) {
                        	waitListTable.addTracks(list);
	                        waitListTable.refreshModel();
                    	}
                    }
                    else {
                        // If the player is missing, the tracks are dropped, but they are still
                        // unflagged in the wish list below.
                        SoundPlayer player = MainWindow2.getInstance().getWorkspace().getPlayer(playerId);
                        if (player != null) {
                            ((AbstractTrackTable) player.controller.table).addFiles(list);
                            ((AbstractTrackTable) player.controller.table).refreshModel();
                        }
                    }
                    // The flags are cleared on the same list that was handed over, so the wish
                    // list marks exactly those tracks as handled.
                    table.setTracksFlag(list, false);
                    table.refreshModel();
                }
            });
        }
    }
}
