package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Uses the shared dispatcher. The finally block removes both listeners so other tests do not
 * receive these events.
 */
public class PlayerEventDispatcherTest {

	/** Records what it receives, tagged with its name. */
	private static final class Recorder implements PlayerStateListener {
		private final String name;
		private final List<String> log;
		PlayerEvent last;

		Recorder(String name, List<String> log) {
			this.name = name;
			this.log = log;
		}

		@Override
		public void playerStateChanged(PlayerEvent event) {
			last = event;
			log.add(name + ":" + event.type);
		}

		@Override
		public void playerStateChangedNew(SearchListener event) {
			log.add(name + ":" + event.getClass().getSimpleName());
		}
	}

	@Test
	public void deliversEventsToRegisteredListenersInPriorityOrder() throws PrioException {
		PlayerEventDispatcher dispatcher = PlayerEventDispatcher.getInstance();
		List<String> log = new ArrayList<String>();
		Recorder late = new Recorder("late", log);
		Recorder early = new Recorder("early", log);
		// late is added first with the higher number. The log must still show early first, so a
		// lower number is delivered earlier, whatever the order of adding.
		dispatcher.addListener(late, 500, false);
		dispatcher.addListener(early, 0, false);
		try {
			PlayerEvent metadataChanged = new PlayerEvent(31);
			dispatcher.dispatchPlayerEvent(metadataChanged);
			// A file event reaches playerStateChangedNew and is logged by its class name.
			dispatcher.dispatchFileEvent(new TreeNodeEvent(null));

			assertSame(metadataChanged, late.last);
			assertEquals("[early:31, late:31, early:TreeNodeEvent, late:TreeNodeEvent]", log.toString());

			// a removed listener gets nothing more
			dispatcher.removeListener(early);
			dispatcher.dispatchPlayerEvent(new PlayerEvent(17, "table", null));
			assertEquals("late:17", log.get(log.size() - 1));
			// The four entries from before, plus one for late only.
			assertEquals(5, log.size());
		} finally {
			dispatcher.removeListener(late);
			// early was already removed above, so removing a listener that is not registered must
			// not throw.
			dispatcher.removeListener(early);
		}
	}

	@Test(expected = PrioException.class)
	public void refusesNegativePriority() throws PrioException {
		// Any priority below 0 is refused.
		PlayerEventDispatcher.getInstance().addListener(new Recorder("x", new ArrayList<String>()), -1, false);
	}
}
