/*
 * Builds the add-tracks popup from the message resources and turns a chosen item into one call on
 * the Themeable listener. The constructor registers this menu as both the item container and the
 * action listener, so each item fires actionPerformed, which hides the menu and dispatches on the
 * item's component name. In the home demo editions the CD entry gets the pro-only suffix and is
 * disabled. showAt then sets the enabled state of all six entries from the user's add-music
 * permission each time the menu opens.
 */
package solvato;

import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public final class AddMenu extends ContextPopupMenu implements ActionListener {

    private Themeable listener;
    private boolean restricted = NativePlayer.isHomeDemo()
            || NativePlayer.isHomeDemoEdition();
    /**
     * Loaded once when the class loads and appended to the CD item's existing text.
     */
    private static String proOnlyMessage;

    static {
        proOnlyMessage = UiDefaultsRegistry.getMessages().getText(
                "setup/audio/message[@id='pro_basic_only']", true);
    }

    public AddMenu(Themeable listener) {
        this.listener = listener;
        Messages.getInstance().register(
                "playlist/popupmenu[@id='add_button']", this, this);
        if (restricted) {
            JMenuItem mi = UiDefaultsRegistry.getMessages().findMenuItem(this,
                    "add_cd");
            if (mi != null) {
                mi.setText(mi.getText() + proOnlyMessage);
            }
            setItemsEnabled(false, new String[]{"add_cd"});
        }
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Component source = (Component) event.getSource();
        String name = source.getName();
        // The menu is hidden before dispatch so it is gone while the listener's action runs; a
        // name matching none of the branches is ignored.
        setVisible(false);

        if ("add_files".equals(name)) {
            listener.addFiles();
        } else if ("add_itunes_tracks".equals(name)) {
            listener.importFromITunes();
        } else if ("add_m3u_playlists".equals(name)) {
            listener.importFiles();
        } else if ("add_cd".equals(name)) {
            listener.showOptions();
        } else if ("add_dir".equals(name)) {
            listener.addDirectory();
        } else if ("add_itunes_playlists".equals(name)) {
            listener.importFromITunesPlaylists();
        }
    }

    /**
     * Shows the popup menu bound to the specified button.
     *
     * @param button the source button
     */
    public final void showAt(SkinnableButton button) {
        // A y offset of minus the preferred height puts the menu's bottom edge at the button's
        // top, so the menu opens upward.
        show(button, 0, -getPreferredSize().height);
        setItemsEnabled(UserManager.getInstance().isPermitted(
                UserRightsEnum.FA_ADD_MUSIC),
                new String[]{
                    "add_files",
                    "add_cd",
                    "add_itunes_tracks",
                    "add_itunes_playlists",
                    "add_m3u_playlists",
                    "add_dir"
                });
    }

    /**
     * Activates and/or deactivates the specified menu items.
     *
     * @param enable if true then enable the specified menu items
     * @param itemNames the names of the menu items
     */
    private void setItemsEnabled(boolean enable, String... itemNames) {
        // Each name is looked up on this menu through the message registry; with no names nothing
        // happens.
        for (String itemName : itemNames) {
            UiDefaultsRegistry.getMessages().setItemEnabled(this, itemName,
                    enable);
        }
    }
}
