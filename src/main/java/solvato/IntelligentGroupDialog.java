/*
 * Dialog that collects a group name, a ChoiceEnum value and a list of query rows, then hands them
 * to FileArchivePanel on a new thread as a FileArchiveIntelligentGroup_DAO. In edit mode the
 * passed group is updated; otherwise a new group is added together with the tree's current
 * selection. The constructor builds the form and then calls loadQueries. loadQueries either
 * rebuilds one row per stored query of the group or adds a single blank row. Each row is an
 * IntelligentGroupSelectionObject, and its QueryObject is kept in queryObjects through
 * addSelectionPanel.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveIntelligentGroup_DAO;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.tree.ChoiceEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject;
import com.solvato.widgets.filearchive.tree.QueryObject;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public final class IntelligentGroupDialog extends BaseDialog {
    private Messages messages;
    private MultiFireButton cancelButton;

    private TextLabel nameLabel;
    SearchTextField nameField;
    private TextLabel includeLabel1;
    private TextLabel includeLabel2;

    private SkinPanel2 formPanel;
    private JPanel inputPanel;
    private MultiFireButton okButton;
    public JPanel contentPanel;
    /**
     * Holds one QueryObject per row panel, in the order the rows were added; ok passes this list
     * into the DAO.
     */
    public ArrayList<QueryObject> queryObjects = new ArrayList<QueryObject>();

    private ThemedComboBox choiceBox;

    /**
     * The group being edited, or null when a new group is created; loadQueries and ok read it.
     */
    TrackGroup group = null;
    /**
     * Chooses the OK button's text and whether ok updates the group or adds a new one.
     */
    private boolean editMode;

    private ScrollPane scrollPane = null;

    // if group is null then will create a new intelligent group

    public IntelligentGroupDialog(Frame owner, TrackGroup group, boolean editMode) {
        super(owner);
        this.group = group;
        this.editMode = editMode;

        messages = UiDefaultsRegistry.getTextLookup();

        final IntelligentGroupDialog dialog = this;
        setShowBackgroundImage(false);

        final ThemedEditorPane headline = new ThemedEditorPane();
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        final String message = messages.getMessage("filearchive/dialogs/dialog[@id='intelligent_group']/message[@id='headline']", true);
        final String html = ThemeManager.getInstance().wrapInHtml(message);
        headline.setText(html);

        setTitle(messages.getMessage("filearchive/dialogs/dialog[@id='intelligent_group']/title", true));

        // create a form panel for user content
        formPanel = new SkinPanel2();
        formPanel.setOpaque(false);

        nameLabel = new TextLabel("");
        messages.applyLabel(nameLabel, "filearchive/dialogs/dialog[@id='intelligent_group']/jlabel[@id='l_group_name']");

        nameField = new SearchTextField();
        nameField.setIconEnabled(true);

        includeLabel1 = new TextLabel("Enth\u00c3\u00a4lt Titel die");
        messages.applyLabel(includeLabel1, "filearchive/dialogs/dialog[@id='intelligent_group']/jlabel[@id='l_include_1']");
        includeLabel2 = new TextLabel("");
        messages.applyLabel(includeLabel2, "filearchive/dialogs/dialog[@id='intelligent_group']/jlabel[@id='l_include_2']");

        // Offers every ChoiceEnum value; loadQueries preselects the stored one when editing.
        choiceBox = new ThemedComboBox(ChoiceEnum.values());

        formPanel.setOpaque(false);

        /**
         * BUTTONS
         */
        cancelButton = new MultiFireButton("Close");
        cancelButton.setOpaque(false);
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                dialog.cancel();
            }
        });
        messages.applyButton(cancelButton, "general/jbutton[@id='cancel']");

        okButton = new MultiFireButton("OK");
        okButton.setOpaque(false);
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                dialog.ok();
            }
        });

        if (editMode) {
            messages.applyButton(okButton, "filearchive/dialogs/dialog[@id='intelligent_group']/jbutton[@id='edit_group']");
        } else {
            messages.applyButton(okButton, "filearchive/dialogs/dialog[@id='intelligent_group']/jbutton[@id='create_group']");
        }

        // Makes OK the default button, so pressing Enter confirms the dialog.
        dialog.getRootPane().setDefaultButton(okButton);


        contentPanel = new JPanel();
        contentPanel.setOpaque(false);
        // Rows are stacked in one growing column at preferred height. The closing push gap keeps
        // them at the top when they need less space than the view has.
        contentPanel.setLayout(new FlexMigLayout("fill, ins 0 ", "[grow,fill]", "2![pref!]0:push"));

        inputPanel = new JPanel();
        inputPanel.setOpaque(false);

        inputPanel.setLayout(new FlexMigLayout("fill",
                "[pref][pref] [grow,fill]",
                "[pref][pref]20![pref][grow,fill]"));

        inputPanel.add(nameLabel, "grow, spanx 3, hmin 0");
        inputPanel.add(nameField, "newline , growx , spanx 3, hmin 0 ");

        inputPanel.add(includeLabel1, "newline, hmin 0");
        inputPanel.add(choiceBox, ", w pref!, hmin 0");
        inputPanel.add(includeLabel2, "grow, hmin 0 ");

        scrollPane = new ScrollPane(contentPanel);
        // The scroll pane shows about 130 pixels of rows; further rows scroll instead of enlarging
        // the dialog.
        scrollPane.setPreferredSize(new Dimension(800, 130));

        inputPanel.add(scrollPane, "newline, grow , hmin 0 , spanx 3");

        formPanel.setLayout(new FlexMigLayout("flowy,fill, ins 0 ",
                "[grow,fill]",
                "[pref!][grow]"));

        formPanel.add(headline, "h pref! , wmin pref ,");
        formPanel.add(inputPanel, " grow , hmin 0");


        final JXPanel buttonPanel = createEmptyButtonPanel();

        buttonPanel.add(okButton, "hmin pref");
        buttonPanel.add(cancelButton, "hmin pref");

        setSize(new Dimension(800, 600));
        showMainPanel(formPanel, buttonPanel, okButton);
        setLocationRelativeTo(null);
        // Runs last because it adds rows to contentPanel, which must already exist.
        loadQueries();

    }

    /**
     * Keeps queryObjects and the visible rows in step: each call appends the row's query and its
     * panel, then revalidates so the new row is laid out at once.
     */
    public final void addSelectionPanel(IntelligentGroupSelectionObject panel) {
        queryObjects.add(panel.getQueryObject());
        contentPanel.add(panel.getMainPanel(), "newline,grow ");
        contentPanel.revalidate();
    }

    /*
     * load the queries if the group exist
     */
    private void loadQueries() {
        // Fills the form only when the group exists and the archive has stored queries for it;
        // otherwise the dialog starts with one empty row.
        if (group != null && FileArchive.getInstance().getQueryObjects(group) != null) {
            nameField.setText(group.getName());
            final FileArchiveIntelligentGroup_DAO igroup = FileArchive.getInstance().getQueryObjects(group);
            final ArrayList<QueryObject> query = igroup.getSearchQueryList();
            // Restores the stored choice into the combo box.
            choiceBox.setSelectedItem(igroup.getChoisAnEnum());
            if (query != null) {
                for (QueryObject q : query) {
                    // Null entries in the stored list are skipped, so they produce no row.
                    if (q != null) {
                        final IntelligentGroupSelectionObject panel = new IntelligentGroupSelectionObject(this);
                        panel.setQueryObject(q);
                        // Called after setQueryObject so the row's controls can show the loaded
                        // query.
                        panel.updateUI();
                        addSelectionPanel(panel);
                    }
                }
            }
        } else {
            addSelectionPanel(new IntelligentGroupSelectionObject(this));

        }
    }

    @Override
	public final void ok() {
        // The dialog closes first, yet its values are still read afterwards, the name field even
        // from the new thread.
        dispose();
        if (editMode) {
            final IntelligentGroupDialog dialog = this;
            // The DAO is built on the calling thread from the current rows and choice, before the
            // work moves to a separate thread.
            final FileArchiveIntelligentGroup_DAO dao = new FileArchiveIntelligentGroup_DAO(dialog.queryObjects, (ChoiceEnum) dialog.choiceBox.getSelectedItem());

            Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates the edited group with the new queries and the name typed in the
                        // field.
                        FileArchivePanel.getInstance().updateIntelligentGroup(dialog.group, dao, dialog.nameField.getText());

                    }
                });
            thread.start();

        } else {
            final IntelligentGroupDialog dialog = this;
            // The tree's current selection is read before the thread starts and then passed along
            // with the new group's DAO and name.
            final TrackGroup selectedGroup = FileArchivePanel.getInstance().getFileArchiveGroupsTree().getSelectedItem();
            final FileArchiveIntelligentGroup_DAO dao = new FileArchiveIntelligentGroup_DAO(dialog.queryObjects, (ChoiceEnum)dialog.choiceBox.getSelectedItem());
            Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileArchivePanel.getInstance().addNewIntelligentGroup(selectedGroup, dao, dialog.nameField.getText());

                    }
                });
            thread.start();
        }
    }

    @Override
	public final void cancel() {
        // Closes without saving, so the rows and name are discarded.
        dispose();
    }

}
