/*
 * Builds an options panel by loading an XML UI definition from the classpath and binding it to a
 * controller class. The getters cast the loaded handler and content, and a load failure is only
 * logged.
 */
package solvato;

import com.solvato.options.appearance.CardJukeBoxOptionsController;

import java.net.URL;
import java.util.logging.Level;

public final class CardJukeBoxOptionsPanel extends SwixmlPanel {

  public CardJukeBoxOptionsPanel() {
    URL uiDefinitionFile = this.getClass().getResource("/com/solvato/options/gui/CardJukeBoxOptions.xml");

    try {
      loadView(uiDefinitionFile, CardJukeBoxOptionsController.class);
    }
    catch (Exception e) {
      logger.log(Level.WARNING, "", e);
    }

  }

  public final CardJukeBoxOptionsController getController() {
    return (CardJukeBoxOptionsController) handler;
  }

  public final CardPanel getView() {
    return (CardPanel) content;
  }

}
