/*
 * Purchase action for the splash window: it asks for confirmation, then opens a fixed web page.
 * The dialog title comes from a throwaway button localized with the activation dialog's
 * purchase-button key, so the title matches that button's caption without building the dialog.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

final class EqClosure4 implements ActionListener {

    private SplashWindow splash;

    EqClosure4(SplashWindow splash) {
        this.splash = splash;
    }

    @Override
    public final void actionPerformed(ActionEvent paramActionEvent) {
        // This button is never shown; it exists only to receive the localized label.
        javax.swing.JButton purchaseButton = new javax.swing.JButton();
        splash.ui.localizeButton(purchaseButton, "activation/jdialog[@id='activation']/jbutton[@id='purchase']");
        String title = purchaseButton.getText();

        // Only option index 0 opens the page; any other result returned by confirm opens nothing.
        if (0 == MainFrameDialogUtil.confirm(
                splash,
                splash.ui.getMessage("activation/messages/message[@id='open_website']",
                                     true),
                title,
                0)) {

            try {
                DesktopUtils.openUrl(new URL("http://www.sounddesk.example/index.php?c=cHVyY2hhc2U=&uma=8"));
            }
            catch (MalformedURLException e) {
                splash.logger.log(Level.WARNING, "", e);
            }
        }
    }

}
