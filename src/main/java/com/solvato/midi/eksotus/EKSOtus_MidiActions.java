/*
 * Lists the extra controller actions that the EKSOtus map registers through UMMidiActions_IF. Each
 * constant carries an id string, a display name and the action group it belongs to. The four
 * file-archive actions are in FILEARCHIVE, and the two playlist actions are in PLAYLIST.
 */
package com.solvato.midi.eksotus;

import com.solvato.midi.UMMidiActionGroups;
import com.solvato.midi.UMMidiActions_IF;

public enum EKSOtus_MidiActions implements UMMidiActions_IF {
    ACTION_MIDI_SCROLL_FA_TREE("fa.scroll_fa_table", "scroll fa table", UMMidiActionGroups.FILEARCHIVE),
    ACTION_MIDI_SCROLL_FA("fa.scroll_fa_tree", "scroll fa tree", UMMidiActionGroups.FILEARCHIVE),
    ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE("fa.expand_or_collapse_fa_tree", "expand or collaps fa tree", UMMidiActionGroups.FILEARCHIVE),
    ACTION_MIDI_LOAD_SELECTED_TRACK_FA("fa.load_selected_track", "fa load selected track", UMMidiActionGroups.FILEARCHIVE),

    ACTION_MIDI_SCROLL_PLAYLIST("pl.scroll_playlist", "pl scroll playlist", UMMidiActionGroups.PLAYLIST),
    ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER("pl.load_into_player", "pl load into player", UMMidiActionGroups.PLAYLIST),

	;

	public java.lang.String id;
    public java.lang.String name;
    public UMMidiActionGroups actionGroup;

    /**
     * A null or empty name falls back to the id, so every constant ends up with a non-empty
     * display name as long as its id is non-empty.
     */
    private EKSOtus_MidiActions(java.lang.String id, java.lang.String name, UMMidiActionGroups group) {
        this.actionGroup = group;
    	this.id = id;
        this.name = name;
        if(name == null || name.length() <= 0)
            this.name = this.id;
    }
}
