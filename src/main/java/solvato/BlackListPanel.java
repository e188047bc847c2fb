/*
 * Blacklist widget panel: the constructor only sets the title and a two-row layout, and initWidget
 * later puts the BlackListContainer table in the top row and a footer below it. The footer holds
 * add, remove, menu and expand buttons and a summary bar. The panel listens to the table's
 * selection to enable the remove button, and to player events to refresh the summary. Several
 * methods reach the table through blackListContainer, so they need initWidget to have run;
 * getBlackListView runs it on demand.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Point;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Blacklist widget; its table and footer are built lazily in initWidget.
 */
public final class BlackListPanel extends WidgetPanel
        implements ListSelectionListener, PlayerStateListener {
    private SummaryPanel summaryBar;
    private RemoveButton removeButton;
    /**
     * Fallback name; the constructor replaces it with the localized blacklist message.
     */
    private String title = "BlackList";
    BlackListContainer blackListContainer;

    @Override
    public final String getWidgetKey() {
        return "blacklist";
    }

    public BlackListPanel() {
        SystemPreferences.getInstance();
        Messages m = UiDefaultsRegistry.getMessages();
        title = m.getText("widgetchooser/dialogs/message[@id='blacklist']", true);

        // One column and two rows: the table row fills and grows, and the footer row below it
        // keeps its natural height with a forced zero gap between them.
        setLayout(new FlexMigLayout("flowy, insets 0 0 0 0, hidemode 2",
                "[fill,grow]",
                "[fill,grow]0![]"));
    }


    /**
     * Return the view containing the table, creating it first if needed.
     *
     * @return the blacklist view
     */
    public final WishlistPanel getBlackListView() {
        // Each initWidget call builds a new container and adds new components and listeners, so
        // this check builds the view only when it doesn't exist yet.
        if (blackListContainer == null) {
            initWidget();
        }

        return blackListContainer;
    }

    @Override
    public final String getName() {
        return title;
    }

    @Override
    public final boolean isCollapsible() {
        return false;
    }

    @Override
    public final void showPopupAt(Point pt) {
    }

    @Override
    public final void initWidget() {
        blackListContainer = new BlackListContainer();
        BlackListPanel p = this;
        footerPanel = p.createBackgroundPanel();
        p.footerPanel.setBackground(ThemeManager.toggleBackground);
        p.summaryBar = new SummaryPanel();
        WishlistAddButton addButton;
        addButton = new WishlistAddButton(p);
        // The add, remove and menu listeners keep only this panel and read blackListContainer when
        // clicked, not now.
        addButton.addActionListener(new AddMenuListener(p, addButton));
        removeButton = new WishlistRemoveButton(p);
        removeButton.addActionListener(new RemoveListener(p));
        // Starts disabled because no row is selected yet; valueChanged switches it from then on.
        removeButton.setEnabled(false);
        WishlistMenuButton menuButton;
        menuButton = new WishlistMenuButton(p);
        menuButton.addActionListener(new MenuListener(p, menuButton));
        expandButton = new WishlistExpandButton(p, p);
        // The four button columns sit with -1 gaps, and the push gaps on both sides of the last
        // column spread the free width around the summary bar.
        footerPanel.setLayout(new FlexMigLayout("insets 0 0 0 0, flowx", "0![]-1![]-1![]-1![]-1:push[]2:push", "[]"));
        footerPanel.add(addButton, "");
        footerPanel.add(removeButton, "");
        footerPanel.add(menuButton, "");
        footerPanel.add(expandButton, "");
        footerPanel.add(summaryBar, "");

        if (blackListContainer != null) {
            add(blackListContainer.getController(), "cell 0 0,grow");
            blackListContainer.getTable().getSelectionModel().addListSelectionListener(this);
        }

        if (footerPanel != null) {
            add(footerPanel, "cell 0 1");
        }

        try {
            // A PrioException from registration is only printed, and the setup goes on.
            PlayerEventDispatcher.getInstance().addListener(BlackListPanel.this, 0, false);
        }
        catch (PrioException pe) {
            pe.printStackTrace();
        }

        // Fills the summary once right after the table exists, since player events only refresh it
        // later.
        updateSummary();
    }

    @Override
    public final void playerStateChanged(PlayerEvent evt) {
        switch (evt.type) {
            // Only events of type 17 refresh the summary, and only when their data is this panel's
            // own table and that table is showing; events for other tables are ignored.
            case 17:
                if (blackListContainer.getTable().isShowing()) {
                    AbstractTrackTable d = (AbstractTrackTable) evt.data;
                    if(blackListContainer.getTable() != null) {
	                    if(d != null) {
	                    	if(d.equals(blackListContainer.getTable())) {
	                    		updateSummary();
	                    	}
	                    }
                    }
                }
                break;
        }
    }

    @Override
    public void playerStateChangedNew(SearchListener searchlistener) {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void refresh() {
        // Needs initWidget to have run first; before that the container is null.
        blackListContainer.configureTable();
    }

    private void updateSummary() {
        summaryBar.updateSummary(blackListContainer.getTable().getAllTracks(), blackListContainer.getTable());
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // getSelectedRow returns -1 when nothing is selected, so the remove button is enabled
        // exactly while at least one row is selected.
        if (blackListContainer.getTable().getSelectedRow() == -1) {
            removeButton.setEnabled(false);
        } else {
            removeButton.setEnabled(true);
        }
    }
}
