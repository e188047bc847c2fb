/*
 * Action that reads the search field it was given, prints the text to standard output and shows it
 * in a message dialog over the first open frame.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

@SuppressWarnings("serial")
final class SearchAction extends AbstractAction
{
    private SearchField searchField;

    SearchAction(SearchField self)
    {
        super();
        this.searchField = self;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        final String search = this.searchField.getText();
        System.out.println("search = " + search);

        DialogUtil.showMessage(JFrame.getFrames()[0], "Search for " + search);
        this.searchField.getText().equals("");
    }
}
