package solvato;

import com.solvato.id3.MeterEnum;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * Track metadata with a file path, cue points and loop ranges. Two tracks are equal when their
 * paths match ignoring case.
 */
public class BaseTrack implements Serializable,TrackInfo , GroupItem {
	
	/**
	 * Valid cue and loop indexes are 0 to 7. setCuePoint and setLoopRange refuse 8 or more.
	 */
	public static final int CUE_LOOP_SLOTS = 8;
	public static final String defaultTrackOutputFormat = TrackFormat.TRACKFORMAT_1OF20_OPTIONALLY.pattern;
	/**
	 * Change this only through setTrackOutputFormat. Assigning the field directly leaves the
	 * internal format strings built from the old pattern.
	 */
	public static String trackOutputFormat = defaultTrackOutputFormat;
	/**
	 * These switches are static, so they apply to every track at once.
	 */
	public static boolean useSilenceDetection = true;
	public static boolean createGUIDOnConstruct = true;
	public static boolean checkFileExists = true;
	/**
	 * Built by setTrackOutputFormat. getFormattedTrack picks one of the two strings depending on
	 * which parts are known.
	 */
	private static String internalTrackOutputFormatTracksAndTotalTracks;
	private static String internalTrackOutputFormatTracksOnly;
	private static int trackOutputFormatNoZeros = 1;
	private static boolean showTracksOnly = false;
	private static boolean showTotalTracksWhenAvailalbe = false;
	
	public static boolean isCheckFileExists() {
		return checkFileExists;
	}

	public static void setCheckFileExists(boolean checkFileExists) {
		BaseTrack.checkFileExists = checkFileExists;
	}

	public static boolean isUseSilenceDetection() {
		return useSilenceDetection;
	}

	public static void setUseSilenceDetection(boolean useSilenceDetection) {
		BaseTrack.useSilenceDetection = useSilenceDetection;
	}
	
	static {
		// Runs at class load, so the internal format strings exist before the first
		// getFormattedTrack call. The default width is 2 digits.
		setTrackOutputFormat(defaultTrackOutputFormat, 2);
	}
	
	/**
	 * Name. string
	 */	
	protected String name = "";
	
	/**
	 * parent group
	 */
	protected TrackGroup group;
	
	/**
	 * id of track
	 */
	protected String id;
	
	/**
	 * Title. string
	 */
	protected String title = "";

	/**
	 * Artist. string
	 */
	protected String artist = "";

	/**
	 * Composer. String
	 */
	protected String composer = "";
	
	/**
	 * Album. string
	 */
	protected String album = "";

	/**
	 * Version. string
	 */
	protected String version = "";

	/**
	 * Year. string
	 */
	protected String year = "";


	/**
	 * Genre. string
	 */
	protected String genre = "";

	/**
	 * Comment. string
	 */
	protected String comments = "";

	/**
	 * Meter.
	 */
	protected MeterEnum meter = MeterEnum.METER_DEFAULT;

	/**
	 * danceStyle . string
	 */
	protected String danceStyle = "";

	/**
	 * time of the last play, -1 if never played
	 */
	protected long lastPlayed = -1;

	/**
	 * time of the import, -1 if unknown
	 */
	protected long importTime = -1;

	/**
	 * Length.
	 */
	protected long length = 0;
	
	/**
	 * BPM. double
	 */
	protected double bpm = 0.0;

	/**
	 * Rating.
	 */
	protected int rating = DEFAULT_RATING;
	
	/**
	 * Hits. Int
	 */
	protected int hits = 0;

	/**
	 * ReplayGain. double (positive or negative), 999 if no data exists
	 */
	protected double replayGain = 999;

	protected int mediaType = 0;
	
	/**
	 * Not read by getTrack(), which rebuilds the text from trackNo and tracksTotal.
	 */
	protected String track = "-1";
	
	/** Cue Points */
	protected HashMap<Integer, Long> cuePoints;

	/** Loop ranges by slot, each as {from, to} */
	protected HashMap<Integer, long[]> loopRanges;
	

	/**
	 * Path of file
	 */
	public String path;
	
	/**
	 * Cached hashCode. 0 means not yet computed, and every path setter resets it to 0.
	 */
	protected int hash;
	
