package solvato;

import com.solvato.widgets.filearchive.FileArchivePanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * After the demo card finishes loading, sizes the dialog to the card's background image height and
 * centres it again.
 * For an EditFileDialog it reloads the selected archive group instead.
 */
final class TaskDoneListener implements PropertyChangeListener{

    private DemoDialog owner;

	 TaskDoneListener (DemoDialog y)
	{
		
		owner = y;
	}

    /**
     * Reloads the selected archive group when a "task_done" property change arrives. The dialog is not
     * kept.
     */
    TaskDoneListener (EditFileDialog dialog)
    {
        super();
    }
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Without a demo dialog the listener was made for an EditFileDialog.
		if (owner == null)
		{
			reloadSelectedGroup(evt);
			return;
		}
		if (evt.getPropertyName().equals("task_done"))
		{
			owner.cardLayout.show(owner.cardPanel, "card1");
			try
			{
				SkinPanelUI sui = (SkinPanelUI) owner.demoCard.getUI();
				int h = sui.background.getIconHeight();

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

    private final void reloadSelectedGroup (final PropertyChangeEvent event)
    {
        // A null property name throws here.
        if (event.getPropertyName().equals("task_done"))
        {
            FileArchivePanel.getInstance().loadSelectedGroupFromDB();
        }
    }
}
