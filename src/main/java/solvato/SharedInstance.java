package solvato;

/**
 * Lazily created single instance of the worker queue thread.
 */
public final class SharedInstance extends WorkerQueueThread {

    private static SharedInstance instance;

    /**
     * The instance is created on the first call without synchronization, so that first call is
     * expected from a single thread.
     */
    public static SharedInstance getInstance(){
        if(instance == null){
            instance = new SharedInstance();
        }
        return instance;
    }

    private SharedInstance() {
        super();
    }

}
