/*
 * Provides the settings card for teaching MIDI controller input to on-screen controls and for
 * editing the resulting MIDI map by hand. The constructor builds every widget, then lays them out
 * into one card, then walks the main window to register each identified Player and attach
 * listeners. Touching a registered button or slider records it as the last component and empties
 * the captured-message list. updateShortmessageTextarea then collects incoming messages, and Learn
 * turns the first possible action and the first captured message into a map entry with on/off
 * feedback messages. The manual path in addToMidiMap parses the form fields into shared scratch
 * fields and then dispatches by message type. After most map changes the map is handed to the
 * selected device, which is reopened so it runs with that map.
 */
package com.solvato.midi.midi_learn.gui;

import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.midi.midi_learn.messages.MidiMessageObject;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.CardPanel;
import solvato.CheckboxControl;
import solvato.ControlListenerAdapter;
import solvato.FileChooser;
import solvato.FileFilterType;
import solvato.FlexMigLayout;
import solvato.MainFrame;
import solvato.MultiFireButton;
import solvato.Messages;
import solvato.ObservableButton;
import solvato.OnOffState;
import solvato.Player;
import solvato.PlayerRegistry;
import solvato.BorderUtils;
import solvato.SearchTextField;
import solvato.SettingsPanel;
import solvato.SliderControl;
import solvato.SliderListener;
import solvato.StyledComponent;
import solvato.SubNavigation;
import solvato.TargetType;
import solvato.ThemedCheckBox;
import solvato.ThemedComboBox;
import solvato.VectorComboBoxModel;

/**
 * Panel that provides a GUI for the Midi Mapping configuration.
 */
public class MidiLearnOptions extends SettingsPanel {

    /**
     * Navigation action for selection of this panel.
     */
    public static final String SUBNAVI_ITEM_MIDIMAPPING = "midimapping";

    /**
     * Link to MIDI Preferences.
     */
    private MidiPreferences prefs = MidiPreferences.getInstance();
    /**
     * Built once by createTPMidiMapping; the null check there stops the second call from
     * createSubnavi from rebuilding it, and the sub-navigation item shows this card.
     */
    private CardPanel cardMidiMapping;
    private StyledComponent b_midiMapping;
    /**
     * Working map edited by every button on the card; loadMidiMap replaces the whole object, and
     * each change hands this instance to the selected device.
     */
    private MidiMap midiMap = new MidiMap();
    private ThemedComboBox cb_midiDevices;
    private SearchTextField tf_channel;
    private SearchTextField tf_command;
    private SearchTextField tf_data1;
    private SearchTextField tf_data2;
    private TextArea tf_shortmessages;
    private ThemedCheckBox cb_absoluteToRelative;
    private ThemedCheckBox cb_hasMinjorIncrement;
    private SearchTextField tf_ignoredData2;
    private ThemedComboBox cb_UMActions;
    private ThemedComboBox cb_playerID;
    private ThemedComboBox cb_UMActionTargets;
    private MultiFireButton b_useMessage;
    private ThemedCheckBox cb_directionForeward;
    private ThemedCheckBox cb_jogwheeltouchable;
    private ThemedCheckBox cb_swapSpeed;
    private ThemedCheckBox cb_swapData1Data2;
    private SearchTextField tf_maxRotaryValue;
    /**
     * Newest incoming message, set by updateShortmessageTextarea; the "use >>" button copies its
     * four values into the Channel, Command, Data 1 and Data 2 fields.
     */
    private MidiMessageObject_IN newMidiMessageObject_in;
    /**
     * These strings are both the items of cb_messageType and the keys compared in
     * updateVisibleElementsInActionPanel and addToMidiMap, so one edit here changes the label and
     * the matching logic together.
     */
    private static String SIMPLE_ACTION = "Simple Action";
    private static String CONDITIONAL_ACTION = "Conditional Action";
    private static String CONDITION_CHANGE_ACTION = "Condition Change Action";
    private static String SIMPLE_OUTPUT_MESSAGE = "Simple Outputmessage";
    private static String CONDITIONAL_OUTPUT_MESSAGE = "Conditional Outputmessage";
    private static String CONDITION_CHANGE_OUTPUT_MESSAGE = "Condition Change Outputmessage";
    private ThemedComboBox cb_messageType;
    /**
     * Scratch copies of the form values, refilled on each Add to Midimap click; -1 is left in any
     * field whose text could not be parsed.
     */
    private int playerID;
    private int channel;
    private int command;
    private int data1;
    private int data2;
    private boolean absoluteToRelative = false;
    private boolean hasMinjorIncrement = false;
    private String ignoredData2 = "";
    private boolean directionForeward = true;
    private boolean swapSpeed = false;
    private boolean swapData1Data2 = false;
    /**
     * Matches the initial "400" text of tf_maxRotaryValue and the reset value used in
     * addToMidiMap. Learn reads this field too, so it stays 400 until a manual add parses
     * something else.
     */
    private int maxRotaryValue = 400;
    private boolean jogwheeltouchable = false;
    private JPanel actionConfigPanel;
    private SearchTextField tf_actionID;
    private JXLabel l_actionID;
    private JXLabel l_action;
    private JXLabel l_target;
    private JXLabel l_maxRotaryValue;
    private JXLabel l_stateCount;
    private JXLabel l_state;
    private SearchTextField tf_stateCount;
    private SearchTextField tf_state;
    private JXLabel l_playerID;
    /**
     * Unlike the int scratch fields, these two are not reset at the start of addToMidiMap, so a
     * blank field keeps the value parsed on an earlier click; -1 applies only before the first
     * successful parse.
     */
    private Integer statecount = -1;
    private Integer state = -1;
    private ThemedComboBox cb_currentMidimap; //Current Midimap combobox, um die composedActions zu visualisieren
    private ThemedComboBox cb_elementForLearning;
    /**
     * Controls touched since the last Learn, in touch order; it is filled by
     * updateElementsForLearning, emptied by the Learn button, and shown through
     * cb_elementForLearning.
     */
    private ArrayList<Player> elementsForLearningList = new ArrayList<Player>();
    private JXLabel l_MessageType;
    private JXLabel l_currentMidimap = new JXLabel("Current Midimap");
    private JXLabel l_ConditionActions = new JXLabel("Conditional Actions");// for condition actions
    private JXLabel l_ConditionChangeAction = new JXLabel("Condition Change Action");
    private ThemedComboBox cb_availableConditionalChangeActions;
    private ThemedComboBox cb_availableConditionActions;
    private MultiFireButton b_useConditionalChangeAction;
    private MultiFireButton b_useConditionAction;
    // Listen der verfügbaren und gewählten Actions, einfach mit einer Schleife alle midimap entries durchgehen und die verschiedenen speichern
    private ArrayList<SimpleAction> availableConditionalActionslist = new ArrayList<SimpleAction>();
    private ArrayList<SimpleAction> availableConditionChangeActionslist = new ArrayList<SimpleAction>();
    /**
     * Condition actions picked with the "Use as Condition Action" button. Duplicates are allowed,
     * and the list is kept across Add to Midimap clicks, so each new conditional action gets every
     * action picked so far.
     */
    private ArrayList<SimpleAction> usedConditionalActionslist = new ArrayList<SimpleAction>();
    /**
     * Messages received since the last control was touched. updateElementsForLearning clears it,
     * and saveSimpleLearn reads entries 0 and 1 of it.
     */
    private ArrayList<MidiMessageObject_IN> last_midiInMessages = new ArrayList<MidiMessageObject_IN>();
    // entweder nur einzelne Aktion oder mehrere Aktionen
    private SimpleAction usedConditionChangeAction;
    private ThemedComboBox cb_usedConditionActions;
    private JXLabel l_usedConditionalChangeActions;

