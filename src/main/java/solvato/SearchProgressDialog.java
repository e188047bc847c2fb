/*
 * Progress dialog for a search task whose cancel, after the superclass cancel, sets
 * FileArchiveDBHSQL's static cancelSearchingFlag to true.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import javax.swing.SwingWorker;

final class SearchProgressDialog extends SpreadProgressDialog {

    SearchProgressDialog(final FileArchiveSearchBar bar, SwingWorker task, String title, String text) {
        super(task, title, text);
    }

    @Override
    public void cancel() {
        super.cancel();
        FileArchiveDBHSQL.cancelSearchingFlag = true;
    }
}
