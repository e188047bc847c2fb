/*
 * Manages one process-wide MIDI setup. It lists Java Sound devices, opens the chosen input port
 * and an optional output port, and attaches a MidiReceiver_AC that handles incoming messages,
 * together with a matching info panel. The usual path is init or useMidiDeviceAndMapping(int):
 * these read the device and mapping XML from MidiPreferences, create the receiver and panel
 * classes by reflection, and open the ports before wiring the receiver to the input port's
 * transmitter. Lookups by UMID use a lazily loaded properties file that maps each UMID to a
 * regular expression, which is matched against lowercased device names. cleanUp takes down the
 * input side and sets the static cleanUped flag, which init also maintains.
 */
package com.solvato.midi;

import com.renmelor.usb.USBHandler;
import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.preferences.midi.MidiPreferences;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.regex.Pattern;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;

import solvato.MainFrame;
import solvato.MidiMapItem;
import solvato.WidgetRegistry;

public class MidiControllerOldWay implements PreferenceChangeListener {

    /**
     * Created on first call to getInstance and reused afterwards.
     */
    public static MidiControllerOldWay instance = null;

    private Synthesizer synthesizer;
    /**
     * The input device whose transmitter feeds midiReceiverAC; setMidiInPort closes the previous
     * device before replacing it.
     */
    private MidiDevice inPort;
    /**
     * Set by setMidiOutPort, which also caches this device's receiver in midiOutReceiver.
     */
    private MidiDevice outPort;
    private Receiver midiOutReceiver;
    private MidiReceiver_AC midiReceiverAC;
    private MidiInfoPanel_AC midiInfoPanel;
    private MidiPreferences prefs;

    // Cleanup the controller on closing
    private static boolean cleanUped = false;

    // Timestamp-counter. Normally he increased with every new msg
    private long timestamp = 0;

    /**
     * Filled once by getMidiDeviceIdentifierMap; keys are device UMIDs and values are regex
     * patterns for lowercased device names.
     */
    private static Properties midiDeviceIdentifierMap = null;

    private static Logger logger = Logger.getLogger(MidiControllerOldWay.class.getName());

    /**
     * True only after init managed to open an input port through useMidiDeviceAndMapping.
     */
    private boolean isInitialized = false;

    // --------------------------------------------------------------------------

    private MidiControllerOldWay() {
        logger =  Logger.getLogger(this.getClass().getName());
        // Preferences are not cached here; the configure and use methods read them from this
        // object each time they run.
        prefs = MidiPreferences.getInstance();
        prefs.addPreferencesChangeListener(this);
    }

    // --------------------------------------------------------------------------

    public synchronized static MidiControllerOldWay getInstance() {
        // The method is synchronized, so concurrent first callers still end up sharing a single
        // instance.
        if (instance == null) {
            instance = new MidiControllerOldWay();
        }
        return instance;
    }

    // --------------------------------------------------------------------------

    public static MidiDevice getMidiDeviceByName(String midiDeviceName, boolean oneway) {
        // Returns a fresh device for the first info whose name equals midiDeviceName exactly and
        // whose direction fits. With oneway true the device must have receivers (a sink); with
        // oneway false it must have transmitters (a source). A max count of -1 means unlimited and
        // also passes the != 0 test.
        logger.info("MidiDeviceName: " + midiDeviceName);
        for (Info info : MidiSystem.getMidiDeviceInfo()) {
            if (info == null) {
                logger.info("MIDI info is null!");
            } else {
                logger.info(String.format("MidiDevice %d: %s", 0, info));
                if (info.getName() != null && info.getName().equals(midiDeviceName)) {
                    try {
                        MidiDevice md = MidiSystem.getMidiDevice(info);
                        if (md == null) {
                            continue;
                        }

                        boolean isInput = md.getMaxTransmitters() != 0;
                        boolean isOutput = md.getMaxReceivers() != 0;

                        // A device is skipped unless (oneway and it has receivers) or (not oneway
                        // and it has transmitters).
                        if ((!isOutput || !oneway) && (!isInput || oneway)) {
                            continue;
                        }

                        return MidiSystem.getMidiDevice(info);
                    } catch (MidiUnavailableException e) {
                    }
                }
            }
        }

        // Reached when no name matches, or when no matching device has the wanted direction.
        return null;
    }

