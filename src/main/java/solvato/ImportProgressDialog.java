/*
 * Shows a progress panel in its own dialog for a BackgroundTask, driven by the task's
 * property-change events. A progress_max event sizes or hides the bar, resets the start time,
 * starts a once-per-second timer and shows the dialog; state_update events then fill in the
 * current directory, file name and count and advance the bar; the done event stops the timer and
 * disposes the dialog. The cancel button, the dialog's cancel action and closing the window each
 * only set the task's cancelled flag.
 */
package solvato;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

/**
 * Progress dialog showing the progress of a background task.
 */
public final class ImportProgressDialog extends JXPanel implements PropertyChangeListener {

  private OkCancelDialog dialog;
  private JXLabel dirLabel;
  private JXLabel nameLabel;
  JProgressBar progressBar;

  // timer periodically updates the time labels
  private Timer updateTimer;
  /**
   * Reset on each progress_max event; the timer measures elapsed time from it.
   */
  long startTime = 0;

  JXLabel elapsedLabel;

  JXLabel remainingLabel;

  /**
   * Placeholder only; the constructor replaces it with the localized title.
   */
  private String titleText = "Adding {noOfFiles} Files...";
  BackgroundTask task;
  private Messages resources = Messages.getInstance();
  private String progressText;
  private JXLabel fileLabel;
  String executionTimeText;
  String remainingTimeText;
  private JXLabel titleLabel;

  /**
   * Smooths the per-tick estimates of total time; the remaining time shown is its rms() minus the
   * elapsed time.
   */
  RmsBuffer remainingEstimator = new RmsBuffer(2);

