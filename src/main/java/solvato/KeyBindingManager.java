/*
 * Manages the keyboard shortcuts of one Swing component as a lazily created singleton. The steps
 * must run in order: install stores the component and attaches the two deck action maps, then
 * applyInputMap (usually reached through loadAndApply) installs a keystroke-to-action-key map on
 * it. That map comes either from a file read by loadKeyMapping or from createDefaultMapping, and
 * both go through createInputMap, which inverts the stored action-key-to-keystroke mapping. The
 * keyMapping field holds whichever mapping was loaded or built last, and saveCurrentMapping writes
 * it back out. findKeyStroke and getKeyText do the reverse lookup from an action key to its
 * shortcut, for display.
 */
package solvato;

import com.solvato.main.controls.KeyMappingDAO;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Holds shared state (component, inputMap, keyMapping) that the methods below read and replace, so
 * all callers see the same bindings through getInstance.
 */
public final class KeyBindingManager {

    /**
     * Created on the first getInstance call and reused after that; being public and non-final, it
     * can also be reassigned from outside.
     */
    public static KeyBindingManager instance;
    /**
     * Stays null until applyInputMap runs, and findKeyStroke returns null while it is null.
     */
    private ComponentInputMap inputMap;
    /**
     * Transient fields are skipped by Java serialization; the logger is set again only by the
     * constructor.
     */
    private transient Logger logger;
    /**
     * Set by install; before that, getActionMap returns null and createInputMap cannot build a
     * ComponentInputMap, because Swing rejects a null component there.
     */
    private transient JComponent component;
    public SystemPreferences preferences = SystemPreferences.getInstance();
    public File lastFile;
    /**
     * Mapping from action-key strings to KeyStrokes; replaced by loadKeyMapping (null when loading
     * fails) and by createDefaultMapping, and written out by saveCurrentMapping.
     */
    public KeyMappingDAO keyMapping;

    /**
     * Synchronized so two threads calling this at the same time cannot each create an instance.
     */
    public static synchronized KeyBindingManager getInstance() {
        if (instance == null) {
            instance = new KeyBindingManager();
        }
        return instance;
    }

    private KeyBindingManager() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * Must be called before applyInputMap or loadAndApply, since those build and install maps on
     * the stored component. The parent link is set before deck 2's map is applied, so a lookup
     * that misses in deck 2's ActionMap falls through to deck 1's.
     */
    public final void install(JComponent c) {
        this.component = c;
        DeckKeyBindings deck1Bindings = new DeckKeyBindings(1);
        deck1Bindings.applyActionMap(this.component);
        DeckKeyBindings deck2Bindings = new DeckKeyBindings(2);
        deck2Bindings.actionMap.setParent(deck1Bindings.actionMap);
        deck2Bindings.applyActionMap(this.component);
    }

    /**
     * getActionMap returns null before install, so this loop needs install to have run first.
     * ActionMap.allKeys also returns the parent's keys, so actions reached through a parent map
     * are disabled too.
     */
    public final void disableActions() {
        for (Object key : getActionMap().allKeys()) {
            Action action = getActionMap().get(key);
            action.setEnabled(false);
        }
    }

    public final void enableActions() {
        // Both guards make this a no-op before install, or when neither the map nor its parents
        // hold any key, in which case allKeys returns null.
        if (getActionMap() == null) {
            return;
        }
        if (getActionMap().allKeys() == null) {
            return;
        }

        // Each call to getActionMap returns the component's current map, so every key is looked up
        // again in that same map and its parents.
        for (Object key : getActionMap().allKeys()) {
            Action action = getActionMap().get(key);
            action.setEnabled(true);
        }
    }

    /**
     * Liefert die ActionMap des Panels
     *
     * @return die ActionMap des Panels
     *
     */
    public final ActionMap getActionMap() {
        // A null return is the usual result before install has stored a component.
        if (component == null) {
            return null;
        }
        return component.getActionMap();
    }

