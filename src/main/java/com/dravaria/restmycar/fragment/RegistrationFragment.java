/*
 * Collects a user's registration data in a form, checks the required fields and the two consent
 * boxes, and hands a filled UserData to SynchronizationServiceDelegate.registerUser. Earlier
 * registration data is read back from default SharedPreferences as JSON to prefill the form.
 * Sending also makes sure a GCM registration exists and attaches its id. The outcome arrives in
 * onRegistrationSent. On success it stores the returned data under the same preference key and
 * leaves the screen. On failure it routes each known server field error to its view and shows the
 * rest in a toast.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment extends BaseFragment implements View.OnClickListener, SynchronizationListener {

    /**
     * The input views are bound in onCreateView, so every method using them needs the view to
     * exist.
     */
    private EditText firstname, surname, email;
    private CheckBox newsletter, acceptAgbs, acceptDataPolicy;
    private View cmdSend;
    /**
     * Object that sendRegistration fills from the form and passes to the sync service.
     */
    private UserData userData;

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.tab_registration, container, false);

        firstname = (EditText) root.findViewById(R.id.reg_firstname);
        surname = (EditText) root.findViewById(R.id.reg_surname);
        email = (EditText) root.findViewById(R.id.reg_email);
        newsletter = (CheckBox) root.findViewById(R.id.reg_newsletter);
        acceptAgbs = (CheckBox) root.findViewById(R.id.reg_accept_agb);
        acceptDataPolicy = (CheckBox) root.findViewById(R.id.reg_accept_data_policy);
        cmdSend = root.findViewById(R.id.cmd_save);
        return root;
    }

    @Override
    public String getTitle() {
        return ParkingApplication.getInstance().getString(R.string.title_registration);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is attached here because the button was bound in onCreateView, which runs
        // first.
        cmdSend.setOnClickListener(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Same key that onRegistrationSent writes after a successful registration; a missing value
        // yields null and goes to the else branch.
        String userDataString = preferences.getString("com.dravaria.restmycar.USER_REGISTRATION", null);
        if (!TextUtils.isEmpty(userDataString)) {
            // restore registration data
            try {
                userData = new UserData(new JSONObject(userDataString));
                firstname.setText(userData.getFirstName());
                surname.setText(userData.getSurName());
                email.setText(userData.getEmail());
                newsletter.setChecked(userData.isNewsletter());
                acceptAgbs.setChecked(userData.isAcceptTOS());
                acceptDataPolicy.setChecked(userData.isAcceptDataPrivacy());
            } catch (JSONException e) {
                MyLog.w(e);
            }
        } else {
            userData = new UserData(Util.getLocale(getActivity()));
        }
        userData = new UserData(Util.getLocale(getActivity()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the save button is handled; clicks from any other view are ignored.
        switch (v.getId()) {
        case R.id.cmd_save:
            sendRegistration();
            break;
        }
    }

    private void sendRegistration() {

        boolean errors = false;
        // Each check either sets or clears its error, so errors from an earlier attempt disappear,
        // and every field is checked so that all problems show at once.
        if (TextUtils.isEmpty(firstname.getText())) {
            firstname.setError(getString(R.string.message_required));
            errors = true;
        } else {
            firstname.setError(null);
        }
        if (TextUtils.isEmpty(surname.getText())) {
            surname.setError(getString(R.string.message_required));
            errors = true;
        } else {
            surname.setError(null);
        }
        if (TextUtils.isEmpty(email.getText())) {
            email.setError(getString(R.string.message_required));
            errors = true;
        } else {
            email.setError(null);
        }
        if (!acceptDataPolicy.isChecked()) {
            acceptDataPolicy.setError(getString(R.string.message_required));
            errors = true;
        } else {
            acceptDataPolicy.setError(null);
        }
        if (!acceptAgbs.isChecked()) {
            acceptAgbs.setError(getString(R.string.message_required));
            errors = true;
        } else {
            acceptAgbs.setError(null);
        }

        // 1. Registration wenn noch nicht geschehen
        Context mContext = getActivity();
        // These GCMRegistrar checks throw when the device or the manifest lacks GCM support, and
        // they run whether or not the form has errors.
        GCMRegistrar.checkDevice(mContext.getApplicationContext());
        GCMRegistrar.checkManifest(mContext.getApplicationContext());
        final String regId = GCMRegistrar.getRegistrationId(mContext.getApplicationContext());
        // register only starts an asynchronous registration; regId keeps the value read above for
        // the rest of this attempt.
        if (TextUtils.isEmpty(regId)) {
            // 2. Registration Async und dann in Activity mit Ergebnis weitermachen
            GCMRegistrar.register(mContext.getApplicationContext(), "YOUR_GCM_SENDER_ID");
        }

        // The form data goes into userData only when every required field and both consent boxes
        // passed.
        if (!errors) {
            userData.setDeviceId(regId);
            userData.setAppVersion(ParkingApplication.getInstance().getVersionName());
            userData.setOsVersion(Integer.toString(Build.VERSION.SDK_INT));
            userData.setDeviceInfo(Build.MODEL);

            // The email address also serves as the login name.
            userData.setLoginName(email.getText()
                    .toString());
            userData.setFirstName(firstname.getText()
                    .toString());
            userData.setSurName(surname.getText()
                    .toString());
            userData.setEmail(email.getText()
                    .toString());
            // Each account gets its own random password.
            String password = new BigInteger(130, new SecureRandom()).toString(32);
            userData.setPassword(password);
            userData.setPasswordConfirmation(password);
            userData.setAcceptDataPrivacy(acceptDataPolicy.isChecked());
            userData.setAcceptTOS(acceptAgbs.isChecked());
            userData.setAcceptTOS(acceptAgbs.isChecked());
            userData.setNewsletter(newsletter.isChecked());
            userData.setDefaultLanguage(Util.getLocale(getActivity()));
            // The button stays disabled until onRegistrationSent enables it again, so a second
            // send cannot start while one is pending.
            cmdSend.setEnabled(false);
            SynchronizationServiceDelegate.registerUser(userData, getActivity());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dravaria.restmycar.sync.SynchronizationListener#onAdvertismentUpdated(int,
     * com.dravaria.restmycar.data.AdvertismentInfo)
     */
    @Override
    public void onAdvertismentUpdated(int resultCode, AdvertismentInfo info) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dravaria.restmycar.sync.SynchronizationListener#onUnitsUpdated(int)
     */
    @Override
    public void onUnitsUpdated(int resultCode) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dravaria.restmycar.sync.SynchronizationListener#onUnitsUpdated(int, java.util.List)
     */
    @Override
    public void onUnitsUpdated(int resultCode, List<Long> unitIds) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dravaria.restmycar.sync.SynchronizationListener#onUnitUpdated(int, long)
     */
    @Override
    public void onUnitUpdated(int resultCode, long unitId) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dravaria.restmycar.sync.SynchronizationListener#onRegistrationSent(int,
     * com.dravaria.restmycar.data.UserData)
     */
    @Override
    public void onRegistrationSent(int resultCode, UserData resultData) {
        // The button is enabled again for success as well as failure.
        cmdSend.setEnabled(true);
        // Success needs both RESULT_OK and a result without any field errors.
        if (resultCode == Activity.RESULT_OK && !resultData.hasErrors()) {
            Toast.makeText(getActivity(), R.string.message_registration_ok_title, Toast.LENGTH_SHORT)
                    .show();

            // Store user data in default preferences
            try {
                // This JSON is what onActivityCreated reads back to prefill the form next time.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                final SharedPreferences.Editor edit = preferences.edit();
                edit.putString("com.dravaria.restmycar.USER_REGISTRATION", resultData.toJson()
                        .toString());
                // commit writes synchronously before the fragment is popped.
                edit.commit();
            } catch (JSONException e) {
                MyLog.w(e);
            }
            // go back
            getFragmentManager().popBackStack();
        } else {

            // Each matched error is cleared after it is shown on its view, so the toast below
            // lists only errors that no view took.
            if (resultData.hasError("firstname")) {
                this.firstname.setError(resultData.getError("firstname"));
                // clear error
                resultData.setError("firstname", null);
            }
            if (resultData.hasError("surname")) {
                this.surname.setError(resultData.getError("surname"));
                // clear error
                resultData.setError("surname", null);
            }
            // Both "login_name" and "email" go to the email field; when both are present, the
            // "email" message, set later, is the one shown.
            if (resultData.hasError("login_name")) {
                this.email.setError(resultData.getError("login_name"));
                // clear error
                resultData.setError("login_name", null);
            }
            if (resultData.hasError("email")) {
                this.email.setError(resultData.getError("email"));
                // clear error
                resultData.setError("email", null);
            }
            if (resultData.hasError("accepted_agb")) {
                this.acceptAgbs.setError(resultData.getError("accepted_agb"));
                // clear error
                resultData.setError("accepted_agb", null);
            }
            if (resultData.hasError("accepted_data_handling")) {
                this.acceptDataPolicy.setError(resultData.getError("accepted_data_handling"));
                // clear error
                resultData.setError("accepted_data_handling", null);
            }

            // Builds a newline followed by "key: value " for each remaining error; for example,
            // one error "password" with "too short" yields "\npassword: too short ".
            StringBuilder errors = new StringBuilder();
            if (resultData.hasErrors()) {
                errors.append("\n");
                for (Map.Entry<String, String> msg : resultData.getErrors()
                        .entrySet()) {
                    errors.append(msg.getKey() + ": " + msg.getValue() + " ");
                }
            }
            Toast.makeText(getActivity(), getString(R.string.message_registration_error_title) + errors.toString(),
                    Toast.LENGTH_SHORT)
                    .show();

        }

    }

}
