package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingWorker;

import solvato.AllSupportedFileFilter;
import solvato.ConfigProperties;
import solvato.CryptoLibrary;
import solvato.DefaultGroupNode;
import solvato.ExpandableTreeNode;
import solvato.FileArchiveDatabase;
import solvato.FileArchiveGroup;
import solvato.FileArchiveTable;
import solvato.FileArchiveTableModel;
import solvato.GroupType;
import solvato.HistorySession;
import solvato.IntelligentGroup;
import solvato.Messages;
import solvato.NamedGroupNode;
import solvato.PlayHistoryEntry;
import solvato.PlayHistoryTracker;
import solvato.DualPlayerController;
import solvato.SearchCriteria;
import solvato.StartupController;
import solvato.TagSynchronizer;
import solvato.BaseTrack;
import solvato.TrackGroup;
import solvato.WidgetRegistry;

/**
 * Singleton front for the file archive. Almost every method delegates to the FileArchiveDBHSQL
 * instance it wraps; the methods that add logic are noted below.
 */
public class FileArchive extends java.util.Observable
{
  private static FileArchive ourInstance = null;
  
   private static Logger logger = Logger.getLogger(FileArchive.class.getName());

  private FileArchiveDBHSQL fileArchiveDBHSQL;
  private Messages messages = Messages.getInstance();
  private NamedGroupNode faRecordsGroup;
  private ArrayList<UMFileArchiveFile> recordingGroupFiles;
   
  private FileArchive()
  {
    BaseTrack.setCheckFileExists(ConfigProperties.getBooleanProperty("settings.filearchive.check_file_exists", true));
    if (SystemPreferences.getInstance().isBackupFileArchive())  {
      // A backup runs before the database instance is obtained. 86400000 ms is 24 hours, so at
      // most one automatic backup is made per day.
      backupFilearchive(86400000L, null);
    }

    StartupController.getInstance().notifyProgress(10, messages.get("splash/message[@id='loading_filearchive']", true));
    
    fileArchiveDBHSQL = FileArchiveDBHSQL.getInstance();
    
    logger.info("Nr of Files: " + getNrOfFiles());
    logger.info("Nr of Groups: " + getNrOfGroups());
  }
  
