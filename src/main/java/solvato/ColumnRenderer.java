/*
 * A table cell renderer that reuses one toggle button for every cell and switches its playing
 * state on or off. It checks whether the row's file is the one the preview player is playing from
 * this table.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

public final class ColumnRenderer extends PreviewPlayerToggleButton implements TableCellRenderer
{
	private Themeable model = null;
	private int lastRow = -1;
	

	public ColumnRenderer( Themeable model )
	{
		super();
		
		this.model = model;
	}
	

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object columnValue, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// a column may contain a null object
		if(columnValue == null)
		{
			// A null value returns the button untouched, so it keeps whatever state the previous
			// cell left on it.
			return this;
		}

		// Configure the component with the specified value
		setOpaque(true);
		setBorderPainted(true);

		setSelected(true);

		
		// An Integer cell value sets the first playing state, any other type gives 0; the block
		// below may override it.
		setPlaying( (columnValue instanceof Integer) ? ((Integer) columnValue).intValue() : 0 );

		// The model lookup runs only when the row differs from the last rendered one, or for row
		// 0. For example, rendering row 3 twice in a row keeps the state taken from the column
		// value the second time.
		if( row != lastRow || row == 0 )
		{
			// The view row is converted because sorting or filtering in the JXTable can make it
			// differ from the model row that getFileAt expects.
			int rowIndex = ((JXTable) table).convertRowIndexToModel( row );
			UMFileArchiveFile urlTable = model.getFileAt( rowIndex );
		
			UMFileArchiveFile previewFile = null;
			if( PreviewPlayerPanel.isInstanceCreated() )
				previewFile = PreviewPlayerPanel.getInstance().currentFile;
	
			if( urlTable != null && previewFile != null && urlTable.equals(previewFile) && PreviewPlayerPanel.getInstance().playState == 1 )
			{
				Themeable source = null;
				if(PreviewPlayerPanel.getInstance().activeSource instanceof Themeable)
					source = (Themeable) PreviewPlayerPanel.getInstance().activeSource;
				
				if( source != null && source.equals(table))
					setPlaying( 1 );
				else
					setPlaying( 0 );
			}
			else
			{
				setPlaying( 0 );
			}
		}

		lastRow = row;
		return this;
	}
	
}
