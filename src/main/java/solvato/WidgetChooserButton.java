/*
 * Toggle button that picks which widget panel its owning WidgetChooserEntry shows. Selecting it
 * resolves the widget through setWidget and then moves that panel into the entry, taking it out of
 * any other entry that holds it. The platform popup trigger opens a WidgetPopupMenu, and drag
 * hover is handled by WidgetDragHoverHandler.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class  WidgetChooserButton extends SkinnableToggleButton implements ItemListener{

	
	/**
	 * Slot number of this button in its entry, used to look up the stored widget selection.
	 */
	int index;
	public WidgetPanel widget;
	public WidgetChooserEntry owner;
	private WidgetPopupMenu popupMenu;
	
	public WidgetChooserButton(final int index, final WidgetChooserEntry owner){
		super();
		this.index = index;
		this.owner = owner;
		setContentAreaFilled (false);
		setBorderPainted (false);
		setOpaque (false);
		setMargin (new Insets (1, 1, 1, 1));
		listeners: {
			addMouseListener( new MouseAdapter() {
				// The popup is checked on press and on release, as platforms differ in which
				// event reports the trigger.
				public final void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger()) {
						showPopupMenu();
					}
				}
				public final void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						showPopupMenu();
					}
				}
			});
		
			addItemListener(this);
		}
		setDropTarget(new WidgetDragHoverHandler(this));
	}

	/**
	 * Each call uninstalls the current UI, installs a new ToolbarButtonUI and sets a bold font:
	 * 10pt on macOS, 11pt elsewhere.
	 */
	public final void updateUI(){
		if (getUI() != null){
			getUI().uninstallUI (this);			
		}
		setUI (new ToolbarButtonUI());
		if (OperatingSystem.isMac()) {
			setFont (getFont().deriveFont (Font.BOLD, 10f));
		} else {
			setFont (getFont().deriveFont (Font.BOLD, 11f));
		}
	}

	public final void showPopupMenu(){
		popupMenu = new WidgetPopupMenu(this);
		popupMenu.show (this, 0, getHeight());
	}

	public final void setText(final String text){
		super.setText (text);
	}

	public final void setWidget(final WidgetPanel widgetPanel){
		WidgetPanel widgetPanel2 = widgetPanel; 
		WidgetRegistry registry = WidgetRegistry.getInstance();
		// A panel that the registry lists as available for the owner's block is kept as given.
		if(widgetPanel2 != null && registry.getAvailableWidgets(owner.id).contains(widgetPanel2)){
			//the widget already belongs to this block, keep it
		} else {
			String previousColor = SystemPreferences.getInstance().getSelectedWidget(owner.id, index, SystemPreferences.getInstance().isWaitlistMode(), SystemPreferences.getInstance().gui_getMainMode().label);
			//reuse the stored widget if it is not attached anywhere,
			//otherwise fall back to the default widget of this block
			WidgetPanel newWidgetPanel = WidgetRegistry.getInstance().findWidget(previousColor);
			// A stored panel that already sits in a container is replaced by the owner's default;
			// if no stored panel is found, the passed panel (possibly null) stays.
			if(newWidgetPanel != null && newWidgetPanel.getParent() == null){
				widgetPanel2 = newWidgetPanel;
			} else if(newWidgetPanel != null){
				widgetPanel2 = owner.getDefaultWidget();
			}
		}
		
		this.widget = widgetPanel2;
		String name = null;
		if (widget != null){
			name = widget.getName();
			// The label falls back from name to widget key to class name; with no widget, the text
			// is set to null.
			if(name == null || name.length() <= 0){
				name = widget.getWidgetKey();
			}
			if(name == null || name.length() <=0){
				name = widget.getClass().getName();
			}
		}
		setText (name);		
	}

	public final void setSelected(final boolean selected){
		// Going from unselected to selected fires itemStateChanged, which attaches the widget;
		// this call covers reselecting an already selected button, where no item event fires.
		if (isSelected() && selected) {
			attachWidget();
		}		
		super.setSelected (selected);
	}
	
	public final void itemStateChanged(final ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// The current widget is resolved again first, so a panel now attached elsewhere may be
			// swapped for the stored or default one.
			setWidget (widget);
			attachWidget();
		}		  
	}
	
	private void attachWidget() {
		WidgetChooserEntry widgetChooserEntry = owner;
		WidgetPanel widget = this.widget;
		// Nothing happens when the widget is already the entry's current one.
		if (widget != null && (widgetChooserEntry.currentWidget == null || !widget.equals(widgetChooserEntry.currentWidget))) {

			if(widget.getParent()!=null){
				// Treats any parent as a WidgetChooserEntry and detaches that entry's current
				// widget while it is still a child there.
				WidgetChooserEntry entry = (WidgetChooserEntry)widget.getParent();
				if(entry.currentWidget.getParent() == entry){
					entry.remove(entry.currentWidget);
					entry.currentWidget = null;
				}
			}
			
			// The outgoing widget is recorded in previousWidget before it is removed.
			widgetChooserEntry.previousWidget = widgetChooserEntry.currentWidget;
			if (widgetChooserEntry.currentWidget != null) {
				widgetChooserEntry.remove (widgetChooserEntry.currentWidget);				
			}
			widgetChooserEntry.add (widget,"cell 0 1, grow, h n:pref:");
			widget.setMinimumSize(new Dimension(0, 0));
			widgetChooserEntry.currentWidget = widget;
			widgetChooserEntry.revalidate();
			
			//repaint the surrounding container
			if(widget.getParent() != null){
				if(widget.getParent().getParent() != null){
					widget.getParent().getParent().repaint();
				}
			}
			// After each completed swap, player event listeners are notified with this entry.
			PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(26, widgetChooserEntry));
		}
	}
}
