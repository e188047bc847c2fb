/*
 * Shared popup menu for a user picture panel, built from the text lookup's menu definition with
 * itself as action listener. Menu items are told apart by component name: one asks the owner to
 * choose an image, the other clears it.
 */
package solvato;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public final class PopupMenuSingleton extends ContextPopupMenu implements ActionListener
{
    //- Singleton initialisation -------------------------------------------------

    //Singleton
    private static PopupMenuSingleton instance;
    
    /**
     * The owner passed on the first call is kept for good; later calls return the same menu and
     * ignore their argument.
     */
    public static PopupMenuSingleton getInstance(UserPicturePanel owner)
    {
        if(instance == null)
        {
            instance = new PopupMenuSingleton(owner);
        }
        
        return instance;
    }

    private UserPicturePanel owner;

    private PopupMenuSingleton(UserPicturePanel owner)
    {
        this.owner = owner;

        UiDefaultsRegistry.getTextLookup().registerPopupMenu("middleconsole/userpanel/popupmenu", this, this);
    }    
    
    /**
     * @InheritDoc
     */
     @Override
    public void actionPerformed(ActionEvent e)
    {
        Component source = (Component)e.getSource();

        String commandString = source.getName();
            
        if (commandString.equals("load_image"))
        {
            owner.chooseImage();
        }
        else if (commandString.equals("remove_image"))
        {
            owner.setUserImage((File)null);
        }

        // The menu closes after any item, including names it does not handle.
        setVisible( false );        
        
	}
    
    protected void firePopupMenuCanceled() 
    { 
        super.firePopupMenuCanceled(); 
    }
    
    protected void firePopupMenuWillBecomeInvisible()
    {
        super.firePopupMenuWillBecomeInvisible();
    }
    
    protected void firePopupMenuWillBecomeVisible() 
    { 
        super.firePopupMenuWillBecomeVisible(); 
    }
}
