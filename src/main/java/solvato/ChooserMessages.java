/*
 * Eagerly created singleton that loads the native file chooser's resource bundle once; FileChooser
 * reads its package-visible bundle for dialog messages.
 */
package solvato;

import java.util.ResourceBundle;

public final class ChooserMessages {

    private static ChooserMessages instance = new ChooserMessages();

    public static ChooserMessages getInstance() {
        return instance;
    }
    ResourceBundle bundle;

    private ChooserMessages() {
        bundle = ResourceBundle.getBundle("com.solvato.nativefilechooser.JNativeFileChooser");
    }
}
