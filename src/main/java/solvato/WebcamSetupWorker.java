package solvato;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamPicker;
import com.github.sarxos.webcam.ds.buildin.WebcamDefaultDriver;
import com.solvato.preferences.SystemPreferences;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class WebcamSetupWorker extends SwingWorker
{
    private WebcamSettingsPanel outer;

    WebcamSetupWorker(WebcamSettingsPanel outer)
    {
        super();
        this.outer = outer;

    }

    /**
     * Computation performed in separate thread, please remember that
     * computations cannot be done in Event Dispatch Thread.
     */
    @Override
    protected final Object doInBackground() throws Exception
    {
        // UI screen, changed on the event thread
        SwingUtilities.invokeAndWait(() ->
        {
            outer.overlay.showLoadingPane(true);
            outer.networkCamPanel.setVisible(false);
            outer.liveStreamPanel.setVisible(false);

            if (outer.webcamPicker != null)
            {
                outer.webcamPicker.removeItemListener(outer);
            }
        });

        // set default Java driver
        Webcam.setDriver(new WebcamDefaultDriver());

        // the picker lists the webcams here; the panel takes it on the event thread
        final WebcamPicker webcamPicker = new WebcamPicker();
        SwingUtilities.invokeAndWait(() ->
        {
            outer.webcamPicker = webcamPicker;
            outer.webcamPicker.addItemListener(outer);
        });
        return null;
    }

    /**
     * Executed in Event Dispatch Thread, it can change the GUI.
     */
    @Override
    protected final void done()
    {
        // update screen
        outer.sourcePanel.add(outer.webcamPicker, "cell 0 1, grow, wmin 10, spanx 3");
        outer.sourcePanel.doLayout();

        outer.showPreview(SystemPreferences.getInstance().isShowWebcam(), outer.webcamPicker.getSelectedWebcam(), null);
    }
}
