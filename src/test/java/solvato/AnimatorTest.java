package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A fade (blurb, crossfader, slide panel) rests on the Animator reaching its end fraction and then
 * telling its listeners that it ended.
 */
public class AnimatorTest {

	@Test
	public void forwardRunEndsAtOneAndCallsEnd() throws Exception {
		final CountDownLatch ended = new CountDownLatch(1);
		// -1 marks that no timing event has arrived yet.
		final float[] last = { -1f };
		final boolean[] begun = { false };
		Animator animator = new Animator(80, new AnimationStepListener() {
			@Override
			public void begin() {
				begun[0] = true;
			}

			@Override
			public void timingEvent(float fraction) {
				last[0] = fraction;
			}

			@Override
			public void end() {
				ended.countDown();
			}
		});
		animator.setResolution(10);
		animator.start();

		// end is awaited for up to 5 s; the test thread blocks on the latch until then.
		assertTrue("end was not called", ended.await(5, TimeUnit.SECONDS));
		assertTrue(begun[0]);
		// A zero tolerance: the last fraction must be exactly 1, not just close to it.
		assertEquals(1f, last[0], 0f);
		assertFalse(animator.running);
	}
}
