package com.klinker.android.peekview;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import lib.peek.view.popup.PeekPopup;

public class PeekViewActivity extends AppCompatActivity {

    private PeekPopup peekView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any showing peek so no popup is left on screen while the activity is paused.
        dismissPeekView();
    }


    /**
     * Shows the given peek view and keeps it, so that we can dismiss
     * the pop up when the user releases their finger.
     *
     * @param peek the peek view to show
     */
    public void showPeekView(PeekPopup peek) {
        peekView = peek;
        peek.show();
    }

    public void dismissPeekView() {
        if (peekView != null) {
            peekView.dismiss();
            peekView = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While a peek is held, every touch is swallowed and never reaches the activity's views.
        // Lifting the finger dismisses the peek, and that up event is swallowed too.
        if (peekView != null && event.getAction() == MotionEvent.ACTION_UP) {
            dismissPeekView();
            return false;
        } else if (peekView != null) {
            return false;
        }

        return super.dispatchTouchEvent(event);
    }
}
