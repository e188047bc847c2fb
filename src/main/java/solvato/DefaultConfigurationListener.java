package solvato;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Saves a <code>ConfigurationFile</code> with auto save on after each change of its settings.
 */
public class DefaultConfigurationListener implements ConfigurationListener {

	/**
	 * getClass() names the logger after the subclass when there is one.
	 */
	private Logger logger = Logger.getLogger(getClass().getName());

	@Override
	public void configurationChanged(ConfigurationEvent event) {
		// Only the notification after the change is acted on; loading from the file saves nothing.
		if (event.enabled || event.type == Configuration.EVENT_LOAD)
			return;
		if (event.getSource() instanceof ConfigurationFile) {
			ConfigurationFile config = (ConfigurationFile) event.getSource();
			if (config.isAutoSave()) {
				try {
					config.save();
				}
				catch (ConfigurationException e) {
					// A failed auto save is only logged; the change that caused it is not undone
					// here.
					logger.log(Level.WARNING, "Auto save failed", e);
				}
			}
		}
	}

}
