/*
 * Wraps a failure from reading or writing a midi map and turns it into a message for the user,
 * reporting line and column when the cause is an XML parse error.
 */
package com.solvato.midi.midi_learn;

import javax.xml.bind.UnmarshalException;

import org.xml.sax.SAXParseException;

public class MidiMapException extends Exception {
	
	private Exception exception;
	
	public MidiMapException(Exception exception) {
		// The cause must be non-null, because its toString is called here.
		super("Midi Map format is corrupt. Exception: "+exception.toString());
		this.exception = exception;
	}
	
	public Exception getException() {
		return exception;
	}
	
	/**
	 * An UnmarshalException with a linked SAXParseException gives line, column and parser text.
	 * One without such a link gives an empty string. Any other exception gives its own message
	 * after a fixed prefix.
	 */
	public String getErrorMessage() {
		String message = "";
		if(getException() instanceof UnmarshalException) {
			UnmarshalException unmarshalException = (UnmarshalException)getException();
			if(unmarshalException.getLinkedException() instanceof SAXParseException) {
				SAXParseException saxParseException = (SAXParseException)unmarshalException.getLinkedException();
				message = String.format("XML format not correct. Line: %s, Column: %s Error: %s", saxParseException.getLineNumber(), saxParseException.getColumnNumber(), saxParseException.getMessage());
			}
		}else {
			message = "XML format not correct. "+getException().getMessage();
		}
		return message;
	}

}
