package app.ui.base;

/**
 * Provides a Model-View-Presenter design pattern. This interface defines how a presenter is
 * attached to and detached from an {@link MvpView}.
 *
 * @param <V> Type of the attached view.
 */
public interface Presenter<V extends MvpView>
{
    /**
     * Detaches the attached view.
     */
    void detach();

    /**
     * Attach an instance of {@link MvpView}.
     *
     * @param mvpView View to attach.
     */
    void attach(V mvpView);
}
