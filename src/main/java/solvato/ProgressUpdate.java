/*
 * Runs on the event thread and writes one progress value into the worker's analyzing-dialog
 * progress bar, which it reaches through the setter.
 */
package solvato;

final
class ProgressUpdate implements Runnable
{
	ProgressUpdate(ProgressSetter outer, int value)
	{
		this.setter = outer;
		this.value = value;
	}

	@Override
	public void run()
	{
		AnalyzingFilesDialog progressDialog = setter.outer.progressDialog;
		progressDialog.progressBar.setValue(value);
	}


	private int value;
	private ProgressSetter setter;
}
