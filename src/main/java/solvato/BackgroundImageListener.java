/*
 * Stores a newly chosen background image in the shared preferences. When the panel shows its note,
 * it also starts a one-shot two-second timer whose ClearBackgroundListener later clears that
 * choice.
 */
package solvato;

import java.io.File;

import javax.swing.Timer;

import org.apache.commons.io.FileUtils;

final class BackgroundImageListener implements ImageChangeListener {

    final BackgroundPanel backgroundPanel;

    BackgroundImageListener(BackgroundPanel backgroundPanel) {
        this.backgroundPanel = backgroundPanel;
    }

    @Override
    public void onImageChanged(ImageData imageChoice) {
        // FileUtils.toFile returns null for a null or non-file URL, so such a choice is not
        // stored.
        File actualFile = FileUtils.toFile(imageChoice.url);

        if (actualFile != null) {
            backgroundPanel.preferences.setBackgroundFile(actualFile);
        }

        if (backgroundPanel.showNote) {
            // revert to the default background after two seconds
            final Timer timer = new Timer(2000, new ClearBackgroundListener(this));
            timer.setRepeats(false);
            timer.start();            
        }
    }           
}
