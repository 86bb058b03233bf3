/*
 * Builds the app's dialogs: an advertisement popup that shows either a server-hosted image or a
 * web page and records the view, a popup that shows an HTML asset, and a settings dialog. The
 * settings dialog puts all of its controls into one multiple-choice ListView through a
 * MergeAdapter. These are optional map controls for MapSettings, optional sort and display
 * spinners for ListSettings, the feature filter checklist and four restriction bars. Current
 * values come from the settings object, the stored filter feature set and the default shared
 * preferences when the dialog is built. They are written back only when OK is pressed.
 */
package com.dravaria.restmycar.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.google.android.gms.maps.GoogleMap;
import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.adapter.ListDisplayTypeAdapter;
import com.dravaria.restmycar.adapter.ListSortOrderAdapter;
import com.dravaria.restmycar.adapter.MapDisplayTypeAdapter;
import com.dravaria.restmycar.adapter.ParkingUnitFeatureAdapter;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;
import com.dravaria.restmycar.view.RestrictionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Helper class to create dialogs.
 */
public class DialogHelper {

    /**
     * Creates an advertisement popup.
     * 
     * @param delay
     *            Not used.
     * @param info
     *            The advertisement info, or null to use the first stored one.
     * @param context
     *            The context to create the popup for.
     * 
     * @return The created dialog or null.
     */
    public static AlertDialog createAdvertismentPopup(int delay, AdvertismentInfo info, final Context context) {
        // With no info passed, the first stored advertisement is used; if none is stored, info
        // stays null and the method returns null without building a view.
        if (info == null) {
            List<AdvertismentInfo> infoList = ContentHelper.getAdvertismentInfos(context);
            if (!infoList.isEmpty()) {
                info = infoList.get(0);
            }
        }

        // The builder is made before it is known whether there is anything to show; if no view
        // results, it is dropped and no dialog is created.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNeutralButton(R.string.cmd_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = null;
        if (info != null) {
            View view = null;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // An image URL wins over a web URL; with both empty, view stays null, so no dialog is
            // made and the view count and date are left unchanged.
            if (!TextUtils.isEmpty(info.getImageUrl())) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The image is given a minimum height of the display height minus 100 pixels; on a
                // 1280-pixel-high display that is 1180.
                imageView.setMinimumHeight(display.getHeight() - 100);
                // The image URL is appended directly to the server URL with no separator added, so
                // it must already be a path that fits onto it.
                ImageLoader.getInstance().displayImage(
                        ParkingApplication.getInstance().getServerUrl() + info.getImageUrl(), imageView);
                view = imageView;
            } else if (!TextUtils.isEmpty(info.getWebUrl())) {
                WebView webView = new WebView(context);
                // Returning false from shouldOverrideUrlLoading makes the WebView load followed
                // links itself instead of passing them to another app.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                webView.loadUrl(info.getWebUrl());
                view = webView;
            }

            if (view != null) {
                // The view is counted when the dialog is created, not when it is shown, and the
                // updated date and count are stored through ContentHelper before the dialog is
                // built.
                info.setLastViewedDate(new Date());
                info.addViewCount(1);
                ContentHelper.updateAdvertismentInfo(info, context);

                builder.setView(view);
                dialog = builder.create();
            }
        }
        // Null when no info was found or when the info has neither an image URL nor a web URL; the
        // dialog is returned without being shown.
        return dialog;
    }

    /**
     * Creates an html popup that displays information from the asset folder.
     * 
     * @param context
     *            The context to create the popup for.
     * @param url
     *            The url to the html file.
     * @param title
     *            The title for the popup.
     * @param iconId
     *            The icon resource for the popup.
     * 
     * @return The created dialog.
     */
    public static AlertDialog createAssetWebPopup(Context context, String url, String title, int iconId) {
        // The asset is read into a string and loaded with the asset folder as base URL, so
        // relative links, images and styles inside the HTML resolve against the assets.
        String data = Util.loadHtmlAssetToString(url, context);
        WebView webInfo = new WebView(context);
        webInfo.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(webInfo);
        builder.setTitle(title);
        builder.setIcon(iconId);
        builder.setNeutralButton(R.string.cmd_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is returned without being shown, unlike openSettings, so the caller must show
        // it.
        return builder.create();
    }

    /**
     * Open the settings dialog.
     * 
     * @param context
     *            The context.
     * @param settings
     *            The settings.
     * @return The settings dialog.
     */
    public static AlertDialog openSettings(final Context context, final Settings settings) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);

        // Multiple-choice mode makes the ListView keep a checked state per position. Feature rows
        // are checked by their position in the merged adapter, and those positions count every
        // header and control row added before them.
        final ListView filterList = new ListView(context);
        filterList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        builder.setView(filterList);

        final ParkingUnitFeatureAdapter filterAdapter = new ParkingUnitFeatureAdapter(context,
                ParkingUnitFeature.values());
        final MergeAdapter mergeAdapter = new MergeAdapter();

        final Spinner mapDisplayTypeSpinner;
        final CheckBox mapTrafficInfo;
        // The map section is added only for MapSettings; otherwise both fields stay null, and the
        // OK handler checks for that before reading them.
        if (settings instanceof MapSettings) {
            MapSettings mapSettings = (MapSettings) settings;

            mapDisplayTypeSpinner = new Spinner(context);
            // Only these three map types are offered; the spinner is preselected at the stored
            // type's index in this list, so a stored hybrid type selects index 1.
            List<Integer> displayTypes = Arrays.asList(GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID,
                    GoogleMap.MAP_TYPE_TERRAIN);
            MapDisplayTypeAdapter displayTypeAdapter = new MapDisplayTypeAdapter(context, displayTypes);
            mapDisplayTypeSpinner.setAdapter(displayTypeAdapter);

            mapTrafficInfo = new CheckBox(context);

            mapDisplayTypeSpinner.setSelection(displayTypes.indexOf(mapSettings.getDisplayType()));
            TextView label = (TextView) inflater.inflate(R.layout.list_header, null, false);
            label.setText(R.string.menu_display_type);
            mergeAdapter.addView(label);
            mergeAdapter.addView(mapDisplayTypeSpinner);

            mapTrafficInfo.setChecked(mapSettings.isTrafficInfo());
            mapTrafficInfo.setText(R.string.label_show_traffic_info);
            // The checkbox is wrapped in a FrameLayout before it is added as its own row of the
            // merged list.
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.addView(mapTrafficInfo);
            mergeAdapter.addView(frameLayout);
        } else {
            mapDisplayTypeSpinner = null;
            mapTrafficInfo = null;
        }

        final Spinner listSortOrderSpinner;
        final Spinner listDisplayTypeSpinner;
        // The map and list checks are independent, so the list section follows any map section,
        // and a settings object of neither type gets only the filter and restriction rows.
        if (settings instanceof ListSettings) {
            ListSettings listSettings = (ListSettings) settings;

            // The sort spinner is added only when the settings carry a list of sort orders; its
            // selection is the index of the current sort order in that list.
            if (listSettings.getSortOrders() != null) {
                listSortOrderSpinner = new Spinner(context);
                ListSortOrderAdapter sortOrderAdapter = new ListSortOrderAdapter(context,
                        listSettings.getSortOrders());
                listSortOrderSpinner.setAdapter(sortOrderAdapter);

                listSortOrderSpinner.setSelection(listSettings.getSortOrders().indexOf(listSettings.getSortOrder()));
                TextView label = (TextView) inflater.inflate(R.layout.list_header, null, false);
                label.setText(R.string.menu_sort_order);
                mergeAdapter.addView(label);
                mergeAdapter.addView(listSortOrderSpinner);
            } else {
                listSortOrderSpinner = null;
            }

            // The display type spinner needs both a display type list and an app default display
            // type resource equal to DISPLAY_TYPE_DISTANCE; if either is missing, no spinner is
            // built and the display option is left unchanged on OK.
            Integer configDisplayType = context.getResources().getInteger(
                    R.integer.value_parking_units_default_display_type);
            if (listSettings.getDisplayTypes() != null && configDisplayType.intValue() == Constants.DISPLAY_TYPE_DISTANCE) {
                listDisplayTypeSpinner = new Spinner(context);
                ListDisplayTypeAdapter displayOptionAdapter = new ListDisplayTypeAdapter(context,
                        listSettings.getDisplayTypes());
                listDisplayTypeSpinner.setAdapter(displayOptionAdapter);

                listDisplayTypeSpinner.setSelection(listSettings.getDisplayTypes().indexOf(
                        listSettings.getDisplayOption()));
                TextView label = (TextView) inflater.inflate(R.layout.list_header, null, false);
                label.setText(R.string.menu_display_type);
                mergeAdapter.addView(label);
                mergeAdapter.addView(listDisplayTypeSpinner);
            } else {
                listDisplayTypeSpinner = null;
            }
        } else {
            listSortOrderSpinner = null;
            listDisplayTypeSpinner = null;
        }

        // The filter header holds the clear button, and the feature rows from filterAdapter follow
        // it directly in the merged list.
        ViewGroup filterLayout = (ViewGroup) inflater.inflate(R.layout.filter_header, null);
        ImageButton clear = (ImageButton) filterLayout.findViewById(R.id.filter_clear);
        TextView label = (TextView) filterLayout.findViewById(android.R.id.text1);
        label.setText(R.string.menu_filter);

        mergeAdapter.addView(filterLayout);
        mergeAdapter.addAdapter(filterAdapter);

        label = (TextView) inflater.inflate(R.layout.list_header, null, false);
        label.setText(R.string.label_restrictions);
        mergeAdapter.addView(label);

        // The four restriction bars start from values stored in the default shared preferences; a
        // missing key reads as 0, which the OK handler also uses to mean no restriction.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        final RestrictionBar widthRestriction = new RestrictionBar(context);
        ViewGroup restrictionLayout = (ViewGroup) inflater.inflate(R.layout.restriction_header, null);
        TextView labelRestriction = (TextView) restrictionLayout.findViewById(android.R.id.text1);
        TextView labelRestrictionValue = (TextView) restrictionLayout.findViewById(android.R.id.text2);
        labelRestriction.setText(R.string.label_restriction_width);
        widthRestriction.setLabelResourceId(R.string.value_restriction_width);
        widthRestriction.setLabelView(labelRestrictionValue);
        // The four restriction bars are set up in the same way: a header row with a title and a
        // value label, then the bar itself. Each bar gets its saved value as the last argument to
        // configure.
        widthRestriction.configure(300, 5, 100, preferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_WIDTH, 0));
        mergeAdapter.addView(restrictionLayout);
        mergeAdapter.addView(widthRestriction);

        final RestrictionBar heightRestriction = new RestrictionBar(context);
        restrictionLayout = (ViewGroup) inflater.inflate(R.layout.restriction_header, null);
        labelRestriction = (TextView) restrictionLayout.findViewById(android.R.id.text1);
        labelRestrictionValue = (TextView) restrictionLayout.findViewById(android.R.id.text2);
        labelRestriction.setText(R.string.label_restriction_height);
        heightRestriction.setLabelResourceId(R.string.value_restriction_height);
        heightRestriction.setLabelView(labelRestrictionValue);
        heightRestriction.configure(300, 5, 100, preferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT, 0));
        mergeAdapter.addView(restrictionLayout);
        mergeAdapter.addView(heightRestriction);

        final RestrictionBar lengthRestriction = new RestrictionBar(context);
        restrictionLayout = (ViewGroup) inflater.inflate(R.layout.restriction_header, null);
        labelRestriction = (TextView) restrictionLayout.findViewById(android.R.id.text1);
        labelRestrictionValue = (TextView) restrictionLayout.findViewById(android.R.id.text2);
        labelRestriction.setText(R.string.label_restriction_length);
        lengthRestriction.setLabelResourceId(R.string.value_restriction_length);
        lengthRestriction.setLabelView(labelRestrictionValue);
        lengthRestriction.configure(600, 5, 100, preferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_LENGTH, 0));
        mergeAdapter.addView(restrictionLayout);
        mergeAdapter.addView(lengthRestriction);

        final RestrictionBar weightRestriction = new RestrictionBar(context);
        restrictionLayout = (ViewGroup) inflater.inflate(R.layout.restriction_header, null);
        labelRestriction = (TextView) restrictionLayout.findViewById(android.R.id.text1);
        labelRestrictionValue = (TextView) restrictionLayout.findViewById(android.R.id.text2);
        labelRestriction.setText(R.string.label_restriction_weight);
        weightRestriction.setLabelResourceId(R.string.value_restriction_weight);
        weightRestriction.setLabelView(labelRestrictionValue);
        // The weight bar is configured with larger numbers than the three size bars, and its step
        // size sets the scale of the value that is stored.
        weightRestriction.configure(4000, 50, 1000, preferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_WEIGHT, 0));
        mergeAdapter.addView(restrictionLayout);
        mergeAdapter.addView(weightRestriction);

        // The adapter is set only after every row has been added, so positions are fixed before
        // checked states are restored below.
        filterList.setAdapter(mergeAdapter);

        // Clear only unchecks feature rows and resets the four bars to 0; map and list controls
        // are left as they are, and nothing is saved until OK.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The merged adapter mixes plain views with features, so feature rows are found by
                // the type of their item rather than by a fixed position range.
                for (int idx = 0; idx < mergeAdapter.getCount(); idx++) {
                    Object o = mergeAdapter.getItem(idx);
                    if (o instanceof ParkingUnitFeature) {
                        filterList.setItemChecked(idx, false);
                    }
                }
                widthRestriction.setProgress(0);
                heightRestriction.setProgress(0);
                lengthRestriction.setProgress(0);
                weightRestriction.setProgress(0);
            }
        });

        // Every feature row is given an explicit state from the stored set. The same set object is
        // then changed and saved by the OK handler.
        final Set<ParkingUnitFeature> features = MyPreferencesFragment.getFilterFeatures(context);
        for (int idx = 0; idx < mergeAdapter.getCount(); idx++) {
            Object item = mergeAdapter.getItem(idx);
            if (item instanceof ParkingUnitFeature) {
                if (features.contains(item)) {
                    filterList.setItemChecked(idx, true);
                } else {
                    filterList.setItemChecked(idx, false);
                }
            }
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions whose state was set to false stay in the array with a false value, so
                // unchecked features are removed from the set as well as checked ones being added.
                SparseBooleanArray checkedArray = filterList.getCheckedItemPositions();
                for (int idx = 0; idx < checkedArray.size(); idx++) {
                    Object item = mergeAdapter.getItem(checkedArray.keyAt(idx));
                    if (item instanceof ParkingUnitFeature) {
                        if (checkedArray.valueAt(idx)) {
                            features.add((ParkingUnitFeature) item);
                        } else {
                            features.remove(item);
                        }
                    }
                }
                // Features are saved before the settings object is touched; the map and list
                // choices below change only the passed object in memory, and storing them is left
                // to the caller.
                MyPreferencesFragment.setFilterFeatures(context, features);

                if (settings instanceof MapSettings) {
                    MapSettings mapSettings = (MapSettings) settings;
                    if (mapTrafficInfo != null) {
                        mapSettings.setTrafficInfo(mapTrafficInfo.isChecked());
                    }
                    if (mapDisplayTypeSpinner != null) {
                        // The spinner's items are the boxed map type constants, so the selected
                        // item is cast back to Integer and unboxed.
                        mapSettings.setDisplayType((Integer) mapDisplayTypeSpinner.getSelectedItem());
                    }
                }

                if (settings instanceof ListSettings) {
                    ListSettings listSettings = (ListSettings) settings;
                    if (listSettings.getSortOrders() != null && listSortOrderSpinner != null) {
                        // The sort order is taken from the spinner only when it was built, which
                        // required a non-null sort order list when the dialog was opened.
                        listSettings.setSortOrder(
                                (ParkingContentProvider.SortOption) listSortOrderSpinner.getSelectedItem());
                    }
                    if (listSettings.getDisplayTypes() != null && listDisplayTypeSpinner != null) {
                        listSettings.setDisplayOption(
                                (ParkingContentProvider.DisplayOption) listDisplayTypeSpinner.getSelectedItem());
                    }
                }

                // A restriction at progress 0 is removed instead of being stored, so an absent key
                // means no restriction. Otherwise the stored value is progress times step size: a
                // progress of 10 with a step size of 5 stores 50.
                SharedPreferences.Editor editor = preferences.edit();
                if (widthRestriction.getProgress() > 0) {
                    int width = widthRestriction.getProgress() * widthRestriction.getStepSize();
                    editor.putInt(MyPreferencesFragment.PREF_KEY_FILTER_WIDTH, width);
                } else {
                    editor.remove(MyPreferencesFragment.PREF_KEY_FILTER_WIDTH);
                }
                if (heightRestriction.getProgress() > 0) {
                    int height = heightRestriction.getProgress() * heightRestriction.getStepSize();
                    editor.putInt(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT, height);
                } else {
                    editor.remove(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT);
                }
                if (lengthRestriction.getProgress() > 0) {
                    int length = lengthRestriction.getProgress() * lengthRestriction.getStepSize();
                    editor.putInt(MyPreferencesFragment.PREF_KEY_FILTER_LENGTH, length);
                } else {
                    editor.remove(MyPreferencesFragment.PREF_KEY_FILTER_LENGTH);
                }
                if (weightRestriction.getProgress() > 0) {
                    int weight = weightRestriction.getProgress() * weightRestriction.getStepSize();
                    editor.putInt(MyPreferencesFragment.PREF_KEY_FILTER_WEIGHT, weight);
                } else {
                    editor.remove(MyPreferencesFragment.PREF_KEY_FILTER_WEIGHT);
                }
                // commit writes the preferences synchronously before the dialog is dismissed, so
                // readers of the keys see the new restrictions right away.
                editor.commit();

                dialog.dismiss();
            }
        });

        // show() both displays the dialog and returns it, so callers receive a dialog that is
        // already visible.
        return builder.show();
    }
}
