package app.setup.nointernet;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import camera.cloud.model.PingResponse;
import app.ui.button.LoadingButton;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Controls the no-connection overlay. Refresh pings the server, and the overlay hides once a ping
 * succeeds.
 */
public class NoInternetController {

    private View rootView;

    private Context context;

    private LoadingButton retryButton;


    public static final int retryDelayMs = 1000;

    public NoInternetController(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        setupViews();
    }

    /**
     * called once by the constructor, all viewIds are searched once
     */
    private void setupViews() {
        // The inner layout is made visible, but the root is set INVISIBLE below, so nothing shows
        // until show() is called.
        rootView.findViewById(R.id.layout_no_internet_connection_root).setVisibility(View.VISIBLE);
        ViewGroup retryButtonContainer = (ViewGroup) rootView.findViewById(R.id.layout_purple_button_container);

        retryButton = new LoadingButton(retryButtonContainer);
        retryButton.setText(context.getString(R.string.Refresh));
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });

        // INVISIBLE keeps the root's space in the layout, while hide() uses GONE. isVisible() is
        // false in both cases.
        rootView.setVisibility(View.INVISIBLE);
    }

    private void onRetrySuccess(PingResponse pingResponse) throws Exception {
        retryButton.stopLoading(true);
        hide();
    }

    private void showRetryButton() {
        retryButton.stopLoading(true);
    }

    /**
     * On failure the overlay stays, and the loading state is ended only after retryDelayMs (1000
     * ms).
     */
    private void onConnectionError(Throwable throwable) throws Exception {
        // just show "no connection" again and keep waiting.
        show();
        // Handler() binds to the calling thread's looper, which is the main thread because
        // observeOn delivers errors there.
        new Handler().postDelayed(this::showRetryButton, retryDelayMs);
    }

    /**
     * hides the screen
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * check whether this screen is visible
     */
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * shows the loading state on the retry button and checks the connection again
     */
    public void retry() {
        retryButton.startLoading();
        loadStatus();
    }

    /**
     * pings the server; hides the screen on success and shows it again on error
     */
    public void loadStatus() {
        // Both handlers touch views, so results are delivered on the main thread.
        M2Application.getServerApi().getPingService().ping()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onRetrySuccess,
                        this::onConnectionError);

    }

    /**
     * shows the screen
     */
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

}
