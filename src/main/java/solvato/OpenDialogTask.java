/*
 * Runnable that gets the shared DemoDialog2 for the main frame, calls show30MinuteDemo on it, then
 * shows it.
 */
package solvato;

final class OpenDialogTask implements Runnable{

	OpenDialogTask(StartupController splashScreen2){

	}
	
	public final void run(){
		DemoDialog2 demoDialog = DemoDialog2.getInstance(MainFrame.getInstance());
        demoDialog.show30MinuteDemo();
		demoDialog.setVisible(true);
	}
}
