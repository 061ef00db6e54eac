package d.m.a.g.k.c.g.login;

/**
 *  A callback of T type, that also handles a situation when failed.
 */

public abstract class ResultCallback<T>
{
    /**
     * Called when everything is finished ok.
     * @param result Processed data
     */
    public abstract void onSuccess(T result);

    /**
     * Called when everything is finished with unrecoverable error.
     */
    public abstract void onFailure();
}
