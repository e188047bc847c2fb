/*
 * Renders one entry of a MIDI-map list as a panel with an icon on the left and four text lines
 * (title, product, type, version) on the right. The same panel instance is filled and returned for
 * every cell, so each call first clears all labels and the icon. Maps are loaded from their URL on
 * first use and then kept in a URL-keyed cache, so scrolling does not reload them. An entry with a
 * null URL is shown as the fixed "no MIDI" choice, and the background follows the look-and-feel
 * list colours for selected and unselected rows.
 */
package solvato;

import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.midi.midi_learn.MidiMapInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;

public final class MidiMapCellRenderer extends JPanel implements ListCellRenderer {
    private final TextLabel titleLabel;
    private final TextLabel productLabel;
    private final JLabel iconLabel;
    private final TextLabel versionLabel;
    private final TextLabel typeLabel;


    public MidiMapCellRenderer() {
        titleLabel = new TextLabel("");
        titleLabel.setFont(titleLabel.getFont().deriveFont( 14.0f ));
        productLabel = new TextLabel("");
        productLabel.setFont(productLabel.getFont().deriveFont( 10.0f ));
        productLabel.setForeground(new Color(0x444444));
        typeLabel = new TextLabel("");
        typeLabel.setFont(typeLabel.getFont().deriveFont( 10.0f ));
        typeLabel.setForeground(new Color(0x444444));
        versionLabel = new TextLabel("");
        versionLabel.setFont(versionLabel.getFont().deriveFont( 10.0f ));
        // Copies the product label's grey (0x444444), so the three secondary lines share one
        // colour.
        versionLabel.setForeground(productLabel.getForeground());
        iconLabel = new JLabel();
        // The icon sits in column 0 and spans the rows, with a fixed 8-pixel gap before the text
        // column, which fills and grows; the push rows above and below centre the text lines
        // vertically in the 80-pixel-high cell.
        setLayout(new FlexMigLayout("h 80, ins 4, gap 1", "[]8![fill,grow]", "push[]4![][][][]push"));
        add(iconLabel, "cell 0 0, spany 6");
        add(titleLabel, "cell 1 0");
        add(productLabel, "cell 1 1");
        add(typeLabel, "cell 1 2");
        add(versionLabel, "cell 1 3");
    }


    /**
     * Maintains a cache of the midi maps to prevent having to reload them constantly as a user moves
     * through the JList
     */
    private HashMap<URL, MidiMap> midiMapCache = new HashMap<URL, MidiMap>();
    /** Icons taken from the info sections of the loaded midi maps */
    private HashMap<URL, ImageIcon> iconCache = new HashMap<URL, ImageIcon>();
    /**
     * Receives load failures as warnings, with the exception attached.
     */
    private Logger logger = Logger.getLogger(getClass().getName());


    @SuppressWarnings("rawtypes")
	@Override
    public final Component getListCellRendererComponent(JList list, Object item, int index,
        boolean isSelected, boolean cellHasFocus)
    {
        // Clearing is required because this one component is reused for every row; without it,
        // text or an icon from the previously painted row would show through.
        productLabel.setText("");
        versionLabel.setText("");
        typeLabel.setText("");
        titleLabel.setText("");
        iconLabel.setIcon(null);

        // A null item yields a blank panel and skips the selection-background update below.
        if (item == null) {
            return this;
        }

        // Items of any other type fall through with empty labels but still get the selection
        // background.
        if (item instanceof MidiMapItem) {
            MidiMapItem midiMapItem = (MidiMapItem) item;

            // special hack for no midi
            if (midiMapItem.url == null) {
                // A null URL is the marker for the "no MIDI" entry; its icon comes from the
                // classpath rather than from a map.
                titleLabel.setText("no MIDI");
                iconLabel.setIcon(new ImageIcon(getClass().getResource("/res/pics/midi/nomidi.png")));
            }

            else {
                // try to get it from cache
                MidiMap midiMap = midiMapCache.get(midiMapItem.url);

                // stays null if the map has no image
                ImageIcon icon = null;

                // if it's null, load it
                if (midiMap == null) {
                    // Loading happens only on a cache miss; a failed load stores nothing, so that
                    // URL is tried again on every repaint of its row.
                    try {
                        midiMap = MidiMap.load(midiMapItem.url);
                        midiMapCache.put(midiMapItem.url, midiMap);
                    }
                    catch (MidiMapException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }

                // loading may have failed
                if (midiMap == null) {
                    logger.warning(String.format("Couldn't load midi mapping %s", midiMapItem.url));
                }
                else {

                    // Maps that report MIDI classes are always labelled "fix | System", whatever
                    // their bundled flag.
                    if (midiMap.getMidiClasses() != null) {
                        typeLabel.setText(String.format("Type: fix | System"));
                        titleLabel.setText(String.format("%s", midiMapItem.getDisplayName().trim()));
                    }
                    else {
                        titleLabel.setText(String.format("%s", midiMapItem.getDisplayName().trim()));

                        if (midiMapItem.bundled) {
                            typeLabel.setText(String.format("Type: XML | System)"));
                        }
                        else {
                            // FileUtils.toFile returns null for URLs that are not file URLs, such
                            // as entries inside a jar; those fall back to the URL's path string.
                            if (FileUtils.toFile(midiMapItem.url) != null) {
                                typeLabel.setText(String.format("Type: XML | User | %s", FileUtils.toFile(midiMapItem.url).getName()));
                            }
                            else {
                                typeLabel.setText(String.format("Type: XML | User | %s", midiMapItem.url.getFile()));
                            }
                        }
                    }

                    // The info section is optional; without it, the product and version lines stay
                    // empty.
                    MidiMapInfo midiMapInfo = midiMap.getInfo();

                    if (midiMapInfo != null) {
                        // does the map come with an image?
                        if (midiMapInfo.getImage() != null) {
                            icon = new ImageIcon(midiMapInfo.getImage());
                            // Any image whose height is not 60 is rescaled to width 100, keeping
                            // its aspect ratio. For example, 200x120 gives a ratio of 1.666…, so h
                            // = (int)(100 / 1.666…) = 60. An image already 60 high is kept at its
                            // own width.
                            if (icon.getIconHeight() != 60) {
                                int w = 100;
                                int h = (int) (100 / ((double) icon.getImage().getWidth(null) / icon.getImage().getHeight(null)));
                                Image img = icon.getImage();
                                Image tmpImg = img.getScaledInstance(w, h, Image.SCALE_SMOOTH);
                                icon = new ImageIcon(tmpImg);
                            }
                            iconCache.put(midiMapItem.url, icon);
                        }

                        // String.format prints "null" for any info field that is missing.
                        productLabel.setText(String.format("%s %s", midiMapInfo.getManufacturer(), midiMapInfo.getProductName()));
                        versionLabel.setText(String.format("V. %s, %s, %s", midiMapInfo.getVersion(), midiMapInfo.getAuthor(), midiMapInfo.getDate()));
                    }
                    else {
                        System.out.println("no <info> section: " + midiMapItem.url + " / " + FileUtils.toFile(midiMapItem.url));
                    }
                }

                // The icon is still null when loading failed or the map has no image, which leaves
                // the icon cell empty.
                iconLabel.setIcon(icon);
            }
        }

        // -- set background according to options/theme

        if ( isSelected ) {
            // Only selection changes the colour; focus is ignored.
            setBackground( UIManager.getColor( "List.selectionBackground" ));
        }
        else {
            setBackground( UIManager.getColor( "List.background" ));
        }

        return this;
    }
}
