/*
 * Builds and runs a singleton frame where the user chooses how the master mix is captured: written
 * to a file in a chosen format and bitrate, or streamed to a server whose type decides which
 * connection fields apply. showIt opens the frame and readState copies SystemPreferences into the
 * widgets; Apply calls saveState, which writes back only the fields of the selected tab, so the
 * visible tab decides between recording and streaming. The server-type combo keeps one set of
 * settings per type: on each change it saves the fields under the type being left and loads those
 * of the new one. For the Mixlr server type, categories and the broadcast itself are fetched
 * through MixlrClient on SwingWorker threads while a busy overlay covers the content, and failures
 * show in a red label on the streaming tab. showIt also fires "opened" and "closed" property
 * changes and records whether recording should start right away.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import model.PlayerNative;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.divxdede.swing.busy.DefaultBusyModel;
import org.divxdede.swing.busy.JBusyComponent;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.combobox.ListComboBoxModel;

import solvato.AppIconFrame;
import solvato.BorderUtils;
import solvato.Category;
import solvato.FileChooserDialog;
import solvato.FlexMigLayout;
import solvato.Messages;
import solvato.NativePlayer;
import solvato.ScrollPane;
import solvato.SearchTextField;
import solvato.ServerTypeCellRenderer;
import solvato.ServiceException;
import solvato.ShortcutMenuItem;
import solvato.StreamServer;
import solvato.StreamingServerType;
import solvato.TextLabel;
import solvato.ThemedCheckBox;
import solvato.ThemedComboBox;
import solvato.MixlrClient;
import solvato.UiDefaultsRegistry;

/**
 * The panel is never placed inside the frame; it holds the Escape binding, fires the open and
 * close property changes, and implements the mouse callbacks that move the frame.
 */
public class MixRecordingPreferencesDialog extends JXPanel implements MouseListener, MouseMotionListener
{

    /**
     * Created lazily by getInstance and kept for the life of the class, so widget contents and
     * flags carry over between openings.
     */
    private static MixRecordingPreferencesDialog instance;
    /**
     * The top-level window; setupUI creates it once and later code only shows, hides, packs or
     * moves it.
     */
    private AppIconFrame dialog;
    /**
     * Location passed to the last showIt call, handed back to showIt when Apply or Cancel closes
     * the frame.
     */
    private Point savedLocation;
    private SystemPreferences preferences = SystemPreferences.getInstance();
    private Messages resources = Messages.getInstance();
    private ThemedComboBox formatCombo;
    private SearchTextField outputDirField;
    private SearchTextField outputNameField;
    private ThemedComboBox bitrateCombo;
    private TextLabel bitrateLabel;

    /**
     * Press point in this panel's coordinates, set by mousePressed and subtracted in mouseDragged.
     */
    private Point dragStart = null;
    private ShortcutMenuItem browseButton;
    private ThemedComboBox serverTypeCombo;
    private SearchTextField urlField;
    private SearchTextField loginField;
    private SearchTextField stationUrlField;
    private JPasswordField passwordField;
    private TextLabel serverTypeLabel;
    private TextLabel urlLabel;
    private TextLabel usernameLabel;
    private TextLabel passwordLabel;
    private TextLabel outputFormatLabel;
    private TextLabel outputDirLabel;
    private TextLabel outputNameLabel;
    private JTabbedPane tabbedPane;
    private TextLabel broadcastNameLabel;
    private SearchTextField broadcastNameField;
    private TextLabel serverMountLabel;
    private SearchTextField serverMountField;
    private TextLabel broadcastCategoryLabel;
    private ThemedComboBox categoryCombo;
    /**
     * Wraps the whole content panel; setBusy and queryMixlrCategories toggle its overlay while a
     * background request runs.
     */
    private JBusyComponent busyComponent;
    private Logger logger = Logger.getLogger(getClass().getName());
    private JXLabel errorLabel;
    /**
     * Mixlr categories from the last successful fetch; null until one succeeds, and
     * getCategoryById returns null while it is null.
     */
    private Vector<Category> categories;
    private TextLabel streamingBitrateLabel;
    private ThemedComboBox streamingBitrateCombo;
    private SearchTextField portField;
    private TextLabel portLabel;
    /**
     * Loaded once when the class initializes; appended to the streaming format entry in the format
     * list and put into the streaming tab title.
     */
    private static String proOnlyMessage = UiDefaultsRegistry.getMessages().getString("setup/audio/message[@id='pro_only']", true);

    /**
     * Format that was selected before the current one, recorded on each DESELECTED event of
     * formatCombo so a rejected streaming choice can be reverted.
     */
    private MixdownFormat lastFormat;

    /**
     * True while readState() selects the stored server type, so the DESELECTED event does not
     * save the field contents under the old type.
     */
    private boolean readingState = false;

    // state variables
    boolean notLicensed = !NativePlayer.isBasicDemo() && !NativePlayer.isBasic() && !NativePlayer.isHomeDemoEdition() && !NativePlayer.isHomeDemo();

    /**
     * Set by every showIt call; the recording branch of saveState passes it through unchanged,
     * while Cancel, window disposal and the streaming branch reset it to false.
     */
    private boolean startImmediately = false;
    private ThemedCheckBox publicBroadcastCheck;
    private TextLabel stationUrlLabel;
    private SearchTextField genreField;

    /**
     * Created on the first call; every later call returns that same instance.
     */
    public static MixRecordingPreferencesDialog getInstance()
    {
        if (instance == null)
            instance = new MixRecordingPreferencesDialog();
        return instance;
    }

    private MixRecordingPreferencesDialog()
    {
        setupUI();
    }

