/*
 * Callback given the slider control and its new integer value.
 */
package solvato;

public abstract interface SliderListener
{
  public abstract void sliderChanged(SliderControl control, int value);
}
