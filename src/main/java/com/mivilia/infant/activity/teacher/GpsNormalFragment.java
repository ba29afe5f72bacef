/*
 * Shows a Baidu map with the device's own position and one marker per tracked vehicle. A
 * LocationClient feeds MyLocationListenner about once a second, and the listener stores the latest
 * fix for resetToLastloction and centres the map on the first one. Vehicle data comes in through
 * updateData, which keeps gpsData and markerData in step by bus id. A new id gets a marker, and a
 * known id loses its old marker and gets a new one only while its flag is "1". Tapping a marker
 * shows an info window built from the bundle stored on it, and a Timer hides the window a few
 * seconds later.
 */
package com.mivilia.infant.activity.teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.BaseFragment;
import com.mivilia.infant.entity.GpsInfo;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GpsNormalFragment extends BaseFragment implements OnGetGeoCoderResultListener {
    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * The most recent fix, or null until the first one arrives.
     */
    private BDLocation lastlocation;
    BitmapDescriptor mCurrentMarker;
    /**
     * Cleared by the first fix, so the person icon is set and the map is centred only once.
     */
    boolean isFirstLoc = true;// 是否首次定位
    Button button = null;
    GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    private InfoWindow mInfoWindow;

    /**
     * gpsData holds one GpsInfo per vehicle id ever seen. markerData holds the markers now drawn,
     * each tagged with its id under "busid".
     */
    private List<GpsInfo> gpsData = new ArrayList<>();
    private List<Marker> markerData = new ArrayList<>();
    BitmapDescriptor bus = BitmapDescriptorFactory.fromResource(R.drawable.bus);

    /**
     * Used only for user types other than "3": the camera moves to the first vehicle added and
     * then stops following.
     */
    private boolean isFirstInit = true;
    /**
     * busid of the last tapped marker; it is empty until a marker is tapped.
     */
    private String lastId = "";

    MapView mMapView;
    BaiduMap mBaiduMap;


    /**
     * Countdown state for hiding the info window. recLen is set back to 5 whenever a countdown
     * starts or stops.
     */
    Timer timer = new Timer();
    TimerTask task;
    private int recLen = 5;
    public static final String[] arrayFlags = {"bus1", "bus2"};

    /**
     * Assigned in initInjectAndListeners so GpsActivity's title button can reach the most recently
     * initialised instance.
     */
    public static GpsNormalFragment staticThis;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_location, container, false);
    }

    /**
     * Vehicles are matched by getId with equals, so ids must be non-null, and null entries in
     * gpsData are skipped. For a known id the stored GpsInfo is not replaced; only its marker is
     * redrawn from the new data.
     */
    public void updateData(GpsInfo gpsInfo) {
        boolean isExist = false;
        for (GpsInfo info : gpsData) {
            if (info == null) {
                continue;
            }
            if (info.getId().equals(gpsInfo.getId())) {
                isExist = true;
                updateStatus(gpsInfo);
                break;
            }
        }
        if (!isExist) {
            gpsData.add(gpsInfo);
            addBusMaker(gpsInfo);
        }
    }

    /**
     * Removes this id's marker from markerData and from the map, then draws a new one at the new
     * position if the flag is "1". For example, flag "0" leaves the vehicle undrawn until a later
     * update arrives with "1".
     */
    private void updateStatus(GpsInfo gpsInfo) {
        for (Marker m : markerData) {
            if (m.getExtraInfo().getString("busid").equals(gpsInfo.getId())) {
                L.e("***移除一辆车子***"+"车子名称为："+gpsInfo.getContent()+"  标记名称为："+m.getTitle()+"  删除id为："+m.getExtraInfo().getString("busid")+"  车子id为："+gpsInfo.getId()+"   状态为："+gpsInfo.getFlag()+"   经纬度分别为："+gpsInfo.getLatitude()+",  "+gpsInfo.getLongitude());
                // The break right after remove ends the loop, so the list's iterator is not
                // advanced after the list changes.
                markerData.remove(m);
                m.remove();
                break;
            }
        }
        if (gpsInfo.getFlag().equals("1")) {
            addBusMaker(gpsInfo);//添加新面标
        }
    }

    // 添加面标
    private void addBusMaker(GpsInfo gpsInfo) {
        L.e("***新增一辆车子***"+"车子名称为："+gpsInfo.getContent()+"   车子id为："+gpsInfo.getId()+"   状态为："+gpsInfo.getFlag()+"   经纬度分别为："+gpsInfo.getLatitude()+",  "+gpsInfo.getLongitude());
        // Coordinates are converted in place. The GpsInfo passed in, which for a new vehicle is
        // the same object held in gpsData, then carries Baidu coordinates.
        convertGoogleToBaidu(gpsInfo);
        OverlayOptions ooA = new MarkerOptions().rotate(0).position(new LatLng(gpsInfo.getLatitude(),
                gpsInfo.getLongitude())).icon(bus).zIndex(9).draggable(true);
        Marker mIdMarker = (Marker) (mBaiduMap.addOverlay(ooA));
        mIdMarker.setToTop();//将标记置于顶层
        mIdMarker.setTitle(gpsInfo.getContent());
        // The click listener reads these bundle keys back. The speed is stored as text there and
        // parsed with Double.parseDouble.
        Bundle bundle = new Bundle();
        bundle.putString("sudu", String.valueOf(gpsInfo.getSpeed()));
        bundle.putString("busid", String.valueOf(gpsInfo.getId()));
        bundle.putString("total", gpsInfo.getTotal());
        bundle.putString("current", gpsInfo.getCurrent());
        mIdMarker.setExtraInfo(bundle);
        markerData.add(mIdMarker);
        // For user type "3" the camera follows every marker added; for other types it moves only
        // for the first one.
        if (FunUtil.getUserType(getActivity()).equals("3")) {
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(new LatLng(gpsInfo.getLatitude(),
                            gpsInfo.getLongitude()));
            mBaiduMap.animateMapStatus(u);
        } else {
            if (isFirstInit) {
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(new LatLng(gpsInfo.getLatitude(),
                                gpsInfo.getLongitude()));
                mBaiduMap.animateMapStatus(u);
                isFirstInit = false;
            }
        }
    }

    /**
     * Treats the stored latitude and longitude as GPS coordinates and overwrites them with the
     * converted result. Calling it twice on the same object therefore converts twice.
     */
    public void convertGoogleToBaidu(GpsInfo gpsInfo) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(gpsInfo.getLatitude(), gpsInfo.getLongitude()));
        LatLng desLatLng = converter.convert();
        gpsInfo.setLatitude(desLatLng.latitude);
        gpsInfo.setLongitude(desLatLng.longitude);
    }

    /**
     * This must run before any other map method, because mMapView, mBaiduMap and mLocClient are
     * first assigned here.
     */
    private void initParas(View view) {
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms; each fix is delivered to myListener.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Zooms in by 4 levels from the map's current zoom.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomBy(4.0f);
        mBaiduMap.animateMapStatus(mapStatusUpdate);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                button = new Button(getActivity());
                // A second tap on the same vehicle cancels the running countdown and hides the
                // window before the window is rebuilt below. A tap on another vehicle only records
                // its id.
                if (lastId.equals(marker.getExtraInfo().getString("busid"))) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        task = null;
                        recLen = 5;
                        mBaiduMap.hideInfoWindow();
                    }
                } else {
                    lastId = marker.getExtraInfo().getString("busid");
                }
                button.setBackgroundResource(R.drawable.popup);
                InfoWindow.OnInfoWindowClickListener listener = null;
                Bundle extraInfo = marker.getExtraInfo();
                // A speed of 1 or less is shown as stopped. For example, "0.5" gives the stopped
                // text, and "30.0" is shown as 30.0km.
                if (Double.parseDouble(extraInfo.getString("sudu")) <= 1) {
                    button.setText("车号: " + marker.getTitle() + "\n时速: 停止状态" + "\n核载人数: " + extraInfo.getString("total") + "人" + "\n承载人数: " + extraInfo.getString("current") + "人\n");
                } else {
                    button.setText("车号: " + marker.getTitle() + "\n时速: " + extraInfo.getString("sudu") + "km" + "\n核载人数: " + extraInfo.getString("total") + "人" + "\n承载人数: " + extraInfo.getString("current") + "人\n");
                }
                LatLng ll = marker.getPosition();
                // The window is anchored at the marker's position, and the negative y offset lifts
                // it above that point.
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // 信息窗口显示约5秒后自动隐藏；先停掉上一个计时
                if (timer != null) {
                    // The previous countdown is cancelled first, so only one timer at a time can
                    // hide the window.
                    timer.cancel();
                }
                recLen = 5;
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer runs on its own thread, so it checks that the fragment is
                        // still attached and posts the countdown to the UI thread.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    recLen--;
                                    // Trace: the first tick, after 1 s, leaves recLen at 4, and
                                    // the tick at 6 s takes it to -1 and hides the window. The
                                    // window therefore stays for about six seconds.
                                    if (recLen < 0) {
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                            task = null;
                                            recLen = 5;
                                            mBaiduMap.hideInfoWindow();
                                        }
                                    }
                                }
                            });
                        }
                    }
                };
                timer.schedule(task, 1000, 1000);
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
    }

    /**
     * Does nothing before the first fix; after that it pans to the latest fix without changing the
     * zoom.
     */
    public void resetToLastloction(){
        if (lastlocation == null) {
            return;
        }
        LatLng ll = new LatLng(lastlocation.getLatitude(), lastlocation
                .getLongitude());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * The location client is stopped before the map view is destroyed and cleared, so later fixes
     * do not reach a destroyed map.
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Starts an asynchronous reverse geocode of point, and onGetReverseGeoCodeResult toasts the
     * address or a failure message. Each call creates a new GeoCoder.
     */
    public void latToAddress(LatLng point) {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    /**
     * Forward geocoding results are ignored here.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code other than NO_ERROR shows the failure toast.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), result.getAddress(),
                    Toast.LENGTH_LONG).show();
        }
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The fix is stored before the map is updated, so resetToLastloction always uses the
            // newest position.
            lastlocation = location;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix sets the custom person icon and centres the map; later fixes move
            // only the location dot.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                mCurrentMarker = BitmapDescriptorFactory
                        .fromResource(R.drawable.gpsperson);
                mBaiduMap
                        .setMyLocationConfigeration(new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        /**
         * POI callbacks are accepted and ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Map setup runs before staticThis is published, so the instance the activity reaches already
     * has its map and location client.
     */
    @Override
    protected void initInjectAndListeners(View view, @Nullable Bundle savedInstanceState) {
        initParas(view);
        staticThis = this;
    }
}
