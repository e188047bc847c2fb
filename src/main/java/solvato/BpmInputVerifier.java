/*
 * Checks the BPM field of the edit dialog and ties the dialog's OK button to the result: valid
 * text enables it, while invalid text disables it, shows a localized message and pulls focus back
 * to the field with its text selected.
 */
package solvato;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class BpmInputVerifier extends InputVerifier
{
    private EditFileDialog dialog;

    public BpmInputVerifier (EditFileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final boolean shouldYieldFocus (final JComponent input)
    {
        return super.shouldYieldFocus(input);
    }

    @Override
    public final boolean verify (final JComponent input)
    {
        final JTextField current = (JTextField) input;
        // The pattern allows up to three digits, an optional dot and up to three more digits, and
        // every part may be empty, so "" and "120.5" pass while "1200" fails.
        if (current.getText().matches("([0-9]{0,3})(\\.{0,1})([0-9]{0,3})"))
        {
            this.dialog.okButton.setEnabled(true);
            return true;
        }
        else
        {
            this.dialog.okButton.setEnabled(false);
            String message = UiDefaultsRegistry
                .getInstance()
                .getString("soundplayer/playlist/jdialog[@id='edit_dialog']/bpm_invalid", true);
            MainFrameDialogUtil.showMessage(MainFrame.getInstance(), message);
            current.requestFocus();
            current.selectAll();
            return false;
        }
    }
}
