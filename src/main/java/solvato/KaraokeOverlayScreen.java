/*
 * Draws a karaoke overlay only while the karaoke controller is active and someone is singing.
 * Before each draw it fills the singer, artist, title and a localized sings message into the
 * overlay's placeholders, then lets the parent overlay render.
 */
package solvato;

import com.jogamp.opengl.GL2;
import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;

import java.awt.Canvas;

public final class KaraokeOverlayScreen extends OverlayScreen 
{
	/**
	 * Looked up once when the class loads and shared by all instances.
	 */
	private static String singsText = Messages.getInstance().getString("video/karaoke/message[@id='sings']", true);

	public KaraokeOverlayScreen(Canvas canvas, OverlayLoader lo, OverlayScreenDescription descr) {
		super(canvas, true, lo, descr);
	}
	
	@Override
	public final void draw(GL2 gl, int paintWidth, int paintHeight)
	{		
		KaraokeController cont = KaraokeController.getInstance();
			
		if (cont.active && KaraokeController.getInstance().singing)
       	{       
           	// Keys use backslash-escaped braces, the form a regular expression needs to match a
           	// literal {SINGER}.
           	super.setVariable("\\{SINGER\\}", KaraokeController.getInstance().singerName);
           	super.setVariable("\\{ARTIST\\}", KaraokeController.getInstance().artistName); 
           	super.setVariable("\\{TITLE\\}", KaraokeController.getInstance().title); 
           	super.setVariable("\\{SINGS\\}", singsText);
           	
			// Reached only while singing; otherwise nothing is drawn this frame.
			super.draw(gl, paintWidth, paintHeight); 
       	}
	}
}
