package app.ui.base;

/**
 * Provides a base for Model-View-Presenter design pattern. This abstraction layer is used by the
 * {@link Presenter} interface.
 */
public interface MvpView
{
}
