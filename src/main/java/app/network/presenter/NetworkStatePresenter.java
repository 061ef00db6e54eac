package app.network.presenter;

import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import app.network.view.NetworkStateView;
import app.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Listens to network state changes and notifies the corresponding
 * {@link NetworkStateView}.
 *
 * @see NetworkStateView
 * @see NetworkChangeReceiver
 */
public class NetworkStatePresenter extends BasePresenter<NetworkStateView>
{

    /**
     * Quiet period in milliseconds. Of a burst of states, only the last one is delivered.
     */
    private static final int DEBOUNCE_MS = 500;
    private Disposable networkSubscription;

    /**
     * Detach from the View.
     * <p>
     * Disposes the network state {@link Disposable} stream.
     *
     * @see Disposable
     */
    @Override
    public void detach()
    {
        super.detach();
        // Null when detach runs without an earlier attach.
        if (networkSubscription != null)
        {
            networkSubscription.dispose();
        }
    }

    /**
     * Called when the view is attached, subscribes to network state changes.
     *
     * @param mvpView attached view
     */
    @Override
    public void attach(NetworkStateView mvpView)
    {
        super.attach(mvpView);
        // distinctUntilChanged() drops only repeats in a row: for 1, 2, 1 the second 1 still arrives.
        // debounce emits on the computation scheduler, so results are moved to the main thread
        // before the view methods are called.
        networkSubscription = NetworkChangeReceiver.observeState().distinctUntilChanged()
                .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onStateChanged);
    }

    private void onStateChanged(int state)
    {
        // Any other state value is ignored.
        switch (state)
        {
            case 1:
                notifyConnected();
                break;
            case 2:
                notifyDisconnected();
                break;
            case 3:
                notifyConnecting();
                break;
        }
    }

    private void notifyConnected()
    {
        // The view may have detached while the debounce was waiting.
        if (hasView())
        {
            getView().showConnected();
        }
    }

    private void notifyDisconnected()
    {
        if (hasView())
        {
            getView().showDisconnected();
        }
    }

    private void notifyConnecting()
    {
        if (hasView())
        {
            getView().showConnecting();
        }
    }

}
