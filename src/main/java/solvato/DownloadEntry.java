package solvato;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;

/**
 * Repräsentiert die Daten einer Datei aus der ShareBox
 *
 */
public final class DownloadEntry {
	public MusicFile item;
	public double progress;
	double rate;
	private Logger logger;
	
	public DownloadEntry(MusicFile toDownload) {
		this.logger = Logger.getLogger(getClass().getName());
		this.item=toDownload;
	}
	
	/**
	 * progress is a fraction, where 1.0 or more means finished. ReceiverDialog sets -1.0 for an
	 * accepted transfer that has not started yet.
	 */
	public boolean isComplete() {
		return progress >= 1.0;
	}
	
	/**
	 * Returns null when the phone sent no cover or its bytes cannot be read. ImageIO.read also
	 * returns null for an unrecognised image format.
	 */
	public BufferedImage getImage() {
		if (item.cover==null) return null;
		ByteArrayInputStream is=new ByteArrayInputStream(item.cover);
		try {
			return ImageIO.read(is);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}
		finally {
			IOUtils.closeQuietly(is);
		}
	}	
	
	public double getDuration() {
		return item.fileLength;
	}
}
