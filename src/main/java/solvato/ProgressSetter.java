/*
 * Passed to the native replay-gain calculation; each progress value it receives is queued to the
 * event thread as a ProgressUpdate.
 */
package solvato;

import com.solvato.model.pn.NativeSwingSetter;

final
class ProgressSetter extends NativeSwingSetter
{
	ProgressSetter(ReplayGainWorker outer)
	{
		this.outer = outer;
	}

	@Override
	public void setValue(int value)
	{
		javax.swing.SwingUtilities.invokeLater(new ProgressUpdate(this, value));
	}

	final ReplayGainWorker outer;

}
