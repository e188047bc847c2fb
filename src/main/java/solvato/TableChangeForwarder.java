/*
 * Relays model changes of a WishListTable to PlayerEventDispatcher as a PlayerEvent with code 17
 * that carries the table and the event. Events that are not PlayListTableModelEvent instances are
 * printed to standard output and dropped.
 */
package solvato;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public final class TableChangeForwarder implements TableModelListener
{
  private WishListTable table;

  public TableChangeForwarder(WishListTable table)
  {
    this.table = table;
  }
  //-----------------------------------------------------------------------

  @Override
  public final void tableChanged(TableModelEvent evt)
  {
    if (!(evt instanceof PlayListTableModelEvent))
    {
      System.out.println("kein PlayListTableModelEvent! source=" + evt.getSource());
      return;
    }

    PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(17, table, evt));
  }
}
