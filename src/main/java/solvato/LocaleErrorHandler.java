/*
 * Reports XML parse problems for a LocaleLoader and logs each one with the loader's current URL.
 * Only the error callback also shows a dialog, whose text comes from the loader's settings with $1
 * replaced by the file path.
 */
package solvato;

import java.util.logging.Level;

import javax.swing.JFrame;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

final class LocaleErrorHandler implements ErrorHandler
{

    private LocaleLoader owner;

    LocaleErrorHandler(LocaleLoader owner)
    {
        this.owner = owner;

    }

    // recoverable parser problem
    @Override
    public final void warning(SAXParseException exception)
    {
        owner.log.log(Level.WARNING, "XML error (" + owner.url + ")", exception);
    }

    @Override
    public final void error(SAXParseException exception)
    {
        owner.log.log(Level.WARNING, "XML error (" + owner.url + ")", exception);

        // Uses the first frame JFrame.getFrames returns as the dialog parent, so at least one
        // frame must exist when a parse error is reported.
        MainFrameDialogUtil.showError(JFrame.getFrames()[0], owner.settings.getText("setup/dialogs/dialog[@id='locale_corrupt_error']/message", true).replace("$1", owner.url.getFile()),
                owner.settings.getText("setup/dialogs/dialog[@id='locale_corrupt_error']/title", true));

    }

    // nonrecoverable error
    @Override
    public final void fatalError(SAXParseException exception)
    {
        // A fatal error is only logged here. The failed build then surfaces as an exception that
        // load catches.
        owner.log.log(Level.WARNING, "XML error (" + owner.url + ")", exception);
    }
}
