/*
 * Lists the target groups, each with an internal key and a display label. Converting a constant to
 * a string yields its label, and getSelectableTargets offers all groups except the two numbered
 * sound players.
 */
package solvato;

import java.util.ArrayList;
import java.util.Collections;

//##################################################################################################
//### Enum-Definitionen
//##################################################################################################
// Enumeration aller Target-Groups
public enum TargetType {
    // 1. (Key, Label)
    TARGET_SOUNDPLAYER_1("soundplayer1", "SoundPlayer 1"),
    TARGET_SOUNDPLAYER_2("soundplayer2", "SoundPlayer 2"),
    TARGET_SOUNDPLAYER("soundplayer", "SoundPlayer"),
    TARGET_MIXER("mixer", "Mixer"),
    TARGET_FILEARCHIVE("filearchive", "FileArchive"),
    TARGET_WAITLIST("waitlist", "Waitlist"),
    TARGET_MASTER("master", "Master"),
    TARGET_WIDGET("widget", "Widget"),
    TARGET_TABLES("tables", "Tables"),
    TARGETS_FA_TREE("filearchive_tree", "Filearchive Tree"),
    TARGET_GENERAL("general", "General"),
    TARGET_USERDEFINED("userdefined", "Userdefined"),
    TARGET_INPUTS("inputs", "Inputs"),
    TARGET_VIDEO("video", "Video");

    //-------------------------------------------------------------------------------------
    // Hilfsmethode für das Iterieren über alle Enum-Elemente
    //-------------------------------------------------------------------------------------
    public static TargetType[] getValues() {
        // Returns a copy, so a caller that changes the array cannot affect later calls.
        return values().clone();
    }

    // 2. Interner Schlüssel
    String key;

    // 3. Display-Label
    public String label;

    //-------------------------------------------------------------------------------------
    private TargetType(String key, String label) {
        this.key = key;
        this.label = label;
    }

    //-------------------------------------------------------------------------------------
    @Override
    public final String toString() {
        // String conversion gives the display label instead of the constant name, for example
        // "SoundPlayer" for TARGET_SOUNDPLAYER.
        return label;
    }

    //-------------------------------------------------------------------------------------
    // Liefert eine sortierte Liste mit den displaybaren Items der Enum. SoundPlayer 1 u. 2
    // befinden sich allerdings nicht in dieser Liste.
    //-------------------------------------------------------------------------------------
    public static ArrayList<TargetType> getSelectableTargets() {
        final ArrayList<TargetType> retVal = new ArrayList<>();
        for (final TargetType type : getValues()) {
            // Both numbered players are excluded, so 12 of the 14 constants remain, starting with
            // TARGET_SOUNDPLAYER.
            if (!type.equals(TARGET_SOUNDPLAYER_1) && !type.equals(TARGET_SOUNDPLAYER_2)) {
                retVal.add(type);
            }
        }
        // Enums compare by ordinal, so this sort keeps declaration order rather than label order;
        // for example, Mixer still comes before FileArchive.
        Collections.sort(retVal);
        return retVal;
    }
}
