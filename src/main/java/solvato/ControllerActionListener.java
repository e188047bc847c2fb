package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerActionListener implements ActionListener {
    private Controller controller;

    //=========================================================================================
    // Konstruktor der Klasse, wobei die Instanz des Controllers übergeben wird.
    //=========================================================================================
    ControllerActionListener(Controller controller) {
        // The controller is stored without a null check, so a null controller only fails later, on
        // the first event.
        this.controller = controller;
    }

    //=========================================================================================
    // Beim Event wird die Aktion des Controllers aufgerufen.
    //=========================================================================================
    public final void actionPerformed(ActionEvent event) {
        // Every event runs the same action; the event's source and command string are ignored.
        controller.bump();
    }
}
