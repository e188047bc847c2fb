package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job A6: behind the licence check, moving the mixer's crossfader slider fades between the decks:
 * CrossfadeController.apply sets both deck volumes in the engine, read back from the players.
 */
public class CrossfaderTest {

	@Test
	public void crossfaderMovesBothDeckVolumes() throws Exception {
		MainWindowRun.start();
		final CrossfaderSlider slider = MainMixerPanel.getInstance().crossfader.faderControl;
		final Player2 left = PlayerModel.getInstance().players.get(0);
		final Player2 right = PlayerModel.getInstance().players.get(1);
		final int[] volumes = new int[4];
		SwingUtilities.invokeAndWait(() -> {
			slider.setValue(slider.getMinimum());
			volumes[0] = left.getBufferSize();
			volumes[1] = right.getBufferSize();
			slider.setValue(slider.getMaximum());
			volumes[2] = left.getBufferSize();
			volumes[3] = right.getBufferSize();
		});
		assertTrue("left deck audible at the left end: " + volumes[0], volumes[0] > 0);
		assertEquals("right deck silent at the left end", 0, volumes[1]);
		assertEquals("left deck silent at the right end", 0, volumes[2]);
		assertTrue("right deck audible at the right end: " + volumes[3], volumes[3] > 0);
	}
}
