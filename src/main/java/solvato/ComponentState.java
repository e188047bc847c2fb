/*
 * Holds boolean states keyed by integer id for one component, plus a list of Marker listeners.
 * updateStates writes each StateEntry into the map, a later entry for the same id overwriting an
 * earlier one, then iterates over any listeners. toString reports the component's name followed by
 * the stored values.
 */
package solvato;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;

public final class ComponentState {

    private ArrayList<Marker> listeners = null;
    private JComponent component;
    private HashMap<Integer, Boolean> states = new HashMap();

    public ComponentState(JComponent _component) {
        component = _component;
    }

    /**
     * The list is created on first use; contains relies on Marker.equals to skip duplicates.
     */
    public final void addListener(Marker marker) {
        if (listeners == null) {
            listeners = new ArrayList<Marker>();
        }

        if (!listeners.contains(marker)) {
            listeners.add(marker);
        }
    }

    public final void updateStates(StateEntry... events) {
        int length = events.length;

        for (int i = 0; i < length; i++) {
            StateEntry event = events[i];
            states.put(event.id, event.value);
        }

        if (listeners != null) {
            for (Marker listener : listeners) {
            }
        }
    }

    @Override
    public final String toString() {
        // Shows values only, without their ids, in HashMap iteration order.
        return "State: " + this.component.getName() + " - " + SwingInvoker.collectionToString(this.states.values());
    }

}