	protected int bitrate = -1;
	
	/**
	 * -1 means not set. When both are -1, getFormattedTrack returns an empty string.
	 */
	protected int trackNo = -1;

	protected int tracksTotal = -1;


	/** Silence in the beginning of the track */
	protected long silenceBeginning = -1;

	/**
	 * Silence in the end of the track
	 */
	protected long silenceEnd = -1;

	protected Long position = null;
	
	/**
	 * Null means the file check has not run yet. isFileExists() fills it on first use.
	 */
	protected Boolean fileExists = null;

	
	protected String key = null;
	
	/**
	 * An id is assigned only when createGUIDOnConstruct is set. Otherwise id stays null.
	 */
	public BaseTrack() {
		if(createGUIDOnConstruct ) {
			id = SwingInvoker.generateId();
		}
	}
	/**
	 * The id here is the current time in milliseconds, not a GUID. Two tracks built in the same
	 * millisecond get the same id.
	 */
	public BaseTrack(boolean generateId) {
		if (generateId){
			id = System.currentTimeMillis()+"";
		}
	}

	public BaseTrack(String path){
		this(new File(path));
	}
	
	public BaseTrack(File path){
		this(path, true);
	}

	/**
	 * createGUIDOnConstruct decides whether an id is assigned at all. When it is false, id stays
	 * null until setID or setNewID is called.
	 */
	public BaseTrack(File path2, boolean resolveShortcuts) {
		if(createGUIDOnConstruct ) {
			id = SwingInvoker.generateId();
		}

		// resolve shortcuts
		if(resolveShortcuts) {
			// Resolved before setPathStr, so path, hash and fileExists all refer to the target
			// file.
			path2 = FileHelper.resolveShortcut(path2);
		}
		setPathStr(path2);

	}
	
	public static String getTrackOutputFormat() {
		return trackOutputFormat;
	}
	
	public static int getTrackOutputFormatNoZeros() {
		return trackOutputFormatNoZeros;
	}

	/**
	 * Turns $track and $totaltracks into String.format slots padded to withZeros digits. A width
	 * of 0 or less is treated as 1. With "$track(/$totaltracks)" and 2, the tracks-only form is
	 * "%1$02d" and the full form is "%1$02d/%2$02d". Each branch sets only the strings it needs,
	 * so the other one keeps its value from an earlier call.
	 */
	public static void setTrackOutputFormat(String trackOutputFormat, int withZeros) {
		BaseTrack.trackOutputFormat = trackOutputFormat;
		BaseTrack.trackOutputFormatNoZeros = withZeros;
		String res = BaseTrack.trackOutputFormat.replace("$track", "%1$0" + (withZeros<=0?1:withZeros) + "d");
		res = res.replace("$totaltracks", "%2$0" + (withZeros<=0?1:withZeros) + "d");
		// No $totaltracks at all means only the number is ever shown.
		showTracksOnly = !BaseTrack.trackOutputFormat.contains("$totaltracks");  
		// True only when $totaltracks sits inside parentheses, which marks the total as optional.
		showTotalTracksWhenAvailalbe = BaseTrack.trackOutputFormat.matches(".*\\(.*\\$totaltracks.*\\).*");
		if (showTracksOnly){
			internalTrackOutputFormatTracksOnly = res;
		} else if (showTotalTracksWhenAvailalbe) {
			// The non-greedy group removes each parenthesised part. The second line keeps the
			// inner text and drops only the parentheses.
			internalTrackOutputFormatTracksOnly = res.replaceAll("\\((.*?)\\)", "");
			internalTrackOutputFormatTracksAndTotalTracks = res.replaceAll("\\((.*?)\\)", "$1");
		} else {
			internalTrackOutputFormatTracksAndTotalTracks = res;
		}
	}

