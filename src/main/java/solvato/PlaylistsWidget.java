/*
 * Widget that stacks a playlist tree, inside a scroll pane, above a button bar with add, remove,
 * menu and expand controls. The add and remove listeners reach the tree through the
 * package-visible playlistPanel field, so they depend on initWidget having run. The stop, refresh
 * and showPopupAt methods do nothing.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Point;

import javax.swing.BorderFactory;

import org.jdesktop.swingx.JXPanel;

/**
 * The tree and the button bar are built only in initWidget(), not in the constructor.
 */
public final class PlaylistsWidget extends WidgetPanel {

    private ScrollPane scrollPane;
    /**
     * Null until initWidget runs.
     */
    PlaylistTree playlistPanel;
    private JXPanel buttonBar;

    public PlaylistsWidget() {
        super();
        setLayout(new FlexMigLayout("flowy, insets 0 0 0 0", "[fill,grow]", "[fill,grow]0![]"));
    }

    @Override
    public void showPopupAt(Point position) {
    }

    @Override
    public String getName() {
        return "Playlists";
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    @Override
    public void initWidget() {

        PlaylistsWidget thisPanel = this;
        // The tree is built against the shared FileArchivePanel instance.
        playlistPanel = new PlaylistTree(FileArchivePanel.getInstance());
        scrollPane = new ScrollPane(playlistPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // This call replaces the empty border set just above, so the scroll pane ends up with a
        // line border in the toggle background color.
        scrollPane.setBorder(BorderFactory.createLineBorder(ThemeManager.toggleBackground));
        add(scrollPane, "grow");

        buttonBar = this.createBackgroundPanel();
        buttonBar.setBackground(ThemeManager.toggleBackground);


        final PlaylistsAddButton addButton = new PlaylistsAddButton(thisPanel);
        addButton.addActionListener(new PlaylistsAddListener(thisPanel));

        final PlaylistsRemoveButton removeButton = new PlaylistsRemoveButton(thisPanel);
        removeButton.addActionListener(new PlaylistsRemoveListener(thisPanel));

        final PlaylistsMenuButton menuButton = new PlaylistsMenuButton(thisPanel);
        menuButton.addActionListener(new PlaylistsMenuListener(thisPanel));

        // The same widget is passed both as the owner and as the panel the toggle expands.
        expandButton = new PlaylistsExpandButton(thisPanel, thisPanel);

        buttonBar.setLayout(new FlexMigLayout("insets 0 0 0 0, flowx", "0![]-1![]-1![]-1![]-1:push[]", "[]"));
        buttonBar.add(addButton, "");
        buttonBar.add(removeButton, "");
        buttonBar.add(menuButton, "");
        buttonBar.add(expandButton, "");
        // Placed in the second row, under the scroll pane.
        add(buttonBar, "cell 0 1");


    }

    @Override
    public void stop() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getWidgetKey() {
        return "playlists";
    }
}
