/*
 * Combo box whose popup rows are fully selectable only when their position is among the indices
 * from NativePlayer.getSoundcardIndices(). The renderer greys the other rows and appends a
 * localized message. The item listener checks each selection against the same list, and
 * selectedIndex carries the last listed choice between calls.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class ProOnlyComboBox extends ThemedComboBox {
	/**
	 * Loaded once when the class initializes and shared by all instances.
	 */
	static private String proOnlyMessage = Messages.getDefault().getMessage("setup/audio/message[@id='pro_only']", true);

	/**
	 * Starts at 0 whether or not 0 is in values.
	 */
	private int selectedIndex = 0;
	private DefaultListCellRenderer renderer;
	private Integer[] values;

	public ProOnlyComboBox() {
		super();
		
		// list of defined values
		values = NativePlayer.getSoundcardIndices();

        // adjust renderer
        renderer = new DefaultListCellRenderer() {
		
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Index -1 is the closed box's own display, so only popup rows get greyed and
				// tagged.
				if (index >= 0) {
					// check if the index is in list
					boolean isPro = false;
					for (int i = 0; i < values.length; i++) {
						// The Integer unboxes, so entries compare by number.
						if (values[i] == index) {
							isPro = true;
							break;
						}
					}
					
					if (!isPro) {
						// disable text
						setForeground(Color.gray);
						setText(getText() + " " + proOnlyMessage);
					}
					
				}
				return this;
			}
			
		};
		setRenderer(renderer);

    	addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent ev) {
				// check value
				int index = getSelectedIndex();
				boolean isPro = false;
				for (int i = 0; i < values.length; i++) {
					if (values[i] == index) {
						isPro = true;
						break;
					}
				}
				
				if (!isPro) {
					// check if index was selectable
					boolean isPreviousPro = false;
					for (int i = 0; i < values.length; i++) {
						if (values[i] == selectedIndex) {
							isPreviousPro = true;
							break;
						}
					}					
					
					// If the previous index was unlisted too (for example the starting 0 when 0 is
					// absent), the new unlisted choice stays.
					if (isPreviousPro) {					
						// restore previous selection
						setSelectedIndex(selectedIndex);
					}
				} else {
					selectedIndex = index;
				}
			}
    		
    	});
		
	}

	/**
	 * Sets the stored renderer again before the new model takes effect.
	 */
	@Override
	public void setModel(ComboBoxModel aModel) {
        // apply renderer
		setRenderer(renderer);

        super.setModel(aModel);
	}

}
