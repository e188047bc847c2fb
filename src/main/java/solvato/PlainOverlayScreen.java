/*
 * An overlay screen whose draw override fetches the karaoke controller and checks its active flag,
 * but issues no GL calls and never invokes the parent draw.
 */
package solvato;

import com.jogamp.opengl.GL2;
import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;

import java.awt.Canvas;

public final class PlainOverlayScreen extends OverlayScreen
{
	public PlainOverlayScreen(Canvas canvas, OverlayLoader lo, OverlayScreenDescription descr) {
		super(canvas, true, lo, descr);
	}

	@Override
	public final void draw(GL2 gl, int paintWidth, int paintHeight)
	{
		KaraokeController cont = KaraokeController.getInstance();
		if (cont.active)	{
			KaraokeController.getInstance();
		}
	}
}
