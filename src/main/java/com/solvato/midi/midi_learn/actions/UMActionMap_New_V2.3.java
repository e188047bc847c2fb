package com.solvato.midi.midi_learn.actions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import solvato.ActionTarget;
import solvato.ThreadUtil;
import solvato.TappingResult;
import solvato.FocusManager;
import solvato.PitchablePlayer;
import solvato.BaseTable;
import solvato.Beatgrid;
import solvato.SoundPlayerManager;
import solvato.PlaylistFile;
import solvato.PlayerPlaylistTable;
import solvato.PlaylistTable;
import solvato.FileArchiveTable;
import solvato.SoundPlayerPanel;
import solvato.FileArchiveGroupsTree;
import solvato.FolderViewTable;
import solvato.PreviewPlayer;
import solvato.QuickLoadTable;
import solvato.WaveformPanelInterface;

public class UMActionMap_New_V2 {
    
    /**
     * Store the file loading states for all players
     */
    private static HashMap<Integer,Boolean> fileIsLoadedHashmap = new HashMap<Integer,Boolean>();
    
    /**
     * Storing for each player the object that collects the tapping result
     */
    private static HashMap<Integer,TappingResult> tappingResultObjectHashMap = new HashMap<Integer,TappingResult>();
    
    
    /**
     * Storing for each player the timer that is used for the jogwheel rotation detection without touch
     */
    private static HashMap<Integer,Timer> jogwheelRotationDetectionNonTouchTimerMap = new HashMap<Integer,Timer>();
    
    /**
     * Storing for each player the timer that is used to delay applying the jogwheel pitch
     */
    private static HashMap<Integer,Timer> jogwheelPitchTimerMap = new HashMap<Integer,Timer>();

    
    
    /**
     * Storing for each player the timer that is used to delay the switch back on replace pitchbend with scratching
     */
    private static HashMap<Integer,Timer> lockPitchBendingTimerMap = new HashMap<Integer,Timer>();
    
        
    /**
     * Storing for each player the timer that is used to delay the switch back on jogwheel rotation touch detection
     */
    private static HashMap<Integer,Timer> jogwheelRotationDetectionTouchTimerMap = new HashMap<Integer,Timer>();
    
    
    