    /**
     * Create gui components and set up view
     */
    private void setupUI()
    {
        // The action key links the Escape keystroke in the input map to the dispose action in the
        // action map; both sides must use the same string.
        String escapeKey = "dispose";
        InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        getActionMap().put(escapeKey, new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Goes through the overridden dispose below, so Escape closes the frame like the
                // window's close button.
                dialog.dispose();
            }
        });
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeKey);

        // dispose is overridden so that closing from the title bar or Escape also runs
        // showIt(false, ...), which fires "closed" and clears startImmediately.
        dialog = new AppIconFrame()
        {
            @Override
            public void dispose()
            {
                // showIt is called with a null location, which it accepts only because the flag is
                // false and the location is then just stored.
                super.dispose();
                showIt(false, null, false);
            }
        };
        // DISPOSE_ON_CLOSE routes the close button through the overridden dispose above.
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setTitle(resources.getString("master/mixrecording/preferences/jlabel[@id='header']/text", true));
        dialog.toFront();

        ShortcutMenuItem applyButton = new ShortcutMenuItem();
        Messages.getInstance().localizeButton(applyButton, "general/jbutton[@id='apply']");
        applyButton.setOpaque(false);
        applyButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                apply();
            }
        });

        ShortcutMenuItem cancelButton = new ShortcutMenuItem();
        Messages.getInstance().localizeButton(cancelButton, "general/jbutton[@id='cancel']");
        cancelButton.setOpaque(false);
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });


        JPanel buttonPanel = new JPanel(new FlexMigLayout("insets 0 0 0 0", "", ""));
        buttonPanel.setOpaque(false);
        buttonPanel.add(applyButton, "tag ok");
        buttonPanel.add(cancelButton, "tag cancel");


        // One column with two rows: the tabbed pane grows with the frame, the button row keeps its
        // preferred size.
        JPanel contentPanel = new JPanel(new FlexMigLayout("flowy", "[fill,grow,center]", "[fill,grow][]"));
        contentPanel.add(createOutputFormatPanel(), "grow, hmin 30");
        contentPanel.add(buttonPanel, "center, w pref!");

        // The busy model must be a DefaultBusyModel because setBusy(boolean, String) casts to it
        // to set the description text.
        busyComponent = new JBusyComponent(contentPanel);
        busyComponent.setBusyModel(new DefaultBusyModel());
        dialog.getContentPane().add(busyComponent);
        // Sizes the frame once to its content; later tab or visibility changes repack only the
        // height through packHeight.
        dialog.pack();
    }

    /**
     * Show and hide dialog
     * @param flag
     * @param location
     * @param recordNow
     */
    public void showIt(boolean flag, Point location, boolean recordNow)
    {
        // Stored before anything else so isStartRecordingImmediatly reflects the latest call,
        // including the hide calls made by Apply and Cancel.
        startImmediately = recordNow;

        // Widgets are refreshed from the preferences on each opening, so edits left unapplied in a
        // previous session are discarded.
        if (flag)
            readState();
        savedLocation = location;
        if (flag) {
            // Moves the given point up by the frame height so the frame's bottom edge sits at the
            // requested spot; the caller's Point object is changed, and location must not be null
            // when flag is true. Example: location y 600 with frame height 400 puts the top at y
            // 200.
            location.y -= dialog.getHeight();
            dialog.setLocation(location);
            dialog.setVisible(true);
            // Old and new values differ, so a property change event fires on each opening; the
            // same holds for "closed".
            firePropertyChange("opened", false, true);
        } else {
            firePropertyChange("closed", false, true);
            dialog.setVisible(false);
        }
    }

    /**
     * Load settings from the SystemPreferences
     */
    public void readState()
    {
        // Selecting the stored server type fires SELECTED, which runs serverTypeChanged and loads
        // that type's fields into the widgets.
        StreamingServerType st = preferences.master_getStreamingServerType();
        // Selecting a different server type fires DESELECTED for the old type; readingState keeps
        // that from saving the current field contents under that old type.
        readingState = true;
        try
        {
            // With a null stored type the combo keeps its current selection and field contents.
            if (st != null)
                serverTypeCombo.setSelectedItem(st);
        } finally
        {
            readingState = false;
        }

        System.out.println("prefs.master_getMixRecordingOutputDirectory() = " + preferences.master_getMixRecordingOutputDirectory());
        outputDirField.setText(preferences.master_getMixRecordingOutputDirectory());
        // Caret moves to the end so the last part of a long directory path stays visible.
        outputDirField.setCaretPosition(outputDirField.getText().length());
        outputNameField.setText(preferences.master_getMixRecordingSuggestedOutputName());
        MixdownFormat fmt = preferences.master_getMixRecordingOutputFormat();
        // Selecting the format also fires formatCombo's item listener, which shows or hides the
        // bitrate controls; the branch below repeats that for the stored format.
        formatCombo.setSelectedItem(fmt);
        if (fmt != null)
        {
            // The bitrate is set first against the current bitrate model;
            // showOutputFormatSettings(true, ...) then rebuilds the model for this format and
            // selects the stored bitrate again.
            bitrateCombo.setSelectedItem(preferences.master_getMixRecordingOutputBitrate(fmt));
            if (fmt.getId() == PlayerNative.FORMAT_NO_BITRATE)
            {
                showOutputFormatSettings(false, fmt);
            } else if (fmt.getId() == PlayerNative.FORMAT_BITRATE)
            {
                showOutputFormatSettings(true, fmt);
            } else
            {
                // Any other format id, including the streaming format, hides the bitrate controls
                // using whatever item the combo ended up with.
                showOutputFormatSettings(false, (MixdownFormat) formatCombo.getSelectedItem());
            }
        }
        // Streaming is restored only when the preferences say so and notLicensed is true;
        // otherwise the recording tab is shown even if streaming was saved.
        if (preferences.master_isStreaming() && notLicensed)
        {
            // Reads the type again and reselects it with readingState set, then calls
            // serverTypeChanged directly so the fields and visibility match even when the
            // selection did not change and no SELECTED event fired.
            st = preferences.master_getStreamingServerType();
            readingState = true;
            try
            {
                serverTypeCombo.setSelectedItem(st);
            } finally
            {
                readingState = false;
            }
            serverTypeChanged((StreamingServerType) serverTypeCombo.getSelectedItem());

            // Switching to the streaming tab last overrides the tab 0 selection that
            // showOutputFormatSettings made above.
            showStreamingSettings();
        } else
        {
            showRecordingSettings();
        }
    }

    /**
     * Set the current server settings to the gui
     * @param st
     */
    private void updateServerSettings(final StreamingServerType st)
    {
        // Each value is read for the given server type, so every type keeps its own URL, login,
        // port and other settings.
        urlField.setText(preferences.master_getStreamingURL(st));
        loginField.setText(preferences.master_getStreamingLogin(st));
        stationUrlField.setText(preferences.master_getStreamingStationURL(st));
        passwordField.setText(preferences.master_getStreamingPW(st));
        // String.valueOf converts whatever master_getStreamingPort returns into the field's text.
        portField.setText(String.valueOf(preferences.master_getStreamingPort(st)));
        // Focus goes to the output name field on the recording tab even while a streaming type is
        // loaded.
        outputNameField.requestFocus();
        // Setting the selection fires streamingBitrateCombo's action listener, which writes this
        // same value back for the currently selected server type.
        streamingBitrateCombo.setSelectedItem(preferences.master_getStreamingBitrate(st));
        broadcastNameField.setText(preferences.master_getBroadcastName(st));
        genreField.setText(preferences.master_getBroadcastGenre(st));
        publicBroadcastCheck.setSelected(preferences.master_isPublicBroadcast(st));
        serverMountField.setText(preferences.master_getServerMount(st));
        // One Mixlr category id is stored, not one per type; it is matched against the fetched
        // list, and nothing is selected while categories is still null or has no match.
        Category category = getCategoryById(preferences.master_getMixlrCategoryID());
        if (category != null)
            categoryCombo.setSelectedItem(category);
    }

    /**
     * Store the current server settings from the gui to the preferences
     * @param st
     */
    private void saveServerSettings(StreamingServerType st)
    {
        // Login, password and broadcast name are stored for every type; the remaining fields
        // depend on the branch below.
        preferences.master_setStreamingLogin(loginField.getText().trim(), st);
        // getPassword returns a char array, turned into a String for the preferences.
        preferences.master_setStreamingPW(new String(passwordField.getPassword()), st);
        preferences.master_setBroadcastName(broadcastNameField.getText().trim(), st);

        // Mixlr stores only the selected category; URL, port, mount, station URL, genre and public
        // flag are written only for the other types, whose widgets are the visible ones.
        if (st.equals(StreamingServerType.SERVER_MIXLR))
        {
            preferences.master_setStreamingMixlrCategory((Category) categoryCombo.getSelectedItem());
        } else {
            preferences.master_setStreamingStationURL(stationUrlField.getText().trim(), st);
            preferences.master_setStreamingURL(urlField.getText().trim(), st);
            preferences.master_setStreamingPort(portField.getText().trim(), st);
            preferences.master_setServerMount(serverMountField.getText().trim(), st);

            preferences.master_setPublicBroadcast(publicBroadcastCheck.isSelected(), st);
            preferences.master_setBroadcastGenre(genreField.getText().trim(), st);
        }
    }

    /**
     * Show panel tab "recording"
     * <p/>
     * @param flag enable or disable bitrate selection
     * @param fmt  the current active audio format
     */
    private void showOutputFormatSettings(boolean flag, MixdownFormat fmt)
    {
        if (flag)
        {
            if (fmt != null)
            {
                // A new model built from this format's bitrate list replaces the old one, so the
                // choices always match the selected format.
                bitrateCombo.setModel(new ListComboBoxModel(fmt.getBitrates()));
                bitrateCombo.setSelectedItem(preferences.master_getMixRecordingOutputBitrate(fmt));
            }
            bitrateLabel.setVisible(true);
            bitrateCombo.setVisible(true);
        } else
        {
            bitrateLabel.setVisible(false);
            bitrateCombo.setVisible(false);
        }
        // Any change to the format brings the recording tab to the front.
        tabbedPane.setSelectedIndex(0);
        // Only the height is recomputed, since showing or hiding the bitrate row changes the
        // needed height.
        dialog.packHeight();
    }

    /**
     * Linear search by id; returns null when nothing is loaded or no id matches. Example: for id 7
     * it returns the first category whose id field equals 7.
     */
    private Category getCategoryById(long id)
    {
        if (categories == null) return null;
        for (Category category : categories)
        {
            // Compared with ==, which matches ids as numbers.
            if (category.id == id)
                return category;
        }
        return null;
    }

    private void showStreamingSettings()
    {
        tabbedPane.setSelectedIndex(1);
        dialog.packHeight();
    }

    private void showRecordingSettings()
    {
        tabbedPane.setSelectedIndex(0);
        dialog.packHeight();
    }

    private void apply()
    {
        saveState();
    }

    private void saveState()
    {
        MixdownFormat fmt = (MixdownFormat) formatCombo.getSelectedItem();
        preferences.master_setMixRecordingOutputFormat(fmt);
        // The selected tab decides the mode: index 0 saves recording settings and turns streaming
        // off, any other tab saves the selected server type and turns streaming on. The output
        // format is saved in both cases.
        if (tabbedPane.getSelectedIndex() == 0)
        {
            // mixrecording
            System.out.println("new File(tf_outputDir.getText()) = " + new File(outputDirField.getText()));
            // The directory is stored from the field text as typed; it is not checked for
            // existence.
            preferences.master_setMixRecordingOutputDirectory(new File(outputDirField.getText()));
            String outputName = outputNameField.getText();
            // The extension is stripped using the format just saved; if that format or its name is
            // null the exception is swallowed and the name is kept as typed. Example: a format
            // named "wav" turns "take1.wav" into "take1"; replace removes every occurrence of
            // ".wav" in the name.
            try
            {
                // strip the file extension if the name already contains it
                outputName = outputName.replace("." + preferences.master_getMixRecordingOutputFormat().getName(), "");
            } catch (Exception e)
            {
            }
            // The cleaned name is stored, while getOutputFile below builds the location from the
            // raw field text.
            preferences.master_setMixRecordingUserOutputName(outputName);
            preferences.master_setMixRecordingOutputLocation(getOutputFile());
            // The bitrate is stored only when the combo has a selection; a hidden combo still has
            // one, so its value is saved for formats without a bitrate as well.
            Object val = bitrateCombo.getSelectedItem();
            if (val != null)
                preferences.master_setMixRecordingOutputBitrate(((Integer) val).intValue());
            // recording, not streaming
            preferences.master_setStreaming(false);
            // Closes with the startImmediately value from the opening call, so a caller that asked
            // to record at once still sees true after Apply.
            showIt(false, savedLocation, startImmediately);
        } else
        {
            // streaming
            final StreamingServerType st = (StreamingServerType) serverTypeCombo.getSelectedItem();

            // Streaming mode is stored before the settings, so it stays set even if a later step
            // throws.
            preferences.master_setStreaming(true);

            // save settings
            try
            {
                // master_setStreamingPort can throw NumberFormatException on text that is not a
                // number; the error is logged at INFO and the remaining settings are still saved.
                preferences.master_setStreamingPort(portField.getText(), st);
            } catch (NumberFormatException e)
            {
                logger.log(Level.INFO, "", e);
            }
            // Records the selected type so readState reselects it on the next opening.
            preferences.master_setStreamingServerType(st);
            saveServerSettings(st);
            try
            {
                // A null or non-Integer selection makes the cast or the setter throw; the
                // exception is logged and saving goes on.
                preferences.master_setStreamingBitrate((Integer) streamingBitrateCombo.getSelectedItem(), st);
            } catch (Exception e)
            {
                logger.log(Level.INFO, "", e);
            }
            preferences.master_setPublicBroadcast(publicBroadcastCheck.isSelected(), st);

            // Only Mixlr needs a server round trip; for other types Apply closes the frame at
            // once.
            if (st.equals(StreamingServerType.SERVER_MIXLR))
            {

                // The broadcast is created off the event dispatch thread; the frame stays open
                // under the busy overlay until done() runs.
                SwingWorker worker = new SwingWorker()
                {
                    @Override
                    protected Object doInBackground() throws Exception
                    {
                        try
                        {
                            // On success the worker result is the StreamServer returned by
                            // MixlrClient.startBroadcast.
                            return createMixlrBroadcast();
                        } catch (ServiceException e)
                        {
                            // A ServiceException is returned as the result instead of thrown, so
                            // done() can show its message; other exceptions reach done() as an
                            // ExecutionException from get().
                            return e;
                        }
                    }

                    @Override
                    protected void done()
                    {
                        // The overlay is cleared first so it goes away on success and on every
                        // failure path.
                        setBusy(false);
                        // get the result
                        try
                        {
                            Object o = get();
                            // A ServiceException shows its message in the error label and the
                            // frame stays open; any other non-StreamServer result returns without
                            // a message.
                            if (!(o instanceof StreamServer))
                            {
                                if (o instanceof ServiceException)
                                    showErrorMessage(((ServiceException) o).getMessage());
                                return;
                            }
                            StreamServer bc = (StreamServer) o;
                            if (bc != null)
                            {
                                // The host and port returned by the service replace the URL and
                                // port just saved for the Mixlr type.
                                preferences.master_setMixlrBroadcast(bc);
                                preferences.master_setStreamingPort(String.valueOf(bc.port), st);
                                preferences.master_setStreamingURL(bc.host, st);
                                // The frame closes only after a broadcast was created, passing
                                // false so no immediate recording is requested.
                                showIt(false, savedLocation, false);
                            } else
                            {
                                showErrorMessage("Error while creating mixlr broadcast!");
                            }
                        } catch (InterruptedException e)
                        {
                            showErrorMessage("Error while creating mixlr broadcast!");
                        } catch (ExecutionException e)
                        {
                            showErrorMessage("Error while creating mixlr broadcast!");
                        }

                    }
                };
                // execute returns at once; the busy overlay with its description is set right
                // after.
                worker.execute();
                setBusy(true, "Creating Mixlr Broadcast...");
            } else
            {
                showIt(false, savedLocation, false);
            }
        }
    }

    private String getOutputFile()
    {
        // Joins directory and name with the platform separator. Example: "/music" and "mix" give
        // "/music/mix" on Unix.
        return outputDirField.getText() + File.separator + outputNameField.getText();
    }

    /**
     * Open here the webservice connection and creates a mixlr broadcast
     */
    private StreamServer createMixlrBroadcast() throws ServiceException
    {
        StreamServer bc = null;
        MixlrClient cl = new MixlrClient();
        // Reads the name, login and password saved for the Mixlr type, so saveServerSettings must
        // run first; saveState does that before starting the worker. The category is taken from
        // the combo as it is at this moment, and the second argument is the fixed string
        // "shoutcast".
        bc = cl.startBroadcast(preferences.master_getBroadcastName(StreamingServerType.SERVER_MIXLR),
                "shoutcast",
                (Category) this.categoryCombo.getSelectedItem(),
                preferences.master_getStreamingLogin(StreamingServerType.SERVER_MIXLR),
                preferences.master_getStreamingPW(StreamingServerType.SERVER_MIXLR));
        return bc;
    }

    private void setBusy(boolean busy)
    {
        busyComponent.setBusy(busy);
    }

    private void showErrorMessage(String message)
    {
        // A null message leaves the label's current text as it is.
        if (message == null) return;
        errorLabel.setText(message);
    }

    private void setBusy(boolean busy, String description)
    {
        busyComponent.setBusy(busy);
        // Works only with the DefaultBusyModel installed in setupUI.
        DefaultBusyModel dbm = (DefaultBusyModel) busyComponent.getBusyModel();
        dbm.setDescription(description);
    }

    private void cancel()
    {
        // Discards edits; the next opening reloads everything from the preferences through
        // readState.
        showIt(false, savedLocation, false);
    }

    private JComponent createRecordingOutputFormatPanel()
    {
        // 1st row
        this.outputFormatLabel = new TextLabel("Output Format");
        this.resources.localizeLabel(this.outputFormatLabel, "master/mixrecording/preferences/jlabel[@id='output_format']");

        // The format list comes from NativePlayer and is fixed when the panel is built.
        this.formatCombo = new ThemedComboBox(new ListComboBoxModel(NativePlayer.getMixdownFormats().getMixdownFormats()));

        DefaultListCellRenderer clr = new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // A negative index means the combo's closed display is being drawn, so the
                // pro-only suffix and gray color appear only in the open list.
                if (index < 0) return this;
                if (value == null || !(value instanceof MixdownFormat))
                    return this;
                MixdownFormat fmt = (MixdownFormat) value;
                // The streaming entry is grayed and suffixed with proOnlyMessage only when
                // notLicensed is true; it stays selectable either way.
                if (fmt.getId() == PlayerNative.FORMAT_STREAMING && notLicensed)
                {
                    setForeground(Color.gray);
                    setText(getText() + " " + proOnlyMessage);
                }

                return this;
            }
        };
        this.formatCombo.setRenderer(clr);
        // SELECTED events switch the panel layout; DESELECTED events only remember the format
        // being left, which Swing reports before the new SELECTED.
        this.formatCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // Ignores events whose item is not a MixdownFormat.
                if (e.getItem() == null || !(e.getItem() instanceof MixdownFormat)) return;
                MixdownFormat fmt = (MixdownFormat) e.getItem();

                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    int id = fmt.getId();
                    if (id == PlayerNative.FORMAT_NO_BITRATE)
                    {
                        showOutputFormatSettings(false, fmt);
                    } else if (id == PlayerNative.FORMAT_BITRATE)
                    {
                        showOutputFormatSettings(true, fmt);
                    } else if (id == PlayerNative.FORMAT_STREAMING)
                    {
                        // When notLicensed is false, choosing the streaming format reverts the
                        // combo to the previous format. Example: with WAV selected, picking
                        // streaming sets lastFormat to WAV on DESELECTED, then the SELECTED
                        // handler selects WAV again.
                        if (notLicensed)
                            showStreamingSettings();
                        else
                            formatCombo.setSelectedItem(lastFormat == null ? fmt : lastFormat);
                    } else
                    {
                        showOutputFormatSettings(false, fmt);
                    }
                } else if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    // Updated for every deselection, including the one caused by the revert above,
                    // so after a revert lastFormat holds the streaming format.
                    lastFormat = fmt;
                }
            }
        });
        this.formatCombo.setOpaque(false);

        this.bitrateLabel = new TextLabel("Bitrate");
        this.resources.localizeLabel(this.bitrateLabel, "master/mixrecording/preferences/jlabel[@id='bitrate']");
        this.bitrateLabel.setVisible(false);

        // The initial bitrate model comes from whatever format the combo reports as selected right
        // after creation; readState and the listener replace it later.
        this.bitrateCombo = new ThemedComboBox(new ListComboBoxModel(((MixdownFormat) formatCombo.getSelectedItem()).getBitrates()));
        this.bitrateCombo.setVisible(false);
        this.bitrateCombo.setOpaque(false);

        // 2nd row
        this.outputDirLabel = new TextLabel("Output Directory");
        this.resources.localizeLabel(this.outputDirLabel, "master/mixrecording/preferences/jlabel[@id='output_dir']");

        this.outputDirField = new SearchTextField();

        // The button only fills the directory field; the preferences change when Apply saves.
        this.browseButton = new ShortcutMenuItem("...");
        this.resources.localizeButton(browseButton, "general/jbutton[@id='browse']");
        this.browseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                browseForOutputDir();
            }
        });

        // 3rd row
        this.outputNameLabel = new TextLabel("Output Name");
        this.resources.localizeLabel(this.outputNameLabel, "master/mixrecording/preferences/jlabel[@id='output_name']");
        this.outputNameField = new SearchTextField();
        this.outputNameField.setIconEnabled(true);

        JPanel leftPanel = new JPanel();
        leftPanel.setOpaque(false);

        // Format combo, bitrate label and bitrate combo share one row so the bitrate controls sit
        // next to the format.
        JPanel sub = new JPanel(new FlexMigLayout("ins 0", "[]", "[center]"));
        sub.setOpaque(false);
        sub.add(this.formatCombo, "growx 0");
        sub.add(this.bitrateLabel, "gapleft 10,  hmin 0");
        sub.add(this.bitrateCombo, "hmin 0");

        leftPanel.setLayout(new FlexMigLayout("hidemode 3", "[right]5[fill,grow, left][]", "[center]"));
        leftPanel.add(this.outputFormatLabel, "");
        leftPanel.add(sub, "");
        leftPanel.add(this.outputDirLabel, "newline");
        leftPanel.add(this.outputDirField, "grow");
        leftPanel.add(this.browseButton, "");

        leftPanel.add(this.outputNameLabel, "newline");
        leftPanel.add(this.outputNameField, "grow, w 250 ");

        return leftPanel;
    }

    private JComponent createStreamingOutputFormatPanel()
    {
        this.serverTypeLabel = new TextLabel("Server Type");
        this.resources.localizeLabel(this.serverTypeLabel, "master/mixrecording/preferences/jlabel[@id='server_type']");
        // The combo holds every value from StreamingServerType.getValues.
        this.serverTypeCombo = new ThemedComboBox(StreamingServerType.getValues());

        this.serverTypeCombo.putClientProperty("JComboBox.isPopDown", Boolean.TRUE);


        this.serverTypeCombo.setRenderer(new ServerTypeCellRenderer());
        // Swing fires DESELECTED for the old item before SELECTED for the new one, so the fields
        // are saved under the old type before serverTypeChanged overwrites them with the new
        // type's values.
        this.serverTypeCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    StreamingServerType st = (StreamingServerType) e.getItem();
                    // While readState is selecting the stored type, the fields still hold stale
                    // values, so saving them under the type being left is skipped.
                    if (!readingState)
                        saveServerSettings(st);
                } else if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    StreamingServerType st = (StreamingServerType) e.getItem();
                    serverTypeChanged(st);
                }
            }
        });

        this.streamingBitrateLabel = new TextLabel("Bitrate");
        this.resources.localizeLabel(this.streamingBitrateLabel, "master/mixrecording/preferences/jlabel[@id='bitrate']");
        // Streaming bitrates are taken from the FORMAT_BITRATE mixdown format; if NativePlayer
        // returns none, the combo starts with an empty list.
        MixdownFormat mpf = NativePlayer.getMixdownFormat(PlayerNative.FORMAT_BITRATE, false);
        ArrayList<Integer> l = new ArrayList<Integer>(0);
        if (mpf != null)
        {
            l = mpf.getBitrates();
        }

        this.streamingBitrateCombo = new ThemedComboBox(new ListComboBoxModel(l));
        this.streamingBitrateCombo.setOpaque(false);
        // Each selection change is written straight to the preferences for the currently selected
        // server type, without waiting for Apply.
        this.streamingBitrateCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Also fires when updateServerSettings selects a stored bitrate, writing that same
                // value back.
                preferences.master_setStreamingBitrate((Integer) streamingBitrateCombo.getSelectedItem(), (StreamingServerType) serverTypeCombo.getSelectedItem());
            }
        });

        this.broadcastNameLabel = new TextLabel("Broadcast Name");
        this.resources.localizeLabel(this.broadcastNameLabel, "master/mixrecording/preferences/jlabel[@id='broadcast_name']");
        this.broadcastNameField = new SearchTextField();
        this.broadcastNameField.setIconEnabled(true);

        this.serverMountLabel = new TextLabel("Server Mount");
        this.resources.localizeLabel(this.serverMountLabel, "master/mixrecording/preferences/jlabel[@id='server_mount']");
        this.serverMountField = new SearchTextField();
        this.serverMountField.setIconEnabled(true);
        // Mount and station URL start hidden; serverTypeChanged shows them for types other than
        // Mixlr.
        this.serverMountLabel.setVisible(false);
        this.serverMountField.setVisible(false);


        this.broadcastCategoryLabel = new TextLabel("Broadcast Category");
        this.resources.localizeLabel(this.broadcastCategoryLabel, "master/mixrecording/preferences/jlabel[@id='broadcast_category']");
        // serverTypeChanged makes this label visible for every type and only switches its text
        // between category and genre.
        this.broadcastCategoryLabel.setVisible(false);
        // Starts with no items; queryMixlrCategories installs a model once the fetch succeeds.
        this.categoryCombo = new ThemedComboBox();

        // Shares the label column with the category combo; serverTypeChanged shows one of the two.
        this.genreField = new SearchTextField("", "Genre");
        this.genreField.setIconEnabled(true);

        this.urlLabel = new TextLabel("URL");
        this.resources.localizeLabel(this.urlLabel, "master/mixrecording/preferences/jlabel[@id='server_url']");
        this.urlField = new SearchTextField();
        this.urlField.setIconEnabled(true);

        this.portLabel = new TextLabel("Port");
        this.resources.localizeLabel(this.portLabel, "master/mixrecording/preferences/jlabel[@id='server_port']");
        this.portField = new SearchTextField();
        this.portField.setIconEnabled(true);

        this.usernameLabel = new TextLabel("Username");
        this.resources.localizeLabel(this.usernameLabel, "master/mixrecording/preferences/jlabel[@id='server_login']");
        this.loginField = new SearchTextField();
        this.loginField.setIconEnabled(true);

        this.stationUrlLabel = new TextLabel("Station URL");
        this.resources.localizeLabel(this.stationUrlLabel, "master/mixrecording/preferences/jlabel[@id='station_url']");
        this.stationUrlField = new SearchTextField();
        this.stationUrlField.setIconEnabled(true);
        this.stationUrlLabel.setVisible(false);
        this.stationUrlField.setVisible(false);

        this.passwordLabel = new TextLabel("Password");
        this.resources.localizeLabel(this.passwordLabel, "master/mixrecording/preferences/jlabel[@id='server_pw']");
        this.passwordField = new JPasswordField();

        // label for error messages, empty until an error occurs
        this.errorLabel = new JXLabel("");
        // Red wrapped text; showErrorMessage is the only place that sets it, and nothing clears
        // it.
        this.errorLabel.setForeground(Color.red);
        this.errorLabel.setLineWrap(true);

        this.publicBroadcastCheck = new ThemedCheckBox("public Broadcast");
        this.resources.localizeCheckBox(this.publicBroadcastCheck, "master/mixrecording/preferences/jlabel[@id='public_broadcast']", true);


        // Four columns, label and field twice per row, so pairs such as URL and port or login and
        // password share one line.
        JPanel stuff = new JPanel(new FlexMigLayout("hidemode 3", "[right]5[left,grow]20![right][left,grow]", "[center]"));
        stuff.setOpaque(false);

        stuff.add(this.serverTypeLabel, "newline,gapbottom 20");
        stuff.add(this.serverTypeCombo, "growx 0,gapbottom 20, spanx 3");

        stuff.add(this.broadcastNameLabel, "newline");
        stuff.add(this.broadcastNameField, "grow, w 250");
        stuff.add(this.broadcastCategoryLabel, "");
        stuff.add(this.categoryCombo, "grow");
        stuff.add(this.genreField, "grow");

        // skip leaves the label column empty so the checkbox lines up under the broadcast name
        // field.
        stuff.add(this.publicBroadcastCheck, "newline, skip, width pref!, gapbottom 20 ");

        stuff.add(this.streamingBitrateLabel, "newline");
        stuff.add(this.streamingBitrateCombo, " width pref!, gapright 0");


        stuff.add(this.urlLabel, "newline");
        stuff.add(this.urlField, "grow, w 250");
        stuff.add(this.portLabel, "");
        stuff.add(this.portField, "grow");

        stuff.add(this.usernameLabel, "newline");
        stuff.add(this.loginField, "grow, w 250 ");
        stuff.add(this.passwordLabel, "");
        stuff.add(this.passwordField, "grow, w 250");

        stuff.add(this.serverMountLabel, "newline");
        stuff.add(this.serverMountField, "grow, w 250");
        stuff.add(this.stationUrlLabel, "");
        stuff.add(this.stationUrlField, "grow, w 250");

        // Placed under the field column and spans three columns so a long message wraps across the
        // panel.
        stuff.add(this.errorLabel, "newline, skip 1, gaptop 20, spanx 3");

        // Scroll pane and viewport are made non-opaque so the parent's background shows through.
        final ScrollPane scroller = new ScrollPane(stuff);

        scroller.setOpaque(false);
        scroller.getViewport().setOpaque(false);
        scroller.setBorder(null);
        return scroller;
    }

    private JComponent createOutputFormatPanel()
    {
        JXPanel outputPanel = new JXPanel();
        outputPanel.setOpaque(false);
        outputPanel.setBorder(BorderUtils.createTitledBorder(this.resources.getString("master/mixrecording/preferences/jlabel[@id='border']/text", true), outputPanel));

        // The outputPanel configured here is not returned; the tabbed pane below becomes the
        // content instead.
        outputPanel.setLayout(new FlexMigLayout("insets 0 0 0 0, hidemode 3", "[fill,grow][fill,grow]"));

        this.tabbedPane = new JTabbedPane();
        // Tab 0 is recording and tab 1 is streaming; showRecordingSettings, showStreamingSettings
        // and saveState all rely on these indexes.
        this.tabbedPane.insertTab(resources.getString("master/mixrecording/preferences/jlabel[@id='tab_recording']/text", true), null, createRecordingOutputFormatPanel(), "Recording", 0);
        String s = resources.getString("master/mixrecording/preferences/jlabel[@id='tab_streaming']/text", true);
        // When notLicensed is false, the "$1" placeholder in the streaming tab title becomes
        // proOnlyMessage and the tab is disabled and grayed below; when it is true the placeholder
        // becomes a space and the tab stays usable.
        if (!notLicensed)
        {
            s = s.replace("$1", proOnlyMessage);
        } else
        {
            s = s.replace("$1", " ");
        }
        this.tabbedPane.insertTab(s, null, createStreamingOutputFormatPanel(), "Streaming", 1);
        if (!notLicensed)
        {
            this.tabbedPane.setEnabledAt(1, false);
            this.tabbedPane.setForegroundAt(1, Color.gray);
        }

        return this.tabbedPane;
    }

    /**
     * Opens a browse dialog
     */
    private void browseForOutputDir()
    {
        // Starts from the stored directory, not from the text currently in the field.
        File f = new File(preferences.master_getMixRecordingOutputDirectory());

        // The chooser opens in the parent of the stored directory.
        FileChooserDialog d = new FileChooserDialog(dialog, 0, outputDirLabel.getText(), f.getParentFile(), false);

        File newFile = d.chooseFolder();
        // A null result leaves the field unchanged.
        if (newFile != null)
        {
            outputDirField.setText(newFile.getAbsolutePath());
        }
    }

    /**
     * enable or disable ui components according to the selected server type
     */
    private void serverTypeChanged(StreamingServerType st)
    {
        // Every Mixlr-specific choice below follows from this one comparison.
        boolean mixlr = st.equals(StreamingServerType.SERVER_MIXLR);
        // load settings according to the type
        updateServerSettings(st);
        // mixlr has no server mount
        this.serverMountLabel.setVisible(!mixlr);
        // URL, station URL and port are hidden for Mixlr as well, since its host and port come
        // from the service when the broadcast is created.
        this.serverMountField.setVisible(!mixlr);

        this.urlLabel.setVisible(!mixlr);
        this.urlField.setVisible(!mixlr);
        this.stationUrlLabel.setVisible(!mixlr);
        this.stationUrlField.setVisible(!mixlr);
        this.portLabel.setVisible(!mixlr);
        this.portField.setVisible(!mixlr);

        // Set to true here and then to !mixlr a few lines below, so the net effect is visible only
        // for types other than Mixlr.
        this.publicBroadcastCheck.setVisible(true);
        this.broadcastCategoryLabel.setVisible(true);
        // Category combo for Mixlr, genre field for the other types; both sit next to the one
        // label whose text changes below.
        this.categoryCombo.setVisible(mixlr);
        this.genreField.setVisible(!mixlr);
        this.publicBroadcastCheck.setVisible(!mixlr);

        // Each switch to Mixlr starts a new category fetch, even if categories were loaded before.
        if (mixlr)
        {
            queryMixlrCategories();
            this.resources.localizeLabel(this.broadcastCategoryLabel, "master/mixrecording/preferences/jlabel[@id='broadcast_category']");
        } else
        {
            this.resources.localizeLabel(this.broadcastCategoryLabel, "master/mixrecording/preferences/jlabel[@id='broadcast_genre']");
        }
    }

    private void queryShoutcastCategories()
    {
    }

    /**
     * Start a swing worker, to query the webservice for available categories
     */
    private void queryMixlrCategories()
    {
        // The fetch runs off the event dispatch thread; done() then updates the combo on it.
        SwingWorker worker = new SwingWorker()
        {
            @Override
            protected Object doInBackground() throws Exception
            {
                try
                {
                    MixlrClient cl = new MixlrClient();
                    BasicHttpParams params = new BasicHttpParams();
                    // A separate HTTP client is built over MixlrClient.schemeRegistry for this one
                    // request and its connection manager is shut down afterwards; an exception
                    // thrown before shutdown skips it.
                    SingleClientConnManager scm = new SingleClientConnManager(params, MixlrClient.schemeRegistry);
                    HttpClient client = new DefaultHttpClient(scm, params);
                    Vector<Category> categories = cl.fetchCategories(client);
                    client.getConnectionManager().shutdown();
                    return categories;
                } catch (ServiceException e)
                {
                    // Returned instead of thrown so done() can log it and show its message.
                    return e;
                }
            }

            @Override
            protected void done()
            {
                try
                {
                    // InterruptedException and ExecutionException are ignored; the code after the
                    // try still runs, using any categories loaded earlier.
                    Object o = get();

                    if (o != null)
                    {
                        if (o instanceof Vector)
                        {
                            // Replaces the shared list that getCategoryById and
                            // updateServerSettings read.
                            categories = (Vector<Category>) o;
                        } else if (o instanceof ServiceException)
                        {
                            logger.log(Level.WARNING, "", o);
                            showErrorMessage(((ServiceException) o).getMessage());
                        }
                    }
                } catch (InterruptedException e)
                {

                } catch (ExecutionException e)
                {

                }
                // Runs after a failure too, so a list from an earlier fetch is installed again in
                // a fresh model.
                if (categories != null)
                {
                    categoryCombo.setModel(new DefaultComboBoxModel<Category>(categories));

                    // The loop checks every category and does not stop on a match, so with
                    // duplicate ids the last match stays selected.
                    for (Category category : categories)
                    {
                        if (category.id == preferences.master_getMixlrCategoryID())
                        {
                            categoryCombo.setSelectedItem(category);
                        }
                    }
                }

                // Cleared whatever the outcome, matching the setBusy(true) after execute.
                busyComponent.setBusy(false);
            }
        };
        // execute returns at once; the overlay is switched on right after, and done() runs later
        // to clear it.
        worker.execute();
        busyComponent.setBusy(true);
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        // Stored so mouseDragged can keep this point under the cursor while the frame moves.
        dragStart = e.getPoint();
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Moves the frame so the pressed point follows the cursor. Example: pressed at (10, 5),
     * dragged to (30, 25) gives (20, 20) in panel coordinates, which is converted to screen
     * coordinates and becomes the frame's location. Requires a preceding mousePressed to set
     * dragStart.
     */
    public void mouseDragged(MouseEvent e)
    {
        Point p = e.getPoint();
        p.x -= dragStart.x;
        p.y -= dragStart.y;
        SwingUtilities.convertPointToScreen(p, this);
        dialog.setLocation(p);
    }

    public void mouseMoved(MouseEvent e)
    {
    }


    /**
     * Shows or hides the directory field and its browse button, then packs the whole frame so its
     * size follows.
     */
    private void showBrowsePanel(boolean visible)
    {
        this.browseButton.setVisible(visible);
        this.outputDirField.setVisible(visible);
        dialog.pack();
    }

    /**
     * Value from the most recent showIt call; see startImmediately for which closing paths keep or
     * reset it.
     */
    public boolean isStartRecordingImmediatly()
    {
        return startImmediately;
    }
}