    /**
     * Liefert den Key als Tastenkombination.
     *
     * @param s den Action-Command String
     * @return Ist kein Keystroke bekannt, dann "" ansonsten den
     * Anzeige-Text der Tastenkombination
     */
    public final String getKeyText(String s) {

        // The empty string stays the result when findKeyStroke finds nothing, whether because no
        // map is installed or because the action has no keystroke.
        String text = "";
        KeyStroke k;
        if ((k = findKeyStroke(s)) != null) {
            String key = KeyEvent.getKeyText(k.getKeyCode());
            String modifier = KeyEvent.getKeyModifiersText(k.getModifiers());
            // KeyEvent gives platform- and locale-dependent names, so a control-1 stroke reads
            // roughly "Ctrl+1". A stroke with no modifiers gives an empty modifier text, so an F1
            // binding comes out as "+F1".
            text = modifier + "+" + key;
        }
        return text;
    }

    /**
     * Liefert den KeyStroke, welcher mit der jeweiligen Action verknüpft ist.
     *
     * @param s den Action-Command String
     * @return den KeyStroke, welcher mit der jeweiligen Action verknüpft ist
     *
     */
    public final KeyStroke findKeyStroke(String s) {
        // No map exists until applyInputMap has run at least once.
        if (inputMap == null) {
            return null;
        }

        KeyStroke[] keyStrokes;

        // Alle benutzen KeyStrokes der InputMap holen.
        if ((keyStrokes = inputMap.allKeys()) == null) {
            return null;
        }

        // Linear search over all bound strokes, including any in parent maps. If several strokes
        // map to the same action, which one is returned depends on the order of allKeys, which
        // InputMap does not fix.
        for (KeyStroke k : keyStrokes) {
            String actionCommand;

            // Die InputMap enthält Action-Command-Strings
            actionCommand = (String) inputMap.get(k);

            // The cast above holds because createInputMap stores the String keys as values. A null
            // s never equals anything, so the method returns null.
            if (actionCommand.equals(s)) {
                return k;
            }
        }
        return null;
    }