    /**
     * Load the selected file of the focused table into the player with the given playerID. If playerID = -1 then the currently focused player is taken, which 
     * is the player related to the focused control
     */
    private static void loadSelectedFileFromFocusedTableIntoPlayer(final int playerID) {
        FocusManager cfm = FocusManager.getInstance();
        Component focusedComponent = cfm.focusedComponent;
        
        if (focusedComponent instanceof PlaylistTable) {
            if (focusedComponent instanceof QuickLoadTable) {
                ((QuickLoadTable) focusedComponent).loadSelectedFileIntoPlayer(playerID, true);
            }
            else {
                PlaylistTable table = (PlaylistTable)focusedComponent;
                
                // A playerID of -1 means the player related to the focused control, so the table
                // resolves the target itself.
                if (playerID == -1) {
                    ((PlaylistTable)focusedComponent).loadIntoFocusedPlayer(((PlaylistTable) focusedComponent).getSelectedPlaylistFile());
                }
                else {
                    final PlaylistFile plf = ((PlaylistTable)focusedComponent).getSelectedPlaylistFile();

                    // A player playlist table belonging to a different player than the target
                    // loads a copy of the file, and only when the other player does not already
                    // hold that same file.
                    if (table instanceof PlayerPlaylistTable && table.getOwnerPanel().getSoundPlayerPanel().player.getPlayerID() != playerID) {
                        ArrayList<PlaylistFile> playListFileList = new ArrayList<PlaylistFile>(); 
                        playListFileList.add(PlaylistFile.copy(plf));
                        SoundPlayerPanel otherSP = SoundPlayerManager.getInstance().getOtherPlayer(SoundPlayerManager.getInstance().getSoundPlayerPanel(playerID));
                        if (!otherSP.loadedPlaylistFile.equals(plf)) {
                            SoundPlayerManager.getInstance().loadFilesIntoPlayer(playerID, playListFileList);
                        }
                    }
                    else {
                        SoundPlayerPanel sp = SoundPlayerManager.getInstance().getSoundPlayerPanel(playerID);

                        boolean replace = false;
                        if (table instanceof FileArchiveTable) {
                            // A file archive entry already loaded in another player is moved
                            // rather than loaded twice; if that source player is playing,
                            // canReplaceTrack decides whether the move is allowed at all.
                            if (SoundPlayerManager.getInstance().getPlayerOfFile(plf) != null && !SoundPlayerManager.getInstance().getPlayerOfFile(plf).equals(sp)) {
                                replace = true;
                                final SoundPlayerPanel sourceSoundPlayerPanel = SoundPlayerManager.getInstance().getPlayerOfFile(plf);

                                if (sourceSoundPlayerPanel.player.isPlaying()) {
                                    replace = SoundPlayerManager.getInstance().canReplaceTrack(sourceSoundPlayerPanel, plf, false);
                                }

                                final SoundPlayerPanel sp1 = sp;

                                // Runs after the target player has loaded the file; when the load
                                // really took the file from the other player, that player is freed
                                // so it can return to the stopped state.
                                Runnable cleanup = new Runnable() {
                                    @Override
                                    public final void run() {
                                        // this is required in order to free the state of the original player to become stopped
                                        if (!sourceSoundPlayerPanel.equals(sp1)) {
                                            PlaylistFile currentlyLoadedPlaylistFile = sp1.loadedPlaylistFile;
                                            if (currentlyLoadedPlaylistFile.equals(plf)) {
                                                SoundPlayerManager.getInstance().getOtherPlayer(sp1).freePlayer();
                                            }
                                        }
                                    }};

                                // If replacing was refused, nothing is loaded and the source
                                // player keeps the file.
                                if (replace) {
                                    sp.loadPlaylistFile(plf, true, cleanup);
                                }
                            }
                            else {
                                sp.loadPlaylistFile(plf, true);    
                            }                
                        }
                        else {
                            getSoundPlayerPanel(playerID).loadPlaylistFile(plf, true);
                        }
                    }
                }
            }
        }
        
        
        // These checks are separate ifs, not else-ifs, so a component matching several types would
        // trigger each matching branch in order.
        if (focusedComponent instanceof FolderViewTable) {
            FolderViewTable cfvtable = (FolderViewTable)focusedComponent;
            cfvtable.controller.loadSelectedFilesIntoPlayer(playerID);
        }
        
        // In the groups tree the load action toggles the selected group open or closed instead of
        // loading a file.
        if (focusedComponent instanceof FileArchiveGroupsTree) {
            openOrCloseSelectedFileArchiveGroup();
        }
    }
    
    
    /**
     * One-shot timer that fires the load action for the player after 500 ms and then marks the
     * player's file as loaded.
     */
    private static Timer createLoadSelectedPlayListFileTimer(final int playerID) {
        
        Timer loadSelectedPlayListFileTimer = new Timer(500, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                   ((SimpleAction)getActionByID(UMMIDIActionsEnum_New.ACTION_TABLES_LOAD_SELECTED_FILE_TO_PLAYER.id)).actionPerformed(playerID);                   
                   // Set only after the load action has been invoked, so the flag is false or
                   // absent while the delay is still running.
                   fileIsLoadedHashmap.put(playerID, true);
                }
            });
        loadSelectedPlayListFileTimer.setRepeats(false);
                
        return loadSelectedPlayListFileTimer;
    }
    
    
    /**
     * Only turns off the filter of a focused playlist table; any other focused component is left
     * untouched.
     */
    private static void removeSelectedFileFromPlaylistTable() {
        FocusManager cfm = FocusManager.getInstance();
        Component focusedComponent = cfm.focusedComponent;
        
        if (focusedComponent instanceof PlaylistTable) {
            PlaylistTable table = (PlaylistTable)focusedComponent;
            table.setFilterEnabled(false);
            
            return;
        }        
    }
    
    
    /**
     * Does nothing when no groups tree exists or no path is selected.
     */
    private static void openOrCloseSelectedFileArchiveGroup() {
        FileArchiveGroupsTree fileArchiveGroupTree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        if (fileArchiveGroupTree == null) {
            return;
        }
        
        TreePath selectedPath = fileArchiveGroupTree.getSelectionPath();
        if (selectedPath == null) {
            return;
        }
        
        if (fileArchiveGroupTree.isExpanded(selectedPath)) {
            closeSelectedFileArchiveGroup();
        }
        else {
            openSelectedFileArchiveGroup();
        }
    }
    
    /**
     * Relies on the caller having checked that the tree and the selection exist.
     */
    private static void openSelectedFileArchiveGroup() {
        FileArchiveGroupsTree fileArchiveGroupTree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        
        TreePath selectedPath = fileArchiveGroupTree.getSelectionPath();
        fileArchiveGroupTree.expandPath(selectedPath); 
    }
    
    private static void closeSelectedFileArchiveGroup() {
        FileArchiveGroupsTree fileArchiveGroupTree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
        
        TreePath selectedPath = fileArchiveGroupTree.getSelectionPath();
        fileArchiveGroupTree.collapsePath(selectedPath); 
    }
    
    /**
     * Makes sure the focused table or tree has a selection, picking the first row or the root when
     * there is none.
     */
    private static void checkRowSelectionOfFocusedComponent() {
        FocusManager cfm = FocusManager.getInstance();
        final Component focusedComponent = cfm.focusedComponent;
        
        if (focusedComponent instanceof PlaylistTable) {
            
            if (((PlaylistTable)focusedComponent).getSelectedRow() < 0) {
                ((BaseTable)focusedComponent).selectRow(0);
                return;
            }
            
        }        
        else if (focusedComponent instanceof FolderViewTable) {
            if (((FolderViewTable) focusedComponent).getSelectedRow() < 0) {
                ((BaseTable)focusedComponent).selectRow(0);
                return;
            }            
        }        
        else if (focusedComponent instanceof FileArchiveGroupsTree) {
            // The tree check runs on the event dispatch thread because it reads and changes Swing
            // selection state.
            ThreadUtil.runOnEdt(new Runnable() {
                @Override
                public void run() {
                    if (((FileArchiveGroupsTree) focusedComponent).getSelectedItem() == null) {                        
                        ((FileArchiveGroupsTree) focusedComponent).selectRoot();
                    }
                }
            });                                    
        }         
    }
            
    /**
     * Create the timer that applies the tapped BPM value of the player after two seconds and then resets the tapping result
     */
    private static Timer createTappingTimer(final int playerID) {
                
        Timer tappingTimer = new Timer(2000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    TappingResult dto = tappingResultObjectHashMap.get(playerID);
                    double tap = dto.bpm;
                    // Player ID 5 is the preview player, which has no sound player panel of its
                    // own.
                    if (playerID == 5) {
                        // for preview player we take the centralized tapping routine
                        PreviewPlayer.getInstance().setTappedBpm(tap);
                    }
                    else {
                        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                        sp.bpmLayer.setTappedBpm(tap);                                
                    }
                    // Resets the collected taps so the next tapping round starts from zero.
                    tappingResultObjectHashMap.get(playerID).reset();
                }
        });
            
        tappingTimer.setInitialDelay(2000);                
        tappingTimer.setRepeats(false);
        
        return tappingTimer;
    }    
    
    /**
     * After 150 ms with no further jogwheel rotation, scratching ends; restarting the timer on
     * each rotation event keeps scratching alive.
     */
    private static Timer createJogwheelRotationDetectionNonTouchTimer(final int playerID) {
                
        // The panel is captured when the timer is created, so the timer stays bound to that panel
        // object.
        final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        Timer timer = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    sp.endScratching();
                }
        });
            
        timer.setDelay(0);        
        timer.setInitialDelay(150);        
        timer.setRepeats(false);
        
        return timer;
    }    
    
    
    /**
     * Creates the timer lazily on first request and hands back the same instance afterwards, so
     * restart and stop calls affect one shared timer per player. Synchronized so two threads
     * cannot create two timers for one player.
     */
    public synchronized static Timer getJogwheelRotationDetectionNonTouchTimer(final int playerID) {
        if (jogwheelRotationDetectionNonTouchTimerMap.get(playerID) == null) {
            jogwheelRotationDetectionNonTouchTimerMap.put(playerID, createJogwheelRotationDetectionNonTouchTimer(playerID));
        }
        return jogwheelRotationDetectionNonTouchTimerMap.get(playerID);
    }
    
    /**
     * Applies the pitch slider value 200 ms after the last restart, so quick jogwheel pitch
     * changes lead to one rate update.
     */
    private synchronized static Timer createPitchTimer(final int playerID) {
                
        Timer pitchTimer = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                    // The slider value is an offset around zero; adding 100 gives a percent rate,
                    // for example -8 becomes 92.0 and +5 becomes 105.0.
                    double pitchRate = sp.pitchSlider.getPitchValue() + 100.0;
                    
                    // Mode 1 applies the value as an offset; every other mode sets it as the
                    // playback rate.
                    if (SystemPreferences.getInstance().sp_getPitchSliderMode(playerID) == 1) {
                        ((PitchablePlayer)sp.player).setOffset(pitchRate);
                    }
                    else {
                    ((PitchablePlayer)sp.player).setRate(pitchRate);
                    }
                }
        });
        
        pitchTimer.setCoalesce(true);
              
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        
        return pitchTimer;
    }  
    
    /**
     * 200 ms after the last restart this switches pitch bending back from scratching and clears
     * the locking timer flag.
     */
    private synchronized static Timer createLockPitchBendingTimer(final int playerID) {
                
        Timer pitchTimer = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    System.out.println("pitchbend replace ausschalten nach 200ms");
                    MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, false);
                    MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, false);    
                    
                    // Scratching ends here only when the jogwheel is not touched, so a held
                    // jogwheel keeps scratching.
                    if (!MidiPreferences.getInstance().isJogwheelTouched(playerID)) {
                        SoundPlayerManager.getInstance().getSoundPlayerPanel(playerID).endScratching();
                    }
                }
        });
        
        pitchTimer.setCoalesce(true);
              
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        
        return pitchTimer;
    }    
    
    /**
     * 200 ms after the last restart this clears the detection timer flag and ends scratching for
     * the player.
     */
    private synchronized static Timer createJogwheelRotationDetectionTouchTimer(final int playerID) {
                
        Timer pitchTimer = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    MidiPreferences.getInstance().setUseJogwheelDetectionTimer(playerID, false);    
                    SoundPlayerManager.getInstance().getSoundPlayerPanel(playerID).endScratching();
                }
        });
        
        pitchTimer.setCoalesce(true);
              
        pitchTimer.setInitialDelay(200);
        pitchTimer.setRepeats(false);
        
        return pitchTimer;
    }    
    
    
    /**
     * Lazily creates one lock timer per player and always returns that same instance.
     */
    public static synchronized Timer getLockPitchBendingTimerByPlayerID(int playerID) {
        if (lockPitchBendingTimerMap.get(playerID) == null) {
            lockPitchBendingTimerMap.put(playerID, createLockPitchBendingTimer(playerID));
        }
        
        return lockPitchBendingTimerMap.get(playerID);
        
    }
    
    
    /**
     * Lazily creates one touch detection timer per player and always returns that same instance.
     */
    public static synchronized Timer getJogwheelRotationDetectionTouchTimerByPlayerID(int playerID) {
        if (jogwheelRotationDetectionTouchTimerMap.get(playerID) == null) {
            jogwheelRotationDetectionTouchTimerMap.put(playerID, createJogwheelRotationDetectionTouchTimer(playerID));
        }
        
        return jogwheelRotationDetectionTouchTimerMap.get(playerID);
        
    }

    /**
     * Lazily creates one pitch timer per player and always returns that same instance.
     */
    public static synchronized Timer getJogwheelPitchTimerByPlayerID(int playerID) {
        if (jogwheelPitchTimerMap.get(playerID) == null) {
            jogwheelPitchTimerMap.put(playerID, createPitchTimer(playerID));
        }
        
        return jogwheelPitchTimerMap.get(playerID);
        
    }
    
 
    /**
     * Repeating timer that clicks the preview player's search forward button at once and then
     * every 200 ms until it is stopped.
     */
    private static Timer createSearchForwardTimer_PP() {
                
        Timer tappingTimer = new Timer(200, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PreviewPlayer pp = PreviewPlayer.getInstance();
                    pp.searchForwardButton.doClick();                          
                }
        });
            
        tappingTimer.setInitialDelay(0);        
        
        return tappingTimer;
    }  
    
    
    /**
     * Repeating timer that clicks the preview player's search backward button at once and then
     * every 200 ms until it is stopped.
     */
    private static Timer createSearchBackwardTimer_PP() {
                
        Timer tappingTimer = new Timer(200, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PreviewPlayer pp = PreviewPlayer.getInstance();
                    pp.searchBackwardButton.doClick();                          
                }
        });
            
        tappingTimer.setInitialDelay(0);        
        
        return tappingTimer;
    }      
    
    
    
    
    
    /**
     * Return all actions that are of type SimpleAction and refer to the given target
     */
    public static ArrayList<SimpleAction> getAllSimpleActionsByTarget(ActionTarget target) {
        ArrayList<SimpleAction> simpleActionList = new ArrayList<SimpleAction>();
        
        for (UMMIDIActionsEnum_New currentAction : UMMIDIActionsEnum_New.values()) {
            
            // Actions whose ID resolves to nothing, or to an action that is not a SimpleAction,
            // are skipped.
            if (currentAction.target.equals(target)) {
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
        WaveformPanelInterface wpi = WaveformPanelInterface.getInstance();
        Beatgrid beatgrid = (Beatgrid) wpi.waveformPanel.beatgrids.getBeatgrid(playerID);
        
        long [] beatGridRange = beatgrid.getBeatPositions(1.0);

        // The distance between the first two beat positions is the beat length in ms; with fewer
        // than two positions the length comes from the BPM instead.
        if ((beatGridRange != null) && (beatGridRange.length >= 2)) {
            return beatGridRange[1] - beatGridRange[0];
        }
        else {
            SoundPlayerPanel sp = SoundPlayerManager.getInstance().getSoundPlayerPanel(playerID);
            // For example, 120 BPM gives 60000 / 120 = 500 ms; a BPM of zero would make this
            // division unusable.
            return (long)(60000.0 / sp.bpmLayer.getBpm());
        }
    } 
    

    
    
    /**
     * Creates an action that recalls cue point cueNo and, when none is stored, saves the current
     * position as that cue point.
     */
    private static SimpleAction _createLoadOrSaveCuePointAction(final int cueNo, String actionID) {
        SimpleAction sa = new SimpleAction(actionID) {
            @Override
            public void actionPerformed(final int playerID) {
                boolean loadSuccessfullyExecuted;

                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                // in any case we try in the first place to load the cuepoint data
                if (!(loadSuccessfullyExecuted = sp.loadCuePoint(cueNo,false))) {
                    // if no cuePoint is set, we save a new one

                    Action action = null;

                    // cueNo counts from zero, so 0 maps to cue point 1 and 7 to cue point 8; any
                    // other number saves nothing.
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

                    if (action != null) {                                    
                        ((SimpleAction)action).actionPerformed(playerID);                                                                
                    }

                }            
            }
        };
    
        return sa;
    }
    
    
    
    /**
     * Creates an action that recalls loop loopNumber and stores the current loop range under that
     * number when nothing could be loaded.
     */
    private static SimpleAction _createLoadOrSaveLoopRangeAction(final int loopNumber, String actionID) {
        SimpleAction sa = new SimpleAction(actionID) {
            @Override
            public void actionPerformed(final int playerID) {

                boolean loadSuccessfullyExecuted;

                // in any case we try in the first place to load the loop range data
                if (!(loadSuccessfullyExecuted = loadLoopRange(playerID, loopNumber))) {
                    saveLoopRange(playerID, loopNumber);
                }                            
                
            }
        };     
        
        return sa;
    }
    

    
}
