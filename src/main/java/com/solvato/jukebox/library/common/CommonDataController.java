/*
 * Loads collection data off the JavaFX thread and hands it back to subclasses through two hooks.
 * loadData runs getData inside a Task on a new thread. A state listener shows the main view's
 * progress indicator while the task runs and, on success, passes the result to setData. A null
 * result becomes an empty observable list. Only the RUNNING and SUCCEEDED states are acted on.
 */
package com.solvato.jukebox.library.common;

import com.solvato.jukebox.main.controller.MainViewController;
import com.solvato.jukebox.main.view.ProgressIndicatorMessagePane;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.util.UMController_AC;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;

/**
 * Manages the data show in the collection view.
 */
public abstract class CommonDataController extends UMController_AC
{

    public CommonDataController()
    {
    }

    /**
     * getData is called on the worker thread, so implementations must not touch scene nodes.
     */
    public abstract ObservableList getData();
    
    /**
     * Updates the data.
     */
    public Task<ObservableList> loadData()
    {
        // Note: remember to generate all UI stuff on the JavaFX thread

        Task task = new Task<ObservableList>()
        {
            @Override
            protected ObservableList call() throws Exception
            {
                return getData();
            }
        };

        // The pane is looked up once, on the calling thread, before the task starts. The lookup
        // must return a controller, because its result is dereferenced right away.
        final ProgressIndicatorMessagePane pimp = ControllerManager
                .getInstance().getController(MainViewController.class)
                .getProgressIndicatorMessagePane();

        // Task state changes are delivered on the JavaFX application thread, so this listener may
        // update the UI directly.
        task.stateProperty().addListener(
                new ChangeListener<Worker.State>()
                {
                    @Override
                    public void changed(
                            ObservableValue<? extends Worker.State> observable,
                            Worker.State oldValue, Worker.State newValue)
                    {

                        if (newValue.equals(Worker.State.RUNNING))
                        {
                            pimp.showProgressIndicator(true);
                        }

                        if (newValue.equals(Worker.State.SUCCEEDED))
                        {
                            // getValue is read only after SUCCEEDED, when the task's result has
                            // been set.
                            ObservableList observableList = (ObservableList) task.getValue();
                            if (observableList != null)
                                setData(observableList);
                            else
                                setData(FXCollections.emptyObservableList());

                            pimp.showProgressIndicator(false);
                        }
                    }
                }
        );

        // The listener is attached before the thread starts, so the RUNNING transition cannot be
        // missed.
        new Thread(task).start();
        
        return task;
    }

    /**
     * setData is called on the JavaFX application thread and always receives a non-null list.
     */
    public abstract void setData(ObservableList observableList);

}
