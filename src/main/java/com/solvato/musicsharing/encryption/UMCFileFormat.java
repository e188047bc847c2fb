package com.solvato.musicsharing.encryption;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * This class holds all file format information of the UMC file format. One can
 * simply add elements as long as he stays backwards compatible on previous
 * format versions.
 */
@Root(strict = false, name = "umcfileformat")
public class UMCFileFormat {

  public final static String EXTENSION = ".umc";

  /**
   * The version of the format.
   */
  @Element(name = "formatVersion")
  private int formatVersion = 1;

  /**
   * The original file name of the un-encrypted file.
   */
  @Element(name = "fileName")
  private String fileName;

  /**
   * The actual file length in bytes of the original file.
   */
  @Element(name = "fileLength")
  private long fileLength;

  /**
   * The file name of the encrypted file.
   */
  @Element(name = "encryptedFileName")
  private String encryptedFileName;

  /**
   * The file path of the file on the storage system.
   */
  @Element(name = "filePath")
  private String filePath;

  /**
   * The length of the audio (not of the file).
   */
  @Element(name = "songLength")
  private long songLength = -1L;

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getEncryptedFileName() {
    return encryptedFileName;
  }

  public void setEncryptedFileName(String encryptedFileName) {
    this.encryptedFileName = encryptedFileName;
  }

  public int getFormatVersion() {
    return formatVersion;
  }

  public void setFormatVersion(int formatVersion) {
    this.formatVersion = formatVersion;
  }

  public long getFileLength() {
    return fileLength;
  }

  public void setFileLength(long fileLength) {
    this.fileLength = fileLength;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getFilePath() {
    return filePath;
  }

  public long getSongLength() {
    return songLength;
  }

  public void setSongLength(long songLength) {
    this.songLength = songLength;
  }
}
