/*
 * Reuses the wishlist panel with persistent playlist model 5 and a BlackListTable, shown in a
 * scroll pane.
 */
package solvato;

public final class BlackListContainer extends WishlistPanel
{
	public BlackListContainer()
	{
		wishlistData = new PersistentPlaylistModel(5);
		table = new BlackListTable(this, playerController, wishlistData);
		scrollPane = new ScrollPane(table);
	}
}
