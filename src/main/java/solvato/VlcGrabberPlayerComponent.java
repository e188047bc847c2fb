package solvato;

import uk.co.caprica.vlcj.component.DirectMediaPlayerComponent;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.RenderCallback;

/**
 * Player component that hands vlcj the owning grabber's render callback instead of creating its
 * own.
 */
final class VlcGrabberPlayerComponent extends DirectMediaPlayerComponent {
	/**
	 * The grabber whose renderCallback is handed to vlcj.
	 */
	private VlcFrameGrabber owner;

	VlcGrabberPlayerComponent (final VlcFrameGrabber owner, final BufferFormatCallback bufferFormatCallback) {
		super(bufferFormatCallback);
		// owner is set only after the superclass constructor returns, so onGetRenderCallback
		// depends on vlcj asking for the callback later.
		this.owner = owner;
	}

	/**
	 * Reads owner.renderCallback when vlcj asks for it, so that field must already be set at that
	 * point.
	 */
	protected RenderCallback onGetRenderCallback() {
		return owner.renderCallback;
	}
}
