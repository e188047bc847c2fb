/*
 * Widget panel contract for pressing and releasing a sample slot by number.
 */
package solvato;

public abstract class SamplePlayerWidgetBase
    extends WidgetPanel
{
    public abstract void pressButton(int slotNo);

    public abstract void releaseButton(int slotNo);
}
