/*
 * Base table model that tells its listeners about row changes with PlayListTableModelEvent
 * objects. Each event carries the affected singers, the row indexes, all columns and an insert,
 * delete or update type. The bulk insert and delete methods first strip -1 indexes from the
 * caller's list.
 */
package solvato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public abstract class ArchiveTableModel extends AbstractTableModel{

	public ArchiveTableModel(){
		super();
	}
	
	/**
	   * Notify all listeners that the table's data has changed.
	   */
	  public void fireTableDataChanged() {
	    // Overrides the inherited version so listeners get the playlist event type instead of a
	    // plain table event.
	    fireTableChanged(new PlayListTableModelEvent(this));
	  }  

	  public final void fireRowsDeleted(ArrayList<KaraokeSinger> singers, ArrayList<Integer> rowsDeleted){
			removeInvalidIndexes(rowsDeleted);
			// If every index was -1, the list is now empty and no event is fired at all.
			if(rowsDeleted.size() > 0){
				fireTableChanged(new PlayListTableModelEvent(this, singers, rowsDeleted, PlayListTableModelEvent.ALL_COLUMNS, PlayListTableModelEvent.DELETE));	
			}
		}
		
		public final void fireRowsInserted(ArrayList<KaraokeSinger> singers, ArrayList<Integer> rows){
			removeInvalidIndexes(rows);
			// With no singers or no valid rows left, this falls back to the single-argument event
			// that fireTableDataChanged uses.
			if(singers.size()>0 && rows.size() > 0){
				fireTableChanged(new PlayListTableModelEvent(this, singers, rows, PlayListTableModelEvent.ALL_COLUMNS, PlayListTableModelEvent.INSERT));
			} else {
				fireTableChanged(new PlayListTableModelEvent(this));
			}
		}
		
		private static void removeInvalidIndexes(ArrayList<Integer> rows){
			//Prüfe auf ungültige indizes
			Iterator<Integer> it = rows.iterator();
			while(it.hasNext()){
				Integer i = it.next();
				// Each element is unboxed and the list is changed in place, so the caller sees it
				// shrink: [2, -1, 5] becomes [2, 5].
				if(i == -1){
					it.remove();
				}
			}
		}
		
		public final void fireRowInserted(KaraokeSinger singer, int row){
			ArrayList<KaraokeSinger> singers = new ArrayList<KaraokeSinger>();
			singers.add(singer);		
			ArrayList<Integer> rows = new ArrayList<Integer>();
			rows.add(row);
			fireTableChanged(new PlayListTableModelEvent(this, singers, rows, PlayListTableModelEvent.ALL_COLUMNS, PlayListTableModelEvent.INSERT));
		}

		public final void fireRowsUpdated(ArrayList<KaraokeSinger> singers, HashMap<Integer, Integer> rows){
			fireTableChanged(new PlayListTableModelEvent(this, singers, rows, PlayListTableModelEvent.ALL_COLUMNS, PlayListTableModelEvent.UPDATE));
		}
}
