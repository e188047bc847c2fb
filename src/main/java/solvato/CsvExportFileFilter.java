package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Csv-File Filter
 *
 */
public final class CsvExportFileFilter extends FileFilter implements NamedFileFilter {
  public boolean accept(File f) {
    // The match is on the path ending, case-sensitive and without a dot, so "data.CSV" is rejected
    // and "foocsv" is accepted. Directories are always accepted so the user can browse into them.
    if(f.getAbsolutePath().endsWith("csv") || f.isDirectory()) {
      return true;
    }else{
      return false;
    }
    
  }

  /**
   * The text shown for this filter in the chooser's list of file types.
   */
  public String getDescription() {
    return "*.csv";
  }

  /**
   * This name is used by the chooser as the default extension appended to saved files.
   */
  public String getName() {
    return "csv";
  }
}
