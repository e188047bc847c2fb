/*
 * Responds to a mic change by showing a localized dialog that states the configured licence count,
 * then calls quit(true) on the main frame.
 */
package solvato;

final class LicenceLimitAction implements MicInstanceListener {

	private int licenceCount;
	private MainFrame owner;
	

	LicenceLimitAction(MainFrame owner, int licenceCount) {
	    this.owner = owner;
		this.licenceCount = licenceCount;
	}

	@Override
	public final void onMicChanged()
	{
	    String caption = UiDefaultsRegistry.getTextLookup().getString("general/dialogs/jdialog[@id='max_no_licences_reached']/title", true);
	    String message = UiDefaultsRegistry.getTextLookup().getString("general/dialogs/jdialog[@id='max_no_licences_reached']/message", true);
	    // replaceAll takes a regex, so the braces are escaped; each {no_licences} becomes the
	    // count, for example 3.
	    message = message.replaceAll("\\{no_licences\\}", ""+licenceCount);
	    
	    DialogUtil.showMessage(owner, 300, message, caption);
	    
	    owner.quit(true);
	}
}
