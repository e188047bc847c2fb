package solvato;

import com.solvato.options.filearchive.CardFileArchivePathsController;

import java.net.URL;
import java.util.logging.Level;

/**
 * The paths card of the file archive settings page; view and controller come from a SwiXml
 * definition on the classpath.
 */
public final class FileArchivePathsCard extends SwixmlPanel {

	public FileArchivePathsCard() {
		URL uiDefinitionFile = this.getClass().getResource("/com/solvato/options/filearchive/CardFileArchivePaths.xml");
		// A load failure is only logged; the card then has no view.
		try {
			loadView(uiDefinitionFile, CardFileArchivePathsController.class);
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Casting a null handler yields null; a handler of any other type throws a ClassCastException.
	 */
	public final CardFileArchivePathsController getController() {
		return (CardFileArchivePathsController) handler;
	}

	/**
	 * @return the rendered view, or null if it could not be loaded
	 */
	public final CardPanel getCardModel() {
		// The instanceof test also returns null when content is null, so callers only need one
		// null check.
		return content instanceof CardPanel ? (CardPanel) content : null;
	}

}
