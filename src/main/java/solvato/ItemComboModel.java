package solvato;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Model for dropdown of items
 */
public final class ItemComboModel implements ComboBoxModel {
	private String[] items;
	private Object selectedItem = null;
	private ArrayList<String> displayItems;

	public ItemComboModel(String[] items) {
		this.items = items;
		
		// generate display values
		displayItems = new ArrayList<String>(items.length);

		// build regular expression
		String regex = "(.*)\\[(.*)\\](.*)-(.*)";
		Pattern pattern = Pattern.compile(regex);
		
		// run through all items
		for (int i = 0; i < items.length; i++) {
			Matcher matcher = pattern.matcher(items[i]);
			if (matcher.matches()) {				
				// "a[b]c-d" becomes "b c (d)"; entries that do not match keep their text.
				String displayValue = matcher.group(2) + " " + matcher.group(3) + " (" + matcher.group(4) + ")";
				
				// number duplicate display values
				if (displayItems.contains(displayValue)) {
					int count = 1;
					// The second equal value gets " 2", the third " 3": count passes the numbers
					// already given.
					while (displayItems.contains(displayValue + " " + (count + 1)))
						count++;
					displayValue += " " + (count + 1);
				}
				
				// replace it
				displayItems.add(displayValue);
				
				// Writes into the array passed in, so the caller's array also holds the display
				// text afterwards.
				items[i] = displayValue;
			}
		}
		
		// Throws on an empty array; the first entry is selected after its text is rewritten
		// above, so the selection is an element of the model.
		this.selectedItem = items[0];
	}

	/**
	 * Listeners are not kept, so views are not told of changes.
	 */
	@Override
	public void addListDataListener(ListDataListener l) {
		
	}

	@Override
	public Object getElementAt(int index) {
		return items[index];
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		selectedItem  = anItem;
	}
	
}
