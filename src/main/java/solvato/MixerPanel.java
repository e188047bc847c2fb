/*
 * Final subclass of ImageToggleButtonUI that adds no members of its own.
 */
package solvato;

public final class MixerPanel extends ImageToggleButtonUI {
}
