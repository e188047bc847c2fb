/*
 * Provides a row sorter whose rows and columns come from a held table model, read through an inner
 * ModelWrapper that the constructor installs. The sort method is empty, so sort-key and filter
 * changes that DefaultRowSorter hands to sort leave the rows in model order. Nearly every other
 * override only delegates to the superclass, and toggleSortOrder also records the column it was
 * given.
 */
package solvato;

import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

/**
 * Row sorter over a generically typed table model; sorting itself is a no-op.
 *
 * @param <M> the table model type
 */
public final class GenericRowSorter<M extends TableModel>
extends     DefaultRowSorter
  {
  /**
   * Read by the wrapper on each call rather than copied into it.
   */
  private M   model;

  /**
   * Package-visible record of the column last passed to toggleSortOrder; it stays 0 until the
   * first toggle.
   */
  int    lastToggledColumn;

  public GenericRowSorter(final M theModel)
    {
    super();
    model = theModel;
    // The wrapper is how DefaultRowSorter reaches the model for counts, values and identifiers.
    setModelWrapper(new SortModelWrapper());
    }


  @Override
  public final boolean isSortable(int column)
    {
    return super.isSortable(column);
    }

  @Override
  public final void setSortable(int column, boolean sortable)
    {
    super.setSortable(column, sortable);
    }

  @Override
  public final List<? extends SortKey> getSortKeys()
    {
    return super.getSortKeys();
    }

  @Override
  public final void setMaxSortKeys(int max)
    {
    super.setMaxSortKeys(max);
    }

  @Override
  public final int getMaxSortKeys()
    {
    return super.getMaxSortKeys();
    }

  @Override
  public final void setSortsOnUpdates(boolean sortsOnUpdates)
    {
    super.setSortsOnUpdates(sortsOnUpdates);
    }

  @Override
  public final boolean getSortsOnUpdates()
    {
    return super.getSortsOnUpdates();
    }

  @Override
  public final void setRowFilter(RowFilter filter)
    {
    super.setRowFilter(filter);
    }

  @Override
  public final RowFilter getRowFilter()
    {
    return super.getRowFilter();
    }

  @Override
  public final void toggleSortOrder(int column)
    {
    // Stored before delegating, so it reflects the request even though sort, reached through the
    // base class, does not reorder rows.
    this.lastToggledColumn = column;
    super.toggleSortOrder(column);
    }

  @Override
  public final int convertRowIndexToView(int index)
    {
    return super.convertRowIndexToView(index);
    }

  @Override
  public final int convertRowIndexToModel(int index)
    {
    return super.convertRowIndexToModel(index);
    }

  /**
   * Left empty, so no reordering happens and the rows keep the order of the model.
   */
  @Override
  public final void sort()
    {
    }

  @Override
  public final int getViewRowCount()
    {
    return super.getViewRowCount();
    }

  @Override
  public final int getModelRowCount()
    {
    return super.getModelRowCount();
    }

  @Override
  public final void modelStructureChanged()
    {
    super.modelStructureChanged();
    }

  @Override
  public final void allRowsChanged()
    {
    super.allRowsChanged();
    }

  @Override
  public final void rowsInserted(int firstRow, int endRow)
    {
    super.rowsInserted(firstRow, endRow);
    }

  @Override
  public final void rowsDeleted(int firstRow, int endRow)
    {
    super.rowsDeleted(firstRow, endRow);
    }

  @Override
  public final void rowsUpdated(int firstRow, int endRow)
    {
    super.rowsUpdated(firstRow, endRow);
    }

  @Override
  public final void rowsUpdated(int firstRow, int endRow, int column)
    {
    super.rowsUpdated(firstRow, endRow, column);
    }

  final class SortModelWrapper  extends ModelWrapper
    {
    private GenericRowSorter  owner;

    private SortModelWrapper()
      {
      owner = GenericRowSorter.this;
      }

    @Override
     public final int getColumnCount()
      {
      // A missing model is reported as zero columns, and as zero rows below, so the base class
      // sees an empty table.
      if (owner.model == null)
        {
        return 0;
        }
      else
        {
        return owner.model.getColumnCount();
        }
      }

    @Override
    public final int getRowCount()
      {
      if (owner.model == null)
        {
        return 0;
        }
      else
        {
        return owner.model.getRowCount();
        }
      }

    @Override
    public final Object getValueAt(final int row, final int column)
      {
      return owner.model.getValueAt(row, column);
      }

    /**
     * Each row is identified by its boxed model index.
     */
    @Override
    public final Object getIdentifier(final int row)
      {
      return  row;
      }

    @Override
    public final Object getModel()
      {
      return owner.model;
      }

    }
  }