  /**
   * Lazy singleton. The method is synchronized so that concurrent first calls cannot each run the
   * constructor, which may write a backup and opens the database.
   */
  public synchronized static FileArchive getInstance()
  {
    if (ourInstance == null)
    {
      ourInstance = new FileArchive();
    }

    return ourInstance;
  }

            
  public static File[] getAllBackupFiles()
  {
    File bDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory();
       
    FileFilter filter = new FileFilter()
    {
      // This matches every backup name, including ones with a version suffix. The pruning filter
      // in backupFilearchive accepts only unversioned names.
      private final Pattern pattern = Pattern.compile("(?i)backup_.*\\.ufa");
           
      @Override
      public final boolean accept(File matchFile)
      {
        if (matchFile.isFile() && pattern.matcher(matchFile.getName()).matches()) {
          return true;
        }

        return false;
      }
    };
       
    try
    {
      File[] list;
      
      // listFiles returns null when the directory does not exist or cannot be read, and that null
      // is passed on to the caller.
      return list = bDir.listFiles(filter);
               
    }
    catch (SecurityException e)
    {
      if (logger != null) {
        logger.log(Level.WARNING, "", e);
      }

      return new File[0];
    }
  }
       
       
  public static boolean backupFilearchiveNow()
  {
    // A maxAge of 0 skips both the age check and the pruning, so a backup is always written.
    return backupFilearchive(0L, null);
  }
       
       
  public static boolean backupFilearchive(long maxAge, String version)
  {
    File bDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory();
       
    FileFilter filter = new FileFilter()
    {
      // Only unversioned, timestamped names match here. Backups that carry a "_v..." suffix are
      // never counted for the age check and are never pruned.
      private final Pattern pattern = Pattern.compile("(?i)backup_\\d{4}-\\d{2}-\\d{2}_\\d{6}\\.ufa");
           
      @Override
      public final boolean accept(File matchFile)
      {
        if (matchFile.isFile() && pattern.matcher(matchFile.getName()).matches()) {
          return true;
        }

        return false;
      }
    };
       
    try
    {
      File[] list;
      
      // A null result means the directory is missing or unreadable. The method tries to create it
      // and then goes on to write a backup.
      if ((list = bDir.listFiles(filter)) == null)
      {
        bDir.mkdir();
      }
      else if (maxAge > 0L)
      {
        // The names are zero-padded as yyyy-MM-dd_HHmmss, so sorting by name is also sorting by
        // time. The last element is the newest backup.
        Arrays.sort(list);
                   
        // If the newest backup is younger than maxAge, no new backup is needed. The method counts
        // this as success.
        if ((list.length > 0) && (list[(list.length - 1)].lastModified() > System.currentTimeMillis() - maxAge)) {
          return true;
        }
                   
        // This keeps the four newest matching backups and deletes the rest. With 7 files, indices
        // 0 to 2 are deleted. With 4 or fewer, nothing is deleted. Together with the backup about
        // to be written, five remain.
        for (int i = 0; i < list.length - 4; i++) {
          list[i].delete();
        }
      }
       
    }
    catch (SecurityException e)
    {
      if (logger != null) {
        logger.log(Level.WARNING, "", e);
      }

      return false;
    }

    StartupController.getInstance().notifyProgress(9, "Backup...");
       
    String vSuffix;
       
    if ((version != null) && (version.length() > 0)) {
      // Every run of non-word characters is removed, so version "3.1 beta" becomes "_v31beta".
      // This keeps the suffix safe to use in a file name.
      vSuffix = "_v" + version.replaceAll("\\W+", "");
    } else {
      vSuffix = "";
    }
       
    // The prefix and suffix are quoted literals inside the date pattern, so only the date and time
    // fields are formatted.
    SimpleDateFormat sdf = new SimpleDateFormat("'backup_'yyyy-MM-dd_HHmmss'" + vSuffix + ".ufa'");
          
    File dstFile = new File(bDir, sdf.format(new java.util.Date()));
    
    return exportFileArchive(dstFile);
  }
       
       
  /**
   * Export the file archive to a backup file
   *
   * @param dstFile the zip file to write
   */
  public static boolean exportFileArchive(File dstFile)
  {
    File currentFileArchDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
    // Returns false only when there is no destination or no archive directory to read from.
    if(dstFile == null || currentFileArchDir == null || !currentFileArchDir.isDirectory()) return false;
    // An open archive first writes its pending changes into its files, so the copy holds them.
    if(FileArchiveDBHSQL.isInstanceCreated() && !FileArchiveDBHSQL.getInstance().isDBClosed()) {
      FileArchiveDBHSQL.getInstance().checkpoint();
    }

    FileFilter filter =
            new FileFilter() {
              @Override
              public boolean accept(File matchFile) {
                if(matchFile.isFile()) {
                  
                  // skip lock files
                  String fileName = matchFile.getName().toLowerCase();
                  boolean rv = matchFile.isFile() 
                          && !fileName.endsWith(".lck");
                  
                  try {
                    // Only the database files named "default.*" are exported. Lock files are
                    // excluded because they are in use while the database runs.
                    rv = (rv && fileName.startsWith("default."));
                  } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);              
                  }
                  return rv;
                }
                return false;
              }
            };

    File[] done = currentFileArchDir.listFiles(filter);
    // When there is nothing to export, the method returns true without creating the zip file.
    if(done == null || done.length <= 0) {
      return true;
    }

    byte[] buf = new byte[65536];
    ZipOutputStream out = null;
    try {
      out = new ZipOutputStream(new FileOutputStream(dstFile));
      // A low compression level favours speed over size. The method runs at startup.
      out.setLevel(3);
      for(File f : done) {
        FileInputStream in = new FileInputStream(f);

        // Entries are stored under their bare file names. importFileArchive writes them back
        // directly into the archive directory.
        out.putNextEntry(new ZipEntry(f.getName()));
        int len;
        while((len = in.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
        out.closeEntry();
        in.close();
      }
    } catch (IOException e) {
      logger.log(Level.WARNING, "", e);
      return false;
    } finally {
      if(out != null) {
        try {
          out.close();
        } catch (IOException e) {
          logger.log(Level.WARNING, "", e);
        }
      }
    }


    return true;
  }

  /**
   * Gets the query objects.
   *
   * @param group the group
   * @return the query objects
   */
 public static FileArchiveIntelligentGroup_DAO getQueryObjects(TrackGroup group)
 {
    ObjectInputStream oin = null;
    ByteArrayInputStream bin = null;

   try {
     // When there is no serialized data, the method returns null and does not try to deserialize.
     if (group.imageData == null) {
        return null;
      }
           
     bin = new ByteArrayInputStream(group.imageData);
     oin = new ObjectInputStream(bin)
     {
       @Override
       protected Class<?> resolveClass(ObjectStreamClass desc)
               throws IOException, ClassNotFoundException
       {
         // Every class named in the stream, including nested field types, must pass the allow-list
         // before it is loaded. Any other class ends the read with InvalidClassException, which is
         // logged and turned into a null result.
         if (!isQueryObjectClassName(desc.getName())) {
           throw new InvalidClassException(desc.getName(), "Unexpected class in query data");
         }
         return super.resolveClass(desc);
       }
     };
           
     Object result = oin.readObject();
     if (result != null)
     {
        // A successful read of a different allowed type throws ClassCastException here. That
        // exception is not caught by this method.
        return (FileArchiveIntelligentGroup_DAO)result;
      }
           
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "", e);
    }
    catch (ClassNotFoundException e)
    {
      logger.log(Level.WARNING, "", e);
    } finally {
     if (bin != null) {
       try {
          bin.close();
       } catch (IOException e1) {
          // nothing to do
        }

     }

     if (oin != null) {
       try {
         oin.close();
       } catch (IOException e) {
          // nothing to do
        }

     }
   }

    return null;
  }

  /**
   * Array descriptors are reduced to their element type before the package check. For example,
   * "[I" has one '[' followed by a single primitive code and is accepted. "[[Ljava.lang.String;"
   * is reduced to "java.lang.String".
   */
  private static boolean isQueryObjectClassName(String name)
  {
    int i = 0;
    while (i < name.length() && name.charAt(i) == '[') {
      i++;
    }
    if (i > 0) {
      // A single character after the brackets is a primitive element type, which is always
      // allowed.
      if (i == name.length() - 1) {
        return true;
      }
      if (name.charAt(i) != 'L' || !name.endsWith(";")) {
        return false;
      }
      name = name.substring(i + 1, name.length() - 1);
    }
    // The reflect and invoke packages are rejected before the broader java.lang check, so that
    // check cannot let them through. Keep this order.
    if (name.startsWith("java.lang.reflect.") || name.startsWith("java.lang.invoke.")) {
      return false;
    }
    return name.startsWith("java.lang.") || name.startsWith("java.util.")
            || name.startsWith("java.math.") || name.startsWith("com.solvato.")
            || name.startsWith("solvato.");
  }

  private int getNrOfGenres()
  {
    return fileArchiveDBHSQL.getNrOfGenres();
  }

  public void reconnect()
  {
    fileArchiveDBHSQL.reconnect();
  }

  /**
   * The returned worker is not started; the caller must execute it. Progress is reported through
   * the property events "precalc_done", "progress_max", "progress_value" and "task_done".
   */
  public javax.swing.SwingWorker cacheWholeFA()
  {
    SwingWorker worker = new SwingWorker()
    {
      @Override
      protected Object doInBackground()
              throws Exception
      {
        TrackGroup allGroups = fileArchiveDBHSQL.getAllGroups();
        firePropertyChange("precalc_done", false, true);

        firePropertyChange("progress_max", 0, allGroups.size());
        int count = 0;
        for (Object o : allGroups)
        {
          TrackGroup group = (TrackGroup) o;
          ((FileArchiveTableModel) FileArchivePanel.getInstance().getFileArchiveTable().getModel()).applyFilter(group, -1, -1);
          firePropertyChange("progress_value", 0, ++count);
        }

        return true;
      }
          
      @Override
      protected void done()
      {
        super.done();
        firePropertyChange("task_done", false, true);
      }
    };
    
    return worker;
  }
  
  
  public boolean copyFileToGroup(UMFileArchiveFile file, TrackGroup group)
  {
    return fileArchiveDBHSQL.addFileToGroup(group, file.getID());
  }
  
  /**
   * Add a file to a group and to the file archive (if it is not already in the FA)
   *
   * @return true if the file was added
   */
  private boolean _addFile(TrackGroup group, UMFileArchiveFile file)
  {
    return _addFile(group, file, true);
  }
  
  /**
   * Add a file to a group and to the file archive (if it is not already in the FA)
   *
   * @return true if the file was added
   */
  private boolean _addFile(TrackGroup group, UMFileArchiveFile file, boolean updateTagsIfNecessary)
  {
    return _addFile(group, file, updateTagsIfNecessary, true);
  }
  
  /**
   * Add a file to a group and to the file archive (if it is not already in the FA)
   *
   * @return true if the file was added
   */
  private boolean _addFile(TrackGroup group, UMFileArchiveFile file, boolean updateTagsIfNecessary, boolean notify)
  {    
    // A file that is already known is only linked to the group. A new file is inserted and linked
    // in a single call.
    boolean alreadyInside;
    // check tags
    if((alreadyInside = checkIfFileIsInFileArchive(file, updateTagsIfNecessary)))
    {
      // file is already in database, simply add reference to group
      return fileArchiveDBHSQL.addFileToGroup(group, file.getID(), notify);
    }
    else
    {
      // file is not yet in the database, insert it and add reference to the group
      return fileArchiveDBHSQL.addFileToFAAndGroup(group, file);
    }
  }

  /**
   * Gets all (lazy) the cue points of a file
   *
   * @param file UM file
   */
  public HashMap<Integer, Long> lazyLoadCuePoints(UMFileArchiveFile file)
  {
    if(file != null) {
      // A null map means the cue points have not been loaded yet. After loading, the same map is
      // returned on later calls.
      if(file.getCuePoints() == null) {
        // not yet loaded for this file archive file
        getFileArchiveDBHSQL().loadCuePoints(file);
      }
      return file.getCuePoints();
    } else {
      return null;
    }
  }


  /**
   * Adds a cue point to a file
   *
   * @param file UM file
   * @param cuePointNr number of the cue point
   * @param cuePoint
   */
  public boolean addCuePoint(UMFileArchiveFile file, int cuePointNr, long cuePoint)
  {
    boolean rv = false;
    // The in-memory value is set first. The database is written only if the file accepts the cue
    // point.
    if(rv = (file != null && file.setCuePoint(cuePointNr, cuePoint))) {
      rv = fileArchiveDBHSQL.addCuePoint(file, cuePointNr, cuePoint);
    }
    return rv;
  }

  /**
   * Deletes a cue point of a file
   *
   * @param file UM file
   * @param cuePointNr number of the cue point
   */
  public boolean deleteCuePoint(UMFileArchiveFile file, int cuePointNr)
  {
    boolean rv = false;
    // A deleted cue point is stored as -1 through the same add call, not removed.
    if(rv = (file != null && file.setCuePoint(cuePointNr, -1L))) {
      rv = fileArchiveDBHSQL.addCuePoint(file, cuePointNr, -1L);
    }
    return rv;
  }

  /**
   * Gets all (lazy) the loop points of a file
   *
   * @param file UM file
   */
  public HashMap<Integer, long[]> lazyLoadLoopRanges(UMFileArchiveFile file)
  {
    if(file != null) {
      if(file.getLoopRanges() == null) {
        // not yet loaded for this file archive file
        getFileArchiveDBHSQL().loadLoopRanges(file);
      }
      return file.getLoopRanges();
    } else {
      return null;
    }
  }


  /**
   * Add a new loop point to a file
   *
   * @param file UM file
   * @param slot loop slot
   * @param start start position
   * @param end end position
   * @return true if it was successful
   */
  public boolean addLoopPoint(UMFileArchiveFile file, int slot, long start, long end)
  {
    boolean rv = false;
    if(rv = (file != null && file.setLoopRange(slot, start, end))) {
      rv = fileArchiveDBHSQL.addLoopRange(file, slot, start, end);
    }
    return rv;
  }

  /**
   * Add a file (specified by a UMFileArchiveFile) to a group
   */
  public boolean addFileToGroup(TrackGroup group, UMFileArchiveFile file)
  {
    // The root group never holds files directly. Adding to it logs a warning and returns false.
    if (!group.getUid().equals(GroupType.ROOT.code))
    {
      // check if file is in database, if not add it
      return _addFile(group, file);
    }
    logger.warning("It is not allowed to add a file to the root group! Use group 'unsorted' e.g.");

    return false;
  }

  /**
   * Add a file (specified by a UMFileArchiveFile) to a group
   *
   * @param group
   * @param file
   * @param updateTagsIfNecessary
   */
  public boolean addFileToGroup(TrackGroup group, UMFileArchiveFile file, boolean updateTagsIfNecessary)
  {
    return addFileToGroup(group, file, updateTagsIfNecessary, true);
  }

  /**
   * Add a file (specified by a UMFileArchiveFile) to a group
   *
   * @param group
   * @param file
   * @param updateTagsIfNecessary
   */
  public boolean addFileToGroup(TrackGroup group, UMFileArchiveFile file, boolean updateTagsIfNecessary, boolean notify)
  {
    if (!group.getUid().equals(GroupType.ROOT.code))
    {
      return _addFile(group, file, updateTagsIfNecessary, notify);
    }
    logger.warning("It is not allowed to add a file to the root group! Use group 'unsorted' e.g.");

    return false;
  }

  public void addFileToGroup(TrackGroup group, int position, UMFileArchiveFile file)
  {
    // The position argument is ignored; the file is appended.
    addFileToGroup(group, file);

    logger.info("Files koennen noch nicht an bestimmten Position eingefuegt werden, da DB angepasst werden muss dafuer!");
  }
     
  public boolean addFileToGroupUnsorted(UMFileArchiveFile file)
  {
    return addFileToGroup(getGroupUnsorted(), file);
  }
     
  public boolean addGroup(TrackGroup group, TrackGroup parent)
  {
    return fileArchiveDBHSQL.addGroup(group, parent);
  }


  public int checkFAConsistency()
  {
    return fileArchiveDBHSQL.checkFAConsistency();
  }

  /**
   * Check if the file is in the file archive with its file path
   *
   * @param file File
   * @param updateTagsIfNeccessary
   * @return true, if it is a known file
   */
  public boolean checkIfFileIsInFileArchive(UMFileArchiveFile file, boolean updateTagsIfNeccessary)
  {
    // check if file is in database
    UMFileArchiveFile fa_file = getFileBySrcWithoutGroup(file.getPathStr());
           
    if (fa_file != null)
    {
      // file is already in database, inside the file archive
      file._createFrom(fa_file);
      return true;
    }
    
    // strip a 'file://' URL prefix from the path
    String nonFileURL = file.getPathStr(false);
    // From here on the passed file's path is changed to the stripped form.
    file.setPathStr(nonFileURL.replace("file://", ""));
    
    // At this point fa_file is always null, so the tags are always read for a file that is not yet
    // in the archive.
    if(fa_file == null || 
            (updateTagsIfNeccessary &&
    !SystemPreferences.getInstance().isUseFACaching()))
    {
      TagSynchronizer.getInstance().updateTags(file);
    }


    return false;
  }

  public int removeFilesWithoutGroup()
  {
    return fileArchiveDBHSQL.removeFilesWithoutGroup();
  }

  public boolean clear()
  {
    return fileArchiveDBHSQL.clearFileArchive();
  }
     
  public boolean clearGroup(TrackGroup group)
  {
    return fileArchiveDBHSQL.clearGroup(group);
  }
     
  public ExpandableTreeNode createTreeModel()
  {
    return fileArchiveDBHSQL.createTreeModel();
  }

  public ExpandableTreeNode createFAPlayListsTreeModel()
  {
    return fileArchiveDBHSQL.createFAPlayListsTreeModel();
  }
     
  public UMFileArchiveFile getFileBySrc(String src)
  {
    return fileArchiveDBHSQL.getFileBySrc(src);
  }

  public UMFileArchiveFile getFileBySrcWithoutGroup(String src) {
    return fileArchiveDBHSQL.getFileBySrcWithoutGroup(src);
  }

  /**
   * Get a group (that may contain sub groups)
   *
   * @param group all files in this group are returned
   */
  public ArrayList<UMFileArchiveFile> getFiles(TrackGroup group)
  {
    return getFiles(group, null, null);
  }

  /**
   * Get the files of a group (that may contain sub groups) by a column value.
   *
   * @param group all files in this group are returned
   * @param gColumnName the column name
   * @param gColumnValue the column value
   */
  public ArrayList<UMFileArchiveFile> getFiles(TrackGroup group, String gColumnName,
          String gColumnValue)
  {
    return getFiles(group, gColumnName, gColumnValue, -1, -1);
  }

  /**
   * Get the files of a group (that may contain sub groups) by a column value.
   *
   * @param group all files in this group are returned
   * @param gColumnName the column name
   * @param gColumnValue the column value
   * @param offset offset for paging
   * @param max file count (max nr of files to get)
   */
  public ArrayList<UMFileArchiveFile> getFiles(TrackGroup group, String gColumnName,
          String gColumnValue, int offset, int max)
  {
    return fileArchiveDBHSQL.getFiles(group, gColumnName, gColumnValue, offset, max);
  }
  
  public ArrayList<UMFileArchiveFile> getFilesByGenre(String genre) {
    return fileArchiveDBHSQL.getFilesByGenre(genre);
  }
  public ArrayList<UMFileArchiveFile> getFilesByArtist(String artist) {
    return fileArchiveDBHSQL.getFilesByArtist(artist);
  }
  public ArrayList<UMFileArchiveFile> getFilesByYear(String year) {
    return fileArchiveDBHSQL.getFilesByYear(year);
  }
  public ArrayList<UMFileArchiveFile> getFilesByDanceStyle(String danceStyle) {
    return fileArchiveDBHSQL.getFilesByDanceStyle(danceStyle);
  }

  /**
   * Get the files of a group (that may contain sub groups) with paging.
   *
   * @param group all files in this group are returned
   * @param offset offset for paging
   * @param max file count (max nr of files to get)
   */
  public ArrayList<UMFileArchiveFile> getFiles(TrackGroup group, int offset, int max)
  {
    return fileArchiveDBHSQL.getFiles(group, offset, max);
  }
     
  public ArrayList<UMFileArchiveFile> getFiles(TrackGroup anGroup, boolean includeSubGroups)   
  {
    return getFiles(anGroup, includeSubGroups, -1, -1);
  }
     
  /**
   * Get the files of a group (that may contain sub groups)
   *
   * @param anGroup the group instance
   * @param includeSubGroups determines whether the contents of all its sub groups also should be included
   * @param offset offset for paging
   * @param max file count (max nr of files to get)
   *
   * @return an array list of file archive files
   */
  public ArrayList<UMFileArchiveFile> getFiles(TrackGroup anGroup, boolean includeSubGroups,
          int offset,
          int max)
  {
    return getFiles(anGroup, includeSubGroups, null, null, offset, max);
  }

  /**
   * Get the files of a group (that may contain sub groups) by a column value
   *
   * @param anGroup the group instance
   * @param includeSubGroups determines whether the contents of all its sub groups also should be included
   * @param gColumnName the column name so we know what to fetch
   * @param gColumnValue the column value so we know what to fetch
   *
   * @return an array list of file archive files
   */
  public ArrayList<UMFileArchiveFile> getFiles(TrackGroup anGroup, boolean includeSubGroups,
          String gColumnName,
          String gColumnValue)
  {
    return getFiles(anGroup, includeSubGroups, gColumnName, gColumnValue, -1, -1);
  }

  public int getFileCountNew(TrackGroup anGroup, boolean includeSubGroups)
  {
    if (includeSubGroups)
    {
      String groupFilterIDs = fileArchiveDBHSQL.getGroupAndSubgroupIDs(anGroup);
      // A null ID list means there is no group to count, which gives 0.
      if (groupFilterIDs == null) {
        return 0;
      }

      return fileArchiveDBHSQL.getFileCountForGroupIDs(groupFilterIDs);
    }
    else
    {
      return getFileCount(anGroup, includeSubGroups);
    }
  }

  /**
   * Get the files of a group. If the group is the root group and sub groups are included, all files will be returned
   *
   * @param anGroup the group instance
   * @param includeSubGroups determines whether the contents of all its sub groups also should be included
   * @param gColumnName the column name so we know what to fetch
   * @param gColumnValue the column value so we know what to fetch
   * @param offset offset for paging
   * @param max file count (max nr of files to get)
   *
   * @return an array list of file archive files
   */
  public ArrayList<UMFileArchiveFile> getFiles(TrackGroup anGroup, boolean includeSubGroups,
          String gColumnName,
          String gColumnValue, int offset, int max)
  {
    // The checks below run in order. Root with subgroups returns every file. History sessions
    // return their play entries. FileArchiveGroup returns what the table model currently shows.
    // Only after these does the normal group lookup run.
    if (anGroup == null) {
      return null;
    }
    // Offset and max are not applied for this case.
    if ((anGroup.getUid().equals(GroupType.ROOT.code)) && (includeSubGroups))
    {
      return fileArchiveDBHSQL.getAllFiles(gColumnName, gColumnValue);
    }
     
    if ((anGroup instanceof HistorySession))
    {
      String session_id = ((HistorySession)anGroup).getUid();
      ArrayList<PlayHistoryEntry> phFiles = getHisFilesForHisSessionID(session_id);
      ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();
      for (PlayHistoryEntry phFile : phFiles)
      {
        // History entries whose file is null are skipped.
        if ((phFile != null) && (phFile.file != null)) {
          files.add(phFile.file);
        }
      }
      return files;
    }
    if ((anGroup instanceof FileArchiveGroup))
    {
      FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
      return ((FileArchiveTableModel) table.getModel()).getFiles();
    }
     
    if (includeSubGroups)
    {
      String ids = fileArchiveDBHSQL.getGroupAndSubgroupIDs(anGroup);
      return fileArchiveDBHSQL.getFilesForGroupIDs(ids, offset, max);
    }
    else
    {
      return getFiles(anGroup, gColumnName, gColumnValue, offset, max);
    }
  }

  public ArrayList<UMFileArchiveFile> getFiles(TrackGroup group, boolean includeSubGroups, Comparator<UMFileArchiveFile> comparator)
  {
    ArrayList<UMFileArchiveFile> list = getFiles(group, includeSubGroups);
    // The list returned by getFiles is sorted in place.
    Collections.sort(list, comparator);
    return list;
  }

  public ArrayList<UMFileArchiveFile> getAllFiles()
  {
    return fileArchiveDBHSQL.getAllFiles();
  }

  public ArrayList<UMFileArchiveFile> getAllFiles(boolean includeSubGroups)
  {
    return fileArchiveDBHSQL.getAllFiles(includeSubGroups);
  }

  /**
   * Get all the files in the DB under a directory
   *
   * @param includeRoot
   * @param pattern
   */
  public ArrayList<UMFileArchiveFile> getAllFilesUnderDirectory(boolean includeRoot, String pattern)
  {
    return fileArchiveDBHSQL.getAllFilesUnderDirectory(includeRoot, pattern);
  }
  
  /**
   * Get all the files in the DB by a column value
   *
   * @param includeRoot
   * @param gColumnName
   * @param gColumnValue
   */
  public ArrayList<UMFileArchiveFile> getAllFiles(boolean includeRoot, String gColumnName, String gColumnValue)
  {
    return fileArchiveDBHSQL.getAllFiles(includeRoot, gColumnName, gColumnValue);
  }
     
  /**
   * Get a group by its unique id
   *
   * @param id
   */
  public TrackGroup getGroupByID(String id)
  {
    return fileArchiveDBHSQL.getGroupByID(id);
  }

  public TrackGroup getUserGroupByParentID(String id) {
    return fileArchiveDBHSQL.getUserGroupByParentID(id);
  }

  public TrackGroup getGroupSearch() {
    return fileArchiveDBHSQL.getGroupSearch();
  }
     
  public TrackGroup getGroupUnsorted()
  {
    return fileArchiveDBHSQL.getGroupUnsorted();
  }
     
  public TrackGroup getGroupSessionHistory()
  {
    return fileArchiveDBHSQL.getGroupSessionHistory();
  }
     
  public TrackGroup getRoot()
  {
    return fileArchiveDBHSQL.getGroupRoot();
  }

  public TrackGroup getYouTubeGroup()
  {
    return fileArchiveDBHSQL.getGroupYouTube();
  }

  public TrackGroup getShareBoxGroup()
  {
    return fileArchiveDBHSQL.getGroupShareBox();
  }
     
  public boolean isFileInGroup(UMFileArchiveFile file, TrackGroup anGroup)
  {
    return fileArchiveDBHSQL.isFileInGroup(file, anGroup);
  }
     
  public synchronized void loadFileArchive(File file)
  {
    logger.info("Not yet implemented");
  }
     
  public boolean removeFileFromFA(UMFileArchiveFile file)
  {
    return fileArchiveDBHSQL.removeFileFromFA(file);
  }
     
  public boolean removeFileFromGroup(UMFileArchiveFile file)
  {
    return fileArchiveDBHSQL.removeFileFromGroup(file);
  }

  /**
   * Remove a file from any playlists where it was located before
   * @param file
   */
  public boolean removeFileFromPlaylists(UMFileArchiveFile file) {
    return fileArchiveDBHSQL.removeFromPlaylists(file);
  }

  public boolean removeFilesFromGroup(UMFileArchiveFile[] files)
  {
    return fileArchiveDBHSQL.removeFilesFromGroup(files);
  }
     
  public boolean removeGroup(TrackGroup group)
  {
    return fileArchiveDBHSQL.removeGroup(group);
  }
     
  public boolean removeGroup(TrackGroup group, boolean cascade)
  {
    return fileArchiveDBHSQL.removeGroup(group, cascade);
  }
     
  public boolean resetFileArchive()
  {
    return fileArchiveDBHSQL.resetFileArchive();
  }
     
  public boolean resetHits()
  {
    return fileArchiveDBHSQL.resetHits();
  }
     
  private void writeLastPlayedTimeToID3()
  {
    if (!SystemPreferences.getInstance().isSaveMetaInformationToFile()) {
      return;
    }
    PlayHistoryTracker history = PlayHistoryTracker.getInstance();
       
    HistorySession currentSession = history.currentSession;
    if (currentSession == null) {
      return;
    }
    ArrayList<PlayHistoryEntry> entries = currentSession.entries;
    if (entries == null) {
      return;
    }
    for (PlayHistoryEntry entry : entries) {
      if (entry != null) {
        TagSynchronizer.getInstance().writeTags(entry.file, true);
      }
    }
  }
     
  public void saveFileArchive()
  {
    writeLastPlayedTimeToID3();
    fileArchiveDBHSQL.shutdown();
  }
     
  public boolean importFileArchive(File zipFile)
  {
    File currentFileArchDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
    if((zipFile == null || !zipFile.isFile()) || 
       (currentFileArchDir == null || !currentFileArchDir.isDirectory())) {
      return false;
    }

    byte[] buf = new byte[65536];
    ZipInputStream zin = null;

    try {
      zin = new ZipInputStream(new FileInputStream(zipFile));
      ZipEntry entry;
      // The separator is appended so that a sibling directory whose name starts with the archive
      // directory's name does not pass the prefix test.
      String dirPath = currentFileArchDir.getCanonicalPath() + File.separator;

      while((entry = zin.getNextEntry()) != null) {
        File outFile = new File(currentFileArchDir, entry.getName());
        // skip entries that would be written outside the file archive directory
        if (!outFile.getCanonicalPath().startsWith(dirPath)) {
          continue;
        }
        // An existing file with the same name is overwritten.
        OutputStream out = new FileOutputStream(outFile);

        int len;
        while((len = zin.read(buf)) > 0) {
          out.write(buf, 0, len);
        }

        // Complete the entry
        out.close();
      }

    } catch (IOException e) {
      logger.log(Level.WARNING, "", e);
      return false;
    } finally {
      if(zin != null) {
        try {
          zin.close();
        } catch (IOException e) {
          logger.log(Level.WARNING, "", e);
        }
      }
    }

    return true;
  }
     
  public boolean isSystemGroup(TrackGroup group)
  {
    // Null is never a system group.
    if ((group != null) && (((group instanceof FileArchiveGroup)) || ((group instanceof DefaultGroupNode)) || (GroupType.containsCode(group.getUid())))) {
      return true;
    }
    return false;
  }
     
  public TrackGroup updateIntelligentGroup(TrackGroup group, FileArchiveIntelligentGroup_DAO filter, String column)
  {
    return fileArchiveDBHSQL.updateIntelligentGroup(group, filter, column);
  }
     
  public IntelligentGroup addNewIntelligentGroup(TrackGroup parentGroup, FileArchiveIntelligentGroup_DAO filter, String colName)
  {
    return fileArchiveDBHSQL.addNewIntelligentGroup(parentGroup, filter, colName);
  }

  public TrackGroup search(SearchCriteria sc, boolean fillGroup)
  {
    return fileArchiveDBHSQL.search(sc, fillGroup);
  }
     
  public boolean updateFile(UMFileArchiveFile file)
  {
    return fileArchiveDBHSQL.updateFile(file);
  }
     
  public boolean updateFileReplayGain(UMFileArchiveFile file)
  {
    return fileArchiveDBHSQL.updateFileReplayGain(file);
  }
     
  public boolean updateFileBPM(UMFileArchiveFile file)
  {
    return fileArchiveDBHSQL.updateFileBPM(file);
  }

  public boolean updateFileLastPlayed(UMFileArchiveFile file)
  {
    return fileArchiveDBHSQL.updateFileLastPlayed(file);
  }
     
  public boolean updateFileHitsAndLength(UMFileArchiveFile file)
  {
    return fileArchiveDBHSQL.updateFileHitsAndLength(file);
  }
     
  public boolean updateGroup(TrackGroup group)
  {
    return fileArchiveDBHSQL.updateGroup(group);
  }
     
  public boolean moveFileToGroup(UMFileArchiveFile file, TrackGroup group)
  {
    return fileArchiveDBHSQL.moveFileToGroup(file, group);
  }
     
  public boolean isInAnyPlayList(UMFileArchiveFile file)
  {
    if (DualPlayerController.getInstance().player1.controller.model.containsFile(file)) {
      return true;
    }
    if (DualPlayerController.getInstance().player2.controller.model.containsFile(file)) {
      return true;
    }
    if (WidgetRegistry.getInstance().waitListWidget.waitListView.playlistStore.containsFile(file)) {
      return true;
    }
    return false;
  }

  /**
   * Gets the file count of a group. It might not match the length of the ArrayList returned by {@link #getFiles(TrackGroup)} since the
   * files listed in the table might not contain ALL files
   *
   * @param anGroup
   * @param includeSubGroups
   * @return the file count
   */
  public int getFileCount(TrackGroup anGroup, boolean includeSubGroups)
  {
    return fileArchiveDBHSQL.getFileCount(anGroup, includeSubGroups);
  }
     
  public boolean isGroupEmpty(TrackGroup group, boolean includeSubGroup)
  {
    if (group != null)
    {
      // A history session is empty when it has no play entries. The database is not asked.
      if ((group instanceof HistorySession))
      {
        ArrayList<PlayHistoryEntry> phFiles = getHisFilesForHisSessionID(group.getUid());
        // check if session is empty
        if ((phFiles == null) || (phFiles.isEmpty())) {
          return true;
        }

        return false;
      }
      // The play history group is always reported as non-empty.
      if (group.getUid().equals(GroupType.PLAY_HISTORY.code)) {
        return false;
      }
    }
    return fileArchiveDBHSQL.isGroupEmpty(group, includeSubGroup);
  }
     
  public boolean saveFASystemKey(String key, String value, boolean encrypt)
  {
    return fileArchiveDBHSQL.saveFaSystemKey(key, value, encrypt);
  }
     
  public boolean removeFASystemKey(String key)
  {
    return fileArchiveDBHSQL.removeFASystemKey(key);
  }
     
  public FileArchiveDBHSQL getFileArchiveDBHSQL()
  {
    return fileArchiveDBHSQL;
  }

  public String getFASystemFlag(String key, boolean isEncrypted)
  {
    String value = fileArchiveDBHSQL.getFaSystemFlag(key);
    // Decryption is attempted only for a stored value, so a missing key stays null.
    if ((value != null) && (isEncrypted)) {
      value = CryptoLibrary.getInstance().decrypt(value);
    }
    return value;
  }

  public boolean deleteFileArchiveFromDisk()
  {
    return FileArchiveDatabase.getInstance().deleteDatabaseFiles();
  }

  public boolean clearSearchGroup()
  {
    return fileArchiveDBHSQL.clearSearchGroup();
  }

  public boolean addHistorySession(HistorySession session)
  {
    return fileArchiveDBHSQL.addHistorySession(session);
  }

  public HistorySession getUMHistorySessionById(String uid, boolean searchCaseOne)
  {
    return fileArchiveDBHSQL.getUMHistorySessionById(uid, searchCaseOne);
  }

  public ArrayList<HistorySession> getAllHistorySessions()
  {
    return fileArchiveDBHSQL.getAllHistorySessions();
  }
     
  public boolean removeHistorySession(String uid)
  {
    return fileArchiveDBHSQL.removePHSession(uid);
  }

  public boolean clearWholeHistory()
  {
    return fileArchiveDBHSQL.clearWholePlayHistory();
  }
     
  public ArrayList<PlayHistoryEntry> getHisFilesForHisSessionID(String sessionID)
  {
    ArrayList<PlayHistoryEntry> phFiles = fileArchiveDBHSQL.getHisFilesForHisSessionID(sessionID);
    return phFiles;
  }
     
  public boolean addHisFile(String sessionID, PlayHistoryEntry historyFile)
  {
    return fileArchiveDBHSQL.addPHFile(sessionID, historyFile);
  }
     
  public boolean updateUMHistorySession(HistorySession session)
  {
    return fileArchiveDBHSQL.updatePHSession(session);
  }
     
  public ArrayList<UMFileArchiveFile> getAllFAFilesFromPlayHistory()
  {
    return fileArchiveDBHSQL.getAllFAFilesFromPlayHistory();
  }
     
  public boolean renameDeviceLetterOfFilePaths(String oldDeviceLetter, String newDeviceLetter)
  {
    return fileArchiveDBHSQL.renameDeviceLetterOfFilePaths(oldDeviceLetter, newDeviceLetter);
  }
     
  public boolean renameDeviceLetterOfGroupPaths(String oldDeviceLetter, String newDeviceLetter)
  {
    return fileArchiveDBHSQL.renameDeviceLetterOfGroupPaths(oldDeviceLetter, newDeviceLetter);
  }
     
  public ArrayList<FileArchiveGroup> getAllStructuredGroups(String parent)
  {
    return fileArchiveDBHSQL.getAllStructuredGroups(parent);
  }
  
  /**
   * Get all the structured groups of a certain part of the tree
   *
   * @param parent the parent group
   * @param blackList group IDs that shall be ignored
   * @return array of file archive groups
   */
  public ArrayList<FileArchiveGroup> getAllStructuredGroups(String parent, ArrayList<String> blackList)
  {
    return fileArchiveDBHSQL.getAllStructuredGroups(parent, blackList);
  }
     
  public ArrayList<Object> getAllPlaylists()
  {
    return null;
  }
     
  public int getNrOfFiles()
  {
    return fileArchiveDBHSQL.getNrOfFiles();
  }
     
  public int getNrOfGroups()
  {
    return fileArchiveDBHSQL.getNrOfGroups(true);
  }
     
  public NamedGroupNode getFAYouTubeGroup()
  {
    return faRecordsGroup;
  }

  public NamedGroupNode getFaRecordsGroup() {
    return faRecordsGroup;
  }
     
  public ArrayList<UMFileArchiveFile> getFilesForRecordingsGroup(boolean reload)
  {
    String recordingsDirectory= SystemPreferences.getInstance().getRecordingsDirectory();
    // The recordings directory is stored in the node's colorHex field.
    if (faRecordsGroup != null) {
      faRecordsGroup.colorHex = recordingsDirectory;
    }
    // The file list is cached. It is rebuilt only on reload or when the cache is empty, so an
    // empty directory is scanned again on every call.
    if ((recordingGroupFiles == null) || (recordingGroupFiles.size() <= 0) || (reload))
    {
      ArrayList<UMFileArchiveFile> fileArchiveFiles = new ArrayList<UMFileArchiveFile>();
       
      File dir = new File(recordingsDirectory);
      File[] wavFiles = dir.listFiles(new AllSupportedFileFilter(true, false, true));
      if (wavFiles == null) {
        wavFiles = new File[0];
      }
      for (File f : wavFiles) {
        if (f.isFile())
        {
          UMFileArchiveFile arch_f = new UMFileArchiveFile(f);
          // set the ID3 and native meta information
          TagSynchronizer.getInstance().updateTags(arch_f);
          fileArchiveFiles.add(arch_f);
        }
      }
       
      recordingGroupFiles = fileArchiveFiles;
    }
    return recordingGroupFiles;
  }

  public ArrayList<UMFileArchiveFile> getFilesBySQL(String sql)
  {
    return fileArchiveDBHSQL.getFilesBySQL(sql);
  }

  public ArrayList<UMFileArchiveFile> getNewFiles()
  {
    return fileArchiveDBHSQL.getNewFiles();
  }

  public long getMinPosOfGroup(TrackGroup group)
  {
    return fileArchiveDBHSQL.getMinPosOfGroup(group);
  }

  public void shutdown()
  {
    fileArchiveDBHSQL.shutdown();
  }

  public ArrayList<? extends BaseTrack> searchTracks(SearchCriteria sc, boolean fillGroup)
  {
    return fileArchiveDBHSQL.searchTracks(sc, fillGroup);
  }
}
