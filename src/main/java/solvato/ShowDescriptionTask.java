/*
 * Runs on the Swing event thread to put an artist description into the widget's HTML pane, wrapped
 * in a padded div with small white text.
 */
package solvato;

final class ShowDescriptionTask implements Runnable {
    private String description;
    private ArtistInfoWidget owner;

    ShowDescriptionTask(final ArtistInfoWidget widget, final String text) {
        owner = widget;
        description = text;
    }

    @Override
    public final void run() {
        owner.infoPane
                .setText(String
                        .format(
                                "<div style='padding: 4px;font: Arial;font-size: 10px;color: white;'>"
                                        + "%s"
                                        + "</div>",
                                description));
        // Moving the caret to 0 scrolls the pane back to the start of the new text.
        owner.infoPane.setCaretPosition(0);
    }
}