    private JXLabel l_pushControlInGUI = new JXLabel("1. Push Control in GUI");
    private JXLabel l_pushMidiControl = new JXLabel("2. Push Midi Control");
    private JXLabel l_defineMidiControlBehavior = new JXLabel("3. Define Midi Control behavior");
    private JXLabel l_pressLearnButton = new JXLabel("4. Press Learn-Button");

    /**
     * Actions possible for the last touched control, looked up by its display name; Learn uses
     * only element 0.
     */
    private ArrayList<UMMIDIActionsEnum_New> actionIDsList = new ArrayList<UMMIDIActionsEnum_New>();
    private int lastPlayerID = -1;
    // Texts für das Panel
    private JXLabel l_midiDevice = new JXLabel("Midi Device");
    private JXLabel l_channel = new JXLabel("Channel");
    private JXLabel l_command = new JXLabel("Command");
    private JXLabel l_data1 = new JXLabel("Data 1");
    private JXLabel l_data2 = new JXLabel("Data 2");
    private JXLabel l_ignoredData2 = new JXLabel("Ignored Data2");

    /**
     * Guards addComponentListener so the window walk and the listener attachment run at most once
     * per instance.
     */
    private boolean componentsAdded = false;
    private JPanel simpleLearnPanel;
    // Der Letze Component der Gedrückt wurde
    private Player last_component;
    private MultiFireButton b_addToMidimap;
    private MultiFireButton b_load_midiMap;
    private MultiFireButton b_save_midiMap;
    private MultiFireButton b_removeMapEntry;
    private MultiFireButton b_learn;

    /**
     * Constructor.
     */
    public MidiLearnOptions() {
        // Assigns the logger that loadMidiMap uses to report a file that cannot be turned into a
        // URL.
        logger = Logger.getLogger(this.getClass().getName());
        // Order matters: the widgets must exist before createTPMidiMapping places them, and the
        // window walk runs last, once the panel is built.
        createAllComponents();
        createTPMidiMapping();
        addComponentListener();
    }

