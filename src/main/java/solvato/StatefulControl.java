/*
 * Contract for controls that read and save their own state and describe their value and shortcut
 * as text.
 */
package solvato;

public interface StatefulControl {
    void readState();

    void saveState();

    String getValueString();

    String getShortcutString();
}
