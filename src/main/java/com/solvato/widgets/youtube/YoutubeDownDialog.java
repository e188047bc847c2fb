/*
 * Builds an informational dialog whose title and HTML message come from the localized messages
 * under the youtube_not_working keys, with a single Close button. Every constructor runs setupUI,
 * and the window-taking ones center the dialog on that window; ok, cancel and Close all just
 * dispose it.
 */
package com.solvato.widgets.youtube;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

import solvato.BaseDialog;
import solvato.FlexMigLayout;
import solvato.Messages;
import solvato.MultiFireButton;
import solvato.ThemeManager;
import solvato.UiDefaultsRegistry;

public class YoutubeDownDialog extends BaseDialog {


    private MultiFireButton b_close;

    public YoutubeDownDialog() throws HeadlessException {
        super();
        initMe();
    }

    public YoutubeDownDialog(Window window) throws HeadlessException {
        super(window);
        initMe();
        setLocationRelativeTo(window);
    }

    public YoutubeDownDialog(Frame frame){
        super(frame);
        initMe();
        setLocationRelativeTo(frame);
    }

    @Override
    public void cancel() {
        this.dispose();
    }

    @Override
    public void ok() {
        this.dispose();
    }


    private void initMe() {
        setupUI();
    }

    public void setupUI(){
        Messages messages = UiDefaultsRegistry.getMessages();
        String title = messages.getMessage("general/dialogs/jdialog[@id='youtube_not_working']/title", true);
        this.setTitle(title);

        b_close = new MultiFireButton("Close");
        b_close.setOpaque(false);
        // Close routes through ok, so changing ok also changes what the button does.
        b_close.addActionListener( new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });

        // Ties the button to its localized message key.
        Messages.getInstance().registerComponent(b_close, "general/jbutton[@id='close']");

        JXPanel buttonPanel = createEmptyButtonPanel();

        buttonPanel.add(b_close, "");



        JPanel mainPanel = new JPanel(new FlexMigLayout( "fill, w :500:, h :300:",
                "[]",
                "[center]"));

        mainPanel.setOpaque(false);

        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        // Non-opaque so the panel and theme background show through the text area.
        editorPane.setOpaque(false);



        // The content type must be set before setText so the wrapped message is rendered as HTML
        // instead of shown as raw markup.
        editorPane.setContentType("text/html");
        String msg = Messages.getInstance().getMessage("general/dialogs/jdialog[@id='youtube_not_working']/message", true);
        editorPane.setText(ThemeManager.getInstance().wrapInHtml(msg));
        mainPanel.add(editorPane);

        showMainPanel(mainPanel, buttonPanel, b_close);

    }






}
