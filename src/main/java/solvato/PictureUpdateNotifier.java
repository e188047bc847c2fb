/*
 * Runs on the event thread after a cover change and dispatches player event 36 for the file, but
 * only if the archive panel has the file selected.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

final class PictureUpdateNotifier implements Runnable
{
	private UMFileArchiveFile file;

	PictureUpdateNotifier(UMFileArchiveFile filetoSave)
	{
		this.file = filetoSave;
	}

	@Override
	public final void run()
	{
		if (FileArchivePanel.getInstance().isSelected(file))
		{
			PlayerEvent evt = new PlayerEvent(36);
			evt.file = file;
			PlayerEventDispatcher.getInstance().dispatchPlayerEvent(evt);
		}
	}

}
