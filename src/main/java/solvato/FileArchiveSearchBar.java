/*
 * Builds the footer bar under the file archive table, holding add, remove and menu buttons, a
 * summary panel and a search field, laid out per platform with FlexMigLayout. The constructor
 * registers the bar on the table's selection model, so valueChanged enables the remove button only
 * while a row is selected. It also sets up the table's filter and highlighter state before the
 * text listener is attached. Enter in the field calls runSearch, which hands a SearchWorker to a
 * SearchProgressDialog; the SearchTypeMenu popup switches the table between search, live search,
 * filter and highlight modes and stores the choice in SystemPreferences. A one-shot 15-second
 * timer, restarted on focus gain and on each text change and stopped on focus loss, calls
 * transferFocusBackward on the bar.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Element;

public final class FileArchiveSearchBar extends JXPanel implements ListSelectionListener {

    FileArchivePanel archivePanel;
    private Messages translator;
    /**
     * Mode last picked in SearchTypeMenu, starting as plain search; the live-search check in the
     * text callback reads the field's own getSearchType instead of this value.
     */
    private SearchType searchType = SearchType.SEARCH_TYPE_SEARCH;
    public FilterSearchField searchField;
    /**
     * Single-shot timer, restarted by focus gain and every text change, that moves focus backward
     * after 15 s of inactivity in the field.
     */
    private Timer focusTimer;
    private Skin skinManager;
    Logger logger = Logger.getLogger(getClass().getName());
    private FlexMigLayout layout;
    FileArchiveHeader context;
    private AddButton addButton;
    private RemoveButton removeButton;
    private MenuButton menuButton;
    SummaryPanel resultsPanel;

    /**
     * The context must already hold its table and archivePanel, since both are read and configured
     * here before any listener can fire.
     */
    public FileArchiveSearchBar(FileArchiveHeader context) {
        // Alias so the anonymous listeners below can reach this instance's fields.
        final FileArchiveSearchBar bar = this;
        this.context = context;
        this.skinManager = Skin.getInstance();

        archivePanel = context.archivePanel;
        translator = Messages.getInstance();

        // With the lucene test property on, the TrackSearchIndex singleton is obtained once here;
        // the same property later gates the live-search menu item and the index query in the text
        // callback.
        if (ConfigProperties.getBooleanProperty("test.fa.use_lucene", false)) {
            TrackSearchIndex.getInstance();
        }

        //Handlers
        context.table.getSelectionModel().addListSelectionListener(this);
        context.table.addHighlighter(new FileArchiveRowHighlighter(context.table));

        //Footer
        setBackground(ThemeManager.toggleBackground);
        setForeground(ThemeManager.toggleForeground);
        setOpaque(true);

        //Add button
        addButton = new AddButton() {
            @Override
            public String getDisplayName() {
                return null;
            }

            @Override
            public String getId() {
                return "button.filearchive.add";
            }
        };
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // A new AddMenu is built from the archive table on every click and shown at the
                // add button.
                AddMenu addMenu = new AddMenu(bar.archivePanel.getFileArchiveTable());
                addMenu.showAt(addButton);
            }
        });

        //Remove button
        removeButton = new RemoveButton() {
            @Override
            public String getDisplayName() {
                return null;
            }

            @Override
            public String getId() {
                return "button.filearchive.remove";
            }
        };

        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // Acts on the table's current selection; the button starts disabled and
                // valueChanged enables it only once a row is selected.
                bar.context.table.removeSelectedFiles();
            }
        });
        removeButton.setEnabled(false);

        //Menu button
        menuButton = new MenuButton() {
            @Override
            public String getDisplayName() {
                return null;
            }

            @Override
            public String getId() {
                return "button.filearchive.menu";
            }
        };

        menuButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // The popup comes from getInstance on each click, so the enabled states set here
                // persist between shows. In waitlist mode only add_to_waitlist is enabled;
                // otherwise both playlist actions are. add_to_wishlist is enabled in both cases.
                final FileArchivePopupMenu menu = FileArchivePopupMenu.getInstance(bar.context.archivePanel);
                MenuButton owner = menuButton;
                FileArchivePopupMenu menu1 = menu;
                if (SystemPreferences.getInstance().isWaitlistMode()) {
                    menu1.setActionEnabled("add_to_playlist1", false);
                    menu1.setActionEnabled("add_to_playlist2", false);
                    menu1.setActionEnabled("add_to_waitlist", true);
                } else {
                    menu1.setActionEnabled("add_to_playlist1", true);
                    menu1.setActionEnabled("add_to_playlist2", true);
                    menu1.setActionEnabled("add_to_waitlist", false);
                }
                menu1.setActionEnabled("add_to_wishlist", true);
                // The negative y offset equal to the popup's preferred height makes it open upward
                // from the button; for a height of 120 it is placed at y = -120, so its bottom
                // edge meets the button's top.
                menu.show(owner, 0, -menu.getPreferredSize().height);
            }
        });

        //Results panel
        resultsPanel = new SummaryPanel();

        //Search field
        searchField = new FilterSearchField();
        // The table is the search handler, and its filter and highlighter are set up before any
        // text can arrive.
        searchField.searchHandler = bar.context.table;
        bar.context.table.filterActive = true;
        bar.context.table.searchBar = new TableSearchFilter(bar.context.table);
        bar.context.table.searchBar.useVisibleColumns = true;
        bar.context.table.searchBar.applyFilter(true);
        // The highlighter's foreground comes from the table's markColor; updateFooterSkin later
        // sets markColor to green and pushes it to this highlighter.
        bar.context.table.highlighter = new ColorHighlighter();
        bar.context.table.highlighter.setForeground(bar.context.table.markColor);
        bar.context.table.createHighlightPredicate();
        if (bar.context.table.highlightPredicate == null) {
            bar.context.table.createHighlightPredicate();
        }
        // Column restrictions are reset once the predicate exists: the filter uses the visible
        // columns with no explicit model indexes or fallback columns, and the predicate's test
        // columns are cleared. The assignments below need highlightPredicate to be non-null.
        bar.context.table.searchBar.useVisibleColumns = true;
        bar.context.table.searchBar.columnModelIndexes = null;
        bar.context.table.searchBar.fallbackColumns = null;
        bar.context.table.highlightPredicate.targetColumn = -2;
        bar.context.table.highlightPredicate.setTestColumns(null);

        FileArchiveSearchTextListener textListener = new FileArchiveSearchTextListener(searchField, bar.context.table);
        // The listener list is created lazily with room for one entry if the field has none yet;
        // the text listener is then appended.
        if (searchField.listeners == null) {
            searchField.listeners = new ArrayList<>(1);
        }
        searchField.listeners.add(textListener);
        searchField.setPopupMenu(new SearchTypeMenu());

        //Search action
        Action searchAction = new AbstractAction() {

            // Empty text does nothing; any non-empty text starts a search, including text made
            // only of spaces, since the length is checked untrimmed.
            public void actionPerformed(ActionEvent evt) {
                if (searchField.getText().length() > 0) {
                    runSearch(bar);
                }
            }

        };

        //add search action to input map
        searchField.getActionMap().put("search", searchAction);
        // getInputMap() is the when-focused map, so Enter runs the search only while the field
        // itself owns focus.
        searchField.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "search");


        //15 seconds focus timer
        focusTimer = new Timer(15000, new ActionListener() {

            // The timer acts only when some component in MainFrame holds focus.
            public void actionPerformed(ActionEvent ae) {
                Component focusedComponent = MainFrame.getInstance().getFocusOwner();
                if (focusedComponent != null) {
                    bar.transferFocusBackward();
                }
            }
        });
        // With an initial delay of 15000 ms and no repeats, each restart() schedules exactly one
        // firing 15 s after the latest restart.
        focusTimer.setInitialDelay(15000);
        focusTimer.setRepeats(false);
        //is a 15 seconds delay to reset focus
        searchField.addTextListener(new TextChangeCallback() {

            @Override
            public void runTask() {
                //When any change in text restart timer
                bar.focusTimer.restart();
                // Live-search handling runs on every text change. Trimmed empty text passes the
                // selected files to removeInvalidIndexes, and non-empty text passes the index
                // results only when the lucene property is on; with it off, non-empty live-search
                // text changes nothing here.
                if (bar.searchField.getSearchType().equals(SearchType.SEARCH_TYPE_LIVE_SEARCH)) {
                    String text = bar.searchField.getText().trim();
                    if (text.isEmpty()) {
                        ((FileArchiveTableModel) bar.context.table.getModel()).removeInvalidIndexes(bar.archivePanel.getSelectedFilesAsList());
                    } else {
                        if (ConfigProperties.getBooleanProperty("test.fa.use_lucene", false)) {
                            ArrayList results = TrackSearchIndex.getInstance().search(text);
                            ((FileArchiveTableModel) bar.context.table.getModel()).removeInvalidIndexes(results);
                        }
                    }
                }
            }
        });

        //Except when focus in search text field
        searchField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                // Global key bindings stay off while the field has focus; focusLost turns them
                // back on, so the two calls must stay paired or the bindings remain disabled.
                KeyBindingManager.getInstance().disableActions();
                bar.focusTimer.restart();
            }

            public void focusLost(FocusEvent e) {
                // Stopping the timer on focus loss keeps it from moving focus away from whatever
                // component took focus next.
                bar.focusTimer.stop();
                KeyBindingManager.getInstance().enableActions();
            }
        });

        // All platforms share one column spec: three button columns with -1 gaps, a flexible gap
        // of at least 5, the summary panel between push gaps, and a search column of at least 50
        // with a fixed 5 gap at the right. Only the row spec differs: Windows and Mac use one
        // filling, growing row, while other systems pad it with 1 to 3 pixel gaps above and below.
        if (OperatingSystem.isWindows()) {
            layout = new FlexMigLayout("insets 0 0 0 0,hidemode 2  ",
                    "[]-1![]-1![]5:push[]push[50::]5!",
                    "[fill,grow]1::");
        } else if (OperatingSystem.isMac()) {
            layout = new FlexMigLayout("insets 0 0 0 0,hidemode 2",
                    "[]-1![]-1![]5:push[]push[50::]5!",
                    "[fill,grow]1::");
        } else {
            layout = new FlexMigLayout("insets 0 0 0 0,hidemode 2",
                    "[]-1![]-1![]5:push[]push[50::]5!",
                    "1:3: [fill]1:3:");
        }

        this.setLayout(layout);
        // Components fill the columns in add order, so this sequence must match the column spec.
        // The search field's width spans 30 to 300 with 50% preferred, and only Windows and Mac
        // also pin its height to its preferred size.
        if (OperatingSystem.isWindows()) {
            add(addButton, "");
            add(removeButton, "");
            add(menuButton, "");
            add(resultsPanel, "h pref! , w 0:pref:pref");
            add(searchField, "growx, w 30:50%:300, h pref!");
        } else if (OperatingSystem.isMac()) {
            add(addButton, "");
            add(removeButton, "");
            add(menuButton, "");
            add(resultsPanel, "h pref!, w 0:pref:pref");
            add(searchField, "growx, w 30:50%:300, h pref!");
        } else {
            add(addButton, "");
            add(removeButton, "");
            add(menuButton, "");
            add(resultsPanel, "h pref! , w 0:pref:pref");
            add(searchField, "growx, w 30:50%:300");
        }
        // Called last, once the table's highlighter exists, so the green mark color reaches it.
        updateFooterSkin();

    }

    /**
     * Popup of radio items sharing one ButtonGroup, so at most one is selected. Each item sets the
     * outer searchType and the table's search type, then saves the choice to SystemPreferences.
     * The filter and highlighter items also apply the current text at once. The live item always
     * joins the group but is shown only when the lucene property is on.
     */
    public final class SearchTypeMenu extends JPopupMenu {

        public JRadioButtonMenuItem searchItem;
        public JRadioButtonMenuItem liveSearchItem;
        public JRadioButtonMenuItem filterItem;
        public JRadioButtonMenuItem highlighterItem;

        SearchTypeMenu() {
            ButtonGroup group = new ButtonGroup();
            searchItem = new JRadioButtonMenuItem(translator.getString("filearchive/search/jlabel[@id='search']/label",
                    true).trim());
            searchItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    searchType = SearchType.SEARCH_TYPE_SEARCH;
                    context.table.setSearchType(SearchType.SEARCH_TYPE_SEARCH);
                    SystemPreferences.getInstance().setFileArchiveSearchType(searchType);
                }
            });
            // The action command is the enum's string form, while the live item below uses the
            // literal "LIVE_SEARCH".
            searchItem.setActionCommand("" + SearchType.SEARCH_TYPE_SEARCH);

            filterItem = new JRadioButtonMenuItem(translator.getString("filearchive/search/jlabel[@id='filter']/label",
                    true).trim());
            filterItem.setActionCommand("" + SearchType.SEARCH_TYPE_FILTER);
            filterItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    searchType = SearchType.SEARCH_TYPE_FILTER;
                    context.table.setSearchType(SearchType.SEARCH_TYPE_FILTER);
                    // Applies the filter
                    applySearchFilter(FileArchiveSearchBar.this);
                    SystemPreferences.getInstance().setFileArchiveSearchType(searchType);
                }
            });

            highlighterItem = new JRadioButtonMenuItem(translator.getString("filearchive/search/jlabel[@id='highlighter']/label",
                    true).trim());
            highlighterItem.setActionCommand("" + SearchType.SEARCH_TYPE_HIGHLIGHTER);
            highlighterItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    searchType = SearchType.SEARCH_TYPE_HIGHLIGHTER;
                    context.table.setSearchType(SearchType.SEARCH_TYPE_HIGHLIGHTER);
                    // Applies the highlighter
                    applyHighlight(FileArchiveSearchBar.this);
                    SystemPreferences.getInstance().setFileArchiveSearchType(searchType);
                }
            });

            // Unlike the other items, this label is a fixed English string rather than a
            // translator lookup.
            liveSearchItem = new JRadioButtonMenuItem("Live Search (Beta)");
            liveSearchItem.setActionCommand("LIVE_SEARCH");
            liveSearchItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    searchType = SearchType.SEARCH_TYPE_LIVE_SEARCH;
                    context.table.setSearchType(SearchType.SEARCH_TYPE_LIVE_SEARCH);
                    SystemPreferences.getInstance().setFileArchiveSearchType(searchType);
                }
            });

            group.add(searchItem);
            group.add(liveSearchItem);
            group.add(filterItem);
            group.add(highlighterItem);

            add(searchItem);
            if (ConfigProperties.getBooleanProperty("test.fa.use_lucene", false)) {
                add(liveSearchItem);
            }
            add(filterItem);
            add(highlighterItem);


        }
    }

    /**
     * With no skin, only a warning is logged. Otherwise the footer's background image is loaded
     * through SkinImageCache and tiled horizontally while filling vertically. The background is
     * then set to dividerGray, overriding the constructor's toggleBackground, and markColor is
     * forced to green. The color steps run even when no image element is found.
     */
    private void updateFooterSkin() {
        if (skinManager == null) {
            logger.warning("No skin loaded!");
        } else {
            Element element;
            element = skinManager.selectRootElement("general/widgetchooser/footer/images");
            if (element != null) {
                String imageSrc = element.getAttributeValue("background");
                if (element != null) {
                    ImagePainter painter;
                    BufferedImage tile = SkinImageCache.loadBufferedImage(skinManager.resolveSkinUrl(imageSrc));
                    painter = new ImagePainter(tile);
                    painter.setHorizontalRepeat(true);
                    painter.setFillVertical(true);
                    this.setBackgroundPainter(painter);
                }

            }
            this.setBackground(ThemeManager.dividerGray);
            context.table.markColor = Color.green;
            if (context.table.highlighter != null) {
                context.table.highlighter.setForeground(context.table.markColor);
            }
        }
    }

    /**
     * Selecting all text means the next typed characters replace the previous query.
     */
    public void focusSearchField() {
        searchField.requestFocus();
        searchField.selectAll();
    }

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // A selected row of -1 means nothing is selected, which disables removal.
        if (archivePanel.getFileArchiveTable().getSelectedRow() == -1) {
            removeButton.setEnabled(false);
        } else {
            removeButton.setEnabled(true);
        }

    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (skinManager == null) {
            return;
        }
        updateFooterSkin();
    }

    /**
     * The dialog message has {items} replaced by the raw field text, so searching abba shows abba
     * in the message; startTask runs the worker.
     */
    static void runSearch(final FileArchiveSearchBar bar) {
        // Create a SwingWorker
        SearchWorker task = new SearchWorker(bar);

        //And display a "Please Wait" Scroller (it is executed automatically)
        final SearchProgressDialog dialog = new SearchProgressDialog(bar, task,
                bar.translator.getString("general/dialogs/jdialog[@id='quicksearch']/title", true),
                bar.translator.getString("general/dialogs/jdialog[@id='quicksearch']/message", true)
                .replace("{items}", bar.searchField.getText()));
        dialog.startTask();
    }

    /**
     * Prefixes are matched case-insensitively on a lowercased copy, but the query is cut from the
     * text as given, so YT:Cats yields Cats and youtube: alone yields an empty string. Text
     * without either prefix at its very start, or null, yields null.
     */
    static String extractYouTubeQuery(final FileArchiveSearchBar bar, String text) {
        String youTubeQuery = null;

        if (text != null) {
            String lowerCase = text.toLowerCase();
            if (lowerCase.startsWith("youtube:")) {
                youTubeQuery = text.substring("youtube:".length());
            } else if (lowerCase.startsWith("yt:")) {
                youTubeQuery = text.substring("yt:".length());
            }
        }

        return youTubeQuery;

    }

    /**
     * A single quote character has length 1 and is passed on unchanged.
     */
    static void applySearchFilter(final FileArchiveSearchBar bar) {
        String pattern = bar.searchField.getText();
        // The table quotes regex characters itself, so the text is passed on unescaped.
        // A quoted query of at least two characters loses its surrounding quotes, so "\"ab\""
        // becomes "ab".
        if ((pattern.length() > 1) && pattern.startsWith("\"") && pattern.endsWith("\"")) {
            pattern = pattern.substring(1);
            pattern = pattern.substring(0, pattern.length() - 1);
            String regex = "(" + pattern + ")";
        } else {
            String regex = "((^)|(.*\\s))(" + pattern + ")(.*)";
        }
        bar.context.table.applySearch(pattern);
    }

    /**
     * The raw field text, without trimming or quote handling, becomes the table's highlight
     * pattern.
     */
    static void applyHighlight(final FileArchiveSearchBar bar) {
        String pattern = bar.searchField.getText();
        bar.context.table.setHighlightPattern(pattern);
    }


}
