/*
 * Pairs an integer state id with a boolean value for ComponentState.updateStates.
 */
package solvato;

public final class StateEntry {

    public int id;
    public boolean value;

    public StateEntry(int _id, boolean _value) {
        id = _id;
        value = _value;
    }
}
