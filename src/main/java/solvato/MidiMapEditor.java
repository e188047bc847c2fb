package solvato;

import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.midi.midi_learn.MidiMapInfo;
import com.solvato.midi.midi_learn.gui.MidiLearnOptionsDL;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dialog to edit a MIDI map: shows the controller picture of the map, a button to the MIDI learn
 * dialog and the MIDI monitor of the device the map is used with. When the dialog is applied or closed, the
 * listeners are told that the device's map may have changed, so they can load it again.
 */
public final class MidiMapEditor extends JDialog {

	/**
	 * Told when the map of the edited device may have changed.
	 */
	public interface MidiDeviceListener {
		/**
		 * Called with the device the editor was opened for, never with null.
		 */
		public void onMidiDeviceChanged(MidiDeviceObject midiDevice);
	}

	private Logger logger = Logger.getLogger(getClass().getName());

	/** The device the edited map is used with. */
	public MidiDeviceObject midiDevice;

	/** Picture of the controller the map is for. */
	public final ImageView imageView = new ImageView();

	/** MIDI in/out monitor of the device. */
	public final MidiPanel midiMonitor = new MidiPanel();

	/** Opens the MIDI learn dialog, the one incoming MIDI messages are shown in (MidiInputDevice). */
	public final MultiFireButton learnButton = new MultiFireButton("MIDI Learn");

	private final ArrayList<MidiDeviceListener> listeners = new ArrayList<MidiDeviceListener>();

	private MidiMapItem mapItem;

	public MidiMapEditor() {
		// The dialog is non-modal and owned by the main frame. HIDE_ON_CLOSE keeps it alive, so it
		// can be shown again with its state.
		super(MainFrame.instance, "MIDI Map Editor", false);
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		// There are four rows in flowy order: picture, learn button, monitor (the only row that
		// grows), apply button.
		JPanel content = new JPanel(new FlexMigLayout("flowy, fill", "[fill,grow]", "[][][fill,grow][]"));
		// The picture row is fixed at 100 pixels high.
		content.add(imageView, "h 100!");
		learnButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The learn dialog is owned by the main frame, not by this dialog, so it outlives
				// it.
				MidiLearnOptionsDL.getInstance(MainFrame.getInstance()).setVisible(true);
			}
		});
		content.add(learnButton, "growx 0");
		content.add(midiMonitor, "grow");

		MultiFireButton applyButton = new MultiFireButton("Apply");
		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireMidiDeviceChanged();
			}
		});
		content.add(applyButton, "right, growx 0");

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(content, BorderLayout.CENTER);

		// Closing the dialog applies as well, so a map saved in the learn panel is used at once.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				fireMidiDeviceChanged();
			}
		});

		setSize(900, 750);
		setLocationRelativeTo(getOwner());
	}

	public void addMidiDeviceListener(MidiDeviceListener listener) {
		// A listener that is already registered (by equals) is not added twice, so it is notified
		// once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMidiDeviceListener(MidiDeviceListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Shows the given map: its name in the title and the controller picture of its info section.
	 * A map that does not load leaves the picture empty.
	 */
	public void loadFile(MidiMapItem item) {
		this.mapItem = item;
		// The old picture is cleared first, so a failed load leaves it empty rather than stale.
		imageView.setImage((ImageData) null);
		if (item == null || item.url == null) {
			setTitle("MIDI Map Editor");
			return;
		}
		setTitle("MIDI Map Editor - " + item.getDisplayName());
		try {
			// A null map, null info or null image URL each ends with no picture and no error.
			MidiMap map = MidiMap.load(item.url);
			MidiMapInfo info = (map != null) ? map.getInfo() : null;
			URL imageUrl = (info != null) ? info.getImage() : null;
			if (imageUrl != null) {
				// ImageIO.read gives null for a format it cannot read; ImageView then shows no
				// icon.
				imageView.setImage(new ImageData(ImageIO.read(imageUrl), null, 1.0, imageUrl));
			}
		} catch (MidiMapException e) {
			logger.log(Level.WARNING, "map " + item.url, e);
		} catch (Exception e) {
			logger.log(Level.WARNING, "picture of map " + item.url, e);
		}
	}

	/**
	 * @return the map shown, or null
	 */
	public MidiMapItem getMidiMapItem() {
		return mapItem;
	}

	private void fireMidiDeviceChanged() {
		// Without a device, Apply and closing notify nobody.
		if (midiDevice == null) {
			return;
		}
		// The loop runs over a copy, so a listener may add or remove listeners while being
		// notified.
		for (MidiDeviceListener listener : new ArrayList<MidiDeviceListener>(listeners)) {
			listener.onMidiDeviceChanged(midiDevice);
		}
	}

	/**
	 * Shows the picture of an ImageData, centered; null shows nothing.
	 */
	public static final class ImageView extends JLabel {

		public ImageView() {
			super("", SwingConstants.CENTER);
		}

		public void setImage(ImageData data) {
			Image image = (data != null) ? data.image : null;
			// The image is shown at its own size, without scaling.
			setIcon(image != null ? new ImageIcon(image) : null);
		}
	}
}
