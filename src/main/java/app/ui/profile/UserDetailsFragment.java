/*
 * Fragment that loads the signed-in user's profile and contact info, fills editable rows for first
 * name, last name, phone and company plus a country row, and saves them through UserApi. The two
 * load requests are zipped. Their combiner builds the four validators and sets countryCode, so a
 * save before both have arrived does nothing. Tapping the country row asks the host, a
 * CountryPickerListener, to open a picker. The picked code returns either through newInstance's
 * argument or through setCountryCode. Saving shows a loading dialog, which a success dismisses and
 * an error replaces with an alert. All subscriptions are cleared in onDestroyView.
 */
package app.ui.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import account.profile.ContactInfo;
import account.profile.UserProfile;
import d.m.a.g.form.InputField;
import account.user.api.UserApi;
import app.databinding.FragmentUserDetailsBinding;
import app.ui.dialog.AlertDialogBuilder;
import app.ui.dialog.LoadingDialogBuilder;
import app.util2.ColorUtils;
import app.util2.FieldValidator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class UserDetailsFragment extends Fragment {
    public static final String TAG = "UserDetailsFragment";

    private static final String ARG_NEW_COUNTRY_CODE = "NEW_COUNTRY_CODE";
    private final CompositeDisposable disposables = new CompositeDisposable();
    private FragmentUserDetailsBinding binding;
    private InputField firstNameValidator;
    private InputField lastNameValidator;
    private InputField phoneValidator;
    private InputField companyValidator;
    private UserApi repository;
    private CountryPickerListener listener;
    private Dialog progressDialog;
    private String countryCode;
    /**
     * A country code from the arguments that replaces the server's country on the first bind and
     * is then cleared.
     */
    private String pendingCountryCode;
    private Dialog errorDialog;

    public static UserDetailsFragment newInstance(@Nullable String newCountryCode) {
        Bundle args = new Bundle();
        // A null or empty code leaves the key out, so onCreateView reads null and the server's
        // country is used.
        if (!TextUtils.isEmpty(newCountryCode)) {
            args.putString(ARG_NEW_COUNTRY_CODE, newCountryCode);
        }
        UserDetailsFragment fragment = new UserDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void submitIfValid() {
        // Any null validator means the zipped load has not finished, so the click is ignored.
        if (firstNameValidator == null || lastNameValidator == null || phoneValidator == null || companyValidator == null) {
            return;
        }
        // && stops at the first field that fails, so later fields are not checked on that click.
        boolean valid = firstNameValidator.validate() && lastNameValidator.validate() && phoneValidator.validate() && companyValidator.validate();
        if (valid) {
            String firstName = firstNameValidator.getText();
            String lastName = lastNameValidator.getText();
            String phone = phoneValidator.getText();
            String companyName = companyValidator.getText();
            // The country does not come from a field; it was set by bindContactDetails or
            // setCountryCode.
            saveDetails(firstName, lastName, phone, companyName, countryCode);
        }
    }

    private void bindContactDetails(ContactInfo userDetails) {
        binding.rowPhone.editField.setText(userDetails.getPhone());
        binding.rowPhone.editField.setHint(R.string.Telephone);
        phoneValidator = new InputField(binding.rowPhone.tagIcon, binding.rowPhone.editField, binding.rowPhone.underline, binding.rowPhone.textError, null);
        phoneValidator.configure(FieldValidator.FieldType.PHONE_FIELD, true, () -> {});
        phoneValidator.setRules(0, 32, getString(R.string.TelephoneError));

        binding.rowCompanyName.editField.setText(userDetails.getCompanyName());
        binding.rowCompanyName.editField.setHint(R.string.Company);
        companyValidator = new InputField(binding.rowCompanyName.tagIcon, binding.rowCompanyName.editField, binding.rowCompanyName.underline, binding.rowCompanyName.textError, null);
        companyValidator.configure(FieldValidator.FieldType.COMPANY_NAME_FIELD, true, () -> {});
        companyValidator.setRules(0, 128, getString(R.string.CompanyNameError));

        // Example: the arguments carry "FR" and the server says "DE", so countryCode becomes "FR".
        // Clearing pendingCountryCode makes any later bind use the server's value.
        countryCode = TextUtils.isEmpty(pendingCountryCode) ? userDetails.getCountry() : pendingCountryCode;
        pendingCountryCode = null;
        Locale locale = new Locale("", countryCode);
        String countryName = locale.getDisplayCountry();

        binding.rowCountry.setValue(countryName, ColorUtils.getColor(R.color.dark));
        binding.rowCountry.setOnClickListener(this::pickCountry);
    }

    private void bindProfile(UserProfile user) {
        binding.rowFirstName.editField.setText(user.getFirstName());
        binding.rowFirstName.editField.setHint(R.string.FirstName);
        firstNameValidator = new InputField(binding.rowFirstName.tagIcon, binding.rowFirstName.editField, binding.rowFirstName.underline, binding.rowFirstName.textError, null);
        firstNameValidator.configure(FieldValidator.FieldType.NAME_FIELD, true, () -> {});
        firstNameValidator.setRules(2, 32, getString(R.string.FirstNameError));

        binding.rowLastName.editField.setText(user.getLastName());
        binding.rowLastName.editField.setHint(R.string.LastName);
        lastNameValidator = new InputField(binding.rowLastName.tagIcon, binding.rowLastName.editField, binding.rowLastName.underline, binding.rowLastName.textError, null);
        lastNameValidator.configure(FieldValidator.FieldType.NAME_FIELD, true, () -> {});
        lastNameValidator.setRules(2, 32, getString(R.string.LastNameError));
    }

    private void onSaveClick(View view) {
        submitIfValid();
    }

    private void saveDetails(String firstName, String lastName, String phone, String companyName, String countryCode) {
        // Shown before subscribing; onSaved and showSaveError both dismiss it.
        progressDialog.show();
        Disposable saveRequest = repository.updateAccountInfo(firstName, lastName, phone, companyName, countryCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaved, this::showSaveError);
        // Kept in the composite so onDestroyView cancels a save still in flight.
        disposables.add(saveRequest);
    }

    private void pickCountry(View view) {
        listener.onCountryPicked(countryCode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (CountryPickerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_user_details, container, false);

        Bundle args = getArguments();
        // newInstance always sets a bundle, even an empty one, so args is non-null for fragments
        // built that way.
        pendingCountryCode = args.getString(ARG_NEW_COUNTRY_CODE, null);

        progressDialog = new LoadingDialogBuilder(getContext())
                .setMessage(getString(R.string.SavingChanges))
                .build();

        repository = M2Application.getServerApi().getSessionStore();

        // zip waits for both requests. The validators and the country value exist only after the
        // combiner runs, and errors from either request are shown in an error dialog.
        Disposable loadUserDetails = Single.zip(repository.getCurrentUser().observeOn(AndroidSchedulers.mainThread()),
                                                repository.getUserDetails().observeOn(AndroidSchedulers.mainThread()), this::combineUserData)
                                           .subscribe(read -> {}, this::showSaveError);
        disposables.add(loadUserDetails);

        binding.btnContinue.setOnClickListener(this::onSaveClick);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // clear disposes the current subscriptions but leaves the container usable, so a later
        // onCreateView can add new ones.
        disposables.clear();
        super.onDestroyView();
    }

    private void showSaveError(Throwable error) throws Exception {
        progressDialog.dismiss();
        // Kept in a field so the OK listener can dismiss it.
        errorDialog = new AlertDialogBuilder(getActivity())
                .enableDimBackground()
                .setTitle(getString(R.string.Error))
                .setMessage(error.getMessage())
                .setOkText(getString(R.string.GotIt))
                .setOkListener(this::onErrorDismissed)
                .build();
        errorDialog.show();
    }

    /**
     * Runs on the main thread: zip calls its combiner where the last source emits, and both
     * sources are observed on the main thread.
     */
    private Boolean combineUserData(UserProfile user, ContactInfo details) throws Exception {
        bindProfile(user);
        bindContactDetails(details);
        return true;
    }

    private void onSaved() throws Exception {
        progressDialog.dismiss();
    }

    private void onErrorDismissed() {
        errorDialog.dismiss();
    }

    /**
     * Needs onCreateView to have run, because it writes to binding. If the load is still pending,
     * bindContactDetails will later replace this code with the pending or server code.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        Locale locale = new Locale("", countryCode);
        String countryName = locale.getDisplayCountry();

        binding.rowCountry.setValue(countryName, ColorUtils.getColor(R.color.dark));
        // Replaces the listener set in bindContactDetails with one that does the same thing: it
        // sends the current code to the host.
        binding.rowCountry.setOnClickListener(this::onCountryFieldClick);
    }

    private void onCountryFieldClick(View view) {
        listener.onCountryPicked(countryCode);
    }

    /**
     * The host receives the current code, so the picker can mark it.
     */
    public interface CountryPickerListener {
        void onCountryPicked(String currentCountryCode);
    }
}
