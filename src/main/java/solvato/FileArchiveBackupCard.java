package solvato;

import com.solvato.options.filearchive.CardFileArchiveBackupController;

import java.net.URL;
import java.util.logging.Level;

/**
 * The backup card of the file archive settings page; view and controller come from a SwiXml
 * definition on the classpath.
 */
public final class FileArchiveBackupCard extends SwixmlPanel {

	public FileArchiveBackupCard() {
		URL uiDefinitionFile = this.getClass().getResource("/com/solvato/options/filearchive/CardFileArchiveBackup.xml");
		// A load failure is only logged; the card then has no view.
		try {
			loadView(uiDefinitionFile, CardFileArchiveBackupController.class);
		}
		catch (Exception e) {
			// The message is empty; only the exception carries the detail.
			logger.log(Level.WARNING, "", e);
		}
	}

	public final CardFileArchiveBackupController getController() {
		return (CardFileArchiveBackupController) handler;
	}

	/**
	 * @return the rendered view, or null if it could not be loaded
	 */
	public final CardPanel getCardModel() {
		// instanceof is also false for null, so a failed load returns null here.
		return content instanceof CardPanel ? (CardPanel) content : null;
	}

}
