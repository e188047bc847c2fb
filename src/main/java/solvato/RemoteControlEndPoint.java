/*
 * Bridges a WebSocket remote-control client to the mixer UI, in both directions, through one
 * RemoteControlEndPoint per connection. Incoming JSON commands reach send(). Each one must carry
 * the configured access token, and then either triggers a UI action (mostly queued on the Swing
 * thread through SwingInvoker) or builds a JSON reply. After a "startListener" command, a timer
 * pushes deck times, and listeners on sliders, buttons and player events push state changes out
 * through sendMessage. Every listener registration is paired with a stored removal, so a later
 * start or close() can detach them. The small package-private Runnable and listener classes at the
 * end are the tasks that send() queues.
 */
package solvato;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.actions.slider_actions.CrossfaderSliderAction;
import com.solvato.midi.midi_learn.actions.slider_actions.SamplePlayerVolumeAction;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one socket, set through setSocket. All outgoing traffic goes through
 * sendMessage, which silently drops messages while that socket is null or not open.
 */
public final class RemoteControlEndPoint implements Comparable, PreferenceChangeListener, SocketConnection, PlayerStateListener {

    /**
     * Rebuilt on every start; it only calls sendTimeUpdates, so the timer thread reads the deck
     * displays and writes to the socket.
     */
    private TimerTask timerTask;
    /**
     * Cancelled and replaced on each start, and cancelled in close(), so at most one time-update
     * thread runs per endpoint.
     */
    private Timer timer;
    /**
     * Replaced in the constructor by the stored remote-control password, and reloaded whenever
     * that preference changes.
     */
    private String accessToken = "";
    private Logger logger;
    private WebSocket socket;
    /**
     * Last timeChanged text sent for deck 1. It stays null until the first send, which forces that
     * first update out; after that, only a changed string is sent again.
     */
    private String lastPlayer1Message;
    private String lastPlayer2Message;
    // removes the UI listeners the last start registered
    private final ArrayList<Runnable> listenerRemovals = new ArrayList<Runnable>();

    /**
     * Registers for preference changes before reading the password, so a password change made
     * after construction still reaches this endpoint through preferenceChange.
     */
    public RemoteControlEndPoint() {
        logger = Logger.getLogger(getClass().getName());

        new JSONObject();
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        loadAccessToken();
    }

    @Override
    public WebSocket getSocket() {
        return socket;
    }

