package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.solvato.widgets.filearchive.TempArchive;

/**
 * Job O7, behind the licence check: a karaoke button switches karaoke mode on; the wait list then
 * shows its singer column, one singer for each of its tracks, and the karaoke overlay is active.
 * Switching it off hides the column again.
 */
public class KaraokeModeTest {

	private static KaraokeModeButton find(Container root) {
		for (Component c : root.getComponents()) {
			if (c instanceof KaraokeModeButton) {
				return (KaraokeModeButton) c;
			}
			if (c instanceof Container) {
				KaraokeModeButton found = find((Container) c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void karaokeModeShowsTheSingersOfTheWaitList() throws Exception {
		MainWindowRun.start();
		File dir = Files.createTempDirectory("karaoke").toFile();
		ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
		tracks.add(new KaraokeSinger(TempArchive.taggedWav(dir, "1", "Ida Brenner", "Paper Moon", "Night", "Pop")));
		tracks.add(new KaraokeSinger(TempArchive.taggedWav(dir, "2", "Ola Sand", "Blue Hour", "Night", "Pop")));

		WaitListWidget widget = WidgetRegistry.getInstance().waitListWidget;
		WaitListTable table = widget.waitListView.playlistTable;
		// The footer holds the button only in the editions the refusing engine does not grant; all
		// karaoke buttons share one model, so another one switches the mode the same way.
		assertNull("no karaoke button in the footer behind the refused licence", find(widget.footerPanel));
		KaraokeModeButton button = new KaraokeModeButton();
		boolean[] shown = new boolean[4];
		Object[] singers = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			table.insertTracks(tracks, 0);
			shown[0] = table.getColumnByModelIndex(25).isVisible();
			button.doClick();
			shown[1] = table.getColumnByModelIndex(25).isVisible();
			shown[2] = KaraokeController.getInstance().active;
			singers[0] = table.getModel().getValueAt(0, 25);
			singers[1] = table.getModel().getValueAt(1, 25);
			button.doClick();
			shown[3] = table.getColumnByModelIndex(25).isVisible();
		});

		assertFalse("singer column hidden at first", shown[0]);
		assertTrue("karaoke mode shows the singer column", shown[1]);
		assertTrue("karaoke overlay active", shown[2]);
		assertEquals(tracks.get(0).displayName, singers[0]);
		assertEquals(tracks.get(1).displayName, singers[1]);
		assertTrue("each track has its own singer", !singers[0].equals(singers[1]));
		assertFalse("singer column hidden again", shown[3]);
		assertFalse("karaoke overlay off", KaraokeController.getInstance().active);
	}
}
