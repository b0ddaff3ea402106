/*
 * Fetches current weather for the device's location and sends it, along with the battery level, as
 * DataMap messages to a peer Wearable node, and saves theme settings received in messages as a
 * data item. Control enters through onStartCommand, for an intent carrying a PeerId extra, or
 * through onMessageReceived, whose path selects a weather or battery request. startTask fills
 * latitude and longitude from a last known location or from a one-shot listener callback, and each
 * of these starts a Task that calls the injected IWeatherApi and hands the result to
 * sendWeatherInfo. Battery broadcasts drive BatteryTask in the same way. The tasks read mPeerId,
 * latitude, longitude, mBatteryLevel and the single GoogleApiClient from the service on background
 * threads, so onCreate must run before any of them, and onDestroy undoes its receiver, client
 * connection and location updates.
 */
package com.torlato.airborne;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import com.torlato.airborne.weather.IWeatherApi;
import com.torlato.airborne.weather.WeatherInfo;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class WeatherService extends WearableListenerService {

    private static final String TAG = "WeatherService";

    /**
     * Built once in onCreate, connected lazily by onMessageReceived and both tasks, and
     * disconnected in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Node that both senders target: set from the start intent's PeerId extra or from the sender
     * of the latest message, and read when each send runs.
     */
    private String mPeerId;
    private String mSource;
    private String mPath;
    /**
     * Last EXTRA_LEVEL from a battery broadcast; it is 0 until the first broadcast arrives.
     */
    private int mBatteryLevel;

    /**
     * The two Require paths are matched on incoming messages; PATH_WEATHER_INFO and
     * PATH_CONFIG_BATTERY are used on outgoing ones, so the receiving node must use the same
     * strings.
     */
    public static final String PATH_WEATHER_INFO = "/WeatherWatchFace/WeatherInfo";
    public static final String PATH_SERVICE_REQUIRE = "/WeatherService/Require";
    public static final String PATH_SERVICE_BATTERY_REQUIRE = "/WeatherService/BatteryRequire";
    public static final String PATH_CONFIG_BATTERY = "/WeatherWatchFace/Config/Slim";

    /**
     * DataMap keys filled by Task for the weather message; KEY_CONFIG_BATTERY is the single key in
     * the battery message.
     */
    public static final String KEY_WEATHER_TEMPERATURE = "Temperature";
    public static final String KEY_CONFIG_BATTERY = "Battery";
    public static final String KEY_WEATHER_CONDITION = "Condition";
    public static final String KEY_WEATHER_SUNSET = "Sunset";
    public static final String KEY_WEATHER_SUNRISE = "Sunrise";
    public static final String KEY_WEATHER_WIND_SPEED = "Speed";
    public static final String KEY_WEATHER_WIND_DEGREE = "Degree";
    public static final String KEY_WEATHER_HUMIDITY = "Humidity";
    public static final String KEY_WEATHER_PRESSURE = "Pressure";
    public static final String KEY_WEATHER_TEMP_MIN = "Tempmin";
    public static final String KEY_WEATHER_TEMP_MAX = "Tempmax";
    /**
     * Static, so these values are shared by every instance of the service and last as long as the
     * process; path holds the latest message path, which is also reused as the data item path.
     */
    private static String path;
    private static int theme;
    private static int themeWatch;
    private static int themePhone;
    private boolean alreadyInitialize;
    private LocationManager mLocationManager;
    private boolean isGPSEnabled;
    private boolean isNetworkEnabled;
    private boolean canGetLocation;
    private Location location; // location
    /**
     * Written on the main thread by startTask and by the listeners, then read by Task on a worker
     * thread; both are 0.0 before any fix.
     */
    private double latitude; // latitude
    private double longitude; // longitude
    private Location mLocationNetwork;

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(batteryInfoReceiver);
        Log.d(TAG, "Unregistering receiver");
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            Log.d(TAG, "onPeerDisconnected(): " + mGoogleApiClient.isConnected());
        }
        if (mLocationManager != null) {
            // Each listener is removed inside its own try, so a failure on one still lets the
            // other be removed.
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One client serves the whole service: the tasks connect it and onDestroy disconnects it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        // From here on, each battery change broadcast leads to a battery message through
        // batteryInfoReceiver.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryInfoReceiver, ifilter);
        Log.d(TAG, "Registering receiver");
        try {
            // Loading AsyncTask here, on the main thread during onCreate, makes its static
            // initialisation run on that thread before any task is created.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        initializeLocationManager();
    }

    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        // Only fills the field when empty; startTask later fetches the system service again and
        // overwrites it.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) WeatherService.this
                    .getApplicationContext().getSystemService(LOCATION_SERVICE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; only an action equal to the
        // config activity's simple class name starts the weather and battery work.
        if (intent != null) {
            if (WeatherWatchFaceConfigActivity.class.getSimpleName().equals(intent.getAction())) {
                mPeerId = intent.getStringExtra("PeerId");
                startTask();
                startBatteryTask();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // Taking the sender as peer makes every later reply go back to the node that asked last.
        mPeerId = messageEvent.getSourceNodeId();
        Log.d(TAG, "MessageReceived: " + messageEvent.getPath());
        Log.d(TAG, "MessageReceived: " + messageEvent.toString());
        if (!mGoogleApiClient.isConnected()) {
            // connect() returns at once, so the client may still be unconnected when the data item
            // below is queued.
            mGoogleApiClient.connect();
        }

        DataMap config = DataMap.fromByteArray(messageEvent.getData());
        // The data item is stored under the message's own path; for example, a message on
        // PATH_SERVICE_REQUIRE with Theme=2 saves {Theme=2} under that path.
        path = messageEvent.getPath();
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create(path);
        DataMap dataMap = putDataMapReq.getDataMap();

        // The two paths differ, so a message starts at most one task; messages on other paths only
        // carry settings.
        if (messageEvent.getPath().equals(PATH_SERVICE_REQUIRE)) {
            startTask();
        }
        if (messageEvent.getPath().equals(PATH_SERVICE_BATTERY_REQUIRE)) {
            startBatteryTask();
        }

        // Each key that is present is copied both to its static field and to the outgoing data
        // map; an absent key leaves the field unchanged and is left out of the item.
        if (config.containsKey("Theme")) {
            theme = config.getInt("Theme");
            dataMap.putInt("Theme", theme);
            Log.d(TAG, "Message received WMRS: " + theme);
        }
        if (config.containsKey("Watch")) {
            themeWatch = config.getInt("Watch");
            dataMap.putInt("Watch", themeWatch);
            Log.d(TAG, "Message received WMRS: " + themeWatch);
        }
        if (config.containsKey("Phone")) {
            themePhone = config.getInt("Phone");
            dataMap.putInt("Phone", themePhone);
            Log.d(TAG, "Message received WMRS: " + themePhone);
        }

        // The data item is written for every message, even one whose map stays empty; the callback
        // only logs the outcome.
        Wearable.DataApi.putDataItem(mGoogleApiClient, putDataMapReq.asPutDataRequest())
                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        Log.d(TAG, "SaveConfig: " + dataItemResult.getStatus() + ", "
                                + dataItemResult.getDataItem().getUri());
                    }
                });
    }

    /**
     * Reads the theme settings from the given config map.
     */

    protected void fetchConfig(DataMap config) {
        // Same key handling as onMessageReceived, but it only updates the static fields and stores
        // nothing.
        if (config.containsKey("Theme")) {
            theme = config.getInt("Theme");
        }
        if (config.containsKey("Watch")) {
            themeWatch = config.getInt("Watch");
        }
        if (config.containsKey("Phone")) {
            themePhone = config.getInt("Phone");
        }
    }

    /**
     * Index 0 listens to GPS and index 1 to the network provider; startTask and onDestroy rely on
     * this order.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    private void startTask() {
        Log.d(TAG, "Start Weather AsyncTask");
        // Re-reads enabled providers on each call, so a provider switched on since the last
        // request is used.
        mLocationManager = (LocationManager)
                this.getSystemService(LOCATION_SERVICE);

        // getting GPS status
        isGPSEnabled = mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        isNetworkEnabled = mLocationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // With neither provider enabled nothing is requested and no weather task starts, so no
        // reply is sent.
        if (!isGPSEnabled && !isNetworkEnabled) {
            // no network provider is enabled
            Log.d(TAG, "no network provider is enabled");
        } else {
            this.canGetLocation = true;
            // First get location from Network Provider
            Log.d(TAG, "canGetLocation" + isGPSEnabled + isNetworkEnabled);
            // Reset so that the GPS branch below depends only on what the network branch found
            // during this call.
            location = null;
            if (isNetworkEnabled) {
                try {
                    // Zero time and distance ask for updates as often as the provider gives them;
                    // the listener removes itself after its first fix.
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListeners[1]);
                    Log.d("Network", "Network Enabled");
                    if (mLocationManager != null) {
                        // Without a network fix, location stays null and the GPS branch below runs.
                        location = mLocationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        // A cached fix starts a Task at once; the requested update starts another
                        // when its fix arrives, so one call can send the weather twice.
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            Log.d(TAG, "Network Enabled: lat and long: " + latitude + longitude);
                            Task job = new Task();
                            job.execute();
                            Log.d(TAG, "isNetworkEnabled mLocationManager != null: " + location + latitude + longitude);
                        }

                    }
                } catch (java.lang.SecurityException ex) {
                    // A SecurityException, for example without location permission, is logged and
                    // skipped, leaving location null if the request itself threw.
                    Log.i(TAG, "fail to request location update, ignore", ex);
                } catch (IllegalArgumentException ex) {
                    Log.w(getClass().getSimpleName(), "Exception requesting updates -- may be emulator issue", ex);
                }
            }

            // If GPS enabled and no location yet, get latitude/longitude using GPS Services
            if (isGPSEnabled) {
                // GPS is asked only when the network branch left location null, so with a cached
                // network fix GPS is never requested.
                if (location == null) {
                    try {
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListeners[0]);
                        Log.d("GPS", "GPS Enabled");
                        if (mLocationManager != null) {
                            location = mLocationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                Log.d(TAG, "GPS Enabled: lat and long: " + latitude + longitude);
                                Task job = new Task();
                                job.execute();
                                Log.d(TAG, "isGPSEnabled mLocationManager != null: " + location + latitude + longitude);
                            }
                        }
                    } catch (java.lang.SecurityException ex) {
                        Log.i(TAG, "fail to request location update, ignore", ex);
                    } catch (IllegalArgumentException ex) {
                        Log.w(getClass().getSimpleName(), "Exception requesting updates -- may be emulator issue", ex);
                    }
                }

            }
        }
    }

    private void startBatteryTask() {
        Log.d(TAG, "Start Battery AsyncTask");
        // A fresh task is created for each call because an AsyncTask instance can be executed only
        // once.
        BatteryTask task = new BatteryTask();
        task.execute();
    }


    /**
     * Sends to whatever mPeerId holds when called, using the service's shared client.
     */
    protected void sendWeatherInfo(final DataMap sendingConfig) {
        try {
            // sendMessage returns a pending result; the callback only logs the status, and
            // exceptions are caught here so a failed send never reaches the calling task.
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, WeatherService.PATH_WEATHER_INFO, sendingConfig.toByteArray()).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                @Override
                public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                    Log.d(TAG, "SendUpdateMessage: " + sendMessageResult.getStatus());

                    Log.d(TAG,KEY_WEATHER_CONDITION);
                    Log.d(TAG, "AsyncTask config in onResult: " + sendingConfig.toString());
                    Log.v(TAG, "mGoogleApiClient, mPeerId, PATH_WEATHER_INFO, config.toByteArray()" + mGoogleApiClient + " " + mPeerId + " " + PATH_WEATHER_INFO + " "+ sendingConfig);
                }
            });
        } catch (IllegalStateException ex) {
            ex.printStackTrace();

        }
        catch (Exception ex) {
            Log.d(TAG, "Task Fail: " + ex);
        }
    }

    /**
     * Created and executed on the main thread; doInBackground runs on a worker thread and returns
     * null in every path.
     */
    private class Task extends AsyncTask {

        private String resp;
        @Inject
        IWeatherApi api;

        @Override
        protected Object doInBackground(Object... params) {
            if (!isCancelled()) {
                try {
                    Log.d(TAG, "Task Running");
                    // Fills the @Inject api field before it is used; if injection throws, the
                    // catch below ends the task with nothing sent.
                    RoboGuice.getInjector(getApplicationContext()).injectMembers(this);
                    if (!mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.connect();
                        Log.d(TAG, "Task mGoogleApiClient is connected: " + mGoogleApiClient.isConnected());
                    }

                    final DataMap config = new DataMap();
                    // Reads the shared coordinates when this line runs, not when the task was
                    // created, so a newer fix that arrived in between is the one used.
                    WeatherInfo infoNetwork = api.getCurrentWeatherInfo(latitude, longitude);
                    Log.d(TAG, "AsyncTask infoNetwork: " + infoNetwork);

                    // Each WeatherInfo value goes under its key constant, for example getTempMin()
                    // under "Tempmin".
                    config.putInt(KEY_WEATHER_TEMPERATURE, infoNetwork.getTemperature());
                    config.putString(KEY_WEATHER_CONDITION, infoNetwork.getCondition());
                    config.putLong(KEY_WEATHER_SUNSET, infoNetwork.getSunset());
                    config.putLong(KEY_WEATHER_SUNRISE, infoNetwork.getSunrise());
                    config.putInt(KEY_WEATHER_WIND_SPEED, infoNetwork.getSpeed());
                    config.putInt(KEY_WEATHER_WIND_DEGREE, infoNetwork.getDeg());
                    config.putInt(KEY_WEATHER_TEMP_MIN, infoNetwork.getTempMin());
                    config.putInt(KEY_WEATHER_TEMP_MAX, infoNetwork.getTempMax());
                    config.putInt(KEY_WEATHER_HUMIDITY, infoNetwork.getHumidity());
                    config.putInt(KEY_WEATHER_PRESSURE, infoNetwork.getPressure());
                    Log.d(TAG,KEY_WEATHER_CONDITION);
                    Log.d(TAG, "config AsyncTask: " + config.toString());
                    Log.d(TAG, "in ATask, mGoogleApiClient " + mGoogleApiClient.isConnected());
                    sendWeatherInfo(config);

                } catch (IllegalStateException ex) {
                    // An IllegalStateException keeps its message in resp, other exceptions are
                    // only logged, and either way the task ends without a retry.
                    ex.printStackTrace();
                    resp = ex.getMessage();

                } catch (Exception ex) {
                    Log.d(TAG, "Task Fail: " + ex);
                }
            } else {
                return null;
            }
            return null;
        }
    }

    private class BatteryTask extends AsyncTask {
        private String resp;

        @Override
        protected Object doInBackground(Object... params) {
            if (!isCancelled()) {
                try {
                    Log.d(TAG, "Task Running");
                    RoboGuice.getInjector(getApplicationContext()).injectMembers(this);
                    if (!mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.connect();
                        Log.d(TAG, "BatteryTask mGoogleApiClient is connected: " + mGoogleApiClient.isConnected());
                    }

                    final DataMap config = new DataMap();
                    // Sends the level held when the task runs; a broadcast with level 57 yields
                    // {Battery=57}.
                    config.putInt(KEY_CONFIG_BATTERY, mBatteryLevel);
                    Log.d(TAG,"Battery");
                    // Battery messages go to the same node as the weather: the start intent's
                    // PeerId or the sender of the last message.
                    Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_CONFIG_BATTERY, config.toByteArray()).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                            Log.d(TAG, "SendUpdateMessage: " + sendMessageResult.getStatus());
                            Log.d(TAG,"Battery");
                            Log.d(TAG, "mGoogleApiClient, mPeerId, PATH_CONFIG_BATTERY, config.toByteArray() " + mGoogleApiClient + " " + mPeerId + " " + PATH_CONFIG_BATTERY);
                        }
                    });


                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                    resp = ex.getMessage();

                } catch (Exception ex) {
                    Log.d(TAG, "Task Fail: " + ex);
                }
            } else {
                return null;
            }
            return null;
        }
    }

    /**
     * Set up at construction and registered in onCreate, so it exists before the first broadcast.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            // Falls back to 0 when the broadcast has no level extra, and the value is sent as
            // given.
            mBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            System.out.println("battery changed to : " + mBatteryLevel + "%");
            // Each broadcast sends a message, so the send rate follows the battery broadcast rate.
            startBatteryTask();


        }

    };

    /**
     * Shares its simple name with the platform interface, hence the fully qualified name after
     * implements; each instance is tied to one provider.
     */
    private class LocationListener implements android.location.LocationListener {
        Location mLastLocation;

        public LocationListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            // Starts as an empty fix named after its provider; set() then copies each new fix into
            // it.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.e(TAG, "onLocationChanged: " + location);
            mLastLocation.set(location);
            // Holds the latest fix from either provider, since both listeners write it.
            mLocationNetwork = location;
            // the weather task reads these coordinates
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Task job = new Task();
            job.execute();
            Log.d(TAG, "isGPSEnabled onLocationChanged: " +mLocationNetwork);
            if (mLocationManager != null) {
                // Removing itself after the first fix makes each listener deliver at most one fix
                // per startTask request.
                mLocationManager.removeUpdates(this);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }

}
