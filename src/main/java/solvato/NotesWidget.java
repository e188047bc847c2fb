/*
 * Widget that places a NotesPanel above a footer holding a menu button and an expand toggle.
 * refresh reads note.xml from the notes folder inside the data directory into the panel's Note and
 * editor. stop copies the editor text back into that Note and writes it to the same file. The
 * folder is created whenever its path is first needed and it does not exist.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.noteblock.Note;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class NotesWidget extends WidgetPanel {

    private static String title = "Notes";

    static {
        // Runs once, at class load, and replaces the "Notes" default with the localized label.
        title = Messages.getInstance().lookup("widgets/widget[@id='notes']/label").text;
    }
    private NotesPanel notesPanel;
    private Logger log = Logger.getLogger(getClass().getName());

    public NotesWidget() {
        super();

        final NotesWidget self = this;

        setOpaque(false);

        notesPanel = new NotesPanel();

        footerPanel = this.createBackgroundPanel();
        footerPanel.setBackground(ThemeManager.toggleBackground);

        final MenuButton menuButton = new MenuButton() {

            @Override
            public String getId() {
                return ControlId.WIDGET_BUTTON_MENU_NOTEBLOCK.actionName;
            }

            @Override
            public String getDisplayName() {
                return ControlId.WIDGET_BUTTON_MENU_NOTEBLOCK.fullKey();
            }
        };

        menuButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // An offset of minus the menu's height opens the shared menu above the button.
                NotesMenu.getInstance(self.notesPanel).show(menuButton, 0, -(NotesMenu.getInstance(self.notesPanel).getPreferredSize().height));
            }
        });

        expandButton = new ExpandToggle(self) {

            @Override
            public String getId() {
                return ControlId.WIDGET_BUTTON_EXPAND_NOTEBLOCK.actionName;
            }

            @Override
            public String getDisplayName() {
                return ControlId.WIDGET_BUTTON_EXPAND_NOTEBLOCK.fullKey();
            }
        };

        footerPanel.setLayout(new FlexMigLayout("insets 0 0 0 0, flowx", "0![]-1![]-1:push[]2:push", "[]"));
        footerPanel.add(menuButton, "");
        footerPanel.add(expandButton, "");

        setLayout(new FlexMigLayout("flowy, insets 0 0 0 0, hidemode 2", "[fill,grow , center]", "[grow][]"));
        add(notesPanel, "grow");

        add(footerPanel, "");


    }

    public String getName() {
        return title;
    }

    public String getWidgetKey() {
        return "notes";
    }

    public boolean isCollapsible() {
        return false;
    }

    public void initWidget() {
    }

    public void stop() {

        // Nothing is saved when the panel has no Note.
        Note note = notesPanel.note == null ? null : notesPanel.note;

        if (note == null) {
            return;
        }

        note.setContent(notesPanel.editor.getText());


        // The file name is always the same, so each save replaces the previous note.
        File file = new File(notesDirectory() + File.separator + "note.xml");

        AgcSettingStore.getInstance().saveAsXML2(file, note);

    }

    private static String notesDirectory() {
        File file = new File(SystemPreferences.getInstance().getUMDataDirectory().getAbsolutePath() + File.separator + "notes");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public void showPopupAt(Point point) {
    }

    public void refresh() {

        File file = new File(notesDirectory(), "note.xml");

        // With no saved file yet, the editor keeps its current text.
        if (!file.exists()) {
            return;
        }

        try {

            // Any failure here is logged at FINE, including a file whose content cannot be cast to
            // Note.
            Note note = (Note) AgcSettingStore.getInstance().loadFromFileText(file);
            notesPanel.note = note;
            // The loaded Note replaces the panel's own, so a later stop saves into it.
            notesPanel.editor.setText(note.getContent());

        } catch (Exception ex) {

            log.log(Level.FINE, ex.toString());
        }
    }
}
