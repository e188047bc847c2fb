package solvato;

import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Abstract base class of all SwingWorkers which support listeners.
 *
 */
public abstract class ListenableWorker extends SwingWorker {

		/*
		 * ===========================================================================
		 * attributes
		 * ===========================================================================
		 */
		/** Debugging logger */
		protected Logger logger = Logger.getLogger(getClass().getName());

		/** Message listener */
		private ImportEventHandler listener;

		/*
		 * ===========================================================================
		 * public methods
		 * ===========================================================================
		 */
		/**
		 * Sets a custom import listener.
		 * 
		 * @param listener
		 *            The listener
		 */
		public final void setListener(ImportEventHandler listener) {
			// Only one listener is kept; a new call replaces the previous one.
			this.listener = listener;
		}

		/*
		 * ===========================================================================
		 * protected methods
		 * ===========================================================================
		 */
		/**
		 * Publishes the given event to the import listener.
		 * 
		 * @param e
		 *            The import event
		 */
		protected final void publishEvent(MessageEvent e) {
			// With no listener set, events are dropped silently.
			if (listener != null) {
				listener.onEvent(e);
			}
		}

	}
