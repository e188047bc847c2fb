/*
 * A progress dialog for a SwingWorker showing a title, a message label, an indeterminate bar, a
 * close button that aborts, and a hidden OK button. The layout and wiring happen in buildContent,
 * which the parent's initDialog calls after this constructor has stored the title and message.
 */
package solvato;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public final class MessageProgressDialog extends WorkerProgressDialog {

    private String title;
    private String message;
    private MultiFireButton cancelButton;
    private MultiFireButton okButton;
    private TextLabel messageLabel;

    public MessageProgressDialog(SwingWorker worker, String title, String message) throws HeadlessException {
        super(worker);
        this.title = title;
        this.message = message;
        // Must follow the field assignments, because buildContent reads title and message.
        initDialog();
    }

    @Override
    protected final void buildContent() {
        setTitle(title);
        messageLabel = new TextLabel(message);

        // buildContent must assign the inherited progressBar, since initDialog uses it right after
        // this method returns.
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        progressBar.putClientProperty("JComponent.sizeVariant", "mini");
        progressBar.setIndeterminate(true);
        cancelButton = new CloseButton();
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent ae) {
                abort();
            }
        });

        okButton = new MultiFireButton("OK");
        // Hidden at first; under "hidemode 2" it takes zero size until shown, while its gaps
        // remain.
        okButton.setVisible(false);
        Messages.getInstance().localizeButton(okButton, "general/jbutton[@id='ok']");

        okButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent ae) {
                ok();
            }
        });

        setLayout(new MigLayout("hidemode 2", "[fill,grow][]", "[][]"));
        add(messageLabel, "");
        add(progressBar, "newline");
        add(cancelButton, "");
        add(okButton, "");
        pack();
    }

    /**
     * Does nothing; the dialog closes through abort or ok.
     */
    public final void cancel() {
    }

    public final void ok() {
        dispose();
    }
}
