/*
 * Lists the file kinds offered in file choosers, each holding one FileNameExtensionFilter with a
 * display description and its extensions. Several constants share the xml extension and differ
 * only in description, so they accept the same files but show distinct labels.
 */
package solvato;

import javax.swing.filechooser.FileNameExtensionFilter;

public enum FileFilterType
{
  UM5KEY     ( new FileNameExtensionFilter("*.um5key (SolvaTo 5 licence key)", "um5key")),
  UKM        ( new FileNameExtensionFilter("*.ukm (SolvaTo key map)", "ukm")),
  TXT        ( new FileNameExtensionFilter("*.txt (Text-Files)", "txt")),
  USB        ( new FileNameExtensionFilter("*.usb (SolvaTo Sample Bank)", "usb")),
  UFA        ( new FileNameExtensionFilter("*.ufa (SolvaTo FileArchive)", "ufa")),
  UPS        ( new FileNameExtensionFilter(" *.ups (SolvaTo Preset)", "ups")),
  M3U        ( new FileNameExtensionFilter("*.m3u (Winamp Playlist)", "m3u")),
  LST        ( new FileNameExtensionFilter("*.lst (BPM-Studio Playlist)", "lst")),
  /**
   * Images accepts four extensions; as with every FileNameExtensionFilter, extension matching
   * ignores case.
   */
  Images     ( new FileNameExtensionFilter("Images", "jpg", "jpeg", "gif", "png")),
  UMAGC      ( new FileNameExtensionFilter("*.umAGC (SolvaTo AGC Settings)", "umAGC")),
  SKINS      ( new FileNameExtensionFilter("Skins", "jar")),
  XML        ( new FileNameExtensionFilter("*.xml (XML-File)", "xml")),
  MIDIMAP    ( new FileNameExtensionFilter("*.xml (SolvaTo Midi Map", "xml")),
  BLURB      ( new FileNameExtensionFilter("*.xml (SolvaTo Blurb", "xml")),
  VISUAL     ( new FileNameExtensionFilter("*.xml (SolvaTo Visual", "xml")),
  SOLVATO_MUSICLIBRARY     ( new FileNameExtensionFilter("*.umx (SolvaTo Music Library", "umx")),
  USERMANAGEMENT     ( new FileNameExtensionFilter("*.xml (SolvaTo User Management", "xml")),
  KARAOKE_STYLE (new FileNameExtensionFilter("*.umKST (SolvaTo Karaoke Style", "umKST"));

  /**
   * Public and not final, so callers read the filter directly; it is set once per constant by the
   * constructor.
   */
  public FileNameExtensionFilter filter;


  private FileFilterType (FileNameExtensionFilter f1)
  {
    this.filter = f1;
  }

}
