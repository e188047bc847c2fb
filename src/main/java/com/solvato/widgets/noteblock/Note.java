package com.solvato.widgets.noteblock;

/**
 * The text of the notes widget; NotesWidget stores it as note.xml through the settings store.
 */
public class Note {
    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