    /**
     * Starts the player time updates and registers the UI listeners that
     * report changes to the remote client; those of an earlier start are removed first.
     */
    private String startTimeListener(int frameRate) {

        // Clearing the previous registrations first keeps repeated "startListener" commands from
        // stacking duplicate listeners that would each send the same message.
        PlayerEventDispatcher.getInstance().removeListener(this);
        removeUiListeners();

        // The task has to exist before schedule below; a cancelled Timer cannot be reused, which
        // is why a new Timer is created rather than rescheduling the old one.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                sendTimeUpdates();
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("UMRemoteControlService: player time thread");
        // the frame rate value is used directly as the period in milliseconds
        timer.schedule(timerTask, 0L, frameRate);

        try {
            // A PrioException here is only printed, so the time updates and UI listeners below are
            // still set up even if player events were not subscribed.
            PlayerEventDispatcher.getInstance().addListener(this, 100003, true);
        } catch (PrioException ex) {
            ex.printStackTrace();
        }

        MainMixerPanel mainMixer = MainMixerPanel.getInstance();
        CrossfaderPanel crossfaderPanel = mainMixer.crossfader;
        final CrossfaderSlider crossfaderSlider = crossfaderPanel.faderControl;
        // Fires for every value change, including changes made through the "setCrossfader"
        // command, so a remote move is echoed back to the client as crossfaderChanged.
        addChangeListener(crossfaderSlider, new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                sendMessage(String.format("{\"cmd\":\"%s\", \"value\":\"%s\"}", new Object[]{"crossfaderChanged", crossfaderSlider.getValue()}));
            }
        });

        DualPlayerController playerController = DualPlayerController.getInstance();
        final SoundPlayer player1 = playerController.player1;

        // Deck 1 and deck 2 use identical listeners that differ only in the playerID sent.
        final PitchSlider pitchSlider1 = player1.pitchControl;
        addChangeListener(pitchSlider1, new ChangeListener() {
            // maps the pitch slider position to 0..10000

            @Override
            public void stateChanged(ChangeEvent e) {
                int value = 0;
                int range = 5000;
                // Worked example: with a maximum of 100 and a position of 20, interval is 0.2, so
                // the value is 5000 * 0.2 + 5000 = 6000; position 0 gives 5000, the centre.
                Double interval = (double) pitchSlider1.getValue() / (double) pitchSlider1.getMaximum();
                value = (int) ((double) range * interval + range);
                sendMessage(String.format("{\"cmd\":\"%s\",\"playerID\":\"%s\", \"value\":\"%s\"}",
                        new Object[]{"speedChanged", 1, value}));

            }

        });

        playerController = DualPlayerController.getInstance();
        final SoundPlayer player2 = playerController.player2;

        final PitchSlider pitchSlider2 = player2.pitchControl;
        addChangeListener(pitchSlider2, new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // maps the pitch slider position to 0..10000
                int value = 0;
                int range = 5000;
                Double interval = (double) pitchSlider2.getValue() / (double) pitchSlider2.getMaximum();
                value = (int) ((double) range * interval + range);
                sendMessage(String.format("{\"cmd\":\"%s\",\"playerID\":\"%s\", \"value\":\"%s\"}",
                        new Object[]{"speedChanged", 2, value}));

            }

        });

        // Sampler
        final SampleVolumeSlider volumeSlider = (SampleVolumeSlider) PlayerRegistry.getInstance().getPlayer(ControlId.SAMPLEPLAYER_FADER_VOLUME.actionName);
        // The slider is fetched from PlayerRegistry by its control name and cast. If the registry
        // returns another type, a ClassCastException ends the start at this point.
        addChangeListener(volumeSlider, new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                sendSamplerVolume(volumeSlider.getValue());
            }
        });

        // Every registered audio player is cast to ObservableButton, so each entry must be one;
        // each gets a listener that reports its id and state label.
        ArrayList observableButtonList = PlayerRegistry.getInstance().getAudioPlayers();
        for (Object item : observableButtonList) {
            ObservableButton observableButton = (ObservableButton) item;
            // JSONObject.put escapes the id and label, unlike the String.format messages
            // elsewhere.
            addButtonListener(observableButton, new ButtonListener() {
                @Override
                public void buttonModeChanged(ObservableButton observableButton, final ButtonState state) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("cmd", "observableButtonStateChanged");
                        json.put("id", observableButton.getId());
                        json.put("state", state.label);

                        sendMessage(json.toString());
                    } catch (JSONException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }

                }
            });
        }

        playerController = DualPlayerController.getInstance();
        final SoundPlayer deck1 = playerController.player1;
        // Play-button listeners that send nothing, but they are still registered through
        // addButtonListener, so they are removed with the others on restart or close.
        addButtonListener(deck1.playButton, new NoOpButtonListener(this));

        playerController = DualPlayerController.getInstance();
        final SoundPlayer deck2 = playerController.player2;
        addButtonListener(deck2.playButton, new NoOpButtonListener(this));

        // Adds one listener per sampler slot button.
        registerSamplerButtonListeners();

        // The "true" result is not used by send(), which ignores it.
        return "true";
    }

    /**
     * Registers the listener and records its exact removal; every UI listener must go through this
     * or addButtonListener, or removeUiListeners cannot detach it.
     */
    private void addChangeListener(final JSlider slider, final ChangeListener listener) {
        slider.addChangeListener(listener);
        listenerRemovals.add(() -> slider.removeChangeListener(listener));
    }

    /**
     * Same pairing as addChangeListener, for ObservableButton listeners.
     */
    private void addButtonListener(final ObservableButton button, final ButtonListener listener) {
        button.addObservableButtonListener(listener);
        listenerRemovals.add(() -> button.removeObservableButtonListener(listener));
    }

    /**
     * Runs every recorded removal once and then forgets them, so calling it again, or before any
     * start, does nothing.
     */
    private void removeUiListeners() {
        for (Runnable removal : listenerRemovals) {
            removal.run();
        }
        listenerRemovals.clear();
    }

    /**
     * Entry point for each text message from the client. Any JSONException from a missing or
     * mistyped field that is not caught locally ends up in the outer catch, where it is logged and
     * no reply is sent.
     */
    @Override
    public void send(String message) {
        try {
            JSONObject commandJSON = new JSONObject(message);
            // get throws when "accesstoken" is absent, so a message without a token, the
            // "authenticate" command included, is logged and dropped without a reply.
            Object accessTokenValue = commandJSON.get("accesstoken");
            String requestedAccessToken = null;
            if (accessToken != null) {
                requestedAccessToken = ((String) accessTokenValue);
            }

            // The token check runs before the command is read, on every message, so authentication
            // is not remembered between messages. A wrong token gets a notAuthorized message and
            // then the socket is closed.
            if (requestedAccessToken == null || !requestedAccessToken.equals(accessToken)) {
                String errorMsg = "Your are not authorized to remote_XPTX control SolvaTo. Password is wrong: " + requestedAccessToken;
                sendMessage(String.format("{\"cmd\":\"%s\", \"msg\":\"%s\"}", new Object[]{"notAuthorized", errorMsg}));
                socket.close(ServerResult.RESULT_WRONG_ACCESSTOKEN.code, "wrong accesstoken");
                return;
            }

            // A cmd that matches none of the branches below falls through and is ignored.
            String cmd = (String) commandJSON.get("cmd");

            if (cmd == null) {
                logger.info("websocket cmd is null");
                return;
            }

            if (cmd.equals("test")) {
                long now = System.currentTimeMillis();

                return;
            }

            // A missing, zero or negative framerate keeps the default; for example, framerate 0
            // gives a 55 ms period, and framerate 20 gives 20 ms.
            if (cmd.equals("startListener")) {
                int framerate = 55;
                if (commandJSON.has("framerate")) {
                    int requestedFramerate = commandJSON.getInt("framerate");
                    if (requestedFramerate > 0) {
                        framerate = requestedFramerate;
                    }
                }
                this.startTimeListener(framerate);
            } else if (cmd.equals("autoDJ")) {
                // UI clicks are queued on the Swing event thread through SwingInvoker rather than
                // done on the thread handling the message.
                SwingInvoker.runOnEdt(new ClickButtonTask(this));
            } else if (cmd.equals("next")) {
                SwingInvoker.runOnEdt(new NextTrackTask(this));
            } else if (cmd.equals("startPlayer")) {
                int playerID = commandJSON.getInt("playerID");
                // An unknown playerID gives null, so no click happens, but time updates are still
                // sent.
                final SoundPlayer player = DualPlayerController.getInstance().getPlayer(playerID);
                if (player != null) {
                    SwingInvoker.runOnEdt(new Runnable() {
                        @Override
                        public void run() {
                            player.playButton.doClick();
                        }
                    });
                }
                // Called right after queuing the click, so it may report the time from before the
                // click has run; unchanged deck times are not resent.
                sendTimeUpdates();

            } else if (cmd.equals("stopPlayer")) {
                try {
                    int playerID = commandJSON.getInt("playerID");

                    final SoundPlayer player = DualPlayerController.getInstance().getPlayer(playerID);

                    if (player != null) {
                        SwingInvoker.runOnEdt(new Runnable() {
                            @Override
                            public void run() {
                                player.stopButton.doClick();
                            }
                        });
                    }

                } catch (Exception ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            } else if (cmd.equals("getCurrentAndNextPlayingTrack")) {
                // Both slots default to "-" and playerID -1 when the lookup returns null, so the
                // reply always has both objects.
                String currentPlayingStr = "-";
                KaraokeSinger currentTrack = null;
                int currentPlayerID = -1;
                // The current track is taken from getNextTrack, and its slot becomes the reported
                // playerID.
                if ((currentTrack = DualPlayerController.getInstance().getNextTrack()) != null) {
                    currentPlayingStr = describeTrack(currentTrack);
                    currentPlayerID = currentTrack.slot;
                }

                String nextTrackStr = "-";
                int nextPlayerID = -1;
                KaraokeSinger nextTrack = null;
                AutoDj.getInstance();
                // The next track is index 1 of the playlist.
                if ((nextTrack = PlaylistManager.getInstance().getTrack(1)) != null) {
                    nextTrackStr = describeTrack(nextTrack);
                    nextPlayerID = nextTrack.slot;
                }

                sendMessage(String.format(
                        "{\"cmd\":\"%s\", \"currentTrack\":{\"track\":\"%s\",\"playerID\":%d},\"nextTrack\":{\"track\":\"%s\",\"playerID\":%d}}",
                        new Object[]{"tracksChanged", currentPlayingStr, currentPlayerID, nextTrackStr, nextPlayerID}));

            } else if (cmd.equals("getTimeOfCurrentPlayer")) {
                sendTimeUpdates();
            } else if (cmd.equals("setCrossfader")) {
                // The value is read here, so a missing or non-integer value aborts before anything
                // is queued.
                int value = commandJSON.getInt("value");
                final int v = value;
                SwingInvoker.runOnEdt(new Runnable() {
                    @Override
                    public void run() {
                        MainMixerPanel mainMixer = MainMixerPanel.getInstance();
                        CrossfaderPanel crossfaderPanel = mainMixer.crossfader;
                        final CrossfaderSlider crossfaderSlider = crossfaderPanel.faderControl;
                        // The slider is looked up on the event thread at run time rather than when
                        // the command arrives.
                        crossfaderSlider.setValue(v);
                    }
                });
            } else if (cmd.equals("setSamplerVolume")) {
                // This sets the mixer widget's slider, while the registered listener watches the
                // slider found in PlayerRegistry.
                int value = commandJSON.getInt("value");
                final int v = value;
                SwingInvoker.runOnEdt(new Runnable() {
                    @Override
                    public void run() {
                        WidgetRegistry app = WidgetRegistry.getInstance();
                        final SamplePlayerWidgetPanel samplePlayerWidget = app.mixerWidget;
                        final SampleVolumeSlider volumeSlider = samplePlayerWidget.controls.volumeSlider;
                        volumeSlider.setValue(v);
                    }
                });

            } else if (cmd.equals("setPlayerSpeed")) {
                // Both fields are required; either missing throws before the player lookup.
                int value = commandJSON.getInt("value");
                int playerID = commandJSON.getInt("playerID");
                final int valueCopy = value;

                // An unknown playerID is ignored silently.
                final SoundPlayer player = DualPlayerController.getInstance().getPlayer(playerID);
                if (player != null) {
                    SwingInvoker.runOnEdt(new Runnable() {
                        @Override
                        public void run() {
                            PitchSlider pitchSlider = player.pitchControl;
                            pitchSlider.setFromController(valueCopy);
                        }
                    });
                }
            } else if (cmd.equals("getWaitList")) {
                sendWaitList();
            } else if (cmd.equals("samplerSlotButtonPressed")) {
                // A missing slotNr is logged and the command ends here; the release branch below
                // follows the same pattern.
                Integer slotNr = null;
                try {
                    slotNr = commandJSON.getInt("slotNr");
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "", e);
                    return;
                }
                WidgetRegistry app = WidgetRegistry.getInstance();
                final SamplePlayerWidgetPanel samplePlayerWidget = app.mixerWidget;
                SamplePlayerWidget slotButtons = samplePlayerWidget.controls;
                // Slot numbers outside 0 to length-1 are ignored, which prevents an array index
                // exception on bad input.
                if (slotNr >= 0 && slotNr < slotButtons.slotButtons.length) {
                    final SamplePlayerWidget.SampleSlotButton slotButton = slotButtons.slotButtons[slotNr];
                    if (slotButton != null) {
                        SwingInvoker.runOnEdt(new ButtonPressTask(this, slotButton));
                    }
                }

            } else if (cmd.equals("samplerSlotButtonReleased")) {
                Integer slotNr = null;
                try {
                    slotNr = commandJSON.getInt("slotNr");
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "", e);
                    return;
                }
                WidgetRegistry app = WidgetRegistry.getInstance();
                final SamplePlayerWidgetPanel samplePlayerWidget = app.mixerWidget;
                SamplePlayerWidget slotButtons = samplePlayerWidget.controls;
                // Same range check as the press branch; the array is then read again through a
                // fresh registry lookup.
                if (slotNr >= 0 && slotNr < slotButtons.slotButtons.length) {
                    app = WidgetRegistry.getInstance();
                    final SamplePlayerWidget.SampleSlotButton slotButton = app.mixerWidget.controls.slotButtons[slotNr];
                    if (slotButton != null) {
                        SwingInvoker.runOnEdt(new ButtonReleaseTask(this, slotButton));
                    }
                }

            } else if (cmd.equals("removeWaitListItem")) {
                // Unlike most commands, the two wait-list branches below run directly on the
                // thread that delivered the message, not through SwingInvoker.
                Integer index = null;
                try {
                    index = commandJSON.getInt("index");
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "", e);
                    return;
                }

                WidgetRegistry app = WidgetRegistry.getInstance();
                WaitListWidget waitListWidget = app.waitListWidget;
                WaitListTable waitlistTable = waitListWidget.waitListView.playlistTable;
                ArrayList tracks = new ArrayList<>();
                // The table model must be a PlaylistTableModel. The row at index is wrapped in a
                // one-element list because setTracksFlag takes a list.
                tracks.add(((PlaylistTableModel) waitlistTable.getModel()).getRowAt(index));
                waitlistTable.setTracksFlag(tracks, true);
            } else if (cmd.equals("loadWaitListItem")) {
                Integer index = null;
                try {
                    index = commandJSON.getInt("index");
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "", e);
                    return;
                }
                WidgetRegistry app = WidgetRegistry.getInstance();
                WaitListWidget waitListWidget = app.waitListWidget;
                // Nothing is loaded when no track is found for the row.
                KaraokeSinger track = waitListWidget.waitListView.playlistTable.getTrackForRow(index);
                if (track != null) {
                    app = WidgetRegistry.getInstance();
                    waitListWidget = app.waitListWidget;
                    waitListWidget.waitListView.playlistTable.loadTrack(track, true, new Runnable[0]);
                }
            } else if (cmd.equals("getButtonState")) {
                // A missing id is logged and no reply is sent.
                String buttonID = null;
                try {
                    buttonID = commandJSON.getString("id");
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "", e);
                    return;
                }

                Player observableButton = PlayerRegistry.getInstance().getPlayer(buttonID);
                // Only ObservableButton entries answer; an unknown id, or a component of another
                // type, gets no reply.
                if (observableButton instanceof ObservableButton) {
                    ObservableButton observableButton2 = (ObservableButton) observableButton;

                    ButtonState state = observableButton2.getObservableButtonState();
                    sendMessage(String.format(
                            "{\"cmd\":\"%s\",\"id\":\"%s\",\"state\":\"%s\"}",
                            new Object[]{"observableButtonStateChanged", buttonID, state.label}));
                }
            } else if (cmd.equals("getSamplerVolume")) {

                // Reports getMasterVolume of the mixer widget in the same samplerVolumeChanged
                // format that the slider listener uses.
                WidgetRegistry app = WidgetRegistry.getInstance();
                final SamplePlayerWidgetPanel samplePlayerWidget = app.mixerWidget;

                sendSamplerVolume(samplePlayerWidget.getMasterVolume());
            } else if (cmd.equals("uiComponent")) {

                final String componentID = (String) commandJSON.get("componentID");
                String componentState = (String) commandJSON.get("componentState");

                Player component = PlayerRegistry.getInstance().getPlayer(componentID);

                if (component instanceof AbstractButton) {
                    componentState.equals(ButtonState.STATE_ON.label);
                }
            } else if (cmd.equals("midi")) {
                // The action id is resolved through the MIDI action map, so remote "midi" commands
                // drive the same actions as MIDI learn.
                String actionID = (String) commandJSON.get("actionID");

                Action action = UMActionMap_New_V2.getActionByID(actionID);
                // A missing action is only printed, and because null matches none of the
                // instanceof checks below, nothing else happens.
                if (action == null) {
                    System.out.println("action not found = " + actionID);
                }
                if (action instanceof CrossfaderSliderAction) {
                    CrossfaderSliderAction crossfaderSliderAction = (CrossfaderSliderAction) action;
                    // The client sends crossfader values on a 0 to 2000 scale, so for example 1000
                    // becomes 0.5; unlike the branches below, this runs on the current thread.
                    crossfaderSliderAction.setValue(commandJSON.getLong("value") / 2000d);

                } else if (action instanceof SamplePlayerVolumeAction) {
                    SamplePlayerVolumeAction samplePlayerVolumeAction = (SamplePlayerVolumeAction) action;
                    // Sampler volume arrives on a 0 to 100 scale; for example, 50 becomes 0.5.
                    samplePlayerVolumeAction.setValue(commandJSON.getLong("value") / 100d);
                } else if (action instanceof SimpleAction) {
                    // Without a playerID the action receives -1. Both branches below queue the
                    // same call with whatever id was found.
                    int playerID = -1;
                    if (commandJSON.has("playerID")) {

                        playerID = commandJSON.getInt("playerID");
                    }

                    final SimpleAction simpleAction = (SimpleAction) action;
                    final int playerIdCopy = playerID;
                    if (playerID == -1) {
                        SwingInvoker.runOnEdt(new Runnable() {
                            @Override
                            public void run() {
                                simpleAction.actionPerformed(playerIdCopy);
                            }
                        });
                    } else {
                        SwingInvoker.runOnEdt(new Runnable() {
                            @Override
                            public void run() {
                                simpleAction.actionPerformed(playerIdCopy);
                            }
                        });
                    }

                }
            } else if (cmd.equals("getWaveformColors")) {
                // Colors for decks 1 and 2 are read from preferences on each request, not pushed
                // when they change.
                String player1Color = ColorUtils.toHex(SystemPreferences.getInstance().sp_getWaveformColor(1), false);
                String player2Color = ColorUtils.toHex(SystemPreferences.getInstance().sp_getWaveformColor(2), false);
                sendMessage(String.format("{\"cmd\":\"%s\", \"player1\":\"%s\", \"player2\":\"%s\"}", new Object[]{"waveformColorsChanged", player1Color, player2Color}));

            } else if (cmd.equals("getPlayerTracks")) {

                DualPlayerController playerController = DualPlayerController.getInstance();
                final SoundPlayer player1 = playerController.player1;
                playerController = DualPlayerController.getInstance();
                final SoundPlayer player2 = playerController.player2;

                playerController = DualPlayerController.getInstance();
                final SoundPlayer deck1 = playerController.player1;
                // Sends one trackLoaded per deck, using the deck's current file (which may be
                // null, giving an empty track string) and its display text.
                sendTrackLoaded(deck1.player.getPlayerId(), player1.currentFile, playerController.player1.trackDisplay.getText());

                playerController = DualPlayerController.getInstance();
                final SoundPlayer deck2 = playerController.player2;
                sendTrackLoaded(deck2.player.getPlayerId(), player2.currentFile, playerController.player2.trackDisplay.getText());
            } else if (cmd.equals("authenticate")) {
                // A missing version closes the socket with the incompatible-version result and no
                // authenticationResult message.
                if (!commandJSON.has("version")) {
                    socket.close(ServerResult.RESULT_INCOMPATIBLE_VERSION.code, ServerResult.RESULT_INCOMPATIBLE_VERSION.message);
                    return;
                }
                if (!commandJSON.has("accesstoken")) {
                    sendAuthenticationResult(ServerResult.RESULT_AUTHENTICATED);
                    return;
                }
                try {
                    int version = commandJSON.getInt("version");
                    // Only protocol version 1 is accepted; any other number closes the socket.
                    if (version != 1) {
                        socket.close(ServerResult.RESULT_INCOMPATIBLE_VERSION.code, ServerResult.RESULT_INCOMPATIBLE_VERSION.message);
                        return;
                    }
                    String token = commandJSON.getString("accesstoken");
                    // A match replies with authenticationResult and the authenticated code; a
                    // mismatch closes the socket with the wrong-token result.
                    if (token.equals(accessToken)) {
                        sendAuthenticationResult(ServerResult.RESULT_AUTHENTICATED);
                    } else {
                        socket.close(ServerResult.RESULT_WRONG_ACCESSTOKEN.code, ServerResult.RESULT_WRONG_ACCESSTOKEN.message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    socket.close(ServerResult.RESULT_UNKNOWN_ERROR.code, ServerResult.RESULT_UNKNOWN_ERROR.message);
                }
            }
        } catch (JSONException ex) {
            // Covers JSON errors not caught inside a branch, for example a missing "cmd" or
            // "value" field; the message is logged and the socket is left open.
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Sends the numeric result code under the key "code".
     */
    private void sendAuthenticationResult(ServerResult serverResult) {

        JSONObject replyJSON = new JSONObject();
        try {
            replyJSON.put("cmd", "authenticationResult");
            replyJSON.put("code", serverResult.code);
            sendMessage(replyJSON.toString());
        } catch (JSONException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * The volume is sent as a JSON string, for example {"cmd":"samplerVolumeChanged",
     * "value":"42"}.
     */
    private void sendSamplerVolume(int volume) {
        sendMessage(String.format("{\"cmd\":\"%s\", \"value\":\"%s\"}", new Object[]{"samplerVolumeChanged", volume}));
    }

    /**
     * Runs on the timer thread and from send(). It builds one timeChanged message per deck from
     * the display text and sends each only when it differs from the last one sent for that deck.
     */
    private void sendTimeUpdates() {
        String player1Str = String.format("{\"cmd\":\"%s\",\"playerID\":%d,\"value\":\"%s\"}",
                new Object[]{"timeChanged", 1, timeOf(1)});
        String player2Str = String.format("{\"cmd\":\"timeChanged\",\"playerID\":%d,\"value\":\"%s\"}",
                new Object[]{2, timeOf(2)});

        // Because the built strings are never null, this reduces to "nothing sent yet, or the text
        // changed". For example, if deck 1 still shows the same time, nothing is sent for deck 1
        // on this tick, while deck 2 is handled on its own.
        if (lastPlayer1Message == null || player1Str == null || lastPlayer1Message != null && (player1Str != null && !lastPlayer1Message.equals(player1Str))) {
            sendMessage(player1Str);
            lastPlayer1Message = player1Str;
        }

        if (lastPlayer2Message == null || player2Str == null || lastPlayer2Message != null && (player2Str != null && !lastPlayer2Message.equals(player2Str))) {
            sendMessage(player2Str);
            lastPlayer2Message = player2Str;
        }
    }

    /**
     * Callers on any thread use this. Messages are dropped, not queued, while there is no open
     * socket.
     */
    private void sendMessage(String message) {
        if (socket != null && socket.isOpen()) {
            socket.send(message);
        }
    }

    /**
     * Uses the mixer widget's current slot buttons, so buttons created after a start get no
     * listener until the next start.
     */
    private void registerSamplerButtonListeners() {
        WidgetRegistry app = WidgetRegistry.getInstance();
        final SamplePlayerWidgetPanel samplePlayerWidget = app.mixerWidget;
        SamplePlayerWidget slotButtons = samplePlayerWidget.controls;
        for (final SamplePlayerWidget.SampleSlotButton slotButton : slotButtons.slotButtons) {
            addButtonListener(slotButton, new ButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, final ButtonState state) {
                    // The slot number and the on flag are sent as bare JSON number and boolean;
                    // "on" is true only for ButtonState.STATE_ON.
                    sendMessage(String.format("{\"cmd\":\"%s\",\"slotNr\":%s,\"on\":%s}",
                            new Object[]{"samplerButtonChanged", Integer.valueOf(slotButton.getSlotNr()), state.equals(ButtonState.STATE_ON)}));
                }
            });
        }
    }

    /**
     * Sends the whole wait list as one waitlistChanged message with artist, title and length per
     * track.
     */
    private void sendWaitList() {
        PlaylistManager waitlistManager = PlaylistManager.getInstance();
        // The queue is rebuilt before it is read, so the reply reflects the current playlist
        // state.
        waitlistManager.rebuildQueue();
        ArrayList<KaraokeSinger> tracks = new ArrayList<>();
        // Copies the queue into a new list before iterating, so the loop works on a snapshot of
        // its contents.
        tracks.addAll(waitlistManager.queue);

        JSONArray tracksJSON = new JSONArray();
        // A track whose fields fail to serialize is logged and left out, while noTracks below
        // still counts it.
        for (KaraokeSinger track : tracks) {
            JSONObject trackJSON = new JSONObject();
            try {
                trackJSON.put("artist", track.getArtist());
                trackJSON.put("title", track.getTitle());
                trackJSON.put("length", track.getLengthStr());
                tracksJSON.put(trackJSON);
            } catch (JSONException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("noTracks", tracks.size());
            json.put("tracksDuration", "09:67");
            json.put("cmd", "waitlistChanged");
            json.put("tracks", tracksJSON);

        } catch (JSONException e) {
            logger.log(Level.WARNING, "", e);
        }
        System.out.println("json = " + json);
        sendMessage(json.toString());
    }

    /**
     * from playerStateListener
     */
    @Override
    public void playerStateChanged(PlayerEvent event) {

        // 0: a track was loaded, 17: the wait list changed
        if (event.type == 0) {
            // Any other event type, or a type 17 event whose data is not a WaitListTable, is
            // ignored.
            sendTrackLoaded(event.deck.player.getPlayerId(), event.file, event.deck.trackDisplay.getText());
        } else if (event.type == 17) {
            if (event.data instanceof WaitListTable) {
                sendWaitList();
            }
        }

    }

    /**
     * Required by PlayerStateListener and left empty, so these events send nothing.
     */
    @Override
    public void playerStateChangedNew(SearchListener event) {
    }

    /**
     * The length argument goes out as "timeRemaining". If a put fails, the partly built object is
     * still sent.
     */
    private void sendTrackLoaded(int playerID, UMFileArchiveFile track, String length) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "trackLoaded");
            json.put("playerID", playerID);
            json.put("track", describeTrack(track));
            json.put("timeRemaining", length);
        } catch (JSONException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        sendMessage(json.toString());
    }

    /**
     * Formats "Artist - Title"; a null track gives an empty string. KaraokeSinger values are
     * passed here as well.
     */
    private static String describeTrack(UMFileArchiveFile track) {
        if (track == null) {
            return "";
        }
        return String.format("%s - %s", track.getArtist(), track.getTitle());
    }

    /**
     * Returns the first six characters of the deck's display text, or "00:00" when that deck is
     * null. Any playerID other than 1 reads deck 2, and the display text must be at least six
     * characters long.
     */
    private String timeOf(int playerID) {

        String time = "00:00";
        DualPlayerController playerController;
        SoundPlayer player1;

        if (playerID == 1) {

            playerController = DualPlayerController.getInstance();

            if ((player1 = playerController.player1) != null) {
                time = player1.trackDisplay.getText().substring(0, 6);
            }
        } else {
            playerController = DualPlayerController.getInstance();
            SoundPlayer player2;

            if ((player2 = playerController.player2) != null) {
                time = player2.trackDisplay.getText().substring(0, 6);
            }
        }
        return time;
    }

    /**
     * Only the remote-control password key triggers a reload; later messages are checked against
     * the new token without reconnecting.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent pce) {
        if (pce.getKey().equals("remotecontrol.psw")) {
            loadAccessToken();
        }

    }

    private void loadAccessToken() {
        accessToken = SystemPreferences.getInstance().getRemoteControlPassword();
    }

    /**
     * Must be called before any reply can be delivered; until then sendMessage drops everything.
     */
    @Override
    public void setSocket(WebSocket socket) {
        this.socket = socket;
    }

    /**
     * Equal hash codes compare as 0 and anything else as 1, so this gives equality by hash code
     * rather than an ordering.
     */
    @Override
    public int compareTo(Object t) {
        if (t.hashCode() == this.hashCode()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Includes the hash code used by compareTo and the socket's own string form.
     */
    @Override
    public String toString() {

        return String.format("EndPoint: #%s - WebSocket: %s", hashCode(), socket);

    }

    /**
     * Undoes what startTimeListener set up: the dispatcher listener, the UI listeners and the
     * timer. Calling it without a prior start is harmless, because the list is empty and the timer
     * is checked for null.
     */
    @Override
    public void close() {
        PlayerEventDispatcher.getInstance().removeListener(this);
        removeUiListeners();
        if (timer != null) {
            timer.cancel();
        }
    }

}

/**
 * Queued by the "next" command; on the event thread it clicks the fader panel from the
 * crossfader's skin configuration.
 */
class NextTrackTask implements Runnable {

    NextTrackTask(RemoteControlEndPoint endPoint) {
    }

    @Override
    public void run() {
        MainMixerPanel.getInstance().crossfader.skinConfig.getFaderPanel().doClick();
    }
}

/**
 * Listener that ignores all button changes; used on the deck play buttons.
 */
class NoOpButtonListener implements ButtonListener {

    NoOpButtonListener(RemoteControlEndPoint endPoint) {
    }

    @Override
    public void buttonModeChanged(ObservableButton button, ButtonState state) {
    }
}

/**
 * Queued by the "autoDJ" command so the click happens on the Swing event thread.
 */
class ClickButtonTask implements Runnable {

    ClickButtonTask(RemoteControlEndPoint endPoint) {
    }

    /**
     * Clicks the auto DJ button, which switches automatic mixing on or off.
     */
    @Override
    public void run() {
        FadingControlPanel.getInstance().getAutomix().doClick();
    }
}

/**
 * Holds the slot button and, when run, presses the slot through the mixer widget by its slot
 * number rather than clicking the button itself.
 */
class ButtonPressTask implements Runnable {

    private final SamplePlayerWidget.SampleSlotButton slotButton;

    ButtonPressTask(RemoteControlEndPoint endPoint, SamplePlayerWidget.SampleSlotButton slotButton) {
        this.slotButton = slotButton;
    }

    @Override
    public void run() {
        WidgetRegistry.getInstance().mixerWidget.pressButton(slotButton.getSlotNr());
    }
}

/**
 * Counterpart of ButtonPressTask, releasing the same slot number through the mixer widget.
 */
class ButtonReleaseTask implements Runnable {

    private final SamplePlayerWidget.SampleSlotButton slotButton;

    ButtonReleaseTask(RemoteControlEndPoint endPoint, SamplePlayerWidget.SampleSlotButton slotButton) {
        this.slotButton = slotButton;
    }

    @Override
    public void run() {
        WidgetRegistry.getInstance().mixerWidget.releaseButton(slotButton.getSlotNr());
    }
}
