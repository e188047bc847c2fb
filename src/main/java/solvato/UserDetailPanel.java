/*
 * Edit form for one user's picture, name, password and group membership, with each change written
 * directly to the current user object. UserManagementPanel fills the fields and sets user and
 * loading when a user node is selected. It also owns the save action that this panel's button
 * calls. The loading flag keeps the group listener from rewriting the user's groups while the
 * check marks are being set.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class UserDetailPanel extends JPanel {
	private TextLabel usernameLabel;
	private TextLabel passwordLabel;	
	SearchTextField usernameField;
	PasswordField passwordField;	
	ImageChooserPanel imageChooser;
	GroupCheckList groupsList;
	/**
	 * Assigned by UserManagementPanel on selection. The image and password listeners dereference
	 * it without a null check.
	 */
	User user;
	/**
	 * True while UserManagementPanel loads the group check marks.
	 */
	boolean loading = false;
	
	public UserDetailPanel(final UserManagementPanel managementPanel) {	
		setOpaque(false);		
		setBorder(BorderUtils.createPanelBorder(this));

		imageChooser = new ImageChooserPanel(64, 64);
		imageChooser.addPropertyChangeListener("imageChanged", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				ImageData imageChoice = (ImageData)evt.getNewValue();
				user.setImageChoice(imageChoice);
			}
		});
		
		usernameLabel = new TextLabel("Username:");
		Messages.getInstance().localize(usernameLabel, "setup/extras/userManagement/jlabel[@id='username']");
		usernameField = new SearchTextField("", "Username");
		usernameField.setIconEnabled(true);		
		passwordLabel = new TextLabel("Password:");	
		Messages.getInstance().localize(passwordLabel, "setup/extras/userManagement/jlabel[@id='password']");
		passwordField = new PasswordField();
		passwordField.addTextListener(new TextChangeCallback() {
			
			@Override
			public void runTask() {
				// Both the five-asterisk placeholder shown for an existing user and an empty field
				// are ignored. Only newly typed text is hashed with md5 and stored.
				if(!passwordField.getText().equals("*****") && passwordField.getText().length() != 0)
					user.setPassword(CryptoLibrary.md5(passwordField.getText()));				
			}
		});

		TextLabel groupsLabel = new TextLabel("Groups");	
		Messages.getInstance().localize(groupsLabel, "setup/extras/userManagement/jlabel[@id='groups']");
		groupsList = new GroupCheckList();
		
		groupsList.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips events from programmatic loading. Without this, each check mark added one
				// by one would overwrite the user's groups with a partial set.
				if(loading)
					return;
				
				if(user != null) {
					// On every change, the full set of checked groups replaces the user's group
					// list.
					Object[] selectedValues = groupsList.getCheckBoxListSelectedValues();
					ArrayList<Group> groups = new ArrayList<Group>(selectedValues.length);
					for(Object o : selectedValues) {
						Group g = (Group)o;
						groups.add(g);
					}
					
					
					user.setGroups(groups);
				}
			}
		});

		MultiFireButton saveButton = new MultiFireButton("Save");
		Messages.getInstance().localizeButton(saveButton, "general/jbutton[@id='save']");
		saveButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// In multi-instance mode only the server instance may save. Any other instance
				// shows an error dialog and returns without saving.
				if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && 
						!SystemPreferences.getInstance().fa_isServerInstance()) {
					String message = Messages.getInstance().getMessage("errors/jdialog[@id='no_save_rights']/message", true);
					String title = Messages.getInstance().getMessage("errors/jdialog[@id='no_save_rights']/title", true);
					MainFrameDialogUtil.showDialog(message, title, JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				managementPanel.save();
			}
		});
		
		setLayout(new FlexMigLayout("", "push[right]10![left]push", "[top]"));
		add(imageChooser,  "skip 1, w 60!, h 60!");
		add(usernameLabel, "newline");
		add(usernameField, "w :200:, sg 1");
		add(passwordLabel, "newline");
		add(passwordField, "sg 1");
		add(groupsLabel, "newline, gaptop 20");
		add(new ScrollPane(groupsList), "grow, gaptop 30");
		add(saveButton, "newline, skip 1, w pref!,h pref!, gaptop 20");
	}
}
