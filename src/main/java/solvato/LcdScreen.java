/*
 * Builds the player's LCD panel: a track number, elapsed and remaining time, pitch and BPM values
 * with small title labels above them, and a ticker panel (pitchBar) underneath for messages and
 * load progress. The constructor creates the labels, wires their popups and clicks, and places
 * them in one of two MigLayout grids chosen by edition. updateUI then loads the skin images,
 * ticker styling and row sizes from the theme. Incoming values arrive through the setter methods,
 * many of which go through the PlaybackBpmTracker controller and its display. Preference changes
 * re-title the pitch and BPM columns. pause and reset start and stop an LcdBlinkWorker that pulses
 * the alternate skin image.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.jdom.Element;

public final class LcdScreen extends StyledPanel
        implements PreferenceChangeListener, TransferProgressListener,
        MixerEventListener {

    /**
     * Used only by setMaximum to format the pitch value.
     */
    private final DecimalFormat decimalFormat = new SignedTwoDecimalFormat();
    private final PlaybackBpmTracker controller;
    /**
     * Set by setIndeterminate and returned by isCancelled; when true the BPM value is drawn in the
     * remaining-time colour instead of its own.
     */
    private boolean active;
    /**
     * A format pattern with one %s for the track name; the default is replaced by the message
     * lookup in the constructor.
     */
    private String loadingText;
    /**
     * Non-null from the first pause until reset clears it.
     */
    private SwingWorker<?, ?> blinkWorker;
    /**
     * Recreated on every themed updateUI and null before that, which is why pause and reset check
     * it.
     */
    ImagePanelUI lcdSkin;
    SoundPlayer player;
    //
    private TextStyle tickerStyle;
    /**
     * Each label style is rebuilt inside that label's updateUI; remainingStyle's colour is also
     * borrowed by setIndeterminate.
     */
    private TextStyle trackStyle;
    private TextStyle elapsedStyle;
    private TextStyle remainingStyle;
    private TextStyle bpmStyle;
    private TextStyle pitchStyle;
    //
    private TextLabel trackTitleLabel;
    private TextLabel plusTimeLabel;
    private TextLabel minusTimeLabel;
    private TextLabel pitchTitleLabel;
    private TextLabel bpmTitleLabel;
    //
    private TextLabel trackNumberLabel;
    private TextLabel elapsedTimeLabel;
    private TextLabel remainingTimeLabel;
    private TextLabel pitchLabel;
    private TextLabel bpmLabel;
    //
    private TickerPanel pitchBar;
    //
    private FlexMigLayout normalLayout;
    private FlexMigLayout compactLayout;
    /**
     * Decided once in the constructor; it selects the compact four-column layout, where elapsed
     * and remaining time share one cell and a click swaps them.
     */
    private boolean extendedLayout;

    public LcdScreen(final SoundPlayer soundPlayer) {
        super();
        new SignedTwoDecimalFormat();
        loadingText = "Loading %s ...";
        extendedLayout = NativePlayer.isHomeDemoEdition() || NativePlayer.isHomeDemo();

        // logger and theme must be set before the labels below are created, because their updateUI
        // overrides read theme.
        logger = Logger.getLogger(this.getClass().getName());
        theme = Skin.getInstance();
        //
        Messages msg = Messages.getInstance();
        String key = "soundplayer/lcd/message[@id='loading_track']";
        loadingText = msg.getMessage(key, true);


        // --------------------------------------------------------
        player = soundPlayer;
        // The controller must exist before setItem and the title refreshes at the end of the
        // constructor, since those call into it.
        controller = new PlaybackBpmTracker(this);

        final LcdScreen lcd = this;

        setFocusable(false);// TODO Hier sinnvoll?

        // ---------------------------------------------------
        // Progress bar
        pitchBar = new TickerPanel() {

            // Empty, so the look-and-feel does not restyle the ticker; its font and colour are
            // applied from the ticker style in this panel's updateUI instead.
            @Override
            public void updateUI() {
                // intentionally empty
            }
        };
        pitchBar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));


        // Anchors the popup at the click's x position and the bottom edge of the clicked
        // component.
        MouseAdapter mouseListener = new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                PlayerPopupMenu menu = new PlayerPopupMenu(lcd);
                menu.show(e.getComponent(), e.getX(), e.getComponent().getHeight());
            }
        };
        pitchBar.addMouseListener(mouseListener);

        // ---------------------------------------------------
        // Track Number Label
        trackNumberLabel = new TextLabel("00") {

            @Override
            public void updateUI() {
                super.updateUI();

                String elementPath = "dualsoundplayer,soundplayer,lcd,label";
                String idValue = "track";
                Element trackLabelElement = theme.findElementById(elementPath, idValue);
                trackStyle = new TextStyle();  // reset!
                applyStyle(trackStyle, trackLabelElement);

                setFont(trackStyle.font);
                setForeground(trackStyle.color);
            }
        };
        trackNumberLabel.setHorizontalAlignment(SwingConstants.CENTER);
        trackNumberLabel.setOpaque(false);
        //
        trackNumberLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        trackNumberLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Turns the one-based track text into a row index, so "07" selects row 6 and "00"
                // is clamped to row 0; text that is not a number throws here.
                Integer rowIndex = Integer.valueOf(trackNumberLabel.getText());

                rowIndex = Math.max(0, rowIndex - 1);
                // In waitlist mode the row is selected in the waitlist table; otherwise it is
                // selected in this player's own table.
                if (SystemPreferences.getInstance().isWaitlistMode() == true) {
                    WaitListWidget waitListWidget =
                            WidgetRegistry.getInstance().waitListWidget;
                    waitListWidget.waitListView.playlistTable.selectRow(rowIndex);
                } else {
                    // TODO so richtig???
                    soundPlayer.controller.table.selectRow(rowIndex);
                }
            }
        });
        // ---------------------------------------------------
        // Pitch Label
        pitchLabel = new TextLabel("0.0") {

            @Override
            public void updateUI() {
                super.updateUI();

                String elementPath = "dualsoundplayer,soundplayer,lcd,label";
                String idValue = "pitch";
                Element pitchLabelElement = theme.findElementById(elementPath, idValue);
                pitchStyle = new TextStyle();  // reset!
                applyStyle(pitchStyle, pitchLabelElement);

                setFont(pitchStyle.font);
                setForeground(pitchStyle.color);
            }

            // Empty, so text updates do not re-run the panel's layout; this cell's width is fixed
            // by the add constraints below.
            @Override
            public void revalidate() {
            }

        };
        pitchLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pitchLabel.setOpaque(false);
        // ---------------------------------------------------
        // Elapsed Time Label
        elapsedTimeLabel = new TextLabel("00:00:00") {

            @Override
            public void updateUI() {
                super.updateUI();

                String elementPath = "dualsoundplayer,soundplayer,lcd,label";
                String idValue = "+time";
                Element pitchLabelElement = theme.findElementById(elementPath, idValue);
                elapsedStyle = new TextStyle();  // reset!
                applyStyle(elapsedStyle, pitchLabelElement);

                setFont(elapsedStyle.font);
                setForeground(elapsedStyle.color);
            }

            @Override
            public void revalidate() {
            }
        };
        elapsedTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        elapsedTimeLabel.setOpaque(false);
        // ---------------------------------------------------
        // Remaining Time Label

        remainingTimeLabel = new TextLabel("00:00:00") {

            @Override
            public void updateUI() {
                super.updateUI();

                String elementPath = "dualsoundplayer,soundplayer,lcd,label";
                String idValue = "-time";
                Element pitchLabelElement = theme.findElementById(elementPath, idValue);
                remainingStyle = new TextStyle();  // reset!
                applyStyle(remainingStyle, pitchLabelElement);

                setFont(remainingStyle.font);
                setForeground(remainingStyle.color);
            }

            @Override
            public void revalidate() {
            }
        };
        remainingTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        remainingTimeLabel.setOpaque(false);

        // ---------------------------------------------------
        trackTitleLabel = createTitleLabel("Track");
        plusTimeLabel = createTitleLabel("+Time");
        minusTimeLabel = createTitleLabel("-Time");
        pitchTitleLabel = createTitleLabel("Pitch");
        bpmTitleLabel = createTitleLabel("BPM");

        // ---------------------------------------------------
        // BPM Label
        bpmLabel = new TextLabel("0.0") {

            @Override
            public void updateUI() {
                super.updateUI();

                String elementPath = "dualsoundplayer,soundplayer,lcd,label";
                String idValue = "bpm";
                Element bpmLabelElement = theme.findElementById(elementPath, idValue);
                bpmStyle = new TextStyle();  // reset!
                applyStyle(bpmStyle, bpmLabelElement);

                setFont(bpmStyle.font);
                setForeground(bpmStyle.color);
            }

            @Override
            public void revalidate() {
            }
        };
        bpmLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bpmLabel.setOpaque(false);
        //
        MouseAdapter bpmMouseListener = new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                BpmPopupMenu bpmPopupMenu = new BpmPopupMenu(lcd);
                bpmPopupMenu.show(e.getComponent(), e.getX(), e.getComponent().getHeight());
            }
        };
        // The BPM value and its title open the same BPM popup.
        bpmLabel.addMouseListener(bpmMouseListener);
        //
        bpmLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        if (bpmTitleLabel != null) {
            bpmTitleLabel.addMouseListener(bpmMouseListener);
            bpmTitleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        // In the extended layout a click toggles between elapsed and remaining time.
        if (extendedLayout == true) {
            // Each click flips all four labels. Because the constructor starts the pairs opposite,
            // exactly one time pair is visible, and with hidemode 3 the hidden pair takes no space
            // in the shared cell. The stored preference records whether remaining time is now
            // showing.
            MouseAdapter mediator = new MouseAdapter() {

                @Override
                public void mouseReleased(MouseEvent e) {
                    plusTimeLabel.setVisible(!plusTimeLabel.isVisible());
                    minusTimeLabel.setVisible(!minusTimeLabel.isVisible());
                    elapsedTimeLabel.setVisible(!elapsedTimeLabel.isVisible());
                    remainingTimeLabel.setVisible(!remainingTimeLabel.isVisible());
                    lcd.revalidate();
                    SystemPreferences.getInstance().setShowRemainingTimeInLCD(minusTimeLabel.isVisible());
                }
            };
            plusTimeLabel.addMouseListener(mediator);
            minusTimeLabel.addMouseListener(mediator);
            elapsedTimeLabel.addMouseListener(mediator);
            remainingTimeLabel.addMouseListener(mediator);
            plusTimeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            minusTimeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            elapsedTimeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            remainingTimeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            boolean b = SystemPreferences.getInstance().isShowRemainingTimeInLCD();
            minusTimeLabel.setVisible(b);
            remainingTimeLabel.setVisible(b);
            plusTimeLabel.setVisible(!b);
            elapsedTimeLabel.setVisible(!b);
        }
        // ---------------------------------------------------
        normalLayout = new FlexMigLayout(
                "insets 10 10 10 10, fillx, gap 0 , hidemode 3",
                //      |col0 |gap|col1
                "[:50:50, center]0:push[:90:90, center]0![:90:90, center]0:push[:80:80, center]0![:80:80, center]",
                //      |row0|gap|row1|gap|row2
                "4![12!]1![17!, top]0![bottom]");

        // Compact layout, used together with the extended layout
        compactLayout = new FlexMigLayout(
                "insets 4 10 10 10, fillx, gap 0 , hidemode 3 ",
                //      |col0 |gap|col1|gap|col2
                "[:50:50, center]0:push[:90:90, center]0:push[:80:80, center]0:push[:80:80, center]",
                //        |row0|gap|row1 |gap|row2
                "9![12!]1![17!, top]0![bottom]");

        // Use layout depending on the edition
        if (extendedLayout == true) {
            // The compact grid has four columns, with elapsed and remaining time sharing column 1.
            // The normal grid has five columns, with the two times side by side. Both grids use
            // row 0 for titles, row 1 for values and row 2 for the ticker.
            setLayout(compactLayout);
        } else {
            setLayout(normalLayout);
        }
        // ----------------------------------------------------
        add(trackTitleLabel, "cell 0 0, center");
        // Cell constraints read "cell column row", and the "!" widths fix the value cells so
        // changing text cannot shift the grid.
        add(trackNumberLabel, "cell 0 1");
        add(plusTimeLabel, "cell 1 0, center");
        add(elapsedTimeLabel, "cell 1 1, width 81!");

        // In the extended layout the remaining-time pair goes into the same cell as the elapsed
        // pair, and pitch and BPM move one column left. The ticker then spans four columns instead
        // of five.
        if (extendedLayout == true) {
            add(minusTimeLabel, "cell 1 0, center");
            add(remainingTimeLabel, "cell 1 1, width 81! ");
            add(pitchTitleLabel, "cell 2 0, center");
            add(pitchLabel, "cell 2 1, width 55!");
            add(bpmTitleLabel, "cell 3 0, center");
            add(bpmLabel, "cell 3 1, width 55!");
            //
            add(pitchBar, "cell 0 2, span 4, growx, width 0:n:n, align left");
        } else {
            // if extendedLayout == false
            add(minusTimeLabel, "cell 2 0, center");
            add(remainingTimeLabel, "cell 2 1, width 81! ");
            add(pitchTitleLabel, "cell 3 0, center");
            add(pitchLabel, "cell 3 1, width 55!");
            add(bpmTitleLabel, "cell 4 0, center");
            add(bpmLabel, "cell 4 1, width 55!");
            //
            add(pitchBar, "cell 0 2, span 5, growx, width 0:n:n, align left");
        }
        // Initialise the displays with empty values
        setItem(null);
        // setItem(null) has just zeroed the displays; the two column titles are now set from the
        // current preferences.
        refreshPitchTitle();
        refreshBpmTitle();

        // Registered last, so a preference change cannot reach the title labels before they exist.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    /**
     * Upper-cases the title, so "Track" shows as "TRACK". The override reapplies a 10-point font
     * derived from the current font, in grey 0x444444, on every look-and-feel update. The direct
     * updateUI call applies that style immediately.
     */
    private TextLabel createTitleLabel(String title) {
        TextLabel label = new TextLabel(title.toUpperCase()) {

            @Override
            public void updateUI() {
                super.updateUI();
                Font f = getFont();
                setFont(f.deriveFont(10f));
                setForeground(new Color(0x444444));
            }
        };
        label.updateUI();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setOpaque(false);
        return label;
    }

    /**
     * Reports the active flag set by setIndeterminate, not the state of the blink worker.
     */
    public boolean isCancelled() {
        return this.active;
    }

    /**
     * Acts only when the flag changes. The BPM colour is switched on the event thread, and the
     * controller then refreshes the tempo display.
     */
    public void setIndeterminate(boolean b) {
        if (this.active != b) {
            this.active = b;
            final LcdScreen lcd = this;
            javax.swing.SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    if (lcd.active) {
                        bpmLabel.setForeground(remainingStyle.color);
                    } else {
                        bpmLabel.setForeground(bpmStyle.color);
                    }
                }
            });
            controller.updateTpmDisplay();
        }
    }

    public SoundPlayer getItemModel() {
        return this.player;
    }

    @Override
    public String toString() {
        SoundPlayer model = this.player;
        return "LCDScreen. Player-ID=" + model.player.getPlayerId();
    }

    /**
     * Reads the BPM value back from its label and gives 0 when the text does not parse as a
     * number.
     */
    public double getMaximum() {
        double value = 0d;
        try {
            value = Double.parseDouble(this.bpmLabel.getText());
        } catch (NumberFormatException ex) {
        }
        return value;
    }

    public void setDetail(String text) {
        this.elapsedTimeLabel.setText(text);
    }

    public String getText() {
        return this.remainingTimeLabel.getText();
    }

    public void setLabel(String text) {
        this.remainingTimeLabel.setText(text);
    }

    /**
     * Zero is shown as "0.00". For magnitudes of 100 or more, the formatted text is cut to its
     * first six characters.
     */
    public void setMaximum(double n) {
        if (n == 0d) {
            this.pitchLabel.setText("0.00");
        } else if (n <= -100d || n >= 100d) {
            String val = decimalFormat.format(n);
            this.pitchLabel.setText(val.substring(0, 6));
        } else {
            this.pitchLabel.setText(decimalFormat.format(n));
        }
    }

    /**
     * Starts blinking only when none is running and a skin exists. Opacity begins at 0, so the
     * worker first fades the alternate image in.
     */
    public void pause() {
        if (!this.isBlinking() && this.lcdSkin != null) {
            if (this.blinkWorker == null) {
                this.blinkWorker = new LcdBlinkWorker(this);
            }
            this.lcdSkin.setForced(true); // TODO Muss das sein???
            this.lcdSkin.setOpacity(0f);
            this.lcdSkin.setAlternate(true);
            this.blinkWorker.execute();
        }
    }

    /**
     * A cancelled or finished worker reports done, so this is true only while the loop can still
     * run.
     */
    private boolean isBlinking() {
        if (this.blinkWorker != null && !this.blinkWorker.isDone()) {
            return true;
        }
        return false;
    }

    /**
     * cancel(true) interrupts the worker's sleep, which ends the loop. The alternate image is then
     * hidden, and the worker is dropped so the next pause builds a fresh one, since a SwingWorker
     * runs only once.
     */
    public void reset() {
        if (this.isBlinking() && this.lcdSkin != null) {
            if (this.blinkWorker != null) {
                this.blinkWorker.cancel(true);
            }
            this.lcdSkin.setOpacity(0f);
            this.lcdSkin.setAlternate(false);
            repaint();
            this.blinkWorker = null;
        }
    }

    /**
     * Rebuilds the skin each time a theme is present. The background and alternate image names
     * come from the attributes "img" and "amberimg" plus the player id; for player 2 these are
     * "img2" and "amberimg2", with no suffix while player is still null. Any exception logs a
     * warning and skips the remaining skin steps, but the panel is still made non-opaque.
     */
    @Override
    public void updateUI() {
        if (theme != null) {  // IMPORTANT! Skin may not be available at construction phase

            if (theme == null) {
                logger.warning("No skin loaded!");
                return;
            }
            logger.info("Create LCD Skin...");
            new SkinComponent();
            lcdSkin = new ImagePanelUI(new Insets(10, 10, 10, 10));
            try {
                String xPath = "dualsoundplayer/soundplayer/lcd";
                Element lcdRepresentation = theme.selectRootElement(xPath);
                SkinLoader.applyPanelSettings(lcdRepresentation, this);
                String suffix = "";
                if (player != null) {
                    int playerID = player.player.getPlayerId();
                    suffix = String.valueOf(playerID);
                }
                String nodeName = "background";
                Element background = lcdRepresentation.getChild(nodeName);
                String key = "img" + suffix;
                String imageFileName = background.getAttributeValue(key);
                URL backgroundURL = theme.resolveSkinUrl(imageFileName);
                lcdSkin.setBackgroundUrl(backgroundURL);
                //
                key = "amberimg" + suffix;
                imageFileName = background.getAttributeValue(key);
                URL foregroundURL = theme.resolveSkinUrl(imageFileName);
                lcdSkin.setAlternateUrl(foregroundURL);
                //
                setUI(lcdSkin);
                // -------------------------------------------------------------
                // load ticker text path settings
                String elementPath = "dualsoundplayer,soundplayer,lcd,label";
                String idValue = "ticker";
                Element tickerElement = theme.findElementById(elementPath, idValue);
                tickerStyle = new TextStyle();  // reset!
                applyStyle(tickerStyle, tickerElement);
                String gapString = tickerElement.getAttributeValue("tickergap");
                if (gapString != null) {
                    // Both layouts get the same rows: a 9-pixel top inset, and the skin's
                    // tickergap value in place of the fixed 17-pixel value row, with the ticker
                    // row aligned to the top.
                    this.normalLayout.setRowConstraints("9![12!]1![" + gapString + ", top]0![top]");
                    this.compactLayout.setRowConstraints("9![12!]1![" + gapString + ", top]0![top]");
                }
                String y1String = tickerElement.getAttributeValue("y1");
                if (y1String != null) {
                    // A y1 value that is not a number throws here and lands in the warning below.
                    this.pitchBar.gap = Integer.valueOf(y1String);
                }
                pitchBar.setFont(tickerStyle.font);
                // The ticker's inner label may not exist yet; when it does, it gets the new font
                // and the widths are recalculated for it.
                if (pitchBar.label != null) {
                    pitchBar.label.setFont(tickerStyle.font);
                    pitchBar.recalculateWidths();
                }
                pitchBar.setForeground(tickerStyle.color);
                setIndeterminate(active);
                // -----------------------------------------------------
            } catch (Exception e) {
                logger.log(Level.WARNING,
                        "Skin is corrupt! Couldn't load lcd background image path.", e);
            }
            this.setOpaque(false);
        }
    }

 
    /**
     * The pitch-mode key carries the player id, so player 1 listens for
     * "soundplayerpitchslider_mode.1". A change to the TPM setting re-titles the BPM column.
     */
    public void preferenceChange(PreferenceChangeEvent evt) {
        if (evt.getKey().equals("soundplayerpitchslider_mode." + player.player.getPlayerId())) {
            refreshPitchTitle();
        } else if (evt.getKey().equals("sp.show_tpm_in_lcd")) {
            refreshBpmTitle();
        }
    }

    /**
     * Refreshes the tempo display after re-titling, so the shown value matches the title.
     */
    private void refreshBpmTitle() {
        if (SystemPreferences.getInstance().sp_isShowTPMInLCD() == true) {
            bpmTitleLabel.setText("TPM");
        } else {
            bpmTitleLabel.setText("BPM");
        }
        controller.updateTpmDisplay();
    }

    /**
     * Falls back to player id 1 while no player is set. Modes other than 0 and 1 leave the current
     * title unchanged.
     */
    private void refreshPitchTitle() {
        int mode;
        mode = SystemPreferences.getInstance().sp_getPitchSliderMode((player != null) ? player.player.getPlayerId() : 1);
        if (mode == 0) {
            pitchTitleLabel.setText("PITCH");
        } else if (mode == 1) {
            pitchTitleLabel.setText("TEMPO");
        }
    }

    /**
     * Shows the loading pattern with the message in its %s, in bold. The update is deferred to the
     * event thread so transfer code can call this from any thread.
     */
    public void setMessage(final String message) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                pitchBar.setBold(true);
                pitchBar.setText(String.format(loadingText, message));
            }
        });
    }

    public void setProgress(final double progress) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // Converts a percentage into the ticker's fill ratio, so 50 becomes 0.5.
                pitchBar.fillRatio = progress / 100d;
                pitchBar.repaint();
            }
        });
    }

    public void start() {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // Ends the bold loading style but keeps the current ticker text.
                pitchBar.setBold(false);
            }
        });
    }

    public void finish() {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                pitchBar.setBold(false);
                pitchBar.setText("");
            }
        });
    }

    public void setHeader(String header) {
        pitchBar.setText(header);
    }

    /**
     * Parses the zero-padded track text, so "07" gives 7; -1 is returned only when the label does
     * not exist.
     */
    public int getCount() {
        int value = -1;
        if (this.trackNumberLabel != null) {
            value = Integer.valueOf(this.trackNumberLabel.getText());
        }
        return value;
    }

    /**
     * Values of 0 or less show "00", 1 to 9 are zero-padded (7 becomes "07"), and larger values
     * are shown as they are. The text goes through the controller's display.
     */
    public void setCount(int value) {
        final TransferProgressListener TPL;
        final String valueStr;
        if (value <= 0) {
            TPL = controller.display;
            valueStr = "00";
        } else {
            TPL = controller.display;
            if (value < 10) {
                valueStr = "0" + value;
            } else {
                valueStr = String.valueOf(value);
            }
        }
        TPL.setFooter(valueStr);
    }

    /**
     * The listener receives the BPM label's new text each time that label's "text" property
     * changes, including changes made by setCaption.
     */
    public void setOptions(final TextChangeListener listener) {
        this.bpmLabel.addPropertyChangeListener("text", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                listener.textChanged((String) e.getNewValue());
            }
        });
    }

    /**
     * Stores the speed, rounded to two decimals, as the current song's BPM. It then clears the
     * indeterminate state, shows the new BPM, saves the file to the archive database and reselects
     * it in the archive table. Nothing happens when no song is loaded.
     */
    public void setSpeed(double speed) {
        UMFileArchiveFile file = controller.song;
        if (file != null) {
            file.setBPM(SwingInvoker.roundTo(speed, 2));
            controller.display.setIndeterminate(false);
            controller.display.setScale(file.getBPM());
            FileArchiveDBHSQL.getInstance().updateFile(file);
            FileArchivePanel.getInstance().getFileArchiveTable().setFileSelected((KaraokeSinger) file, true);
        }
    }

    /**
     * With a song, shows its list position and BPM. With null, shows "00", zeroes both times and
     * the BPM, and repaints.
     */
    public void setItem(KaraokeSinger song) {
        controller.song = song;
        if (controller.song != null) {
            controller.display.setCount(controller.display.getItemModel().getListPosition());
            controller.display.setScale(controller.song.getBPM());
            return;
        }
        controller.display.setCount(-1);
        controller.display.setLabel("00:00:00");
        controller.display.setDetail("00:00:00");
        controller.display.setScale(0.0);
        if (controller.display instanceof LcdScreen) {
            ((LcdScreen) controller.display).repaint();
        }
    }

    public void setCaption(final String caption) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // Runs on the event thread; the text change also notifies any listeners added by
                // setOptions.
                bpmLabel.setText(caption);
            }
        });
    }

    public void setFooter(String footer) {
        trackNumberLabel.setText(footer);
    }

    public double getValue() {
        return controller.bpm;
    }

    public void setMinimum(double pitch) {
        // Turns a pitch percentage into a rate factor, so 8 becomes 1.08 and -8 becomes 0.92.
        controller.rateFactor = pitch / 100.0 + 1.0;
        controller.updateTpmDisplay();
    }

    public void setScale(double scale) {
        // Repeating the current BPM does nothing; only a new value triggers a display update.
        if (scale != controller.bpm) {
            controller.bpm = scale;
            controller.updateTpmDisplay();
        }
    }

}
