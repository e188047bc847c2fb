package solvato;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamEvent;
import com.github.sarxos.webcam.WebcamListener;

import java.awt.image.BufferedImage;

/**
 * Singleton that supplies the current camera frame and prefers the fallback grabber's frame once
 * it is ready.
 */
public final class WebcamManager implements WebcamListener {

    private static WebcamManager instance = null;
    public Webcam webcam;
    public boolean imageReady = false;
    private Boolean busy = false;
    private final Object busyLock = new Object();
    public VlcFrameGrabber fallbackSource;

    private WebcamManager() {}
    
    public static synchronized WebcamManager getInstance() {
        if (instance == null) {
            instance = new WebcamManager();
        }
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void webcamOpen(WebcamEvent we) {
        // doing nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void webcamClosed(WebcamEvent we) {
        // doing nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void webcamDisposed(WebcamEvent we) {
        // doing nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void webcamImageObtained(WebcamEvent we) {

        // Locks on a dedicated lock object, and busy is reassigned under that lock.
        synchronized (busyLock) {
            if (busy) {
                if (webcam != null
                        && webcam.isOpen()
                        && webcam.getDevice().isOpen()
                        && webcam.isImageNew()) {
                    // While a consumer has marked busy, a new image is fetched and discarded
                    // before busy is cleared.
                    webcam.getImage();
                }
                busy = false;
            }
            imageReady = true;
        }
    }

    /**
     * Makes the given camera the frame source; its new images then mark imageReady through this
     * listener. The previous camera is no longer listened to.
     */
    public final void setSource(Webcam source) {
        if (webcam != null) {
            webcam.removeWebcamListener(this);
        }
        webcam = source;
        if (webcam != null) {
            webcam.addWebcamListener(this);
        }
    }

    public final BufferedImage getCurrentImage() {
        synchronized (busyLock) {
            busy = true;
        }
        // The fallback source wins whenever it reports a ready frame. The method returns null if
        // neither source is set.
        if (fallbackSource != null && fallbackSource.frameReady) {
            return fallbackSource.getFrame();
        } else if (webcam != null) {
            return webcam.getImage();
        }

        return null;
    }
}
