/*
 * Scans each directory listed in the java.ext.dirs property, including its subdirectories, for
 * files named xerces.jar in any letter case. When any are found, it opens a modal dialog that
 * lists each path as a link, which reveals the file in its folder, plus a button that ends the
 * process. With none found it returns without showing anything. Because the dialog is modal,
 * checkForCorruptJars blocks until the dialog closes.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXLabel;

/**
 * Checks the java.ext.dirs folders for xerces.jar files. These jars need to be deleted by the
 * user before the application can be started.
 */
public final class CorruptJarChecker {

	/**
	 * Matching compares the lowercased name with "xerces.jar", so XERCES.JAR and Xerces.Jar also
	 * match. Both accept variants apply the same test.
	 */
	private static IOFileFilter _32BitJarFilter = null;
	static {
		_32BitJarFilter = new IOFileFilter() {

			@Override
			public final boolean accept(File file) {
				final String filename = file.getName().toLowerCase();
				if (filename.equals("xerces.jar")) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public final boolean accept(File dir, String name) {
				final String filename = name.toLowerCase();
				if (filename.equals("xerces.jar")) {
					return true;
				} else {
					return false;
				}
			}
		};
	}

	/**
	 * Shows a dialog listing the corrupt jars if any exist in the java.ext.dirs folders.
	 * The dialog lets the user close the application.
	 */
	public static void checkForCorruptJars() {
		// java.ext.dirs may hold several directories, split here on the platform path separator.
		// If the property is not set, there are no directories to check.
		final String extensionDirectory = System.getProperty("java.ext.dirs");
		boolean corruptJarsFound = false;
		final ArrayList<File> foundCorruptJars = new ArrayList<File>();
		final String[] extensionDirs = extensionDirectory == null ? new String[0] : extensionDirectory.split(File.pathSeparator);

		for (final String pathStr : extensionDirs) {
			final File dir = new File(pathStr);
			if (!dir.exists()) {
				continue;
			}

			// DirectoryFileFilter.DIRECTORY lets listFiles descend into every subdirectory, so a
			// match nested at any depth is reported.
			final Collection<File> filesFound = FileUtils.listFiles(dir, _32BitJarFilter, DirectoryFileFilter.DIRECTORY);
			if (!filesFound.isEmpty()) {
				corruptJarsFound = true;
			}

			for (final File file : filesFound) {
				foundCorruptJars.add(file);
			}
		}

		if (corruptJarsFound) {
			showCorruptJarDialog(foundCorruptJars);
		}
	}

	private static void showCorruptJarDialog(final ArrayList<File> corruptJarList) {
		final JDialog dialog = new JDialog(SwingHelper.getFocusedFrame());
		// Modality makes setVisible below block the caller until the user closes the dialog or
		// quits.
		dialog.setModal(true);
		dialog.setSize(800, 600);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		final JPanel panel = new JPanel();

		final JXLabel labelHeader = new JXLabel("Tunebox can't start. Please delete the following corrupt files and restart Tunebox.");
		labelHeader.setLineWrap(true);
		labelHeader.setMaxLineSpan(500);
		labelHeader.setFont(UIManager.getFont("Label.font").deriveFont(16f));

		final MultiFireButton quitButton = new MultiFireButton("Close Tunebox");
		quitButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent e) {
				dialog.dispose();
				// Exiting with status 0 ends the whole JVM, so startup never continues past this
				// button.
				System.exit(0);
			}
		});


		panel.setLayout(new MigLayout("", "[grow,fill]", ""));
		panel.setBorder(BorderUtils.createTitledBorder(" ", panel));

		panel.add(labelHeader, "gapbottom 20, w 300:400:,grow");

		for (File file : corruptJarList) {
			final JXHyperlink hyperlink = new JXHyperlink();
			hyperlink.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(final ActionEvent e) {
					// No action command is set, so AbstractButton returns the button text instead,
					// which is the absolute path set below.
					final String filename = hyperlink.getActionCommand();
					DesktopUtils.revealInFolder(new File(filename));
				}
			});
			hyperlink.setText(file.getAbsolutePath());
			panel.add(hyperlink, "newline");
		}

		panel.add(quitButton, "grow 0,newline, gaptop 20");
		dialog.add(panel);

		// pack() resizes the dialog to its layout's preferred size, replacing the 800x600 set
		// above, and the dialog is then centred on screen.
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

}
