/*
 * Stand-in for net.tomahawk.XFileDialog (no registry serves it), a Windows file dialog that
 * calls the native Windows dialog through a DLL and otherwise falls back to a JFileChooser. The
 * jar is obfuscated, so the callers use its mangled member names (a, b, c, a_3, d, ...); this
 * stand-in has exactly those. There is no native dialog here: c is false and every call goes to
 * the shared JFileChooser b.
 */
package net.tomahawk;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class XFileDialog {

	/** The dialog kinds of the fallback chooser. */
	public enum a {
		LOAD_FILE, LOAD_FILES, SAVE_FILE
	}

	/** The chooser used when the native dialog is not available. */
	public static final JFileChooser b = new JFileChooser();

	/** Whether the native dialog is available; never here. */
	public static final boolean c = false;

	private static final Logger logger = Logger.getLogger(XFileDialog.class.getName());
	private static int traceLevel;

	/** The owner window of the dialog, or null. */
	public final Component a_3;

	/** The filter specification of the native dialog ("description|*.ext;*.ext|..."). */
	public String d = "";

	private int mode;

	public XFileDialog(Frame owner) {
		this.a_3 = owner;
	}

	public XFileDialog(String title) {
		this.a_3 = null;
		setTitle2(title);
	}

	/**
	 * Sets the trace level; 0 turns the messages of a(String) off.
	 */
	public static void a(int level) {
		traceLevel = level;
	}

	/**
	 * A trace message, logged when the trace level is above 0.
	 */
	public static void a(String message) {
		if (traceLevel > 0) {
			logger.info(message);
		}
	}

	/**
	 * @return the path the native dialog returned as bytes, as a string; null for null
	 */
	public static String a(byte[] raw) {
		return raw == null ? null : new String(raw, StandardCharsets.UTF_8);
	}

	/**
	 * Sets up the chooser for the kind of dialog: one or many files to load, or a file to save.
	 */
	public static void a(a kind) {
		b.setFileSelectionMode(JFileChooser.FILES_ONLY);
		b.setMultiSelectionEnabled(kind == a.LOAD_FILES);
		b.setDialogType(kind == a.SAVE_FILE ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
	}

	/**
	 * Shows the chooser as a modal dialog over the owner. After it closes, b holds the chosen
	 * file(s) and folder; a cancelled dialog leaves no file chosen.
	 */
	public static void a(Object owner, a kind) {
		Component parent = owner instanceof Component ? (Component) owner : null;
		int result = kind == a.SAVE_FILE ? b.showSaveDialog(parent) : b.showOpenDialog(parent);
		if (result != JFileChooser.APPROVE_OPTION) {
			b.setSelectedFiles(null);
			b.setSelectedFile(null);
		}
	}

	/**
	 * @return the folder of the dialog, the one the chosen files are in
	 */
	public String a() {
		File dir = b.getCurrentDirectory();
		return dir == null ? "" : dir.getAbsolutePath();
	}

	/**
	 * Adds the groups as file filters; a group with the extension "*" lets all files be shown.
	 */
	public void a(ExtensionGroup[] groups) {
		for (ExtensionGroup group : groups) {
			StringBuilder spec = new StringBuilder();
			for (String ext : group.extensions) {
				spec.append(spec.length() == 0 ? "" : ";").append("*.").append(ext);
			}
			d = d + group.description + "|" + spec + "|";
			if (group.extensions.contains("*")) {
				// Moves the all-files filter behind the filters added so far.
				b.setAcceptAllFileFilterUsed(false);
				b.setAcceptAllFileFilterUsed(true);
			} else if (!group.extensions.isEmpty()) {
				b.addChoosableFileFilter(new FileNameExtensionFilter(group.description, group.extensions.toArray(new String[0])));
			}
		}
	}

	/**
	 * @return the number (from 1) of the filter chosen in the dialog, in the order the groups
	 *         were added; 0 if it is none of them
	 */
	public int getSelectedFilterIndex() {
		List<FileFilter> order = new ArrayList<FileFilter>(Arrays.asList(b.getChoosableFileFilters()));
		// The chooser lists the all-files filter first until an "*" group moves it to the end.
		FileFilter all = b.getAcceptAllFileFilter();
		if (order.size() > 1 && order.get(0) == all) {
			order.remove(0);
			order.add(all);
		}
		return order.indexOf(b.getFileFilter()) + 1;
	}

	public void setDirectory2(String dir) {
		b.setCurrentDirectory(new File(dir));
	}

	/**
	 * @param mode 0 to load, 1 to save
	 */
	public void setMode2(int mode) {
		this.mode = mode;
	}

	public void setTitle2(String title) {
		b.setDialogTitle(title);
	}

	public void setFilename(String name) {
		b.setSelectedFile(name == null ? null : new File(b.getCurrentDirectory(), name));
	}

	/**
	 * Shows the dialog for one file (load or save, after setMode2).
	 *
	 * @return the full path of the chosen file, or null if the dialog was cancelled
	 */
	public byte[] getFile2() {
		a(mode == 1 ? a.SAVE_FILE : a.LOAD_FILE);
		a(a_3, mode == 1 ? a.SAVE_FILE : a.LOAD_FILE);
		File f = b.getSelectedFile();
		return f == null ? null : f.getAbsolutePath().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Shows the dialog for loading several files.
	 *
	 * @return the full paths of the chosen files, or null if the dialog was cancelled
	 */
	public byte[][] getFiles2() {
		a(a.LOAD_FILES);
		a(a_3, a.LOAD_FILES);
		File[] files = b.getSelectedFiles();
		if (files == null || files.length == 0) {
			return null;
		}
		byte[][] raw = new byte[files.length][];
		for (int i = 0; i < files.length; i++) {
			raw[i] = files[i].getAbsolutePath().getBytes(StandardCharsets.UTF_8);
		}
		return raw;
	}
}
