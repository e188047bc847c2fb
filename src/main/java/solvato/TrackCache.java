package solvato;

import com.solvato.model.pn.BeatEvent;
import com.solvato.preferences.SystemPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The waveform and beat data of one track, kept in a file per track in the waveform cache
 * directory so that a track loaded again needs no new analysis.
 * <p>
 * The waveform holds 8 bytes per frame (one frame per pixel column): low, high, low edge, high
 * edge, red, green, blue (the colours halved) and a flag that is 1 once the frame is computed.
 */
public final class TrackCache {

	private static Logger logger = Logger.getLogger(TrackCache.class.getName());

	/** Marks a cache file of this layout. */
	private static final int FILE_TAG = 0x54434331;
	/**
	 * Bytes per frame. Offsets 0 to 6 follow the layout in the class comment, and offset 7 is the
	 * computed flag.
	 */
	private static final int FRAME_SIZE = 8;

	private static File cacheDir;

	/** The frames, FRAME_SIZE bytes each; null until allocated. */
	public byte[] waveform;
	/** The beats, sorted by time; null when there are none. */
	public ArrayList<BeatEvent> beats;
	/** Index in beats of the beat flagged as first beat, -1 when none is. */
	public int firstBeat = -1;
	/**
	 * -1 means no value. load and save pass these values through unchanged.
	 */
	public double beatInterval = -1;
	public double beatPhaseShift = -1;

	/** Path of the track this data belongs to (set by load and save). */
	private String path;
	/**
	 * Both scales stay 1 until computeScales finds computed frames. They are never stored in the
	 * cache file.
	 */
	private float maxScale = 1;
	private float averageScale = 1;

	public TrackCache() {
	}

	/**
	 * Sets the directory of the cache files.
	 */
	public static synchronized void setCacheDir(File dir) {
		cacheDir = dir;
	}

	/**
	 * Falls back to the preference only while no directory has been set. The result is then kept
	 * for later calls.
	 */
	private static synchronized File getCacheDir() {
		if (cacheDir == null) {
			cacheDir = SystemPreferences.getInstance().sp_getWaveformCacheDirectory();
		}
		return cacheDir;
	}

	private static File cacheFile(String path) {
		// The file name is the MD5 of the track path. load also compares the path stored inside
		// the file, so a hash collision cannot return another track's data.
		return new File(getCacheDir(), CryptoLibrary.md5(path) + ".wfc");
	}

