/*
 * Tree that installs a case-insensitive, wildcard, recursive JIDE TreeSearchable while the live
 * search preference is on, uninstalls it when the preference is off, and checks again on every
 * "gui.use_quick_search" change. Before building a new searchable, initColors uninstalls the
 * existing one, so enabling search repeatedly never leaves two installed.
 */
package solvato;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TreeSearchable;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class SearchableTree extends StripedTree implements PreferenceChangeListener {
    private TreeSearchable  searchable;

    public SearchableTree() {
        super();
        initColors();
        updateSearchMode();

        // listen for changes on properties dialog
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    private void initColors() {
        if (searchable != null)
            SearchableUtils.uninstallSearchable(searchable);
        searchable = new TreeSearchable(this) {
            @Override
            protected final void keyTypedOrPressed(final KeyEvent e) {
                // F3 jumps to the next match
                if (e.getKeyCode() == KeyEvent.VK_F3) {
                    // F3 moves the selection to the next node that matches the current search
                    // text, before the normal key handling runs.
                    setSelectedIndex(findNext(SearchableTree.this.searchable.getSearchingText()), false);
                }
                super.keyTypedOrPressed(e);
            }
        };

        searchable.setRecursive(true);
        searchable.setWildcardEnabled(true);
        searchable.setCaseSensitive(false);

        final Locale locale = SystemPreferences.getInstance().getLocale();
        // Locale.equals compares language and country, so only a locale equal to Locale.GERMAN
        // gets the German label; de_DE falls back to English.
        searchable.setSearchLabel(locale.equals(Locale.GERMAN) ? "Suche nach:" : "Search for:");

        searchable.addSearchableListener(new SearchEventListener());
        // A zero delay searches again on every keystroke.
        searchable.setSearchingDelay(0);
        searchable.setRepeats(true);
    }

    private void updateSearchMode() {
        if (SystemPreferences.getInstance().isUseLiveSearch()) {
            initColors();
            setFocusable(true);
        }
        else {
            // searchable keeps its reference after it is uninstalled, so a later enable uninstalls
            // it once more before replacing it.
            setFocusable(true);

            if (searchable != null)
                SearchableUtils.uninstallSearchable(searchable);
        }
    }

    @Override
    public void preferenceChange(final PreferenceChangeEvent event) {
        if (event.getKey().equals("gui.use_quick_search")) {
            updateSearchMode();
        }
    }

}
