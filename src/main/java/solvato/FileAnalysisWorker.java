/*
 * Runs BPM analysis, and meter detection when a test setting enables it, over a list of archive
 * files on a SwingWorker background thread while a progress dialog shows each file. doInBackground
 * sizes the waveform column from both players' sliders and the screens, then walks the files; it
 * stops on cancellation or at the demo limit and skips any file loaded in either player.
 * analyzeFile opens each file natively, runs the wave analyzer, stores the waveform and beats in a
 * TrackCache, then writes a changed BPM or meter to the archive and, if enabled, to the file tags.
 * The static width fields are set in doInBackground and read by analyzeFile, so they must be
 * filled before any file is analysed.
 */
package solvato;

import com.solvato.id3.MeterEnum;
import com.solvato.model.pn.BeatEvent;
import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.WaveAnalyzerOptions;
import com.solvato.model.pn.WaveAnalyzerResult;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import model.playernative.gotcha.GAOPTIONS;

public final class FileAnalysisWorker extends SwingWorker
{
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Widest usable slider width of players 1 and 2, in pixels; a cache holding fewer samples than
     * this is recomputed. Being static, it is shared by every worker.
     */
    private static int columnWidth;
    /**
     * Starts at columnWidth and is raised to half the widest screen; it fixes both the analyzer's
     * milliseconds per pixel and the target buffer size.
     */
    private static int screenHalfWidth;
    private ArrayList<UMFileArchiveFile> files;
    protected FileAnalysisDialog progressDialog;
    /**
     * Callback handed to the native analyzer; it only forwards progress values to the dialog's
     * bar.
     */
    private NativeSwingSetter progressSetter;

    /**
     * Builds only the setter, so files and progressDialog stay null and doInBackground returns
     * FALSE at once.
     */
    public FileAnalysisWorker()
    {
        progressSetter = new NativeSwingSetter()
        {
            public final void setValue(final int value)
            {
                // Swing components must be changed on the event dispatch thread, and this setter
                // is called during analysis, which runs off that thread.
                javax.swing.SwingUtilities.invokeLater(new Runnable()
                {
                    public final void run()
                    {
                        progressDialog.progressBar.setValue(value);
                    }
                });
            }
        };
    }

    public FileAnalysisWorker(ArrayList<UMFileArchiveFile> files)
    {
        this();
        this.files = files;

        progressDialog = new FileAnalysisDialog(MainFrame.getInstance(), files);
    }

    @Override
    protected final Object doInBackground() throws Exception
    {
        // Returns without showing the dialog or firing task_done.
        if (files == null)
        {
            return Boolean.FALSE;
        }

        progressDialog.setVisible(true);

        final boolean isDemo = NativePlayer.isHome() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloudDemo();
        columnWidth = 0;

        // Example: a slider 640 wide with insets 4 and 4 gives 632; the larger of the two players
        // wins.
        for (int playerId : new int[] { 1, 2 })
        {
            SoundPlayer player = DualPlayerController.getInstance().getPlayer(playerId);
            WaveformSearchSlider slider = player.progressSlider;
            columnWidth = Math.max(columnWidth, slider.getWidth() - slider.getInsets().left - slider.getInsets().right);
        }

        screenHalfWidth = columnWidth;

        // Headless environments throw here, and the catch then leaves screenHalfWidth equal to
        // columnWidth.
        try
        {
            GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

            for (GraphicsDevice gd : gds)
            {
                // Example: a 1920-pixel screen gives 960, which replaces a column width of 632.
                screenHalfWidth = Math.max(screenHalfWidth, gd.getDefaultConfiguration().getBounds().width / 2);
            }
        }
        catch (Throwable e2)
        {
            // keep the player width
        }

        for (int pos = 0; pos < files.size(); pos++)
        {
            // Both the dialog's cancel and SwingWorker cancellation are checked before each file;
            // inside one file only the dialog's cancelFlag, passed to the native analyzer, can
            // stop work.
            boolean break1 = progressDialog.isCancelled() || isCancelled();

            if (break1)
            {
                break;
            }

            // limited editions analyse only the first 20 files
            if (!isDemo || pos < 20)
            {
                // In a demo edition pos 20, the 21st file, takes the else branch, shows the
                // limitation message and ends the loop.
                final UMFileArchiveFile file = files.get(pos);
                // Blocks until the event thread has updated the dialog for this file.
                handleProgress(0, file);

                // never analyse a playing file !!!
                if (!DualPlayerController.getInstance().player1.isCurrentFile(file)
                        && !DualPlayerController.getInstance().player2.isCurrentFile(file))
                {
                    // Skipped files still count toward progress below.
                    this.analyzeFile(file);
                }

                // Progress is a count of finished files, e.g. 3 after the third.
                handleProgress(1, pos + 1);
            }
            else
            {
                // Show Messagebox for bpm calculator limitation

                String bpmCalDialogTitle =
                    Messages.getInstance().getText(
                        "general/dialogs/jdialog[@id='bpm_cal_limitation']/title", true);

                String bpmCalDialogText =
                    Messages.getInstance().getText(
                        "general/dialogs/jdialog[@id='bpm_calculator_limitation']" +
                        "/message", true);

                MainFrameDialogUtil.showMessage(MainFrame.getInstance(), 360, bpmCalDialogText, bpmCalDialogTitle);

                break;
            }
        }

        // Sent after a cancel or the demo break as well, so the dialog shows the full count.
        handleProgress(1, files.size());
        // Fired on every path that got past the null check.
        firePropertyChange("task_done", false, true);

        return Boolean.TRUE;
    }

