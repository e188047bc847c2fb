/*
 * Static prompts that collect a group or playlist name, with titles and messages taken from the
 * translated texts. renameGroup pre-fills the current name and writes back any non-null answer;
 * createGroup starts empty and returns a new TrackGroup, or null when the answer is null.
 * createPlaylist instead passes the task and a prompt pre-filled with the group's name to
 * DialogUtil.promptInputInto, parented to the top-level window holding the given component.
 */
package solvato;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class GroupDialogs extends JOptionPane {

    public static void renameGroup(GroupItem ti){
        String title   = UiDefaultsRegistry.getMessages().getTranslatedText("filearchive,dialogs,fa_rename_group,title");
        String message = UiDefaultsRegistry.getMessages().getTranslatedText("filearchive,dialogs,fa_rename_group,message");
        String prevName = ti.getName();
        String tagName = (String)MainFrameDialogUtil.showInputDialog(MainFrame.getInstance(), message, title ,
                JOptionPane.PLAIN_MESSAGE, null, null, prevName );
        // Any non-null string, including an empty one, replaces the name.
        if( tagName!=null ) ti.setName(tagName);
    }

    public static TrackGroup createGroup() {
        TrackGroup g = null;
        String title   = UiDefaultsRegistry.getMessages().getTranslatedText("filearchive,dialogs,fa_new_group,title");
        String message = UiDefaultsRegistry.getMessages().getTranslatedText("filearchive,dialogs,fa_new_group,message");
        String tagName = (String)MainFrameDialogUtil.showInputDialog(MainFrame.getInstance(), message, title ,
                JOptionPane.PLAIN_MESSAGE, null, null,"");
        if( tagName!=null ) g =  new TrackGroup(tagName);
        return g;
    }

    public static void createPlaylist(Component parent, GroupItem g, AbstractTask task){
        Messages messages = UiDefaultsRegistry.getMessages();
        String title = messages.lookupText("filearchive/playlists/dialog[@id='new_playlist']/title", true);
        String message = UiDefaultsRegistry.getMessages().getTranslatedText("filearchive/playlists/dialog[@id='new_playlist']/message");
        DialogUtil.promptInputInto(task, SwingUtilities.getRoot(parent), message, title ,
                JOptionPane.PLAIN_MESSAGE, null, null, g.getName());
    }

}