    // --------------------------------------------------------------------------

    public static ArrayList<MidiDevice> getMidiInPorts() {
        // Collects every device that has transmitters, meaning a source of incoming MIDI. The Java
        // Sound real-time sequencer is left out even though it has transmitters. A failure on one
        // device is logged and that device is skipped.
        ArrayList<MidiDevice> inPorts = new ArrayList<MidiDevice>();

        for (Info info : MidiSystem.getMidiDeviceInfo()) {
            try {
                MidiDevice md = MidiSystem.getMidiDevice(info);

                String midiDeviceName = md.getClass().getName();
                boolean isOutput = md.getMaxTransmitters() != 0;

                if (isOutput && !midiDeviceName.equals("com.sun.media.sound.RealTimeSequencer")) {
                    inPorts.add(md);
                }
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        return inPorts;
    }

    // --------------------------------------------------------------------------

    public static ArrayList<MidiDevice> getMidiOutPorts() {
        // Collects every device that accepts messages (has receivers); a failure on one device is
        // logged and that device is skipped.
        ArrayList<MidiDevice> outPorts = new ArrayList<MidiDevice>();

        for (Info info : MidiSystem.getMidiDeviceInfo()) {
            try {
                MidiDevice md = MidiSystem.getMidiDevice(info);
                boolean isInput = md.getMaxReceivers() != 0;
                if (isInput) {
                    outPorts.add(md);
                }
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        return outPorts;
    }

    // --------------------------------------------------------------------------

    public synchronized static Properties getMidiDeviceIdentifierMap() {
        // Loaded lazily under the class lock. On IOException the map stays empty but non-null, so
        // loading is never retried and every lookup then falls back to "no_device".
        if (midiDeviceIdentifierMap == null) {
            midiDeviceIdentifierMap = new Properties();

            try {
                midiDeviceIdentifierMap.load(MidiControllerOldWay.class.getResourceAsStream("/res/midi/midideviceids.ini"));
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        return midiDeviceIdentifierMap;
    }

    // --------------------------------------------------------------------------

    public static boolean isCleanUped() {
        return cleanUped;
    }

    // --------------------------------------------------------------------------

    public static void setCleanUped(boolean flag) {
        cleanUped = flag;
    }

    // --------------------------------------------------------------------------

    public boolean isInitialized() {
        return isInitialized;
    }

    // --------------------------------------------------------------------------

    public void setInitialized(boolean isMidiMappingPrefComplete) {
        isInitialized = isMidiMappingPrefComplete;
    }

    // --------------------------------------------------------------------------

    public long getNextTimeStamp() {
        // Pre-increment, so the first call returns 1 and each later call returns one more.
        return ++timestamp;
    }

    // --------------------------------------------------------------------------

    @Override
    public void preferenceChange(PreferenceChangeEvent pce) {
    }

    // --------------------------------------------------------------------------

    public void cleanUp() {

        // The handler is closed first. Any failure is only logged, so the transmitter and port
        // below are still closed.
        if (midiReceiverAC != null) {
            logger.info("Close Midi Receiver...");
            try {
                midiReceiverAC.close();
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        if (inPort != null && inPort.isOpen()) {
            try {
                // If getting the transmitter fails, the port itself is still closed in the next
                // block.
                Transmitter inPortTransmitter = inPort.getTransmitter();
                if (inPortTransmitter != null) {
                    logger.info("Close MIDI Transmitter...");
                    inPortTransmitter.close();
                }
            } catch (MidiUnavailableException e) {
                logger.log(Level.WARNING, "", e);
            }

            // close violent
            final boolean[] succInportClosed = { false };

            try {
                logger.info("Close IN Port...");

                // The close runs on its own thread and the caller waits at most 3000 ms, so a
                // close that hangs cannot block this method. After a timeout the log shows false
                // and the thread keeps running.
                Thread t = new Thread() {
                    public void run() {
                        inPort.close();
                        succInportClosed[0] = true;
                    }
                };
                t.start();
                t.join(3000);
                logger.info("MIDI inPort closed = " + succInportClosed[0]);
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        // Set even when closing failed or timed out.
        cleanUped = true;
    }

    // --------------------------------------------------------------------------

    public MidiDevice getMidiInPort() {
        return inPort;
    }

    // --------------------------------------------------------------------------

    public MidiDevice getMidiOutPort() {
        return outPort;
    }

    // --------------------------------------------------------------------------

    public Receiver getMidiInReceiver() {
        // Returns the receiver of the first transmitter that has one, or null if none does. inPort
        // must be non-null here or this throws NullPointerException.
        for (Transmitter t : inPort.getTransmitters()) {
            if (t.getReceiver() != null) {
                return t.getReceiver();
            }
        }
        return null;
    }

    // --------------------------------------------------------------------------

    public void setMidiInReceiver(MidiReceiver_AC midiReceiverAC) {
        // The handler is stored first. The receiver currently on the input port's transmitter is
        // closed and replaced, and passing null detaches it. initMidi runs even when no port is
        // set, so a new receiver is always initialised.
        this.midiReceiverAC = midiReceiverAC;
        if (inPort != null) {
            try {
                Transmitter inPortTransmitter = inPort.getTransmitter();
                if (inPortTransmitter != null) {
                    Receiver old = inPortTransmitter.getReceiver();
                    if (old != null) {
                        old.close();
                    }
                    inPortTransmitter.setReceiver(midiReceiverAC);
                } else {
                    logger.warning("No Transmitter available (NULL)");
                }
            } catch (MidiUnavailableException e) {
                logger.log(Level.WARNING, "", e);
            }
        } else {
            logger.info("Midi-InPort is null!");
        }

        if (this.midiReceiverAC != null) {
            this.midiReceiverAC.initMidi();
        }
    }

    public void init(int midiControllerNumber) {
        boolean ok;
        
        // The result drives both flags in opposite directions. On failure isInitialized is false
        // and cleanUped is true, so isCleanUped reports true for a controller that never came up.
        ok = useMidiDeviceAndMapping(midiControllerNumber);
        
        if (!ok) {
            logger.warning("Error while using MIDI device on midiChoiceIndex " + midiControllerNumber);
        }

        isInitialized = ok;
        cleanUped = !ok;
    }

    private boolean configMidiInputDevice() {
        // Uses the input device stored in preferences slot 0.
        return setMidiInPort(prefs.getMidiInputDevice(0));
    }

    // --------------------------------------------------------------------------

    public boolean setMidiInPort(MidiDevice midiDevice) {
        try {
            // The current port is closed through MidiManagerOldAndNewWay.closeDevice, and the new
            // one is opened only if it is not already open. A null device is accepted and returns
            // true, leaving no port. False comes only from an exception; by then inPort may
            // already point at the new, unopened device.
            if (inPort != null && inPort.isOpen()) {
                logger.info("Closing MidiDevice " + inPort);
                MidiManagerOldAndNewWay.closeDevice(inPort);
            }

            inPort = midiDevice;
            if (inPort != null && !inPort.isOpen()) {
                inPort.open();
                logger.info("Midi-Inport (" + inPort.getDeviceInfo().getName() + " opened");
            }

            return true;

        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    // --------------------------------------------------------------------------

    private void configMidiReceiver() {
        MidiMapDAO midiMapDAO;

        // The user-defined map named in preferences is tried first: its device UMID picks a
        // preset, whose receiver class is instantiated and given the map's strokes. Any missing
        // piece or failed instantiation falls through to the receiver class named in preferences
        // slot 0.
        if (prefs.midi_isUseUserDefinedMidiMap()) {
            String userPreferredMidiMapping = prefs.midi_getUserDefindedMidiMapName();
            midiMapDAO = MidiMapManager.getInstance().getMidiMap_DAObyMapName(userPreferredMidiMapping);
            if (midiMapDAO != null) {
                String umid = midiMapDAO.getDeviceUMID();
                if (umid != null) {
                    MidiDevicePresetsEnum e = MidiDevicePresetsEnum.getByDeviceUMID(umid);

                    Class midiReceiver = e.getMidiReceiverClass();
                    if (midiReceiver != null) {
                        // Each stroke maps to itself, so any equal stroke used as a key returns
                        // the stored instance. For equal strokes, the value from the later DAO
                        // entry is kept.
                        HashMap<MidiStroke, MidiStroke> midiStrokeMap = new HashMap<MidiStroke, MidiStroke>();
                        ArrayList<MidiStrokeDAO> midiStrokeDaoMap = midiMapDAO.getMidiInList();
                        if (midiStrokeDaoMap != null) {
                            for (MidiStrokeDAO midiStrokeDaoFromMap : midiStrokeDaoMap) {
                                MidiStroke midiStroke = MidiStroke.getMidiStrokeFromMidiStrokeDAO(midiStrokeDaoFromMap);
                                midiStrokeMap.put(midiStroke, midiStroke);
                            }

                            try {
                                MidiReceiver_AC midiReceiverInst = (MidiReceiver_AC) midiReceiver.newInstance();
                                midiReceiverInst.setMidiStrokeMap(midiStrokeMap);
                                setMidiInReceiver(midiReceiverInst);
                                setMidiInfoPanel(MidiDevicePresetsEnum.getInfoPanelByReceiverClassName(midiReceiver.getName()));
                                // Returning here skips the preference-based fallback below.
                                return;
                            } catch (InstantiationException e1) {
                                logger.log(Level.WARNING, "", e1);
                            } catch (IllegalAccessException e1) {
                                logger.log(Level.WARNING, "", e1);
                            }
                        }
                    }
                }
            }
        }

        String midiController = prefs.getMidiMappingClass(0);
        logger.info(String.format("Using MidiController: %s", midiController));
        // An empty or missing class name clears both the receiver and the panel.
        if (midiController != null && midiController.length() > 0) {
            setMidiInReceiver(MidiDevicePresetsEnum.getReceiverClassByName(midiController));
            setMidiInfoPanel(MidiDevicePresetsEnum.getInfoPanelByReceiverClassName(midiController));
        } else {
            setMidiInReceiver(null);
            setMidiInfoPanel(null);
        }
    }

    // --------------------------------------------------------------------------

    public MidiInfoPanel_AC getMidiInfoPanel() {
        return midiInfoPanel;
    }

    // --------------------------------------------------------------------------

    private void setMidiInfoPanel(MidiInfoPanel_AC midiInfoPanel) {
        this.midiInfoPanel = midiInfoPanel;
        // A non-null panel is handed to the widget only when MainFrame.instance exists. A null
        // panel always switches the WidgetRegistry midiPanel to its no-device view.
        if (this.midiInfoPanel != null) {
            if (MainFrame.instance != null) {
                WidgetRegistry.getInstance().midiPanel.setMidiPanel(this.midiInfoPanel);
            }
        } else {
            WidgetRegistry.getInstance().midiPanel.showNoDevice();
        }
    }

    // --------------------------------------------------------------------------

    public MidiReceiver_AC getMidiReceiverAC() {
        return midiReceiverAC;
    }

    // --------------------------------------------------------------------------

    public void start() {
        logger.info("Start MidiController");
        // inPort must be set before start or stop is called, or they throw NullPointerException.
        // An open failure in start is only logged.
        if (!inPort.isOpen()) {
            try {
                inPort.open();
            } catch (MidiUnavailableException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    // --------------------------------------------------------------------------

    public void stop() {
        if (inPort.isOpen()) {
            inPort.close();
        }
    }

    // --------------------------------------------------------------------------

    public boolean setMidiOutPort(MidiDevice midiDevice) {
        try {
            // The previous port is closed, with errors logged, and then the new one is opened and
            // its receiver cached in midiOutReceiver. A null device makes open throw, so the
            // method returns false with outPort null. An open failure also returns false, but
            // outPort already refers to the new device.
            if (outPort != null) {
                try {
                    outPort.close();
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);
                }
                logger.info("Midi-Outport (" + outPort.getDeviceInfo().getName() + " closed");
            }
            outPort = midiDevice;
            outPort.open();
            midiOutReceiver = outPort.getReceiver();
            logger.info("Midi-Output (" + outPort.getDeviceInfo().getName() + " opened");
            return true;

        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    // --------------------------------------------------------------------------

    public String getMidiDeviceIdentifier(String umid) {
        // Looks up the UMID's device-name pattern; both a null UMID and an unknown one give
        // "no_device".
        if (umid == null) {
            return "no_device";
        }

        String mdi = getMidiDeviceIdentifierMap().getProperty(umid);
        if (mdi != null) {
            return mdi;
        }

        return "no_device";
    }

    // --------------------------------------------------------------------------

    @SuppressWarnings("unused")
    private void autoDetectMidiController() {
        // Asks the USB handler for connected product IDs and turns each into a UMID through the
        // presets. If the native USB code cannot be linked (UnsatisfiedLinkError), every UMID in
        // the identifier map is tried instead.
        Properties midiDeviceIdentifierMap = getMidiDeviceIdentifierMap();
        String midiController = MidiPreferences.getInstance().getMidiMappingClass(0);
        Class foundMidiMappingController = null;
        MidiDevice foundMidiController = null;

        // Check automatically which device is connected
        {
            ArrayList<String> midiDevicePIDs = new ArrayList<String>();

            try {
                USBHandler hmap = USBHandler.getInstance();
                String[] midiProductIDs = hmap.listUSBDevices();

                int i = 0;
                for (String midiPID : midiProductIDs) {
                    String midiDeviceName = MidiDevicePresetsEnum.getUMIDByProductID(midiPID);
                    logger.info("MidiProductID " + i++ + ": " + midiPID);

                    if (midiDeviceName != null) {
                        midiDevicePIDs.add(midiDeviceName);
                    }

                }
            } catch (UnsatisfiedLinkError e) {
                // instead of autodetection, we use all available devices from the properties-device-map
                midiDevicePIDs.addAll(midiDeviceIdentifierMap.stringPropertyNames());
            }

            // For each input port in order, the UMIDs are scanned for a preset that has both a
            // product ID and a receiver class. The first such hit records that port and receiver
            // class, and later hits only end the inner scan. The port name is used for logging,
            // not for matching.
            List<MidiDevice> inputDevices = MidiControllerOldWay.getMidiInPorts();
            for (MidiDevice d : inputDevices) {

                String deviceName = d.getDeviceInfo().getName().toLowerCase().trim();

                for (String deviceNamePattern : midiDevicePIDs) {
                    MidiDevicePresetsEnum preset = MidiDevicePresetsEnum.getByDeviceUMID(deviceNamePattern);

                    if (preset != null && preset.getProductID() != null) {
                        Class midiReceiverClass = preset.getMidiReceiverClass();
                        if (midiReceiverClass != null) {
                            logger.info(String.format("Midi Device recognized automatically: %s", deviceName));
                            if (foundMidiMappingController == null) {
                                foundMidiMappingController = midiReceiverClass;
                                foundMidiController = d;
                                preset.getProductID();
                                continue;
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Preferences slot 0 is overwritten only when a receiver class was found.
        if (foundMidiMappingController != null) {
            MidiPreferences.getInstance().setMidiMappingClass(0, foundMidiMappingController);
            MidiPreferences.getInstance().setMidiInputDevice(0, foundMidiController);
        }
    }

    // --------------------------------------------------------------------------

    public String getMidiDeviceID(MidiDevice midi) {
        // A device's ID is its name lowercased and trimmed; a null device gives null.
        if (midi == null) {
            return null;
        } else {
            return midi.getDeviceInfo().getName().toLowerCase().trim();
        }
    }

    // --------------------------------------------------------------------------

    public MidiDevice getMidiOutDeviceByDeviceUMID(String deviceUMID) {
        // Pattern.matches requires the whole ID to match the regex, so a pattern such as "foo.*"
        // matches "foo mk2" but not "my foo". An unknown UMID gives the pattern "no_device", which
        // matches only a device with exactly that name. Returns a fresh device that accepts
        // messages, or null.
        String deviceIdentifier = getMidiDeviceIdentifier(deviceUMID);
        Info OUT_INFO = null;
        ArrayList<MidiDevice> midiOutPorts = getMidiOutPorts();

        for (MidiDevice inDevice : midiOutPorts) {
            String midiDeviceID = getMidiDeviceID(inDevice);
            if (Pattern.matches(deviceIdentifier, midiDeviceID)) {
                try {
                    OUT_INFO = inDevice.getDeviceInfo();
                    MidiDevice OUT_DEVICE = MidiSystem.getMidiDevice(OUT_INFO);
                    if (OUT_DEVICE == null) {
                        continue;
                    }

                    boolean isOutput = OUT_DEVICE.getMaxReceivers() != 0;

                    if (!isOutput) {
                        continue;
                    }

                    return OUT_DEVICE;
                } catch (MidiUnavailableException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return null;
    }

    // --------------------------------------------------------------------------

    public MidiDevice getMidiInDeviceByDeviceUMID(String deviceUMID) {
        // Same matching as getMidiOutDeviceByDeviceUMID, but it searches the input ports and
        // returns the first matching device that has transmitters, or null.
        String deviceIdentifier = getMidiDeviceIdentifier(deviceUMID);
        Info IN_INFO = null;
        ArrayList<MidiDevice> midiInPorts = getMidiInPorts();

        for (MidiDevice inDevice : midiInPorts) {
            String midiDeviceID = getMidiDeviceID(inDevice);
            if (Pattern.matches(deviceIdentifier, midiDeviceID)) {
                try {
                    IN_INFO = inDevice.getDeviceInfo();
                    MidiDevice OUT_DEVICE = MidiSystem.getMidiDevice(IN_INFO);
                    if (OUT_DEVICE == null) {
                        continue;
                    }

                    boolean isOutput = OUT_DEVICE.getMaxTransmitters() != 0;

                    if (!isOutput) {
                        continue;
                    }

                    return OUT_DEVICE;
                } catch (MidiUnavailableException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return null;
    }

    // --------------------------------------------------------------------------

    public void useMidiDeviceAndMapping(MidiDeviceObject midiDevice, MidiMap midiMapping) {

        // The receiver and info panel class names come from the mapping and are instantiated by
        // reflection. A failure is logged and leaves that object null, which later detaches the
        // receiver or shows the no-device panel.
        MidiReceiver_AC mrac = null;
        try {
            Class c = Class.forName(midiMapping.getMidiClasses().getReceiver());
            mrac = (MidiReceiver_AC) c.newInstance();
        } catch (ClassNotFoundException e) {
            logger.log(Level.WARNING, "", e);
        } catch (InstantiationException e) {
            logger.log(Level.WARNING, "", e);
        } catch (IllegalAccessException e) {
            logger.log(Level.WARNING, "", e);
        }

        MidiInfoPanel_AC mipa = null;
        try {
            Class c = Class.forName(midiMapping.getMidiClasses().getInfo());
            mipa = (MidiInfoPanel_AC) c.newInstance();
        } catch (ClassNotFoundException e) {
            logger.log(Level.WARNING, "", e);
        } catch (InstantiationException e) {
            logger.log(Level.WARNING, "", e);
        } catch (IllegalAccessException e) {
            logger.log(Level.WARNING, "", e);
        }

        // The input port must be set before setMidiInReceiver, because that method attaches the
        // receiver to the current port's transmitter. The output device is optional.
        setMidiInPort(midiDevice.getMidiInputDevice().getDevice());
        if (midiDevice.getMidiOutputDevice() != null) {
            setMidiOutPort(midiDevice.getMidiOutputDevice().getDevice());
        }
        setMidiInReceiver(mrac);
        setMidiInfoPanel(mipa);

    }

    // --------------------------------------------------------------------------

    public boolean useMidiDeviceAndMapping(int midiMappingIndex) {

        // Reads the input device and mapping XML URL for the given preferences slot. A missing
        // URL, device, mapping item or device object, or a map that fails to load, returns false
        // before any port or receiver is changed.
        MidiDevice md = prefs.getMidiInputDevice(midiMappingIndex);
        URL midiMappingXML = MidiPreferences.getInstance().getMidiMappingXML(midiMappingIndex);
        if (midiMappingXML == null) {
            return false;
        }
        MidiMapItem mmi = MidiMapManager.getInstance().getMidiMappingByURL(midiMappingXML);

        if (md == null || mmi == null) {
            return false;
        }

        MidiDeviceObject mdo = MidiDeviceManager.getInstance().createMidiDeviceObject(md, mmi);
        MidiMap midiMap;
        try {
            midiMap = MidiMap.load(midiMappingXML);
        } catch (MidiMapException e1) {
            logger.log(Level.WARNING, "", e1);
            return false;
        }

        if (midiMap == null || mdo == null) {
            return false;
        }

        useMidiDeviceAndMapping(mdo, midiMap);

        // Success means only that an input port is now set and open; a failure to instantiate the
        // receiver or panel does not change the result.
        return inPort != null && inPort.isOpen();
    }

}
