/*
 * Shows the details of one parking unit: name, address, opening times, capacity, prices,
 * description, size and weight restrictions, equipment and payment symbols, contact links and a
 * logo, plus menu items and buttons to mark it as a favourite, locate it, route to it, reserve,
 * book contract parking or refresh. On activity creation the "_id" argument is read into unitId,
 * and updateView() loads that unit through ContentHelper (or the first unit alphabetically) and
 * passes it to setParkingUnit, which stores it and fills the views through updateView(unit). When
 * a details refresh is reported, the loading screen stays up until the sync callback onUnitUpdated
 * reloads the unit and hides it. unitId and the inherited parkingUnit are shared by these paths,
 * and filling needs the view hierarchy from onCreateView to exist already.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomScrollView;
import com.dravaria.restmycar.Config;
import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.Feature;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

public class ParkingUnitDetailsFragment extends BaseUnitFragment implements View.OnClickListener, SynchronizationListener {
    /**
     * Id of the shown unit; -1 means none is chosen yet, and onActivityCreated uses a negative
     * value to decide whether to read its arguments. setParkingUnit keeps it in step with
     * parkingUnit.
     */
    protected long unitId = -1L;

    protected PullToZoomScrollView scrollView;
    protected CheckBox checkMark;

    protected TextView tfPhone;
    protected TextView tfEmail;
    protected TextView tfWeb;
    protected ImageView logo;

    /**
     * Fades the action bar background in as the header scrolls away, so the bar is clear over the
     * header image and opaque once the header is covered.
     */
    protected PullToZoomScrollView.OnScrollViewChangedListener mOnScrollChangedListener = new PullToZoomScrollView.OnScrollViewChangedListener() {

        @Override
        public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {

            // The distance that can be scrolled before the header sits fully under the action bar:
            // the header height minus the bar height.
            int headerHeight = getView().findViewById(R.id.scroll_header).getHeight() - getActionBarActivity().getSupportActionBar().getHeight();

            // Clamps top into 0..headerHeight and scales it to 0..1. For example, with a 600 px
            // header and a 100 px bar, headerHeight is 500; top 250 gives 0.5, an overscroll of
            // -30 gives 0, and top 800 gives 1.0.
            float ratio = (float) Math.min(Math.max(top, 0), headerHeight) / headerHeight;

            // The alpha is only changed when the fragment is attached to an activity whose action
            // bar is translucent.
            if (getBaseActivity() != null && getBaseActivity().isActionbarTranslucent()) {
                getBaseActivity().setActionbarBackgroundAlpha(ratio);
                getBaseActivity().setActionbarBackgroundBaseAlpha(ratio);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called.
        setHasOptionsMenu(true);

        // This fragment supplies its own advertisement. It calls updateAdvertisment with its unit
        // on resume, when it becomes visible and when a matching advertisement update arrives.
        hasCustomAdvertisment = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped before a unit is loaded and while the fragment is not visible to the user, such
        // as an off-screen page.
        if (parkingUnit != null && getUserVisibleHint()) {
            getBaseActivity().updateAdvertisment(parkingUnit, false);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Same refresh as in onResume, for visibility changes that happen without a lifecycle
        // resume.
        if (parkingUnit != null && visible) {
            getBaseActivity().updateAdvertisment(parkingUnit, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.tab_parking_unit_details, container, false);

        // The check box, like the command buttons below, may be absent from a layout, so every
        // later use checks for null.
        checkMark = (CheckBox) root.findViewById(R.id.check_mark);

        tfPhone = (TextView) root.findViewById(R.id.tv_phone);
        tfEmail = (TextView) root.findViewById(R.id.tv_email);
        tfWeb = (TextView) root.findViewById(R.id.tv_website);

        logo = (ImageView) root.findViewById(R.id.iv_logo);


        scrollView = (PullToZoomScrollView) root.findViewById(R.id.scroll);
        // Hooks the action-bar fade above onto the scroll position.
        scrollView.setOnScrollListener(mOnScrollChangedListener);

        // Each command button is wired only if the inflated layout contains it, and all clicks are
        // handled in onClick.
        if (root.findViewById(R.id.cmd_location) != null) {
            root.findViewById(R.id.cmd_location).setOnClickListener(this);
        }
        if (root.findViewById(R.id.cmd_route) != null) {
            root.findViewById(R.id.cmd_route).setOnClickListener(this);
        }
        if (root.findViewById(R.id.cmd_reserve) != null) {
            root.findViewById(R.id.cmd_reserve).setOnClickListener(this);
        }
        return root;
    }

    @Override
    public String getTitle() {
        // An empty title, so this tab shows no caption of its own.
        return "";
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        if (checkMark != null) {
            checkMark.setOnClickListener(this);
        }

        // On first creation unitId is still -1, so the id is read from the arguments. If an id was
        // already set, for example by setParkingUnit before the activity was created, the unit is
        // reloaded by that id instead.
        if (unitId < 0L && getArguments() != null) {
            setData(getArguments());
        } else {
            updateView();
        }
    }

    @Override
    public void setData(Bundle data) {
        if (data != null) {
            unitId = data.getLong("_id", -1);
        }
        updateView();

        super.setData(data);
    }

    /**
     * Stores the unit, keeps unitId in step and redraws everything. If the delegate's check
     * returns true, the loading screen is shown and stays up until onUnitUpdated hides it. A null
     * unit only resets unitId and leaves the views as they are.
     */
    public void setParkingUnit(ParkingUnit parkingUnit) {
        this.parkingUnit = parkingUnit;

        if (parkingUnit != null) {
            unitId = parkingUnit.getId();
            updateView(parkingUnit);

            if (SynchronizationServiceDelegate.checkParkingUnitDetailsUpdating(parkingUnit, getActivity())) {
                MyLog.v("Fetching newest details for unit " + parkingUnit.getId());
                showLoadingScreen();
            }
        } else {
            unitId = -1L;
        }
    }

    @Override
    public void onUnitUpdated(int resultCode, long unitId) {
        if (resultCode == Activity.RESULT_OK) {
            if (unitId == parkingUnit.getId()) {
                parkingUnit = ContentHelper.getParkingUnit(unitId, getActivity());

                updateView(parkingUnit);
            } else {
                MyLog.w("Unit ids of syncservice did not match, old request:" + unitId + "!=" + parkingUnit.getId());
            }
        }

        hideLoadingScreen();
    }

    @Override
    public void onUnitsUpdated(int resultCode, List<Long> unitIds) {

    }

    @Override
    public void onUnitsUpdated(int resultCode) {

    }

    @Override
    public void onRegistrationSent(int resultCode, UserData userData) {

    }

    @Override
    public void onAdvertismentUpdated(int resultCode, AdvertismentInfo info) {
        // Refreshes the advertisement only when the updated info lists this unit's id; a general
        // one lists no units.
        if (resultCode == Activity.RESULT_OK && info.getParkingUnitIds() != null
                && Util.containsSQLLongs(parkingUnit.getId(), info.getParkingUnitIds())) {
            getBaseActivity().updateAdvertisment(parkingUnit, false);
        }
    }

    /**
     * With a known id, loads that unit. Otherwise it queries one unit sorted alphabetically, using
     * the current location, and shows it. An empty result leaves the view and unitId untouched.
     */
    protected void updateView() {
        if (unitId >= 0L) {
            setParkingUnit(ContentHelper.getParkingUnit(unitId, getActivity()));
        } else {
            List<ParkingUnit> units = ContentHelper.getParkingUnits(getActivity(), null, null, 1, ParkingContentProvider.SortOption.Alphabet,
                    getCurrentLocation());

            if (!units.isEmpty()) {
                setParkingUnit(units.get(0));
            }
        }
    }

    /**
     * Fills every section from the unit and shows or hides each block depending on whether it has
     * content. Many steps call getView() without a null check, so the fragment's view must exist
     * when this runs.
     */
    protected void updateView(ParkingUnit unit) {
        boolean naImage = false;

        // image urls containing one of the configured placeholder names count as no image
        if (!TextUtils.isEmpty(unit.getImageUrl())) {
            // The resource holds comma-separated fragments, and a URL containing any one of them
            // as a substring counts as a placeholder.
            TextUtils.StringSplitter stringSplitter = new TextUtils.SimpleStringSplitter(',');
            stringSplitter.setString(getString(R.string.value_parking_unit_image_na));

            for (String s : stringSplitter) {
                if (unit.getImageUrl().indexOf(s) >= 0) {
                    naImage = true;
                    break;
                }
            }
        } else {
            naImage = true;
        }

        if (naImage) {
            setParkingUnitLogo(null);
        } else {
            // load the logo from the server
            String imageUrl = unit.getImageUrl();

            // The relative image URL is appended to the server base URL. Only completion is
            // handled, so a failed load leaves the logo as it was.
            ImageLoader.getInstance().loadImage(ParkingApplication.getInstance().getServerUrl() + imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    setParkingUnitLogo(loadedImage);
                }
            });
        }

        setText(R.id.tv_name, unit.getName());

        // Builds the address as HTML for Html.fromHtml: a street "Main 1", zip "12345" and city
        // "Town" give "Main 1<br/>12345 Town". The comment has its HTML stripped and, if anything
        // comes before it, is placed on a new line.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(unit.getStreet())) {
            sb.append(unit.getStreet());
            sb.append("<br/>");
        }
        if (!TextUtils.isEmpty(unit.getZip())) {
            sb.append(unit.getZip());
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(unit.getCity())) {
            sb.append(unit.getCity());
        }

        if (!TextUtils.isEmpty(unit.getAddressComment())) {
            if (sb.length() > 0) {
                sb.append("<br/>");
            }
            sb.append(Util.stripHtml(unit.getAddressComment()));
        }

        // The whole address view is hidden when no part of the address is present.
        if (!TextUtils.isEmpty(sb)) {
            setText(R.id.tv_address, sb.toString(), true);
            Util.show(getView().findViewById(R.id.tv_address));
        } else {
            Util.hide(getView().findViewById(R.id.tv_address));
        }

        // OPENING TIMES
        if (!TextUtils.isEmpty(parkingUnit.getOpeningTimes())) {
            setHtml(R.id.tv_opening_times, parkingUnit.getOpeningTimes());
            Util.show(getView().findViewById(R.id.opening_times));
            Util.show(getView().findViewById(R.id.tv_opening_times));
            Util.show(getView().findViewById(R.id.tv_label_opening_times));
        } else {
            Util.hide(getView().findViewById(R.id.opening_times));
            Util.hide(getView().findViewById(R.id.tv_opening_times));
            Util.hide(getView().findViewById(R.id.tv_label_opening_times));
        }

        // Free places are shown either as an image (the traffic light) or as text. A layout may
        // omit either view or the total views, which is why each one is checked for null.
        TextView tvFreePlaces = (TextView) getView().findViewById(R.id.tv_free_places);
        ImageView imgFreePlaces = (ImageView) getView().findViewById(R.id.iv_free_places);
        TextView tvTotal = (TextView) getView().findViewById(R.id.tv_total_places);
        TextView tvTotalLabel = (TextView) getView().findViewById(R.id.tv_total_places_label);

        ViewGroup equipmentSymbols = (ViewGroup) getView().findViewById(R.id.equipment_symbols);
        ViewGroup paymentSymbols = (ViewGroup) getView().findViewById(R.id.payment_symbols);

        equipmentSymbols.removeAllViews();
        paymentSymbols.removeAllViews();

        // Resolves two text styles from the theme: the system small style for known capacities and
        // the app's details-value style for an unknown one.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.textAppearanceSmall, typedValue, true);
        int textAppearanceKnown = typedValue.resourceId;

        typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.textAppearanceDetailsValue, typedValue, true);
        int textAppearanceUnknown = typedValue.resourceId;

        // A total capacity of 0 is not shown.
        boolean hideTotalSpaces = (unit.getCapacityTotal() == 0);
        CharSequence capacityDescription = unit.getCapacityDescription();

        // With the traffic light configured, a layout that has the image view shows the icon
        // there, hides the text and nulls tvFreePlaces so the styling below skips it. A text-only
        // layout gets the icon as a left drawable next to the description.
        if (ParkingApplication.getInstance().hasConfig(Config.ShowTrafficLight)) {
            if (imgFreePlaces != null) {
                imgFreePlaces.setImageResource(unit.getParkingIcon());
                Util.hide(tvFreePlaces);
                tvFreePlaces = null;
            } else if (tvFreePlaces != null) {
                tvFreePlaces.setCompoundDrawablesWithIntrinsicBounds(unit.getParkingIcon(), 0, 0, 0);
                setText(tvFreePlaces, capacityDescription, true);
                Util.show(tvFreePlaces);
            }
        } else {
            if (tvFreePlaces != null) {
                setText(tvFreePlaces, capacityDescription, true);
                Util.show(tvFreePlaces);
            }
        }

        // The description is compared with the "capacity unavailable" message. On a match, both
        // the text and the image are hidden; otherwise the text gets the known-capacity style.
        if (getText(R.string.message_capacity_unavailable).equals(capacityDescription)) {
            if (tvFreePlaces != null) {
                tvFreePlaces.setTextAppearance(getActivity(), textAppearanceUnknown);
                Util.hide(tvFreePlaces);
            }
            Util.hide(imgFreePlaces);
        } else {
            if (tvFreePlaces != null) {
                tvFreePlaces.setTextAppearance(getActivity(), textAppearanceKnown);
            }
            Util.show(imgFreePlaces);
        }

        // An open unit (or one with no status), shown without the traffic light and reporting
        // actual capacity above 0, also hides the total. For example, status "open" with 12 actual
        // places hides it, while status "closed" shows a non-zero total.
        if ((unit.getStatus() == null || "open".equals(unit.getStatus()))
                && !ParkingApplication.getInstance().hasConfig(Config.ShowTrafficLight)
                && unit.getCapacityActual() > 0) {
            hideTotalSpaces = true;
        }

        if (hideTotalSpaces) {
            Util.hide(tvTotal);
            Util.hide(tvTotalLabel);
        } else {
            Util.show(tvTotal);
            Util.show(tvTotalLabel);

            if (tvTotal != null) {
                tvTotal.setText(Integer.toString(unit.getCapacityTotal()));
            }
        }

        // PRICES
        if (!TextUtils.isEmpty(unit.getRates())) {
            setHtml(R.id.tv_prices, unit.getRates());
            Util.show(getView().findViewById(R.id.prices));
            Util.show(getView().findViewById(R.id.tv_prices));
            Util.show(getView().findViewById(R.id.tv_label_prices));
        } else {
            Util.hide(getView().findViewById(R.id.prices));
            Util.hide(getView().findViewById(R.id.tv_prices));
            Util.hide(getView().findViewById(R.id.tv_label_prices));
        }

        // DESCRIPTION
        if (!TextUtils.isEmpty(unit.getDescription())) {
            setHtml(R.id.tv_description, unit.getDescription());
            Util.show(getView().findViewById(R.id.description));
            Util.show(getView().findViewById(R.id.tv_description));
            Util.show(getView().findViewById(R.id.tv_label_description));
        } else {
            Util.hide(getView().findViewById(R.id.description));
            Util.hide(getView().findViewById(R.id.tv_description));
            Util.hide(getView().findViewById(R.id.tv_label_description));
        }

        // RESTRICTIONS
        boolean anyRestriction = false;
        // Each restriction is shown only when positive, and its raw value is divided before
        // formatting: width, height and length by 100 (210 becomes 2.1), weight by 1000 (2500
        // becomes 2.5). The restrictions label appears if at least one restriction is shown.
        if (unit.getRestrictionWidth() > 0) {
            setText(R.id.tv_restriction_width, getString(R.string.label_restriction_width) +
                    ": " + getString(R.string.value_restriction_width, unit.getRestrictionWidth() / 100f));

            Util.show(getView().findViewById(R.id.tv_restriction_width));
            anyRestriction = true;
        } else {
            Util.hide(getView().findViewById(R.id.tv_restriction_width));
        }
        if (unit.getRestrictionHeight() > 0) {
            setText(R.id.tv_restriction_height, getString(R.string.label_restriction_height) +
                    ": " + getString(R.string.value_restriction_height, unit.getRestrictionHeight() / 100f));

            Util.show(getView().findViewById(R.id.tv_restriction_height));
            anyRestriction = true;
        } else {
            Util.hide(getView().findViewById(R.id.tv_restriction_height));
        }
        if (unit.getRestrictionLength() > 0) {
            setText(R.id.tv_restriction_length, getString(R.string.label_restriction_length) +
                    ": " + getString(R.string.value_restriction_length, unit.getRestrictionLength() / 100f));

            Util.show(getView().findViewById(R.id.tv_restriction_length));
            anyRestriction = true;
        } else {
            Util.hide(getView().findViewById(R.id.tv_restriction_length));
        }
        if (unit.getRestrictionWeight() > 0) {
            setText(R.id.tv_restriction_weight, getString(R.string.label_restriction_weight) +
                    ": " + getString(R.string.value_restriction_weight, unit.getRestrictionWeight() / 1000f));

            Util.show(getView().findViewById(R.id.tv_restriction_weight));
            anyRestriction = true;
        } else {
            Util.hide(getView().findViewById(R.id.tv_restriction_weight));
        }

        if (anyRestriction) {
            Util.show(getView().findViewById(R.id.tv_label_restrictions));
        } else {

            Util.hide(getView().findViewById(R.id.tv_label_restrictions));
        }

        MyLog.d("Showing unit " + unit.getId() + " with " + unit.getFeatures());
        // The symbol containers were emptied above, so repeated updates rebuild the symbols rather
        // than adding duplicates. Only the equipment block is hidden when empty; the payment
        // container stays visible even with no children.
        for (ParkingUnitFeature feature : unit.getFeatures()) {
            equipmentSymbols.addView(createSymbolView(equipmentSymbols, feature));
        }

        for (ParkingUnitFeature feature : unit.getPaymentFeatures()) {
            paymentSymbols.addView(createPaymentView(paymentSymbols, feature));
        }

        if (equipmentSymbols.getChildCount() > 0) {
            Util.show(getView().findViewById(R.id.tv_label_equipment));
            Util.show(equipmentSymbols);
        } else {
            Util.hide(getView().findViewById(R.id.tv_label_equipment));
            Util.hide(equipmentSymbols);
        }


        // The contact label is hidden only when phone, website and e-mail are all empty.
        if (getView() != null) {
            if (TextUtils.isEmpty(unit.getPhone()) && TextUtils.isEmpty(unit.getWebsite()) &&
                    TextUtils.isEmpty(unit.getEmail())) {
                getView().findViewById(R.id.tv_label_contact).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.tv_label_contact).setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(unit.getPhone())) {
            tfPhone.setText(unit.getPhone());
            tfPhone.setVisibility(View.VISIBLE);
        } else {
            tfPhone.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(unit.getWebsite())) {
            tfWeb.setText(unit.getWebsite());
            tfWeb.setVisibility(View.VISIBLE);
        } else {
            tfWeb.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(unit.getEmail())) {
            tfEmail.setText(unit.getEmail());
            tfEmail.setVisibility(View.VISIBLE);
        } else {
            tfEmail.setVisibility(View.GONE);
        }


        // The website and e-mail fields always respond to clicks, but the phone field only does on
        // devices that report telephony. onClick turns each click into a tel, mailto or web
        // intent.
        tfWeb.setOnClickListener(this);
        if (ParkingApplication.getInstance().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            tfPhone.setOnClickListener(this);
        }
        tfEmail.setOnClickListener(this);

        // The reserve button follows the reserve menu item.
        if (ParkingApplication.getInstance().hasFeature(Feature.OnlineReservation) && unit.isPrebookingable()
                && !TextUtils.isEmpty(unit.getPrebookingUrl())) {
            Util.show(getView().findViewById(R.id.cmd_reserve));
        } else {
            Util.hide(getView().findViewById(R.id.cmd_reserve));
        }

        // The check box reflects the favourite state of the newly shown unit.
        if (checkMark != null) {
            checkMark.setChecked(unit.isFavorite());
        }

        // Makes the menu be prepared again, so the reserve, contract and mark items match the new
        // unit.
        getActionBarActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Inflates the shared symbol layout with the feature's icon on the left and its label as the
     * text.
     */
    protected View createSymbolView(ViewGroup parent, ParkingUnitFeature feature) {
        TextView details = (TextView) getActivity().getLayoutInflater().inflate(R.layout._symbol_text, parent, false);

        details.setCompoundDrawablesWithIntrinsicBounds(feature.symbolResourceId(), 0, 0, 0);
        details.setText(feature.labelResourceId());

        return details;
    }

    /**
     * Uses the same layout as equipment symbols, but shows only the icon, with no label.
     */
    protected View createPaymentView(ViewGroup parent, ParkingUnitFeature feature) {
        TextView details = (TextView) getActivity().getLayoutInflater().inflate(R.layout._symbol_text, parent, false);

        details.setCompoundDrawablesWithIntrinsicBounds(feature.symbolResourceId(), 0, 0, 0);

        return details;
    }

    /**
     * Can run later from the image loader's callback, so nothing is drawn once the fragment is
     * detached or being removed. A null image shows the "na" drawable.
     */
    private void setParkingUnitLogo(Bitmap image) {

        if (!isDetached() && !isRemoving()) {
            if (image == null) {
                logo.setImageResource(R.drawable.na);
            } else {
                logo.setImageBitmap(image);
            }
        }

    }

    /**
     * Renders HTML in a WebView with a 14 pt default font and no horizontal scroll bar. The text,
     * with "</ br>" rewritten to "<br/>", is put into the {content} placeholder of the raw
     * template, and the raw style into {style}; both resources are read on each call. The asset
     * base URL lets relative references resolve against the app's assets. Empty text clears the
     * view, and nothing happens without a view.
     */
    private void setHtml(int id, CharSequence text) {
        if (getView() != null) {
            WebView web = (WebView) getView().findViewById(id);

            web.getSettings().setDefaultFontSize(14);
            web.setHorizontalScrollBarEnabled(false);

            if (!TextUtils.isEmpty(text)) {
                String html = text.toString().replace("</ br>", "<br/>");
                String style = Util.loadRawToString(R.raw.parking_unit_style, getActivity());
                String template = Util.loadRawToString(R.raw.base_template, getActivity());

                template = template.replace("{style}", style);
                template = template.replace("{content}", html);

                // show in webview
                web.loadDataWithBaseURL("file:///android_asset/", template, "text/html", "UTF-8", null);
            } else {
                web.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * Plain-text shortcut for the HTML-capable overload below.
     */
    private void setText(int id, CharSequence text) {
        setText(id, text, false);
    }

    /**
     * Does nothing when the fragment has no view.
     */
    private void setText(int id, CharSequence text, boolean isHTML) {
        if (getView() != null) {
            TextView tv = (TextView) getView().findViewById(id);
            setText(tv, text, isHTML);
        }
    }

    /**
     * A missing view is ignored, and empty text clears the field. With isHTML set, the text is
     * parsed by Html.fromHtml, so tags like <br/> become line breaks.
     */
    private void setText(TextView tv, CharSequence text, boolean isHTML) {
        if (tv != null) {
            if (!TextUtils.isEmpty(text)) {
                if (isHTML) {
                    tv.setText(Html.fromHtml(text.toString()));
                } else {
                    tv.setText(text);
                }
            } else {
                tv.setText(null);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.option_reserve) != null) {
            if (ParkingApplication.getInstance().hasFeature(Feature.OnlineReservation) && parkingUnit != null &&
                    parkingUnit.isPrebookingable() && !TextUtils.isEmpty(parkingUnit.getPrebookingUrl())) {
                menu.findItem(R.id.option_reserve).setVisible(true);
            } else {
                menu.findItem(R.id.option_reserve).setVisible(false);
            }
        }

        if (menu.findItem(R.id.option_contract_parking) != null) {
            if (ParkingApplication.getInstance().hasFeature(Feature.OnlineReservation) && parkingUnit != null &&
                    parkingUnit.isLongTermParking() && !TextUtils.isEmpty(parkingUnit.getLongTermParkingUrl())) {
                menu.findItem(R.id.option_contract_parking).setVisible(true);
            } else {
                menu.findItem(R.id.option_contract_parking).setVisible(false);
            }
        }

        if (menu.findItem(R.id.option_mark) != null) {
            menu.findItem(R.id.option_mark).setVisible(parkingUnit != null && !parkingUnit.isFavorite());
        }
        if (menu.findItem(R.id.option_unmark) != null) {
            menu.findItem(R.id.option_unmark).setVisible(parkingUnit != null && parkingUnit.isFavorite());
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the detail actions before the superclass adds its own items.
        inflater.inflate(R.menu.parking_unit_details_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns to the previous fragment at once instead of going up in the activity.
        if (android.R.id.home == item.getItemId()) {
            getFragmentManager().popBackStackImmediate();
            return true;
        } else if (item.getItemId() == R.id.option_unmark) {
            markToggleUnit();
            return true;
        } else if (item.getItemId() == R.id.option_mark) {
            markToggleUnit();
            return true;
        } else if (item.getItemId() == R.id.option_location) {
            locateUnit(Constants.TabId.UnitDetails);
            return true;
        } else if (item.getItemId() == R.id.option_route) {
            routeUnit();
            return true;
        } else if (item.getItemId() == R.id.option_reserve) {
            reserveUnit();
            return true;
        } else if (item.getItemId() == R.id.option_contract_parking) {
            contractParkingUnit();
            return true;
        } else if (item.getItemId() == R.id.option_refresh) {
            // Starts a details sync for the shown unit. onUnitUpdated later reloads it and hides
            // this loading screen.
            SynchronizationServiceDelegate.startParkingUnitDetailsUpdating(parkingUnit, getActivity());

            MyLog.v("Fetching newest details for unit " + parkingUnit.getId());
            showLoadingScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_mark) {
            markToggleUnit();
        } else if (v.getId() == R.id.cmd_location) {
            locateUnit(Constants.TabId.UnitDetails);

        } else if (v.getId() == R.id.cmd_route) {
            routeUnit();

        } else if (v.getId() == R.id.cmd_reserve) {
            reserveUnit();

        } else if (v.getId() == R.id.tv_phone) {
            startContact(Intent.ACTION_DIAL, "tel:" + parkingUnit.getPhone());
        } else if (v.getId() == R.id.tv_email) {
            startContact(Intent.ACTION_SENDTO, "mailto:" + parkingUnit.getEmail());
        } else if (v.getId() == R.id.tv_website) {
            // The stored website is normalised into a URL before being opened.
            startContact(Intent.ACTION_VIEW, Util.normalizeUrl(parkingUnit.getWebsite()));
        }
    }

    /**
     * Calls, mails or opens the website; as for reserving, a missing app is only logged.
     */
    private void startContact(String action, String uri) {
        try {
            startActivity(new Intent(action, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            MyLog.w(e);
        }
    }

    /**
     * The activity performs the toggle; afterwards the menu is rebuilt, and the check box reads
     * isFavorite() from parkingUnit, so it shows the state the activity left on this object.
     */
    protected void markToggleUnit() {
        getBaseActivity().markToggleUnit(parkingUnit);

        getActionBarActivity().supportInvalidateOptionsMenu();
        if (checkMark != null) {
            checkMark.setChecked(parkingUnit.isFavorite());
        }
    }

}
