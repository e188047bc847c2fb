package com.solvato.widgets.filearchive;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import com.solvato.preferences.SystemPreferences;

/**
 * The archive the library tests share: the archive folder setting (fa.db_dir) points at a temp
 * folder before the archive is first opened, and gets its old value back when the JVM ends (the
 * temp folder is deleted then).
 */
public final class TempArchive {
	/**
	 * Null until the first open, then set once under the class lock.
	 */
	private static File folder;

	private TempArchive() {
	}

	/** The file archive on the temp folder; all library tests of one run share it. */
	public static synchronized FileArchive open() throws Exception {
		// Only the first call moves the setting and adds the hook; later calls just return the
		// archive.
		if (folder == null) {
			folder = Files.createTempDirectory("archive").toFile();
			final Preferences prefs = SystemPreferences.getInstance().userPrefs;
			// Read before the change so the hook can restore it. Null means it was unset, and it
			// is removed instead.
			final String old = prefs.get("fa.db_dir", null);
			// Set before FileArchive.getInstance first runs, since the archive reads this setting
			// when it opens.
			SystemPreferences.getInstance().fa_setCurrentFileArchiveDirectory(new File(folder, "filearchive"));
			// as Start does before any panel is built
			solvato.DockManager.getInstance(SystemPreferences.getInstance().getUMDataDirectory());
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					try {
						if (old == null)
							prefs.remove("fa.db_dir");
						else
							prefs.put("fa.db_dir", old);
						// Flushed so the restored value is stored before the JVM ends.
						prefs.flush();
						org.apache.commons.io.FileUtils.deleteDirectory(folder);
					} catch (Exception e) {
					}
				}
			});
		}
		return FileArchive.getInstance();
	}

	/** A new folder under the temp folder (music, playlists, exports). */
	public static File newFolder(String name) throws Exception {
		open();
		// createTempDirectory adds a unique suffix, so tests can reuse a name such as "music".
		return Files.createTempDirectory(folder.toPath(), name).toFile();
	}

	/** Writes one second of silence as a WAV file with the given tags. */
	public static File taggedWav(File dir, String name, String artist, String title, String album, String genre) throws Exception {
		return taggedWav(dir, name, artist, title, album, genre, 1);
	}

	/** Writes the given seconds of silence as a WAV file with the given tags. */
	public static File taggedWav(File dir, String name, String artist, String title, String album, String genre, int seconds) throws Exception {
		final File wav = new File(dir, name + ".wav");
		// 44.1 kHz, 16-bit, stereo, signed, little-endian, which makes 4 bytes per frame.
		final AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		// One second is 44100 frames of 4 bytes, or 176400 zero bytes, and the frame count must
		// match the array. The int array length overflows beyond 12173 seconds.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[44100 * 4 * seconds]), format, 44100L * seconds),
				AudioFileFormat.Type.WAVE, wav);
		final AudioFile audio = AudioFileIO.read(wav);
		// A freshly written WAV has no tag, so one is made here.
		final Tag tag = audio.getTagOrCreateAndSetDefault();
		tag.setField(FieldKey.ARTIST, artist);
		tag.setField(FieldKey.TITLE, title);
		tag.setField(FieldKey.ALBUM, album);
		tag.setField(FieldKey.GENRE, genre);
		// Writes the tags into the file.
		audio.commit();
		return wav;
	}
}
