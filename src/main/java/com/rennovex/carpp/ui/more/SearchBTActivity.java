/*
 * Lets the user switch the Bluetooth adapter on or off, lists bonded devices and devices found by
 * discovery, and asks the shared printer worker to connect to a tapped device. onCreate builds the
 * views, and initData wires both list adapters and registers MHandler with WorkService. initData
 * also loads bonded devices, starts a scan if Bluetooth is on and registers the printer-status
 * receiver, while initBroadcast registers the discovery receiver. A tap stores the address in
 * btAddress, clears the saved address, shows a progress dialog and calls connectBt. The
 * "action.connect.status" broadcast later closes the dialog and, on success, saves btAddress.
 * onDestroy unregisters both receivers, so both registrations must have run first.
 */
package com.rennovex.carpp.ui.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gprinter.io.PortParameters;
import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.LocalDataHelper;
import com.rennovex.carpp.service.Global;
import com.rennovex.carpp.service.WorkService;
import com.rennovex.carpp.ui.BaseActivity;
import com.rennovex.carpp.ui.view.NoScrollListView;
import com.rennovex.carpp.ui.view.UISwitchButton;
import com.rennovex.carpp.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 摘要：蓝牙搜索
 */
@SuppressLint("HandlerLeak")
public class SearchBTActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private static String TAG = "SearchBTActivity";
	private Context mContext;
	private ProgressDialog dialog;
	private BluetoothAdapter bluetoothAdapter;
	private UISwitchButton bluetooth_sb;
	private LinearLayout layoutscan, bluetooth_print_paired_ll;
	private NoScrollListView deviceList,pair_device_lv;
	private Button rescan_btn;
	private Logger log = new Logger(getClass());
	private BroadcastReceiver broadcastReceiver = null;
	private IntentFilter intentFilter = null;
	/**
	 * Both lists are handed to the adapters by reference, so the adapters see every clear or add
	 * made here once they are notified or re-set on their list.
	 */
	private List<BluetoothDevice> pairedDeviceList = new ArrayList<BluetoothDevice>();
	private List<BluetoothDevice> newDevicesList = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> mNewDevicesAdapter = null;
	private BTDeviceAdapter newDeviceAdapter;
	private BTDeviceAdapter paireDeviceAdapter;
	private Set<BluetoothDevice> devices;
	/**
	 * Static, so it outlives any one instance; it is replaced in initData and nulled in onDestroy
	 * after being removed from WorkService.
	 */
	private static Handler mHandler = null;
	/**
	 * Holds the address of the most recently tapped row until the success status arrives and it is
	 * persisted through LocalDataHelper.
	 */
	private static String btAddress = "";// 连接选中的设备
	/**
	 * Only read while the two adapters are built; each adapter keeps its own copy, so later
	 * changes here do not affect them.
	 */
	private int btType = 1;// 未配对 1 的蓝牙设备  已配对 2 的蓝牙设备
	/**
	 * Time of the last accepted list tap, used by onItemClick to drop taps that come less than 500
	 * ms apart.
	 */
	private long lastKeyTime = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng page and session calls are paired with the matching calls in onPause so the
		// page time is measured between them.
		MobclickAgent.onPageStart("蓝牙设备搜索");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("蓝牙设备搜索");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetBodyView(R.layout.bluetooth_device, true);
		setBtnLeftBackground(R.drawable.back);
		setBtnLeftVisiable(true);
		setBtnLeftOnClickListener(this);
		setTitleText("蓝牙打印");
		initViews();
		initData();
		// Runs after initData, so a scan started there can begin before the discovery receiver
		// exists; its first events may then be missed.
		initBroadcast();
	}

	private void initViews() {
		mContext = this;
		bluetooth_sb = (UISwitchButton) findViewById(R.id.bluetooth_sb);
		bluetooth_sb.setOnCheckedChangeListener(this);
		layoutscan = (LinearLayout) findViewById(R.id.layoutscan);
		layoutscan.setVisibility(View.GONE);
		deviceList = (NoScrollListView) findViewById(R.id.bluetooth_device_lv);
		rescan_btn = (Button) findViewById(R.id.rescan_btn);
		rescan_btn.setOnClickListener(this);
		deviceList.setOnItemClickListener(this);
		// 该层所有元素
		bluetooth_print_paired_ll=(LinearLayout) findViewById(R.id.bluetooth_print_paired_ll);
		
		// 配对蓝牙设备
		pair_device_lv=(NoScrollListView) findViewById(R.id.bluetooth_paired_device_lv);
		pair_device_lv.setOnItemClickListener(this);
		dialog = new ProgressDialog(this);
	}

	private void initData() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		btType=1;
		// The new-device adapter is built with type 1, so its rows also show the address in gray;
		// the paired adapter gets 2 and shows only names.
		newDeviceAdapter = new BTDeviceAdapter(mContext, newDevicesList,btType);
		deviceList.setAdapter(newDeviceAdapter);
		btType=2;
		paireDeviceAdapter=new BTDeviceAdapter(mContext, pairedDeviceList, btType);
		pair_device_lv.setAdapter(paireDeviceAdapter);
		
		mHandler = new MHandler(this);
		// WorkService keeps this handler until onDestroy removes it, which lets the worker post
		// connection results back to this screen.
		WorkService.addHandler(mHandler);
		getBondedDevices();
		bluetooth_sb.setChecked(bluetoothAdapter.isEnabled());
		if (bluetoothAdapter.isEnabled()) {
			scanBTDevice();
		}
		// Registers the printer-status receiver; onDestroy unregisters it unconditionally, so this
		// call must have happened.
		registerBroadcast();
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler is removed from WorkService before its queued messages are dropped, so no
		// new result can be queued for it afterwards.
		WorkService.delHandler(mHandler);
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		uninitBroadcast();
		unregisterReceiver(PrinterStatusBroadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rescan_btn:
			scanBTDevice();
			break;

		case R.id.btn_topbar_left:
			finish();
			break;
		}
	}

	private void initBroadcast() {
		broadcastReceiver = new BroadcastReceiver() {
			@SuppressLint("NewApi")
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 找到设备
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// A found device is added only if no listed device has the same address, so
					// repeated discovery reports of one device produce a single row.
					if (device != null) {
						boolean isNewBT =  true;
						for(BluetoothDevice bluetoothDevice : newDevicesList ){
							if(bluetoothDevice.getAddress().equals(device.getAddress())){
								isNewBT = false;
							}
						}
						if (isNewBT) {
							newDevicesList.add(device);
						}
						// Re-setting the adapter makes the list rebuild its rows from
						// newDevicesList, which stands in for a notify call here.
						deviceList.setAdapter(newDeviceAdapter);
					}
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {//开始查找
					// The rescan button stays disabled and gray while discovery runs, and is
					// restored when the finished action arrives.
					rescan_btn.setEnabled(false);
					rescan_btn.setBackgroundColor(getResources().getColor(R.color.bg_gray));
					rescan_btn.setTextColor(getResources().getColor(R.color.black));
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {// 查找结束
					// Hides the scanning indicator that scanBTDevice showed.
					layoutscan.setVisibility(View.GONE);
					rescan_btn.setEnabled(true);
					rescan_btn.setBackground(getResources().getDrawable(R.drawable.client_order_btn_bg));
					rescan_btn.setTextColor(getResources().getColor(R.color.white));
					
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
						.equals(action)) {// 蓝牙连接断开
					log.i(TAG,BluetoothDevice.ACTION_ACL_DISCONNECTED);
				}
			}
		};

		intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// 注册广播
		this.registerReceiver(broadcastReceiver, intentFilter);
	}

	// 取消注册的广播
	private void uninitBroadcast() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	private boolean scanBTDevice() {
		if (!bluetoothAdapter.isEnabled()) {
			showTips("请打开蓝牙");
			return false;
		} else {
			layoutscan.setVisibility(View.VISIBLE);
			newDevicesList.clear();
			if (newDeviceAdapter != null) {
				newDeviceAdapter.notifyDataSetChanged();
			}
			// Cancelling first makes a rescan restart discovery even when one is already running.
			bluetoothAdapter.cancelDiscovery();
			bluetoothAdapter.startDiscovery();
			return true;
		}
	}

	// 已绑定的蓝牙设备
	private void getBondedDevices() {
		// When the adapter is off, the paired list and its layout are left as they were.
		if (bluetoothAdapter.isEnabled()) {
			devices = bluetoothAdapter.getBondedDevices();
			pairedDeviceList.clear();
			pairedDeviceList.addAll(devices);
			paireDeviceAdapter.notifyDataSetChanged();
			//显示布局
			bluetooth_print_paired_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Renders one device per row from a shared list. btType decides whether the address line is
	 * filled in.
	 */
	public class BTDeviceAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<BluetoothDevice> data;
		private ViewHolder holder;
		private int btType;

		class ViewHolder {
			TextView name, address;
		}

		public BTDeviceAdapter(Context context, List<BluetoothDevice> data,int btType) {
			this.mContext = context;
			this.data = data;
			this.btType = btType;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is passed in; otherwise it reuses the
		 * ViewHolder stored in the view's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// 利用布局填充器从XML获得一个视图
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.paired_device_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.bluetooth_name_tv);
				holder.address = (TextView) convertView.findViewById(R.id.bluetooth_address_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BluetoothDevice bt_device = data.get(position);
			holder.name.setText(bt_device.getName());
			// For type 2 the address view is not set here, so it keeps the layout's default text
			// or whatever a recycled row held.
			if (btType == 1) {
				holder.address.setText(bt_device.getAddress());
				holder.address.setTextColor(getResources().getColor(R.color.gray));
			}
			return convertView;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.bluetooth_sb:
			bluetooth_sb.setChecked(isChecked);
			if (isChecked) {
				if (bluetoothAdapter != null) {
					if (!bluetoothAdapter.isEnabled()) {
						if (bluetoothAdapter.enable()) {
							log.i(TAG,"Enable BluetoothAdapter");
							// Polls the adapter state up to ten times with a 200 ms sleep on the
							// listener's thread. For example, when the adapter never turns on, i
							// runs 0 to 9 with a sleep each time and then breaks at 10, about 2
							// seconds in total.
							int i = 0;
							try {
								while (!bluetoothAdapter.isEnabled()) {
									if (i++ >= 10) {
										break;
									}
									Thread.sleep(200);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Runs whether or not polling saw the adapter turn on; if it is still
							// off, scanBTDevice only shows the prompt to enable Bluetooth.
							getBondedDevices();
							scanBTDevice();
						} else {
							showTips("打开蓝牙失败");
						}
					}
				}
			} else {
				if (bluetoothAdapter != null) {
					// After requesting disable, it waits 200 ms and hides the paired-device
					// section.
					bluetoothAdapter.disable();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					bluetooth_print_paired_ll.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	/**
	 * 避免短时间重复点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: a tap at 1000 ms is handled, one at 1300 ms is dropped (300 < 500), and one at
		// 1600 ms is handled.
		if (System.currentTimeMillis() - lastKeyTime < 500) {
			return;
		}
		lastKeyTime = System.currentTimeMillis();
		switch (parent.getId()) {
		case R.id.bluetooth_paired_device_lv:
			btAddress = pairedDeviceList.get(position).getAddress();
			// Skips connecting when the worker reports a Bluetooth connection and the tapped
			// address equals the address saved after the last successful connect.
			if (WorkService.workThread.isBTConnected()&& btAddress.equals(LocalDataHelper.getInstance(mContext).getBtAddress())) {
				showTips("已连接设备");
			} else if (bluetoothAdapter != null) {
				if (bluetoothAdapter.isEnabled()) {
					dialog.setMessage(Global.toast_connecting
							+ " " + btAddress);
					dialog.setIndeterminate(true);
					// For paired devices the dialog cannot be dismissed by the user; only a status
					// broadcast or MHandler cancels it.
					dialog.setCancelable(false);
					dialog.show();
					// The saved address is cleared before connecting, so it is set again only when
					// the success status arrives.
					LocalDataHelper.getInstance(mContext).setBtAddress("");
					WorkService.workThread.connectBt(btAddress);
				} else {
					showTips("请打开蓝牙");
				}
			}
			break;
		case R.id.bluetooth_device_lv:
			btAddress = newDevicesList.get(position).getAddress();
			if (WorkService.workThread.isBTConnected()&& btAddress.equals(LocalDataHelper.getInstance(mContext).getBtAddress())) {
				showTips("已连接设备");
			} else if (bluetoothAdapter != null) {
				if (bluetoothAdapter.isEnabled()) {
					dialog.setMessage(Global.toast_connecting
							+ " " + btAddress);
					dialog.setIndeterminate(true);
					dialog.show();
					LocalDataHelper.getInstance(mContext).setBtAddress("");
					WorkService.workThread.connectBt(btAddress);
				} else {
					showTips("请打开蓝牙");
				}
			}
			break;
		}
	}

	/**
	 * 消息处理类，处理连接结果，用弱引用持有界面
	 */
	static class MHandler extends Handler {
		private Context mContext;
		private SearchBTActivity activity;
		WeakReference<SearchBTActivity> mActivity;

		MHandler(SearchBTActivity activity) {
			mContext = this.activity;
			this.activity = activity;
			mActivity = new WeakReference<SearchBTActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity is held only weakly. When a message with what 100005 carries arg1 equal
			// to 0, the connecting dialog is cancelled.
			SearchBTActivity theActivity = mActivity.get();
			switch (msg.what) { 
			case 100005:
				int result = msg.arg1;

				if (result == 0) {
					theActivity.dialog.cancel();
				}

				break;
			}
		}
	}
	
    // 监听打印机的状态
    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "action.connect.status" is handled. Status 0 and 4 close the dialog with a tip;
            // 5 also refreshes the bonded list and saves btAddress. Any other status leaves the
            // dialog open.
            if ("action.connect.status".equals(action)) {
                int type = intent.getIntExtra("connect.status", 0);
                intent.getIntExtra("printer.id", 0);
                Log.d(TAG,"connect status "+type);
                switch (type) {
                case 0:
                    dialog.cancel();
                    showTips("连接已断开,检查打印机是否别的手机连接");
                    break;
                case 4:
                    showTips("无效的打印机!");
                    dialog.cancel();
                    break;
                case 5:
                	showTips(Global.toast_success);
                    dialog.cancel();
                    getBondedDevices();
                    // Persisting the address here is what lets a later tap on the same device be
                    // recognised as already connected.
                    LocalDataHelper.getInstance(mContext).setBtAddress(btAddress);
                    break;
                }
            }

        }
    };
    
	/**
	 * Returns true only when the field the port type needs is non-empty. Type 2 needs a USB device
	 * name, type 3 a non-empty IP and a non-zero port, and type 4 a Bluetooth address; any other
	 * type gives false.
	 */
	Boolean CheckPortParamters(PortParameters param) {
		int type = param.getPortType();
		boolean result = false;
		if (type == 2) {
			if (!param.getUsbDeviceName().equals(""))
				result = true;
		} else if (type == 3) {
			if (!param.getIpAddr().equals("") && param.getPortNumber() != 0)
				result = true;
		} else if (type == 4) {
			if (!param.getBluetoothAddr().equals(""))
				result = true;
		}
		return result;
	}
	
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.connect.status");
		registerReceiver(PrinterStatusBroadcastReceiver, filter);
	}


}
