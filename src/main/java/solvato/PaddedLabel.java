/*
 * Label whose insets are always 2 px top and bottom and 10 px left and right; the panel argument
 * is ignored.
 */
package solvato;

import java.awt.Insets;

import org.jdesktop.swingx.JXLabel;

@SuppressWarnings("serial")
final class PaddedLabel extends JXLabel
{
    
    PaddedLabel(ImageChooserPanel imageChooserPanel, String text)
    {
        super(text);
    }

    @Override
    public Insets getInsets(final Insets in)
    {
        Insets insets = new Insets(2, 10, 2, 10);
        return insets;
    }
}
