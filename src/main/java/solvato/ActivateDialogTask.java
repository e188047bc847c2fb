/*
 * Runnable that gets the shared DemoDialog2 for the main frame, calls show60MinuteDemo on it, then
 * shows it.
 */
package solvato;

final class ActivateDialogTask implements Runnable{
	ActivateDialogTask(StartupController splashScreen2){
	
	}
	
	public final void run(){
		DemoDialog2 demoDialog = DemoDialog2.getInstance(MainFrame.getInstance());
        demoDialog.show60MinuteDemo();
		demoDialog.setVisible(true);
	}
}
