/*
 * Shows DownloadEntry rows in a Swing list backed by a KeyedListModel, which also keeps the
 * entries in a map by id for findEntry. TransferRowRenderer draws the rows, and
 * ListCellMouseForwarder passes clicks on to buttons inside them. Every add, remove or change in
 * the model refreshes the dialog's count label.
 */
package solvato;

import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class DownloadList extends JList {
	KeyedListModel model;

	public DownloadList(ReceiverDialog dialog) {
		 setBackground(SearchTable.backgroundColor);
	        model=new KeyedListModel(this);
	        setModel(model);
	        setCellRenderer(new TransferRowRenderer(dialog));
	        addMouseListener(new ListCellMouseForwarder(this));
	        
	        model.addListDataListener(new ListDataListener() {
				
				@Override
				public void intervalRemoved(ListDataEvent e) {
					dialog.updateCountLabel();
				}
				
				@Override
				public void intervalAdded(ListDataEvent e) {
					dialog.updateCountLabel();
				}
				
				@Override
				public void contentsChanged(ListDataEvent e) {
					dialog.updateCountLabel();
				}
			});
			
			setDragEnabled(true);
	}
	
	public void repaintEntry(DownloadEntry e) {
		KeyedListModel model=this.model;
		int i=model.indexOf(e);
		// Entries that are no longer in the model are ignored; otherwise only that entry's cell is
		// repainted, not the whole list.
		if (i<0) return;
		Rectangle cellBounds = getCellBounds(i, i);
		if (cellBounds!=null) repaint(cellBounds);
	}
	
	public DownloadEntry findEntry(long id) {
		KeyedListModel model=this.model;
		return model.itemsByKey.get(id);
	}
}
