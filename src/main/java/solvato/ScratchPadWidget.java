/*
 * Turns mouse gestures on the panel into virtual vinyl control of one of two players, and shows an
 * image whose path is kept in SystemPreferences. A press picks player 1 or 2 by which half was
 * clicked, calls enableVirtualVinyl, sets VT mode 0, and records the start y and playback
 * position. Drags then send that base position plus the vertical distance, together with the time
 * since the previous drag. Release sets VT mode 1. Two footer buttons toggle reverse on players 1
 * and 2, and initWidget loads the stored image on a new thread.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import model.PlayerNative;

import org.jdesktop.swingx.painter.ImagePainter;

/**
 * Widget that turns mouse drags into virtual vinyl scratching on one of the
 * two players.
 */
public final class ScratchPadWidget extends WidgetPanel {
	private ImagePainter imagePainter;

	public final String getWidgetKey() {
		return "test";
	}

	/**
	 * This flag is true from press to release. It stops a second press from starting a new
	 * scratch, and drags and releases do nothing while it is false.
	 */
	private boolean virtualScratchActive = false;

	/**
	 * A value of -1 means no press is recorded, and drags send nothing then. It is set only on
	 * press, so drag distance is measured from the press point.
	 */
	private int lastY = -1;

	/**
	 * This holds the nanoTime of the previous drag as a double. It starts at 0, so a first drag
	 * normally falls outside the 60 window and sends nothing.
	 */
	private double lastTime = 0;

	/**
	 * This is the playback position captured at press. Drags require it to be above 0, so a
	 * position of 0 sends no velocity.
	 */
	private long velocityBase = -1L;

	/**
	 * This is -1 before the first press and 1 or 2 afterwards. It picks which player every native
	 * call targets.
	 */
	private int playerSide = -1;

