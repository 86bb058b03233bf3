/*
 * Records where the car is parked: a note, the current location, an optional camera photo and the
 * creation time, saved with ParkingApplication.parkMyCar and removed with unparkMyCar. The
 * CarLocationInfo returned by ParkingApplication drives the screen. With no stored entry,
 * updateView shows the note editor and save button; with a stored entry, it shows the saved note,
 * photo, time and a notice when no location was recorded. onPrepareOptionsMenu applies the same
 * split to the save, delete, route and map items, and updateView invalidates the menu so those
 * rules are applied again after each park or unpark. A photo returns from the capture intent in
 * onActivityResult and is attached to the stored entry.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.data.CarLocationInfo;

import java.util.Date;

public class FindMyCarFragment extends BaseFragment implements
        View.OnClickListener {

    private ImageView photo;
    private TextView viewText, noticeText, dateText;
    private EditText editText;
    private Button save;
    private ImageButton cameraIcon;
    /**
     * The last captured photo: used by the next save from the form and cleared on unpark.
     */
    private Bitmap bmp;

    public FindMyCarFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without this, the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.car_finder_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        CarLocationInfo carLocation = ParkingApplication.getInstance()
                .getCarLocationInfo();
        // findItem returns null for an id that is not in the inflated menu, so each item is
        // checked before its visibility is set.
        MenuItem save = menu.findItem(R.id.option_save);
        MenuItem route = menu.findItem(R.id.option_route);
        MenuItem location = menu.findItem(R.id.option_location);
        MenuItem delete = menu.findItem(R.id.option_delete);

        if (save != null) {
            save.setVisible(carLocation.isEmpty());
        }

        if (route != null) {
            // Route and map need both a stored entry and a recorded location. An entry saved
            // without a GPS fix shows delete but hides route and map.
            route.setVisible(!carLocation.isEmpty()
                    && carLocation.getLocation() != null);
        }

        if (location != null) {
            location.setVisible(!carLocation.isEmpty()
                    && carLocation.getLocation() != null);
        }

        if (delete != null) {
            delete.setVisible(!carLocation.isEmpty());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each recognised item counts as handled; only unknown ids go to the base class.
        boolean result = true;

        int itemId = item.getItemId();
        if (itemId == R.id.option_delete) {
            unparkMyCar();

        } else if (itemId == R.id.option_route) {
            CarLocationInfo carLocation = ParkingApplication.getInstance().getCarLocationInfo();
            if (getBaseActivity() != null && carLocation != null && carLocation.getLocation() != null) {
                showParkingUnitRoute(
                        carLocation.getLocation().getLatitude(),
                        carLocation.getLocation().getLongitude());
            }

        } else if (itemId == R.id.option_location) {
            CarLocationInfo carLocation = ParkingApplication.getInstance()
                    .getCarLocationInfo();
            if (getBaseActivity() != null && carLocation != null && carLocation.getLocation() != null) {
                getBaseActivity().showOnMap(carLocation.getLocation(), Constants.TabId.FindMyCar);
            }

        } else if (itemId == R.id.option_save) {
            parkMyCar();

        } else if (itemId == android.R.id.home) {
            getFragmentManager().popBackStackImmediate();

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Creates view
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.tab_find_my_car, container,
                false);

        dateText = (TextView) root.findViewById(R.id.find_my_car_view_date);
        noticeText = (TextView) root.findViewById(R.id.find_my_car_view_notice);
        editText = (EditText) root.findViewById(R.id.find_my_car_edit_lot);
        viewText = (TextView) root.findViewById(R.id.find_my_car_view_lot);
        cameraIcon = (ImageButton) root.findViewById(R.id.camera);
        photo = (ImageView) root.findViewById(R.id.photo);
        save = (Button) root.findViewById(R.id.cmd_save);
        // The save button and the camera icon share onClick, which tells them apart by view id.
        save.setOnClickListener(this);

        return root;
    }

    /**
     * This method is called when it's time to set the fragment title.
     *
     */
    @Override
    public String getTitle() {

        return ParkingApplication.getInstance().getString(
                R.string.tab_find_my_car);
    }

    /**
     * Sets up the camera button and the view once the activity has been created.
     *
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Checking if device has camera.
        if (ParkingApplication.getInstance().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // The click listener is attached only when the device reports a camera, so the
            // disabled icon starts no capture.
            cameraIcon.setOnClickListener(this);
            cameraIcon.setEnabled(true);
        } else {
            cameraIcon.setEnabled(false);
        }

        // updateView uses the hosting activity to invalidate the menu and to get date formats, so
        // it runs once the activity is created.
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        if (requestCode == ACTION_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // Without an output URI, ACTION_IMAGE_CAPTURE returns a small thumbnail bitmap in
                // the "data" extra.
                bmp = (Bitmap) data.getExtras().get("data");

                if (bmp != null) {
                    // Set the bitmap to photo.
                    photo.setVisibility(View.VISIBLE);
                    photo.setImageBitmap(bmp);

                    CarLocationInfo carLocation = ParkingApplication.getInstance()
                            .getCarLocationInfo();
                    if (carLocation != null) {
                        // The photo is attached to the stored entry, and that entry is saved again
                        // so the picture is kept with it; bmp also keeps it for a later save from
                        // the form.
                        carLocation.setPicture(bmp);
                    }

                    ParkingApplication.getInstance().parkMyCar(carLocation);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void parkMyCar() {

        // The location may be null when there is no fix; updateView then shows the no-signal
        // notice.
        parkMyCar(getCurrentLocation(),
                editText.getText().toString(), bmp);
    }

    private void parkMyCar(Location currentLocation, String eventText,
            Bitmap pic) {

        // The creation time is taken at save time; updateView shows it formatted.
        CarLocationInfo carLocation = new CarLocationInfo(
                currentLocation, eventText, pic, new Date());

        ParkingApplication.getInstance().parkMyCar(carLocation);

        viewText.setText(eventText);

        updateView();
    }

    private void updateView() {

        CarLocationInfo carLocation = ParkingApplication.getInstance()
                .getCarLocationInfo();

        getBaseActivity().supportInvalidateOptionsMenu();

        // No stored entry: the editing state, with note field, camera icon and save button.
        if (carLocation.isEmpty()) {
            editText.setVisibility(View.VISIBLE);
            viewText.setVisibility(View.GONE);
            cameraIcon.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.GONE);
            noticeText.setVisibility(View.GONE);

            photo.setImageResource(R.drawable.find_my_car_bg);

            save.setVisibility(View.VISIBLE);
        } else {

            editText.setVisibility(View.GONE);
            viewText.setVisibility(View.VISIBLE);
            viewText.setText(carLocation.getMessage());

            // The camera icon is hidden once the entry has a picture, so only one photo can be
            // taken from this screen.
            if (carLocation.getPicture() != null) {
                photo.setImageBitmap(carLocation.getPicture());
                cameraIcon.setVisibility(View.GONE);
            } else {
                photo.setImageResource(R.drawable.find_my_car_bg);
                cameraIcon.setVisibility(View.VISIBLE);
            }

            dateText.setVisibility(View.VISIBLE);
            // Shows the parking time then its medium date in the device's formats.
            dateText.setText(
                    DateFormat.getTimeFormat(getActivity()).format(
                            carLocation.getCreationDate())
                    + " "
                    + DateFormat.getMediumDateFormat(getActivity())
                    .format(carLocation.getCreationDate()));

            // The stored location is null when the car was parked without a location fix.
            if (carLocation.getLocation() == null) {
                noticeText.setText(R.string.label_no_gps_signal);
                noticeText.setVisibility(View.VISIBLE);
            } else {
                noticeText.setVisibility(View.GONE);
            }

            save.setVisibility(View.GONE);
        }
    }

    protected void unparkMyCar() {

        ParkingApplication.getInstance().unparkMyCar();

        // update the view
        bmp = null;
        this.viewText.setText(null);

        updateView();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.camera) {
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The chooser wraps the capture intent with a prompt; the result returns to
            // onActivityResult under ACTION_TAKE_PICTURE.
            this.startActivityForResult(Intent.createChooser(cameraIntent,
                    getString(R.string.message_photo_your_parking_slot)),
                    ACTION_TAKE_PICTURE);
        } else if (view.getId() == R.id.cmd_save) {
            this.parkMyCar();
        }
    }
}
