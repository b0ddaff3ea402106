/*
 * Wires the update button and three colour buttons for the watch whose node id came in the
 * launching intent. onCreate reads that id, builds a Wearable client and sets the listeners;
 * onStart connects the client and onStop disconnects it. Each colour button opens a dialog seeded
 * from a field, and the dialog's callback updates that field and sends the one colour to the
 * watch.
 */
package com.torlato.airborne;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * The watch face's companion configuration screen, opened with the watch's peer id. It asks
 * WeatherService for a manual update of that watch and sends it the colours picked in the three
 * colour dialogs.
 */
public class WeatherWatchFaceConfigActivity extends RoboActivity implements
        MyDialogFragment.UserNameListener, MyDialogFragmentWatch.UserNameListenerWatch,
        MyDialogFragmentPhone.UserNameListenerPhone {

    /**
     * Extra key under which the launching intent carries the watch's node id; the tests put it the
     * same way.
     */
    public static final String EXTRA_PEER_ID = "android.support.wearable.watchface.extra.PEER_ID";

    /**
     * RoboGuice fills these views from the layout when setContentView runs in onCreate, so they
     * are null before that line.
     */
    @InjectView(R.id.container) private ViewGroup mContainer;
    @InjectView(R.id.logo) private ImageView mLogo;
    @InjectView(R.id.preview_image) private ImageView mPreviewImage;
    @InjectView(R.id.manual_update_button) private View mManualUpdateButton;
    @InjectView(R.id.interval_spinner) private Spinner mIntervalSpinner;
    @InjectView(R.id.scale_radio_group) private RadioGroup mScaleRadioGroup;
    @InjectView(R.id.time_unit_switch) private Switch mTimeUnitSwitch;
    @InjectView(R.id.interactive_switch) private Switch mInteractiveSwitch;
    @InjectView(R.id.smooth_switch) private Switch mSmoothSwitch;
    @InjectView(R.id.miniamb_switch) private Switch mMiniambSwitch;
    @InjectView(R.id.fullamb_switch) private Switch mFullambSwitch;
    @InjectView(R.id.app_shortcut_one) private View mAppShortcutOne;
    @InjectView(R.id.app_shortcut_two) private View mAppShortcutTwo;
    @InjectView(R.id.app_shortcut_three) private View mAppShortcutThree;
    @InjectView(R.id.app_shortcut_four) private View mAppShortcutFour;
    @InjectView(R.id.promo_falc_image) private ImageView mPromoFalcImage;
    @InjectView(R.id.promo_ube_image) private ImageView mPromoUbeImage;
    @InjectView(R.id.promo_swo_image) private ImageView mPromoSwoImage;
    @InjectView(R.id.promo_fue_image) private ImageView mPromoFueImage;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Null when the intent lacks the extra; it is then passed on unchecked to the service intent
     * and to sendMessage.
     */
    private String mPeerId;
    // The colours last picked, each the starting colour of its dialog.
    private int mThemeColor = 0xFFFF0000;
    /**
     * ARGB ints: 0xFF0000FF is opaque blue, with opaque red above and opaque green below.
     */
    private int mWatchColor = 0xFF0000FF;
    private int mPhoneColor = 0xFF00FF00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the listeners below, which use the injected mManualUpdateButton.
        setContentView(R.layout.activity_weather_watch_face_config);
        mPeerId = getIntent().getStringExtra(EXTRA_PEER_ID);
        // Built unconnected; it is connected in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        // The action is this class's simple name, "WeatherWatchFaceConfigActivity", and the id
        // rides under "PeerId", not under EXTRA_PEER_ID.
        mManualUpdateButton.setOnClickListener(v -> startService(
                new Intent(this, WeatherService.class)
                        .setAction(WeatherWatchFaceConfigActivity.class.getSimpleName())
                        .putExtra("PeerId", mPeerId)));
        // The colour is read at click time, so the dialog opens on the last pick; the tag lets the
        // fragment manager find the dialog again.
        findViewById(R.id.theme_colour_button).setOnClickListener(v ->
                MyDialogFragment.newInstance(mThemeColor).show(getFragmentManager(), "Theme"));
        findViewById(R.id.watch_colour_button).setOnClickListener(v ->
                MyDialogFragmentWatch.newInstance(mWatchColor).show(getFragmentManager(), "Watch"));
        findViewById(R.id.phone_colour_button).setOnClickListener(v ->
                MyDialogFragmentPhone.newInstance(mPhoneColor).show(getFragmentManager(), "Phone"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnects before super.onStop, mirroring the connect after super.onStart.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onFinishUserDialog(int colorPicked) {
        // Stored first so that reopening the dialog starts from this colour.
        mThemeColor = colorPicked;
        sendConfig("Theme", colorPicked);
    }

    @Override
    public void onFinishUserDialogWatch(int colorPicked) {
        mWatchColor = colorPicked;
        sendConfig("Watch", colorPicked);
    }

    @Override
    public void onFinishUserDialogPhone(int colorPicked) {
        mPhoneColor = colorPicked;
        sendConfig("Phone", colorPicked);
    }

    /**
     * Sends one key per message: picking 0xFF112233 in the watch dialog sends {Watch=0xFF112233}
     * on PATH_CONFIG_BATTERY, the same path that carries the battery level.
     */
    private void sendConfig(String key, int color) {
        DataMap config = new DataMap();
        config.putInt(key, color);
        Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId,
                WeatherService.PATH_CONFIG_BATTERY, config.toByteArray());
    }
}
