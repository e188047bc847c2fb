/*
 * Imports another DJ application's group and playlist index files from baseDir into the
 * FileArchive on a SwingWorker thread, reporting progress and log text to listeners as
 * property-change events. doInBackground calls runImport, which turns off the caching and CDDB
 * preferences, picks a cue directory, then runs importGroups and, only if that succeeds,
 * importPlaylists, restoring the preferences afterwards. Group files become nested archive groups;
 * playlist files point to track lists that become playlist groups or, for the played-songs list,
 * history sessions. Every track line passes through parseTrack, and new tracks go through
 * addTrackToGroup, which also reads their cue points. The counters and the archive reference are
 * instance fields shared by these methods, and baseDir must be set before the worker runs.
 */
package solvato;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

import model.PlayerNative;

/**
 * Imports the groups and tracks from the BPM Profi database. Attribute the
 * files to the groups in the FileArchive.
 */
public final class BpmProfiImportTask extends SwingWorker {

    private Logger log = Logger.getLogger(this.getClass().getName());

    /**
     * Base directory of the BPM Profi installation.
     */
    File baseDir;

    /**
     * cue point directory of the BPM Profi installation.
     */
    private File cueDir;

    /**
     * Regular expression for section name.
     */
    private static final Pattern SECTION_PATTERN = Pattern
            .compile("\\s*\\[(.+)\\]\\s*");

    /**
     * Regular expression for file entry
     */
    private static final Pattern TRACK_PATTERN = Pattern
            .compile("(?i)\\s*Track[^=]*=(.*)");

    /**
     * Splits track lines on the literal pipe character; like String.split it drops trailing empty
     * strings, so "path|a||" yields two fields, and such a line then falls short of the nine
     * fields parseTrack needs.
     */
    private static final Pattern PIPE_PATTERN = Pattern.compile("\\|");

    /**
     * Matches a final dot plus word characters in any case, so "Party.GPS" becomes "Party" and
     * "song.mp3" becomes "song"; names without such an ending are left unchanged.
     */
    private static final Pattern EXTENSION_PATTERN = Pattern
            .compile("(?i)\\.\\w+$");

    /**
     * Parses day.month.four-digit-year text found in played-songs keys; parse reads from the start
     * of the string and ignores any trailing text.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
            "dd.MM.yyyy");

    /**
     * The FileArchive where to store the tracks.
     */
    private FileArchive archive;

    /**
     * Count the imported files.
     */
    int importedTracks = 0;

    /**
     * Count the entries in the play history.
     */
    private int historyEntries = 0;

    /**
     * Count the groups added to the FileArchive.
     */
    private int addedGroups = 0;

    /**
     * Counts the groups found in the group files.
     */
    private int groupCount = 0;

    /**
     * Limit checked against importedTracks while reading group files and against historyEntries
     * while reading playlists; zero or less disables both checks.
     */
    private int maxFiles = 0;

    /**
     * Shared preferences singleton whose caching and CDDB flags runImport changes for the length
     * of the import.
     */
    private SystemPreferences preferences;

    /**
     * Governs whether groups and tracks are written to the archive; it is initialised true and not
     * reassigned within this class.
     */
    private boolean useArchive = true;

    /**
     * Construct a new BPM Profi importer.
     * 
     * @param maxFiles maximum number of files to import, 0 or less for no limit
     */
    public BpmProfiImportTask(int maxFiles) {
        this.maxFiles = maxFiles;
        // Fetched once here so runImport can read, change and later restore the same preference
        // object.
        this.preferences = SystemPreferences.getInstance();
    }

