package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.jmdns.NetworkTopologyDiscovery;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;

/**
 * Behind the licence check: on the remote-control card of the preferences' control page
 * (opened from the menu) the user types a name and a password and enables the phone remote; its
 * WebSocket server then answers the phone's JSON commands with that password as access token, and
 * disabling it stops the server. The test is the phone, on localhost; the mDNS announcement the
 * start adds is kept on the loopback address by the library's settings (net.mdns.interface and its
 * network discovery).
 */
public class RemoteControlTest {
	private static final String TOKEN = "kiwi-7";
	private static RemoteControlService service;
	private static RemoteControlPanel card;
	private static String oldPassword;

	/** A phone: collects the server's messages and the code it closes with. */
	private static final class Phone extends WebSocketClient {
		final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
		final CountDownLatch closed = new CountDownLatch(1);
		volatile int closeCode;

		Phone() throws Exception {
			super(new URI("ws://127.0.0.1:" + RemoteControlService.port + "/websocket/umremotecontrol"));
			assertTrue(connectBlocking());
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onMessage(String message) {
			messages.add(message);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			closeCode = code;
			closed.countDown();
		}

		@Override
		public void onError(Exception ex) {
		}

		JSONObject ask(String json) throws Exception {
			send(json);
			String answer = messages.poll(10, TimeUnit.SECONDS);
			assertNotNull("no answer to " + json, answer);
			return new JSONObject(answer);
		}

		/** The code the server closed with (its ServerResult code), or -1 if it did not close. */
		int closedByServer() throws Exception {
			return closed.await(10, TimeUnit.SECONDS) ? closeCode : -1;
		}
	}

	/** Answers the library's network discovery with the loopback address only. */
	private static final class LoopbackOnly implements NetworkTopologyDiscovery {
		public InetAddress[] getInetAddresses() {
			return new InetAddress[] { InetAddress.getLoopbackAddress() };
		}

		public boolean useInetAddress(NetworkInterface networkInterface, InetAddress address) {
			return address.isLoopbackAddress();
		}

		public void lockInetAddress(InetAddress address) {
		}

		public void unlockInetAddress(InetAddress address) {
		}
	}

