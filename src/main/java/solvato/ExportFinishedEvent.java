/*
 * Export-success message event that also carries the exported file in a public, mutable field; the
 * text is read once at class load through getNode.
 */
package solvato;

import java.io.File;

public final class ExportFinishedEvent extends MessageEvent {

    public File file;
    private static String finishedMessage = Messages
            .getInstance()
            .getNode(
                    "filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='export_successfully_finished']/message").text;

    public ExportFinishedEvent(final File file) {
        super(finishedMessage);
        this.file = file;
    }

}