	private SystemPreferences preferences;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	public ScratchPadWidget() {
		Messages.getInstance();
		preferences = SystemPreferences.getInstance();
		name = "ScratchPad";
		Skin.getInstance();

		setOpaque(false);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!virtualScratchActive) {
					// right half controls player 2, left half player 1
					if (getWidth() / 2 < e.getX()) {
						// The midline itself goes to player 1: with width 200, x = 100 picks 1 and
						// x = 101 picks 2.
						playerSide = 2;
					} else {
						playerSide = 1;
					}
					PlayerNative.enableVirtualVinyl(playerSide, true);
					virtualScratchActive = true;
					PlayerNative.setVirtualVTMode(playerSide, 0D);
					lastY = e.getY();
					// The y and playback position recorded here are the base for every drag in
					// this gesture.
					velocityBase = DualPlayerController.getInstance().getPlayer(playerSide).player
							.getPlaybackPosition();
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (virtualScratchActive) {
					virtualScratchActive = false;
					PlayerNative.setVirtualVTMode(playerSide, 1D);
					// Clearing lastY makes the guard in mouseDragged reject velocity updates until
					// the next press.
					lastY = -1;
				}
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				if (virtualScratchActive) {
					double now = System.nanoTime();
					int y = e.getY();
					// Dividing the nanosecond gap by 1,000,000 gives milliseconds, so 16,000,000
					// ns becomes 16.0. Gaps outside (0, 60) skip the update.
					double elapsedmicroseconds = (now - lastTime) / 1000.0 / 1000.0;
					if (elapsedmicroseconds > 0.0 && elapsedmicroseconds < 60.0 && velocityBase > 0 && lastY >= 0) {
						// The distance is measured from the press y, so moving down increases it.
						// With base 44100, a press at y 50 and a drag to y 80, the call sends
						// 44130.
						long distance = (long) (y - lastY);
						PlayerNative.setVirtualVelocity(playerSide, velocityBase + distance, elapsedmicroseconds);
					}

					// This is advanced on every drag, even a skipped one, so the next event
					// measures from this one.
					lastTime = now;
				}
			}
		});

		imagePainter = new ImagePainter();
		// The painter stretches the image across the width and scales it to fit; loadImage
		// supplies the image.
		imagePainter.setFillHorizontal(true);
		imagePainter.setFillVertical(false);
		imagePainter.setScaleToFit(true);

		footerPanel = createFooterPanel();
		final FlexMigLayout flexMigLayout = new FlexMigLayout("insets 0,  fill , hidemode 2", "[grow,fill]",
				"[grow, fill]0![]");// rows
		setLayout(flexMigLayout);
		// components
		add(footerPanel, "growx");

		final SkinnedButton reverse1 = new SkinnedButton("Reverse1") {
			@Override
			public final String getDisplayName() {
				return null;
			}

			@Override
			public final String getId() {
				return "button.scratchpadwidget.reverse.1";
			}

			@Override
			public final int getPlayerID() {
				if (this.player != null) {
					return this.player.playerId;
				}
				return -1;
			}
		};
		reverse1.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent e) {
				// Passes the negation of reverse1's selection state, read when the action fires.
				PlayerNative.SetReverse(1, !reverse1.isSelected());
			}
		});
		add(reverse1, "grow, hmax 30, wmax 80");

		final SkinnedButton reverse2 = new SkinnedButton("Reverse2") {
			@Override
			public final String getDisplayName() {
				return null;
			}

			@Override
			public final String getId() {
				return "button.scratchpadwidget.reverse.2";
			}

			@Override
			public final int getPlayerID() {
				if (this.player != null) {
					return this.player.playerId;
				}
				return -1;
			}
		};
		reverse2.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent e) {
				PlayerNative.SetReverse(2, !reverse2.isSelected());
			}
		});
		add(reverse2, "grow, hmax 30, wmax 80");
		// Called last so the focus settings also apply after the whole panel is built.
		updateUI();
	}

	@Override
	public final void updateUI() {
		super.updateUI();
		// updateUI runs again on a look-and-feel change, so these focus settings are reapplied
		// every time.
		setFocusable(false);
		setFocusCycleRoot(false);
	}

	@Override
	public final void initWidget() {
		refresh();
	}

	@Override
	public final void stop() {
	}

	public final void showPopupAt(Point point) {
	}

	@Override
	public final boolean isCollapsible() {
		return false;
	}

	@Override
	public final String getName() {
		return name;
	}

	// ------------------------------------------------------------------------
	// user supplied image
	// ------------------------------------------------------------------------
	private BufferedImage userImage = null;

	private ImageIcon loadingIcon;

	/**
	 * The loading icon is created lazily on first call. Passing true clears the image and
	 * repaints, and passing false changes nothing else.
	 */
	public final void setLoading(final boolean loading) {
		if (loadingIcon == null) {
			loadingIcon = new ImageIcon(getClass().getResource("/res/pics/stuff/ajax-loader-black.gif"));
		}
		if (loading) {
			userImage = null;
			repaint();
		}
	}

	private void loadImage(final File file) {
		// Loading runs off the event thread; userImage and the painter are written from here, and
		// repaint is requested.
		final Thread thread = new Thread(new Runnable() {
			public final void run() {
				// A null file clears the shown image and also removes the stored path.
				if (file == null) {
					userImage = null;
					imagePainter.setImage(null);
					repaint();
					preferences.setUserImage(null);
					return;
				}
				setLoading(true);
				try {
					// If the URL is malformed the error is logged and userImage stays null. The
					// painter then keeps its previous image, yet the path is still stored below.
					userImage = ImageUtils.loadImage(file.toURL());
				} catch (MalformedURLException e) {
					logger.log(Level.WARNING, "", e);
				}
				if (userImage != null) {
					setLoading(false);
					repaint();
					imagePainter.setImage(userImage);
				}
				preferences.setUserImage(file.getAbsolutePath());
			}
		});
		thread.start();
	}

	public final void refresh() {
		// With no stored path the image is cleared; otherwise the file at that path is loaded.
		final String path = preferences.getUserImage();
		if (path == null) {
			loadImage(null);
			return;
		}
		loadImage(new File(path));
	}

	private String name;
}
