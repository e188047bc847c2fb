package solvato;

import com.solvato.options.filearchive.CardFileArchiveGeneralController;

import java.net.URL;
import java.util.logging.Level;

/**
 * The general card of the file archive settings page; view and controller come from a SwiXml
 * definition on the classpath.
 */
public final class FileArchiveGeneralCard extends SwixmlPanel {

	public FileArchiveGeneralCard() {
		URL uiDefinitionFile = this.getClass().getResource("/com/solvato/options/filearchive/CardFileArchiveGeneral.xml");
		// A load failure is only logged; the card then has no view.
		try {
			loadView(uiDefinitionFile, CardFileArchiveGeneralController.class);
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public final CardFileArchiveGeneralController getController() {
		// Casting a null handler yields null; a handler of any other type throws a
		// ClassCastException.
		return (CardFileArchiveGeneralController) handler;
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
