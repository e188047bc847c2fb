/*
 * Captures video frames from libVLC through vlcj's direct rendering. The render callback hands
 * libVLC the int array behind sourceImage, onDisplay copies each decoded frame from sourceImage
 * into frameImage, and getFrame returns frameImage only while frameReady is set. Both callbacks
 * read sourceImage, so it must be assigned before either is built or asked for a format.
 */
package solvato;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import uk.co.caprica.vlcj.component.DirectMediaPlayerComponent;
import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.direct.BufferFormat;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.DirectMediaPlayer;
import uk.co.caprica.vlcj.player.direct.RenderCallbackAdapter;
import uk.co.caprica.vlcj.player.direct.format.RV32BufferFormat;

public final class VlcFrameGrabber {
    private ByteBuffer byteBuffer;
    private IntBuffer intBuffer;
    private BufferedImage frameImage;
    static int defaultWidth = 1280;
    MediaPlayerFactory playerFactory;
    DirectMediaPlayer mediaPlayer;
    public boolean frameReady;
    DirectMediaPlayerComponent playerComponent;
    public BufferedImage sourceImage;
    FrameRenderCallback renderCallback;
    static {
        final NativeDiscovery nativeDiscovery = new NativeDiscovery();
        // Runs once when the class loads, so libVLC's native libraries are located before any
        // factory or player is created.
        nativeDiscovery.discover();
    }

    final class BufferFormatProvider implements BufferFormatCallback
    {
        private VlcFrameGrabber owner;

        BufferFormatProvider () {
            super();
            owner = VlcFrameGrabber.this;
        }

        /**
         * Get the buffer format to use.
         *
         * @param sourceWidth source format width
         * @param sourceHeight source format height
         * @return format
         */
        @Override
        public BufferFormat getBufferFormat( final int sourceWidth, final int sourceHeight) {
            final float aspectRatio = (float)owner.sourceImage.getWidth() / (float)sourceWidth;
            owner.sourceImage.getHeight();
            // The width works out to sourceImage's width rounded down to a multiple of 8: a 1285
            // px image gives 1280, and a 1920x1080 stream then gets a height of about 720 from the
            // stream's aspect ratio.
            final int width = ((int)(aspectRatio * sourceWidth) / 8) * 8;
            final int height = (int) (width / ((float) sourceWidth / (float) sourceHeight));
            owner.intBuffer = IntBuffer.wrap(
                ((DataBufferInt) owner.sourceImage.getRaster().getDataBuffer()).getData()
            );
            // Four bytes per int pixel, so the native buffer holds a copy of every sourceImage
            // pixel.
            owner.byteBuffer = SwingInvoker.allocateNativeBuffer(owner.intBuffer.limit() << 2);
            owner.byteBuffer.asIntBuffer().put(owner.intBuffer);
            // Created at the negotiated size; onDisplay draws into it.
            owner.frameImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
            return new RV32BufferFormat(width, height);
        }
    }

    final class FrameRenderCallback extends RenderCallbackAdapter {
        private VlcFrameGrabber owner;

        public FrameRenderCallback() {
            // The adapter fills this array, the pixel store of sourceImage, with each frame before
            // calling onDisplay.
            super(((DataBufferInt) VlcFrameGrabber.this.sourceImage.getRaster().getDataBuffer()).getData());
            owner = VlcFrameGrabber.this;
        }

        public final void onDisplay(final DirectMediaPlayer mediaPlayer, final int[] data) {
            try {
                final Graphics2D g2d = owner.frameImage.createGraphics();
                g2d.drawImage(owner.sourceImage, 0, 0, owner.sourceImage.getWidth(), owner.sourceImage.getHeight(), null);
                g2d.dispose();
                WebcamManager.getInstance().webcamImageObtained(null);
            }
            catch (IndexOutOfBoundsException ex) {
                System.out.println("ex = " + ex);
            }
        }
    }

    public final BufferedImage getFrame() {
        // Null until frameReady is set and again after release, so callers must check for null.
        if (frameReady) {
            return frameImage;
        }
        else {
            return null;
        }
    }

    /**
     * Stops whatever the player shows and starts the given stream or file in its place.
     */
    public final void changeSource(final String url) {
        mediaPlayer.stop();
        mediaPlayer.playMedia(url);
    }

    /**
     * Frees the player first, then the component, then the factory; afterwards getFrame returns
     * null.
     */
    public final void release() {
        mediaPlayer.release();
        playerComponent.release();
        sourceImage = null;
        playerFactory.release();
        frameReady = false;
    }

}