	private static <T extends Component> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && c.isShowing())
				return type.cast(c);
			if (c instanceof Container && find((Container) c, type) != null)
				return find((Container) c, type);
		}
		return null;
	}

	private static <T extends Component> java.util.List<T> all(Container root, Class<T> type, java.util.List<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				all((Container) c, type, found);
		}
		return found;
	}

	/** Waits until the card's toggle says the state. */
	private static void waitForState(RemoteControlPanel.RemoteControlState state) throws Exception {
		final String[] text = new String[1];
		for (int i = 0; i < 300 && !state.getMessage().equals(text[0]); i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> text[0] = card.enableToggle.getText());
		}
		assertEquals(state.getMessage(), text[0]);
	}

	@BeforeClass
	public static void enableTheRemoteOnItsCard() throws Exception {
		System.setProperty("net.mdns.interface", "127.0.0.1");
		NetworkTopologyDiscovery.Factory.setClassDelegate(LoopbackOnly::new);
		Preferences prefs = SystemPreferences.getInstance().userPrefs;
		oldPassword = prefs.get("remotecontrol.psw", null);
		MainWindowRun.start();
		SwingUtilities.invokeAndWait(() -> {
			Messages.getInstance().findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "preferences").doClick();
			SetupDialog.instance.show("control", null);
		});
		// the card's button in the page's sub-navigation, once the page has been set up
		final String name = Messages.getInstance().getString("setup/control/remote_control/jlabel[@id='remote_control']/text", true);
		for (int i = 0; i < 300 && card == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
				SettingsPanel page = find(SetupDialog.instance.frame.getContentPane(), SettingsPanel.class);
				if (page != null && page.isInitialized()) {
					for (StyledComponent item : all(page.subNavi, StyledComponent.class, new java.util.ArrayList<StyledComponent>()))
						if (name.equals(item.getText()))
							item.doClick();
					card = find(SetupDialog.instance.frame.getContentPane(), RemoteControlPanel.class);
				}
			});
		}
		assertNotNull("remote-control card shown", card);
		SwingUtilities.invokeAndWait(() -> {
			find(card, SearchTextField.class).setText("Booth");
			find(card, JPasswordField.class).setText(TOKEN);
			card.enableToggle.doClick();
		});
		waitForState(RemoteControlPanel.RemoteControlState.STATE_ACTIVATED);
		service = RemoteControlService.getInstance();
		assertTrue(service.isRunning());
	}

	@AfterClass
	public static void disableTheRemote() throws Exception {
		SwingUtilities.invokeAndWait(() -> card.enableToggle.doClick());
		waitForState(RemoteControlPanel.RemoteControlState.STATE_DEACTIVATED);
		assertFalse(service.isRunning());
		Preferences prefs = SystemPreferences.getInstance().userPrefs;
		if (oldPassword == null)
			prefs.remove("remotecontrol.psw");
		else
			prefs.put("remotecontrol.psw", oldPassword);
	}

	@Test
	public void phoneWithTheAccessTokenIsAuthenticatedAndAnswered() throws Exception {
		Phone phone = new Phone();
		try {
			JSONObject result = phone.ask("{\"cmd\":\"authenticate\",\"version\":1,\"accesstoken\":\"" + TOKEN + "\"}");
			assertEquals("authenticationResult", result.getString("cmd"));
			assertEquals(ServerResult.RESULT_AUTHENTICATED.code, result.getInt("code"));

			JSONObject colors = phone.ask("{\"cmd\":\"getWaveformColors\",\"accesstoken\":\"" + TOKEN + "\"}");
			assertEquals("waveformColorsChanged", colors.getString("cmd"));
			assertEquals(ColorUtils.toHex(SystemPreferences.getInstance().sp_getWaveformColor(2), false), colors.getString("player2"));
		} finally {
			phone.closeBlocking();
		}
	}

	@Test
	public void phonesMidiCrossfaderMovesTheCrossfader() throws Exception {
		final CrossfaderSlider fader = MainMixerPanel.getInstance().crossfader.faderControl;
		Phone phone = new Phone();
		try {
			phone.send("{\"cmd\":\"midi\",\"actionID\":\"mixer_crossfader\",\"value\":2000,\"accesstoken\":\"" + TOKEN + "\"}");
			assertTrue("crossfader at its end", UserMouse.waitFor(() -> fader.getValue() == fader.getMaximum()));
		} finally {
			phone.closeBlocking();
		}
	}

	@Test
	public void commandWithAWrongAccessTokenIsRefusedAndTheSocketClosed() throws Exception {
		Phone phone = new Phone();
		JSONObject refusal = phone.ask("{\"cmd\":\"getWaveformColors\",\"accesstoken\":\"guess\"}");
		assertEquals("notAuthorized", refusal.getString("cmd"));
		assertEquals(ServerResult.RESULT_WRONG_ACCESSTOKEN.code, phone.closedByServer());
	}

	@Test
	public void phoneOfAnotherProtocolVersionIsClosed() throws Exception {
		Phone phone = new Phone();
		phone.send("{\"cmd\":\"authenticate\",\"version\":2,\"accesstoken\":\"" + TOKEN + "\"}");
		assertEquals(ServerResult.RESULT_INCOMPATIBLE_VERSION.code, phone.closedByServer());
		assertTrue(phone.messages.isEmpty());
	}

	/**
	 * The name field, emptied and left, shows its hint, also after the skin is applied again to
	 * the open preferences (as ThemeManager does); a name then typed into it shows in the field's
	 * own colour and font, not the hint's.
	 */
	@Test
	public void nameTypedAfterTheHintShowsInTheFieldsOwnColour() throws Exception {
		final SearchTextField name = find(card, SearchTextField.class);
		final JPasswordField password = find(card, JPasswordField.class);
		final Object[] own = new Object[2];
		final Object[] typed = new Object[2];
		UserMouse.click(name, name::isFocusOwner);
		SwingUtilities.invokeAndWait(() -> {
			own[0] = name.getForeground();
			own[1] = name.getFont();
			name.setText("");
		});
		UserMouse.click(password, password::isFocusOwner);
		SwingUtilities.invokeAndWait(() -> SwingUtilities.updateComponentTreeUI(SetupDialog.getInstance()));
		UserMouse.click(name, name::isFocusOwner);
		SwingUtilities.invokeAndWait(() -> {
			name.setText("Booth");
			typed[0] = name.getForeground();
			typed[1] = name.getFont();
		});
		assertEquals("colour", own[0], typed[0]);
		assertEquals("font", own[1], typed[1]);
	}

	/**
	 * A phone that starts the listener twice has one listener on the crossfader, and none once it
	 * leaves.
	 */
	@Test
	public void listenersOfAPhoneGoWhenItLeaves() throws Exception {
		final CrossfaderSlider fader = MainMixerPanel.getInstance().crossfader.faderControl;
		final int before = fader.getChangeListeners().length;
		Phone phone = new Phone();
		try {
			phone.send("{\"cmd\":\"startListener\",\"accesstoken\":\"" + TOKEN + "\"}");
			phone.send("{\"cmd\":\"startListener\",\"accesstoken\":\"" + TOKEN + "\"}");
			// the answer to the next command comes after both starts
			phone.send("{\"cmd\":\"getWaveformColors\",\"accesstoken\":\"" + TOKEN + "\"}");
			for (String answer = ""; !answer.contains("waveformColorsChanged");) {
				answer = phone.messages.poll(10, TimeUnit.SECONDS);
				assertNotNull("no colours", answer);
			}
			assertEquals(before + 1, fader.getChangeListeners().length);
		} finally {
			phone.closeBlocking();
		}
		assertTrue("listener removed", UserMouse.waitFor(() -> fader.getChangeListeners().length == before));
	}

	/** A looping sampler slot that plays while held, pressed and released from the phone, stops again. */
	@Test
	public void slotReleasedFromThePhoneStops() throws Exception {
		final SamplePlayerWidgetPanel sampler = WidgetRegistry.getInstance().mixerWidget;
		final SamplePlayerWidget.SampleSlotButton first = sampler.controls.slotButtons[0];
		final SampleSlot slot = sampler.getSampleBank().getSamples().get(0);
		final boolean directPlay = slot.isDirectPlay();
		final boolean loop = slot.isLoop();
		slot.setDirectPlay(true);
		slot.setLoop(true);
		Phone phone = new Phone();
		try {
			phone.send("{\"cmd\":\"samplerSlotButtonPressed\",\"slotNr\":0,\"accesstoken\":\"" + TOKEN + "\"}");
			assertTrue("slot 1 plays", UserMouse.waitFor(first::isSelected));
			phone.send("{\"cmd\":\"samplerSlotButtonReleased\",\"slotNr\":0,\"accesstoken\":\"" + TOKEN + "\"}");
			assertTrue("slot 1 stops", UserMouse.waitFor(() -> !first.isSelected()));
		} finally {
			slot.setDirectPlay(directPlay);
			slot.setLoop(loop);
			phone.closeBlocking();
		}
	}
}