	/**
	 * Deletes all cache files.
	 */
	public static void clearCache() {
		// listFiles returns null for a missing or unreadable directory, and then nothing is
		// deleted.
		File[] files = getCacheDir().listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subdirectories are left in place, because only plain files are deleted.
			if (file.isFile() && !file.delete()) {
				logger.warning("Couldn't delete cache file " + file);
			}
		}
	}

	/**
	 * Sorts beats by their time.
	 */
	public static void sortBeats(List<BeatEvent> beats) {
		Collections.sort(beats, new Comparator<BeatEvent>() {
			@Override
			public int compare(BeatEvent a, BeatEvent b) {
				// Long.compare avoids the overflow that casting the difference of two long times
				// to int could give.
				return Long.compare(a.getKeyDown(), b.getKeyDown());
			}
		});
	}

	/**
	 * Reads the cached data of a track.
	 *
	 * @param path the path of the track
	 * @param length the length of the track; data stored for another length is not used. 0
	 *            accepts any length.
	 * @return the cached data, or null when there is none (or it can't be read)
	 */
	public static TrackCache load(String path, long length) {
		if (path == null || path.length() == 0) {
			return null;
		}
		File file = cacheFile(path);
		if (!file.isFile()) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			// The file layout is tag, path, length, beat interval, phase shift, beat count and
			// beats, then waveform size and bytes. load has to read in exactly the order save
			// writes.
			if (in.readInt() != FILE_TAG || !path.equals(in.readUTF())) {
				return null;
			}
			long storedLength = in.readLong();
			// Only a requested length of 0 skips this check. A stored length of 0 still has to
			// equal a nonzero request.
			if (length != 0 && storedLength != length) {
				return null;
			}
			TrackCache cache = new TrackCache();
			cache.path = path;
			cache.beatInterval = in.readDouble();
			cache.beatPhaseShift = in.readDouble();
			int beatCount = in.readInt();
			// A count of -1, which save writes for a null list, leaves beats null and firstBeat at
			// -1.
			if (beatCount >= 0) {
				ArrayList<BeatEvent> beats = new ArrayList<BeatEvent>(beatCount);
				for (int i = 0; i < beatCount; i++) {
					// Each beat is read in the order save writes it: key-down time, salience,
					// score, then the first-beat flag.
					BeatEvent beat = new BeatEvent(in.readLong(), in.readDouble(), in.readDouble());
					beat.setFirstBeat(in.readBoolean());
					beats.add(beat);
				}
				// firstBeat is not stored in the file. setBeats sorts the list and finds it again.
				cache.setBeats(beats);
			}
			int size = in.readInt();
			if (size >= 0) {
				cache.waveform = new byte[size];
				// A short file makes readFully throw EOFException, which is caught below and gives
				// null.
				in.readFully(cache.waveform);
			}
			// With no computed frames, computeScales returns false and both scales stay 1.
			cache.computeScales();
			return cache;
		} catch (IOException e) {
			logger.log(Level.WARNING, "Couldn't read cache file " + file, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Writes this data as the cached data of the track.
	 *
	 * @param path the path of the track
	 * @param length the length of the track
	 */
	public void save(String path, long length) {
		if (path == null || path.length() == 0) {
			return;
		}
		// The path is set before the write, so matchesFile answers true for it whether or not the
		// write succeeds.
		this.path = path;
		File dir = getCacheDir();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			logger.warning("Couldn't create cache directory " + dir);
			return;
		}
		File file = cacheFile(path);
		DataOutputStream out = null;
		try {
			// An existing cache file for the same path is overwritten from the start.
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			out.writeInt(FILE_TAG);
			out.writeUTF(path);
			out.writeLong(length);
			out.writeDouble(beatInterval);
			out.writeDouble(beatPhaseShift);
			ArrayList<BeatEvent> list = beats;
			if (list == null) {
				out.writeInt(-1);
			} else {
				out.writeInt(list.size());
				for (BeatEvent beat : list) {
					out.writeLong(beat.getKeyDown());
					out.writeDouble(beat.getSalience());
					out.writeDouble(beat.getScoreBeat());
					out.writeBoolean(beat.isFirstBeat());
				}
			}
			byte[] data = waveform;
			if (data == null) {
				out.writeInt(-1);
			} else {
				out.writeInt(data.length);
				out.write(data);
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Couldn't write cache file " + file, e);
		} finally {
			if (out != null) {
				try {
					// close also flushes the buffered stream to the file.
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * @return true when this data belongs to the track with the given path
	 */
	public boolean matchesFile(String path) {
		return this.path != null && this.path.equals(path);
	}

	/**
	 * Takes a copy of the beats, sorted by time, and finds the first beat among them.
	 */
	public void setBeats(ArrayList<BeatEvent> beatList) {
		if (beatList == null) {
			beats = null;
			firstBeat = -1;
			return;
		}
		// The list is copied, so the caller's list keeps its order. The BeatEvent objects
		// themselves are shared.
		ArrayList<BeatEvent> sorted = new ArrayList<BeatEvent>(beatList);
		sortBeats(sorted);
		int first = -1;
		for (int i = 0; i < sorted.size(); i++) {
			if (sorted.get(i).isFirstBeat()) {
				// When several beats are flagged, only the earliest one in time counts.
				first = i;
				break;
			}
		}
		beats = sorted;
		firstBeat = first;
	}

	/**
	 * Makes room for the given number of frames. A different number of frames drops the frames
	 * computed so far.
	 */
	public void allocate(int frames) {
		// The same frame count keeps the existing bytes and their computed flags. For example,
		// allocate(1000) keeps an 8000-byte array, while allocate(1001) replaces it with 8008 zero
		// bytes.
		if (waveform == null || waveform.length != frames * FRAME_SIZE) {
			waveform = new byte[frames * FRAME_SIZE];
		}
	}

	/**
	 * Stores one frame and marks it computed.
	 */
	public void writeFrame(int frame, int low, int high, int lowEdge, int highEdge, int red, int green, int blue) {
		// frame must lie within the allocated frames, or the array access throws. Each value keeps
		// only its low 8 bits.
		int i = frame * FRAME_SIZE;
		waveform[i] = (byte) low;
		waveform[i + 1] = (byte) high;
		waveform[i + 2] = (byte) lowEdge;
		waveform[i + 3] = (byte) highEdge;
		waveform[i + 4] = (byte) red;
		waveform[i + 5] = (byte) green;
		waveform[i + 6] = (byte) blue;
		waveform[i + 7] = 1;
	}

	public boolean isFrameComputed(int frame) {
		// Negative or out-of-range frames and an unallocated waveform count as not computed
		// instead of throwing.
		int i = frame * FRAME_SIZE + 7;
		return waveform != null && frame >= 0 && i < waveform.length && waveform[i] != 0;
	}

	/**
	 * @return the number of frames
	 */
	public int getSampleCount() {
		// Trailing bytes past a multiple of FRAME_SIZE, which a loaded file may have, are not
		// counted as a frame.
		return waveform == null ? 0 : waveform.length / FRAME_SIZE;
	}

	/**
	 * @return true when no frame is computed
	 */
	public boolean isEmpty() {
		int count = getSampleCount();
		for (int frame = 0; frame < count; frame++) {
			if (isFrameComputed(frame)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Computes the scales from the computed frames: the maximum scale makes the highest peak of
	 * low/high reach full height, the average scale brings the mean of the edges to half height
	 * (without letting their highest peak pass full height). Both are at least 1.
	 *
	 * @return false when no frame is computed (the scales stay as they are)
	 */
	public boolean computeScales() {
		int count = getSampleCount();
		int peak = 0;
		int edgePeak = 0;
		long edgeSum = 0;
		int computed = 0;
		for (int frame = 0; frame < count; frame++) {
			if (!isFrameComputed(frame)) {
				continue;
			}
			int i = frame * FRAME_SIZE;
			// Bytes are signed, so each absolute value lies between 0 and 128. Only -128 gives
			// 128.
			peak = Math.max(peak, Math.max(Math.abs(waveform[i]), Math.abs(waveform[i + 1])));
			int edge = Math.max(Math.abs(waveform[i + 2]), Math.abs(waveform[i + 3]));
			edgePeak = Math.max(edgePeak, edge);
			edgeSum += edge;
			computed++;
		}
		if (computed == 0) {
			return false;
		}
		// For example, a peak of 50 gives 127 / 50 = 2.54. A peak of 127 or 128 is clamped to 1.
		maxScale = (peak > 0) ? Math.max(1f, 127f / peak) : 1f;
		if (edgeSum > 0) {
			float mean = (float) edgeSum / computed;
			// For example, a mean edge of 20 with an edge peak of 60 gives min(3.175, 2.117) =
			// 2.117. edgeSum > 0 ensures edgePeak > 0, so there is no division by zero.
			averageScale = Math.max(1f, Math.min(63.5f / mean, 127f / edgePeak));
		} else {
			averageScale = 1f;
		}
		return true;
	}

	public float getMaxScale() {
		return maxScale;
	}

	public float getAverageScale() {
		return averageScale;
	}
}
