package app.ui.callback;

/**
 * Accepts a {@link Task} to be executed.
 */
public interface ActionCallback
{
    /**
     * Attaches an {@link ActionCallback.Task} instance to execute.
     * 
     * @param task Task to attach.
     */
    void attach(Task task);
    
    /**
     * A task that can report whether it is ready to run.
     * 
     * @see Task#isReady() 
     * @see Task#run()
     */
    interface Task
    {
        /**
         * Checks if the task is ready to execute the {@link #run()} instructions.
         * 
         * @return {@code true} if task is ready to execute run instructions otherwise false.
         */
        boolean isReady();
        
        /**
         * Executes the instructions of the task.
         */
        void run();
    }
}
