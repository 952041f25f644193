/*
 * Main screen: a bottom navigation bar switches among five pager pages, and a location client
 * feeds the user's position into Config and reports it to the server. Location starts only once
 * both coarse and fine location permissions are held. Otherwise EasyPermissions asks for them and
 * runs the start method again after they are granted. Each fix updates Config.latitude and
 * Config.longitude. A position post goes out only when more than 3600600 ms have passed since the
 * last successful one.
 */
package com.cylero;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cylero.adapters.ViewPagerAdapter;
import com.cylero.api.UserService;
import com.cylero.misc.SimpleCallback;
import com.cylero.models.BaseResponse;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Retrofit;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final int REQUEST_CODE_LOCATION = 1;

    private LocationClient locationClient;
    /**
     * Time of the last successful position post, in ms; its starting value of 0 makes the first
     * fix always post. It is volatile because the request callback writes it and the location
     * listener reads it, and the two need not share a thread.
     */
    private volatile long prevPostPositionTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Timber.tag(MainActivity.class.getName());

        // Must run before startLocationOrRequestPermissions, which calls locationClient.start().
        initLocationClient();

        ButterKnife.bind(this);

        final ViewPager viewPager = ButterKnife.findById(this, R.id.view_pager);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);

        BottomNavigationView bottomNavigationView = ButterKnife.findById(this, R.id.navigation);
        bottomNavigationView.inflateMenu(Config.isParent ? R.menu.navigation_parent : R.menu.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                boolean handled = true;
                // Each item id maps to a fixed pager index from 0 to 4, so this order must match
                // the pages ViewPagerAdapter supplies.
                switch (item.getItemId()) {
                    case R.id.navigation_baby:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.navigation_balance:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.navigation_discovery:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.navigation_nearby:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.navigation_mine:
                        viewPager.setCurrentItem(4);
                        break;
                    default:
                        // Returning false leaves an unknown item unselected.
                        handled = false;
                }
                return handled;
            }
        });

        startLocationOrRequestPermissions();
    }

    @Override
    protected void onDestroy() {
        // Stops locating, so no fix reaches the listener, which holds this activity.
        locationClient.stop();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied. When
        // everything was granted, it also calls the method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Timber.d("onPermissionsGranted: %d, %s", requestCode, list);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // On denial only a log line is written, and the location client stays stopped.
        Timber.d("onPermissionsDenied: %d, %s", requestCode, list);
    }

    @AfterPermissionGranted(REQUEST_CODE_LOCATION)
    private void startLocationOrRequestPermissions() {
        String[] perms = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
        // Both permissions must already be held. This method can run twice: once from onCreate and
        // again after a grant.
        if (EasyPermissions.hasPermissions(this, perms)) {
            locationClient.start();
        } else {
            String rationale = getString(R.string.location_rationale);
            EasyPermissions.requestPermissions(this, rationale, REQUEST_CODE_LOCATION, perms);
        }
    }

    private void initLocationClient() {
        locationClient = new LocationClient(getApplicationContext());
        BDLocationListener bdLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(bdLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(0);
        option.setIgnoreKillProcess(false);
        locationClient.setLocOption(option);
    }

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Timber.d("BDLocationListener, onReceiveLocation: %f, %f", latitude, longitude);
            Config.latitude = latitude;
            Config.longitude = longitude;
            // Throttle: after a successful post at time T, fixes before T + 3600600 ms skip
            // posting. The time changes only on success, so after a failed post the next fix tries
            // again.
            if (System.currentTimeMillis() - prevPostPositionTime > 3600600) {
                Retrofit retrofit = RetrofitManager.getInstance();
                UserService userService = retrofit.create(UserService.class);
                // Scales degrees to whole millionths, truncating toward zero; for example,
                // 31.2304567 becomes 31230456.
                long latitudeE6 = (long) (latitude * 1E6);
                long longitudeE6 = (long) (longitude * 1E6);
                Call<BaseResponse.Builder> call = userService.postPosition(latitudeE6, longitudeE6);
                SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                    @Override
                    public void run(@NonNull BaseResponse response) {
                        Timber.i("Post position success.");
                        prevPostPositionTime = System.currentTimeMillis();
                    }
                };
                // No completion Runnable is passed, since no dialog needs closing.
                call.enqueue(new SimpleCallback<>(MainActivity.this, onSuccess, null));
            }
        }

        @Override
        public void onConnectHotSpotMessage(String message, int error) {
            Timber.d("BDLocationListener, onConnectHotSpotMessage: %s, %d", message, error);
        }
    }
}
