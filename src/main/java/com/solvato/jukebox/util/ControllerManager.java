/*
 * Process-wide registry that maps each controller's exact runtime class to the latest instance of
 * that class, with the registry itself created on the first getInstance call.
 */
package com.solvato.jukebox.util;

import java.util.HashMap;

public class ControllerManager
{
    private static ControllerManager instance=null;
    private HashMap<Class, Object> controllers;

    private ControllerManager() {
        controllers = new HashMap<>();
    }

    public void addController(Object controller) {
        controllers.put(controller.getClass(), controller);
    }
    /**
     * Matches the exact class only, so a subclass instance is not found under its superclass;
     * returns null when nothing is registered.
     */
    public<T> T getController( Class<T> clasz)
    {
        return (T)controllers.get(clasz);
    }

    public static ControllerManager getInstance() {
        if( instance==null )
        {
            instance=new ControllerManager();
        }
        return instance;
    }
}
