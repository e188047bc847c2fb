/*
 * Popup menu that loads or saves an equalizer preset file or resets the equalizer, choosing the
 * action by the name of the component that fired it. One instance is created on the first
 * getInstance call and keeps the equalizer passed then; arguments given in later calls are not
 * used. The menu registers itself with UiDefaultsRegistry when it is built, and it hides itself
 * after each action.
 */
package solvato;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Equalizer menu.
 */
public final class EqualizerMenu extends ContextPopupMenu implements ActionListener {
	private static EqualizerMenu instance;
	
	/**
	 * Synchronized, so threads that call this at the same moment all get the same instance.
	 */
	public static synchronized EqualizerMenu getInstance(EqualizerPanel eq) {
		if (instance == null) {
			instance = new EqualizerMenu(eq);
		}
		
		return instance;
	}

	private EqualizerPanel equalizer;
	
    private EqualizerMenu(final EqualizerPanel equalizer) {
        
        this.equalizer = equalizer;
        
        UiDefaultsRegistry.getInstance().register("master/equalizer/popupmenu", this, this);
    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        
        Component component = (Component) actionEvent.getSource();
        // The component's name is the action key, and equals is called on it, so every item that
        // reaches this handler needs a name.
        String actionKey = component.getName();
        
        if(actionKey.equals("load_preset")) {
        	FileDialogs.getInstance();
			FileChooser fc = FileDialogs.createUpsOpenChooser();
			File[] selectedFiles = fc.openFiles();
			
			// A preset is loaded only when the chooser reports a selected file.
			File selectedFile = fc.selectedFile;
			if(selectedFile != null) {
				equalizer.loadPreset(selectedFile);
			}            
        } else if(actionKey.equals("save_preset")) {
        	FileDialogs.getInstance();
			final FileChooser fileChooser = FileDialogs.createUpsDirChooser();
			
			File selectedFile = fileChooser.saveFile();

			// The preset is saved to the chooser's resolved file, and nothing is saved when that
			// file is null.
			File chosenFile = fileChooser.resolveFile();
			if(chosenFile != null) {
				equalizer.savePreset(chosenFile);
			}
        } else if(actionKey.equals("reset_equalizer")) {
        	
        	// The reset sets the gain slider to 0 and then refreshes every band slider.
        	equalizer.gainSlider.setValue(0);
        	
        	for(int i = 0; i<equalizer.sliders.size(); i++) {
				EqualizerSlider slider = equalizer.sliders.get(i);
				slider.refresh();
			}
        }
        
        // Reached after every branch, unknown keys included, so the menu always closes.
        this.setVisible(false);
    }

    /**
     * Notifies all listeners that have registered interest for notification on this event type.
     * 
     * @see EventListenerList
     */
    protected void firePopupMenuCanceled() {
        super.firePopupMenuCanceled();
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     * @see EventListenerList
     */
    protected void firePopupMenuWillBecomeInvisible() {
        super.firePopupMenuWillBecomeInvisible();
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     * @see EventListenerList
     */
    protected void firePopupMenuWillBecomeVisible() {
        super.firePopupMenuWillBecomeVisible();
    }
}