  /**
   * Creates a new progress dialog.
   */
  public ImportProgressDialog(final BackgroundTask task) throws HeadlessException {

    this.task = task;
    this.task.addPropertyChangeListener(this);

    titleText = resources.getText("filearchive/dialogs/dialog" + "[@id='add_files_to_fa']/title", true);

    progressText = resources.getText("filearchive/dialogs/dialog" + "[@id='add_files_to_fa']" +
      "/jlabel[@id='current_file']/text", true);

    executionTimeText = resources.getText("filearchive/dialogs/dialog" + "[@id='add_files_to_fa']" +
      "/message[@id='execution_time']", true);

    remainingTimeText = resources.getText("filearchive/dialogs/dialog" + "[@id='add_files_to_fa']" +
      "/message[@id='remaining_duration']", true);

    dialog = new OkCancelDialog(SwingHelper.getFocusedFrame()) {
      @Override
      public void ok() {
        // not implemented
      }

      @Override
      public void cancel() {
        // Same effect as the cancel button and closing the window: only the task's cancelled flag
        // is set.
        synchronized (ImportProgressDialog.this.task.cancelled) {
          ImportProgressDialog.this.task.cancelled = true;
        }
      }
    };
    // The {noOfFiles} placeholder is replaced with an empty string here and on each progress_max
    // event, so the title never shows a count.
    dialog.setTitle(titleText.replace("{noOfFiles}", ""));
    // Closing the window does not dispose it; the listener below only flags cancellation, and the
    // dialog is disposed when the task reports done.
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        synchronized (ImportProgressDialog.this.task.cancelled) {
          ImportProgressDialog.this.task.cancelled = true;
        }
      }
    });
    dialog.setSize(500, 400);

    titleLabel = new JXLabel(dialog.getTitle());
    currentDirLabel = new TextLabel();
    resources.localize(currentDirLabel, "filearchive/dialogs/dialog" + "[@id='add_files_to_fa']" +
      "/jlabel[@id='current_dir']");
    dirLabel = new JXLabel();
    fileLabel = new JXLabel();
    nameLabel = new JXLabel();
    progressBar = new ProgressBar();
    progressBar.setStringPainted(true);
    elapsedLabel = new JXLabel(executionTimeText);
    elapsedLabel.setFont(elapsedLabel.getFont().deriveFont(11f));
    elapsedLabel.setForeground(new Color(0x555555));
    remainingLabel = new JXLabel(remainingTimeText);
    // Derived from elapsedLabel's font so both time labels share the 11-point size.
    remainingLabel.setFont(elapsedLabel.getFont().deriveFont(11f));
    remainingLabel.setForeground(new Color(0x555555));
    JLabel slash = new JLabel("/");
    slash.setFont(remainingLabel.getFont());
    slash.setForeground(remainingLabel.getForeground());

    // Push gaps on both sides centre the elapsed text, slash and remaining text, with fixed
    // 5-pixel gaps between them.
    JXPanel timePanel = new JXPanel(
      new FlexMigLayout("fill, insets 0", "push[]5![]5![]push", ""));
    timePanel.setOpaque(false);
    timePanel.add(elapsedLabel, "");
    timePanel.add(slash);
    timePanel.add(remainingLabel, "");

    final JXButton cancelButton = new JXButton();
    resources.localizeButton(cancelButton, "general/jbutton" + "[@id='cancel']");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        synchronized (ImportProgressDialog.this.task.cancelled) {
          ImportProgressDialog.this.task.cancelled = true;
        }
      }
    });

    this.setBorder(BorderUtils.createTitledBorder(dialog.getTitle(), this));

    JPanel dirPanel = new JPanel(new FlexMigLayout("insets 0", "", ""));
    dirPanel.setOpaque(false);
    dirPanel.add(currentDirLabel);
    dirPanel.add(dirLabel);

    JPanel currentFilePanel = new JPanel(new FlexMigLayout("insets 0", "", ""));
    currentFilePanel.setOpaque(false);
    currentFilePanel.add(fileLabel);
    currentFilePanel.add(nameLabel);

    // Two columns: the growing first column holds the progress bar with the cancel button beside
    // it; the directory, file and time rows span or grow across.
    this.setLayout(new FlexMigLayout("insets 10,fill", "[fill,grow][]", "[]"));
    this.add(dirPanel, "span 2 0, wmin 10");
    this.add(currentFilePanel, "newline, span 2 0, wmin 10");
    this.add(progressBar, "newline, grow");
    this.add(cancelButton, "");
    this.add(timePanel, "newline, grow,gapbottom 10");

    dialog.add(this);
    dialog.packHeight();
    dialog.setLocationRelativeTo(null);
  }

  private TextLabel currentDirLabel;

  /**
   * Events other than state_update are tested by SwingHelper for start or done, or matched by name
   * as progress_max; anything else is ignored.
   */
  public void propertyChange(PropertyChangeEvent event) {
    if (event.getPropertyName().equals("state_update")) {
      FileProgressEvent progressEvent = (FileProgressEvent) event.getNewValue();

      String parent = progressEvent.file.getParent();
      dirLabel.setText(parent);

      // E.g. index 7 with a progress maximum of 120 shows 7/120 in place of {progress}; with no
      // positive maximum only 7 is shown.
      String index = String.valueOf(progressEvent.index);
      if (task.getProgressMax() > 0) {
        index = index + "/" + task.getProgressMax();
      }
      fileLabel.setText(progressText.replace("{progress}", index));
      String name = progressEvent.file.getName();
      nameLabel.setText(name);
      // Indexes past the bar's maximum leave the bar at its last value.
      if (progressEvent.index <= progressBar.getMaximum()) {
        progressBar.setValue(progressEvent.index);
      }
    } else {
      if (SwingHelper.isStarted(event)) {
        // nothing to do when the task starts
      } else if (SwingHelper.isDone(event)) {
        if (updateTimer != null) {
          updateTimer.stop();
        }
        dialog.dispose();
      } else if (event.getPropertyName().equals("progress_max")) {
        // A maximum not above the bar's minimum hides the bar rather than showing an empty range.
        if (task.getProgressMax() > progressBar.getMinimum()) {
          progressBar.setVisible(true);
          progressBar.setMaximum(task.getProgressMax());
        } else {
          progressBar.setVisible(false);
        }
        dialog.setTitle(titleText.replace("{noOfFiles}", ""));
        titleLabel.setText(dialog.getTitle());
        // The timer is built once and restarted on later progress_max events, so only one timer
        // exists for this dialog.
        if (updateTimer == null) {
          updateTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              long duration = System.currentTimeMillis() - startTime;
              elapsedLabel.setText(executionTimeText + " " + formatDuration(duration));

              int value = progressBar.getValue();
              if (value > 0 && value <= progressBar.getMaximum()) {
                // Scales elapsed time by maximum over value to estimate the total: 10,000 ms at
                // value 25 of 100 gives 40,000 ms; if rms() then returns 40,000, remaining is
                // 30,000 ms, shown as ~00:30.
                long estimated = duration * progressBar.getMaximum() / value;
                remainingEstimator.push(estimated);
                long remaining = (long) (remainingEstimator.rms() - duration);
                remainingLabel.setText(remainingTimeText + " ~" + formatDuration(remaining));
              } else {
                remainingLabel.setText("");
              }
            }
          });
          // An initial delay of 0 makes the first label update run right after restart instead of
          // a second later.
          updateTimer.setInitialDelay(0);
          updateTimer.setRepeats(true);
        }
        startTime = System.currentTimeMillis();
        updateTimer.restart();
        dialog.setVisible(true);
      }
    }
  }

  /**
   * Rounds to the nearest second and adds the hour field only when there is at least one hour:
   * 59,600 ms gives 60 s and 01:00, and 3,725,400 ms gives 3,725 s, 62 min, 1 h and 01:02:05.
   */
  static String formatDuration(long msecs) {
    int secs = (int) ((msecs + 500) / 1000);
    int mins = secs / 60;
    int hours = mins / 60;
    if (hours > 0) {
      return String.format("%02d:%02d:%02d", hours, mins % 60, secs % 60);
    } else {
      return String.format("%02d:%02d", mins % 60, secs % 60);
    }

  }
}