	/**
	 * The constructor may generate an id, but _createFrom then replaces it with the source's id.
	 */
	public static BaseTrack fromFileArchiveFile(BaseTrack fArchiveFile) {
		BaseTrack track = new BaseTrack();
		track._createFrom(fArchiveFile);
		return track;
	}
	
	
	public AudioTags getTag() {
		// Tags are read once and kept. If the reader fails, tags taken from the file name are used
		// instead.
		if (tag==null){
			try {
				tag = SwingInvoker.createMediaReader(
						getFile().getAbsolutePath());
			} catch (Exception e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, "", e);
				tag = new FileNameTags(getFile()); 
			}			
		}
		return tag;
	}

	
	/**
	 * Transient fields are not restored on deserialization. getTag rebuilds tag and getPicture
	 * refills cover, but logger stays null.
	 */
	protected transient AudioTags tag;
	public transient Logger logger = Logger.getLogger(getClass().getName());
	
	
	public void setTag(AudioTags tag) {
		this.tag = tag;
	}

	/**
	 * Example with the default format and width 2: (3, -1) gives "03", and (3, 12) gives "03/12".
	 * (-1, -1) gives an empty string. With a format where the total is required, a missing total
	 * is printed as 0, for example "03/00".
	 */
	public static String getFormattedTrack(int trackNo, int tracksTotal) {
		if (trackNo == -1 && tracksTotal == -1) {
			return "";
		}
		if (showTracksOnly || (showTotalTracksWhenAvailalbe && tracksTotal==-1)){
			return String.format(internalTrackOutputFormatTracksOnly, trackNo);
		}
		if (tracksTotal==-1){
			tracksTotal=0;
		}		
		String s = String.format(internalTrackOutputFormatTracksAndTotalTracks, trackNo, tracksTotal);		
		return s;
	}

	

	
	public Long getPosition() {
		return this.position;
	}

	public void setPosition(Long i) {
		this.position = i;		
	}
	
	
	/**
	 * Copies the fields one by one, including the id. cuePoints and loopRanges are shared by
	 * reference, so a change to the maps on one track shows on the other. The path goes through
	 * setPathStr, which resets the cached hash.
	 */
	public void _createFrom(BaseTrack it) {
		// The id is copied as well, so the copy carries the same id and an equal path.
		this.id = it.getID();
		this.title = it.getTitle();
		this.artist = it.getArtist();
		this.rating = it.getRating();
		this.hits = it.getHits();
		this.album = it.getAlbum();
		this.year = it.getYear();
		this.genre = it.getGenreName();
		this.version = it.getVersion();
		this.bpm = it.getBPM();
		this.comments = it.getComments();
		this.cuePoints = it.cuePoints;
		this.loopRanges = it.loopRanges;
		this.length = it.getLength();
		this.setPathStr(it.path);
		this.replayGain = it.getReplayGain();
		this.track = it.getTrack();
		this.trackNo = it.getTrackNo();
		this.tracksTotal = it.getTracksTotal();
		this.bitrate = it.getBitrate();
		this.silenceBeginning = it.getSilenceBeginning();
		this.silenceEnd = it.getSilenceEnd();
		this.mediaType = it.getMediaType();
		this.meter = it.getMeter();
		this.danceStyle = it.getDanceStyle();
		this.lastPlayed = it.getLastPlayed();
		this.composer = it.getComposer();
		this.importTime = it.getImportTime();
		this.key = it.getKey();
	}
	
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	
	public String getGenreName() {
		return genre;
	}

	public void setGenreName(String genre) {
		this.genre = genre;
	}

	public double getBPM() {
		return bpm;
	}


	public void setBPM(double bpm) {
		this.bpm = bpm;
	}

	/**
	 * @return measures per minute
	 */
	public double getMPM() {
		// Without a meter or a positive BPM, the result is 0.
		if(getMeter()==null || getBPM()<=0) {
			return 0.0;
		}
		// For example, 120 BPM with a numerator of 4 gives 30. A negative numerator is caught by
		// the check below.
		double mpm = getBPM()/getMeter().numerator;
		if (mpm<0) {
			return 0.0;
		}
		return mpm;
	}


	/**
	 * @return this method converts trackNo, tracksTotal by getFormattedTrack(trackNo, tracksTotal);
	 */
	public String getTrack() {
		return getFormattedTrack(getTrackNo(),getTracksTotal());
	}
	
	/**
	 * Accepts text that matches AudioFileTags.trackPattern, where group 1 is the number and group
	 * 2 is the total. Text that does not match, is empty or is null sets both to -1. A part that
	 * does not parse as an int stays -1.
	 */
	public void setTrack(String track) {
		
		int trackNo = -1;
		int tracksTotal = -1;
        if ((track != null) && (track.length() > 0)) {
                Matcher match = AudioFileTags.trackPattern.matcher(track);
                if (!match.matches()) {
                        Logger.getLogger(getClass().getName()).info("trackFormat wrong: " + track);
                } else {
        			String trackNoTmp = match.group(1);
        			String tracksTotalTmp = match.group(2);
                    if ((trackNoTmp != null) && (trackNoTmp.length() > 0))
                    	try {
							trackNo = Integer.parseInt(trackNoTmp);
						} catch (NumberFormatException e) {
						}
                    if ((tracksTotalTmp != null) && (tracksTotalTmp.length() > 0))
						try {
                    		tracksTotal = Integer.parseInt(tracksTotalTmp);
						} catch (NumberFormatException e) {
						}
                }
        }
		setTrackNo(trackNo);
		setTracksTotal(tracksTotal);
	}


	/**
	 * Resets the cached hash and re-checks existence. When the check is off, the file is assumed
	 * to exist.
	 */
	public void setPathStr(File path) {
		// path must not be null. The absolute form is stored.
		this.path = path.getAbsolutePath();
		hash=0;
		if(isCheckFileExists())	{
			fileExists = exists();		
		} else {
			fileExists = true;
		}
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}


	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}



	/**
	 * Returns the live map, so changes show on the track. It is null until the first cue point is
	 * set.
	 */
	public HashMap<Integer, Long> getCuePoints() {
		return cuePoints;
	}


	public String getDanceStyle() {
		return this.danceStyle;
	}

	public void setDanceStyle(String danceStyle) {
		this.danceStyle = danceStyle;
	}


	public long getLastPlayed() {
		return this.lastPlayed;
	}

	public void setLastPlayed(long lastPlayed) {
		this.lastPlayed = lastPlayed;
	}

	
	/**
	 * @return the importTime
	 */
	public long getImportTime() {
		return importTime;
	}

	/**
	 * @param importTime the importTime to set
	 */
	public void setImportTime(long importTime) {
		this.importTime = importTime;
	}


	public int getHits() {
		return hits;
	}


	public void setHits(int hits) {
		this.hits = hits;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	/**
	 * Returns the live map, which is null until the first loop range is set.
	 */
	public HashMap<Integer, long[]> getLoopRanges() {
		return loopRanges;
	}
	
	public int getMediaType() {
		return this.mediaType;
	}
	
	public void setMediaType(int type) {
		this.mediaType = type;
	}

	public MeterEnum getMeter() {
		return meter;
	}

	public void setMeter(MeterEnum meter) {
		this.meter = meter;
	}


	/**
	 * Returned boxed so hasRating() can compare it with equals against DEFAULT_RATING.
	 */
	public Integer getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public double getReplayGain() {
		return replayGain;
	}

	public void setReplayGain(double replayGain) {
		this.replayGain = replayGain;
	}

	/**
	 * @return the silenceBeginning
	 */
	public long getSilenceBeginning() {
		return silenceBeginning;
	}

	/**
	 * @param silenceBeginning the silenceBeginning to set
	 */
	public void setSilenceBeginning(int silenceBeginning) {
		this.silenceBeginning = silenceBeginning;
	}

	/**
	 * @return the silenceEnd
	 */
	public long getSilenceEnd() {
		return silenceEnd;
	}

	/**
	 * @param silenceEnd the silenceEnd to set
	 */
	public void setSilenceEnd(int silenceEnd) {
		this.silenceEnd = silenceEnd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTrackNo() {
		return trackNo;
	}

	public void setTrackNo(int trackNo) {
		this.trackNo = trackNo;
	}

	public int getTracksTotal() {
		return tracksTotal;
	}

	public void setTracksTotal(int tracksTotal) {
		this.tracksTotal = tracksTotal;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	@Override
	protected BaseTrack clone() {
		// This is not Object.clone. The copy shares cuePoints and loopRanges with this track and
		// takes over its id.
		BaseTrack clone = new BaseTrack();
		clone._createFrom(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		// The path is compared ignoring case, matching hashCode(). Without a path on both sides,
		// this falls back to identity.
		if (obj instanceof BaseTrack && path!=null && ((BaseTrack)obj).path!=null) {
			return path.toLowerCase().equals(((BaseTrack)obj).path.toLowerCase());
		}
		return super.equals(obj);
	}
	@Override
	public String toString() {
		return "hashcode=" + hashCode() + " - Path=" + path + "\\n Artist="+getArtist();
	}
	
	@Override
	public int hashCode() {
		// If the path is null, the hash is identity based and stays cached even after a path is
		// set later through a field assignment.
		if (hash==0) {
			if (path==null) {
				hash = super.hashCode();
			} else {
				hash = path.toLowerCase().hashCode();
			}
		}
		return hash;
	}
	

	public File getFile() {
		return new File(path);
	}


	public String getBPMStr() {
		// 0 shows as empty. Other values print in Java's double form, for example 128.0.
		return bpm==0?"":bpm+"";
	}
	
	/* (non-Javadoc)
	 * @see solvato.GroupItem#getIndex()
	 */
	public int getIndex() {
		// Throws when the track has no parent group.
		return getParentGroup().indexOf(this);
	}


	/* (non-Javadoc)
	 * @see solvato.GroupItem#getName()
	 */
	public String getName() {
		// The name field is ignored. A null path makes new File throw, which gives "file:no
		// title".
		String n = "file:";
		try {
			n+=getPath();
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "", e);
			n+="no title";
		}
		return n;
	}


	/* (non-Javadoc)
	 * @see solvato.GroupItem#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}


	/* (non-Javadoc)
	 * @see solvato.GroupItem#getParentGroup()
	 */
	public TrackGroup getParentGroup() {
		return group;
	}


	/* (non-Javadoc)
	 * @see solvato.GroupItem#setParentGroup(solvato.TrackGroup)
	 */
	public void setParentGroup(TrackGroup group) {
		this.group = group;
	}


	public void removeMySelf() {
		// Throws when the track has no parent group.
		getParentGroup().remove(this);
	}


	/**
	 * Uses the current map size as the next index. It returns false once all CUE_LOOP_SLOTS
	 * indexes 0 to 7 are filled. Negative indexes are not rejected.
	 */
	public boolean addCuePoint(long time) {
		initCuePoints();
		return setCuePoint(cuePoints.size(), time);		
	}

	public boolean setCuePoint(int index, long time) {
		// Indexes 8 and up are refused before the map is created. Negative indexes are stored.
		if (index>=CUE_LOOP_SLOTS) {
			return false;
		}
		initCuePoints();
		cuePoints.put(index, time);
		return true;
	}

	public void initCuePoints() {
		if (cuePoints==null) {
			// Sized for the CUE_LOOP_SLOTS entries it can hold.
			cuePoints = new HashMap<Integer, Long>(CUE_LOOP_SLOTS);
		}
	}
	
	/**
	 * CD tracks count as existing without touching the file system.
	 */
	public boolean exists() {
		if (isCD()){
			return true;
		}
		return getPath().exists();
	}

	public boolean isCD() {
		if (path.contains("cd://") || path.endsWith("cda")){
			return true;
		}
		return false;
	}
	

	public String getBitrateStr() {
		// 0 shows as empty. -1 prints as "-1".
		return bitrate==0?"":String.valueOf(bitrate);
	}
	public long getCuePoint(int index) {
		// -1 when the slot is empty or no cue point was ever set.
		if (cuePoints!=null && cuePoints.containsKey(index)) {
			return cuePoints.get(index);
		}
		return -1;
	}
	


	/**
	 * Uses the detected silence only when detection is on and a value was stored, meaning it is 0
	 * or more. Otherwise the start is 0, or the end is the full length.
	 */
	public long getStartTime() {
		return useSilenceDetection && silenceBeginning>=0?silenceBeginning:0; 
	}
	
	public long getEndTime() {
		return useSilenceDetection && silenceEnd>=0?silenceEnd:length; 
	}


	/**
	 * @return format mm:ss
	 */
	public String getLengthFormatted() {
		// Treats length as seconds. getLengthStr below treats it as milliseconds.
		return String.format("%02d:%02d",length/60, length%60);		
	}

	/**
	 * @return format: mm:ss
	 */
	public String getLengthStr() {
		// Example: a length of 125000 gives "02:05".
		return String.format("%02d:%02d",length/1000/60, (length/1000%60));
	}

	public long[] getLoopRange(int index) {
		// Returns the stored {from, to} array itself. Null means the slot is empty or no range was
		// ever set.
		if (loopRanges!=null) {
			return loopRanges.get(index);
		}
		return null;
	}


	public File getPath() {
		return new File(path);
	}


	public void setPath(File path) {
		// Goes through setPathStr(String), so fileExists is not refreshed here.
		setPathStr(path.getAbsolutePath());
	}

	public String getPathStr() {
		return path;
	}

	/**
	 * Unlike setPathStr(File), this does not update fileExists.
	 */
	public void setPathStr(String path) {
		this.path = path;
		hash = 0;
	}


	public void setPicture(java.io.File file) {
		// Nothing is written without a local file: no path, a missing file or a CD track.
		if (path==null || !getPath().exists() || isCD()) {
			return;
		}
		try {
			getTag().setPicture(file);			
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public void setPicture(BufferedImage image) {
		if (path==null || !getPath().getAbsoluteFile().exists() || isCD()) {
			return;
		}
		try {
			getTag().setPicture(image); 
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}
	
	public boolean hasCoverLoaded() {
		if (cover!=null) {
			return true;
		}
		return false;
	}
	
	public void freeCover() {
		cover = null;		
	}
	
	transient protected Image cover;
	
	/**
	 * Without a readable local file, this returns whatever cover was last cached or set. Otherwise
	 * it reloads the cover from the tag every call.
	 */
	public Image getPicture() {
		if (path==null || !getPath().exists() || isCD()) {
			return cover;
		}
		try {
			// If getPicture throws, cover keeps its earlier value, although null is returned.
			cover = getTag().getPicture();
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.INFO, "", e);
			return null;
		}
		return cover;
	}

	public void setPicture(Image cover) {
		this.cover = cover;
	}

	
	public byte[] getPictureData() {
		if (path==null || !getPath().exists() || isCD()) {
			return null;
		}
		try {
			return getTag().getPictureData();
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).info("e = " + e);
			return null;
		}
	}


	public boolean hasRating() {
		if (!getRating().equals(TrackInfo.DEFAULT_RATING)) {	
			return true;
		}
		return false;
	}


	/**
	 * An empty string clears BPM to 0. Text that does not parse as a number leaves the BPM
	 * unchanged. Null throws an exception.
	 */
	public void setBPMByString(String bpm) {
		if (bpm.equals("")) {
			setBPM(0);
			return;	
		}			
		try {
			setBPM(Double.valueOf(bpm));
		} catch (java.lang.NumberFormatException e) {
			/* dont change bpm */
		}
	}
	
	public void incrementHits() {
		hits += 1;
	}
	
	public boolean setLoopRange(int index, long fromTime, long toTime) {
		// Uses the same slot rule as setCuePoint. The pair is stored as given, with no check that
		// fromTime precedes toTime.
		if (index>=CUE_LOOP_SLOTS) {
			return false;
		}
		initLoopRanges();
		loopRanges.put(index, new long[]{fromTime, toTime});
		return true;
	}


	public void initLoopRanges() {
		if (loopRanges==null) {  
			loopRanges = new HashMap<Integer, long[]>(CUE_LOOP_SLOTS);
		}		
	}

	/**
	 * Generates a fresh id whatever createGUIDOnConstruct says.
	 */
	public void setNewID() {
		id = SwingInvoker.generateId();
	}
	/**
	 * The first result is cached, so a file that appears or disappears later is not noticed until
	 * setPathStr(File) runs again.
	 */
	public boolean isFileExists() {
		if (isCheckFileExists()) {
	        if (fileExists==null) {
	        	fileExists = exists();
	        }
        	return fileExists;
		}
		// With the check off, this is always true and fileExists is left untouched.
		return true;
	}
	
	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	
}
