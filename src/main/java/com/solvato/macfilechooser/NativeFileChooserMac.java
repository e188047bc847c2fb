/*
 * JNI bridge to native Mac open and save file dialogs. The static block loads one of two native
 * libraries, chosen by OperatingSystem.isMacOs106(), when the class is first initialised, so a
 * library is bound before any of its three native methods runs. If the library cannot be loaded or
 * lacks a method, that call fails with UnsatisfiedLinkError.
 */
package com.solvato.macfilechooser;

import solvato.OperatingSystem;
import solvato.SwingInvoker;

public class NativeFileChooserMac {

    static {
        // Whichever library is loaded has to provide the native symbols for all the methods below,
        // since only one of the two is ever loaded per run.
        if (OperatingSystem.isMacOs106()) {
            SwingInvoker.loadNativeLibrary("NativeFileChooserMac");
        } else {
            SwingInvoker.loadNativeLibrary("NativeFileChooserMac_1050");
        }
    }

    // Native method that opens a Mac file dialog box and returns the selected filenames
    public static final native String[] OpenNativeFileDialog2(String windowTitle,
                                                              String openButtonTitle,
                                                              String selectMessage,
                                                              String rootPath,
                                                              String directory,
                                                              boolean openFilesOnly,
                                                              boolean openDirectoriesOnly,
                                                              boolean allowMultipleSelections,
                                                              boolean shouldUseSheet,
                                                              String[] fileTypes,
                                                              boolean loadPackagedContents);

    // Native method that opens a Mac file dialog box and returns the filename
    public static final native String SaveNativeFileDialog2(String windowTitle,
                                                            String saveButtonTitle,
                                                            String selectMessage,
                                                            String rootPath,
                                                            String directory,
                                                            boolean openFilesOnly,
                                                            boolean openDirectoriesOnly,
                                                            boolean allowMultipleSelections,
                                                            boolean shouldUseSheet,
                                                            String[] fileTypes,
                                                            boolean loadPackagedContents);

    /**
     * Takes no arguments, so the file type it returns comes from the native side alone; the dialog
     * methods above return only file names.
     */
    public static final native String GetSelectedFileType();

}
