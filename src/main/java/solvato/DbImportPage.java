/*
 * Builds the two wizard steps for importing from a chosen data directory, then runs the import.
 * createChooseStep shows a directory field with a browse button that saves each pick. The field is
 * prefilled from the saved last directory or a detected one. createImportStep builds the progress
 * bar and the log area. startImport reads the field and starts the import task, then reacts to its
 * property events: it updates the bar and appends log lines, and on completion re-enables the
 * import button, reloads the file archive and shows a summary. Both create methods must run before
 * startImport, which uses the fields they set.
 */
package solvato;

import com.solvato.importer.dbimporter.DBImporterPreferences;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class DbImportPage extends WizardPage {

    private SearchTextField dirField;
    private ProgressBar progressBar;
    private AntialiasedTextArea logArea;

    public DbImportPage(ImporterWindow host) {
        super(host);

    }

    @Override
    public JPanel createChooseStep(final TaskPane importTaskPane) {
        JPanel root = new JPanel();
        root.setBackground(Color.white);

        importTaskPane.setTitle( "2. Choose BPM-Studio data directory");
        importTaskPane.setToolTipText("Choose the directory where the bpm studio filearchive is located (file groups.gps)");

        dirField = new SearchTextField();
        DBImporterPreferences prefs = DBImporterPreferences.getInstance();
        File dir = prefs.getLastDir();
        // A saved directory with no parent, such as a drive root, is treated like none. A detected
        // data directory is tried only on Windows, so elsewhere the field may stay empty or show
        // that root.
        if (dir == null || dir.getParent() == null) {
            if (OperatingSystem.isWindows()) {
                dir = BpmProfiImportTask.findDataDirectory();
            }
        }

        if (dir != null) {
            dirField.setText(dir.getAbsolutePath());
        }
        

        MultiFireButton browse = new MultiFireButton("Browse...");

        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser is built once and kept in the inherited field. Later clicks reuse
                // it, keeping the start directory taken from the field on the first click.
                if (fileChooser == null) {
                    fileChooser = new FileChooserDialog(host.frame, 0, dirField.getText(), null, false);
                }

                File result = fileChooser.chooseFolder();
                if (result != null) {
                    dirField.setText(result.getAbsolutePath());

                    dirField.setToolTipText(result.getAbsolutePath());

                    DBImporterPreferences prefs = DBImporterPreferences.getInstance();
                    // Saving the pick makes it the prefilled directory the next time this step is
                    // built.
                    prefs.setLastDir(result);
                }
            }
        });
        // The field column grows from a minimum of 10 and a preferred 50 pixels, while the button
        // column keeps its natural width.
        root.setLayout(new FlexMigLayout("insets 0 0 0 0", "[10:50:,fill,grow][]", "[]"));
        root.add(dirField, "grow");
        root.add(browse, "");
        return root;
    }
    
    @Override
    public JPanel createImportStep(TaskPane importTaskPane) {
    	importTaskPane.setTitle("3. Importing database of BPM-Studio...");

        JPanel root;
        root = new JPanel();
        root.setBackground(Color.white);
        progressBar = new ProgressBar();
        logArea = new AntialiasedTextArea();
        logArea.setAutoscrolls(true);
        logArea.setLineWrap(true);
        logArea.setWrapStyleWord(true);
        logArea.setRows(10);
        // Components stack vertically: the progress bar sits on top at natural height, and the log
        // below fills the rest with at least 10 and preferably 200 pixels.
        root.setLayout(new FlexMigLayout("flowy, insets 0 0 0 0", "[fill,grow]", "[][fill,grow,10:200:]"));
        root.add(progressBar, "");
        root.add(new JScrollPane(logArea), "grow, h 10::");
        return root;
    }

	@Override
	public void startImport(int newGroup) {
		// progress bar stays indeterminate until the task reports its maximum
        progressBar.setIndeterminate(true);

        // start importTask in background and listen to the messages
        final BpmProfiImportTask task = new BpmProfiImportTask(newGroup);
        // The directory is taken from the field text as typed; it is not checked here before being
        // handed to the task.
        final File baseDir = new File(dirField.getText());
        
        task.baseDir = baseDir;
        task.addPropertyChangeListener(
        		new PropertyChangeListener() {
        			public void propertyChange(PropertyChangeEvent evt) {
        				String name = evt.getPropertyName();

        				// The bar leaves indeterminate mode only when the task reports that its
        				// precalculation has ended.
        				if (name.equals("precalc_done")) {
        					progressBar.setIndeterminate(false);
        				}
        				else if (name.equals("progress_max")) {
        					progressBar.setMaximum((Integer) evt.getNewValue());
        				}
        				else if (name.equals("progress_value")) {
        					int value = (Integer) evt.getNewValue();
        					progressBar.setValue(value);
        				}
        				else if (name.equals("task_done")) {
        					// reactivate the import-button
        					host.importButton.setEnabled(true);

        					// reload FileArchive
        					ImporterWindow.reloadFileArchive();

        					
        					// The failure count is derived as the bar maximum minus the tracks the
        					// task reports imported. For example, a maximum of 120 with 117
        					// imported gives 3, which selects the second message.
        					int imported = task.importedTracks;
        					int toBeImported = progressBar.getMaximum(); 
        					int importErrors = toBeImported - imported;

        					String text;
        					if (importErrors == 0) {
        						text = "<html><div style=\"width: 300px;\">The filearchive of BPM-Studio was <b>successfully</b> imported into the filearchive of SolvaTo. <br><br><p>Now close the importer tool and start SolvaTo to use the imported filearchive.</p><p>Happy Mixing!</p></div></html>";
        					} else {
        						text = "<html><div style=\"width: 300px;\">The filearchive of BPM-Studio was <b>successfully</b> imported into the filearchive of SolvaTo. <br>Attention: {1} files couldn't not be imported. <br><p>Now close the importer tool and start SolvaTo to use the imported filearchive.</p><p>Happy Mixing!</p></div></html>";
        					}

        					JOptionPane.showMessageDialog(host, text, "Importing successful", JOptionPane.INFORMATION_MESSAGE);
        				}
	                    else if (name.equals("task.logging")) {
							String text = (String) evt.getNewValue();
							// Each message is appended after a newline, so the log text starts
							// with an empty line.
							logArea.setText(logArea.getText() + "\n" + text);
		                }
        			}
        		});

        // The button is disabled right after the task starts, which blocks a second start until
        // the task_done event turns it back on.
        task.execute();

        // deactivate the import button until the task is finished
        host.importButton.setEnabled(false);
	}
}
