/*
 * Adds change callbacks to the Swing password field. The constructor hooks one anonymous listener
 * onto the document present at that moment, and each of its three methods walks the listeners list
 * and calls runTask with no event details. A document installed later through setDocument gets no
 * listener.
 */
package solvato;

import java.util.ArrayList;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Password field that calls every registered TextChangeCallback on any document change, whether insert,
 * remove or attribute change.
 */
public final class PasswordField extends JPasswordField {

	public PasswordField() {
		Document document;
		(document = this.getDocument()).addDocumentListener(new DocumentListener() {
			@Override
			public final void insertUpdate(DocumentEvent event) {
				if (PasswordField.this.listeners != null) {
					for (TextChangeCallback listener : PasswordField.this.listeners) {
						listener.runTask();
					}
				}
			}

			@Override
			public final void removeUpdate(DocumentEvent event) {
				if (PasswordField.this.listeners != null) {
					for (TextChangeCallback listener : PasswordField.this.listeners) {
						listener.runTask();
					}
				}
			}

			@Override
			public final void changedUpdate(DocumentEvent event) {
				if (PasswordField.this.listeners != null) {
					for (TextChangeCallback listener : PasswordField.this.listeners) {
						listener.runTask();
					}
				}
			}
		});
	}

	/**
	 * Creates the list on first use, so listeners stays null until then and the document listener
	 * skips notification. A callback added twice runs twice per change.
	 */
	public final void addTextListener(TextChangeCallback listener) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<TextChangeCallback>(1);
		}
		this.listeners.add(listener);
	}

	public ArrayList<TextChangeCallback> listeners;
}