    /**
     * Returns null for a null or missing file, for a version other than 1, or when reading or
     * casting throws. On every failure keyMapping is set to null, and loadAndApply then falls back
     * to the defaults.
     */
    public final ComponentInputMap loadKeyMapping(File f) {
        if (f == null || !f.exists()) {
            return null;
        }

        logger.info("Loading key mapping " + f);
        try {
            // Any exception here, including a ClassCastException when the stored object is not a
            // KeyMappingDAO, is caught below and only logged.
            KeyMappingDAO keyMapping1 = (KeyMappingDAO) AgcSettingStore.getInstance().loadFromFileStream(f);
            if (keyMapping1.getVersion() == 1) {
                this.keyMapping = keyMapping1;
                return createInputMap(keyMapping1);
            } else {
                // Both versions are logged, so a file written as version 2, for example, shows
                // "file format: 2, current format: 1".
                logger.info(String.format("KeyMap has incompatibel format. file format: %s, current format: %s", keyMapping1.getVersion(), 1));
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        this.keyMapping = null;
        return null;
    }

    /**
     * Inverts the mapping, turning action key to keystroke into keystroke to action key, for use
     * by Swing's key dispatch. If two actions share one keystroke, the one met later in keySet
     * order overwrites the earlier one. Entries whose keystroke is null are dropped, because
     * InputMap.put ignores a null keystroke.
     */
    public final ComponentInputMap createInputMap(KeyMappingDAO mapping) {
        // Tying the map to this.component matters: JComponent.setInputMap only accepts a
        // WHEN_IN_FOCUSED_WINDOW map built for that same component.
        ComponentInputMap inputMap1 = new ComponentInputMap(this.component);
        for (String key : mapping.keySet()) {
            inputMap1.put(mapping.get(key), key);
        }
        return inputMap1;
    }

    /**
     * A null map, such as a failed load, is replaced by the defaults. That also replaces the
     * keyMapping field, because createDefaultMapping reassigns it.
     */
    public boolean applyInputMap(ComponentInputMap map) {
        if (map == null) {
            logger.info("Create default Input Map");
            this.inputMap = createInputMap(createDefaultMapping());
        } else {
            this.inputMap = map;
        }
        // Window-wide bindings fire wherever focus lies inside the window, but Swing checks the
        // focused component's own maps and its ancestors' WHEN_ANCESTOR maps first.
        this.component.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, this.inputMap);

        // Both tables' ancestor maps are rebuilt below, for the reason given in the comment above
        // their lookup.
        DualPlayerController controller1 = DualPlayerController.getInstance();
        AbstractTrackTable table1 = controller1.player1.controller.table;
        DualPlayerController controller2 = DualPlayerController.getInstance();
        AbstractTrackTable table2 = controller2.player2.controller.table;

        // Tastenkombinationen der globalen InputMap aus den Tabellen entfernen
        InputMap tableInputMap1 = table1.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        InputMap tableInputMap2 = table2.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // allKeys includes keys from the table's parent maps, so the copies built below hold those
        // entries directly and no longer link to a parent.
        KeyStroke[] keySet1 = tableInputMap1.allKeys();
        KeyStroke[] keySet2 = tableInputMap2.allKeys();

        InputMap newInputMap1 = new InputMap();
        if (keySet1 != null) {
            for (KeyStroke keyStroke : keySet1) {
                Object actioKey = tableInputMap1.get(keyStroke);
                // Any stroke also bound globally is left out of the copy, so it reaches the global
                // action. For example, if a table binds ctrl RIGHT and the global map binds it to
                // P1 search forward, the table loses that binding.
                Object actionKey1 = this.inputMap.get(keyStroke);
                if (actionKey1 == null) {
                    newInputMap1.put(keyStroke, actioKey);
                }
            }
        }
        // Later calls start from this filtered map, so a stroke removed once stays removed even if
        // a later global map no longer uses it.
        table1.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, newInputMap1);

        InputMap newInputMap2 = new InputMap();
        if (keySet2 != null) {
            for (KeyStroke keyStroke : keySet2) {
                Object actioKey = tableInputMap2.get(keyStroke);
                Object actionKey1 = this.inputMap.get(keyStroke);

                if (actionKey1 == null) {
                    newInputMap2.put(keyStroke, actioKey);
                }
            }
        }
        table2.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, newInputMap2);

