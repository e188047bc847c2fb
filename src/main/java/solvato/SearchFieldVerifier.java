package solvato;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Klasse, die zur Pruefung von Feldern innerhalb des Search-Dialogs herangezogen wird. Zur
 * Konstruktion muss der Dialog uebergeben werden, dessen Felder ueberprueft werden sollen.
 */
public final class SearchFieldVerifier
		extends InputVerifier
{
	/**
	 * The dialog whose okButton is enabled or disabled by verify; okButton must be created before
	 * verify first runs.
	 */
	private SearchDialog dialog;

	/**
	 * Konstruktor.
	 */
	public SearchFieldVerifier (SearchDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	/**
	 * @see javax.swing.InputVerifier#shouldYieldFocus(javax.swing.JComponent)
	 */
	@Override
	public final boolean shouldYieldFocus (JComponent input)
	{
		return super.shouldYieldFocus (input);
	}

	/**
	 * @see javax.swing.InputVerifier#verify(javax.swing.JComponent)
	 */
	public final boolean verify (JComponent input)
	{
		// The input must be a JTextField. Besides returning the match result, this sets the
		// dialog's OK button to enabled exactly when the text matches.
		JTextField field = (JTextField) input;
		boolean verify_result = field.getText ().matches (
				"([0-9]{0,3}){" + 0 + "," + 1 + "}");

		if (verify_result)
		{
			this.dialog.okButton.setEnabled (true);
		}
		else
		{
			this.dialog.okButton.setEnabled (false);
		}

		return verify_result;
	}
}
