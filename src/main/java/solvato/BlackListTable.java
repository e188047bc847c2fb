/*
 * A WishListTable for the blacklist container, named "blacklisttable5" by string concatenation.
 */
package solvato;

public final class BlackListTable extends WishListTable {

	public BlackListTable(BlackListContainer container, DualPlayerController controller, PersistentPlaylistModel model) {
		super(container, controller, model);
		setName("blacklisttable"+5);
	}
}
