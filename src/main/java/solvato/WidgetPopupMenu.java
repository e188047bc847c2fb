/*
 * The popup menu of a widget chooser button. Each time it opens, it appends one item per widget
 * the registry offers for the button's slot, followed by a separator and a checkbox for the slot's
 * header mode. Choosing an item installs that widget on the button, selects the button and hides
 * the menu. When the isSolvaToProEntertain preference is set, popups are lightweight and GLJPanel
 * is unavailable, the menu also watches its own visible property. While it is shown, it hides the
 * video canvases inside the slot's current widget, or inside any widget when the slot has none.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public final class WidgetPopupMenu 
    extends JPopupMenu 
    implements ActionListener, PropertyChangeListener
{
    private WidgetChooserButton button;
    /**
     * The entry that owns the button. Its id selects the offered widgets and the header mode, and
     * its currentWidget limits which video canvases are toggled.
     */
    private WidgetChooserEntry slot;
    
    public WidgetPopupMenu ( WidgetChooserButton button )
    {
        this.button = button;
        this.slot = button.owner;
        
        // A lightweight popup is drawn inside the window, where a native video canvas can cover
        // it. When GLJPanel can be used, no toggling is registered.
        if ( SystemPreferences.getInstance ().isSolvaToProEntertain () 
            && isLightWeightPopupEnabled () && !VideoRenderer.canUseGLJPanel () )
        {
            // register me as listener on the visibility property change events
            // fired by JPopupMenu
            addPropertyChangeListener ( this );
        }
    }
    
    @Override
    public void actionPerformed ( ActionEvent event )
    {
        // The event source must be a WidgetPanel. Any other source throws ClassCastException here.
        WidgetPanel newWidget = (WidgetPanel)event.getSource ();
        button.setWidget ( newWidget );
        button.setSelected ( true );
        setVisible ( false );
    }
    
    @Override
    protected void firePopupMenuWillBecomeVisible ()
    {
        super.firePopupMenuWillBecomeVisible ();

        // The list is fetched fresh for the slot's id each time the menu is about to appear.
        Vector <WidgetPanel> items = WidgetRegistry.getInstance ().getAvailableWidgets (
            slot.id );

        // maybe there are not yet served any widgets by the plugins
        if ( items != null )
        {
            for ( WidgetPanel widget : items )
            {
                if ( widget != null )
                {
                    SettingsMenuItem item = new SettingsMenuItem ( button, widget );
                    // The item's listener list is created on first use, and this menu is added to
                    // it so a chosen item reaches actionPerformed.
                    if ( item.actionListeners == null )
                        item.actionListeners = new ArrayList<> ();
                    item.actionListeners.add ( this );
                    add ( item );
                }
            }
            addSeparator ();
            // The separator and checkbox are added only when the registry returned a list. A null
            // list leaves the menu without them.
            final JCheckBoxMenuItem checkBox = new JCheckBoxMenuItem (
                UiDefaultsRegistry.getTextLookup ().translate (
                    "widgetchooser/dialogs/message[@id='use_2_widgets']",
                    true
                )
            );
            checkBox.setFont ( ( checkBox.getFont ().deriveFont ( 11f ) ) );
            // Checked when the slot's saved header mode has major 1. Toggling stores 1 or 0
            // through the slot.
            checkBox.setSelected ( SystemPreferences.getInstance ().wc_getHeaderMode (
                slot.id ).major == 1 );

            checkBox.addItemListener ( new ItemListener ()
            {
                @Override
                public void itemStateChanged ( ItemEvent event )
                {
                    if ( checkBox.isSelected () )
                        slot.setHeaderMode ( 1, button );
                    else
                        slot.setHeaderMode ( 0, button );
                }
            });

            add ( checkBox );
        }
    }

    @Override
    public void propertyChange ( PropertyChangeEvent event )
    {
        // Only Boolean "visible" changes count. Every other property change fired on the menu is
        // ignored.
        if ( event.getNewValue () instanceof Boolean )
            if ( event.getPropertyName ().equals ( "visible" ) )
            {
                // JPopupMenu has appeared or disappeared => toggle the video canvases

                boolean idle = !( (Boolean) event.getNewValue () ).booleanValue ();

                // idle is true once the menu has been hidden. Canvases are then shown again, and
                // while the menu is visible they are hidden.
                VideoRenderer vr = VideoRenderer.getInstance ();
                WidgetPanel panel = slot.currentWidget;

                // Only the keys of panels are used, and each must be a VideoScreen.
                for ( Iterator it = vr.panels.keySet ().iterator (); it.hasNext (); )
                {
                    VideoScreen screen = (VideoScreen) it.next ();
                    // Walks up every ancestor of the screen's canvas. A screen whose ancestors
                    // include no matching WidgetPanel keeps its current visibility.
                    for ( Container parent = screen.getCanvasParent (); parent != null;
                             parent = parent.getParent () )
                    {
                        if ( parent instanceof WidgetPanel )
                        {
                            // With no current widget, the first WidgetPanel ancestor is enough.
                            // Otherwise the walk continues until it reaches the slot's own widget.
                            if ( panel == null || parent == panel )
                            {
                                screen.setCanvasVisible ( idle );
                                // Stops the walk, so each screen is toggled at most once per
                                // event.
                                break;
                            }
                        }
                    }
                }
            }
    }    
}
