/*
 * Lets the user pick a nearby place and send a sign-in for it. Each location fix from the map SDK
 * arrives in onLocationChanged(AMapLocation), which stores the point and city code and starts a
 * bounded POI search. onPoiSearched then replaces or appends to the adapter's rows, and widens the
 * radius once to 1000 m if the first page is empty. Platform GPS and network updates only keep the
 * raw latitude/longitude sent as the WGS coordinate. A row tap records the chosen POI, and the
 * send button builds one SignTask.AddSignTask from it, or from the first row when none was tapped,
 * but refuses once three minutes have passed since onCreate.
 */
package com.belrivik.titamobile.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belrivik.titamobile.AsyncTask.SignTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ChooseLocationAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jettison.json.JSONObject;

public class ChooseLocationActivity extends Base implements LocationSource,AMapLocationListener,  LocationListener, PoiSearch.OnPoiSearchListener{
	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Zero-based page number of the POI search: pull-up adds one, pull-down resets it to 0, and a
	 * failed or empty pull-up steps it back.
	 */
	private int currentPage = 0; 
	private double fire_Latitude ; 
	private double fire_Longitude; 
	private String city;
	private int pagesize = 30;
	private PoiResult poiResult; 
	private ArrayList<PoiItem> poiItems;
	private PoiSearch.Query m_query;
	/**
	 * True while the pending search is a pull-up "load more", so onPoiSearched appends rows
	 * instead of replacing them.
	 */
	private boolean refresh = false;
	private PoiSearch.SearchBound searchBound;
	/**
	 * Search radius in meters, read from TitaApplication in onCreate, truncated to int for each
	 * search and also sent to the server as siteregion.
	 */
	private double radiusInMeters = 0 ; 
	private float Accuracy ;
	private String citycode ;
	/**
	 * Center of every pull-to-refresh search; it stays null until the first map-SDK fix, and until
	 * then pulls start no search.
	 */
	private LatLonPoint first_latLonPoint;
	private TextView btnSend;
	private LatLng first_latlng;
	private LatLng last_latlng;
	private TextView btn_cancel_end;
	private float distance;
	private TextView txtTitle;
	/**
	 * Created at most once per activity; while it is non-null, further taps on send start nothing.
	 */
	private SignTask.AddSignTask addSignTask;
	private long second_Time;
	private long first_Time;
	/**
	 * Minimum distance in meters and minimum time in milliseconds passed to the platform
	 * requestLocationUpdates calls.
	 */
	private static final int MININSTANCE = 2;
	private static final int MINTIME = 2000;
	private boolean isClick = false;
	private String address;
	private boolean isClick_OKbtn = false;
	private PullToRefreshListView pullrefresh;
	private ListView lv_placename;
	private ChooseLocationAdapter chooseLocationAdapter;
	private LocationManager gpsLocationManager, networkLocationManager;
	/**
	 * Raw platform coordinates, still 0.0 when no GPS or network fix has arrived before sending.
	 */
	private double latitude=0.0, longitude=0.0;
	private RelativeLayout rl_map, rl_progress_gif;
	 private String poiTitle;
	 private double select_Latitude;
	 private double select_Longitude;
	 /**
	  * Number of times the radius has been widened; an empty first page triggers widening only
	  * while this is 0.
	  */
	 private int searchTime = 0 ;
	 /**
	  * False only for searches started by a location fix, which show the progress overlay; pull
	  * searches set it true and keep the overlay hidden.
	  */
	 private boolean isRefresh = false;
	 private String deviceIMEI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chooselocation_layout);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		deviceIMEI = DeviceUtils.getIMEI(this);
		poiItems = new ArrayList<PoiItem>();
		radiusInMeters=TitaApplication.getSiginRegion();
		Date date = new Date(System.currentTimeMillis());
		// Start of the three-minute window that the send button checks.
		first_Time = date.getTime();
		isRefresh = false;
		// initView must run before initListener, which attaches to the views it finds, and
		// initAdapter binds to the ListView that initView extracted.
		initView();
		initListener();
		initMap();
		initLocation();
		initAdapter();
		
	}
	
	private void initView(){
		btn_cancel_end = (TextView) findViewById(R.id.btn_cancel_end);
		txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		btnSend = (TextView) findViewById(R.id.btnSend);
		rl_map  = (RelativeLayout) findViewById(R.id.rl_map);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		pullrefresh = (PullToRefreshListView) findViewById(R.id.lv_placename);
		// Item clicks and the adapter are attached to this inner ListView, not to the
		// pull-to-refresh wrapper.
		lv_placename = pullrefresh.getRefreshableView();
		lv_placename.setDivider(null);
	}
	
	
	private void initListener(){

		
		// 这是顶部bar的点返回的事件
		btn_cancel_end.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 这是顶部bar点完成后发送签到到服务器
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Date date = new Date(System.currentTimeMillis());
				second_Time = date.getTime();
				// The window is 3*60*1000 = 180000 ms; for example, a tap 181 s after onCreate
				// only shows the dialog and sends nothing.
				if (second_Time - first_Time > 3*60*1000){
					DialogMag.buildOKButtonDialog(ChooseLocationActivity.this, "\u63d0\u793a", "\u60a8\u5df2\u8d85\u8fc73\u5206\u949f,\u8bf7\u8fd4\u56de\u5e76\u91cd\u65b0\u7b7e\u5230", new DialogInterface.OnClickListener() {  
						@Override  
						public void onClick(DialogInterface dialog, int which) {  
						    dialog.dismiss();  
						}  
					});
					
				}else{
					
					String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
					String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
					String gcjcoordate;
					String sitedesc;
					// A position of -1 means no row was tapped, so the first row is used; when
					// getItem(0) returns null a toast is shown and nothing is sent.
					if(chooseLocationAdapter.getSelectPosition()==-1){
						if(chooseLocationAdapter.getItem(0)!=null){
						select_Latitude = chooseLocationAdapter.getItem(0).getLatLonPoint().getLatitude();
						select_Longitude = chooseLocationAdapter.getItem(0).getLatLonPoint().getLongitude();
						poiTitle = chooseLocationAdapter.getItem(0).getTitle();
						gcjcoordate = select_Latitude+","+select_Longitude;
						sitedesc = poiTitle;
						}else{
							toast("\u6ca1\u6709\u5b9a\u4f4d\u6210\u529f\u5462~");
							return;
						}
					}else{
						// Uses the coordinates and title stored by the item click listener.
						gcjcoordate = select_Latitude+","+select_Longitude;
						sitedesc = poiTitle;
					}
					String devicecode = DeviceUtils.getIMEI(ChooseLocationActivity.this);

					double siteregion = radiusInMeters;// 单位是米
					// Comes from the platform listeners, so it reads "0.0,0.0" if neither GPS nor
					// network has reported yet.
					String wgscoordate = latitude + "," + longitude;
					// Only the first tap that passes the checks creates and executes a task, and
					// the result listener never clears it, so a failed sign-in cannot be retried
					// from this screen.
					if(addSignTask==null){
					addSignTask = new SignTask.AddSignTask(tenantid, userid,
							gcjcoordate, sitedesc, devicecode, siteregion,
							wgscoordate, listener);
					addSignTask.execute();
					}
				}
			}

		});
		lv_placename.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter index is one less than the clicked list position; clicking position 1
			// selects adapter item 0.
			int pos = position-1;
			chooseLocationAdapter.refreshRightPic(pos);
			select_Latitude = chooseLocationAdapter.getItem(pos).getLatLonPoint().getLatitude();
			select_Longitude = chooseLocationAdapter.getItem(pos).getLatLonPoint().getLongitude();
			poiTitle = chooseLocationAdapter.getItem(pos).getTitle();
			
		}});
		pullrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 0 and, with refresh false, replaces the rows.
				currentPage = 0;
				refresh = false;
				isRefresh = true;
				if(first_latLonPoint!=null&&!TextUtils.isEmpty(citycode)){
					doSearchBound(first_latLonPoint, citycode);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page with refresh true so its rows are appended;
				// onPoiSearched undoes the increment if the page fails or is empty.
				currentPage = currentPage + 1;
				refresh = true;
				isRefresh = true;
				if(first_latLonPoint!=null&&!TextUtils.isEmpty(citycode)){
					doSearchBound(first_latLonPoint, citycode);
				}
			}
		});
		
	}
	
	private void initLocation(){
		// Registers this activity for GPS updates and, when the network provider exists and is
		// enabled, for network updates, both limited by MINTIME and MININSTANCE; these fixes feed
		// only latitude and longitude.
		gpsLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gpsLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				MINTIME, MININSTANCE, this);

		// 2、通过网络定位方式进行定位
		networkLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gpsLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (networkLocationManager.getAllProviders().contains(
				LocationManager.NETWORK_PROVIDER)) {
			if (networkLocationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

				networkLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, MINTIME,
						MININSTANCE, this);
			}
		}
	}
	
	private void initAdapter(){
		chooseLocationAdapter = new ChooseLocationAdapter(this);
		lv_placename.setAdapter(chooseLocationAdapter);
	}
	/**
	 * On a non-null result, operation_result true shows a toast, broadcasts "refreshAsign" locally
	 * so the sign-in page reloads, and finishes; false only shows a toast, and a null result is
	 * ignored.
	 */
	SignTask.OnAddSignListener listener = new SignTask.OnAddSignListener() {
		@Override
		public void onAddSign(JSONObject result) {

			if (result != null) {
				boolean isSuccess = result.optBoolean("operation_result",
						false);
				if (isSuccess) {
					toast("\u7b7e\u5230\u6210\u529f\uff01");
					// 刷新签到页面
					Intent intent = new Intent("refreshAsign");
					LocalBroadcastManager
							.getInstance(TitaApplication.context).sendBroadcast(
									intent);
					finish();
				} else {
					toast("\u7b7e\u5230\u5931\u8d25\uff01");
				}
			}

		}

	};
	/**
	 * Builds a query with an empty keyword, the listed POI types and the city code, pages of 30 at
	 * currentPage, inside a circle around latlong; the answer arrives asynchronously in
	 * onPoiSearched. Each call replaces m_query, so only the latest search's result is accepted.
	 */
	private void doSearchBound(LatLonPoint latlong, String citycode ) {
		if(!isRefresh){
			rl_progress_gif.setVisibility(View.VISIBLE);
		}else{
			rl_progress_gif.setVisibility(View.GONE);
		}
		m_query = new PoiSearch.Query("",
				"\u516c\u53f8|\u4f01\u4e1a|\u5927\u53a6|\u697c|\u5de5\u4e1a|\u5382|\u5730\u540d|\u9053\u8def|\u8def|\u9152\u5e97|\u65c5\u9986|\u529e\u4e8b\u5904|\u5ea7|\u8857\u9053|\u5c0f\u533a|\u4f4f\u5b85|\u522b\u5885|\u516c\u5bd3|\u5b66\u6821", citycode);// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
		
		// 设置每页最多返回多少条poiitem
		m_query.setPageSize(pagesize);
		// 设置查询页码
		m_query.setPageNum(currentPage);

		// The radius is truncated, so 250.7 m searches 250 m.
		int lat_v = (int) radiusInMeters;
		searchBound = new PoiSearch.SearchBound(latlong, lat_v);
		PoiSearch poiSearch = new PoiSearch(this, m_query);
		poiSearch.setBound(searchBound);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

	}

	/**
	 * Setting this activity as the location source and enabling my-location makes the map call
	 * activate, which starts map-SDK location.
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		 aMap.moveCamera(CameraUpdateFactory.zoomTo(16)); 

		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(true);
		aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
		aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops map-SDK location and drops the map's listener while the activity is paused.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The map is cleared after the MapView is destroyed and the field is nulled.
		aMap.clear();
		aMap = null;
		// Removes the platform listeners registered in initLocation.
		if(gpsLocationManager!=null){
			gpsLocationManager.removeUpdates(this);
		}
		if(networkLocationManager!=null){
			networkLocationManager.removeUpdates(this);
		}
		// Only a task that is still running is cancelled.
		if(addSignTask!=null&&addSignTask.getStatus()==AsyncTask.Status.RUNNING){
			addSignTask.cancel(true);
			addSignTask = null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Platform fixes update only the raw coordinates and never start a search.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes with error code 0 are passed to the map for the location marker; other codes
		// are just logged.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

			} else {
				String errText = "Location ERR:"
						+ amapLocation.getAMapException().getErrorCode();
				Log.e("AmapErr", errText);
			}
		}

		 // These fields are taken from every fix, including ones with a nonzero error code.
		 city = amapLocation.getCity();
		 address = amapLocation.getAddress();
		 fire_Latitude = amapLocation.getLatitude();
		 fire_Longitude = amapLocation.getLongitude();
		 citycode = amapLocation.getCityCode();
		 
		 Accuracy = amapLocation.getAccuracy();

		LatLonPoint latLonPoint = new LatLonPoint(fire_Latitude, fire_Longitude);
		// Overwritten on every fix, so later pull refreshes search around the latest position.
		first_latLonPoint = latLonPoint;
		first_latlng = new LatLng(fire_Latitude, fire_Longitude);
		
		// Every fix that has a city code starts a new search with the current page and refresh
		// state, which also supersedes any search still pending.
		if(latLonPoint!=null&&!TextUtils.isEmpty(citycode)){
			doSearchBound(latLonPoint, citycode);//第一次搜索周边关键字地址
		}
		
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			// The manager is created only when none exists, and deactivate nulls it, so a later
			// activate starts a fresh request.
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数依次为定位provider、时间间隔、距离间隔(米)、定位监听者
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, -1, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Called by the map and from onPause; it destroys the location manager and clears the map
		// listener.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	/**
	 * Only rCode 0 updates the list; other codes end the refresh and step back a requested page.
	 * Results whose query is not the latest m_query are dropped, so an
	 * older search cannot overwrite a newer one.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Hides the overlay only for the searches that showed it, matching the rule in
		// doSearchBound.
		if(!isRefresh){
			if(rl_progress_gif.getVisibility()==View.VISIBLE){
				rl_progress_gif.setVisibility(View.GONE);
			}
		}
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(m_query)) {// 是否是同一条
					poiResult = result;
					poiResult.getPageCount();// 总共页数
					poiItems = new ArrayList<PoiItem>();
					poiItems = poiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始
					poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键词
					if (poiItems != null && poiItems.size() > 0) {
						// A normal search replaces the adapter rows; a pull-up appends them and
						// clears the flag for the next search.
						if (!refresh) {
							// 适配list
							chooseLocationAdapter.refresh(poiItems);
						} else {
							refresh = false;
							chooseLocationAdapter.addPoiItem(poiItems);
						}
					} else {
						// searchTime counts radius widenings. The first empty result on page 0 widens once.
						// Otherwise, an empty result means there are no more items.
						if(searchTime!=0||currentPage!=0){
							toast("\u6ca1\u6709\u66f4\u591a\u5185\u5bb9~");
							if(refresh){
								currentPage--;
							}
							pullrefresh.onRefreshComplete();
							return;
						}
						// Example: a 300 m radius finds nothing on page 0, so the radius becomes
						// 1000, the search is repeated and searchTime becomes 1. Any later empty
						// result shows the no-more toast, and 1000 m also stays the siteregion
						// sent on sign-in.
						radiusInMeters = 1*1000;// 单位是米
						// 扩大搜索范围1000米
						doSearchBound(first_latLonPoint, citycode);
						searchTime = searchTime +1;
					}

				}
			}
			// Also reached for stale results and after starting the widened search, so the pull
			// indicator always stops.
			pullrefresh.onRefreshComplete();
		} else {
			// An error code undoes a pull-up's page increment and resets the append flag.
			if(refresh){
				currentPage--;
				refresh = false;
			}
			pullrefresh.onRefreshComplete();
		}
	}
}
