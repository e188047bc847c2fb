/*
 * Stand-in for net.roydesign.event.ApplicationEvent of MRJ Adapter (no registry serves it): the
 * action event an application listener gets, with the file the system asked to open, if any.
 */
package net.roydesign.event;

import java.awt.event.ActionEvent;
import java.io.File;

public class ApplicationEvent extends ActionEvent {

	private static final long serialVersionUID = 1L;

	private final File file;

	public ApplicationEvent(Object source, String command, File file) {
		super(source, ActionEvent.ACTION_PERFORMED, command);
		this.file = file;
	}

	/**
	 * @return the file to open, or null for events that carry none (such as quit)
	 */
	public File getFile() {
		return file;
	}
}
