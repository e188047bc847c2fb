package model;

/**
 * The current video frame of a player as the engine reports it through
 * PlayerNative.getVideoFrame: size, whether a new image waits in the image buffer and which
 * buffer holds it.
 */
public class VideoFrameInfo {

    private int width;

    private int height;

    private boolean newImage;

    private boolean videoLoaded;

    private int bufferIndex;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isNewImage() {
        return newImage;
    }

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    public int getBufferIndex() {
        return bufferIndex;
    }

    /**
     * The image was drawn; it is not new any more.
     */
    public void setImageDrawn() {
        newImage = false;
    }

    /**
     * The player has no video (the engine reported no frame).
     */
    public void setNoVideo() {
        videoLoaded = false;
        newImage = false;
        width = 0;
        height = 0;
    }
}
