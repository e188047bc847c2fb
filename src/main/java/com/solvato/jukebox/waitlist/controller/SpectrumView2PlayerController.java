/*
 * Singleton that forwards player, clean and reset calls to at most two SpectrumViewControllers,
 * one in a left slot and one in a right slot, skipping any slot that has not been filled.
 */
package com.solvato.jukebox.waitlist.controller;

import com.solvato.jukebox.util.UMController_AC;

import java.net.URL;
import java.util.ResourceBundle;

public class SpectrumView2PlayerController extends UMController_AC
{
    /**
     * Built when the class loads; the base constructor registers this instance with
     * ControllerManager.
     */
    private static SpectrumView2PlayerController ourInstance = new SpectrumView2PlayerController();

    public static SpectrumView2PlayerController getInstance() {
        return ourInstance;
    }

    /**
     * Filled by SpectrumViewController.initialize: levelmode UP goes to the left slot and any
     * other direction to the right; a later controller replaces the earlier one.
     */
    private SpectrumViewController spectrumLeft, spectrumRight;

    private SpectrumView2PlayerController() {
        this.initialize(null,null);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    public void setSpectrumLeft(SpectrumViewController svc)
    {
        spectrumLeft = svc;
    }
    public void setSpectrumRight(SpectrumViewController svc)
    {
        spectrumRight = svc;
    }

    /**
     * Both meters receive the same player id.
     */
    public void addCurrentPlayer(int id)
    {
        if( spectrumLeft != null )
            spectrumLeft.addCurrentPlayer(id);
        if( spectrumRight != null )
            spectrumRight.addCurrentPlayer(id);
    }

    public void clean()
    {
        if( spectrumLeft != null )
            spectrumLeft.clean();
        if( spectrumRight != null )
            spectrumRight.clean();
    }

    public void resetLevels() {
        if( spectrumLeft != null )
            spectrumLeft.reset();
        if( spectrumRight != null )
            spectrumRight.reset();
    }
}
