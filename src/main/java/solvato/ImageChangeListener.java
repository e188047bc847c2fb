package solvato;

/**
 * Listens on image changes.
 * 
 */
public interface ImageChangeListener
{
    /**
     * Called when image changes.
     */
    void onImageChanged(ImageData imageData);
}
