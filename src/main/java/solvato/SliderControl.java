/*
 * Player that takes a listener for changes of its slider value.
 */
package solvato;

public abstract interface SliderControl
  extends Player
{
  public abstract void setSliderListener(SliderListener listener);
}
