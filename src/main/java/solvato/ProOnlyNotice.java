package solvato;

import java.awt.Component;

/**
 * Notice that this feature is only available in pro
 *
 */
public final class ProOnlyNotice extends LockedOverlay
{
    /**
     * Loaded once, when the class is first used, and shared by every notice.
     */
    private static String message = "";
    
	static
	{
		Messages messages = solvato.Messages.getInstance();
        String propertyToLoad_Message = null;
        // Message lookup key; a change here changes the text shown for every pro-only notice.
        propertyToLoad_Message = "messages/message[@id='function_pro_only']";
        message = messages.getMessage(propertyToLoad_Message, true);
	}
	
    /**
     * Notice that this feature is only available in pro
     *
     * @param component Component the notice is shown for
     */
    public ProOnlyNotice(Component component)
    {
        super(component, message);
    }
}
