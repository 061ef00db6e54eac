/*
 * Shows one button per subscription type and reports which one the user picks. The constructor
 * binds the five buttons hidden, attaches their click handlers, then fetches the active
 * subscriptions on a background thread. Each returned subscription is posted to the main thread,
 * where its type makes the matching button visible. A click looks that type up in the fetched map,
 * hands the result to the ResultListener and then calls setButtonVisible(18) on the navigator. The
 * map is the only state shared between the background fetch and the click handlers.
 */
package app.ui.subscription;

import android.content.Context;
import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.taldalio.device.Subscription;
import app.setup.screen.ResultListener;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.concurrent.ThreadPools;

import java.util.Map;

public class SubscriptionsScreen implements ScreenCallbacks {

    private final static String TAG = "SomeSubscriptions";

    private Context context;
    private ScreenNavigator screenChanger;
    private View rootView;
    private View streamForFreeButton;
    private View basicButton;
    private View premiumButton;
    private View professionalButton;
    private View professionalPlusButton;
    private ResultListener subscriptionSetter;

    /**
     * Null until the background fetch assigns it; keyed by subscription type and read by every
     * click handler.
     */
    private Map<Subscription.SubscriptionType, Subscription> availableSubscriptions;

    public SubscriptionsScreen(Context context, ScreenNavigator screenChanger, View rootView, ResultListener subscriptionSetter) {
        this.context = context;
        this.screenChanger = screenChanger;
        this.rootView = rootView;
        this.subscriptionSetter = subscriptionSetter;

        // Buttons must be bound before listeners are attached, and the fetch starts last so the
        // views it makes visible already exist.
        bindButtons();
        setClickListeners();
        onHide();
        loadSubscriptions();
    }

    @Override
	public void onDestroy() {
    }

    @Override
	public void onHide() {
    }

    @Override
	public void onShow() {
    }


    private void showSubscriptions(Map<Subscription.SubscriptionType, Subscription> availableSubscriptions) {
        // An empty map posts nothing and leaves every button hidden.
        for (Subscription subscription : availableSubscriptions.values()) {
            showSubscriptionLater(subscription);
        }
    }

    private void showSubscriptionLater(final Subscription subscription) {
        // Visibility changes go through the main thread because this runs from the background
        // fetch.
        ThreadPools.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showButtonFor(subscription);
            }
        });
    }

    private void loadSubscriptions() {
        ThreadPools.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                fetchAvailableSubscriptions();
            }
        });
    }


    private void bindButtons() {
        streamForFreeButton = rootView.findViewById(R.id.button_stream_for_free);
        basicButton = rootView.findViewById(R.id.button_basic);
        premiumButton = rootView.findViewById(R.id.button_premium);
        professionalButton = rootView.findViewById(R.id.button_professional);
        professionalPlusButton = rootView.findViewById(R.id.button_professional_plus);

        // Every button starts hidden; only types returned by the repository are shown later.
        streamForFreeButton.setVisibility(View.GONE);
        basicButton.setVisibility(View.GONE);
        premiumButton.setVisibility(View.GONE);
        professionalButton.setVisibility(View.GONE);
        professionalPlusButton.setVisibility(View.GONE);
    }

    private boolean isOnScreenSix() {
        return screenChanger.getCurrentScreen() == 6;
    }

    private void showButtonFor(Subscription subscription) {
        switch (subscription.getSubscriptionType()) {
            case StreamForFree: streamForFreeButton.setVisibility(View.VISIBLE);
                break;
            case Premium: premiumButton.setVisibility(View.VISIBLE);
                break;
            case Professional: professionalButton.setVisibility(View.VISIBLE);
                break;
            case ProfessionalPlus: professionalPlusButton.setVisibility(View.VISIBLE);
                break;
            // There is no break here, but the empty default that follows ends the switch, so Basic
            // shows only its own button.
            case Basic: basicButton.setVisibility(View.VISIBLE);
            default:
                // ignore, do not show
        }
    }

    private void fetchAvailableSubscriptions() {
        // Assigned before any button is shown, so a visible button always has a map to look its
        // subscription up in.
        availableSubscriptions = M2Application.getSubscriptionRepository().getActiveSubscriptionsByType();
        showSubscriptions(availableSubscriptions);
    }

    private void onPremiumClick(final View view) {
        // When the map has no entry for this type, get yields null and that null is passed to the
        // listener.
        selectSubscription(availableSubscriptions.get(Subscription.SubscriptionType.Premium));
    }

    private void onProfessionalClick(final View view) {
        selectSubscription(availableSubscriptions.get(Subscription.SubscriptionType.Professional));
    }

    private void onProfessionalPlusClick(final View view) {
        selectSubscription(availableSubscriptions.get(Subscription.SubscriptionType.ProfessionalPlus));
    }

    private void onStreamForFreeClick(final View view) {
        selectSubscription(availableSubscriptions.get(Subscription.SubscriptionType.StreamForFree));
    }

    private void onBasicClick(final View view) {
        selectSubscription(availableSubscriptions.get(Subscription.SubscriptionType.Basic));
    }

    private void selectSubscription(Subscription subscription) {
        // The listener receives the subscription before the navigator call is made.
        subscriptionSetter.onResult(subscription);
        screenChanger.setButtonVisible(18);
    }


    private void setClickListeners() {
        // The handlers differ only in the subscription type they use as the map key.
        premiumButton.setOnClickListener(view -> {
            onPremiumClick(view);
        });

        professionalButton.setOnClickListener(view -> {
            onProfessionalClick(view);
        });

        professionalPlusButton.setOnClickListener(view -> {
            onProfessionalPlusClick(view);
        });

        streamForFreeButton.setOnClickListener(view -> {
            onStreamForFreeClick(view);
        });

        basicButton.setOnClickListener(view -> {
            onBasicClick(view);
        });
    }
}
