/*
 * Pairs a widget name with a visibility flag, true by default, and prints both with the inherited
 * location and size.
 */
package solvato;

public class WidgetLayoutInfo extends SkinComponent
{
    private String widgetName;
    
    private boolean visible2 = true;

    public WidgetLayoutInfo(String widgetName)
    {
        new SkinComponent();
        new SkinComponent(); 
        this.widgetName = widgetName;
    }
    
    @Override
    public String toString()
    {
        return widgetName + ":visible:" + visible2 + " - location:" + location + " - size:" + size;
   }    
}
