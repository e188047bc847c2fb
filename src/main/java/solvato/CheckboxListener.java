/*
 * Callback told which checkbox control changed and its new on/off state.
 */
package solvato;

public abstract interface CheckboxListener
{
  public abstract void checkboxModeChanged(CheckboxControl control, OnOffState state);
}
