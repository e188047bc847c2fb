/*
 * Drives licence activation in a modal dialog that swaps between three views: a summary of the
 * installed licence, an entry form for a key file and order number, and a failure report. The
 * constructor applies the stored licence key and shows the summary only when that succeeds and
 * none of the demo or home edition checks is true; otherwise it opens the form. Pressing Activate
 * hands the chosen file and order number to NativePlayer, checks purchase ID, platform and
 * version, copies the file to the licence path and records the purchase details. It then shows a
 * success view or calls showActivationFailure, which reads the validity flags set by that attempt.
 * Each view method builds new components and passes a content panel, a button panel and a button
 * to showMainPanel.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.swingx.JXEditorPane;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.ImagePainter;

/**
 * One instance per process, reached only through the getInstance overloads because the constructor
 * is private.
 */
public final class ActivationDialog extends BaseDialog
{
    ///////////////////////////////////////////////////////
    //////////////////////// Fields ///////////////////////
    ///////////////////////////////////////////////////////

    static Pattern keyFilePattern = Pattern.compile(".*?(-|_)\\s*(\\d+)\\.um5key", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Set on the first getInstance call and never reset in this class, so later calls get the same
     * dialog.
     */
    static ActivationDialog instance;

    /**
     * Localisation source for every label, button and message, addressed by path-like keys.
     */
    Messages resources;

    /**
     * True only when the constructor received a key-file path. After a successful activation it
     * chooses between a plain start button and a restart button, and whether the restart notice is
     * shown.
     */
    boolean keyFileGiven = false;

    /**
     * Key file to activate with, set by the constructor or by the file chooser; null means no file
     * has been chosen yet.
     */
    File keyFile = null;

    /**
     * Rebuilt by every showActivationForm call; getOrderNumber parses its text.
     */
    SearchTextField orderNumberField;

    /**
     * Read-only field holding the chosen key-file path; it changes only through the file chooser.
     */
    SearchTextField licenceField;

    /**
     * Enabled only when both the order number and the licence path are filled in.
     */
    MultiFireButton activateButton;

    /**
     * Checked by the window-closing listener: once activation has succeeded, closing the window
     * quits the whole application instead of just disposing the dialog.
     */
    boolean activated = false;

    /**
     * Validity flags set during an Activate attempt and read by showActivationFailure, which adds
     * one red warning line for each flag that is false.
     */
    boolean osValid = true;
    boolean puidValid = true;
    boolean versionValid = true;


    ///////////////////////////////////////////////////////
    ///////////////////////// UI //////////////////////////
    ///////////////////////////////////////////////////////

    private MultiFireButton changeButton;

    /**
     * Holds the HTML failure text; recreated on each showActivationFailure call.
     */
    private JTextPane failurePane;

    /**
     * Last order number submitted, kept so a rebuilt form (for example after Back) is prefilled
     * with it.
     */
    String orderNumber = "";
    /**
     * Last key-file path, used to prefill licenceField when the form is rebuilt; starts as the
     * constructor path if one was given.
     */
    String keyPath  = "";


    ///////////////////////////////////////////////////////
    //////////////////////// Methods //////////////////////
    ///////////////////////////////////////////////////////

    public static synchronized ActivationDialog getInstance(Frame parentFrame)
    {
        // Lazy creation under the class lock. Once the dialog exists, parentFrame is ignored and
        // the existing dialog is returned.
        if (instance == null)
            instance = new ActivationDialog(parentFrame, null);
        return instance;
    }


    /**
     * The keyFile argument takes effect only if this call creates the dialog; if an instance
     * already exists it is returned unchanged and keyFile is ignored.
     */
    public static synchronized ActivationDialog getInstance(Frame parentFrame, String keyFile)
    {
        if (instance == null)
            instance = new ActivationDialog(parentFrame, keyFile);
        return instance;
    }


    /**
     * The key-file path is stored before the view is chosen, because a non-null keyFile forces the
     * activation form even when a valid stored licence exists.
     */
    private ActivationDialog(Frame parentFrame, String keyFile) throws HeadlessException
    {
        super(parentFrame);

        // A given path prefills licenceField and marks the run as key-file driven, which keeps the
        // later restart step out of the success view.
        if (keyFile != null)
        {
            this.keyFile = new File(keyFile);
            this.keyPath = keyFile;
            this.keyFileGiven = true;
        }

        // Must be assigned before the title and the views are localised below.
        resources = UiDefaultsRegistry.getInstance();

        // Modal, so the caller's thread blocks in setVisible until the dialog is disposed.
        setModal(true);
        setTitle(resources.getString("activation/jdialog/jlabel[@id='dialog_title']", true));

        // Builds the dialog frame first. The check below shows the licence summary only when
        // applyUnlockKey on the stored licence path returns 1 and every edition test is false; in
        // all other cases the activation form is shown.
        createBasicGUI();

        // Immediately check if a valid licence file exists
        if (this.keyFile == null
            && NativePlayer.applyUnlockKey(CryptoLibrary.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID()) == 1
            && !NativePlayer.isHomeDemoEdition()
            && !NativePlayer.isBasicDemo()
            && !NativePlayer.isHome()
            && !NativePlayer.isProDemo()
            && !NativePlayer.isPrivateCloudDemo())
            showLicenceInfo();
        else
            showActivationForm();

        // Set the quit behaviour of this dialog
        this.addWindowListener(new WindowAdapter()
        {
            @Override
            public final void windowClosing(WindowEvent e)
            {
                // Before a successful activation, closing the window only disposes it; after one,
                // it quits the main frame with argument true.
                if (activated)
                    MainFrame.getInstance().quit(true);
                else
                    dispose();
            }
        });

        // Sizes the dialog to the preferred size of whichever view was just installed (450 x 300
        // or 450 x 350) before centring it on the screen.
        this.pack();
        this.setLocationRelativeTo(null); // Center the window
    }


    /**
     * Read-only view of the registration data loaded by NativePlayer, with a button that switches
     * to the activation form.
     */
    private void showLicenceInfo()
    {
        // Info panel (top)
        JXEditorPane editorPane = new JXEditorPane();
        editorPane.setEditable(false);
        editorPane.setOpaque(false);
        editorPane.setContentType("text/html");
        // Opens a clicked link with DesktopUtils only on ACTIVATED events, so hovering over a link
        // does nothing.
        editorPane.addHyperlinkListener(new HyperlinkListener()
        {
            @Override
            public final void hyperlinkUpdate(HyperlinkEvent e)
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                    DesktopUtils.openUrl(e.getURL());
            }
        });
        String licenceInfoText = resources.getString("activation/messages/message[@id='liceneInfo']", true);
        String seMsg = ThemeManager.getInstance().wrapInHtml(licenceInfoText);
        editorPane.setText(seMsg);
        JXPanel infoPanel = new JXPanel();
        infoPanel.setOpaque(false);
        // A single-space title gives the border its titled look without visible text.
        infoPanel.setBorder(BorderUtils.createTitledBorder(" ", infoPanel));
        TextLabel nameLabel = new TextLabel("Name");
        resources.localize(nameLabel, "activation/jdialog[@id='activation']/jlabel[@id='name']");
        // Each caption label uses the same dark grey so it stands apart from the value labels,
        // which keep their default colour.
        nameLabel.setForeground(new Color(0x4e4e4e));
        TextLabel dateLabel = new TextLabel("Datum");
        resources.localize(dateLabel, "activation/jdialog[@id='activation']/jlabel[@id='date']");
        dateLabel.setForeground(new Color(0x4e4e4e));
        TextLabel orderNumberLabel = new TextLabel("Order Number");
        resources.localize(orderNumberLabel, "activation/jdialog[@id='activation']/jlabel[@id='ordernumber']");
        orderNumberLabel.setForeground(new Color(0x4e4e4e));
        TextLabel versionLabel = new TextLabel("Version");
        resources.localize(versionLabel, "activation/jdialog[@id='activation']/jlabel[@id='version']");
        versionLabel.setForeground(new Color(0x4e4e4e));
        TextLabel nameValueLabel = new TextLabel();
        TextLabel dateValueLabel = new TextLabel();
        TextLabel orderNumberValueLabel = new TextLabel();
        TextLabel versionValueLabel = new TextLabel();
        // Reads the registration date under an encrypted key and falls back to "?" when the
        // property is missing.
        String dateString = NativePlayer.getProperties().getProperty(CryptoLibrary.getInstance().decrypt("LHl1xhBHVHJs8mPNjAL7hQ=="), "?");
        // Reformats a day/month/year value for the user's locale; if the value is "?" or in any
        // other form, parse throws, the empty catch swallows it, and the raw text is shown.
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date date = sdf.parse(dateString);
            // MEDIUM style in the locale from SystemPreferences, so the shown date follows the
            // user's chosen language rather than the JVM default.
            DateFormat f = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, SystemPreferences.getInstance().getLocale());
            dateString = f.format(date);
        }
        catch (Exception e)
        {
        }
        // Shows "unregistered" when the licence has no registration name.
        nameValueLabel.setText(NativePlayer.getProperties().getProperty(CryptoLibrary.getInstance().decrypt(RegistrationField.REGNAME.lookupKey), "unregistered"));
        dateValueLabel.setText(dateString);
        orderNumberValueLabel.setText(NativePlayer.getProductName());
        // Falls back to the product name when the licence carries no purchase ID property.
        versionValueLabel.setText(NativePlayer.getProperties().getProperty(CryptoLibrary.getInstance().decrypt(RegistrationField.PURCHASE_ID.lookupKey), NativePlayer.getProductName()));

        // Two-column grid: captions in the first column, then a fixed 10-pixel gap, then a value
        // column that grows to fill the width.
        infoPanel.setLayout(new FlexMigLayout("insets 0", "[]10![grow,fill]", "[]"));
        infoPanel.add(nameLabel, "right");
        infoPanel.add(nameValueLabel, "right");
        // "newline" starts each further caption/value pair on its own row.
        infoPanel.add(dateLabel, "newline, right");
        infoPanel.add(dateValueLabel, "left");
        infoPanel.add(orderNumberLabel, "newline,right");
        infoPanel.add(versionValueLabel, "left");
        infoPanel.add(versionLabel, "newline,right");
        infoPanel.add(orderNumberValueLabel, "left");

        // Main panel
        JXPanel splash = new JXPanel();
        splash.setOpaque(false);
        // "flowy" stacks the message and the info panel vertically, and the single fill/grow
        // column makes both take the full width.
        splash.setLayout(new FlexMigLayout(" insets 0, flowy", "[fill,grow]", "[]"));
        splash.add(editorPane, "");
        splash.add(infoPanel, "grow");

        // Button panel (bottom)
        JXPanel emptyButtonPanel = this.createEmptyButtonPanel();
        // The push gaps on both sides centre the two buttons.
        emptyButtonPanel.setLayout(new FlexMigLayout(
            "insets 2",
            "push[][]push",
            ""));
        changeButton = new MultiFireButton("Change Licence");
        changeButton.setOpaque(false);
        changeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Replaces this view with the form, which is prefilled from the orderNumber and
                // keyPath fields.
                showActivationForm();
            }
        });
        resources.localizeButton(changeButton, "activation/jdialog/jbutton[@id='change']");

        ShortcutMenuItem closeButton = new ShortcutMenuItem("Close");
        closeButton.setOpaque(false);
        resources.localizeButton(closeButton, "activation/jdialog/jbutton[@id='close']");
        closeButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        // Add to panel
        emptyButtonPanel.add(changeButton, "tag ok");
        emptyButtonPanel.add(closeButton, "tag cancel");

        // Fixed preferred size so pack() gives this view the same dialog size each time.
        splash.setPreferredSize(new Dimension(450, 300));
        showMainPanel(splash, emptyButtonPanel, changeButton);
    }


    /**
     * Builds the entry form; it is called from the constructor, from Change Licence and from Back,
     * and it rebuilds every field each time.
     */
    final void showActivationForm()
    {
        String infoMsg = resources.getString("activation/messages/message[@id='activation_message']", true);
        infoMsg = ThemeManager.getInstance().wrapInHtml(infoMsg);

        // Info panel (top)
        JXEditorPane editorPane = new JXEditorPane();
        editorPane.setEditable(false);
        editorPane.setOpaque(false);
        editorPane.setContentType("text/html");
        editorPane.addHyperlinkListener(new HyperlinkListener()
        {
            @Override
            public final void hyperlinkUpdate(HyperlinkEvent e)
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                    DesktopUtils.openUrl(e.getURL());
            }
        });
        editorPane.setText(infoMsg);

        // Input panel (center)
        JXPanel inputPanel = new JXPanel();
        inputPanel.setOpaque(false);
        inputPanel.setBorder(BorderUtils.createTitledBorder(" ", inputPanel));
        TextLabel orderNumberLabel = new TextLabel("Order Number");
        resources.localize(orderNumberLabel, "activation/jdialog[@id='activation']/jlabel[@id='ordernumber']");
        orderNumberLabel.setForeground(new Color(0x4e4e4e));
        TextLabel licenceKeyLabel = new TextLabel("Licence Key");
        resources.localize(licenceKeyLabel, "activation/jdialog[@id='activation']/jlabel[@id='licence']");
        licenceKeyLabel.setForeground(new Color(0x4e4e4e));

        // Initial text comes from the saved orderNumber, so after Back the previous entry, or "-1"
        // if it didn't parse, reappears.
        orderNumberField = new SearchTextField(orderNumber, resources.getString("activation/jdialog[@id='activation']/jlabel[@id='ordernumber_prompt']/text", true));
        orderNumberField.requestFocusInWindow();
        orderNumberField.setIconEnabled(true);
        // Re-evaluates the Activate button on every text change: the button is disabled as soon as
        // either the order number or the licence path is blank after trimming.
        orderNumberField.addTextListener(new TextChangeCallback()
        {
            @Override
            public final void runTask()
            {
                if (orderNumberField.getText().trim().isEmpty() || orderNumberField.getText().trim().isEmpty() || licenceField.getText().trim().isEmpty())
                    activateButton.setEnabled(false);
                else
                    activateButton.setEnabled(true);
            }
        });

        // Not editable, so a path can only arrive through the chooser opened by a click, or as the
        // constructor's keyPath.
        licenceField = new SearchTextField(keyPath, resources.getString("activation/jdialog[@id='activation']/jlabel[@id='licence_prompt']/text", true));
        licenceField.setEditable(false);
        licenceField.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Only a left click opens the chooser; other buttons are ignored.
                if (SwingUtilities.isLeftMouseButton(e))
                {
                    // doInBackground opens the chooser and stores the result in keyFile; done()
                    // then updates the fields from keyFile.
                    final SwingWorker worker = new SwingWorker()
                    {
                        @Override
                        protected final Object doInBackground() throws Exception
                        {
                            try
                            {
                                // The chooser starts in the user's home directory, is restricted
                                // to the key-file filter, and its selection replaces keyFile.
                                File initialDir = DesktopUtils.getHomeDirectory();
                                FileChooser fch = new FileChooser(ActivationDialog.this, initialDir, false, false);
                                fch.setDialogTitle("Choose licence key file");
                                fch.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.UM5KEY.filter});
                                fch.openFiles();
                                keyFile = fch.selectedFile;
                                return true;
                            }
                            catch (Throwable cause)
                            {
                                // Any failure is logged and reported as false; done() still runs
                                // and uses whatever keyFile holds.
                                logger.log(Level.WARNING, "", cause);
                                return false;
                            }
                        }


                        @Override
                        protected final void done()
                        {
                            // keyFile can be non-null here from an earlier choice or from the
                            // constructor even if this chooser returned nothing, in which case
                            // that path is shown again.
                            if (keyFile != null)
                            {
                                licenceField.setText(keyFile.toString());

                                Matcher m;
                                String orderNumber = null;
                                // Takes the order number from the file name. For "a-b-42.um5key"
                                // the lazy prefix stops at "a-b", group 2 is "42", and that fills
                                // the order field. Matching ignores case, and spaces are allowed
                                // after the dash or underscore. A name with no separator before
                                // the digits leaves the field unchanged.
                                if (   (m = keyFilePattern.matcher(keyFile.getName())) != null
                                    && m.matches())
                                    orderNumber = m.group(2);
                                if (orderNumber != null)
                                    orderNumberField.setText(orderNumber);

                                // The order number is trimmed here but the path is not, so a path
                                // made only of spaces still counts as filled.
                                if (   orderNumberField.getText().trim().length() > 0
                                    && licenceField.getText().length() > 0)
                                    activateButton.setEnabled(true);
                            }

                            ActivationDialog.this.toFront();
                        }
                    };
                    worker.execute();
                }
            }
        });

        // Button panel (bottom)
        JXPanel emptyButtonPanel = this.createEmptyButtonPanel();
        emptyButtonPanel.setLayout(new FlexMigLayout(
            "insets 2",
            "push[][]push",
            ""));
        // Runs the whole activation attempt on the event thread and ends in either the success
        // view or showActivationFailure.
        activateButton = new MultiFireButton("Activate");
        activateButton.setOpaque(false);
        activateButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Cleared first so a failed attempt never leaves the quit-on-close behaviour
                // active.
                activated = false;
                int resp = 0;
                // Keeps the parsed value for prefilling; text that isn't a number is stored as
                // "-1".
                orderNumber = String.valueOf(getOrderNumber());
                // Without an existing file, resp stays 0, so the attempt goes straight to the
                // failure branch.
                if (keyFile != null && keyFile.exists())
                {
                    keyPath = keyFile.getAbsolutePath();
                    // A return of 1 means the key was accepted; -11 marks a purchase-ID mismatch.
                    // Any other code leaves the flags unchanged and just fails.
                    resp = NativePlayer.applyUnlockKey(keyFile.getAbsolutePath(), getOrderNumber());
                    if (resp == 1)
                    {
                        resp = 1;
                        puidValid = true;
                        // The platform check passes if the licence's platform property equals
                        // either an encrypted constant or StartupUtils.getPlatformCode().
                        osValid = NativePlayer.getProperties() .getProperty(CryptoLibrary.getInstance().decrypt("BRwxoDWB6io=")).equals(CryptoLibrary.getInstance().decrypt("bhVPicrpKTp2K/SQvmSqgQ=="));
                        if (!osValid)
                            osValid = NativePlayer.getProperties().getProperty(CryptoLibrary.getInstance().decrypt("BRwxoDWB6io=")).equals(StartupUtils.getPlatformCode());
                        // versionValid is whatever StartupUtils.isOlderVersion returns for the
                        // licence's version property and the running application's version.
                        versionValid = StartupUtils.isOlderVersion(NativePlayer.getProperties().getProperty(CryptoLibrary.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")), SystemPreferences.getInstance().getAppVersion());
                    }
                    else if (resp == -11)
                        puidValid = false;
                }

                // All four conditions must hold; any single false flag routes to the failure view.
                if (resp == 1 && osValid && puidValid && versionValid)
                {
                    // The chosen key file is copied to the stored licence path, where the
                    // constructor's startup check looks for it next time.
                    File destFile = new File(CryptoLibrary.getInstance().getLicenceKeyPath());
                    if (!FileHelper.copyFile(keyFile, destFile))
                    {
                        String seTitle = resources.getString("errors/jdialog[@id='no_write_rights2']/title", true);
                        String seMssg = resources.getString("errors/jdialog[@id='no_write_rights2']/message", true);
                        // The "$dir" placeholder in the message is replaced by the quoted licence
                        // directory.
                        seMssg = seMssg.replace("$dir", "\"" + SystemPreferences.getInstance().getLicenceKeyDirectory() + "\"");
                        MainFrameDialogUtil.showErrorMessage(instance, seMssg, seTitle);
                        // A failed copy counts as a failed activation even though the key itself
                        // was accepted.
                        showActivationFailure();
                    }
                    else
                    {
                        // Recorded only after a successful copy, so the stored purchase ID and
                        // licence file belong to the same activation.
                        SystemPreferences.getInstance().setPurchaseID(getOrderNumber());
                        SystemPreferences.getInstance().setUserEmail(NativePlayer.getProperties().getProperty(CryptoLibrary.getInstance().decrypt(RegistrationField.USER_EMAIL.lookupKey)));
                        // From here on, closing the window quits the application.
                        activated = true;

                        // Resets to the default skin only for the professional, entertainment,
                        // basic and private-cloud editions.
                        if ((NativePlayer.isProEntertain() || NativePlayer.isProfessional()) || (NativePlayer.isBasic() || NativePlayer.isPrivateCloud()))
                            SystemPreferences.getInstance().chooseDefaultSkin();

                        // CONGRATS PANEL
                        JEditorPane congratsPane = new JEditorPane();
                        congratsPane.setEditable(false);
                        congratsPane.setOpaque(false);
                        congratsPane.setContentType("text/html");
                        String headline = resources.getString("activation/messages/message[@id='activation_successful_headline']", true);
                        headline = ThemeManager.getInstance().wrapInHtml(headline);
                        congratsPane.setText(headline);

                        JTextPane messagePane = new JTextPane();
                        messagePane.setEditable(false);
                        messagePane.setOpaque(false);
                        messagePane.setContentType("text/html");
                        String validMsg = "?";


                        // The first matching edition check decides which message is shown; if none
                        // matches, the text stays "?".
                        if(NativePlayer.isPrivateCloudServer())
                            validMsg = resources.getString("activation/messages/message[@id='valid_message_professional_private_cloud_client']", true);
                        else if(NativePlayer.isPrivateCloudClient())
                            validMsg = resources.getString("activation/messages/message[@id='valid_message_professional_private_cloud_server']", true);
                        else if (NativePlayer.isProEntertain())
                            validMsg = resources.getString("activation/messages/message[@id='valid_message_professional_ve']", true);
                        else if (NativePlayer.isProfessional())
                            validMsg = resources.getString("activation/messages/message[@id='valid_message_professional']", true);
                        else if (NativePlayer.isBasic())
                            validMsg = resources.getString("activation/messages/message[@id='valid_message_basic']", true);
                        else if (NativePlayer.isHomeDemo())
                            validMsg = resources.getString("activation/messages/message[@id='valid_message_home']", true);

                        // The edition text is wrapped in a "text1" div; the restart notice is
                        // added only when the dialog was not opened with a key file.
                        validMsg = "<div class=\"text1\">" + validMsg + "</div><br>";
                        if (!keyFileGiven)
                        {
                            validMsg += "<br><div style=\"font-family:sans-serif;font-size:12pt;\"><b>";

                            String restartMsg = resources.getString("activation/messages/message[@id='restart']", true);
                            validMsg += restartMsg;
                            validMsg += "</b></div>";
                        }
                        validMsg = ThemeManager.getInstance().wrapInHtml(validMsg);
                        messagePane.setText(validMsg);

                        final JXPanel splash = createBorderPanel();
                        splash.setLayout(new FlexMigLayout("", "[]", "[]"));
                        splash.add(messagePane);

                        JXPanel congratsPanel = new JXPanel();

                        // Button panel (bottom)
                        JXPanel emptyButtonPanel = createEmptyButtonPanel();
                        emptyButtonPanel.setLayout(new FlexMigLayout(
                            "insets 2",
                            "push[]push",
                            ""));
                        ShortcutMenuItem startButton = new ShortcutMenuItem("Start SolvaTo");
                        startButton.setOpaque(false);
                        // With a key file given, the button just closes the dialog. Otherwise it
                        // restarts the application through MainFrame, or exits the JVM when no
                        // main frame exists.
                        if (keyFileGiven)
                        {
                            resources.localizeButton(startButton, "activation/jdialog/jbutton[@id='start_um']");

                            startButton.addActionListener(new ActionListener()
                            {
                                @Override
                                public final void actionPerformed(ActionEvent event)
                                {
                                    dispose();
                                }
                            });
                        }
                        else
                        {
                            resources.localizeButton(startButton, "setup/dialogs/dialog[@id='restart_um']/jbutton[@id='restart']");

                            startButton.addActionListener(new ActionListener()
                            {

                                @Override
                                public void actionPerformed(ActionEvent e)
                                {
                                    // Checks the static field directly instead of calling
                                    // getInstance, so a missing main frame leads to System.exit(0)
                                    // rather than creating one.
                                    if (MainFrame.instance != null)
                                    {
                                        dispose();
                                        MainFrame.getInstance().restartApplication();
                                    }
                                    else
                                        System.exit(0);
                                }
                            });
                        }
                        // Add to panel
                        emptyButtonPanel.add(startButton, "");

                        // Single column that grows and fills but keeps a minimum of 450 pixels;
                        // "pref!" holds each row at its preferred height.
                        congratsPanel.setLayout(new FlexMigLayout("insets 0, flowy, gap 0", "[fill, grow, :450:]", "[pref!]"));
                        congratsPanel.setOpaque(false);
                        congratsPanel.add(congratsPane, "");
                        congratsPanel.add(splash, "");
                        congratsPanel.setPreferredSize(new Dimension(450, 350));
                        showMainPanel(congratsPanel, emptyButtonPanel, startButton);
                    }
                }
                else
                {
                    // On failure, the stored licence key is applied again with the stored purchase
                    // ID, so the last key handed to NativePlayer is the stored one rather than the
                    // rejected file.
                    CryptoLibrary.getInstance();
                    NativePlayer.applyUnlockKey(CryptoLibrary.getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());
                    showActivationFailure();
                }
            }
        });
        resources.localizeButton(activateButton, "activation/jdialog/jbutton[@id='activate']");
        // Starts disabled; it is enabled only by the order-number listener or after a file is
        // chosen.
        activateButton.setEnabled(false);
        ShortcutMenuItem closeButton = new ShortcutMenuItem();
        closeButton.setOpaque(false);
        resources.localizeButton(closeButton, "activation/jdialog/jbutton[@id='close']");
        closeButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        // Add to panel
        emptyButtonPanel.add(activateButton, "tag ok");
        emptyButtonPanel.add(closeButton, "tag cancel");

        // Main panel
        inputPanel.setLayout(new FlexMigLayout("insets 0", "[][grow,fill]", "[]"));
        inputPanel.add(licenceKeyLabel, "right");
        inputPanel.add(licenceField, "");
        inputPanel.add(orderNumberLabel, " right,newline");
        inputPanel.add(orderNumberField, "");

        // The background image is set on rootPanel, not on the view panel, so it stays in place
        // when later views replace this one.
        ImagePainter iPainter = new ImagePainter(ImageUtils.loadBufferedImage(this.getClass().getResource("/res/pics/main/dialog_bg.png")));
        iPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
        iPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
        rootPanel.setBackgroundPainter(iPainter);
        JXPanel panel = new JXPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlexMigLayout(" insets 0, flowy", "[fill,grow]", "[]"));
        panel.add(editorPane, "");
        panel.add(inputPanel, "grow");
        panel.setPreferredSize(new Dimension(450, 350));
        showMainPanel(panel, emptyButtonPanel, activateButton);
    }


    /**
     * Parses the trimmed field text as a long: " 42 " gives 42, while "", "abc" or a value beyond
     * the long range throw and give -1.
     */
    final long getOrderNumber()
    {
        long result = -1;
        try
        {
            result = Long.valueOf(orderNumberField.getText().trim());
        }
        catch (Exception ex)
        {
            // the order number could not be parsed as an integer
            // => -1 is returned
        }

        return result;
    }


    /**
     * Builds the failure view from a headline and a base message, followed by one red line for
     * each of puidValid, osValid and versionValid that is false.
     */
    final void showActivationFailure()
    {
        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setOpaque(false);
        editorPane.setContentType("text/html");
        String seMsg = resources.getString("activation/messages/message[@id='activation_failed_headline']", true);
        seMsg = ThemeManager.getInstance().wrapInHtml(seMsg);
        editorPane.setText(seMsg);

        failurePane = new JTextPane();
        failurePane.setEditable(false);
        failurePane.setContentType("text/html");
        String nonvalid = resources.getString("activation/messages/message[@id='nonvalid_message']", true);
        nonvalid = "<div class=\"text1\">" + nonvalid + "</div><br>";
        // Set false only when applyUnlockKey returned -11.
        if (!puidValid)
            nonvalid += "<div style=\"font-family:sans-serif;font-size:12pt;color:red;\"><b>"
                + resources.getString("activation/messages/message[@id='wrong_puid']", true) + "</b></div>"; // W: puid
        if (!osValid)
            nonvalid += "<div style=\"font-family:sans-serif;font-size:12pt;color:red;\"><b>"
                + resources.getString("activation/messages/message[@id='wrong_os']", true) + "</b></div>"; // W: os
        if (!versionValid)
            nonvalid += "<div style=\"font-family:sans-serif;font-size:12pt;color:red;\"><b>"
                + resources.getString("activation/messages/message[@id='wrong_version_number']", true) + "</b></div>"; // W: version
        nonvalid = ThemeManager.getInstance().wrapInHtml(nonvalid);

        failurePane.setText(nonvalid);
        failurePane.setOpaque(false);
        failurePane.addHyperlinkListener(new HyperlinkListener()
        {
            @Override
            public final void hyperlinkUpdate(HyperlinkEvent e)
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                    DesktopUtils.openUrl(e.getURL());
            }
        });
        // Bordered container whose single row is 450 pixels high, holding the failure text.
        final JXPanel splash = createBorderPanel();
        splash.setLayout(new FlexMigLayout(
            "",
            "[]",
            "[450]"));
        splash.add(failurePane);

        // Button panel (bottom)
        JXPanel emptyButtonPanel;
        emptyButtonPanel = createEmptyButtonPanel();
        emptyButtonPanel.setLayout(new FlexMigLayout(
            "insets 2",
            "push[][]push",
            ""));
        ShortcutMenuItem backButton = new ShortcutMenuItem("Back");
        backButton.setOpaque(false);
        resources.localizeButton(backButton, "activation/jdialog/jbutton[@id='back']");
        // Back rebuilds the entry form, prefilled with the order number and key path from the
        // failed attempt.
        backButton.addActionListener(new ActionListener()
        {

            @Override
            public final void actionPerformed(ActionEvent e)
            {
                showActivationForm();
            }
        });
        ShortcutMenuItem closeButton = new ShortcutMenuItem("Close");
        closeButton.setOpaque(false);
        resources.localizeButton(closeButton, "activation/jdialog/jbutton[@id='close']");
        closeButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        // Add to panel
        emptyButtonPanel.add(backButton, "tag ok");
        emptyButtonPanel.add(closeButton, "tag cancel");

        JXPanel congratsPanel = new JXPanel();
        congratsPanel.setOpaque(false);
        congratsPanel.setLayout(new FlexMigLayout("flowy, insets 0", "[fill,grow]", "[]"));
        congratsPanel.add(editorPane, "");
        congratsPanel.add(splash, "growx");
        // Slightly wider than the other views (500 x 350) to fit the failure text.
        congratsPanel.setPreferredSize(new Dimension(500, 350));
        this.showMainPanel(congratsPanel, emptyButtonPanel, backButton);
    }


    /**
     * The OK path only disposes the dialog and never quits the application, unlike closing the
     * window after activation.
     */
    @Override
    public final void ok()
    {
        dispose();
    }


    /**
     * Cancel likewise only disposes the dialog.
     */
    @Override
    public final void cancel()
    {
        dispose();
    }
}
