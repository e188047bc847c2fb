/*
 * Displays a small dialog whose busy label spins while the plugin check runs; ok and cancel do
 * nothing.
 */
package com.solvato.widgets.youtube;

import org.jdesktop.swingx.JXBusyLabel;

import solvato.OkCancelDialog;
import solvato.FlexMigLayout;

public class YouTubeAPIUpdatecheckDialog extends OkCancelDialog{



    public YouTubeAPIUpdatecheckDialog(){
        setTitle("YouTube Search");


        JXBusyLabel label = new JXBusyLabel();
        label.setText("Checking YouTube Plugin...");
        label.setBusy(true);

        setLayout(new FlexMigLayout("fill, ins 50", "[center]", "[center]"));

        add(label);

        pack();
        setLocationRelativeTo(null);
        // Made visible inside the constructor, so whoever creates it must also dispose it.
        setVisible(true);
    }

    @Override
    public void ok() {

    }

    @Override
    public void cancel() {

    }

}
