package solvato;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

/**
 * Context menu for the notes panel that clears the editor or loads or saves its text, chosen by
 * the name of the clicked component. One instance is created on the first getInstance call and
 * keeps the panel passed then.
 */
public final class NotesMenu extends ContextPopupMenu implements ActionListener {

    private static NotesMenu instance;
    private NotesPanel notesPanel;

    public static NotesMenu getInstance(NotesPanel notes) {
        if (instance == null) {
            instance = new NotesMenu(notes);
        }
        return instance;
    }

    private NotesMenu(NotesPanel notesPanel) {
        Logger log = Logger.getLogger(getClass().getName());
        this.notesPanel = notesPanel;
        UiDefaultsRegistry.getInstance().register("widgets/widget[@id='notes']/menu", this, this);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {

        Component component = (Component) actionEvent.getSource();
        String actionKey = component.getName();

        // Names other than these three do nothing.
        if (actionKey.equals("clear")) {
            notesPanel.editor.setText("");
        } else if (actionKey.equals("load")) {
            // Loading and saving each run on a new thread, so this handler returns before the file
            // dialog is closed.
            NoteLoader loader = new NoteLoader(notesPanel);
            loader.start();
        } else if (actionKey.equals("save")) {
            NoteSaver saver = new NoteSaver(notesPanel);
            saver.start();
        }
    }

    @Override
    public void show(Component invoker, int x, int y) {
        super.show(invoker, x, y);
    }
}
