/*
 * A skinned toggle tied to one WidgetPanel. Whenever its selection changes, it passes that widget
 * and the new selected state to the expandWidgetChooser method of the FileArchivePanel singleton.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class ExpandToggle extends SkinnedButton
{
    private WidgetPanel widget;
    
    @Override
    public void updateUI ()
    {
        // The skin is not loaded while no skin manager is set. The constructor calls updateUI
        // again after the item listener is attached.
        if ( skinManager != null )
        {
            loadSkin ( "general/jtogglebutton[@id='expand_widget']" );
        }
    }
    
    public ExpandToggle ( WidgetPanel widget )
    {
        this.widget = widget;
        
        addItemListener ( new ItemListener ()
        {
            @Override
            public void itemStateChanged ( ItemEvent itemEvent )
            {
                FileArchivePanel.getInstance ().expandWidgetChooser ( 
                    ExpandToggle.this.widget, 
                    isSelected () 
                );
            }
        });
        
        updateUI ();
    }
    
    @Override
    public int getPlayerID ()
    {
        // Falls back to -1 when no skin owner is set.
        return skinOwner != null ?
            skinOwner.playerId   :
            -1;
    }
}
