/*
 * Shows a map of nearby activities, users or tasks around the stored device position, and opens
 * detail screens when markers are tapped. onCreateView binds the views, wires the tab radio
 * buttons and the bottom shortcut buttons, sets up the map and its marker handler, and centers the
 * map; onResume then loads whichever tab is current. Each fetch clears the map, sends the position
 * in micro-degrees to a Retrofit service, drops untitled items and draws a marker plus a text
 * label for each item. Each marker's bundle records the tab that requested it, so a tap opens the
 * matching screen.
 */
package com.cylero.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.cylero.ActivityDetailActivity;
import com.cylero.ActivityListActivity;
import com.cylero.AddActivityActivity;
import com.cylero.BaiduMapSDKReceiver;
import com.cylero.Config;
import com.cylero.MapItem;
import com.cylero.R;
import com.cylero.RetrofitManager;
import com.cylero.TaskDetailActivity;
import com.cylero.api.ActivityService;
import com.cylero.api.TaskService;
import com.cylero.api.UserService;
import com.cylero.enums.ActivityUse;
import com.cylero.enums.NearbyFragmentTab;
import com.cylero.misc.SimpleCallback;
import com.cylero.models.Activity;
import com.cylero.models.ListActivitiesResponse;
import com.cylero.models.ListTasksResponse;
import com.cylero.models.ListUsersResponse;
import com.cylero.models.Task;
import com.cylero.models.User;
import com.cylero.validators.StringValidator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * The map can only be used after onCreateView has assigned baiduMap, and onResume and every fetch
 * method rely on that having happened, which the fragment lifecycle provides by calling
 * onCreateView before onResume.
 */
public class NearbyFragment extends MyFragment {
    /**
     * Injected by ButterKnife.bind in onCreateView and null before that; it is the source of
     * baiduMap and of the resources used to decode the marker icon.
     */
    @BindView(R.id.map_view)
    MapView mapView;

    /**
     * Holds the shortcut buttons for the user's own, published and signed-up activities; it is
     * shown only while the ACTIVITY tab is selected.
     */
    @BindView(R.id.bottom_button_container)
    RelativeLayout bottomButtonContainer;

    /**
     * Starts at ACTIVITY, so the first onResume loads activities. Only ACTIVITY, USER and TASK are
     * handled; the marker click handler throws on any other value.
     */
    private int tab = NearbyFragmentTab.ACTIVITY;

    /**
     * Bundle key that addMarkers writes and the marker click handler reads; both sides must use
     * this same key or every tap would read the default int.
     */
    public static final String TAB_FIELD = "tab";
    /**
     * Bundle key under which addMarkers stores the Parcelable MapItem that the click handler
     * forwards to the detail screen.
     */
    public static final String MAP_ITEM_FIELD = "map_item";

    /**
     * Stays null until onCreateView takes it from mapView; fetch methods and resetMapCenter
     * dereference it without a check.
     */
    private BaiduMap baiduMap = null;

    /**
     * Passes no arguments, so every instance starts on the ACTIVITY tab.
     */
    public static NearbyFragment newInstance() {
        return new NearbyFragment();
    }

