package solvato;

import com.solvato.options.filearchive.CardPrivateCloudController;

import java.net.URL;
import java.util.logging.Level;

/**
 * The private cloud card of the file archive settings page; view and controller come from a SwiXml
 * definition on the classpath.
 */
public final class FileArchivePrivateCloudCard extends SwixmlPanel {

	public FileArchivePrivateCloudCard() {
		URL uiDefinitionFile = this.getClass().getResource("/com/solvato/options/filearchive/CardFileArchivePrivateCloud.xml");
		// A load failure is only logged; the card then has no view.
		try {
			loadView(uiDefinitionFile, CardPrivateCloudController.class);
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public final CardPrivateCloudController getController() {
		return (CardPrivateCloudController) handler;
	}

	/**
	 * @return the rendered view, or null if it could not be loaded
	 */
	public final CardPanel getCardModel() {
		return content instanceof CardPanel ? (CardPanel) content : null;
	}

}