    private boolean analyzeFile(final UMFileArchiveFile file)
    {
        // A zero width would give an infinite ms-per-pixel and an empty buffer.
        if (screenHalfWidth <= 0 || file == null || file.getPathStr() == null || file.getPathStr().length() <= 0)
        {
            logger.warning("Bad call of analyzeFile");

            return false;
        }

        double calculatedBPM = 0;
        TrackCache cache = TrackCache.load(file.getPathStr(), 0);
        // Analysis is redone when there is no usable cache, when the cache is coarser than the
        // display column, or when only one file was requested.
        boolean precalculate = cache == null || cache.isEmpty() || cache.getSampleCount() < columnWidth || files.size() <= 1;

        if (precalculate)
        {
            long fileHandle = 0;

            try
            {
                // Once opened, the handle is closed in finally on every path, including the early
                // returns below.
                fileHandle = NativePlayer.openFile(file.getPathStr());

                if (fileHandle == 0)
                {
                    logger.warning("openFileUnicode failed");

                    return false;
                }

                try
                {
                    // On UnsatisfiedLinkError the length keeps its old value, and a length of zero
                    // or less ends the analysis.
                    file.setLength(NativePlayer.getSongLength(fileHandle));
                }
                catch (UnsatisfiedLinkError e1)
                {
                    logger.log(Level.WARNING, "", e1);
                }

                if (file.getLength() <= 0)
                {
                    logger.warning("songLength is 0");

                    return false;
                }

                // Example: a 240000 ms song over 960 pixels gives 250 ms per pixel.
                final double msPerPixel = (double) file.getLength() / screenHalfWidth;
                WaveAnalyzerOptions aop =
                    new WaveAnalyzerOptions(GAOPTIONS.GAOPTIONS_FILTEREDWAVEDATA.swigValue()
                        | WaveAnalyzerOptions.UM_WAVEANALYZER_OPTION_BEATTRACK);
                aop.setBPMPrecision(SystemPreferences.getInstance().mixer_getBPMAnalysisPrecision().value);
                aop.setMinBPM(SystemPreferences.getInstance().getBPMRange().minBpm);
                aop.setMaxBPM(SystemPreferences.getInstance().getBPMRange().maxBpm);
                aop.setStartCalcPositionMs(0);
                aop.setEndCalcPositionMs((int) file.getLength());
                aop.setMsPerPixel(msPerPixel);

                WaveAnalyzerResult ar = new WaveAnalyzerResult();
                // Eight bytes per pixel column: 960 columns need 7680 bytes.
                ar.setTargetBuffer(SwingInvoker.allocateNativeBuffer(screenHalfWidth * 2 * 4));

                // A result of 1 means success; cancelFlag lets the native loop stop early.
                long result = NativePlayer.analyzeData(progressSetter, progressDialog.cancelFlag, fileHandle, aop, ar, false);

                if (result == 1 && !progressDialog.isCancelled())
                {
                    if (file != null)
                    {
                        // a newly created cache is stored but not used for the meter detection below
                        TrackCache analysedCache = cache;

                        if (analysedCache == null)
                        {
                            analysedCache = new TrackCache();
                        }

                        // Example: 7680 bytes / 8 gives 960 frames, one per column.
                        analysedCache.allocate(ar.getTargetBuffer().capacity() / 8);

                        // Each pass consumes one 8-byte frame: left min and max, right min and
                        // max, then four more bytes.
                        for (int i = 0, samples = 0; samples < ar.getTargetBuffer().capacity();)
                        {
                            byte lMin = ar.getTargetBuffer().get(samples++);
                            byte lMax = ar.getTargetBuffer().get(samples++);
                            byte rMin = ar.getTargetBuffer().get(samples++);
                            byte rMax = ar.getTargetBuffer().get(samples++);
                            // Squaring makes the left minimum non-positive and the maximum
                            // non-negative; a byte of 64 gives -32 and 32.
                            int luMin = Math.round(lMin * lMin / -128.0f);
                            int luMax = Math.round(lMax * lMax / 127.0f);
                            // The next three bytes are doubled; 20 gives 40.5, cast down to 40.
                            int runMin = (int) ((ar.getTargetBuffer().get(samples++) << 1) + 0.5f);
                            int runMax = (int) ((ar.getTargetBuffer().get(samples++) << 1) + 0.5f);
                            int ruMin = (int) ((ar.getTargetBuffer().get(samples++) << 1) + 0.5f);
                            // The eighth byte of the frame is not used.
                            samples++;

                            analysedCache.writeFrame(i++, luMin, luMax, rMin, rMax, runMin, runMax, ruMin);
                        }

                        analysedCache.computeScales();
                        analysedCache.setBeats(ar.getBeatEvents());
                        analysedCache.beatInterval = ar.getBeatInterval();
                        analysedCache.beatPhaseShift = ar.getBeatPhaseShift();
                        analysedCache.save(file.getPathStr(), file.getLength());
                    }

                    // Stays 0 if analysis failed, was cancelled or threw, and the cached beats
                    // then supply the BPM below.
                    calculatedBPM = ar.getBPM();
                }
                else
                {
                    logger.warning("analyzeData returned " + result);
                }
            }
            catch (Throwable e)
            {
                // fall back to the cached data
            }
            finally
            {
                if (fileHandle != 0)
                {
                    NativePlayer.closeFile(fileHandle);
                }
            }
        }

        // Meter is detected only when the file has none or the default, and only if the test
        // property is on.
        boolean doMeter = file.getMeter() == null || file.getMeter() == MeterEnum.METER_DEFAULT
                ? ConfigProperties.getBooleanProperty("test.calc_meter_on_analyse", false)
                : false;
        // A file with no BPM is always analysed; one that already has a BPM is redone unless the
        // preference skips analysed tracks.
        boolean doBPM = !(file.getBPM() <= 0.0) ? !SystemPreferences.getInstance().mixer_isBPMCalculationSkipAnalysedTracks()
                                                : true;

        if (doBPM || doMeter)
        {
            // Prefers the analyzer's BPM, then one computed from the cache loaded before analysis,
            // else 0, which leaves the stored BPM as it is.
            double bpm = doBPM
                    ? (calculatedBPM > 0 ? calculatedBPM
                                         : (cache != null && cache.beats != null
                                                 ? SwingInvoker.computeBpm(cache.beats)
                                                 : 0))
                    : 0;

            MeterEnum meter = doMeter && cache != null ? detectMeter(cache.beats, cache.firstBeat, file.getSilenceEnd()) : null;
            final double bpm2 = bpm;
            final UMFileArchiveFile file1 = file;
            final MeterEnum meter2 = meter;

            if (file != null)
            {
                boolean modified = false;

                if (bpm2 > 0.0)
                {
                    final double roundedBPM = SwingInvoker.roundTo(bpm2, 2);
                    // Both sides use the same rounding, so only a change in the rounded value
                    // marks the file modified.
                    modified |= roundedBPM != SwingInvoker.roundTo(file1.getBPM(), 2);
                    file1.setBPM(roundedBPM);
                }

                if (meter2 != null && meter2 != MeterEnum.METER_DEFAULT)
                {
                    modified |= meter2 != file1.getMeter();
                    file1.setMeter(meter2);
                }

                if (modified)
                {
                    // The table refresh and the player event run later on the event thread; the
                    // event is sent only for files in a playlist.
                    javax.swing.SwingUtilities.invokeLater(new Runnable()
                    {
                        public final void run()
                        {
                            FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
                            table.setFileSelected(file1, true);

                            if (FileArchive.getInstance().isInAnyPlayList(file1))
                            {
                                PlayerEvent event = new PlayerEvent(31);
                                event.file = file1;
                                PlayerEventDispatcher.getInstance().dispatchPlayerEvent(event);
                            }
                        }
                    });

                    // The archive and the tags are written on the worker thread.
                    boolean succ1 = FileArchive.getInstance().updateFileBPM(file1);

                    if (SystemPreferences.getInstance().isSaveMetaInformationToFile())
                    {
                        succ1 = succ1 & TagSynchronizer.getInstance().writeTags(file1, true);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Chooses a meter from the count of beats between firstBeat and the trailing silence.
     * Examples: 90 beats divide by 3 but not by 4, giving 3/4; 96 divide by 3, 4, 12 and 16,
     * giving 4/4; 98 divide by none, and 98 % 16 equals 98 % 12, so null is returned.
     */
    private static MeterEnum detectMeter(ArrayList<BeatEvent> beats, int firstBeat, long silenceEnd)
    {
        if (beats == null || beats.size() <= 0)
        {
            return null;
        }

        int detectionEnd = beats.size();
        int skip = firstBeat > 0 ? firstBeat : 0;

        detectionEnd -= skip;

        // ignore the beats after the trailing silence
        if (silenceEnd > 0)
        {
            // Each beat whose key-down time is at or after silenceEnd, counted from the end,
            // lowers the count by one.
            for (int i = beats.size() - 1; i >= 0 && beats.get(i).getKeyDown() >= silenceEnd; detectionEnd--, i--)
            {
                ;
            }
        }

        boolean meter3 = detectionEnd % 3 == 0;
        boolean meter4 = detectionEnd % 4 == 0;
        boolean meter12 = detectionEnd % 12 == 0;
        boolean meter16 = detectionEnd % 16 == 0;

        return meter3 && !meter4
                ? MeterEnum.METER_EVEN_3_4
                : (meter4 && !meter3
                        ? MeterEnum.METER_ODD_4_4
                        : (meter12 && !meter16
                                ? MeterEnum.METER_EVEN_3_4
                                : (meter16 || detectionEnd % 16 < detectionEnd % 12
                                        ? MeterEnum.METER_ODD_4_4
                                        : null)));
    }

    /**
     * values[0] selects the kind: 0 expects a file in values[1], any other number expects an
     * Integer count of finished files.
     */
    private void handleProgress(Object... values)
    {
        int progressType = ((Integer) values[0]).intValue();

        if (progressType == 0)
        {
            // new file
            UMFileArchiveFile file1 = (UMFileArchiveFile) values[1];
            final FileAnalysisDialog t = progressDialog;
            final File file = file1.getPath().getParentFile();

            try
            {
                // Waits for the event thread; if interrupted or failing, the stack trace is
                // printed and analysis goes on.
                SwingInvoker.runOnEdtAndWait(new FileAnalysisUpdater(t, file, file1));
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            // progress
            int progress3 = ((Integer) values[1]).intValue();
            // The count goes straight to the dialog.
            progressDialog.setProgress(progress3);
        }
    }
}
