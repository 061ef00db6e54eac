/*
 * Lets the user enter a camera's MAC address by hand, in six two-character boxes built at runtime,
 * or by scanning a QR code whose JSON carries it, and hands the result to macConsumer. Each box
 * gets a ChunkTextWatcher that copies its text into the shared twelve-slot macChars array and
 * moves focus right when full, and a BackspaceKeyListener that deletes or moves focus left.
 * Submitting, from the continue button or the last box's Done key, joins macChars and passes it on
 * only if it is twelve uppercase hex digits. setMacConsumer must be called before any submit,
 * since accept on a null consumer throws.
 */
package app.setup.wizard;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.zxing.integration.android.IntentIntegrator;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.setup.cloud_camera.qr_scanner.CapturePortraitActivity;

import app.common.consumer.ItemConsumer;
import app.util2.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MacAddressFragment extends WizardStepFragment {
    /**
     * Checked against the whole joined string; only uppercase passes, which works because every
     * box carries an AllCaps filter.
     */
    private static final String FULL_MAC_PATTERN = "[0-9A-F]{12}";
    /**
     * Applied to a single box's text to decide whether the error label shows while typing.
     */
    private static final String PARTIAL_MAC_PATTERN = "[0-9A-F]{1,12}";
    /**
     * Accepts six hex pairs in either case separated by ':' or '-', as in "aa-bb-cc-dd-ee-ff";
     * used only for the scanned value.
     */
    private static final Pattern MAC_FORMAT_PATTERN = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");
    private static final int CHUNK_SIZE = 2;
    private static final int OCTET_COUNT = 6;
    private LinearLayout macContainer;
    private LoadingButtonView continueButton;
    private TextView qrScanButton;
    private TextView errorText;
    private ItemConsumer<String> macConsumer;
    /**
     * Box i's characters live at slots 2i and 2i+1, null where a box is short or empty.
     * StringBuilder appends null as the text "null", so a first box holding only "A" joins to
     * "Anull..." and fails FULL_MAC_PATTERN.
     */
    private Character[] macChars = new Character[CHUNK_SIZE * OCTET_COUNT];

    public class ChunkTextWatcher implements TextWatcher {
        private boolean jumpRight;
        private int startIndex;
        private int endIndex;

        /**
         * Chunk index maps to its pair of slots; chunk 2 writes slots 4 and 5.
         */
        private ChunkTextWatcher(boolean jumpRight, int chunk) {
            this.jumpRight = jumpRight;
            this.startIndex = chunk * CHUNK_SIZE;
            this.endIndex = startIndex + 1;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the box's whole text, at most two characters because of the length filter, so
            // these three branches cover every case.
            if (s.length() == 0) {
                macChars[startIndex] = null;
                macChars[endIndex] = null;
            }

            if (s.length() == 1) {
                macChars[startIndex] = s.charAt(0);
                macChars[endIndex] = null;
            }

            if (s.length() == 2) {
                macChars[startIndex] = s.charAt(0);
                macChars[endIndex] = s.charAt(1);
            }

            // The length test uses the currently focused view, not this box; jumpRight is false
            // for the last box, so filling it keeps focus there.
            EditText view = (EditText) requireActivity().getCurrentFocus();
            if (view != null && view.length() == 2 && jumpRight) {
                View nextView = view.focusSearch(View.FOCUS_RIGHT);

                if (nextView != null) {
                    nextView.requestFocus();
                }
            }

            Pattern macPattern = Pattern.compile(PARTIAL_MAC_PATTERN);
            Matcher matcher = macPattern.matcher(s);

            // Only this box's text is checked and the label is shared, so "1G" shows the error and
            // a later valid edit in any box hides it again even while "1G" remains.
            if (s.length() == 0 || matcher.matches()) {
                errorText.setVisibility(View.INVISIBLE);
            } else {
                errorText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class BackspaceKeyListener implements View.OnKeyListener {
        private boolean jumpLeft;

        private BackspaceKeyListener(boolean jumpLeft) {
            this.jumpLeft = jumpLeft;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of DEL is consumed, so the default deletion never runs and this
            // listener deletes instead.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    EditText view = (EditText) requireActivity().getCurrentFocus();

                    // An empty box hands focus to its left neighbour without changing text; the
                    // first box has jumpLeft false and keeps focus.
                    if (view != null && (view.getText().length() == 0 && jumpLeft)) {
                        View nextView = view.focusSearch(View.FOCUS_LEFT);

                        if (nextView != null) {
                            nextView.requestFocus();
                        }
                    } else if (view != null && view.getText().length() > 0) {
                        // The last character is removed whatever the cursor position, and setText
                        // re-runs the box's ChunkTextWatcher so macChars stays in step.
                        String newText = view.getText().toString().substring(0, view.getText().length() - 1);
                        view.setText(newText);
                        view.setSelection(newText.length());
                    }

                    return true;
                }
            }

            return false;
        }
    }

    private void submitMac() {
        KeyboardUtils.hideKeyboard(getActivity());
                // Boxes AB, CD, EF, 01, 23, 45 join to "ABCDEF012345", which matches; any empty
                // slot adds "null", making the string longer than twelve characters so it fails.
                String mac = buildMacString();
                Pattern pattern = Pattern.compile(FULL_MAC_PATTERN);
                Matcher matcher = pattern.matcher(mac);

                if (matcher.matches()) {
                    continueButton.startLoading();
                            macConsumer.accept(mac);
                        } else {
                            errorText.setVisibility(View.VISIBLE);
                        }
    }

    private void launchQrScanner() {
        // Starts the ZXing scanner with a portrait capture activity and locked orientation; this
        // class takes the scanned text in through handleQrResult.
        new IntentIntegrator(getActivity()).
        setPrompt("").
        setCameraId(0).
        setBeepEnabled(true).
        setCaptureActivity(CapturePortraitActivity.class).
        setOrientationLocked(true).
        setTimeout(99999L).
        initiateScan();
    }

    private String buildMacString() {
        StringBuilder mac = new StringBuilder();

        for (Character macChar : macChars) {
            mac.append(macChar);
        }

        return mac.toString();
    }

    private void onContinueClick(View v) {
        submitMac();
    }

    private void onQrScanClick(View v) {
        launchQrScanner();
    }

    private boolean onMacEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitMac();

            return true;
        } else {
            return false;
        }
    }

    public static MacAddressFragment newInstance() {
        return new MacAddressFragment();
    }

    public void handleQrResult(String qrContents) {
        // Null contents are ignored silently; unparsable JSON, a missing "dma" key or a badly
        // formatted value all end in the not-supported toast.
        if (qrContents != null) {
            String dma = null;

            try {
                JSONObject jsonObject = new JSONObject(qrContents);

                if (jsonObject.has("dma")) {
                    dma = jsonObject.getString("dma");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // {"dma":"aa:bb:cc:dd:ee:ff"} passes and splits into six pairs that fill the boxes in
            // order.
            if (dma != null && MAC_FORMAT_PATTERN.matcher(dma).matches()) {
                // The format pattern accepts both ':' and '-' as separators
                String[] splitMac = dma.split("[:-]");

                List<EditText> macChunks = new ArrayList<>();

                // Separators are plain TextViews and fail the instanceof check, so only the six
                // boxes are collected, matching the six split parts.
                for (int i = 0; i < macContainer.getChildCount(); i++) {
                    View child = macContainer.getChildAt(i);

                    if (child instanceof EditText) {
                        macChunks.add((EditText) child);
                    }
                }

                for (int i = 0; i < macChunks.size(); i++) {
                    // Each setText passes through the AllCaps filter and fires that box's watcher,
                    // so macChars already holds "AABBCCDDEEFF" when clickButton is called below.
                    macChunks.get(i).setText(splitMac[i]);
                }

                continueButton.clickButton();
            } else {
                Toast.makeText(getActivity(), getString(R.string.QRCodeNotSupported), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns this so creation and wiring chain, as in newInstance().setMacConsumer(consumer).
     */
    public MacAddressFragment setMacConsumer(ItemConsumer<String> macConsumer) {
        this.macConsumer = macConsumer;

        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wizard_mac_address, container, false);

        continueButton = root.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(v -> onContinueClick(v));
        qrScanButton = root.findViewById(R.id.text_qr_scan);
        qrScanButton.setOnClickListener(v -> onQrScanClick(v));
        errorText = root.findViewById(R.id.text_mac_address_error);
        macContainer = root.findViewById(R.id.container_mac_address);

        // Builds six boxes and five ':' separators in one row; the first box cannot jump left, the
        // last cannot jump right and is the only one whose Done key submits.
        for (int i = 0; i < OCTET_COUNT; i++) {
            boolean firstElement = i == 0;
            boolean lastElement = i + 1 == OCTET_COUNT;

            EditText chunk = new EditText(getContext());
            chunk.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CHUNK_SIZE), new InputFilter.AllCaps()});
            chunk.setGravity(Gravity.CENTER);
            chunk.setSingleLine(true);
            chunk.setMaxLines(1);
            chunk.setLines(1);
            chunk.addTextChangedListener(new ChunkTextWatcher(!lastElement, i));
            chunk.setOnKeyListener(new BackspaceKeyListener(!firstElement));

            if (lastElement) {
                chunk.setImeOptions(EditorInfo.IME_ACTION_DONE);
                chunk.setOnEditorActionListener((v, actionId, event) -> onMacEditorAction(v, actionId, event));
            } else {
                chunk.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }

            macContainer.addView(chunk);

            if (!lastElement) {
                TextView separator = new TextView(getContext());
                separator.setText(":");
                macContainer.addView(separator);
            }
        }

        // The scanner opens every time the view is created, before the user can type anything.
        launchQrScanner();

        return root;
    }

    @Override
    public int getTitleRes() {
        return R.string.AddThisCamera;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public int getStepIndex() {
        return 8;
    }
}
