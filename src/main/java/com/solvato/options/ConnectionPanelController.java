package com.solvato.options;

import java.net.URL;

import javax.swing.JPanel;

import solvato.AbstractSwixmlController;
import solvato.BorderUtils;
import solvato.Messages;
import solvato.TextLabel;

/**
 * GUI controller for the connection view. It shows an IP address and a port
 * number.
 */
public class ConnectionPanelController extends AbstractSwixmlController {

  /**
   * GUI elements.
   */
  TextLabel portValueLabel;
  TextLabel ipValueLabel;
  TextLabel portLabel;
  TextLabel ipLabel;
  JPanel component;

  @Override
  public void initialize(URL xmlURL) {
    Messages.getInstance().translate(ipLabel, "setup/control/remote_control/jlabel[@id='ip']");
    Messages.getInstance().translate(portLabel, "setup/control/remote_control/jlabel[@id='port']");
    // The title text is resolved once at initialization; later language changes do not update it.
    component.setBorder(BorderUtils.createTitledBorder(Messages.getInstance().getMessage("setup/control/remote_control/message[@id='connection_data']", true), component));
  }

  /**
   * Clear values of the view.
   */
  public void clearFields() {
    // Empty strings, not null, are set so the labels keep showing blank text.
    this.setIP("");
    this.setPort("");
  }

  /**
   * Set the port and show it in the GUI.
   * 
   * @param port 
   */
  public void setPort(String port) {

    this.portValueLabel.setText(port);
  }

  /**
   * Set the IP and show it in the GUI.
   * 
   * @param ip 
   */
  public void setIP(String ip) {
    this.ipValueLabel.setText(ip);



  }
}
