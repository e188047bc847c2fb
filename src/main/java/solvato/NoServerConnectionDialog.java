/*
 * Presents a lost-server notice with three ways out: quit, reconnect, or continue in standalone
 * mode. Construction builds two cards in a CardLayout: warning text with an editable server
 * address and a countdown, and a busy label shown while reconnecting. It then starts the
 * countdown, and when the countdown finishes it clicks Reconnect. Reconnect and standalone both
 * open a new archive database connection into the connection field, dispose the dialog and count
 * down the one-shot latch that showInstance waits on. One static instance is shared and replaced
 * only when it is not showing.
 */
package solvato;

import com.solvato.musicsharing.clientserver.ClientServerConfig;
import com.solvato.musicsharing.clientserver.ClientServerManager;
import com.solvato.musicsharing.clientserver.LoginException;
import com.solvato.musicsharing.clientserver.client.ClientCallback_AC;
import com.solvato.musicsharing.clientserver.client.ClientManagerConnectException;
import com.solvato.musicsharing.clientserver.session.UserSession_IF;
import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

/**
 * Shown when the connection to the server is lost; offers to quit, to reconnect
 * or to continue in standalone mode.
 */
public class NoServerConnectionDialog
    extends BaseDialog
{
    /**
     * Shared across calls so that repeated connection-lost events reuse the dialog already on
     * screen instead of stacking new ones.
     */
    private static NoServerConnectionDialog instance;

    /**
     * Returns the visible dialog, creating a fresh one when there is none. Because each new
     * instance has its own latch, waiting callers are tied to the dialog they created. A call that
     * finds a showing dialog returns it at once without waiting.
     */
    public static NoServerConnectionDialog showInstance(
        Frame parent)
    {
        // A dialog that was disposed by reconnect or standalone is no longer showing, so the next
        // call builds a new one with a new latch and a restarted countdown.
        if (instance == null || !instance.isShowing())
        {
            instance = new NoServerConnectionDialog(parent);
            instance.setVisible(true);

            try
            {
                // off the event thread, block until the reconnect attempt has finished
                if (!SwingUtilities.isEventDispatchThread())
                {
                    // Returns only after the reconnect thread or the standalone choice counts the
                    // latch down; quitting leaves a caller off the event thread waiting.
                    instance.latch.await();
                }
            }
            catch (InterruptedException ignore)
            {
                logger.log(Level.WARNING, "", ignore);
            }
        }

        return instance;
    }

    Messages resources;
    private MultiFireButton quitButton;
    private JPanel warningPanel;
    MultiFireButton reconnectButton;
    private MultiFireButton standaloneButton;
    private SearchTextField serverAddressField;
    JPanel cardPanel;
    CardLayout cardLayout;
    JXBusyLabel busyLabel;
    /**
     * Created with a count of 1 in initComponents and counted down by the reconnect thread or the
     * standalone handler, so showInstance's await returns after the first of those paths finishes.
     */
    CountDownLatch latch;
    /**
     * Holds the latest reconnect attempt so that a later click can interrupt it and wait for it
     * before starting another.
     */
    Thread reconnectThread;

    /**
     * Receives the archive database connection opened by whichever button handler or reconnect
     * thread ran last.
     */
    public Connection connection;

    BusyCountdownLabel busySpinner;

    private NoServerConnectionDialog()
        throws HeadlessException
    {
        initComponents();
    }

    private NoServerConnectionDialog(Frame parent)
    {
        super(parent);
        initComponents();
    }

    private void initComponents()
    {
        // Made before any component so that handlers built below, and showInstance, always see a
        // latch for this dialog.
        latch = new CountDownLatch(1);

        resources = UiDefaultsRegistry.getMessages();
        setTitle(resources.getText("errors/jdialog[@id='no_server_connection_warning']/title", true));

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setOpaque(false);
        {
            warningPanel = new JPanel();
            warningPanel.setOpaque(false);
            {
                JEditorPane text = new JEditorPane();
                text.setEditable(false);
                text.setOpaque(false);
                text.setContentType("text/html");
                text.addHyperlinkListener(new HyperlinkListener()
                {
                    @Override
                    public void hyperlinkUpdate(final HyperlinkEvent e)
                    {
                        if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
                        {
                            DesktopUtils.openUrl(e.getURL());
                        }
                    }
                });
                String message = resources.getText("errors/jdialog[@id='no_server_connection_warning']/message[@id='could_not_connect']", true);
                // The localized message is wrapped in themed HTML and then used as a format
                // string, with the stored server address filling its placeholder.
                message = String.format(ThemeManager.getInstance().wrapInHtml(message), SystemPreferences.getInstance().fa_getServerAddress());
                text.setText(message);

                serverAddressField = new SearchTextField(SystemPreferences.getInstance().fa_getServerAddress(), "IP");

                busySpinner = new BusyCountdownLabel(new Dimension(32, 32));
                // Runs when the countdown ends, triggering the same path as a manual Reconnect
                // click, so an unattended dialog retries on its own.
                busySpinner.onFinished = new Runnable()
                {

                    @Override
                    public void run()
                    {
                        reconnectButton.doClick();
                    }
                };

                TextLabel countdownLabel = new TextLabel();
                resources.localize(countdownLabel, "errors/jdialog[@id='no_server_connection_warning']/jlabel[@id='automatic_connection_retry']");

                JPanel countdownPanel = new JPanel(new FlexMigLayout("ins 0", "[][]push", "[]"));
                countdownPanel.add(busySpinner, "");
                countdownPanel.add(countdownLabel, "");

                warningPanel.setLayout(new FlexMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));
                warningPanel.add(text, "w :400:, grow");
                warningPanel.add(serverAddressField, "w 20:100:200");
                warningPanel.add(countdownPanel, "gaptop 10");

            }

            // The first card is the warning view and the second is the busy view; the action
            // handlers switch between them by these names.
            cardPanel.add(warningPanel, "card1");

            {
                JPanel reconnectPanel = new JPanel(new FlexMigLayout("", "push[]push", "push[]push"));
                reconnectPanel.setOpaque(false);
                busyLabel = new JXBusyLabel(new Dimension(24, 24));
                busyLabel.setFont(busyLabel.getFont().deriveFont(20f));
                reconnectPanel.add(busyLabel, "center");
                cardPanel.add(reconnectPanel, "card2");

            }
        }

        quitButton = new MultiFireButton("Quit SolvaTo");
        resources.localizeButton(quitButton, "errors/jdialog[@id='no_server_connection_warning']/jbutton[@id='close']");
        quitButton.setOpaque(false);
        quitButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Asks the startup controller to exit without releasing the latch, and afterwards
                // fetches the current archive connection into the field.
                StartupController.getInstance().exitApplication(false);

                connection = FileArchiveDatabase.getInstance().getConnection();
            }
        });

        reconnectButton = new MultiFireButton("Reconnect");
        resources.localizeButton(reconnectButton, "errors/jdialog[@id='no_server_connection_warning']/jbutton[@id='reconnect']");

        reconnectButton.setOpaque(false);
        reconnectButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Stops the countdown first, so that an expiring countdown cannot fire a second
                // click while this attempt is running, then swaps to the busy card with the
                // "connecting" text.
                busySpinner.setBusy(false);
                String message = resources.getText("errors/jdialog[@id='no_server_connection_warning']/message[@id='connecting_to_server']", true);
                busyLabel.setText(message);
                busyLabel.setBusy(true);
                cardLayout.show(cardPanel, "card2");

                {
                    // When a previous attempt exists, it is interrupted and then waited on for up
                    // to 5000 ms in this listener. On a button click this wait runs on the event
                    // thread. After the timeout a new thread is started even if the old one is
                    // still alive.
                    if (reconnectThread != null)
                    {
                        try
                        {
                            logger.info("interrupting reconnectThread");

                            reconnectThread.interrupt();
                            reconnectThread.join(5000);
                        }
                        catch (InterruptedException interrupted)
                        {
                            logger.log(Level.WARNING, "", interrupted);
                            logger.info("reconnectThread interrupted");
                        }
                    }

                    reconnectThread = new Thread("SolvaTo Reconnect Thread")
                    {
                        @Override
                        public void run()
                        {
                            // The trimmed field text is stored as the server address before the
                            // new database connection is opened, so the connection uses what the
                            // user typed.
                            SystemPreferences.getInstance().fa_setServerAddress(getServerAddress());
                            connection = FileArchiveDatabase.getInstance().newConnection();

                            // The client-server login is attempted only for a non-server instance
                            // in multi-instance mode under one of the two private-cloud variants.
                            // Every failure, including any Throwable, is logged as a warning, and
                            // the dialog still closes.
                            if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance())
                            {
                                if (NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo())
                                {
                                    logger.info("Connecting to server via RMI...");

                                    try
                                    {
                                        ClientServerManager.getInstance().getClientManager().connect(getServerAddress(), ClientServerConfig.getInstance().getCurrentPort());
                                        UserSession_IF usif = ClientServerManager.getInstance().getClientManager().login(new ClientCallback_AC());

                                        logger.info("Successfully connected to server via RMI. session: " + usif);
                                    }
                                    catch (ClientManagerConnectException cmce)
                                    {
                                        logger.log(Level.WARNING, "", cmce);
                                    }
                                    catch (LoginException tle)
                                    {
                                        logger.log(Level.WARNING, "", tle);
                                    }
                                    catch (Throwable ut)
                                    {
                                        logger.log(Level.WARNING, "", ut);
                                    }
                                }
                            }

                            // Reached whether or not the RMI login succeeded; disposing makes the
                            // dialog not showing, and counting down releases any caller blocked in
                            // showInstance.
                            dispose();

                            latch.countDown();
                        }
                    };

                    reconnectThread.start();
                }
            }
        });

        standaloneButton = new MultiFireButton("Use Standalone Mode");
        resources.localizeButton(standaloneButton, "errors/jdialog[@id='no_server_connection_warning']/jbutton[@id='use_in_standalone_mode']");
        standaloneButton.setOpaque(false);
        standaloneButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                busySpinner.setBusy(false);
                // Multi-instance mode is switched off before the new connection is opened, so the
                // connection is made in standalone mode.
                SystemPreferences.getInstance().fa_setMultiInstanceMode(false);
                // The dialog is closed and the latch released once the new connection is opened.
                connection = FileArchiveDatabase.getInstance().newConnection();

                dispose();
                latch.countDown();
            }
        });

        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(quitButton, "");
        buttonPanel.add(standaloneButton, "");
        buttonPanel.add(reconnectButton, "");

        // Reconnect is passed as the third argument to showMainPanel, which receives the card
        // panel and the button row.
        showMainPanel(cardPanel, buttonPanel, reconnectButton);

        cardLayout.show(cardPanel, "card1");

        pack();
        setLocationRelativeTo(null);
        // The remaining value is set to 10 before startCountdown(10) is called.
        busySpinner.remaining = 10;
        busySpinner.startCountdown(10);
    }
    @Override
    public void cancel()
    {
        // empty
    }

    @Override
    public void ok()
    {
        // empty
    }

    static Logger logger = Logger.getLogger(NoServerConnectionDialog.class.getName());

    /**
     * Trimmed so that stray spaces typed around the address are not saved or used to connect.
     */
    public final String getServerAddress()
    {
        return serverAddressField.getText().trim();
    }
}
