/*
 * Shows a panel where the user enters a remote-control name and password and switches a
 * remote-control service on or off with one button. A click moves the panel through a four-state
 * cycle stored in `state`. The activating and deactivating steps hand the work to
 * `RemoteControlStarter` or `RemoteControlStopper` together with a success callback, and that
 * callback finishes the transition on the Swing event thread. On activation the listening port and
 * local IP are copied into the `ConnectionPanelView` client fields; on deactivation those fields
 * are cleared. Name, password and enabled flag are read from `SystemPreferences` at construction
 * and written back just before each activation.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.jdesktop.swingx.JXPanel;

public final class RemoteControlPanel extends JPanel {

  /**
   * The states of the toggle cycle; each holds a lookup key whose localized text becomes the
   * button label for that state.
   */
  enum RemoteControlState {
    STATE_ACTIVATING("setup/control/remote_control/message[@id='state_enabling']"),
    STATE_ACTIVATED("setup/control/remote_control/message[@id='state_enabled']"),
    STATE_DEACTIVATING("setup/control/remote_control/message[@id='state_disabling']"),
    STATE_DEACTIVATED("setup/control/remote_control/message[@id='state_disabled']"),
    ;

    private String messageKey;

    private RemoteControlState(String messageKey) {
      this.messageKey = messageKey;
    }

    public final String getMessage() {
      // The lookup runs on every call, so the label uses whatever `Messages` returns at the moment
      // of the transition.
      return Messages.getInstance().getMessage(messageKey, true);
    }
  }

  private final SearchTextField nameField;
  final ConnectionPanelView remoteHost;

  private JPasswordField passwordField;
  BusyButton enableToggle;
  /**
   * Starts as DEACTIVATED so the first click takes the activation branch. It is written both by
   * the click handler and by the event-thread success callbacks.
   */
  RemoteControlState state = RemoteControlState.STATE_DEACTIVATED;
  Logger logger = Logger.getLogger(getClass().getName());

  public RemoteControlPanel() {
    this.setOpaque(false);
    this.enableToggle = new BusyButton("Enable");
    this.enableToggle.setText(RemoteControlState.STATE_DEACTIVATED.getMessage());
    this.enableToggle.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent event) {
        // Busy is set on every click. While the state is ACTIVATING or DEACTIVATING neither branch
        // below runs, so such a click only sets busy until the pending callback clears it.
        enableToggle.setBusy(true);
        if (state == RemoteControlState.STATE_DEACTIVATED) {
          enableToggle.setText(RemoteControlState.STATE_ACTIVATING.getMessage());
          // Leaving DEACTIVATED before the starter runs makes repeated clicks during start-up fall
          // through both branches.
          state = RemoteControlState.STATE_ACTIVATING;
          //Save the current settings
          saveSettings();
          //Try to enable the server
          enableToggle.setEnabled(false);
          // Whatever thread calls this callback, its body is posted through
          // `SwingInvoker.runOnEdt`, so the button, the client fields and `state` are changed on
          // the event dispatch thread.
          Runnable onSucess = new Runnable() {
            @Override
            public final void run() {
              SwingInvoker.runOnEdt(new Runnable() {
                @Override
                public final void run() {
                  enableToggle.setEnabled(true);
                  enableToggle.setText(RemoteControlState.STATE_ACTIVATED.getMessage());
                  enableToggle.setSelected(true);
                  enableToggle.setBusy(false);
                  //Copy the listen details over to the client
                  remoteHost.getController().setPort("" + RemoteControlService.port);
                  //Try to get the IP address
                  try {
                    // Resolves this machine's own address. If that fails, only a warning is logged
                    // and the IP field keeps its earlier value.
                    remoteHost.getController().setIP(InetAddress.getLocalHost().getHostAddress());
                  } catch (UnknownHostException e) {
                    logger.log(Level.WARNING, "", e);
                  }
                  // The state becomes ACTIVATED only after the button has been restored and the
                  // client fields filled.
                  state = RemoteControlState.STATE_ACTIVATED;
                }
              });
            }
          };
          // The success callback is the only path in this panel by which the state leaves
          // ACTIVATING.
          RemoteControlStarter starter = new RemoteControlStarter(RemoteControlService.getInstance(), new Runnable[]{onSucess});
          starter.start();
        } else if (state == RemoteControlState.STATE_ACTIVATED) {
          enableToggle.setText(RemoteControlState.STATE_DEACTIVATING.getMessage());
          state = RemoteControlState.STATE_DEACTIVATING;
          //Try to disable the server
          Runnable onSucess = new Runnable() {
            @Override
            public final void run() {
              SwingInvoker.runOnEdt(new Runnable() {
                @Override
                public final void run() {
                  enableToggle.setEnabled(true);
                  enableToggle.setText(RemoteControlState.STATE_DEACTIVATED.getMessage());
                  enableToggle.setSelected(false);
                  enableToggle.setBusy(false);
                  // Clearing the client fields undoes the port and IP copied in during activation.
                  state = RemoteControlState.STATE_DEACTIVATED;
                  //Clear the fields on the client
                  remoteHost.getController().clearFields();
                }
              });
            }
          };
          RemoteControlStopper stopper = new RemoteControlStopper(RemoteControlService.getInstance(), new Runnable[]{onSucess});
          stopper.start();
          // Unlike the activation path, the button is re-enabled at once here rather than waiting
          // for the stop to succeed.
          enableToggle.setEnabled(true);
        }
      }
    });
    
    TextLabel nameLabel = new TextLabel("Name");
    Messages.getInstance().localize(nameLabel, "setup/control/remote_control/jlabel[@id='name']");
    TextLabel passwordLabel = new TextLabel("Password");
    Messages.getInstance().localize(passwordLabel, "setup/control/remote_control/jlabel[@id='password']");
    this.nameField = new SearchTextField();
    // The label text serves as both the initial text and the hint. `loadSettings` at the end of
    // the constructor overwrites the text with the stored name.
    this.nameField.setRawText(nameLabel.getText());
    this.nameField.setHintText(nameLabel.getText());
    this.nameField.setIconEnabled(true);
    
    this.passwordField = new PasswordField();
    nameField.setIconEnabled(true);
    
    JLabel bgLabel = new JLabel();
    bgLabel.setIcon(ImageUtils.loadScaledIcon("/res/pics/remotecontrol/UM4-RemoteControl-77x150.png", true));
    
    JXPanel mainPanel = new JXPanel(new FlexMigLayout("ins 0,flowy,fill",
                                                      "[fill,grow][]",
                                                      "[]0!"));
    mainPanel.setOpaque(false);
    mainPanel.setBorder(BorderUtils.createTitledBorder(Messages.getInstance().getString("setup/control/remote_control/jlabel[@id='remote_control']/text", true), mainPanel));
    mainPanel.add(nameLabel, "grow");
    mainPanel.add(nameField, "grow,gapbottom 10");
    mainPanel.add(passwordLabel, "grow");
    mainPanel.add(passwordField, "grow,gapbottom 10");
    mainPanel.add(this.enableToggle, "grow 0");
    
    this.remoteHost = new ConnectionPanelView();
    
    // Three centered columns: the background image, then the settings panel and the connection
    // panel, each at least 250 wide.
    this.setLayout(new FlexMigLayout("ins 0",
                                                            "push[]10[250::,fill]4[250::,fill]push",
                                                            "push[center]push"));
    this.add(bgLabel, "center, gaptop 18");
    this.add(mainPanel, "center, top");
    this.add(remoteHost.getPanel(), "center, top");
    
    // Runs last because it needs the fields and the toggle to exist.
    loadSettings();
  }

  /**
   * Only ever selects the toggle when the stored flag is true. It neither clears the selection nor
   * changes `state`, nor starts the service.
   */
  public final  void loadSettings() {
    //Name
    this.nameField.setText(SystemPreferences.getInstance().getRemoteControlName());
    //Password
    this.passwordField.setText(SystemPreferences.getInstance().getRemoteControlPassword());
    //Enable/disabled
    if (SystemPreferences.getInstance().isRemoteControlEnabled()) {
      this.enableToggle.setSelected(true);
    }
  }

  /**
   * Called from the activation branch before the starter runs, so the stored enabled flag is the
   * toggle's selection at the moment of the click. The password char array is turned into a String
   * for storage.
   */
  public final  void saveSettings() {
    //Enable/disabled
    SystemPreferences.getInstance().setRemoteControlEnabled(this.enableToggle.isSelected());
    SystemPreferences.getInstance().setRemoteControlPassword(String.valueOf(this.passwordField.getPassword()));
    SystemPreferences.getInstance().setRemoteControlName(this.nameField.getText());
  }
}
