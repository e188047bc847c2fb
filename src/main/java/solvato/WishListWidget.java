/*
 * Builds the wish-list widget: a WishlistPanel table above a footer of add, remove, menu, expand
 * and summary controls. initWidget creates these parts, subscribes to table selection and player
 * events, and fills the summary at once; getWishListView calls it when the view is still null.
 * While the table is showing, a table-change event for that table refreshes the summary, and
 * selection changes enable or disable the remove button. getName returns a title read from the UI
 * defaults registry at construction.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Point;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class WishListWidget
        extends WidgetPanel
        implements ListSelectionListener, PlayerStateListener {
    WishlistPanel wishListView;
    private RemoveButton removeButton;
    private SummaryPanel clearButton;
    /**
     * This default is replaced in the constructor by the registry message for the wish-list
     * dialog.
     */
    private String title = "WishList";

    public WishListWidget() {
        super();
        SystemPreferences.getInstance();
        this.title = UiDefaultsRegistry.getInstance().getMessage("widgetchooser/dialogs/message[@id='wishlist']", true);
        setLayout(new FlexMigLayout("flowy, insets 0 0 0 0, hidemode 2",
                "[fill,grow]",
                "[fill,grow]0![]"));
    }

    /**
     * Builds the widget on first access, so callers such as the drag handler get a view even
     * before the widget was set up.
     */
    public final WishlistPanel getWishListView() {
        if (this.wishListView == null) {
            initWidget();
        }
        return this.wishListView;
    }

    @Override
    public final void initWidget() {
        // initWidget recreates every component each time it runs, so it should run only once per
        // widget.
        this.wishListView = new WishlistPanel();
        this.footerPanel = createBackgroundPanel();
        this.footerPanel.setBackground(ThemeManager.toggleBackground);
        this.clearButton = new SummaryPanel();
        final WishListAddButton addButton = new WishListAddButton(this);
        addButton.addActionListener(new WishListAddListener(this, addButton));

        this.removeButton = new WishListRemoveButton(this);
        this.removeButton.addActionListener(new WishListRemoveListener(this));
        this.removeButton.setEnabled(false);
        final WishListMenuButton menuButton = new WishListMenuButton(this);
        menuButton.addActionListener(new WishListMenuListener(this, menuButton));
        ExpandToggle expandButton;
        this.expandButton = (expandButton = new WishListExpandToggle(this, this));
        // The components below are added with empty constraints, so flowx places them left to
        // right into these columns in the order they are added.
        this.footerPanel.setLayout(new FlexMigLayout("insets 0 0 0 0, flowx",
                "0![]-1![]-1![]-1![]-1:push[]2:push",
                "[]"));
        this.footerPanel.add(addButton, "");
        this.footerPanel.add(this.removeButton, "");
        this.footerPanel.add(menuButton, "");
        this.footerPanel.add(expandButton, "");
        this.footerPanel.add(this.clearButton, "");
        if (this.wishListView != null) {
            add(this.wishListView.getController(), "cell 0 0,grow");
            this.wishListView.getTable().getSelectionModel().addListSelectionListener(this);
        }
        if (this.footerPanel != null) {
            add(this.footerPanel, "cell 0 1");
        }
        try {
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        } catch (PrioException ex) {
            ex.printStackTrace();
        }
        // Fills the summary right away, so the footer shows totals before the first table-change
        // event.
        refreshSelection();
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void showPopupAt(Point pos) {
    }

    @Override
    public final String getWidgetKey() {
        return "wishlist";
    }

    @Override
    public final String getName() {
        return this.title;
    }

    @Override
    public final boolean isCollapsible() {
        return false;
    }

    @Override
    public final void playerStateChanged(final PlayerEvent ev) {
        // 17: a track table changed
        if ((ev.type == 17) && (this.wishListView.getTable().isShowing())) {
            final AbstractTrackTable modifiedTrackTable = (AbstractTrackTable) ev.data;
            if ((this.wishListView.getTable() != null) && (modifiedTrackTable != null)
                    && (modifiedTrackTable.equals(this.wishListView.getTable()))) {
                refreshSelection();
            }
        }
    }

    @Override
    public final void playerStateChangedNew(SearchListener ev) {
    }

    @Override
    public final void valueChanged(final ListSelectionEvent e) {
        // -1 means no row is selected, so removing is disabled.
        if (this.wishListView.getTable().getSelectedRow() == -1) {
            this.removeButton.setEnabled(false);
        } else {
            this.removeButton.setEnabled(true);
        }
    }

    @Override
    public final void refresh() {
        // Only reconfigures the table; the summary is left as it is.
        this.wishListView.configureTable();
    }

    private void refreshSelection() {
        // The summary is computed from every track in the wish-list table, not just the selected
        // ones.
        this.clearButton.updateSummary(this.wishListView.getTable().getAllTracks(), this.wishListView.getTable());
    }
}
