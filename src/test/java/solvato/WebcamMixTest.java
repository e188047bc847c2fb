package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;
import com.sun.net.httpserver.HttpServer;

/**
 * Behind the licence check: the webcam card of the preferences' video page (opened from
 * the menu) lists a camera and its frames reach WebcamManager, the source the video mix draws the
 * webcam overlay from (the overlay itself is drawn only in the editions the refusing engine does
 * not grant). The webcam is the stand-in device of stubs/webcam; the IP camera is a small MJPEG
 * server on localhost whose URL the user types into the card.
 */
public class WebcamMixTest {
	private static WebcamSettingsPanel card;

	@BeforeClass
	public static void openTheWebcamCard() throws Exception {
		MainWindowRun.start();
		SwingUtilities.invokeAndWait(() -> {
			Messages.getInstance().findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "preferences").doClick();
			SetupDialog.instance.show("video", "webcam");
		});
		for (int i = 0; i < 300 && card == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> card = find(SetupDialog.instance.frame.getContentPane()));
		}
		assertNotNull("webcam card shown", card);
	}

	private static WebcamSettingsPanel find(java.awt.Container root) {
		for (java.awt.Component c : root.getComponents()) {
			if (c instanceof WebcamSettingsPanel && c.isShowing())
				return (WebcamSettingsPanel) c;
			if (c instanceof java.awt.Container && find((java.awt.Container) c) != null)
				return find((java.awt.Container) c);
		}
		return null;
	}

	private static boolean waitFor(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		return done.getAsBoolean();
	}

	/** The n-th child of a container of the card, in the order the card adds them (labels are localised). */
	private static AbstractButton button(java.awt.Container c, int n) {
		return (AbstractButton) c.getComponent(n);
	}

	@Test
	public void webcamIsListedAndItsFramesReachTheVideoMix() throws Exception {
		final WebcamSettingsPanel[] panel = { card };
		SwingUtilities.invokeAndWait(() -> button(panel[0].sourcePanel, 0).doClick());
		// The card is set up once the picker is in place and the saved (here: off) preview state is restored.
		assertTrue("camera listed", waitFor(() -> panel[0].webcamPicker != null && panel[0].webcamPicker.getParent() == panel[0].sourcePanel
		        && !panel[0].overlay.isVisible()));
		assertEquals("Loopback Camera /dev/video-loopback", panel[0].webcamPicker.getSelectedWebcam().getName());

		WebcamManager.getInstance().imageReady = false;
		SwingUtilities.invokeAndWait(() -> button(panel[0], 0).doClick());
		assertTrue("frames arrive", waitFor(() -> WebcamManager.getInstance().imageReady));
		BufferedImage first = WebcamManager.getInstance().getCurrentImage();
		assertEquals(640, first.getWidth());
		Thread.sleep(200);
		assertTrue("frames move", first.getRGB(320, 240) != WebcamManager.getInstance().getCurrentImage().getRGB(320, 240));
		SwingUtilities.invokeAndWait(() -> button(panel[0], 0).doClick());
	}

	@Test
	public void networkCameraAtTheSavedUrlFeedsTheVideoMix() throws Exception {
		BufferedImage frame = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = frame.getGraphics();
		g.setColor(new Color(30, 200, 60));
		g.fillRect(0, 0, 640, 480);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(frame, "jpg", jpeg);
		HttpServer camera = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		camera.createContext("/video.mjpg", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < 300; i++) {
					out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n").getBytes());
					jpeg.writeTo(out);
					out.write("\r\n".getBytes());
					out.flush();
					Thread.sleep(50);
				}
			} catch (Exception closedByCamera) {
			}
		});
		camera.start();
		Preferences prefs = SystemPreferences.getInstance().userPrefs;
		String old = prefs.get("video.networkcam.url", null);
		try {
			final WebcamSettingsPanel[] panel = { card };
			SwingUtilities.invokeAndWait(() -> {
				button(panel[0].sourcePanel, 1).doClick();
				((JTextField) panel[0].networkCamPanel.getComponent(0)).setText("http://localhost:" + camera.getAddress().getPort() + "/video.mjpg");
				button(panel[0].networkCamPanel, 3).doClick();
			});
			assertTrue("camera opened", waitFor(() -> panel[0].ipCamDevice != null));
			assertTrue("frames arrive", waitFor(() -> WebcamManager.getInstance().imageReady));
			BufferedImage image = WebcamManager.getInstance().getCurrentImage();
			assertNotNull(image);
			Color c = new Color(image.getRGB(320, 240));
			assertTrue("camera's picture: " + c, c.getGreen() > 150 && c.getRed() < 80 && c.getBlue() < 100);
			SwingUtilities.invokeAndWait(() -> button(panel[0], 0).doClick());
			assertTrue("camera closed", waitFor(() -> panel[0].ipCamDevice == null));
		} finally {
			if (old == null)
				prefs.remove("video.networkcam.url");
			else
				prefs.put("video.networkcam.url", old);
			camera.stop(0);
		}
	}

	/**
	 * The webcam source, chosen after the network camera's, hides the network camera's fields and
	 * shows the loading pane from the event thread while the webcams are listed.
	 */
	@Test
	public void webcamSourceChangesTheCardOnTheEventThread() throws Exception {
		final WebcamSettingsPanel[] panel = { card };
		// a change of a component asks the repaint manager to paint it, on the thread that made it
		final List<String> offEventThread = new java.util.concurrent.CopyOnWriteArrayList<String>();
		final RepaintManager manager = RepaintManager.currentManager(card);
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (!SwingUtilities.isEventDispatchThread() && SwingUtilities.isDescendingFrom(c, panel[0]))
					offEventThread.add(c.getClass().getSimpleName());
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		try {
			SwingUtilities.invokeAndWait(() -> button(panel[0].sourcePanel, 1).doClick());
			final Object old = panel[0].webcamPicker;
			SwingUtilities.invokeAndWait(() -> button(panel[0].sourcePanel, 0).doClick());
			assertTrue("camera listed", waitFor(() -> panel[0].webcamPicker != old && panel[0].webcamPicker.getParent() == panel[0].sourcePanel));
		} finally {
			RepaintManager.setCurrentManager(manager);
		}
		assertEquals("changed off the event thread", List.of(), offEventThread);
	}
}
