/*
 * Lays out an editor for one group: a name field, a rights list, a member checklist and a save
 * button that calls the owner's save. Checking or unchecking a member changes that user's groups
 * at once by adding or removing currentGroup. While suppressEvents is true these checkbox changes
 * are ignored, so the list can change without touching users.
 */
package solvato;

import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class GroupEditPanel extends JPanel {
	SearchTextField groupNameField;
	UserCheckBoxList memberList;
	RightsCheckBoxList rightsList;
	/**
	 * Group that member checkbox changes apply to; the listener passes it on to setGroup or
	 * removeGroup as it is, even when null.
	 */
	Group currentGroup;
	boolean suppressEvents;
	
	public GroupEditPanel(final UserManagementPanel owner) {
		super();
		suppressEvents = false;
		setOpaque(false);
		setBorder(BorderUtils.createPanelBorder(this));
		groupNameField = new SearchTextField("", "Name of Group");
		groupNameField.setIconEnabled(true);
		
		TextLabel groupLabel = new TextLabel("Group");
		Messages.getInstance().localize(groupLabel, "setup/extras/userManagement/jlabel[@id='groupName']");
		groupLabel.setLabelFor(groupNameField);

		TextLabel membersLabel = new TextLabel("Members");
		Messages.getInstance().localize(membersLabel, "setup/extras/userManagement/jlabel[@id='members']");
		memberList = new UserCheckBoxList();		
		memberList.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
			public void valueChanged(ListSelectionEvent lse) {
            	if(suppressEvents) return;
                // Only the first index of the event is handled, so a change spanning several rows
                // updates just one user.
                int i = lse.getFirstIndex();
                boolean selected;
                selected = memberList.getCheckBoxListSelectionModel().isSelectedIndex(i);
                User user = (User)memberList.getModel().getElementAt(i);
                if(selected)
                	user.setGroup(currentGroup);
                else
                	user.removeGroup(currentGroup);
            }
        });
		
		TextLabel rightSelLabel = new TextLabel("Rights");
		Messages.getInstance().localize(rightSelLabel, "setup/extras/userManagement/jlabel[@id='rights']");
			rightsList = new RightsCheckBoxList();		

		
		MultiFireButton saveButton = new MultiFireButton("Save");
		Localizer.getInstance().localizeButton(saveButton, "general/jbutton[@id='save']"); 
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				owner.save();
			}
		});
		
		// Two columns, right-aligned labels then fields that fill and grow; the rights and members
		// rows grow, with 30 pixel gaps between the rows.
		setLayout(new FlexMigLayout("flowx", "[right]10![left,fill,grow]", "[]30![top,grow]30![top,grow][]"));
		add(groupLabel);
		add(groupNameField, "growx");
		add(rightSelLabel, "newline");
		add(new ScrollPane(rightsList), "grow");
		add(membersLabel, "newline");
		add(new ScrollPane(memberList), "grow");
		// Skipping one cell puts the button under the fields, held at its preferred size, 20
		// pixels below the member list.
		add(saveButton, "newline, skip 1, w pref!,h pref!, gaptop 20");
	}
}
