/*
 * Builds the logo card of the video settings: a show-logo checkbox, a logo image chooser, size and
 * transparency sliders, four corner toggles and a margin slider. Each control's listener writes
 * its value straight into the SystemPreferences singleton, so there is no separate apply step. The
 * constructor wires the listeners, lays the controls out in a two-column grid and ends with
 * refresh, which loads the checkbox and chooser from preferences. With compactMode set, the
 * checkbox is disabled, a note is added, the chooser shows the default logo and a newly chosen
 * logo is cleared two seconds later.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXLabel;

public final class LogoSettingsPanel extends CardPanel {
    final SystemPreferences preferences = SystemPreferences.getInstance();
    /**
     * Evaluated once per panel instance; these three NativePlayer checks decide every compact-mode
     * branch below and in refresh.
     */
    final boolean compactMode = NativePlayer.isHome()
        || NativePlayer.isProDemo()
        || NativePlayer.isPrivateCloudDemo();
    private ThemedCheckBox showLogoCheck;
    private SkinnableToggleButton alignTopLeft;
    private SkinnableToggleButton alignTopRight;
    private SkinnableToggleButton alignBottomLeft;
    private SkinnableToggleButton alignBottomRight;
    private ImageChooserPanel logoChooser;

    public LogoSettingsPanel() {
        setOpaque(false);
        showLogoCheck = new ThemedCheckBox(VideoSettingsPanel.localize("logo/show"));
        showLogoCheck.setEnabled(!compactMode);
        showLogoCheck.setFocusable(compactMode);
        showLogoCheck.addItemListener(new ItemListener() {
            public final void itemStateChanged(final ItemEvent event) {
                // ItemListener fires only when the selection actually changes, so the setSelected
                // call in refresh writes to preferences only when the box's state differs from the
                // stored value, and then writes that same value back.
                preferences.setShowLogo(LogoSettingsPanel.this.showLogoCheck.isSelected());
            }
        });
        // Created only in compact mode and left null otherwise, which the layout step checks
        // before adding it.
        final JXLabel note;
        if (compactMode) {
            note = new JXLabel(VideoSettingsPanel.localize("logo/note"));
            note.setFocusable(false);
            note.setLineWrap(true);
            note.setFont(note.getFont().deriveFont(Font.PLAIN));
        }
        else {
            note = null;
        }
        // Shared by all four toggles. The ButtonGroup keeps at most one selected, and a click has
        // just selected one, so testing three of them and falling through to SOUTH_EAST covers
        // every case.
        final ActionListener alignListener = new ActionListener() {
            public final void actionPerformed(final ActionEvent event) {
                if (alignTopLeft.isSelected()) {
                    preferences.setLogoAlignment(SwingConstants.NORTH_WEST);
                }
                else if (alignTopRight.isSelected()) {
                    preferences.setLogoAlignment(SwingConstants.NORTH_EAST);
                }
                else if (alignBottomLeft.isSelected()) {
                    preferences.setLogoAlignment(SwingConstants.SOUTH_WEST);
                }
                else {
                    preferences.setLogoAlignment(SwingConstants.SOUTH_EAST);
                }
            }
        };
        // The initial selection is read from the logo alignment. If none of the four compass
        // values match, no toggle starts selected.
        alignTopLeft = new SkinnableToggleButton("", preferences.getLogoAlignment() == SwingConstants.NORTH_WEST);
        alignTopLeft.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-top-left.png")));
        alignTopLeft.putClientProperty("JButton.buttonType", "segmentedRoundRect");
        alignTopLeft.putClientProperty("JButton.segmentPosition", "first");
        alignTopLeft.addActionListener(alignListener);
        alignTopRight = new SkinnableToggleButton("", preferences.getLogoAlignment() == SwingConstants.NORTH_EAST);
        alignTopRight.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-top-right.png")));
        alignTopRight.putClientProperty("JButton.buttonType", "segmentedRoundRect");
        alignTopRight.putClientProperty("JButton.segmentPosition", "middle");
        alignTopRight.addActionListener(alignListener);
        alignBottomLeft = new SkinnableToggleButton("", preferences.getLogoAlignment() == SwingConstants.SOUTH_WEST);
        alignBottomLeft.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-bottom-left.png")));
        alignBottomLeft.putClientProperty("JButton.buttonType", "segmentedRoundRect");
        alignBottomLeft.putClientProperty("JButton.segmentPosition", "middle");
        alignBottomLeft.addActionListener(alignListener);
        alignBottomRight = new SkinnableToggleButton("", preferences.getLogoAlignment() == SwingConstants.SOUTH_EAST);
        alignBottomRight.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/video/align-bottom-right.png")));
        alignBottomRight.putClientProperty("JButton.buttonType", "segmentedRoundRect");
        alignBottomRight.putClientProperty("JButton.segmentPosition", "last");
        alignBottomRight.addActionListener(alignListener);
        // Grouping happens after each toggle got its initial state; at most one of the four
        // equality tests can be true, so the group never starts with two selected.
        final ButtonGroup group = new ButtonGroup();
        group.add(alignTopLeft);
        group.add(alignTopRight);
        group.add(alignBottomLeft);
        group.add(alignBottomRight);
        final JSlider sizeSlider = new JSlider(0, 100);
        sizeSlider.setFocusable(true);
        sizeSlider.setOpaque(false);
        sizeSlider.setMajorTickSpacing(10);
        sizeSlider.setPaintTicks(true);
        sizeSlider.setPaintLabels(true);
        final Hashtable<Integer, JLabel> sizeLabels = new Hashtable<Integer, JLabel>();
        sizeLabels.put(sizeSlider.getMinimum(), new JLabel(VideoSettingsPanel.localize("logo/small")));
        sizeLabels.put(sizeSlider.getMaximum(), new JLabel(VideoSettingsPanel.localize("logo/large")));
        sizeSlider.setLabelTable(sizeLabels);
        sizeSlider.addChangeListener(new ChangeListener() {
            public final void stateChanged(final ChangeEvent event) {
                // Maps the 0..100 slider position to a 0.0..1.0 fraction, e.g. position 25 stores
                // 0.25.
                preferences.setLogoSize((float) sizeSlider.getValue() / sizeSlider.getMaximum());
            }
        });
        // Converts the stored fraction back to a position by adding 0.5 and truncating, which
        // rounds to nearest: 0.254 gives 25.9, so 25, and 0.256 gives 26.1, so 26. The listener is
        // already attached, so if this moves the slider, the rounded fraction (0.25 or 0.26 here)
        // is written back to preferences.
        sizeSlider.setValue((int) (preferences.getLogoSize() * sizeSlider.getMaximum() + 0.5f));
        final JSlider transparencySlider = new JSlider(0, 100);
        transparencySlider.setFocusable(true);
        transparencySlider.setOpaque(false);
        transparencySlider.setMajorTickSpacing(10);
        transparencySlider.setPaintTicks(true);
        transparencySlider.setPaintLabels(true);
        final Hashtable<Integer, JLabel> transparencyLabels = new Hashtable<Integer, JLabel>();
        // The minimum end carries the transparent label and the maximum the opaque label, so as
        // the labels present it a larger stored transparency value means a more opaque logo.
        transparencyLabels.put(transparencySlider.getMinimum(), new JLabel(VideoSettingsPanel.localize("logo/transparent")));
        transparencyLabels.put(transparencySlider.getMaximum(), new JLabel(VideoSettingsPanel.localize("logo/opaque")));
        transparencySlider.setLabelTable(transparencyLabels);
        transparencySlider.addChangeListener(new ChangeListener() {
            public final void stateChanged(final ChangeEvent event) {
                preferences.setLogoTransparency((float) transparencySlider.getValue() / transparencySlider.getMaximum());
            }
        });
        // Same rounding and write-back as the size slider.
        transparencySlider.setValue((int) (preferences.getLogoTransparency() * transparencySlider.getMaximum() + 0.5f));
        final JPanel sizePanel = new JPanel(
            new FlexMigLayout(
                "insets 0, wrap 1",
                "[fill, grow]",
                "[]"));
        // Size and transparency share one titled panel, one slider per row.
        sizePanel.setBorder(BorderUtils.createTitledBorder(VideoSettingsPanel.localize("logo/size"), sizePanel));
        sizePanel.setOpaque(false);
        sizePanel.add(sizeSlider);
        sizePanel.add(transparencySlider);
        final JSlider marginSlider = new JSlider(0, 100);
        marginSlider.setFocusable(true);
        marginSlider.setOpaque(false);
        marginSlider.setMajorTickSpacing(10);
        marginSlider.setPaintTicks(true);
        marginSlider.setPaintLabels(true);
        final Hashtable<Integer, JLabel> marginLabels = new Hashtable<Integer, JLabel>();
        // Position 0 is labelled with the out key and 100 with the in key; the margin is stored as
        // the same 0.0..1.0 fraction as the other sliders.
        marginLabels.put(marginSlider.getMinimum(), new JLabel(VideoSettingsPanel.localize("logo/out")));
        marginLabels.put(marginSlider.getMaximum(), new JLabel(VideoSettingsPanel.localize("logo/in")));
        marginSlider.setLabelTable(marginLabels);
        marginSlider.addChangeListener(new ChangeListener() {
            public final void stateChanged(final ChangeEvent event) {
                preferences.setLogoMargin((float) marginSlider.getValue() / marginSlider.getMaximum());
            }
        });
        marginSlider.setValue((int) (preferences.getLogoMargin() * marginSlider.getMaximum() + 0.5f));
        final JPanel alignPanel = new JPanel(
            new FlexMigLayout(
                "insets 0, gap 0",
                "[fill,grow][fill,grow][fill,grow][fill,grow]",
                "[]"));
        alignPanel.setBorder(BorderUtils.createTitledBorder(VideoSettingsPanel.localize("logo/align"), alignPanel));
        alignPanel.setOpaque(false);
        alignPanel.add(alignTopLeft, "");
        alignPanel.add(alignTopRight, "");
        alignPanel.add(alignBottomLeft, "");
        alignPanel.add(alignBottomRight, "");
        // The margin slider starts a new row under the four toggles and spans all four columns.
        alignPanel.add(marginSlider, "grow, span 4,newline");
        // Two growing columns: the left holds the checkbox in row 0, the chooser across rows 1 and
        // 2 and, in compact mode, the note in row 3; the right holds the size panel in row 1 and
        // the alignment panel in row 2.
        setLayout(new FlexMigLayout(
            "fillx, insets 0 0 0 0, wrap 1",
            "[fill,grow][fill,grow]",
            "[][fill,grow][fill,grow][]"
        ));
        add(showLogoCheck, "grow 0, cell 0 0");
        logoChooser = new ImageChooserPanel();
        // A new FileChooser is built on every request, opening at the current logo file and
        // offering only the image file filter.
        logoChooser.chooserProvider =
            new ImageChooserPanel.FileChooserProvider() {
                @Override
                public FileChooser getFileChooser() {
                    final FileChooser chooser = new FileChooser(
                        SwingHelper.getFocusedFrame(),
                        FileUtils.toFile(preferences.getLogoFile()),
                        false,
                        false
                    );
                    chooser.setDialogTitle("");
                    chooser.setFileFilters(new FileNameExtensionFilter[]{ImageFileFilter.imageFilter});
                    return chooser;
                }
            };
        logoChooser.addListener(
            new ImageChangeListener() {
                @Override
                public void onImageChanged(ImageData imageData) {
                    // FileUtils.toFile turns a file: URL into a File and yields null for a null or
                    // non-file URL, so such a pick stores no logo file.
                    preferences.setLogoFile(FileUtils.toFile(imageData.url));
                    if (compactMode) {
                        // in the restricted editions the chosen logo is reverted after a short delay
                        final Timer resetTimer = new Timer(
                            2000,
                            new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent event) {
                                    preferences.setLogoFile(null);
                                    refresh();
                                }
                            }
                        );
                        resetTimer.setRepeats(false);
                        resetTimer.start();
                    }
                }
            }
        );
        add(logoChooser, "cell 0 1, spany 2, gaptop 24, gapbottom 8");
        if (note != null) {
            // Zero minimum and preferred width let the line-wrapping note take its width from the
            // column instead of widening the column to fit its unwrapped text.
            add(note, "wmin 0, w 0, cell 0 3");
        }
        add(sizePanel, "cell 1 1");
        add(alignPanel, "cell 1 2");
        // Must run last: it reads showLogoCheck and logoChooser, and logoChooser exists only from
        // a few steps above.
        refresh();
    }

    /**
     * Reloads only the checkbox and the chooser from preferences; the sliders and toggles are set
     * in the constructor and are not touched here. In compact mode the chooser always shows the
     * default logo file, whatever file is stored.
     */
    public final void refresh() {
        showLogoCheck.setSelected(preferences.isShowLogo());
        logoChooser.setImageData(
            new ImageData(
                null,
                null,
                1.0,
                compactMode
                    ? preferences.getDefaultLogoFile()
                    : preferences.getLogoFile()
            )
        );
    }

}
