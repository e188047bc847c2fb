/*
 * Reads one skin file with the shared Skin parser and copies its metadata into this object's
 * fields; describe() gives a one-line summary. The title falls back to the file name when parsing
 * fails or yields no name.
 */
package solvato;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public final class SkinInfoPanel extends JComponent {

	public int     status;
    
	String  title;
	String  artist;
	String  album;
	String  label;
	String  genre;
	
	File    file;
	/**
	 * Initialised while title is still null, so displayName starts null and is set only by a
	 * successful parse.
	 */
	String  displayName  = title;
	String  dimensions;
	
	public int     trackCount;
	
	URL     url;
	
	public boolean valid        = false;
	public boolean professionalVe  = false;
	public boolean privateCloud = false;
	public boolean demo         = false;
	public boolean free         = false;
	public boolean expired      = false;
	
	Vector<ColorScheme> entries;   

	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	
  public SkinInfoPanel(File skinFile) {
    file = skinFile;

    readName();

		Skin   skin = Skin.getInstance();
		
		try {
			// A malformed URL is logged and status keeps its default 0, so nothing below is
			// copied.
			status = skin.parseSkin(file.toURL(), true);
		} 
		catch(MalformedURLException me) {
      logger.log(Level.WARNING, "", me);
		}

		if(status == 1) {
			title       = skin.name;
			displayName = skin.description;
			dimensions  = skin.size.width + " x " + skin.size.height;

			url         = skin.previewUrl;
			album       = skin.author;
			label       = skin.copyright;
			artist      = skin.version;
			genre       = skin.licenceName;
			
			trackCount  = skin.skinType;
			skin.isProfessional();
			valid       = skin.hasValidSkinType();
			professionalVe = skin.licence.equals("professional_ve");
			privateCloud= skin.licence.equals("private_cloud");
			demo        = skin.isBasic();
			free        = skin.licence.equals("free") || skin.licence.length() == 0;
			expired     = skin.isHome();
			
			entries     = skin.loadColorSchemes();
			
  		if (title == null) readName();
		}
	}
  
  
  private void readName() {
		title = file.getName();
  }


	public final String describe() {
		return title + " - " + displayName + " (" + dimensions + ")";
	}

}