        // this.inputMap was just assigned a non-null map on both branches above, so every call
        // that gets this far returns true.
        if (this.inputMap != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts a fresh mapping in the keyMapping field, so any previously loaded mapping is
     * discarded. Deck 1 shortcuts use control and deck 2 shortcuts use shift on the same key.
     */
    public final KeyMappingDAO createDefaultMapping() {
        keyMapping = new KeyMappingDAO();

        logger.info("Create default Input Map");
        String ALT = "alt";
        // Off the Mac, META and ALT are both "alt", so the META shortcuts below also use the alt
        // key there. On the Mac they use the meta (command) key.
        String META = "alt";

        if (OperatingSystem.isMac()) {
            META = "meta";
        }
        String CTRL = "control";
        String SHIFT = "shift";
        // Audio Player Global Key Bindings
        keyMapping.put(ActionType.ACTION_P1_CUE_PRESSED.actionKey, KeyStroke.getKeyStroke(CTRL + " pressed 1"));
        keyMapping.put(ActionType.ACTION_P1_CUE_RELEASED.actionKey, KeyStroke.getKeyStroke(CTRL + " released 1"));
        keyMapping.put(ActionType.ACTION_P2_CUE_PRESSED.actionKey, KeyStroke.getKeyStroke(SHIFT + " pressed 1"));
        keyMapping.put(ActionType.ACTION_P2_CUE_RELEASED.actionKey, KeyStroke.getKeyStroke(SHIFT + " released 1"));

        keyMapping.put(ActionType.ACTION_P1_CUE.actionKey, KeyStroke.getKeyStroke(CTRL + " released 2"));
        keyMapping.put(ActionType.ACTION_P2_CUE.actionKey, KeyStroke.getKeyStroke(SHIFT + " released 2"));

        keyMapping.put(ActionType.ACTION_P1_PLAY.actionKey, KeyStroke.getKeyStroke(CTRL + " released 3"));
        keyMapping.put(ActionType.ACTION_P2_PLAY.actionKey, KeyStroke.getKeyStroke(SHIFT + " released 3"));

        keyMapping.put(ActionType.ACTION_P1_TIME.actionKey, KeyStroke.getKeyStroke(CTRL + " released 4"));
        keyMapping.put(ActionType.ACTION_P2_TIME.actionKey, KeyStroke.getKeyStroke(SHIFT + " released 4"));

        keyMapping.put(ActionType.ACTION_P1_FRAMESEARCH_BACKWARD.actionKey, KeyStroke.getKeyStroke(CTRL + " pressed 5"));
        keyMapping.put(ActionType.ACTION_P2_FRAMESEARCH_BACKWARD.actionKey, KeyStroke.getKeyStroke(SHIFT + " pressed 5"));
        keyMapping.put(ActionType.ACTION_P1_FRAMESEARCH_FORWARD.actionKey, KeyStroke.getKeyStroke(CTRL + " pressed 6"));
        keyMapping.put(ActionType.ACTION_P2_FRAMESEARCH_FORWARD.actionKey, KeyStroke.getKeyStroke(SHIFT + " pressed 6"));

        // With neither "pressed" nor "released" in the string, KeyStroke parsing treats the stroke
        // as a key press, so these fire on key down and repeat while the key is held.
        keyMapping.put(ActionType.ACTION_P1_PITCHVALUE_DOWN.actionKey, KeyStroke.getKeyStroke(CTRL + " 7"));
        keyMapping.put(ActionType.ACTION_P2_PITCHVALUE_DOWN.actionKey, KeyStroke.getKeyStroke(SHIFT + " 7"));
        keyMapping.put(ActionType.ACTION_P1_PITCHVALUE_UP.actionKey, KeyStroke.getKeyStroke(CTRL + " 8"));
        keyMapping.put(ActionType.ACTION_P2_PITCHVALUE_UP.actionKey, KeyStroke.getKeyStroke(SHIFT + " 8"));

        keyMapping.put(ActionType.ACTION_P1_PITCHBEND_DOWN_PRESSED.actionKey, KeyStroke.getKeyStroke(CTRL + " pressed 9"));
        keyMapping.put(ActionType.ACTION_P2_PITCHBEND_DOWN_PRESSED.actionKey, KeyStroke.getKeyStroke(SHIFT + " pressed 9"));
        keyMapping.put(ActionType.ACTION_P1_PITCHBEND_DOWN_RELEASED.actionKey, KeyStroke.getKeyStroke(CTRL + " released 9"));
        keyMapping.put(ActionType.ACTION_P2_PITCHBEND_DOWN_RELEASED.actionKey, KeyStroke.getKeyStroke(SHIFT + " released 9"));

        keyMapping.put(ActionType.ACTION_P1_PITCHBEND_UP_PRESSED.actionKey, KeyStroke.getKeyStroke(CTRL + " pressed 0"));
        keyMapping.put(ActionType.ACTION_P2_PITCHBEND_UP_PRESSED.actionKey, KeyStroke.getKeyStroke(SHIFT + " pressed 0"));
        keyMapping.put(ActionType.ACTION_P1_PITCHBEND_UP_RELEASED.actionKey, KeyStroke.getKeyStroke(CTRL + " released 0"));
        keyMapping.put(ActionType.ACTION_P2_PITCHBEND_UP_RELEASED.actionKey, KeyStroke.getKeyStroke(SHIFT + " released 0"));

        keyMapping.put(ActionType.ACTION_P1_PITCH_RESET.actionKey, KeyStroke.getKeyStroke(CTRL + " pressed -"));
        keyMapping.put(ActionType.ACTION_P2_PITCH_RESET.actionKey, KeyStroke.getKeyStroke(SHIFT + " pressed -"));

        keyMapping.put(ActionType.ACTION_P1_TRACK_BACKWARD.actionKey, KeyStroke.getKeyStroke(CTRL + " released R"));
        keyMapping.put(ActionType.ACTION_P2_TRACK_BACKWARD.actionKey, KeyStroke.getKeyStroke(SHIFT + " released R"));
        keyMapping.put(ActionType.ACTION_P1_TRACK_FORWARD.actionKey, KeyStroke.getKeyStroke(CTRL + " released T"));
        keyMapping.put(ActionType.ACTION_P2_TRACK_FORWARD.actionKey, KeyStroke.getKeyStroke(SHIFT + " released T"));
        keyMapping.put(ActionType.ACTION_P1_LOOP_BEAT.actionKey, KeyStroke.getKeyStroke(CTRL + " released L"));
        keyMapping.put(ActionType.ACTION_P2_LOOP_BEAT.actionKey, KeyStroke.getKeyStroke(SHIFT + " released L"));
        keyMapping.put(ActionType.ACTION_P1_LOOP_IN.actionKey, KeyStroke.getKeyStroke(CTRL + " released J"));
        keyMapping.put(ActionType.ACTION_P2_LOOP_IN.actionKey, KeyStroke.getKeyStroke(SHIFT + " released J"));
        keyMapping.put(ActionType.ACTION_P1_LOOP_OUT.actionKey, KeyStroke.getKeyStroke(CTRL + " released K"));
        keyMapping.put(ActionType.ACTION_P2_LOOP_OUT.actionKey, KeyStroke.getKeyStroke(SHIFT + " released K"));
        keyMapping.put(ActionType.ACTION_P1_LOOP_BEAT_RIGHT.actionKey, KeyStroke.getKeyStroke(CTRL + " released H"));
        keyMapping.put(ActionType.ACTION_P2_LOOP_BEAT_RIGHT.actionKey, KeyStroke.getKeyStroke(SHIFT + " released H"));
        keyMapping.put(ActionType.ACTION_P1_LOOP_BEAT_LEFT.actionKey, KeyStroke.getKeyStroke(CTRL + " released G"));
        keyMapping.put(ActionType.ACTION_P2_LOOP_BEAT_LEFT.actionKey, KeyStroke.getKeyStroke(SHIFT + " released G"));

        keyMapping.put(ActionType.ACTION_P1_LOAD_SELECTED_TRACK.actionKey, KeyStroke.getKeyStroke(META + " left"));
        keyMapping.put(ActionType.ACTION_P2_LOAD_SELECTED_TRACK.actionKey, KeyStroke.getKeyStroke(META + " right"));

        keyMapping.put(ActionType.ACTION_ADD_TO_WAITLIST.actionKey, KeyStroke.getKeyStroke(META + " pressed W"));

        // These keypad keys carry no modifier, so they do not clash with the control and shift
        // versions of the same keys used for the EQ kills below.
        keyMapping.put(ActionType.ACTION_P1_ADD_TO_PLAYLIST.actionKey, KeyStroke.getKeyStroke("pressed DIVIDE"));
        keyMapping.put(ActionType.ACTION_P2_ADD_TO_PLAYLIST.actionKey, KeyStroke.getKeyStroke("pressed MULTIPLY"));

        keyMapping.put(ActionType.ACTION_P1_SEARCH_FORWARD.actionKey, KeyStroke.getKeyStroke(CTRL + " RIGHT"));
        keyMapping.put(ActionType.ACTION_P2_SEARCH_FORWARD.actionKey, KeyStroke.getKeyStroke(SHIFT + " RIGHT"));

        keyMapping.put(ActionType.ACTION_P1_SEARCH_BACKWARD.actionKey, KeyStroke.getKeyStroke(CTRL + " LEFT"));
        keyMapping.put(ActionType.ACTION_P2_SEARCH_BACKWARD.actionKey, KeyStroke.getKeyStroke(SHIFT + " LEFT"));

        keyMapping.put(ActionType.ACTION_P1_SYNC_BPM.actionKey, KeyStroke.getKeyStroke(CTRL + " pressed S"));
        keyMapping.put(ActionType.ACTION_P2_SYNC_BPM.actionKey, KeyStroke.getKeyStroke(SHIFT + " pressed S"));

        keyMapping.put(ActionType.ACTION_P1_MUTE_ON.actionKey, KeyStroke.getKeyStroke(CTRL + " pressed M"));
        keyMapping.put(ActionType.ACTION_P1_MUTE_OFF.actionKey, KeyStroke.getKeyStroke(CTRL + " released M"));
        keyMapping.put(ActionType.ACTION_P2_MUTE_ON.actionKey, KeyStroke.getKeyStroke(SHIFT + " pressed M"));
        keyMapping.put(ActionType.ACTION_P2_MUTE_OFF.actionKey, KeyStroke.getKeyStroke(SHIFT + " released M"));


        keyMapping.put(ActionType.ACTION_P1_MONITOR_ONOFF.actionKey, KeyStroke.getKeyStroke(CTRL + " pressed O"));
        keyMapping.put(ActionType.ACTION_P2_MONITOR_ONOFF.actionKey, KeyStroke.getKeyStroke(SHIFT + " pressed O"));

        // This overload builds key-press strokes from a key code and a modifier mask instead of
        // parsing a string.
        keyMapping.put(ActionType.ACTION_P1_VOLUME_DOWN.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, KeyEvent.CTRL_MASK));
        keyMapping.put(ActionType.ACTION_P2_VOLUME_DOWN.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, KeyEvent.SHIFT_MASK));
        keyMapping.put(ActionType.ACTION_P1_VOLUME_UP.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, KeyEvent.CTRL_MASK));
        keyMapping.put(ActionType.ACTION_P2_VOLUME_UP.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, KeyEvent.SHIFT_MASK));

        // These actions are listed with no keystroke, so they stay in the mapping and are saved
        // with it, but createInputMap installs no key for them.
        keyMapping.put(ActionType.ACTION_P1_EQ_HIGH_UP.actionKey, null);
        keyMapping.put(ActionType.ACTION_P2_EQ_HIGH_UP.actionKey, null);
        keyMapping.put(ActionType.ACTION_P1_EQ_HIGH_DOWN.actionKey, null);
        keyMapping.put(ActionType.ACTION_P2_EQ_HIGH_DOWN.actionKey, null);
        keyMapping.put(ActionType.ACTION_P1_EQ_MID_UP.actionKey, null);
        keyMapping.put(ActionType.ACTION_P2_EQ_MID_UP.actionKey, null);
        keyMapping.put(ActionType.ACTION_P1_EQ_MID_DOWN.actionKey, null);
        keyMapping.put(ActionType.ACTION_P2_EQ_MID_DOWN.actionKey, null);
        keyMapping.put(ActionType.ACTION_P1_EQ_LOW_UP.actionKey, null);
        keyMapping.put(ActionType.ACTION_P2_EQ_LOW_UP.actionKey, null);
        keyMapping.put(ActionType.ACTION_P1_EQ_LOW_DOWN.actionKey, null);
        keyMapping.put(ActionType.ACTION_P2_EQ_LOW_DOWN.actionKey, null);

        // The last argument is onKeyRelease: false fires on key down (kill on) and true fires on
        // key up (kill off), so the kill lasts only while the key is held.
        keyMapping.put(ActionType.ACTION_P1_EQ_HIGH_KILL_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_P1_EQ_HIGH_KILL_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, KeyEvent.CTRL_MASK, true));
        keyMapping.put(ActionType.ACTION_P1_EQ_MID_KILL_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_P1_EQ_MID_KILL_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, KeyEvent.CTRL_MASK, true));
        keyMapping.put(ActionType.ACTION_P1_EQ_LOW_KILL_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_P1_EQ_LOW_KILL_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_MASK, true));

        keyMapping.put(ActionType.ACTION_P2_EQ_HIGH_KILL_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, KeyEvent.SHIFT_MASK, false));
        keyMapping.put(ActionType.ACTION_P2_EQ_HIGH_KILL_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, KeyEvent.SHIFT_MASK, true));
        keyMapping.put(ActionType.ACTION_P2_EQ_MID_KILL_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, KeyEvent.SHIFT_MASK, false));
        keyMapping.put(ActionType.ACTION_P2_EQ_MID_KILL_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, KeyEvent.SHIFT_MASK, true));
        keyMapping.put(ActionType.ACTION_P2_EQ_LOW_KILL_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, KeyEvent.SHIFT_MASK, false));
        keyMapping.put(ActionType.ACTION_P2_EQ_LOW_KILL_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, KeyEvent.SHIFT_MASK, true));

        // Keypad 7 to 9 with control or shift drive the effects, while the same keys without a
        // modifier trigger sample slots 7 to 9 further down, so these strokes stay distinct.
        keyMapping.put(ActionType.ACTION_P1_FX_FLANGER_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_P1_FX_FLANGER_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, KeyEvent.CTRL_MASK, true));
        keyMapping.put(ActionType.ACTION_P1_FX_CUTOFF_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_P1_FX_CUTOFF_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, KeyEvent.CTRL_MASK, true));
        keyMapping.put(ActionType.ACTION_P1_FX_RESONANCE_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_P1_FX_RESONANCE_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, KeyEvent.CTRL_MASK, true));

        keyMapping.put(ActionType.ACTION_P2_FX_FLANGER_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, KeyEvent.SHIFT_MASK, false));
        keyMapping.put(ActionType.ACTION_P2_FX_FLANGER_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, KeyEvent.SHIFT_MASK, true));
        keyMapping.put(ActionType.ACTION_P2_FX_CUTOFF_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, KeyEvent.SHIFT_MASK, false));
        keyMapping.put(ActionType.ACTION_P2_FX_CUTOFF_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, KeyEvent.SHIFT_MASK, true));
        keyMapping.put(ActionType.ACTION_P2_FX_RESONANCE_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, KeyEvent.SHIFT_MASK, false));
        keyMapping.put(ActionType.ACTION_P2_FX_RESONANCE_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, KeyEvent.SHIFT_MASK, true));

        // General Key Bindings
        keyMapping.put(ActionType.ACTION_NEXT_TRACK.actionKey, KeyStroke.getKeyStroke(ALT + " pressed N"));
        keyMapping.put(ActionType.ACTION_AUTOMIX.actionKey, KeyStroke.getKeyStroke(ALT + " pressed A"));
        // No modifier is given; this fires only on keyboard layouts that produce the
        // dead-circumflex key code, on key down and key up respectively.
        keyMapping.put(ActionType.ACTION_TOV_PRESSED.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_DEAD_CIRCUMFLEX, 0, false));
        keyMapping.put(ActionType.ACTION_TOV_RELEASED.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_DEAD_CIRCUMFLEX, 0, true));
        keyMapping.put(ActionType.ACTION_SEARCH_FILEARCHIVE.actionKey, KeyStroke.getKeyStroke(ALT + " S"));
        keyMapping.put(ActionType.ACTION_CROSSFADER_LEFT.actionKey, KeyStroke.getKeyStroke(ALT + " pressed LEFT"));
        keyMapping.put(ActionType.ACTION_CROSSFADER_RIGHT.actionKey, KeyStroke.getKeyStroke(ALT + " pressed RIGHT"));
        keyMapping.put(ActionType.ACTION_CROSSFADER_MOVE_TO_LEFT.actionKey, KeyStroke.getKeyStroke(ALT + " pressed UP"));
        keyMapping.put(ActionType.ACTION_CROSSFADER_MOVE_TO_RIGHT.actionKey, KeyStroke.getKeyStroke(ALT + " pressed DOWN"));

        // MenuBar
        keyMapping.put(ActionType.ACTION_GENERAL_QUIT.actionKey, KeyStroke.getKeyStroke(META + " Q"));
        keyMapping.put(ActionType.ACTION_PREFERENCES.actionKey, KeyStroke.getKeyStroke(META + " COMMA"));
        keyMapping.put(ActionType.ACTION_FULLSCREEN.actionKey, KeyStroke.getKeyStroke(META + " pressed F"));
        keyMapping.put(ActionType.ACTION_GUI_SHOW_MIXER.actionKey, KeyStroke.getKeyStroke(ALT + " F2"));
        keyMapping.put(ActionType.ACTION_GUI_SHOW_FILEARCHIVE.actionKey, KeyStroke.getKeyStroke(ALT + " F1"));
        keyMapping.put(ActionType.ACTION_GUI_SHOW_MASTER.actionKey, KeyStroke.getKeyStroke(ALT + " F3"));
        keyMapping.put(ActionType.ACTION_GUI_SWITCHMODE.actionKey, KeyStroke.getKeyStroke(ALT + " F5"));
        // Only added off the Mac, where META is "alt", so the stroke there is alt T.
        if (!OperatingSystem.isMac()) {
            keyMapping.put(ActionType.ACTION_MINIMIZE_TO_TRAY.actionKey, KeyStroke.getKeyStroke(META + " T"));
        }

        // SampleKeyBindings
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, KeyEvent.CTRL_MASK, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, KeyEvent.CTRL_MASK, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, KeyEvent.CTRL_MASK, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT13_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, KeyEvent.CTRL_MASK, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT14_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, KeyEvent.CTRL_MASK, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT15_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, KeyEvent.CTRL_MASK, true));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT16_ON.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, KeyEvent.CTRL_MASK, false));
        keyMapping.put(ActionType.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, KeyEvent.CTRL_MASK, true));

        // FileArchive
        keyMapping.put(ActionType.ACTION_FA_FOCUS_QUICKSEARCH.actionKey, KeyStroke.getKeyStroke("F1"));
        keyMapping.put(ActionType.ACTION_EDIT_ID3_TAGS.actionKey, KeyStroke.getKeyStroke(ALT + " pressed I"));
        keyMapping.put(ActionType.ACTION_UNDOCK_FILEARCHIVE.actionKey, KeyStroke.getKeyStroke(ALT + " pressed space"));
        // Escape with no modifier is bound window-wide, and applyInputMap then removes it from the
        // two tables' own maps.
        keyMapping.put(ActionType.ACTION_CLOSE_UNDOCKED_FILEARCHIVE.actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));

        return keyMapping;
    }

    /**
     * A missing, unreadable or wrong-version file makes loadKeyMapping return null, and
     * applyInputMap then installs the defaults. Afterwards keyMapping is either the loaded mapping
     * or the freshly built defaults, never null.
     */
    public final boolean loadAndApply(File file) {
        return applyInputMap(loadKeyMapping(file));
    }

    /**
     * speichert KeyMapping
     *
     * @param keyMapping1
     * @param file
     * @return true bei Erfolg
     */
    public final boolean saveKeyMapping(KeyMappingDAO keyMapping1, File file) {

        // file must not be null, since getAbsolutePath is called on it before saving. The result
        // of saveAsXML2 is returned unchanged.
        logger.info(String.format("Save KeyMapping %s", file.getAbsolutePath()));
        boolean ok = AgcSettingStore.getInstance().saveAsXML2(file, keyMapping1);
        return ok;
    }

    /**
     * speichert die aktuelle KeyMapping-Einstellung
     *
     * @param file
     * @return true bei Erfolg
     */
    public final boolean saveCurrentMapping(File file) {
        // Saves the field as it stands. It is null only if loadKeyMapping failed and neither
        // createDefaultMapping nor a later successful load has run since.
        return saveKeyMapping(keyMapping, file);
    }
}
