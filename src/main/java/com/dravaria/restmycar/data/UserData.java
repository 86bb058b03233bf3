/*
 * Carries a user's account fields plus a map of per-field error messages. It is built from a
 * locale or from a JSON object and written back with toJson using the JSON_ key constants.
 * Password and password confirmation are never read from or written to JSON. Errors are set with
 * setError and queried by key, independently of the data fields. Because the class is Serializable
 * and no field is transient, its serialized form includes the passwords and the error map.
 */
package com.dravaria.restmycar.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData implements Serializable {
    private static final long   serialVersionUID      = 690442218440627815L;

    public static final String  JSON_LOGIN_NAME       = "login_name";
    public static final String  JSON_FIRST_NAME       = "firstname";
    public static final String  JSON_SUR_NAME         = "surname";
    public static final String  JSON_EMAIL            = "email";
    public static final String  JSON_ACCEPT_DATA_PRIVACY = "accepted_data_handling";
    public static final String  JSON_ACCEPT_TOS       = "accepted_agb";
    public static final String  JSON_DEFAULT_LANGUAGE = "default_lang";
    public static final String  JSON_NEWSLETTER       = "newsletter";
    public static final String  JSON_DEVICE_ID        = "device_id";
    public static final String  JSON_DEVICE_INFO      = "device_info";
    public static final String  JSON_OS_VERSION       = "os_version";
    public static final String  JSON_APP_VERSION      = "app_version";

    private String              loginName;
    private String              firstName;
    private String              surName;
    private String              email;
    private String              password;
    private String              passwordConfirmation;
    private boolean             acceptDataPrivacy;
    private boolean             acceptTOS;
    private boolean             newsletter;
    private String              deviceId;
    private String              deviceInfo;
    private String              osVersion;
    private String              appVersion;
    private Locale              defaultLanguage;
    /**
     * Created with the object, so it is never null. getErrors hands out this live map, so changes
     * made through it affect hasErrors and getError.
     */
    private Map<String, String> errors                = new HashMap<String, String>();

    /**
     * Fills in the device's current default locale.
     */
    protected UserData() {
        this(Locale.getDefault());
    }

    /**
     * A null locale falls back to the device default, so defaultLanguage is never null after this
     * constructor.
     */
    public UserData(Locale defaultlanguage) {
    	this.defaultLanguage = defaultlanguage == null ? Locale.getDefault() : defaultlanguage;
    }

    /**
     * Chains to this() first, then overwrites fields. optString yields "" and optBoolean false for
     * missing keys, so absent fields become empty strings rather than null.
     */
    public UserData(JSONObject json) throws JSONException {
    	this();
        
        loginName = json.optString(JSON_LOGIN_NAME);
        firstName = json.optString(JSON_FIRST_NAME);
        surName = json.optString(JSON_SUR_NAME);
        email = json.optString(JSON_EMAIL);
        acceptDataPrivacy = json.optBoolean(JSON_ACCEPT_DATA_PRIVACY);
        acceptTOS = json.optBoolean(JSON_ACCEPT_TOS);
        newsletter = json.optBoolean(JSON_NEWSLETTER);
        // isNull is true both for a missing key and for JSON null. Otherwise the whole string
        // becomes the language, so "de" gives a German locale with no country. The else branch
        // sets the same value this() already set.
        if (!json.isNull(JSON_DEFAULT_LANGUAGE))
        	defaultLanguage = new Locale(json.getString(JSON_DEFAULT_LANGUAGE));
        else
        	defaultLanguage = Locale.getDefault();
        deviceId = json.optString(JSON_DEVICE_ID);
        deviceInfo = json.optString(JSON_DEVICE_INFO);
        osVersion = json.optString(JSON_OS_VERSION);
        appVersion = json.optString(JSON_APP_VERSION);
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSurName() {
        return surName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordConfirmation() {
        return passwordConfirmation;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    public boolean isAcceptDataPrivacy() {
        return acceptDataPrivacy;
    }

    public void setAcceptDataPrivacy(boolean acceptDataPrivacy) {
        this.acceptDataPrivacy = acceptDataPrivacy;
    }

    public boolean isAcceptTOS() {
        return acceptTOS;
    }

    public void setAcceptTOS(boolean acceptTOS) {
        this.acceptTOS = acceptTOS;
    }

    public Locale getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(Locale defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public boolean isNewsletter() {
        return newsletter;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void clearErrors() {
        errors.clear();
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public boolean hasError(String key) {
        return errors.containsKey(key);
    }

    public String getError(String key) {
        return errors.get(key);
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    /**
     * A null message removes the key instead of storing null, so hasError stays consistent with
     * getError returning non-null. For example, setError("email", null) after an earlier error
     * clears it.
     */
    public void setError(String key, String error) {
        if (error != null)
            errors.put(key, error);
        else
            errors.remove(key);
    }

    /**
     * Uses the same key constants the JSON constructor reads and leaves the password fields out.
     * With Android's JSONObject, putting a null value removes the key, so unset strings are simply
     * absent.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_LOGIN_NAME, loginName);
        json.put(JSON_FIRST_NAME, firstName);
        json.put(JSON_SUR_NAME, surName);
        json.put(JSON_EMAIL, email);
        // Only the language code is written, so a round trip through the JSON constructor drops
        // country and variant: a de-AT locale comes back as plain "de".
        json.put(JSON_DEFAULT_LANGUAGE, defaultLanguage.getLanguage());
        json.put(JSON_NEWSLETTER, newsletter);
        json.put(JSON_ACCEPT_DATA_PRIVACY, acceptDataPrivacy);
        json.put(JSON_ACCEPT_TOS, acceptTOS);
        json.put(JSON_DEVICE_ID, deviceId);
        json.put(JSON_DEVICE_INFO, deviceInfo);
        json.put(JSON_OS_VERSION, osVersion);
        json.put(JSON_APP_VERSION, appVersion);
        return json;
    }

}
