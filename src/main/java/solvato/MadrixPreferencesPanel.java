/*
 * Settings panel for the remote controller, with host and port fields, an enable checkbox and a
 * read-only status area. Turning the checkbox on registers the shared remote-control instance for
 * player and beat events and saves the fields to system preferences through initialize. It then
 * asks the controller for its product and version in the background and shows the outcome in the
 * status area. Turning it off undoes the registrations; refresh loads the fields from preferences.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;

import javax.swing.SwingWorker;

public final class MadrixPreferencesPanel extends BasePanel
{
	private SearchTextField hostField;
	private SearchTextField portField;
	Messages												settings									= Messages.getInstance();
	ThemedCheckBox											enableCheckBox;
	AntialiasedTextArea										statusArea;
	
	public MadrixPreferencesPanel()
	{
		TextLabel _lHost;
		
		// create
		settings.localize(_lHost = new TextLabel(), "setup/lightcontroller/jlabel[@id='host']");
		
		// host
		hostField = new SearchTextField(SystemPreferences.getInstance().getMadrixHost());
		hostField.setIconEnabled(true);
		settings.localize(hostField, "setup/lightcontroller/jtextfield[@id='host']");
		
		// port
		TextLabel _lPort = new TextLabel(settings.getString("setup/lightcontroller/jlabel[@id='port']/text", true));
		portField = new SearchTextField(String.valueOf(SystemPreferences.getInstance().getMadrixPort()));
		portField.setIconEnabled(true);
		settings.localize(portField, "setup/lightcontroller/jtextfield[@id='port']");
		
		// checkbox enable
		enableCheckBox = new ThemedCheckBox();
		settings.localize(enableCheckBox, "setup/lightcontroller/jcheckbox[@id='enable']");
		
		final MadrixPreferencesPanel thisPanel = this;
		enableCheckBox.addItemListener(new ItemListener()
		{
			@Override
			public final void itemStateChanged(ItemEvent e)
			{
				// The checkbox's current state decides the branch, not the event, so a
				// programmatic setSelected from refresh or from the failure path below runs the
				// same code.
				if (enableCheckBox.isSelected())
				{
					RemoteControl _rc = RemoteControl.getInstance();
					
					// enable madrix control
					// register for playback notifications
					try
					{
						PlayerEventDispatcher dispatcher = PlayerEventDispatcher.getInstance();
						dispatcher.addListener(_rc, 0, false);
						
						// register for beat notifications
						MainWaveformPanel.getInstance().waveformView.waveform.submitTask(_rc);
					}
					catch (PrioException ex)
					{
						ex.printStackTrace();
					}
					
					// store current settings
					thisPanel.initialize();
					// This catch only sees exceptions thrown while building and starting the
					// worker; request failures inside the worker reach done instead.
					try
					{
						// send test command
						(new SwingWorker()
						{
							private String	product	= "";
							private String	version	= "";
							// reference on this instance
							private MadrixPreferencesPanel	panel	= thisPanel;
							
							@Override
							protected final Object doInBackground() throws Exception
							{
								// sendCommand already starts each worker, so both requests run at
								// once; get then blocks this background thread until each response
								// has arrived.
								SwingWorker task1 = RemoteControl.getInstance().sendCommand("GetProduct");
								SwingWorker task2 = RemoteControl.getInstance().sendCommand("GetVersion");
								task1.execute();
								task2.execute();
								
								// If a request fails, get throws and doInBackground stops; product
								// or version then stays empty, which done reports as no
								// connection.
								product = (String) task1.get();
								version = (String) task2.get();
								return null;
							}
							
							// Called on EDT when doInBackground terminates
							@Override
							protected final void done()
							{
								// Both replies must be non-empty; for example a product reply with
								// an empty version still shows the no-connection text.
								if (product.length() > 0 && version.length() > 0)
								{
									panel.statusArea.setText((new StringBuilder().append(panel.settings.getString("setup/lightcontroller/jlabel[@id='connected']/text", true)).append(" ").append(product).append(" ").append(version)).toString());
								}
								else
								{
									panel.statusArea.setText(panel.settings.getString("setup/lightcontroller/jlabel[@id='no_connection']/text", true));
								}
							}
						}).execute();
					}
					catch (Exception e2)
					{
						statusArea.setText(settings.getString("setup/lightcontroller/jlabel[@id='no_connection']/text", true));
						// Clearing the checkbox fires this listener again with it unselected,
						// which runs the deregistration branch.
						enableCheckBox.setSelected(false);
					}
				}
				else
				{
					// disable madrix control
					// de-register from playback notifications
					RemoteControl _rc = RemoteControl.getInstance();
					PlayerEventDispatcher.getInstance().removeListener(_rc);
					
					// de-register from beat notifications
					MainWaveformPanel.getInstance().waveformView.waveform.segmentLoader.listeners.remove(_rc);
				}
			}
		});
		
		// status
		statusArea = new AntialiasedTextArea();
		statusArea.setWrapStyleWord(true);
		statusArea.setLineWrap(true);
		statusArea.setRows(5);
		statusArea.setEditable(false);
		
		setLayout(new FlexMigLayout("flowy, insets 0", "[fill,grow]", "[]"));
		setOpaque(false);
		setBorder(BorderUtils.createTitledBorder(settings.getString("setup/lightcontroller/jlabel[@id='headline_preferences']/text", true), this));
		
		add(_lHost, "");
		add(hostField, "");
		add(_lPort, "");
		add(portField, "");
		add(enableCheckBox, "");
		// wmin 0 lets the wrapping text area shrink with the panel instead of keeping its text
		// width; h 50:: sets a minimum height of 50.
		add(statusArea, "wmin 0, h 50::");
	}
	
	/**
	 * Writes the fields back to system preferences; a non-numeric port such as 80a is logged and
	 * leaves the stored port unchanged, while host and enabled state are still written.
	 */
	@Override
	public final void initialize()
	{
		// set data
		SystemPreferences.getInstance().setMadrixHost(hostField.getText());
		
		try
		{
			SystemPreferences.getInstance().setMadrixPort(Integer.valueOf(portField.getText()));
		}
		catch (NumberFormatException e)
		{
			log.log(Level.WARNING, "", e);
		}
		
		SystemPreferences.getInstance().setMadrixEnabled(enableCheckBox.isSelected());
	}
	
	/**
	 * If the stored enabled flag differs from the checkbox, setSelected fires the item listener,
	 * which registers or deregisters and, when enabling, sends the test commands.
	 */
	@Override
	public final void refresh()
	{
		hostField.setText(SystemPreferences.getInstance().getMadrixHost());
		portField.setText(String.valueOf(SystemPreferences.getInstance().getMadrixPort()));
		enableCheckBox.setSelected(SystemPreferences.getInstance().isMadrixEnabled());
	}
}
