/*
 * Builds the optional settings of the import dialog as two collapsed sections added to the given
 * TaskPaneContainer: one pairs a from and a to drive letter, the other a from and a to path text
 * field. Each section's checkbox enables its pair of controls, and selecting either checkbox
 * clears the other. Clearing a checkbox fires its own listener, which disables its controls.
 * getFromDrivePath and getToDrivePath turn the chosen letters into root paths such as C:\.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Optional settings for the file import dialog
 */
public final class ImportOptionsPanel extends JPanel {
    /**
     * Import Options: CheckBox: change from-drive
     */
    ThemedCheckBox changeDriveCheck;
    /**
     * Import Options: CheckBox: change path
     */
    ThemedCheckBox changePathCheck;
    /**
     * the container holding the sections of this panel
     */
    private TaskPaneContainer importer;
    /**
     * Import Options: Combobox containing drives
     */
    ThemedComboBox fromDriveBox;
    /**
     * Import Options: Combobox containing drives
     */
    ThemedComboBox toDriveBox;
    /**
     * Import Options: textfield containing paths
     */
    JTextField fromPathField;
    /**
     * Import Options: textfield containing paths
     */
    JTextField toPathField;
    /**
     * Import Options: Taskpane
     */
    ThemedPanel driveSection;
    /**
     * Import Options: Taskpane
     */
    ThemedPanel pathSection;

