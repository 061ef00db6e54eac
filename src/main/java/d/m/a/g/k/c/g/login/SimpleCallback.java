package d.m.a.g.k.c.g.login;

/**
 * An interface to notify the caller when work is finished
 */
public interface SimpleCallback
{
    /**
     * Called when everything is finished.
     */
    void onComplete();
}