    public NearbyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable
                    ViewGroup container,
            @Nullable
                    Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_nearby, container, false);

        // Timber applies a tag set this way only to the next logging call.
        Timber.tag(NearbyFragment.class.getName());
        // Must run before mapView and bottomButtonContainer are used further down, since both
        // fields are filled by this call.
        ButterKnife.bind(this, view);

        final ImageButton myActivitiesButton = ButterKnife.findById(view, R.id.my_activities_button);
        myActivitiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both list buttons open ActivityListActivity and differ only in the "use" extra:
                // LIST_MY_ACTIVITIES here, LIST_SIGN_UP_ACTIVITIES for the sign-up button.
                final Intent intent = new Intent(activity, ActivityListActivity.class);
                intent.putExtra("use", ActivityUse.LIST_MY_ACTIVITIES);
                startActivity(intent);
            }
        });

        // Opens the add-activity screen with no extras.
        final ImageButton publishActivityButton = ButterKnife.findById(view, R.id.publish_activity_button);
        publishActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AddActivityActivity.class));
            }
        });

        final ImageButton signUpActivitiesButton = ButterKnife.findById(view, R.id.sign_up_activities_button);
        signUpActivitiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, ActivityListActivity.class);
                intent.putExtra("use", ActivityUse.LIST_SIGN_UP_ACTIVITIES);
                startActivity(intent);
            }
        });

        // One listener serves all three tab buttons and branches on the clicked view's id. It
        // stores the new tab before fetching, so a later onResume reloads the same tab. The bottom
        // buttons are shown only for activities.
        final View.OnClickListener tabButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.activities_nearby_button:
                        tab = NearbyFragmentTab.ACTIVITY;
                        bottomButtonContainer.setVisibility(View.VISIBLE);
                        fetchNearbyActivities();
                        break;
                    case R.id.users_nearby_button:
                        tab = NearbyFragmentTab.USER;
                        bottomButtonContainer.setVisibility(View.GONE);
                        fetchNearbyUsers();
                        break;
                    case R.id.tasks_nearby_button:
                        tab = NearbyFragmentTab.TASK;
                        bottomButtonContainer.setVisibility(View.GONE);
                        fetchNearbyTasks();
                        break;
                    // Only the three tab buttons get this listener, so any other id means a wiring
                    // mistake and fails at once.
                    default:
                        throw new AssertionError();
                }
            }
        };

        final RadioButton activitiesNearbyButton = ButterKnife.findById(view, R.id.activities_nearby_button);
        activitiesNearbyButton.setOnClickListener(tabButtonOnClickListener);

        final RadioButton usersNearbyButton = ButterKnife.findById(view, R.id.users_nearby_button);
        usersNearbyButton.setOnClickListener(tabButtonOnClickListener);

        final RadioButton tasksNearbyButton = ButterKnife.findById(view, R.id.tasks_nearby_button);
        tasksNearbyButton.setOnClickListener(tabButtonOnClickListener);

        // Assigned here, before resetMapCenter below and before the fetch that onResume starts.
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The bundle is the one built in addMarkers; only markers reach this handler, so
                // text labels never trigger it.
                final Bundle extraInfo = marker.getExtraInfo();
                final MapItem mapItem = extraInfo.getParcelable(MAP_ITEM_FIELD);

                // The detail screen is chosen from TAB_FIELD in the marker's bundle, the tab that
                // drew it, which may not be the current one. User markers (tab USER) open nothing.
                switch (extraInfo.getInt(TAB_FIELD)) {
                    case NearbyFragmentTab.ACTIVITY:
                        final Intent intent = new Intent(activity, ActivityDetailActivity.class);
                        intent.putExtra("activity", mapItem);
                        startActivity(intent);
                        break;
                    case NearbyFragmentTab.USER:
                        break;
                    case NearbyFragmentTab.TASK:
                        final Intent taskIntent = new Intent(activity, TaskDetailActivity.class);
                        taskIntent.putExtra("task", mapItem);
                        startActivity(taskIntent);
                        break;
                    default:
                        throw new AssertionError();
                }

                // Returning true marks the tap as handled, including for user markers that open
                // nothing.
                return true;
            }
        });

        // With no known position the map keeps its default view, and the fetch started in onResume
        // shows a toast instead of loading data.
        if (Config.latitude != null && Config.longitude != null) {
            final LatLng position = new LatLng(Config.latitude, Config.longitude);
            resetMapCenter(position);
        }

        return view;
    }

    /**
     * Reloads the current tab on every resume, so returning from a detail or add screen redraws
     * markers from fresh data. A tab value outside the three cases matches nothing and leaves the
     * map as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        switch(tab) {
            case NearbyFragmentTab.ACTIVITY:
                bottomButtonContainer.setVisibility(View.VISIBLE);
                fetchNearbyActivities();
                break;
            case NearbyFragmentTab.USER:
                bottomButtonContainer.setVisibility(View.GONE);
                fetchNearbyUsers();
                break;
            case NearbyFragmentTab.TASK:
                bottomButtonContainer.setVisibility(View.GONE);
                fetchNearbyTasks();
                break;
        }
    }

    /**
     * Replaced by a new instance on every attach, and unregistered in onDetach.
     */
    private BaiduMapSDKReceiver receiver = null;


    /**
     * Registers for three action strings; the instance registered here is the one that onDetach
     * must unregister, which is why it is kept in a field.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        receiver = new BaiduMapSDKReceiver();
        activity.registerReceiver(receiver, iFilter);
    }

    @Override
    public void onDetach() {
        // Unregisters before calling super.onDetach, pairing with the registration made in
        // onAttach.
        activity.unregisterReceiver(receiver);
        super.onDetach();
    }

    /**
     * Applies the new center and a fixed zoom of 15 at once through setMapStatus, with no
     * animation.
     */
    private void resetMapCenter(@NonNull final LatLng center) {
        float zoom = 15f;
        MapStatus mapStatus = new MapStatus.Builder()
                .target(center)
                .zoom(zoom)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Clears the map first, so markers from any previous tab disappear even when the position is
     * missing or the request fails.
     */
    private void fetchNearbyActivities() {
        baiduMap.clear();
        if (Config.latitude != null && Config.longitude != null) {
            // Scales degrees to integer micro-degrees; the cast truncates toward zero, so
            // 31.2304169 becomes 31230416 and -122.4194159 becomes -122419415.
            final long latitude = (long) (Config.latitude * 1e6);
            final long longitude = (long) (Config.longitude * 1e6);

            // A service is created for each fetch from the shared Retrofit instance returned by
            // RetrofitManager.getInstance.
            final Retrofit retrofit = RetrofitManager.getInstance();
            final ActivityService activityService = retrofit.create(ActivityService.class);
            final Call<ListActivitiesResponse.Builder> call = activityService.listNearbyActivities(
                    latitude,
                    longitude
            );
            // On success, the response's data list is filtered and drawn through runOnUiThread,
            // tagged with ACTIVITY so taps open the activity detail screen.
            final SimpleCallback.OnSuccess<ListActivitiesResponse> onSuccess = new SimpleCallback.OnSuccess<ListActivitiesResponse>() {
                @Override
                public void run(@NonNull ListActivitiesResponse response) {
                    final List<Activity> activityList = response.data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addMarkers(filter(activityList), NearbyFragmentTab.ACTIVITY);
                        }
                    });
                }
            };
            // The callback is given the host activity, the success handler and null as its third
            // argument.
            final SimpleCallback<ListActivitiesResponse, ListActivitiesResponse.Builder> callback =
                    new SimpleCallback<>(activity, onSuccess, null);
            call.enqueue(callback);
        } else {
            // Reached when no position has been stored yet; the map stays cleared.
            Toast.makeText(activity, R.string.cannot_get_current_position, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the same steps as fetchNearbyActivities but uses UserService and tags markers with
     * USER, so tapping them opens nothing.
     */
    private void fetchNearbyUsers() {
        baiduMap.clear();
        if (Config.latitude != null && Config.longitude != null) {
            // Same micro-degree truncation as in fetchNearbyActivities.
            final long latitude = (long) (Config.latitude * 1e6);
            final long longitude = (long) (Config.longitude * 1e6);

            final Retrofit retrofit = RetrofitManager.getInstance();
            final UserService userService = retrofit.create(UserService.class);
            final Call<ListUsersResponse.Builder> call = userService.listNearbyUsers(
                    latitude,
                    longitude
            );
            final SimpleCallback.OnSuccess<ListUsersResponse> onSuccess = new SimpleCallback.OnSuccess<ListUsersResponse>() {
                @Override
                public void run(@NonNull ListUsersResponse response) {
                    final List<User> userList = response.data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The USER tag in these bundles makes the click handler return without
                            // starting a screen.
                            addMarkers(filter(userList), NearbyFragmentTab.USER);
                        }
                    });
                }
            };
            final SimpleCallback<ListUsersResponse, ListUsersResponse.Builder> callback =
                    new SimpleCallback<>(activity, onSuccess, null);
            call.enqueue(callback);
        } else {
            Toast.makeText(activity, R.string.cannot_get_current_position, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the same steps as fetchNearbyActivities but uses TaskService and tags markers with
     * TASK, which routes taps to TaskDetailActivity.
     */
    private void fetchNearbyTasks() {
        baiduMap.clear();
        if (Config.latitude != null && Config.longitude != null) {
            final long latitude = (long) (Config.latitude * 1e6);
            final long longitude = (long) (Config.longitude * 1e6);

            final Retrofit retrofit = RetrofitManager.getInstance();
            final TaskService taskService = retrofit.create(TaskService.class);
            final Call<ListTasksResponse.Builder> call = taskService.listNearbyTasks(
                    latitude,
                    longitude
            );
            final SimpleCallback.OnSuccess<ListTasksResponse> onSuccess = new SimpleCallback.OnSuccess<ListTasksResponse>() {
                @Override
                public void run(@NonNull ListTasksResponse response) {
                    final List<Task> taskList = response.data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drawn on the UI thread like the other two lists; each marker carries
                            // the TASK tag.
                            addMarkers(filter(taskList), NearbyFragmentTab.TASK);
                        }
                    });
                }
            };
            final SimpleCallback<ListTasksResponse, ListTasksResponse.Builder> callback =
                    new SimpleCallback<>(activity, onSuccess, null);
            call.enqueue(callback);
        } else {
            Toast.makeText(activity, R.string.cannot_get_current_position, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new list in the original order with only the items whose title StringValidator
     * reports as non-empty, leaving the input untouched. For example, titles "A", "" and "B"
     * produce two markers. An empty input returns an empty list.
     */
    private List<MapItem> filter(@NonNull final List<? extends MapItem> mapItemList) {
        final ArrayList<MapItem> result = new ArrayList<>();
        for (MapItem mapItem : mapItemList) {
            if (!StringValidator.isEmpty(mapItem.getTitle())) {
                result.add(mapItem);
            }
        }

        return result;
    }

    /**
     * For each item, adds two overlays at its LatLng, an icon marker and a white title label, so n
     * items give n markers and n labels. An empty list adds nothing.
     */
    private void addMarkers(@NonNull final List<? extends MapItem> mapItemList, final int tab) {
        // The bitmap is decoded once, and all markers share one descriptor. The map view's
        // resources stay reachable when a reply comes after the fragment has detached.
        final Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.map_tip);
        final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        for (MapItem mapItem: mapItemList) {
            // Each marker gets its own bundle holding its item and the requesting tab, which the
            // click handler reads back.
            final Bundle bundle = new Bundle();
            bundle.putParcelable(MAP_ITEM_FIELD, mapItem);
            bundle.putInt(TAB_FIELD, tab);
            final LatLng latLng = mapItem.getLatLng();
            // An anchor of .5,.5 centers the icon on the item's position. Markers are not
            // draggable, so the position stays fixed.
            final OverlayOptions markerOptions = new MarkerOptions()
                    .anchor(.5f, .5f)
                    .position(latLng)
                    .icon(bitmapDescriptor)
                    .zIndex(9)
                    .draggable(false)
                    .extraInfo(bundle);
            // zIndex 10 is above the marker's 9, so the label is drawn over the icon.
            final OverlayOptions textOptions = new TextOptions()
                    .align(4, 32)
                    .position(latLng)
                    .zIndex(10)
                    .fontColor(Color.WHITE)
                    .fontSize(48)
                    .text(mapItem.getTitle());
            // The marker and its label are added one after another for each item; clearing the map
            // in the next fetch removes both.
            baiduMap.addOverlay(markerOptions);
            baiduMap.addOverlay(textOptions);
        }
    }
}
