/*
 * Lets the user pick a place on a map and returns it to the caller. The map opens centred on E6
 * coordinates from the intent, or else on the last fix stored in Config. A long press
 * reverse-geocodes the pressed point, and confirming the address finishes with RESULT_OK, the
 * address and its coordinates, using the same latitudeE6 and longitudeE6 keys the intent is read
 * with. The geocoder, map view and receiver are released in onDestroy.
 */
package com.cylero;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import timber.log.Timber;

public class MapActivity extends AppCompatActivity {
    private BaiduMapSDKReceiver receiver = null;
    /**
     * Initial centre. It stays null when neither the intent nor Config supplies one, and the map
     * then keeps its default view.
     */
    private LatLng position = null;
    private BaiduMap baiduMap = null;
    private GeoCoder geoCoder = null;

    @BindView(R.id.map_view)
    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Timber.tag(MapActivity.class.getName());

        Intent intent = getIntent();
        // Both extras must be present, so the 0 defaults never apply. Values are millionths of a
        // degree; for example, 39904200 becomes 39.9042.
        if (intent.hasExtra("latitudeE6") && intent.hasExtra("longitudeE6")) {
            Long latitudeE6 = intent.getLongExtra("latitudeE6", 0);
            Long longitudeE6 = intent.getLongExtra("longitudeE6", 0);
            position = new LatLng(latitudeE6 / 1E6, longitudeE6 / 1E6);
        } else if (Config.latitude != null && Config.longitude != null){
            position = new LatLng(Config.latitude, Config.longitude);
        }

        ButterKnife.bind(this);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        receiver = new BaiduMapSDKReceiver();
        // Registered here and unregistered in onDestroy, and the two must stay paired.
        registerReceiver(receiver, iFilter);

        geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code only gets a toast; no dialog appears and the
                // activity stays open.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MapActivity.this, R.string.get_reverse_geo_code_failed, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    final String address = result.getAddress();
                    // The returned coordinates come from the geocode result rather than straight
                    // from the pressed point.
                    final LatLng latLng = result.getLocation();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MaterialDialog.Builder(MapActivity.this)
                                    .title(R.string.confirm_select_address)
                                    .content(address)
                                    .positiveText(R.string.confirm)
                                    .negativeText(R.string.cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            Intent data = new Intent();
                                            // Cast to long so the caller reads them with
                                            // getLongExtra, just as onCreate reads its own extras.
                                            data.putExtra("latitudeE6", (long) latLng.latitudeE6);
                                            data.putExtra("longitudeE6", (long) latLng.longitudeE6);
                                            data.putExtra("address", address);
                                            setResult(RESULT_OK, data);
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);

        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // The answer arrives later in onGetReverseGeoCodeResult above.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }
        });
        if (position != null) {
            resetMapCenter(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 及时销毁地理编码检索对象
        if (geoCoder != null) {
            geoCoder.destroy();
            // Each field is nulled after release, so a later pass skips it.
            geoCoder = null;
        }

        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void resetMapCenter(@NonNull LatLng center) {
        // Centres the map on the point at zoom level 15.
        MapStatus mapStatus = new MapStatus.Builder().target(center).zoom(15).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
    }
}