    private void createAllComponents() {
        // One combo entry per device reported by the manager at construction time; a device added
        // later does not appear here.
        VectorComboBoxModel cbmodel = new VectorComboBoxModel(MidiDeviceManager.getInstance().getAllMidiDevices().toArray());
        cb_midiDevices = new ThemedComboBox(cbmodel);
        cb_midiDevices.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // JComboBox fires DESELECTED for the old item and SELECTED for the new one; only
                // the SELECTED event reopens a device, so one change causes one reopen.
                if (cb_midiDevices.getSelectedItem() != null) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        useMidiDevice((MidiDeviceObject) cb_midiDevices.getSelectedItem());
                    }
                }
            }
        });
        tf_shortmessages = new TextArea();
        tf_shortmessages.setRows(5);
        tf_shortmessages.setColumns(15);
        b_useMessage = new MultiFireButton("use >>");
        // Does nothing until at least one MIDI message has arrived; the text fields it writes are
        // created below, which works because they are only read when the button is clicked.
        b_useMessage.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (newMidiMessageObject_in != null) {
                    tf_channel.setText(String.valueOf(newMidiMessageObject_in.getChannel()));
                    tf_command.setText(String.valueOf(newMidiMessageObject_in.getCommand()));
                    tf_data1.setText(String.valueOf(newMidiMessageObject_in.getData1()));
                    tf_data2.setText(String.valueOf(newMidiMessageObject_in.getData2()));
                }


            }
        });
        tf_channel = new SearchTextField("");
        tf_command = new SearchTextField("");
        tf_data1 = new SearchTextField("");
        tf_data2 = new SearchTextField("");
        cb_hasMinjorIncrement = new ThemedCheckBox("Message has minjor increment");
        cb_absoluteToRelative = new ThemedCheckBox("Absolute to relative");
        // The text here is only copied into ignoredData2 by addToMidiMap.
        tf_ignoredData2 = new SearchTextField("   ");

        l_MessageType = new JXLabel("Messagetype");
        // The first entry is selected by default, so the form starts in Simple Action mode and
        // updateVisibleElementsInActionPanel shows the simple-action fields.
        String[] messagetypelist = {SIMPLE_ACTION, CONDITIONAL_ACTION, CONDITION_CHANGE_ACTION, SIMPLE_OUTPUT_MESSAGE, CONDITIONAL_OUTPUT_MESSAGE, CONDITION_CHANGE_OUTPUT_MESSAGE};
        cb_messageType = new ThemedComboBox(messagetypelist);
        cb_messageType.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateVisibleElementsInActionPanel();
                }
            }
        });
        l_target = new JXLabel("Target");
        // Picking a target replaces the Action combo's whole model with the simple actions for
        // that target, so the selected action always belongs to the shown target.
        cb_UMActionTargets = new ThemedComboBox(TargetType.getSelectableTargets().toArray());
        cb_UMActionTargets.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    TargetType tpc = (TargetType) e.getItem();
                    if (tpc != null) {
                        ArrayList simpleActions = UMActionMap_New_V2.getAllSimpleActionsByTarget(tpc);
                        boolean debug = false;
                        if (tpc.equals(TargetType.TARGET_USERDEFINED)) {
                            debug = true;
                        }

                        DefaultComboBoxModel cbdata = new DefaultComboBoxModel(simpleActions.toArray());
                        cb_UMActions.setModel(cbdata);
                    }
                }
            }
        });
        l_action = new JXLabel("Action");
        // Fills the initial action list from the target selected by default; it needs
        // cb_UMActionTargets to exist first, because its first selection fires no item event.
        cb_UMActions = new ThemedComboBox(UMActionMap_New_V2.getAllSimpleActionsByTarget((TargetType) cb_UMActionTargets.getSelectedItem()).toArray());

        l_actionID = new JXLabel("Action ID");
        tf_actionID = new SearchTextField("");

        l_playerID = new JXLabel("Player ID");
        // Index 1 selects "1". Choosing the blank entry makes Integer.valueOf fail in
        // addToMidiMap, so playerID stays -1.
        String playerIDListe[] = {" ", "1", "2"};
        cb_playerID = new ThemedComboBox(playerIDListe);
        cb_playerID.setSelectedIndex(1);

        cb_directionForeward = new ThemedCheckBox("Direction forward");
        // Checked by default to match the directionForeward default of true.
        cb_directionForeward.setSelected(true);
        cb_jogwheeltouchable = new ThemedCheckBox("Jogwheel touchable");
        cb_swapSpeed = new ThemedCheckBox("Swap speed");
        cb_swapData1Data2 = new ThemedCheckBox("Swap Data1 & Data2");
        l_maxRotaryValue = new JXLabel("Jogwheel rotary value");
        tf_maxRotaryValue = new SearchTextField("400");
        l_stateCount = new JXLabel("Statecount");
        tf_stateCount = new SearchTextField("");
        tf_stateCount.setColumns(2);
        l_state = new JXLabel("State");
        tf_state = new SearchTextField("");
        tf_state.setColumns(2);
        // Stores the chosen change action and shows its text in the label beside the button; the
        // next conditional entry added uses the value picked last.
        b_useConditionalChangeAction = new MultiFireButton(">>> Use as Condition Change Action >>>");
        b_useConditionalChangeAction.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (cb_availableConditionalChangeActions.getSelectedItem() != null) {
                    SimpleAction sa = (SimpleAction) cb_availableConditionalChangeActions.getSelectedItem();
                    if (sa != null) {
                        l_usedConditionalChangeActions.setText(sa.toString());
                        usedConditionChangeAction = sa;
                    }
                }
            }
        });

        b_useConditionAction = new MultiFireButton(">>> Use as Condition Action >>>");
        // Each click appends the selected action and rebuilds the used-actions combo from the
        // whole list, so the combo always mirrors usedConditionalActionslist.
        b_useConditionAction.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (cb_availableConditionActions.getSelectedItem() != null) {
                    SimpleAction sa = (SimpleAction) cb_availableConditionActions.getSelectedItem();
                    if (sa != null) {
                        usedConditionalActionslist.add(sa);
                        DefaultComboBoxModel cbdata = new DefaultComboBoxModel(usedConditionalActionslist.toArray());
                        cb_usedConditionActions.setModel(cbdata);
                    }
                }
            }
        });

        // Starts from the map's input entries; updateComboboxes later swaps this model for the
        // actions held by those entries, sorted into condition-change and other actions.
        cb_availableConditionalChangeActions = new ThemedComboBox(midiMap.getMidiInputList().toArray());
        cb_availableConditionalChangeActions.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                }
            }
        });
        cb_availableConditionActions = new ThemedComboBox(midiMap.getMidiInputList().toArray());
        cb_availableConditionActions.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                }
            }
        });
        l_usedConditionalChangeActions = new JXLabel("");
        cb_usedConditionActions = new ThemedComboBox(usedConditionalActionslist.toArray());

        b_addToMidimap = new MultiFireButton("Add to Midimap");
        b_addToMidimap.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addToMidiMap();
            }
        });

        // Lists the map's input entries; the Remove Entry button acts on the one selected here.
        cb_currentMidimap = new ThemedComboBox(midiMap.getMidiInputList().toArray());
        b_removeMapEntry = new MultiFireButton("Remove Entry");
        b_removeMapEntry.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Removes through the list returned by getMidiInputList, then rebuilds every combo
                // so the removed entry's action also drops out of both condition lists.
                if (cb_currentMidimap.getSelectedItem() != null) {
                    MidiMessageObject_IN mmo = (MidiMessageObject_IN) cb_currentMidimap.getSelectedItem();
                    if (midiMap.getMidiInputList().contains(mmo)) {
                        midiMap.getMidiInputList().remove(mmo);
                    }
                    updateComboboxes();
                }
            }
        });

        b_load_midiMap = new MultiFireButton("Load Midimap");
        b_load_midiMap.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                loadMidiMap();
            }
        });
        b_save_midiMap = new MultiFireButton("Save Midimap");
        b_save_midiMap.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                saveMidiMap();
            }
        });

        // Learn first saves using the current captured messages, then forgets the touched
        // controls; the learning combo keeps its old items until updateComboboxes runs again.
        b_learn = new MultiFireButton("Learn");
        b_learn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                saveSimpleLearn();
                elementsForLearningList.clear();
            }
        });
        // The combo shows wrapped copies of the list, so the list changes only show after a new
        // model is set, as updateComboboxes does.
        cb_elementForLearning = new ThemedComboBox(new DefaultComboBoxModel(ObservableComponentToStringWrapper.wrap(elementsForLearningList)));
    }

    @Override
    protected SubNavigation createSubnavi() {
        // Text comes from the message catalogue under the setup/midi midimapping key; choosing the
        // item switches the settings area to this card.
        b_midiMapping = new StyledComponent(SUBNAVI_ITEM_MIDIMAPPING,
                Messages.getInstance().getMessage("setup/midi/jlabel[@id='midimapping']/label", true));
        b_midiMapping.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setCardPanel(cardMidiMapping);
            }
        });

        // The constructor has already built the card, so this call returns at once; it only builds
        // the card if createSubnavi ran first.
        createTPMidiMapping();


        // add subnavi items + button to generic subnavi actions
        SubNavigation subNavi = super.createSubnavi();

        subNavi.addItem(b_midiMapping);
        subNavi.setVisible(true);


        return subNavi;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupUI() {
        super.setupUI();

    }

    private JPanel createDeviceSelectionPanel() {
        JPanel midiDevPanel = new JPanel();
        midiDevPanel.setOpaque(false);
        midiDevPanel.setBorder(BorderUtils.createTitledBorder("Devices", midiDevPanel));
        midiDevPanel.setLayout(new FlexMigLayout("ins 0 ", "", ""));
        midiDevPanel.add(l_midiDevice, "");
        midiDevPanel.add(cb_midiDevices, "grow");

        return midiDevPanel;
    }

    /**
     * Closing every open device before opening this one leaves only one device in use. The save,
     * load, learn and add paths call this after assigning a map, so the device restarts with the
     * new map.
     */
    private void useMidiDevice(MidiDeviceObject mdo) {
        MidiDeviceManager.getInstance().closeAllOpenMidiDevices();
        MidiDeviceManager.getInstance().useMidiDevice(mdo);
    }

    private JXPanel createMidiMessagePanel() {
        JXPanel midiMessagePanel = new JXPanel();
        midiMessagePanel.setOpaque(false);
        midiMessagePanel.setBorder(BorderUtils.createTitledBorder("Midi-Message", midiMessagePanel));
        midiMessagePanel.setLayout(new FlexMigLayout("ins 0 , fill ", "", ""));
        // The message text area spans five rows at the left, and "skip" moves the next labels past
        // its column.
        midiMessagePanel.add(tf_shortmessages, "grow, hmax 130, spany 5");
        midiMessagePanel.add(l_channel, "skip , center ");
        midiMessagePanel.add(l_command, "center ");
        midiMessagePanel.add(l_data1, " center");
        midiMessagePanel.add(l_data2, " ");
        midiMessagePanel.add(b_useMessage, "newline, skip, width pref");
        midiMessagePanel.add(tf_channel, " wmin 40 ,center, ");
        midiMessagePanel.add(tf_command, "wmin 40 ,center, ");
        midiMessagePanel.add(tf_data1, "wmin 40 ,center,");
        midiMessagePanel.add(tf_data2, "wmin 40 , wmax 40 , ");
        midiMessagePanel.add(cb_absoluteToRelative, "newline, skip1 ,spanx5, ");
        midiMessagePanel.add(cb_hasMinjorIncrement, "newline, skip1 ,spanx5, ");
        midiMessagePanel.add(l_ignoredData2, "newline,skip 1,spanx1,width pref");
        midiMessagePanel.add(tf_ignoredData2, "spanx4, center, grow");//hat noch keine funktion

        return midiMessagePanel;
    }

    private JPanel createActionConfigPanel() {
        actionConfigPanel = new JPanel();
        actionConfigPanel.setOpaque(false);
        actionConfigPanel.setBorder(BorderUtils.createTitledBorder("Action / Message", actionConfigPanel));
        // In MigLayout, hidemode 3 makes hidden components take no space, so the visibility
        // switching in updateVisibleElementsInActionPanel collapses unused rows instead of leaving
        // gaps.
        actionConfigPanel.setLayout(new FlexMigLayout("ins 0 , fill,hidemode 3, debug ", "", ""));

        actionConfigPanel.add(l_MessageType, "");
        actionConfigPanel.add(cb_messageType, "grow");
        actionConfigPanel.add(l_target, "newline");
        actionConfigPanel.add(cb_UMActionTargets, "grow");
        actionConfigPanel.add(l_action, " newline");
        actionConfigPanel.add(cb_UMActions, "grow ");
        actionConfigPanel.add(l_actionID, "newline");
        actionConfigPanel.add(tf_actionID, "grow");
        actionConfigPanel.add(l_playerID, "newline");
        actionConfigPanel.add(cb_playerID, "");
        actionConfigPanel.add(l_state, "newline");
        actionConfigPanel.add(tf_state, "grow");
        actionConfigPanel.add(cb_directionForeward, "newline");
        actionConfigPanel.add(cb_jogwheeltouchable, "");
        actionConfigPanel.add(cb_swapSpeed, "newline");
        actionConfigPanel.add(cb_swapData1Data2, "");
        actionConfigPanel.add(l_maxRotaryValue, "newline");
        actionConfigPanel.add(tf_maxRotaryValue, "");
        // Conditions
        actionConfigPanel.add(l_stateCount, "newline");
        actionConfigPanel.add(tf_stateCount, "grow");
        actionConfigPanel.add(l_ConditionChangeAction, "newline");
        actionConfigPanel.add(cb_availableConditionalChangeActions, "newline,grow");
        actionConfigPanel.add(b_useConditionalChangeAction, "");
        actionConfigPanel.add(l_usedConditionalChangeActions, "grow");// ein Label, welches angibt, ob eine ConditionChangeAction ausgewählt wurde
        actionConfigPanel.add(l_ConditionActions, "newline");
        actionConfigPanel.add(cb_availableConditionActions, "newline,grow");
        actionConfigPanel.add(b_useConditionAction, "");
        actionConfigPanel.add(cb_usedConditionActions, "grow");
        actionConfigPanel.add(b_addToMidimap, "newline");

        JPanel configPanel = new JPanel();
        configPanel.setOpaque(false);
        configPanel.setBorder(BorderUtils.createTitledBorder("Configuration", configPanel));
        configPanel.setLayout(new FlexMigLayout("ins 0, hidemode 2 , fill ", "", ""));
        // Only configPanel is returned; it wraps actionConfigPanel together with the current-map
        // combo and the Remove Entry button placed in cell 0 3.
        configPanel.add(actionConfigPanel, "newline, grow");
        configPanel.add(l_currentMidimap, "newline ");
        configPanel.add(cb_currentMidimap, "cell 0 3, grow");
        configPanel.add(b_removeMapEntry, "cell 0 3");

        // Sets the starting visibility for the default Simple Action mode; after this the
        // cb_messageType listener keeps it up to date.
        updateVisibleElementsInActionPanel();
        return configPanel;
    }

    /**
     * Visibility follows the selected message type. Example: with Conditional Action, the Action
     * ID, player, direction, jogwheel, swap, state and both condition selectors are shown, while
     * target, action and rotary value are hidden. With any output-message type, only Action ID and
     * Player ID remain.
     */
    private void updateVisibleElementsInActionPanel() {
        String messagetype = (String) cb_messageType.getSelectedItem();
        // Simple Action Felder
        l_target.setVisible(messagetype.equals(SIMPLE_ACTION));
        l_actionID.setVisible(!messagetype.equals(SIMPLE_ACTION));
        l_action.setVisible(messagetype.equals(SIMPLE_ACTION));
        l_playerID.setVisible(true);
        cb_UMActionTargets.setVisible(messagetype.equals(SIMPLE_ACTION));
        tf_actionID.setVisible(!messagetype.equals(SIMPLE_ACTION));
        cb_UMActions.setVisible(messagetype.equals(SIMPLE_ACTION));
        cb_playerID.setVisible(true);
        // The non-short-circuit | is used on booleans, which gives the same result as || here.
        cb_directionForeward.setVisible(messagetype.equals(SIMPLE_ACTION) | messagetype.equals(CONDITIONAL_ACTION));
        cb_jogwheeltouchable.setVisible(messagetype.equals(SIMPLE_ACTION) | messagetype.equals(CONDITIONAL_ACTION));
        cb_swapSpeed.setVisible(messagetype.equals(SIMPLE_ACTION) | messagetype.equals(CONDITIONAL_ACTION));
        cb_swapData1Data2.setVisible(messagetype.equals(SIMPLE_ACTION) | messagetype.equals(CONDITIONAL_ACTION));
        l_maxRotaryValue.setVisible(messagetype.equals(SIMPLE_ACTION));
        tf_maxRotaryValue.setVisible(messagetype.equals(SIMPLE_ACTION));
        // ConditionChange Felder
        l_stateCount.setVisible(messagetype.equals(CONDITION_CHANGE_ACTION));
        tf_stateCount.setVisible(messagetype.equals(CONDITION_CHANGE_ACTION));
        // The state field is shown for all three action types but for none of the output types, so
        // output types never show a state value.
        l_state.setVisible(messagetype.equals(CONDITION_CHANGE_ACTION) | messagetype.equals(CONDITIONAL_ACTION) | messagetype.equals(SIMPLE_ACTION));
        tf_state.setVisible(messagetype.equals(CONDITION_CHANGE_ACTION) | messagetype.equals(CONDITIONAL_ACTION) | messagetype.equals(SIMPLE_ACTION));
        // ConditionalAction Felder
        l_ConditionChangeAction.setVisible(messagetype.equals(CONDITIONAL_ACTION));
        cb_availableConditionalChangeActions.setVisible(messagetype.equals(CONDITIONAL_ACTION));
        b_useConditionalChangeAction.setVisible(messagetype.equals(CONDITIONAL_ACTION));
        l_usedConditionalChangeActions.setVisible(messagetype.equals(CONDITIONAL_ACTION));
        l_ConditionActions.setVisible(messagetype.equals(CONDITIONAL_ACTION));

        cb_availableConditionActions.setVisible(messagetype.equals(CONDITIONAL_ACTION));
        b_useConditionAction.setVisible(messagetype.equals(CONDITIONAL_ACTION));
        cb_usedConditionActions.setVisible(messagetype.equals(CONDITIONAL_ACTION));
    }

    /**
     * The null check makes the method idempotent; without it a second call would build a second
     * card and reparent the shared widgets.
     */
    private void createTPMidiMapping() {
        if (cardMidiMapping != null) {
            return;
        }
        cardMidiMapping = new CardPanel(this);
        cardMidiMapping.setLayout(new FlexMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
        cardMidiMapping.add(createDeviceSelectionPanel(), "");
        cardMidiMapping.add(createSimpleLearnPanel(), "newline");
        cardMidiMapping.add(createMidiMessagePanel(), "newline");

        // This builds the action widgets' panel and sets their initial visibility; the card itself
        // holds only the device, learn and message panels.
        createActionConfigPanel();
    }

    /**
     * Step labels 1 to 4 follow the capture order the code enforces: touch a control, which clears
     * old messages; send MIDI; set options; then press Learn.
     */
    private JPanel createSimpleLearnPanel() {
        simpleLearnPanel = new JPanel();
        simpleLearnPanel.setOpaque(false);
        simpleLearnPanel.setBorder(BorderUtils.createTitledBorder("Action / Message", simpleLearnPanel));
        simpleLearnPanel.setLayout(new FlexMigLayout("ins 0 , fill,hidemode 3, debug ", "", ""));
        simpleLearnPanel.add(l_pushControlInGUI, "");
        simpleLearnPanel.add(cb_elementForLearning, "");
        simpleLearnPanel.add(l_pushMidiControl, "newline");
        simpleLearnPanel.add(l_defineMidiControlBehavior, "newline");

        simpleLearnPanel.add(l_pressLearnButton, "newline");
        simpleLearnPanel.add(b_learn, "");
        simpleLearnPanel.add(b_load_midiMap, "newline");
        simpleLearnPanel.add(b_save_midiMap, "");

        return simpleLearnPanel;

    }

    private void saveMidiMap() {
        if (midiMap == null) {
            return;
        }
        // The map is assigned to the selected device before saving, and the device is reopened so
        // it runs with that map, also when writing it failed (printed, as a failed load is);
        // without a selected device nothing is saved.
        FileChooser fileChooser =
                new FileChooser(MainFrame.instance,
                SystemPreferences.getInstance().getLastDirectory(),
                false,
                false);

        fileChooser.setDialogTitle(Messages.getInstance().getMessage("setup/midi/midi_learn/message[@id='fc_midimap_export']", true));
        fileChooser.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.XML.filter});
        // A null result from resolveFile means nothing is saved and the device is left as it is.
        fileChooser.saveFile();
        File file = fileChooser.resolveFile();
        if (file != null) {
            if (cb_midiDevices.getSelectedItem() != null) {
                MidiDeviceObject mdo = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
                mdo.setMidiMap(midiMap);

                try {
                    midiMap.save(file);
                } catch (MidiMapException e) {
                    e.printStackTrace();
                }
                useMidiDevice(mdo);
            }
        }
    }

    /**
     * Does nothing unless a control has been touched that has at least one possible action and a
     * message has arrived since then. Direction, jogwheel, rotary and swap settings come from the
     * scratch fields, which only addToMidiMap refreshes from the checkboxes; before that they hold
     * their defaults.
     */
    private void saveSimpleLearn() {
        if (actionIDsList != null && !actionIDsList.isEmpty() && actionIDsList.get(0) != null
                && last_midiInMessages != null && !last_midiInMessages.isEmpty() && last_midiInMessages.get(0) != null) {

            UMMIDIActionsEnum_New enm = actionIDsList.get(0);
            // The action is fetched by the id of the first possible action for the control; all
            // later settings are applied to the object that lookup returns.
            SimpleAction sa = (SimpleAction) UMActionMap_New_V2.getActionByID(enm.getId());//for Temp saving the selected Action

            System.out.println("sa = " + sa);

            if (last_component != null) {
                sa.setPlayerID(last_component.getPlayerID());
            }
            sa.setDirectionForward(directionForeward);
            sa.setJogwheelTouchable(jogwheeltouchable);
            sa.setRotaryMaxValue(maxRotaryValue);
            sa.setSwapData1Data2(swapData1Data2);
            sa.setSwapSpeed(swapSpeed);
            MidiMessageObject_IN inMsg;

            // The captured message object itself becomes the map entry, so later edits to it also
            // change the stored entry.
            inMsg = last_midiInMessages.get(0);
            if (last_component != null) {
                // For a slider control data2 becomes -1, the same value addToMidiMap leaves when
                // the Data 2 field is blank or unparsable.
                if (last_component instanceof SliderControl) {
                    inMsg.setData2(-1);
                    if (inMsg.getCommand() == MidiMessageObject.PITCH_BEND) {
                        inMsg.setData2(-1);
                    }
                }
            }

            inMsg.setAction(sa);
            midiMap.addMidiInMessage(inMsg);

            // die OutputMessages für on und off werden gleich mit hinzugefügt
            SimpleOutputMessage sOutputMessage_on = new SimpleOutputMessage(sa.getId() + "_on");
            SimpleOutputMessage sOutputMessage_off = new SimpleOutputMessage(sa.getId() + "_off");

            // Takes entry 0 as the "on" feedback message and entry 1 as the "off" one; when only
            // one message has arrived since the control was pushed, entry 0 serves for both.
            MidiMessageObject OMsgObj_on = new MidiMessageObject(last_midiInMessages.get(0).getShortMessage());
            MidiMessageObject OMsgObj_off = new MidiMessageObject(last_midiInMessages.get(last_midiInMessages.size() > 1 ? 1 : 0).getShortMessage());

            sOutputMessage_on.setMidiMessage(OMsgObj_on);
            sOutputMessage_on.setOn(true);
            sOutputMessage_on.setPlayerID(last_component.getPlayerID());

            sOutputMessage_off.setMidiMessage(OMsgObj_off);
            sOutputMessage_off.setOn(false);
            sOutputMessage_off.setPlayerID(last_component.getPlayerID());

            midiMap.addMidiOutMessage(sOutputMessage_on);
            midiMap.addMidiOutMessage(sOutputMessage_off);

            // Without a selected device the entry is still added to midiMap, but no device is
            // given the map.
            if (cb_midiDevices.getSelectedItem() != null) {
                MidiDeviceObject mdo = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
                mdo.setMidiMap(midiMap);
                useMidiDevice(mdo);
            }

        }


    }

    /**
     * Depth-first walk of the component tree. Every Player with a non-null id is registered, and
     * every child is visited, including a Player that is itself a container. Non-containers end
     * the branch because subcomps stays null.
     */
    private void addSolvaToComponentsToObservableComponentsManager(Component component_in) {
        if (component_in == null) {
            return;
        }

        Component subcomps[] = null;
        if (component_in instanceof Container) {
            Container contain_if = (Container) component_in;
            subcomps = contain_if.getComponents();
        }
        if (subcomps == null) {
            return;
        }
        for (Component comp : subcomps) {
            if (comp instanceof Player) {
                Player observableUIComponent_if = (Player) comp;

                if (observableUIComponent_if.getId() != null) {
                    System.out.println("observableUIComponent_if.getObservableUIComponentID() = " + observableUIComponent_if.getId());
                    PlayerRegistry.getInstance().register(observableUIComponent_if);
                }
            }
            // auf diese weise wird jede komponente bei welcher eine Componente hinzugefügt wurde angesprungen und dessen unterKomponenten untersucht.
            addSolvaToComponentsToObservableComponentsManager(comp);
        }
    }

    private void addComponentListener() {


        // The registry walk and listener attachment happen once; a second call would add a second
        // listener to every button.
        if (componentsAdded) {
            return;
        }
        MainFrame mw2 = MainFrame.getInstance();

        Component startComp = mw2.content;
        addSolvaToComponentsToObservableComponentsManager(startComp);

        // Iterates every player in the registry, not only those just found, so players registered
        // elsewhere also get learning listeners.
        HashMap<String, Player> playerList = PlayerRegistry.getInstance().getPlayers();
        Collection<Player> v = playerList.values();
        for (Player comp_if : v) {
            // Button mode changes and slider moves mark that control for learning; checkbox
            // changes are ignored, so checkboxes cannot be learned.
            ControlListenerAdapter temp = new ControlListenerAdapter() {

                @Override
                public void buttonModeChanged(ObservableButton button, ButtonState mode) {
                    updateElementsForLearning(button);
                }

                @Override
                public void sliderChanged(SliderControl slider, int value) {


                    updateElementsForLearning(slider);
                }

                @Override
                public void checkboxModeChanged(CheckboxControl checkbox, OnOffState mode) {
                }
            };
            // Each player is looked up again by id, and the adapter is attached according to
            // whether the registered object is a button or a slider; other Player types get no
            // listener.
            Player registered = PlayerRegistry.getInstance().getPlayer(comp_if.getId());
            if (registered != null) {
                if (registered instanceof ObservableButton) {
                    ((ObservableButton) registered).addObservableButtonListener((ButtonListener) temp);
                } else if (registered instanceof SliderControl) {
                    ((SliderControl) registered).setSliderListener((SliderListener) temp);
                }
            }


        }

        componentsAdded = true;

    }

    /**
     * A component is added once to the touched list, and the combos are refreshed. The action list
     * is recomputed only when a different control id is touched. The captured messages are cleared
     * on every touch, for example: touch A, receive m1 and m2, then Learn maps m1 and uses m2 as
     * the off message.
     */
    private void updateElementsForLearning(Player component) {
        if (component != null) {
            if (!elementsForLearningList.contains(component)) {
                elementsForLearningList.add(component);
            }
        }
        updateComboboxes();
        if (last_component == null || !last_component.getId().equals(component.getId())) {
            last_component = component;
            actionIDsList = UMMIDIActionsEnum_New.getPossibleActionsByComponentID(component.getDisplayName()); //liste der vergebbaren Actions für eine bestimmte Komponente

            System.out.println("last_component = " + last_component.getId());
        }
        last_midiInMessages.clear();
    }

    /**
     * The file is read only when a device is selected. A successful load replaces midiMap and
     * reopens that device with it; a MidiMapException keeps the old map.
     */
    private void loadMidiMap() {
        FileChooser fileChooser =
                new FileChooser(MainFrame.instance,
                SystemPreferences.getInstance().getLastDirectory(),
                false,
                false);

        fileChooser.setDialogTitle(Messages.getInstance().getMessage("setup/midi/midi_learn/message[@id='fc_midimap_export']", true));
        fileChooser.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.XML.filter});
        fileChooser.openFiles();
        File file = fileChooser.resolveFile();
        if (file == null) {
            return;
        }

        try {
            // Converting the file to a URL can throw MalformedURLException, which is logged as a
            // warning with the file path instead of stopping the panel.
            URL url = file.toURI().toURL();
            if (url != null) {
                if (cb_midiDevices.getSelectedItem() != null) {


                    try {
                        midiMap = MidiMap.load(url);

                        MidiDeviceObject mdo = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
                        mdo.setMidiMap(midiMap);

                        useMidiDevice(mdo);

                    } catch (MidiMapException e) {
                        e.printStackTrace();
                    }


                }

            }
        } catch (MalformedURLException e) {
            logger.log(Level.WARNING, "Couldn't load Midimap. couldn't convert file to URL. File: " + file, e);
        }
    }

    /**
     * Each value is reset first, then parsed separately, and a failed parse leaves the reset
     * value. For example, a Channel of "abc" or " 5" makes Integer.valueOf throw, so channel stays
     * -1, while "5" gives 5.
     */
    private void addToMidiMap() {

        playerID = -1;
        channel = -1;
        command = -1;
        data1 = -1;
        data2 = -1;
        // Reset to 400 so an unparsable rotary field gives the default value rather than the
        // previous click's value.
        maxRotaryValue = 400;
        // MIDI MESSAGE
        absoluteToRelative = cb_absoluteToRelative.isSelected();
        hasMinjorIncrement = cb_hasMinjorIncrement.isSelected();
        ignoredData2 = tf_ignoredData2.getText();

        try {
            playerID = Integer.valueOf((String) cb_playerID.getSelectedItem());
        } catch (NumberFormatException e) {
        }

        try {
            channel = Integer.valueOf(tf_channel.getText());
        } catch (NumberFormatException e) {
        }

        try {
            command = Integer.valueOf(tf_command.getText());
        } catch (NumberFormatException e) {
        }

        try {
            data1 = Integer.valueOf(tf_data1.getText());
        } catch (NumberFormatException e) {
        }

        try {
            data2 = Integer.valueOf(tf_data2.getText());
        } catch (NumberFormatException e) {
        }

        directionForeward = cb_directionForeward.isSelected();
        jogwheeltouchable = cb_jogwheeltouchable.isSelected();
        swapSpeed = cb_swapSpeed.isSelected();
        swapData1Data2 = cb_swapData1Data2.isSelected();
        try {
            maxRotaryValue = Integer.valueOf(tf_maxRotaryValue.getText());
        } catch (NumberFormatException e) {
        }

        try {
            statecount = Integer.valueOf(tf_stateCount.getText());
        } catch (NumberFormatException e) {
        }

        try {
            state = Integer.valueOf(tf_state.getText());
        } catch (NumberFormatException e) {
        }


        // Only the three action types add an entry. An output-message type adds nothing, but the
        // device is still reassigned and reopened below.
        if (cb_messageType.getSelectedItem().equals(SIMPLE_ACTION)) {
            addSimpleActionToMidimap();
        } else if (cb_messageType.getSelectedItem().equals(CONDITIONAL_ACTION)) {
            addConditionalActionToMidimap();
        } else if (cb_messageType.getSelectedItem().equals(CONDITION_CHANGE_ACTION)) {
            addConditionChangeActionToMidimap();
        }



        if (cb_midiDevices.getSelectedItem() != null) {
            MidiDeviceObject mdo = (MidiDeviceObject) cb_midiDevices.getSelectedItem();
            mdo.setMidiMap(midiMap);
            useMidiDevice(mdo);
        }

        updateComboboxes();
    }

    /**
     * Rebuilds all combo models from the current map. Each entry's action goes to the
     * change-action list if it is a ConditionChangeAction and to the condition-action list
     * otherwise; entries without an action are skipped.
     */
    private void updateComboboxes() {
        DefaultComboBoxModel cbmodel = new DefaultComboBoxModel(midiMap.getMidiInputList().toArray());
        cb_currentMidimap.setModel(cbmodel);

        availableConditionalActionslist.clear();
        availableConditionChangeActionslist.clear();
        ArrayList<MidiMessageObject_IN> midiInputList = midiMap.getMidiInputList();
        if (midiInputList != null) {
            for (MidiMessageObject_IN mmoi_choosen : midiInputList) {
                if (mmoi_choosen.getAction() != null) {
                    if (mmoi_choosen.getAction() instanceof ConditionChangeAction) {
                        availableConditionChangeActionslist.add(mmoi_choosen.getAction());
                    } else {
                        availableConditionalActionslist.add(mmoi_choosen.getAction());
                    }
                }
            }
        }
        cb_availableConditionActions.setModel(new DefaultComboBoxModel(availableConditionalActionslist.toArray()));
        cb_availableConditionalChangeActions.setModel(new DefaultComboBoxModel(availableConditionChangeActionslist.toArray()));
        Collections.reverse(elementsForLearningList);
        cb_elementForLearning.setModel(new DefaultComboBoxModel(ObservableComponentToStringWrapper.wrap(elementsForLearningList)));
    }

    /**
     * Combines the chosen change action with every picked condition action, applies the shared
     * scratch options, and binds them to a new input message built from the parsed channel,
     * command and data values.
     */
    private void addConditionalActionToMidimap() {
        ConditionalAction ca = new ConditionalAction();
        ca.setConditionChangeAction((ConditionChangeAction) usedConditionChangeAction);
        ca.setActions(usedConditionalActionslist.toArray(new SimpleAction[0]));

        ca.setPlayerID(playerID);
        ca.setDirectionForward(directionForeward);
        ca.setJogwheelTouchable(jogwheeltouchable);
        ca.setRotaryMaxValue(maxRotaryValue);
        ca.setSwapData1Data2(swapData1Data2);
        ca.setSwapSpeed(swapSpeed);


        MidiMessageObject_IN inMsg;

        inMsg = new MidiMessageObject_IN();

        inMsg.setMessageData(channel, command, data1, data2);
        inMsg.setAction(ca);

        midiMap.addMidiInMessage(inMsg);
    }

    private void addConditionChangeActionToMidimap() {
        // The action id comes straight from the Action ID text and the state count from the last
        // successful parse; a state is set only when it is 0 or more, so the -1 default leaves the
        // action's own state.
        ConditionChangeAction cca = new ConditionChangeAction(tf_actionID.getText(), statecount);

        if (state >= 0) {
            cca.setState(state);
        }
        cca.setPlayerID(playerID);

        MidiMessageObject_IN inMsg;

        inMsg = new MidiMessageObject_IN();

        inMsg.setMessageData(channel, command, data1, data2);
        inMsg.setAction(cca);

        midiMap.addMidiInMessage(inMsg);
    }

    /**
     * Only a SimpleAction selection is used. The entry gets the object returned by getActionByID
     * for the selected id, with the scratch options applied to it; a non-action selection adds
     * nothing.
     */
    private void addSimpleActionToMidimap() {
        if (cb_UMActions.getSelectedItem() != null) {
            if (cb_UMActions.getSelectedItem() instanceof SimpleAction) {
                SimpleAction selected = (SimpleAction) cb_UMActions.getSelectedItem(); // sind die verfügbaren SimpleActions
                SimpleAction sa = (SimpleAction) UMActionMap_New_V2.getActionByID(selected.getId());

                sa.setPlayerID(playerID);
                sa.setDirectionForward(directionForeward);
                sa.setJogwheelTouchable(jogwheeltouchable);
                sa.setRotaryMaxValue(maxRotaryValue);
                sa.setSwapData1Data2(swapData1Data2);
                sa.setSwapSpeed(swapSpeed);

                MidiMessageObject_IN inMsg;

                inMsg = new MidiMessageObject_IN();

                inMsg.setMessageData(channel, command, data1, data2);
                inMsg.setAction(sa);
                midiMap.addMidiInMessage(inMsg);
            }
        }
    }

    /**
     * Every button on this card applies its change right away, so there is nothing pending to
     * apply, cancel or reload in these settings callbacks.
     */
    @Override
    public boolean applyChanges() {
        return true;
    }

    @Override
    public void cancelChanges() {
    }

    @Override
    public void readState() {
    }

    @Override
    public void showIt() {
    }

    /**
     * Appends the message for the next Learn and makes it the newest one for "use >>". The text
     * area is only checked for null, which keeps messages from being stored before the widgets
     * exist; its text is not changed here.
     */
    public void updateShortmessageTextarea(MidiMessageObject_IN mmoi) {
        if (mmoi != null && tf_shortmessages != null) {
            last_midiInMessages.add(mmoi);
            newMidiMessageObject_in = mmoi;
        }
    }
}
