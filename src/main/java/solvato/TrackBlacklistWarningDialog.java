/*
 * Modal dialog warning that a track is on the blacklist: showDialog builds it for the focused
 * frame, fills an HTML headline with the track's artist and title, and waits until it closes.
 * Links in the headline open through LinkClickListener, and the OK button reaches ok through
 * OkActionListener.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

/**
 * Shows a warning that a track is on the blacklist.
 */
public final class TrackBlacklistWarningDialog extends BaseDialog {
    private Messages messages;
    private MultiFireButton okButton;
    private JPanel contentPanel;
    private UMFileArchiveFile track;

    /**
     * Builds the dialog with no track, so the headline format in buildDialog throws, the exception
     * is logged and the template text is shown unfilled.
     */
    public TrackBlacklistWarningDialog() throws HeadlessException {
        buildDialog();
    }

    private TrackBlacklistWarningDialog(Frame owner, UMFileArchiveFile track) {
        super(owner);
        this.track = track;
        buildDialog();
    }

    /**
     * Create and show the warning for the given track.
     *
     * @param track the blacklisted track
     * @return the dialog
     */
    public static TrackBlacklistWarningDialog showDialog(UMFileArchiveFile track) {
        TrackBlacklistWarningDialog result;
        // The focused frame becomes the dialog's owner.
        result = new TrackBlacklistWarningDialog(SwingHelper.getFocusedFrame(), track);
        result.setVisible(true);
        return result;
    }

    /**
     * Create and layout the dialog.
     *
     */
    private void buildDialog() {
        messages = UiDefaultsRegistry.getMessages();

        JEditorPane warningTextPane;
        JXPanel buttonPanel;
        contentPanel = new JPanel();
        contentPanel.setOpaque(false);

        warningTextPane = new JEditorPane();
        warningTextPane.setEditable(false);
        warningTextPane.setOpaque(false);
        warningTextPane.setContentType("text/html");
        warningTextPane.addHyperlinkListener(new LinkClickListener(TrackBlacklistWarningDialog.this));
        String headlineTemplate = messages.getText("general/dialogs/jdialog[@id='track_on_blacklist_warning']/message[@id='headline']", true);
        // Any %s in the wrapped template receives "artist - title", e.g. "Band - Song"; a bad
        // format or a null track is caught below and the unformatted text is kept.
        String wrappedHtml = ThemeManager.getInstance().wrapInHtml(headlineTemplate);
        String headlineText = wrappedHtml;
        try {
            headlineText = String.format(headlineText, String.format("%s - %s", track.getArtist(), track.getTitle()));
        }
        catch(Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }
        warningTextPane.setText(headlineText);

        setTitle(messages.getText("general/dialogs/jdialog[@id='track_on_blacklist_warning']/title", true));

        // Create the dialog buttons.
        okButton = new MultiFireButton("Ok");
        okButton.setOpaque(false);
        okButton.addActionListener(new OkActionListener(TrackBlacklistWarningDialog.this));
        // "Ok" is only the first label; localize then applies the text from the ok button's
        // message entry.
        messages.localize(okButton, "general/jbutton[@id='ok']");

        // One column with the content stacked top to bottom; the push after the third row takes
        // the spare height below the content.
        contentPanel.setLayout(new FlexMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));
        contentPanel.add(warningTextPane, "w :400:, grow");

        buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(okButton, "");
        showMainPanel(contentPanel, buttonPanel, okButton);
        // pack sizes the dialog to its content before it is centred on screen.
        pack();
        setLocationRelativeTo(null);
        // The dialog is made modal before it is shown, so showDialog waits until the user closes
        // it.
        setModal(true);
    }


    /**
     * Close the dialog.
     *
     * @see solvato.BaseDialog#cancel()
     */
    @Override
    public final void cancel() {
        // Like ok, only disposes the dialog, so both ways of closing have the same effect.
        dispose();
    }

    /**
     * Close the dialog.
     *
     * @see solvato.BaseDialog#ok()
     */
    @Override
    public final void ok() {
        dispose();
    }
}
