package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingWorker;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import com.opencsv.CSVWriter;
import org.apache.commons.io.IOUtils;

/**
 * Task to export the given tracks as a .csv file, in the columns the archive table shows
 *
 */
public final class ExportCsvTask extends SwingWorker {

  private Logger logger;

  private File file;

  private ArrayList<UMFileArchiveFile> tracks;

  public ExportCsvTask(File file, ArrayList<UMFileArchiveFile> tracks) {
    logger = Logger.getLogger(getClass().getName());

    SimpleDateFormat.getDateTimeInstance(
            SimpleDateFormat.SHORT, SimpleDateFormat.SHORT,
            SystemPreferences.getInstance().getLocale());
    this.file = file;
    this.tracks = tracks;

    FileArchive.getInstance();
  }

  /**
   * Writes the tracks as UTF-8 CSV: a header row from the archive table's visible columns, then a
   * row per track with the values the table shows in those columns.
   */
  protected Object doInBackground() throws Exception {
    BaseTrackTable fileArchiveTable = FileArchivePanel.getInstance().getFileArchiveTable();
    logger.info("Exporting FileArchive to CSV...");
    try {
      CSVWriter writer = null;

      FileOutputStream out = null;
      OutputStreamWriter outStreamWriter = null;
      try {
        out = new FileOutputStream(file);
        outStreamWriter = new OutputStreamWriter(out, "UTF-8");
        writer = new CSVWriter(outStreamWriter);

        // write headerline
        List<TableColumn> cols = fileArchiveTable.getColumns(false);
        String[] headerLine = new String[cols.size()];
        for (int i = 0; i < cols.size(); i++) {
          headerLine[i] = String.valueOf(cols.get(i).getHeaderValue());
        }
        writer.writeNext(headerLine);

        // write all rows: the table's model gives each track's column values
        FileArchiveTableModel model = new FileArchiveTableModel(FileArchive.getInstance());
        model.removeInvalidIndexes(tracks);
        int rowCount = tracks.size();
        for (int i = 0; i < rowCount; i++) {
          String[] line = new String[cols.size()];

          for (int j = 0; j < cols.size(); j++) {
            // Column index j follows the visible column list, so the header and the cells stay
            // aligned.
            // The number column counts the written rows (the model numbers the table's rows).
            int column = cols.get(j).getModelIndex();
            Object value = column == 1 ? Long.valueOf(i + 1L) : model.getValueAt(i, column);
            TableCellRenderer renderer = fileArchiveTable.getCellRenderer(i, j);
            Component c = renderer.getTableCellRendererComponent(
              fileArchiveTable, value, false, false, i, j);
            String s;
            // Label renderers give the text the user sees. Any other renderer falls back to the
            // raw value, with null written as an empty cell.
            if (c instanceof JLabel) {
              JLabel label = (JLabel) c;
              s = label.getText();
            } else {
              if (value == null) {
                s = "";
              } else {
                s = String.valueOf(value);
              }
            }

            line[j] = s;
          }

          // write row to CSV file
          writer.writeNext(line);
        }
        // the model listens to the settings from its construction on
        SystemPreferences.getInstance().userPrefs.removePreferenceChangeListener(model);
        if (writer.checkError()) {
          throw new IOException("Could not write " + file);
        }
      } catch (IOException ioe) {
        logger.log(Level.WARNING, "", ioe);
        return false;
      } finally {
        // The writer is closed first, so buffered rows reach the stream before the underlying
        // streams are closed.
        if (writer != null) {
          writer.close();
        }
        if (out != null) {
          IOUtils.closeQuietly(out);
        }
        if (outStreamWriter != null) {
          IOUtils.closeQuietly(outStreamWriter);
        }
      }
    } catch (Throwable t1) {
      logger.log(Level.WARNING, "", t1);
      return false;
    }
    return true;
  }

}
