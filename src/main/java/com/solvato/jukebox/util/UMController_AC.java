/*
 * Base controller that registers every new instance with ControllerManager during construction.
 */
package com.solvato.jukebox.util;

import javafx.fxml.Initializable;

public abstract class UMController_AC implements Initializable {

    public UMController_AC() {
        ControllerManager.getInstance().addController(this);
    }

    public abstract void initView();
}
