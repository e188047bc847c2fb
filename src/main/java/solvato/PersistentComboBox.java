/*
 * An editable combo box whose entries are kept in a file. Every change to the list model triggers
 * saveHistory, which sorts the model's items and writes them to historyFile through an XmlStore.
 * When the model reports a contents change, a selected value not yet in the list is added.
 * Ctrl+Delete in the editor removes the current value; on macOS the Cmd key takes Ctrl's place,
 * and Cmd+Backspace also works.
 */
package solvato;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Collections;
import java.util.logging.Logger;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class PersistentComboBox extends ThemedComboBox
{
	private File historyFile;
	private VectorComboBoxModel listModel;
	private KeyAdapter deleteKeyAdapter;

	public PersistentComboBox(File historyFile, VectorComboBoxModel listModel)
	{
		Logger.getLogger(getClass().getName());
		this.historyFile = historyFile;

		this.listModel = listModel;
		setModel(listModel);

		setEditable(true);
		final PersistentComboBox self = this;
		installKeyListener();

		self.listModel.addListDataListener(new ListDataListener()
		{
			public final void intervalAdded(ListDataEvent e)
			{
				saveHistory();				
			}

			public final void intervalRemoved(ListDataEvent e)
			{
				saveHistory();
			}

			public final void contentsChanged(ListDataEvent e)
			{
				String currentVal = (String)self.getSelectedItem();

				// The contains check keeps the same text from being added twice. Adding it fires
				// intervalAdded, which saves the history as well.
				if (currentVal != null && self.listModel.items.contains(currentVal) == false)
				{
					self.addItem(currentVal);
				}

				saveHistory();	
			}
		});
	}

	public final void updateUI()
	{
		super.updateUI();
		// Calling super.updateUI may install a new editor, so the delete listener is checked for
		// and attached again.
		installKeyListener();
	}
	

	private void installKeyListener()
	{
		if (deleteKeyAdapter == null)
		{
			// Ctrl+Delete (Cmd+Delete or Cmd+Backspace on Mac) removes the current entry from the history
			deleteKeyAdapter = new KeyAdapter(){ public final void keyPressed(KeyEvent e)
			{
				int CTRL = KeyEvent.CTRL_MASK;
				
				if (OperatingSystem.isMac())
					CTRL = KeyEvent.META_MASK;
							
				// The modifiers must equal the mask exactly, so for example Ctrl+Shift+Delete does
				// nothing.
				if (e.getModifiers() == CTRL)
					if (e.getKeyCode() == KeyEvent.VK_DELETE || 
							(OperatingSystem.isMac() && e.getKeyCode() == KeyEvent.VK_BACK_SPACE))
					{				
						String currentVal = (String)PersistentComboBox.this.getSelectedItem();
	
						if (currentVal == null)
							return;
	
						// Empty text and values not in the list are ignored. Removing an item
						// fires intervalRemoved, which saves the history.
						if (currentVal.length() > 0)
						if (PersistentComboBox.this.listModel.items.contains(currentVal) == true)
						{							
							PersistentComboBox.this.removeItem(currentVal);
						}
					}
			}};
		}
			
		boolean KeyAdapterPresent = false;
		
		// Scans the editor's listeners so that repeated calls from updateUI never attach the same
		// adapter twice.
		for (KeyListener kl : getEditor().getEditorComponent().getKeyListeners())
		{
			if (kl.equals(deleteKeyAdapter))
				KeyAdapterPresent = true;
		}
		
		if (!KeyAdapterPresent)
		{
			getEditor().getEditorComponent().addKeyListener(deleteKeyAdapter);
		}
	}
	
	public final boolean saveHistory()
	{
		// Sorts the model's backing list in place, so after each save the drop-down shows its
		// entries in sorted order.
		Collections.sort((java.util.Vector) this.listModel.items);
		this.listModel.items.trimToSize();

		XmlStore xmlStore = new XmlStore(){ protected final void createAliases()
		{			
		}};

		xmlStore.saveToXML(this.listModel.items, historyFile);
		return false;
	}

}//end class PersistentComboBox