    /**
     * Tries to find the data directory of an BPM Profi installation from the
     * registry values.
     * 
     * @return File instance pointing to the data directory, or null if not
     *         found.
     */
    public static File findDataDirectory() {
        // Default key, used unless the LastApp value names another application key.
        String appKey = "Software\\ALCATech\\BPM Profi";
        // -2147483647 is HKEY_CURRENT_USER
        String lastApp = PlayerNative.getReg(
            -2147483647,
            "Software\\ALCATech\\BPM",
            "LastApp");
        // An absent or empty LastApp value keeps the default key.
        if (lastApp != null && lastApp.length() > 0) {
            appKey = lastApp;
        }
        String path;
        path = PlayerNative.getReg(
            -2147483647,
            appKey + "\\General",
            "DataPath");
        // With no DataPath, the data directory is taken to be a DATA subdirectory of AppPath. An
        // AppPath that is absent from the registry leaves path null.
        if (path == null || path.length() <= 0) {
            path = PlayerNative.getReg(
                -2147483647,
                appKey + "\\General",
                "AppPath");
            if (path != null) {
                // Appends a separator only when it is missing, so an AppPath of "X" and one of "X"
                // plus a separator both lead to "X", a separator and "DATA".
                if (!path.endsWith(File.separator)) {
                    path = path + File.separator;
                }
                path = path + "DATA";
            }
        }
        // Only an existing directory is returned; a path naming a plain file or nothing on disk
        // yields null.
        if (path != null && path.length() > 0) {
            File f = new File(path);
            if (f.isDirectory()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Resets the three counters and runs the import; any Throwable is only logged and the result
     * is always true, so listeners learn of completion from task_done, which runImport fires only
     * when it finishes without throwing.
     */
    @Override
    protected final Object doInBackground() throws Exception {
        importedTracks = 0;
        historyEntries = 0;
        addedGroups = 0;
        try {
            runImport();
        } catch (Throwable t) {
            log.log(Level.WARNING, "", t);
        }
        return true;
    }

    private boolean runImport() {
        // Remembers the user's settings so the finally block below can put them back.
        boolean useFACaching = this.preferences.isUseFACaching();
        boolean readFromCDDB = this.preferences.isReadFromCDDB();
        // FileArchive caching and CDDB lookups are switched off for the bulk import, and the
        // user's settings are restored afterwards. The restore runs in a finally block, so a
        // Throwable thrown by the group or playlist import does not skip it.
        this.preferences.setUseFACaching(false);
        this.preferences.setReadFromCDDB(false);
        // The archive singleton is fetched lazily, only when no archive is set and archive use is
        // on.
        if (archive == null && useArchive) {
            archive = FileArchive.getInstance();
        }
        // Candidate cue directories are tried in order: the registry CuePath, the registry
        // DataPath with CUES (both on Windows only), then CUES and libs/CUES under baseDir; the
        // first existing directory wins. Registry lookups that throw just drop that candidate, and
        // if none exists cueDir stays null and importCuePoints does nothing.
        if (cueDir == null) {
            ArrayList<File> dirList = new ArrayList<File>();
            if (OperatingSystem.isWindows()) {
                try {
                    dirList
                            .add(new File(
                                Advapi32Util
                                        .registryGetStringValue(
                                                WinReg.HKEY_CURRENT_USER,
                                                "Software\\ALCATech\\BPM Profi\\General",
                                                "CuePath")));
                } catch (Throwable t) {
                }
                try {
                    dirList
                            .add(new File(
                                Advapi32Util
                                        .registryGetStringValue(
                                                WinReg.HKEY_CURRENT_USER,
                                                "Software\\ALCATech\\BPM Profi\\General",
                                                "DataPath"), "CUES"));
                } catch (Throwable t) {
                }
            }
            // With a null baseDir this File constructor resolves "CUES" against the working
            // directory.
            dirList.add(new File(baseDir, "CUES"));
            dirList.add(new File(baseDir, "libs" + File.separator + File.separator
                    + "CUES"));
            for (File f : dirList) {
                if (f.isDirectory()) {
                    cueDir = f;
                    break;
                }
            }
        }
        boolean result = false;
        try {
            // The && short-circuits, so playlists are imported only when importGroups returns
            // true, which it does whenever GROUPS.GPS could be loaded.
            result = importGroups() && importPlaylists();
        } finally {
            this.preferences.setUseFACaching(useFACaching);
            this.preferences.setReadFromCDDB(readFromCDDB);
        }
        // Fired after the preferences have been restored.
        firePropertyChange("task_done", false, true);
        return result;

    }

    /**
     * Opens and parses the GROUPS.GPS file.
     */
    private boolean importGroups() {
        // GROUPS.GPS is read as a key=value properties file holding the counts and the numbered
        // group file names.
        Properties props = new Properties();
        try {
            InputStream propsIn = new FileInputStream(new File(baseDir,
                "GROUPS.GPS"));
            props.load(propsIn);
        } catch (IOException ioe) {
            firePropertyChange("task.logging", null, ioe.getLocalizedMessage());
            log.log(Level.WARNING, "", ioe);
            return false;
        }
        // A missing NumGroups or NumFiles defaults to Integer.MAX_VALUE; both values only feed log
        // text and the progress maximum. A non-numeric value throws NumberFormatException, which
        // reaches doInBackground's catch after runImport's finally has restored the preferences.
        int numGroups = Integer.valueOf(props.getProperty("NumGroups",
            Integer.MAX_VALUE + ""));
        log.info("numberOfGroups = " + numGroups);
        int numFiles = Integer.valueOf(props.getProperty("NumFiles", Integer.MAX_VALUE
                + ""));
        log.info("numberOfFiles = " + numFiles);
        firePropertyChange("task.logging", null, "Nr of groups to import: "
                + numGroups);
        firePropertyChange("task.logging", null, "Nr of files to import: "
                + numFiles);
        firePropertyChange("precalc_done", false, true);
        // Sets the progress range; importGroupFile later sends importedTracks as progress_value
        // against this maximum.
        firePropertyChange("progress_max", 0, numFiles);
        String groupFilename;
        int groupNr = 1;
        // Reads Group1, Group2 and so on until the first missing or empty key, so a gap ends the
        // loop; a listed file that does not exist is skipped without stopping the numbering.
        while ((groupFilename = props.getProperty("Group" + groupNr)) != null
                && groupFilename.length() > 0) {
            log.info("> groupFilename = " + groupFilename);
            File gpsFile = new File(baseDir, groupFilename);
            if (gpsFile.exists()) {
                firePropertyChange("task.logging", null, "parseGroupFile "
                        + groupNr + "/" + numGroups + ": "
                        + gpsFile.getName());
                importGroupFile(gpsFile);
            }
            groupNr++;
        }
        firePropertyChange("task.logging", null, "----------------------");
        firePropertyChange("task.logging", null, "Nr of files to import: "
                + numFiles);
        firePropertyChange("task.logging", null, "Nr of files imported: "
                + importedTracks);
        firePropertyChange("task.logging", null, "----------------------");
        return true;
    }

    private boolean importPlaylists() {
        // PLAYLIST.GPS uses the same numbered GroupN keys as GROUPS.GPS, each naming a playlist
        // file under baseDir.
        Properties props = new Properties();
        try {
            InputStream propsIn = new FileInputStream(new File(baseDir,
                "PLAYLIST.GPS"));
            props.load(propsIn);
        } catch (IOException ioe) {
            log.log(Level.WARNING, "", ioe);
            return false;
        }
        // Get or create the playlist archive group
        TrackGroup rootGroup = archive.getGroupByID("BPMPL");
        if (rootGroup == null) {
            HashMap<String, String> names = new HashMap<String, String>();
            names.put("de", "Playlisten Archiv");
            names.put("en", "Playlist Archive");
            names.put("es", "Archivo de Playlist");
            names.put("fr", "Playliste Archive");
            names.put("nl", "Playlist Archief");
            names.put("se", "Spelliste Arkiv");
            // Picks the root name by the preferred locale's language and falls back to English for
            // any language not in the map.
            String rootName = names.get(preferences.getLocale().getLanguage());
            if (rootName == null) {
                rootName = names.get("en");
            }
            rootGroup = new TrackGroup(archive.getRoot(), rootName);
            rootGroup.setUid("BPMPL");
            archive.addGroup(archive.getRoot(), rootGroup);
        }
        TrackGroup parentGroup;
        String playlistFilename;
        File playlistSession = null;
        // Upper-case names of the played-songs playlist in several languages, compared against
        // each playlist name without its extension.
        HashSet<String> historyNamesCheck = new HashSet<String>();
        historyNamesCheck.add("GESPIELTE LIEDER");
        historyNamesCheck.add("PLAYED SONGS");
        historyNamesCheck.add("PISTAS REPRODUCIDAS");
        historyNamesCheck.add("CHANSONS JOUEES");
        historyNamesCheck.add("GESPEELDE NUMMERS");
        historyNamesCheck.add("SPELATE LÅTAR");
        // loop playlist files
        int playlistNr = 1;
        TrackGroup playlist;
        while ((playlistFilename = props.getProperty("Group" + playlistNr)) != null
                && playlistFilename.length() > 0) {
            String playlistName = EXTENSION_PATTERN
                    .matcher(playlistFilename)
                    .replaceFirst("");
            // Only the first matching entry is taken as the history source; for example "Played
            // Songs.gps" becomes "PLAYED SONGS" and matches, while a later match is imported as an
            // ordinary playlist.
            if (playlistSession == null
                    && historyNamesCheck.contains(playlistName.toUpperCase())) {
                playlistSession = new File(baseDir, playlistFilename);
            } else {
                // add the playlist
                parentGroup = rootGroup;
                // The uid "BPMPL/" plus the playlist name lets a repeated import reuse the
                // existing playlist group.
                String groupUid = parentGroup.getUid().concat("/").concat(
                    playlistName);
                playlist = archive.getGroupByID(groupUid);
                if (playlist == null) {
                    playlist = new TrackGroup(parentGroup, playlistName);
                    playlist.setUid(groupUid);
                    archive.addGroup(parentGroup, playlist);
                }
                importPlaylistFile(playlist, new File(baseDir,
                    playlistFilename));
            }
            playlistNr++;
        }
        // import the played songs into the session history
        if (playlistSession != null) {
            // The history file is imported last, into the archive's session-history group, so its
            // keys are turned into history sessions by importPlaylistFile.
            importPlaylistFile(archive.getGroupSessionHistory(),
                playlistSession);
        }
        return true;
    }

    /**
     * Each line has the form key=filename, split at the first '='; lines without '=' or with
     * nothing after it are skipped. The key names a subgroup or history session under parentGroup
     * and the filename names the track list to import into it.
     */
    private boolean importPlaylistFile(TrackGroup parentGroup, File f) {
        if (parentGroup == null || f == null || !f.isFile()) {
            return false;
        }
        InputStreamReader in = null;
        BufferedReader reader = null;
        try {
            in = new InputStreamReader(new FileInputStream(f), "ISO-8859-1");
            reader = new BufferedReader(in);
            String line;
            while ((line = reader.readLine()) != null) {
                int p = line.indexOf('=');
                if (p >= 0) {
                    String key = line.substring(0, p);
                    String entryFilename;
                    // substring never returns null, so only the empty check can skip a line here.
                    if ((entryFilename = line.substring(p + 1)) != null
                            && entryFilename.length() > 0) {
                        String groupUid = parentGroup.getUid()
                                .concat("/")
                                .concat(key);
                        TrackGroup group = null;
                        // Under the play-history group each key becomes a dated HistorySession;
                        // under any other group it becomes a plain subgroup, reused when its uid
                        // already exists.
                        if (parentGroup.getUid().equals(
                            GroupType.PLAY_HISTORY.code)) {
                            // A session with this uid already in the archive is skipped entirely,
                            // so rerunning the import adds no duplicate history.
                            if (archive.getUMHistorySessionById(groupUid, false) != null) {
                                continue;
                            }
                            // The current time stands in whenever the key holds no parsable date.
                            long timeStamp = System.currentTimeMillis();
                            try {
                                int idxDate = 0;
                                // Skips leading non-digit characters and parses the rest; a key
                                // with no digits leaves an empty string, and a key such as
                                // "Session 1" leaves "1", which fails the day.month.year format,
                                // so both keep the current time.
                                while (idxDate < key.length()
                                        && !Character.isDigit(key
                                                .codePointAt(idxDate))) {
                                    idxDate++;
                                }
                                timeStamp = DATE_FORMAT.parse(
                                    key.substring(idxDate)).getTime();
                            } catch (ParseException pe) {
                            }
                            Timestamp time = new Timestamp(timeStamp);
                            HistorySession session = new HistorySession(key,
                                    time);
                            session.setUid(groupUid);
                            archive.addHistorySession(session);
                            group = session;
                        } else {
                            group = archive.getGroupByID(groupUid);
                            if (group == null) {
                                group = new TrackGroup(parentGroup, key);
                                group.setUid(groupUid);
                                archive.addGroup(parentGroup, group);
                            }
                        }
                        importTrackList(group, new File(baseDir, entryFilename));
                        // historyEntries grows only for played-songs entries and is checked after
                        // each whole track list, so the limit can be exceeded by the entries of
                        // the last list read.
                        if (maxFiles > 0 && historyEntries >= maxFiles) {
                            break;
                        }
                    }
                }
            }
            return true;
        } catch (IOException ioe) {
            // Read failures end this file's import with false, which the callers in this class do
            // not inspect.
            ioe.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false without reading when group is null or f is not a regular file. Each line of
     * the track list is parsed as one pipe-separated track entry.
     */
    private boolean importTrackList(TrackGroup group, File f) {
        if (group != null && f.isFile()) {
            firePropertyChange(
                "task.logging",
                null,
                (group instanceof HistorySession
                        ? "Import Played Songs "
                        : "Import Playlist ")
                        + group.getName());
            // History entries start at the session's start time and each further entry is one
            // second later, so three entries get the start time, start plus 1 s and start plus 2
            // s, keeping their order in the file.
            Timestamp timeStamp = null;
            if (group instanceof HistorySession) {
                timeStamp = ((HistorySession) group).startTime;
            }
            if (timeStamp == null) {
                timeStamp = new Timestamp(System.currentTimeMillis());
            }
            InputStreamReader in = null;
            BufferedReader reader = null;
            try {
                in = new InputStreamReader(new FileInputStream(f), "ISO-8859-1");
                reader = new BufferedReader(in);
                String line;
                while ((line = reader.readLine()) != null) {
                    UMFileArchiveFile faf = parseTrack(PIPE_PATTERN.split(line));
                    if (faf != null) {
                        if (group instanceof HistorySession) {
                            // A file already in the archive under the same path is reused so the
                            // history entry points at the existing record; otherwise the parsed
                            // track is added to the archive without a group.
                            UMFileArchiveFile af = archive.getFileBySrc(faf
                                    .getPathStr());
                            if (af == null) {
                                af = faf;
                                archive.addFileToGroupUnsorted(af);
                            }
                            PlayHistoryEntry hdf = new PlayHistoryEntry(af);
                            hdf.timestamp = timeStamp;
                            archive
                                    .addHisFile(
                                        group.getUid(),
                                        hdf);
                            historyEntries++;
                            // increase timestamp by one second
                            timeStamp = new Timestamp(timeStamp.getTime() + 1000);
                        } else {
                            // Playlist tracks count toward neither counter; only history entries
                            // increase historyEntries here.
                            addTrackToGroup(
                                group,
                                faf);
                        }
                    }
                }
                return true;
            } catch (IOException ioe) {
                log.log(Level.WARNING, "", ioe);
                return false;
            }
        }
        return false;
    }

    /**
     * Look up the tracks in the FileArchive and create an GroupFile entry
     * linking the tracks to groups. When the file does not exists in the
     * FileArchive, a new FileArchiveFile entry is created.
     * 
     * Metadata is read from BPM Profi group file.
     * 
     * @param gpsFile the group file to parse
     */
    private void importGroupFile(File gpsFile) {
        // Group files are read line by line as "[Section]" headers followed by "Track...=" lines;
        // a section whose name extends an earlier section's name becomes its subgroup, and track
        // lines before any header go to the root.
        TrackGroup rootGroup;
        if (useArchive) {
            rootGroup = archive.getRoot();
        } else {
            rootGroup = new TrackGroup("root");
        }
        // bMatchingDirs and dir track whether every track in the current section lies in one
        // directory; when a section ends with a single shared directory, its path is stored in the
        // section's colorHex.
        boolean bMatchingDirs = false;
        File dir = null;
        // Groups parsed so far, used to find the parent of a section.
        ArrayList<DetailedName> groups = new ArrayList<DetailedName>();
        DetailedName currentGroup;
        DetailedName rootGroupRow = new DetailedName();
        rootGroupRow.setName(rootGroup.getName());
        rootGroupRow.setUid(rootGroup.getUid());
        currentGroup = rootGroupRow;

        InputStreamReader in = null;
        BufferedReader reader = null;
        try {
            in = new InputStreamReader(
                    new FileInputStream(gpsFile),
                    "ISO-8859-1");
            reader = new BufferedReader(in);
            String line;
            // Shadows the field of the same name and counts sections in this file only, so the
            // first section of each file is always attached under the root row.
            int groupCount = 0;
            // Reading stops once importedTracks reaches a positive maxFiles; the rest of the file
            // is left unread.
            while ((line = reader.readLine()) != null
                    && (maxFiles <= 0 || importedTracks < maxFiles)) {
                log.info("\nline = " + line);
                // GROUPS
                Matcher m = SECTION_PATTERN.matcher(line);
                if (m.matches()) {
                    // Closing the previous section: its directory is stored only when colorHex is
                    // still empty, for example when all its tracks share one folder; a second
                    // folder cleared dir and left nothing to store.
                    if (currentGroup.colorHex == null
                            || currentGroup.colorHex.length() <= 0) {
                        // Set Path
                        if (bMatchingDirs && dir != null) {
                            currentGroup.colorHex = dir.getPath();
                            archive.updateGroup(currentGroup);
                        }
                    }
                    // Starts directory tracking afresh for the new section.
                    dir = null;
                    bMatchingDirs = true;
                    String sectionName = m.group(1).trim();
                    DetailedName parentGroup = currentGroup;
                    if (groupCount > 0) {
                        parentGroup = findParentGroup(
                            sectionName,
                            groups);
                    }
                    String groupName = sectionName;
                    if (parentGroup != null && groupCount > 0) {
                        // current group is subgroup
                        groupName = sectionName.replaceFirst(
                            parentGroup.detail + ".",
                            "");
                    }
                    // A section with no matching earlier section becomes a top-level group with
                    // its full name.
                    if (parentGroup == null) {
                        parentGroup = rootGroupRow;
                    }
                    DetailedName newGroup = new DetailedName(
                            groupName,
                            sectionName);
                    groups.add(newGroup);
                    groupCount++;
                    log.info("+++ Add " + newGroup + "(" + newGroup.getUid() + ") to " + parentGroup + "(" + parentGroup.getUid() + ")");
                    // The field counts sections across all group files, unlike the local counter
                    // above.
                    this.groupCount++;
                    if (useArchive) {
                        // addedGroups grows only when the archive reports the group as added.
                        if (archive.addGroup(parentGroup, newGroup)) {
                            addedGroups++;
                        }
                    }
                    firePropertyChange("task.logging", null, "Import Group "
                            + newGroup.getName());
                    // Track lines that follow belong to this section until the next header.
                    currentGroup = newGroup;
                    // FILES
                } else {
                    // Accepts any key starting with "Track" in any case, followed by any
                    // characters before the '='.
                    m = TRACK_PATTERN.matcher(line);
                    if (m.matches()) {
                        String fileLine = m.group(1).trim();
                        log.info("fileLine = " + fileLine);
                        UMFileArchiveFile faf = parseTrack(fileLine
                                .split("\\|"));
                        log.info("add file " + (importedTracks + 1) + " to group " + currentGroup + " => faf = " + faf);
                        if (faf == null) {
                            continue;
                        }
                        if (bMatchingDirs) {
                            // parseTrack returns null for lines with fewer than 9 fields; such
                            // lines are skipped above.
                            File newDir = faf.getPath().getParentFile();
                            // The first track fixes the directory; a track in a different
                            // directory ends matching for the rest of the section.
                            if (dir == null) {
                                dir = newDir;
                            } else if (!dir.equals(newDir)) {
                                bMatchingDirs = false;
                                dir = null;
                            }
                        }
                        boolean bSuccess = true;
                        if (useArchive) {
                            // Only successful adds increase importedTracks and advance progress,
                            // so a failed add counts neither toward maxFiles nor toward the
                            // progress bar.
                            bSuccess = addTrackToGroup(currentGroup, faf);
                            if (bSuccess) {
                                importedTracks++;
                                firePropertyChange(
                                    "progress_value",
                                    0,
                                    importedTracks);
                            }
                        }
                    }
                }
            }
            // The last section has no following header to close it, so its directory is stored
            // here after the loop.
            if (currentGroup.colorHex == null
                    || currentGroup.colorHex.length() <= 0) {
                // Set Path
                if (bMatchingDirs && dir != null) {
                    currentGroup.colorHex = dir.getPath();
                    archive.updateGroup(currentGroup);
                }
            }
        } catch (IOException ioe) {
            log.log(Level.WARNING, "", ioe);
        } finally {
            try {
                in.close();
                reader.close();
            } catch (IOException exc) {
                log.log(Level.WARNING, "", exc);
            }
        }
    }

    /**
     * Scans from the newest group back to the oldest and returns the first whose detail is a
     * prefix of name, so with groups A and A.B the name "A.B.C" gets A.B; returns null when none
     * match.
     */
    private static DetailedName findParentGroup(String name, ArrayList<DetailedName> groups) {
        int i = groups.size() - 1;
        while (i >= 0) {
            DetailedName group = groups.get(i);
            if (name.startsWith(group.detail)) {
                return group;
            } else {
                i--;
            }
        }
        return null;
    }

    /**
     * Converts the fields of the file list into an FileArchiveFile entry.
     * 
     * <pre>
     * 	1 : filename|
     * 	2 : format|
     * 	3 : artist|
     * 	4 : title|
     * 	5 : version|
     * 	6 : album|
     * 	7 : year|
     * 	8 : comment|
     * 	9 : genre|
     * 	10: ?|
     * 	11: BPM|
     * 	12: length
     * </pre>
     * 
     * @param fields the fields of file list entry
     * @return an FileArchiveFile instance, or null if there are fewer than 9
     *         fields
     */
    private UMFileArchiveFile parseTrack(String[] fields) {
        // Field 0 is the path, fields 2 to 8 the text metadata, 10 the BPM and 11 the length;
        // fields 1 and 9 are not read.
        if (fields != null && fields.length >= 9) {
            UMFileArchiveFile faf = new UMFileArchiveFile();
            String trackPath = fields[0].trim();
            File trackFile = new File(trackPath);
            try {
                // The canonical path lets differently written paths to one file match the
                // archive's path lookup; if resolving fails, the raw text is kept.
                faf.setPathStr(trackFile.getCanonicalPath());
            } catch (IOException ioe) {
                faf.setPathStr(trackPath);
            }
            faf.setArtist(fields[2].trim());
            faf.setTitle(fields[3].trim());
            faf.setVersion(fields[4].trim());
            faf.setAlbum(fields[5].trim());
            faf.setYear(fields[6].trim());
            faf.setComments(fields[7].trim());
            faf.setGenreName(fields[8].trim());
            try {
                // A comma decimal separator is accepted, so "128,50" becomes 128.5 after rounding
                // to two places; an unparsable BPM is logged, left unset, and the track is still
                // returned.
                if (fields.length > 10) {
                    faf.setBPM(
                        SwingInvoker.roundTo(
                            Double.valueOf(
                                fields[10].trim().replaceAll(",", ".")),
                            2));
                }
            } catch (NumberFormatException nfe) {
                log.log(Level.WARNING, "", nfe);
            }
            try {
                if (fields.length > 11) {
                    // A missing or unparsable length leaves the length unset without dropping the
                    // track.
                    faf.setLength(Long.valueOf(fields[11].trim()));
                }
            } catch (NumberFormatException nfe) {
                log.log(Level.WARNING, "", nfe);
            }
            return faf;
        }
        return null;
    }

    /**
     * A file already in the archive is linked to the group unless already linked, which counts as
     * success; a new file is inserted into the archive and group in one call, and then its
     * cue-point import decides the result. A failed insert returns false.
     */
    private boolean addTrackToGroup(TrackGroup group, UMFileArchiveFile faf) {
        if (archive.checkIfFileIsInFileArchive(faf, false)) {
            if (!archive.isFileInGroup(faf, group)) {
                return archive.getFileArchiveDBHSQL().addFileToGroup(
                    group,
                    faf.getID());
            } else {
                return true;
            }
        } else {
            if (archive.getFileArchiveDBHSQL().addFileToFAAndGroup(group, faf)) {
                return importCuePoints(faf);
            }
        }
        return false;
    }

    /**
     * Looks for the track's base name in upper case plus ".CUE" in cueDir, so "song.mp3" maps to
     * "SONG.CUE". With no cue directory or no such file it returns true, so a missing cue file
     * never fails the track.
     */
    private boolean importCuePoints(UMFileArchiveFile faf) {
        if (cueDir != null) {
            String trackCueName = EXTENSION_PATTERN.matcher(
                faf.getPath().getName()).replaceFirst("").toUpperCase().concat(
                ".CUE");
            File cueFile = new File(cueDir, trackCueName);
            if (cueFile.isFile()) {
                // Read cue points 
                RandomAccessFile cueFileEntry = null;
                try {
                    // cue entry length: 247852 bytes
                    cueFileEntry = new RandomAccessFile(cueFile, "r");
                    // Records start at byte 20 and repeat every cueEntryLength bytes; each holds
                    // two little-endian unsigned 32-bit values whose sum divided by 176.4 and
                    // rounded gives milliseconds, and a position byte 36 bytes into the record.
                    // For example low 176400 and high 0 give 1000 ms.
                    int entryOffset = 20;
                    int cueEntryLength = 247852;
                    // A record cut short by the end of the file makes a read throw, which returns
                    // false after the finally block has closed the file.
                    while (entryOffset < cueFileEntry.length()) {
                        cueFileEntry.seek(entryOffset);
                        long low = cueFileEntry.readUnsignedByte()
                                | (cueFileEntry.readUnsignedByte() << 8)
                                | (cueFileEntry.readUnsignedByte() << 16)
                                | (cueFileEntry.readUnsignedByte() << 24);
                        long high = cueFileEntry.readUnsignedByte()
                                | (cueFileEntry.readUnsignedByte() << 8)
                                | (cueFileEntry.readUnsignedByte() << 16)
                                | (cueFileEntry.readUnsignedByte() << 24);
                        long timeMSec = Math.round((high + low) / 176.4D);

                        cueFileEntry.seek(entryOffset + 36);
                        int position = cueFileEntry.readUnsignedByte();
                        // readUnsignedByte never returns a negative value, so only cue times of
                        // zero or less are skipped.
                        if (position >= 0 && timeMSec > 0) {
                            archive.addCuePoint(faf, position, timeMSec);
                        }
                        entryOffset += cueEntryLength;
                    }
                } catch (IOException ioe) {
                    return false;
                } finally {
                    if (cueFileEntry != null) {
                        try {
                            cueFileEntry.close();
                        } catch (IOException ioe) {
                            log.log(Level.WARNING, "", ioe);
                        }
                    }
                }
            }
        }
        return true;
    }
}
