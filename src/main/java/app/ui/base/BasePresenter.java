package app.ui.base;

import java.lang.ref.WeakReference;

/**
 * Provides an implementation over a {@link Presenter} that holds the attached view in a
 * {@link WeakReference}.
 *
 * @param <V> A view extending {@link MvpView} interface.
 */
public class BasePresenter<V extends MvpView> implements Presenter<V>
{
    /**
     * Weak reference of the attached view.
     */
    private WeakReference<V> viewRef;

    @Override
    public void detach()
    {
        // The reference is dropped entirely, so hasView returns false and getView throws until
        // attach is called again.
        viewRef = null;
    }

    @Override
    public void attach(V mvpView)
    {
        viewRef = new WeakReference<>(mvpView);
    }

    /**
     * @return Gets the view reference that has been passed to {@link #attach(MvpView)}.
     */
    public V getView()
    {
        // Throws NullPointerException before attach or after detach. Returns null if the view has
        // been collected, so check hasView first.
        return viewRef.get();
    }
    
    /**
     * @return {@code true} if a view has been attached previously by {@link #attach(MvpView)}
     */
    public boolean hasView()
    {
        return viewRef != null && viewRef.get() != null;
    }
}
