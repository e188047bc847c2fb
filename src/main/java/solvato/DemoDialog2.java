/*
 * A modal dialog with a single shared instance that shows one of three demo screens and records
 * the user's choice in the package-visible result field. getInstance creates the instance on its
 * first call. A caller then picks a screen with showFirstDemo, show30MinuteDemo or
 * show60MinuteDemo, each of which builds a fresh content panel and button row and passes them to
 * showMainPanel. The first screen's buttons activate and save a demo edition through
 * StartupController. The other screens offer continuing, activating or quitting through MainFrame,
 * and cancel and ok both just dispose.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

public class DemoDialog2 extends BaseDialog {

    /**
     * Created lazily by getInstance and kept after the dialog is disposed, so later calls return
     * the same object with its previous result.
     */
    private static DemoDialog2 instance;
    private static Logger logger = Logger.getLogger(DemoDialog2.class.getName());
    private Messages strings;
    /**
     * Starts at 0 and is only ever overwritten by button handlers (1, 7, 5, 6, 8 or 9 from the
     * demo buttons, 4 from Activate), so a reused instance keeps the value of its last choice.
     */
    int result = 0;
    private String language;
    private JXPanel contentPanel;

    /**
     * Private so construction goes through getInstance; the owner given on that first call stays
     * the owner for every later use.
     */
    private DemoDialog2(Frame owner) {
        super(owner);
        strings = Messages.getInstance();
        // set language
        language = SystemPreferences.getInstance().getLocale().getLanguage();
        // Any language code other than "de" collapses to English, e.g. a French locale "fr" is
        // stored as "en".
        if (!language.equals("de")) {
            language = "en";
        }
        setTitle(strings.getString("general/dialogs/jdialog[@id='demo']/title", true));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(580, 400);
        setResizable(true);
        // Because the dialog is modal, disposing it from any handler releases a caller blocked in
        // setVisible(true).
        setModal(true);
        addWindowListener(new WindowAdapter() {

            @Override
            public final void windowClosing(final WindowEvent we) {
                dispose();
            }
        });
        // Centers over the owner; with a null owner Swing centers the dialog on the screen
        // instead.
        setLocationRelativeTo(owner);
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; once the instance
     * exists, the owner argument is ignored.
     */
    public synchronized static DemoDialog2 getInstance(Frame owner) {
        if (instance == null) {
            instance = new DemoDialog2(owner);
        }
        return instance;
    }

    /**
     * Non-opaque so the panel background shows through; the caption is passed to the button before
     * localizeButton runs with its key.
     */
    private static MultiFireButton createButton(String caption) {
        final MultiFireButton button = new MultiFireButton(caption);
        button.setOpaque(false);
        return button;
    }

    /**
     * Builds the initial choice screen: a formatted headline, an HTML description whose links open
     * in the desktop browser, and buttons that each switch to a demo edition and close the dialog.
     */
    public final void showFirstDemo() {
        // description
        final JEditorPane txt1 = new JEditorPane();
        txt1.setEditable(false);
        txt1.setOpaque(false);
        txt1.setContentType("text/html");
        String headline = strings.getString("demodialog[@id='first']/message[@id='headline']", true);
        // The placeholder is filled with "Demo" before HTML wrapping, so only the localized
        // headline acts as the format string.
        final String substring = String.format(headline, "Demo");
        txt1.setText(ThemeManager.getInstance().wrapInHtml(substring));

        final JEditorPane txt = new JEditorPane();
        txt.setEditable(false);
        txt.setOpaque(false);
        txt.setContentType("text/html");
        txt.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public final void hyperlinkUpdate(final HyperlinkEvent e) {
                // Only ACTIVATED events open the link; hover events (ENTERED, EXITED) are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    DesktopUtils.openUrl(e.getURL());
                }
            }
        });
        txt.setText(ThemeManager.getInstance().wrapInHtml(strings.getString("demodialog[@id='first']/message[@id='txt']", true)));
        final JXPanel featuresPanel = new JXPanel(new FlexMigLayout("insets 0", "", ""));
        featuresPanel.setOpaque(false);
        Border titled = BorderUtils.createTitledBorder(" ", featuresPanel);
        featuresPanel.setBorder(titled);
        featuresPanel.add(txt, "grow");
        // Fixes the description box at 550 by 225 pixels inside the 580 by 400 dialog set in the
        // constructor.
        featuresPanel.setPreferredSize(new Dimension(550, 225));

        final MultiFireButton btnStartProDemo = DemoDialog2.createButton("Start Pro Demo");
        strings.localizeButton(btnStartProDemo, "registration/card[@id='card1']/button[@id='start_pro_demo']");
        btnStartProDemo.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                // Every demo button runs the same sequence: activate an edition number, persist
                // it, apply the default skin when checkFirstRun reports a first run, set result,
                // then dispose. Here edition 4 leads to result 1.
                StartupController.activateEdition(4);
                StartupController.saveEdition();
                if (StartupController.checkFirstRun()) {
                    SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
                }
                result = 1;
                dispose();
            }
        });

        final MultiFireButton btnStartVideoDemo = DemoDialog2.createButton("Start Video Demo");
        strings.localizeButton(btnStartVideoDemo, "registration/card[@id='card1']/button[@id='start_vj_demo']");
        btnStartVideoDemo.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                // Same sequence as the Pro button, with edition 8 and result 7.
                StartupController.activateEdition(8);
                StartupController.saveEdition();
                if (StartupController.checkFirstRun()) {
                    SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
                }
                result = 7;
                dispose();
            }
        });

        final MultiFireButton btnStartBasicDemo = DemoDialog2.createButton("Start Basic Demo");
        strings.localizeButton(btnStartBasicDemo, "registration/card[@id='card1']/button[@id='start_basic_demo']");
        btnStartBasicDemo.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                // Same sequence, with edition 9 and result 5.
                StartupController.activateEdition(9);
                StartupController.saveEdition();
                if (StartupController.checkFirstRun()) {
                    SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
                }
                result = 5;
                dispose();
            }
        });

        final MultiFireButton btnStartHomeDemo = DemoDialog2.createButton("Start Home Demo");
        strings.localizeButton(btnStartHomeDemo, "registration/card[@id='card1']/button[@id='start_home_demo']");
        btnStartHomeDemo.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                // Same sequence, with edition 10 and result 6.
                StartupController.activateEdition(10);
                StartupController.saveEdition();
                if (StartupController.checkFirstRun()) {
                    SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
                }
                result = 6;
                dispose();
            }
        });

        final MultiFireButton btnStartPrivateCloudClientDemo = DemoDialog2.createButton("Start SolvaTo Business Client Demo");
        strings.localizeButton(btnStartPrivateCloudClientDemo, "registration/card[@id='card1']/button[@id='start_private_cloud_client_demo']");
        btnStartPrivateCloudClientDemo.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                // Same sequence, with edition 13 and result 8.
                StartupController.activateEdition(13);
                StartupController.saveEdition();
                if (StartupController.checkFirstRun()) {
                    SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
                }
                result = 8;
                dispose();
            }
        });

        final MultiFireButton btnStartPrivateCloudServerDemo = DemoDialog2.createButton("Start SolvaTo Business Server Demo");
        strings.localizeButton(btnStartPrivateCloudServerDemo, "registration/card[@id='card1']/button[@id='start_private_cloud_server_demo']");
        btnStartPrivateCloudServerDemo.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                // Same sequence, with edition 15 and result 9.
                StartupController.activateEdition(15);
                StartupController.saveEdition();
                if (StartupController.checkFirstRun()) {
                    SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
                }
                result = 9;
                dispose();
            }
        });

        final MultiFireButton btnActivate = this.createActivateButton();

        this.contentPanel = new JXPanel();
        contentPanel.setOpaque(false);
        // Vertical flow with no gaps: the headline in the first row, and the description panel
        // below it, stretched across the full width.
        contentPanel.setLayout(new FlexMigLayout(" insets 0, flowy, gap 0", "[grow,fill]", "[][]"));
        contentPanel.add(txt1, "");
        contentPanel.add(featuresPanel, "growx");

        final JXPanel buttons = createEmptyButtonPanel();
        // Two columns centered between push gaps, with a fixed 4-pixel gap between the first and
        // second rows. The first row holds one spanning button, the second the Basic and Home
        // buttons, and a third row the comparison link.
        buttons.setLayout(new FlexMigLayout("", "push[right][left]push", "[]4![]"));
        final JXHyperlink jXHyperlink = new JXHyperlink(new AbstractAction(strings.getString("demodialog[@id='first']/message[@id='compare_features']", true)) {

            @Override
            public final void actionPerformed(final ActionEvent ae) {
                try {
                    // Opens a fixed feature-comparison page in the browser; the address is a
                    // constant literal.
                    DesktopUtils.openUrl(new URL("http://www.solvato.com/versions?ref=SolvaTo"));
                } catch (MalformedURLException ex) {
                    logger.log(Level.WARNING, "", ae);
                }
            }
        });
        // Clicked and unclicked colors are the same light grey, so a visited link looks unchanged.
        jXHyperlink.setUnclickedColor(new Color(0xcccccc));
        jXHyperlink.setClickedColor(jXHyperlink.getUnclickedColor());

        MultiFireButton defaultButton;

        // The default button is whichever button takes the spanning first row: the Pro demo on
        // Linux, the Video demo elsewhere.
        if (OperatingSystem.isLinux()) {
            buttons.add(btnStartProDemo, "spanx 2, center");
            defaultButton = btnStartProDemo;
        } else {
            buttons.add(btnStartVideoDemo, "spanx 2,center");
            defaultButton = btnStartVideoDemo;
        }
        buttons.add(btnStartBasicDemo, "newline");
        buttons.add(btnStartHomeDemo, "");
        buttons.add(jXHyperlink, "newline, spanx 2,center");


        txt.setBackground(this.contentPanel.getBackground());

        // Each show method replaces contentPanel before this call, so the field always holds the
        // most recently built screen.
        showMainPanel(contentPanel, buttons, defaultButton);
    }

    /**
     * Builds a screen offering Continue Demo, which disposes and leaves result unchanged, and
     * Activate from createActivateButton.
     */
    public final void show30MinuteDemo() {
        // description
        final JEditorPane txt1 = new JEditorPane();
        txt1.setEditable(false);
        txt1.setOpaque(false);
        txt1.setContentType("text/html");
        String headline = strings.getString("demodialog[@id='30minutes']/message[@id='headline']", true);
        final String wrapped = ThemeManager.getInstance().wrapInHtml(headline);
        // Formatting happens after wrapping here, so the wrapped HTML is the format string and its
        // placeholder receives the product name from NativePlayer.
        txt1.setText(String.format(wrapped, NativePlayer.getProductName()));

        final JEditorPane txt = new JEditorPane();
        txt.setEditable(false);
        txt.setOpaque(false);
        txt.setContentType("text/html");
        txt.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public final void hyperlinkUpdate(final HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    DesktopUtils.openUrl(e.getURL());
                }
            }
        });
        txt.setText(ThemeManager.getInstance().wrapInHtml(strings.getString("demodialog[@id='30minutes']/message[@id='txt']", true)));
        final JXPanel pnlFeatures = new JXPanel(new FlexMigLayout("insets 0", "", ""));
        pnlFeatures.setOpaque(false);
        Border titled = BorderUtils.createTitledBorder(" ", pnlFeatures);
        pnlFeatures.setBorder(titled);
        pnlFeatures.add(txt, "grow");
        // 450 pixels wide on this screen versus 550 on the first screen.
        pnlFeatures.setPreferredSize(new Dimension(450, 225));

        final MultiFireButton btnContinueDemo = DemoDialog2.createButton("Continue Demo");
        strings.localizeButton(btnContinueDemo, "demodialog[@id='30minutes']/jbutton[@id='continueDemo']");
        btnContinueDemo.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                dispose();
            }
        });

        final MultiFireButton btnActivate2 = this.createActivateButton();


        this.contentPanel = new JXPanel();
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new FlexMigLayout(" insets 0, flowy, gap 0", "[grow,fill]", "[][]"));
        contentPanel.add(txt1, "");
        contentPanel.add(pnlFeatures, "growx");

        final JXPanel buttons = createEmptyButtonPanel();

        buttons.add(btnContinueDemo, "");
        buttons.add(btnActivate2, " ");

        txt.setBackground(this.contentPanel.getBackground());
        showMainPanel(contentPanel, buttons, btnContinueDemo);

    }

    /**
     * Builds a screen whose only exits are quitting through MainFrame or activating. A countdown
     * label clicks the quit button by itself once it finishes.
     */
    public final void show60MinuteDemo() {
        // description
        final JEditorPane txt1 = new JEditorPane();
        txt1.setEditable(false);
        txt1.setOpaque(false);
        txt1.setContentType("text/html");
        String headline = strings.getString("demodialog[@id='60minutes']/message[@id='headline']", true);
        final String wrapped = ThemeManager.getInstance().wrapInHtml(headline);
        txt1.setText(String.format(wrapped, NativePlayer.getProductName()));

        final JEditorPane txt = new JEditorPane();
        txt.setEditable(false);
        txt.setOpaque(false);
        txt.setContentType("text/html");
        txt.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public final void hyperlinkUpdate(final HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    DesktopUtils.openUrl(e.getURL());
                }
            }
        });
        txt.setText(ThemeManager.getInstance().wrapInHtml(strings.getString("demodialog[@id='60minutes']/message[@id='txt']", true)));
        final JXPanel pnlFeatures = new JXPanel(new FlexMigLayout("insets 0", "", ""));
        pnlFeatures.setOpaque(false);
        Border titled = BorderUtils.createTitledBorder(" ", pnlFeatures);
        pnlFeatures.setBorder(titled);
        pnlFeatures.add(txt, "grow");
        pnlFeatures.setPreferredSize(new Dimension(450, 225));

        final MultiFireButton btnCloseSolvaTo = DemoDialog2.createButton("Close SolvaTo");
        strings.localizeButton(btnCloseSolvaTo, "demodialog[@id='60minutes']/jbutton[@id='closeUltraMixer']");
        btnCloseSolvaTo.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                // Calls quit(true) on MainFrame instead of disposing the dialog.
                MainFrame.getInstance().quit(true);
            }
        });

        final MultiFireButton btnActivate3 = this.createActivateButton();

        final BusyCountdownLabel countdown = new BusyCountdownLabel(new Dimension(32, 32));
        Runnable onFinished = new Runnable() {

            public final void run() {
                // doClick fires the button's action listeners, so the end of the countdown follows
                // the same path as a manual click.
                btnCloseSolvaTo.doClick();
            }
        };
        countdown.onFinished = onFinished;
        final TextLabel lblSolvaToClosesAutomatically = new TextLabel();
        strings.localizeLabel(lblSolvaToClosesAutomatically, "demodialog[@id='60minutes']/jlabel[@id='SolvaTo_closes_automatically']");

        final JPanel pnlCount = new JPanel(new FlexMigLayout("ins 0",
                "push[][]push",
                "[]"));
        pnlCount.setOpaque(false);
        pnlCount.add(countdown, "");
        pnlCount.add(lblSolvaToClosesAutomatically, "");

        contentPanel = new JXPanel();
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new FlexMigLayout(" insets 0, flowy, gap 0", "[grow,fill]", "[][]"));
        contentPanel.add(txt1, "");
        contentPanel.add(pnlFeatures, "growx");
        // The third row, below the description, holds the countdown and its explanation label,
        // centered by the push gaps.
        contentPanel.add(pnlCount, "");


        final JXPanel buttons = createEmptyButtonPanel();
        buttons.add(btnCloseSolvaTo, "");
        buttons.add(btnActivate3, " ");

        txt.setBackground(this.contentPanel.getBackground());
        showMainPanel(contentPanel, buttons, btnCloseSolvaTo);
        // Starts after showMainPanel with a count of 5 * 60 = 300; when it runs out, onFinished
        // clicks the quit button.
        countdown.startCountdown(5 * 60);
    }

    /**
     * Shared by all three screens. The handler sets result to 4 and hides this dialog instead of
     * disposing it, then opens the activation dialog on the currently focused frame.
     */
    private MultiFireButton createActivateButton() {
        // activate button
        final MultiFireButton btnActivate2 = DemoDialog2.createButton("Activate");
        strings.localizeButton(btnActivate2, "registration/card[@id='card1']/button[@id='activate']");
        btnActivate2.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(final ActionEvent e) {
                result = 4;
                setVisible(false);
                ActivationDialog.getInstance(SwingHelper.getFocusedFrame()).setVisible(true);
            }
        });
        return btnActivate2;
    }

    /**
     * Like ok, only disposes and leaves result untouched.
     */
    @Override
    public void cancel() {
        dispose();
    }

    public void ok() {
        dispose();
    }

    /**
     * Direct visibility toggle; since the dialog is modal, showDialog(true) blocks until it is
     * hidden or disposed.
     */
    public void showDialog(boolean show) {
        this.setVisible(show);
    }
}
