package solvato;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * After the demo card finishes loading, sizes the dialog to the card's background image height and
 * centres it again.
 */
final class TaskDoneListener implements PropertyChangeListener{

    private DemoDialog owner;

	 TaskDoneListener (DemoDialog y)
	{
		
		owner = y;
	}
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("task_done"))
		{
			owner.cardLayout.show(owner.cardPanel, "card1");
			try
			{
				SkinPanelUI sui = (SkinPanelUI) owner.demoCard.getUI();
				int h = sui.backgroundIcon.getIconHeight();

				int w = owner.dialog.getWidth();
				// 47 px is added to the image height before it is used as the dialog height.
				h += 47;
				owner.dialog.setSize(w, h);
				owner.dialog.validate();
				
				owner.dialog.setLocationRelativeTo(StartupController.getMainWindow());

			}
			catch (Exception ex)
			{
			}
		}
	}
}
