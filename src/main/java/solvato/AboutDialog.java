/*
 * Builds an informational dialog on top of BaseDialog: a bordered panel stacks a text label above
 * a progress bar, and a hyperlink below it shows the application website taken from
 * SystemPreferences. The whole content goes to showMainPanel with no button panel and no default
 * button, after which the dialog is resized and placed over its owner.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXHyperlink;

public final class AboutDialog extends BaseDialog {

    private JPanel infoPanel = new JPanel();
    TextLabel titleLabel;
    ProgressBar detailsPanel;

    public AboutDialog(MainFrame owner) throws HeadlessException {
        super(owner);

        infoPanel.setOpaque(false);
        // Vertical flow in a single filling column, so the label and the bar each take one row of
        // the bordered info panel.
        infoPanel.setLayout(new FlexMigLayout(
                "ins 0 0 20 0, flowy", // layout
                "[fill,grow]",     // column constraints
                "push[][]push"       // row constraints
        ));
        infoPanel.setBorder(
                BorderUtils.createTitledBorder(" ", infoPanel)
        );

        // Starts with empty text; the field is package-visible so other code in the package can
        // reach it.
        titleLabel = new TextLabel("");
        detailsPanel = new ProgressBar();

        infoPanel.add(titleLabel, "");
        infoPanel.add(detailsPanel, "growx");


        final JXHyperlink linkLabel = new JXHyperlink();
        linkLabel.setText(SystemPreferences.getInstance().getAppWebsite());
        linkLabel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The address is read again from SystemPreferences on each click instead of
                    // from the link text; a malformed value only logs a warning and opens nothing.
                    DesktopUtils.openUrl(new URL(SystemPreferences.getInstance().getAppWebsite()));
                } catch (MalformedURLException e1) {
                    logger.log(Level.WARNING, "", e1);
                }
            }
        });


        JPanel contentPanel = new JPanel(new FlexMigLayout(
                "ins 0 0 20 0, w 250::, flowy, fill", // layout
                "[fill,grow]",     // column constraints
                "[][]"       // row constraints
        ));
        contentPanel.setOpaque(false);
        contentPanel.add(infoPanel, "");
        contentPanel.add(linkLabel, "center, grow 0");

        // Passing null for the default button means showMainPanel registers no show listener for
        // this dialog.
        showMainPanel(contentPanel, null, null);

        // showMainPanel has already packed the dialog; this fixed 300x300 replaces that size
        // before packHeight runs.
        setSize(300, 300);
        packHeight();

        setLocationRelativeTo(owner);
    }

    /**
     * Both actions are empty, so confirming or cancelling runs no code in this class.
     */
    @Override
    public final void ok() {
    }

    @Override
    public final void cancel() {
    }
}