    /**
     * Creates new ImportOptionsPanel
     * @param importer the <CODE>TaskPaneContainer</CODE> for this panel
     */
    public ImportOptionsPanel(final TaskPaneContainer importer) {
        this.importer = importer;

        // init taskpane: drive_letters
        driveSection = new ThemedPanel(this.importer);
        Messages messages = Messages.getInstance();
        String title = messages.getText("filearchive/dialogs/dialog" +
                "[@id='filearchive_importer']" + "/section[@id='change_deviceletter']" +
                "/jlabel[@id='headline']/text", true);
        driveSection.setTitle(title);
        // Both sections start collapsed, and their controls stay disabled until the matching
        // checkbox is ticked.
        driveSection.setCollapsed(true);
        // checkbox: change drive
        changeDriveCheck = new ThemedCheckBox();
        Messages.getInstance().localize(changeDriveCheck, "filearchive/dialogs/dialog" +
                "[@id='filearchive_importer']" + "/section[@id='change_deviceletter']" +
                "/jcheckbox[@id='change_deviceletter']");

        // The listener reads fromDriveBox and toDriveBox only when an event fires, so those fields
        // must be assigned, as they are below, before the checkbox can change state.
        changeDriveCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                fromDriveBox.setEnabled(changeDriveCheck.isSelected());
                toDriveBox.setEnabled(changeDriveCheck.isSelected());
                // toggle changePathCheck
                if (changeDriveCheck.isSelected()) {
                    // Deselecting changePathCheck fires its listener, which disables the path
                    // fields; that listener leaves the drive box alone because it only clears
                    // changeDriveCheck while the path box is selected.
                    if (changePathCheck.isSelected()) {
                        changePathCheck.setSelected(false);
                    }
                }
            }
        });

        // textlabel: from
        TextLabel fromLabel = new TextLabel();
        Messages.getInstance().localize(fromLabel, "filearchive/dialogs/dialog" +
                "[@id='filearchive_importer']" + "/section[@id='change_deviceletter']" +
                "/jlabel[@id='from']");
        fromLabel.setOpaque(false);
        // combobox: from device_letter
        fromDriveBox = createDriveBox();

        // textlabel: to
        TextLabel toLabel = new TextLabel();
        Messages.getInstance().localize(toLabel, "filearchive/dialogs/dialog" +
                "[@id='filearchive_importer']" + "/section[@id='change_deviceletter']" +
                "/jlabel[@id='to']");
        toLabel.setOpaque(false);
        // combobox: to device_letter
        toDriveBox = createDriveBox();

        // contentpanel
        JPanel driveContent = new JPanel();
        driveContent.setOpaque(false);
        // Four columns: label, growing box, label, growing box; the checkbox spans all four in row
        // 0 and the labels and boxes fill row 1.
        FlexMigLayout footlayout = new FlexMigLayout(
                "insets 0, fill",
                "[][grow][][grow]",
                "[]"
        );
        driveContent.setLayout(footlayout);

        driveContent.add(changeDriveCheck, "cell 0 0, span 4 0");
        driveContent.add(fromLabel, "cell 0 1");
        driveContent.add(fromDriveBox, "cell 1 1, grow");
        driveContent.add(toLabel, "cell 2 1");
        driveContent.add(toDriveBox, "cell 3 1, grow");

        // add content to taskpane
        driveSection.add(driveContent);

        // taskpane: change path
        pathSection = new ThemedPanel(importer);
        // title
        String change_path_title = messages.getText("filearchive/dialogs/dialog" +
                "[@id='filearchive_importer']" + "/section[@id='change_filepath']" +
                "/jlabel[@id='headline']/text", true);
        pathSection.setTitle(change_path_title);
        pathSection.setCollapsed(true);
        // checkbox: change path
        changePathCheck = new ThemedCheckBox();
        Messages.getInstance().localize(changePathCheck, "filearchive/dialogs/dialog" +
                "[@id='filearchive_importer']" + "/section[@id='change_filepath']" +
                "/jcheckbox[@id='change_filepath']");

        // Mirrors the drive listener: when this box becomes selected while the drive box is
        // ticked, the drive box is cleared, and its listener then disables the drive combo boxes.
        changePathCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                fromPathField.setEnabled(changePathCheck.isSelected());
                toPathField.setEnabled(changePathCheck.isSelected());
                // toggle changeDriveCheck
                if (changeDriveCheck.isSelected()) {
                    if (changePathCheck.isSelected()) {
                        changeDriveCheck.setSelected(false);
                    }
                }
            }
        });
        // textlabel: from
        TextLabel pathFromLabel = new TextLabel();
        Messages.getInstance().localize(pathFromLabel, "filearchive/dialogs/dialog" +
                "[@id='filearchive_importer']" + "/section[@id='change_filepath']" +
                "/jlabel[@id='from']");
        pathFromLabel.setOpaque(false);
        // textfield: from path
        fromPathField = new SearchTextField();
        fromPathField.setEnabled(false);
        // textlabel: to
        TextLabel toPathLabel = new TextLabel();
        Messages.getInstance().localize(toPathLabel, "filearchive/dialogs/dialog" +
                "[@id='filearchive_importer']" + "/section[@id='change_filepath']" +
                "/jlabel[@id='to']");
        toPathLabel.setOpaque(false);
        // textfield: to path
        toPathField = new SearchTextField();
        toPathField.setEnabled(false);
        // contentpanel
        JPanel pathContent = new JPanel();
        pathContent.setOpaque(false);
        FlexMigLayout footLayout = new FlexMigLayout(
                "insets 0, fill",
                "[][grow][][grow]",
                "[]"
        );

        pathContent.setLayout(footLayout);
        pathContent.add(changePathCheck, "span 4 0, cell 0 0");
        pathContent.add(pathFromLabel, "cell 0 1");
        pathContent.add(fromPathField, "cell 1 1, grow 50");
        pathContent.add(toPathLabel, "cell 2 1");
        pathContent.add(toPathField, "cell 3 1, grow 50");


        // add content to taskpane
        pathSection.add(pathContent);

        // add all to TaskPaneContainer
        this.importer.add(driveSection);
        this.importer.add(pathSection);

    }

    /**
     * Creates a drive_box, a combobox containing all letters of the alphabet
     * @return a disabled drive_box
     */
    private static ThemedComboBox createDriveBox() {
        // The items are the single letters A to Z, so every choice takes the length-1 branch of
        // the path getters.
        String[] drives = {
                "A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z"
        };
        ThemedComboBox driveBox = new ThemedComboBox(drives);
        // Disabled here; only changeDriveCheck's listener enables it.
        driveBox.setEnabled(false);
        return driveBox;
    }

    /**
     * Computes the destination path
     *
     * @return path
     */
    final String getToDrivePath() {
        // The cast relies on the String items createDriveBox supplies. For example C becomes C:\
        // in this first step.
        String path = (String)(toDriveBox.getSelectedItem());
        if(path.length() == 1) {
            path += ":\\";
        }
        // A one-letter item never reaches this branch, since after the first step it already ends
        // in a backslash; only a longer entry ending in a colon gets just the backslash.
        if(path.endsWith(":")) {
            path += "\\";
        }
        // Only an empty selection yields null; a single letter never does.
        if (path.equals("")) {
            path = null;
        }
        return path;
    }

    /**
     * Computes the source path
     *
     * @return path
     */
    final String getFromDrivePath() {
        // Same steps as getToDrivePath, applied to fromDriveBox: B, for instance, yields B:\.
        String path = (String)(fromDriveBox.getSelectedItem());
        if(path.length() == 1) {
            path += ":\\";
        }
        if(path.endsWith(":")) {
            path += "\\";
        }
        if (path.equals("")) {
            path = null;
        }
        return path;
    }
}
