/*
 * Builds the wait-list widget: a track table taken from the shared WaitListPanel instance for the
 * dual player, above a footer of add, remove, menu, expand and summary controls, plus a sort
 * button and a DJ-mode toggle that depend on the edition. The constructor subscribes to preference
 * changes, and initWidget subscribes to table selection and player events. Those callbacks feed
 * updateWaitlistState, which rebuilds the summary only in waitlist mode, and valueChanged, which
 * enables the remove button. initWidget must run before any callback or refresh, since they use
 * waitListView, clearButton and removeButton. updateUI reapplies the footer layout constraints
 * from the skin.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Point;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Element;

public final class WaitListWidget
        extends WidgetPanel
        implements PreferenceChangeListener, ListSelectionListener, PlayerStateListener {
    public WaitListPanel waitListView;
    private RemoveButton removeButton;
    private SummaryPanel clearButton;
    private KaraokeModeButton sortButton;
    public DjModeButton toggleButton;
    private FlexMigLayout buttonLayout;
    /**
     * Fixed when the widget is built; when true, initWidget leaves the DJ-mode toggle out of the
     * footer.
     */
    private boolean isCompactMode = (NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition());
    private Skin themeProvider;

    public WaitListWidget() {
        super();
        SystemPreferences.getInstance();
        this.themeProvider = Skin.getInstance();
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        // The first row holds the table and grows; the second row holds the footer, with a zero
        // gap between them.
        setLayout(new FlexMigLayout("insets 0 0 0 0 0, flowy",
                "[fill,grow]",
                "[fill,grow]0![]"));
    }

    @Override
    public final void initWidget() {
        this.waitListView =  WaitListPanel.getInstance(
                DualPlayerController.getInstance().player1,
                DualPlayerController.getInstance().player2,
                DualPlayerController.getInstance(),
                DualPlayerController.getInstance().dualPlayer);
        // The table's controller fills cell 0 0, the growing row defined in the constructor's
        // layout.
        add(this.waitListView.controller, "cell 0 0, grow");
        this.footerPanel = createBackgroundPanel();
        this.footerPanel.setBackground(ThemeManager.toggleBackground);
        this.toggleButton = new DjModeButton(false);
        this.sortButton = new KaraokeModeButton();
        this.clearButton = new SummaryPanel();

        final WaitListAddButton addButton = new WaitListAddButton(this);
        addButton.addActionListener(new WaitListAddListener(this, addButton));

        this.removeButton = new WaitListRemoveButton(this);
        this.removeButton.addActionListener(new WaitListRemoveListener(this));
        this.removeButton.setEnabled(false);

        final WaitListMenuButton menuButton = new WaitListMenuButton(this);
        menuButton.addActionListener(new WaitListMenuListener(this, menuButton));
        ExpandToggle expandButton;
        this.expandButton = (expandButton = new WaitListExpandToggle(this, this));
        // There are seven columns: cells 0 to 3 are the add, remove, menu and expand buttons, and
        // push gaps separate them from the summary and the optional buttons. Cells 5 and 6 stay
        // empty when the edition checks below skip the sort or toggle button.
        this.buttonLayout = new FlexMigLayout("insets 0 0 0 0,  flowx, height 24!, hidemode 2",
                "0![]-1![]-1![]-1![]2:push[]2:push[]-1![]",
                "[]");
        this.footerPanel.setLayout(this.buttonLayout);
        this.footerPanel.add(addButton, "cell 0 0");
        this.footerPanel.add(this.removeButton, "cell 1 0");
        this.footerPanel.add(menuButton, "cell 2 0");
        this.footerPanel.add(expandButton, "cell 3 0");
        this.footerPanel.add(this.clearButton, "cell 4 0");
        if ((NativePlayer.isProEntertain()) || (NativePlayer.isProDemo()) || (NativePlayer.isPrivateCloud()) || (NativePlayer.isPrivateCloudDemo())) {
            this.footerPanel.add(this.sortButton, "cell 5 0");
        }
        if (!isCompactMode) {
            this.footerPanel.add(this.toggleButton, "cell 6 0");
        }
        // Runs after buttonLayout exists, so the skin's layoutparams replace the constraints that
        // were just set.
        updateUI();
        add(this.footerPanel, "cell 0 1");
        // Each selection change goes through valueChanged, which keeps the remove button in step
        // with the selection.
        this.waitListView.playlistTable.getSelectionModel().addListSelectionListener(this);
        try {
            // A failed registration is only printed, and the widget then gets no player events, so
            // its summary stops updating.
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        } catch (PrioException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void updateUI() {
        super.updateUI();
        if (this.waitListView != null) {
            this.waitListView.playlistTable.updateUI();
        }
        // themeProvider is null until the constructor assigns it, so an earlier call only
        // refreshes the base UI.
        if (this.themeProvider == null) {
            return;
        }
        // The skin must provide this element with a settings child, whose layoutparams attribute
        // replaces the footer's layout constraints.
        Element waitListFooterPanelTag = this.themeProvider.selectRootElement("dualsoundplayer/waitlist/footerpanel");
        Element settings = waitListFooterPanelTag.getChild("settings");
        // buttonLayout is null until initWidget runs, so before that only the UI refresh takes
        // effect.
        if (this.buttonLayout != null) {
            this.buttonLayout.setLayoutConstraints(settings.getAttributeValue("layoutparams"));
        }
    }

    @Override
    public final void showPopupAt(Point pos) {
    }

    @Override
    public final String getWidgetKey() {
        return "waitlist";
    }

    @Override
    public final String getName() {
        return "WaitList";
    }

    @Override
    public final boolean isCollapsible() {
        return false;
    }

    @Override
    public final void playerStateChanged(PlayerEvent ev) {
        // 32: waitlist mode changed, 17: a track table changed
        if (ev.type == 32) {
            updateWaitlistState();
        }
        else if (ev.type == 17) {
            // For type 17, ev.data holds the changed table, and only a change to this widget's own
            // table rebuilds the summary.
            AbstractTrackTable modifiedTrackTable = (AbstractTrackTable) ev.data;
            if ((this.waitListView.playlistTable != null)
                    && (modifiedTrackTable != null)
                    && (modifiedTrackTable.equals(this.waitListView.playlistTable))) {
                updateWaitlistState();
            }
        }
    }

    public final void updateWaitlistState() {
        // Outside waitlist mode the summary is left as it was last drawn.
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            this.clearButton.updateSummary(this.waitListView.playlistTable.getAllTracks(), this.waitListView.playlistTable);
        }
    }

    @Override
    public final void playerStateChangedNew(SearchListener ev) {
    }

    @Override
    public final void preferenceChange(PreferenceChangeEvent evt) {
        String key = evt.getKey();
        // Only this key triggers an update, and the key is compared literally, placeholder text
        // included.
        if (key.equals("playlist_{pid}.table.playtime_instead_playduration")) {
            updateWaitlistState();
        }
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // -1 means no row is selected, so there is nothing to remove.
        if (this.waitListView.playlistTable.getSelectedRow() == -1) {
            this.removeButton.setEnabled(false);
        } else {
            this.removeButton.setEnabled(true);
        }
    }

    @Override
    public final void refresh() {
        // Reloads the table model and has the DJ-mode toggle reread its state.
        this.waitListView.playlistTable.refreshModel();
        this.toggleButton.readState();
    }
}
