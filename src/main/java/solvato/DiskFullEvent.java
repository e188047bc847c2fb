/*
 * Import message event for low disk space, with the free space put into the localized template,
 * e.g. 1536 bytes become "1 KB".
 */
package solvato;

import org.apache.commons.io.FileUtils;

public final class DiskFullEvent extends MessageEvent {
	private static final String message = Messages
			.getInstance().getText("filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='disk_full_on_import']/message", true);

	public DiskFullEvent(final long freeSpace) {
		super(String.format(message, FileUtils.byteCountToDisplaySize(freeSpace)));
	}
}
