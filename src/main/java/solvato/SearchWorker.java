/*
 * Runs one archive search off the event thread. doInBackground lowercases the field text and
 * either sends a YouTube query or parses the text with SearchQueryField and calls
 * archivePanel.search. done clears the field only when the result is true.
 */
package solvato;

import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

final class SearchWorker extends SwingWorker {

    private FileArchiveSearchBar owner;

    SearchWorker(FileArchiveSearchBar owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground() throws Exception {
        try {
            SearchCriteria searchCriteria;
            // Get the search text
            String text = owner.searchField.getText().toLowerCase();
            String youTubeQuery = FileArchiveSearchBar.extractYouTubeQuery(owner, text);
            // In free or demo editions the query is dropped, so text such as yt:cats goes to
            // SearchQueryField.parse with its prefix intact.
            if (youTubeQuery != null
                    && (NativePlayer.isFree()
                    || NativePlayer.isHomeDemo()
                    || NativePlayer.isHomeDemoEdition())) {
                youTubeQuery = null;
            }
            if (youTubeQuery != null) {
                owner.archivePanel.searchInYouTube(youTubeQuery);
                return true;
            }

            searchCriteria = SearchQueryField.parse(text);
            // The last argument is true exactly when parsing found no filters.
            return owner.archivePanel.search(searchCriteria, false, (searchCriteria.filters == null));
        } catch (Throwable ex) {
            owner.logger.log(Level.WARNING, "", ex);
            return false;
        }
    }

    @Override
    protected void done() {
        try {
            Boolean success = (Boolean) get();
            if (success) {
                owner.searchField.setText("");
            }
        } catch (InterruptedException ex) {
            owner.logger.log(Level.WARNING, "", ex);
        } catch (ExecutionException ex) {
            owner.logger.log(Level.WARNING, "", ex);
        }
    }
}
