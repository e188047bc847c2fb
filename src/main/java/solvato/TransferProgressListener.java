/*
 * Progress and status callbacks for a long transfer, covering labels, counts, a numeric range and
 * cancellation. EncryptedFileCache hands one to FileCache.store for downloads and calls finish
 * when a download fails; the listener may be null there.
 */
package solvato;

public interface TransferProgressListener {

    void setMessage(String message);

    void setProgress(double p0);

    void start();

    void finish();

    void setLabel(String label);

    void setDetail(String message);

    void setItem(KaraokeSinger item);

    boolean isCancelled();

    double getValue();

    double getMaximum();

    void setMaximum(double maximum);

    void setMinimum(double minimum);

    void setCount(int count);

    void setFooter(String label);

    SoundPlayer getItemModel();

    void setHeader(String label);

    void setIndeterminate(boolean indetermined);

    void reset();

    void pause();

    void setScale(double scale);

    String getText();

    void setOptions(TextChangeListener item);

    int getCount();

    void setSpeed(double speed);

    void setCaption(String label);
    
}
