/*
 * Lets the user shake the phone to draw one trial number for a chosen city, then pick it. On
 * creation it fetches the city list through ActionUtil, fills the horizontal city list and selects
 * the first city. While the screen is resumed, an accelerometer listener posts a message to the
 * handler on strong motion. The handler starts the shake animation; when it ends, a background
 * request goes through DataUtil and the number it returns is shown. The fields SelectCity,
 * selectVN and animGoing carry state between these steps, and the choose button passes selectVN to
 * a package dialog whose mode depends on stored account values.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.QueryCityAdapter;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.NumberCity;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.myview.HorizontalListView;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.uiview.TaocanDialog;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 选号页面，使用新的选号界面功能
 */
@SuppressLint("HandlerLeak")
public class ChooseVNActivity2 extends BaseSLActivity {
	private Vibrator vibrator;
	private SoundPool soundPool;//声明一个SoundPool
	/**
	 * Set by startAnim and cleared when the animation ends; while true, further shake messages are
	 * ignored, so one shake starts at most one request.
	 */
	private boolean animGoing = false;
	private View ll_number, ll_loading;//选号区，加载区
	private TextView tv_number;//号码显示
	private TextView tv_province;//城市显示
	private Button btn_choose_true;//选择号码按钮
	protected DataUtil data;
	/**
	 * Number of numbers asked for per request; with 1, the result loop in onPostExecute keeps that
	 * single number.
	 */
	protected int pagesize = 1;//返回的号码个数

	private ProgressDialog progress;
	private HorizontalListView hlv_address;
	private QueryCityAdapter adapter_address;//水平ListView adapter--手机号码而已绑定的地址
	private ImageView image_top;// 摇一摇图片的上半部分
	private ImageView image_bootom;// 摇一摇图片的下半部分
	/**
	 * Sort value sent with each request; only its initial value is used in this class.
	 */
	private String sort_code = "0";
	/**
	 * City chosen in the list; its code is sent with the next request, or "0" is sent when the
	 * city or its code is null.
	 */
	private NumberCity SelectCity;
	/**
	 * Number last drawn; null until a request returns one, and reset to null at the start of each
	 * successful result.
	 */
	private TrialNumber selectVN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_trial_new2);
		// Obtained here so onResume, which runs after onCreate, can register the listener.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		this.initLayout();
	}

	private void initLayout() {
		setTitles(R.string.nav_choose_ctn);

		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5); // 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
		soundPool.load(ChooseVNActivity2.this, R.raw.choose, 1); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级

		image_top = (ImageView) findViewById(R.id.image_top);
		image_bootom = (ImageView) findViewById(R.id.image_bottom);
		data = DataUtil.getInstance(this);
		tv_number = (TextView) findViewById(R.id.tv_number);
		btn_choose_true = (Button) findViewById(R.id.btn_choose_true);
		btn_choose_true.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// selectVN stays null until a shake has loaded a number, so before that the button
				// only warns.
				if (selectVN == null) {
					ChooseVNActivity2.this.Toast("请选择号码！");
				}else {
					//选择号码
					chooseNumber(selectVN);
				}

			}
		});
		progress = new ProgressDialog(this, R.style.FullDialog);
		// 显示城市
		tv_province = (TextView) findViewById(R.id.tv_address_province);
		// 城市名字选择列表
		hlv_address = (HorizontalListView) findViewById(R.id.hlv_address);
		// 存放地址的list初始化
		adapter_address = new QueryCityAdapter(this);
		hlv_address.setAdapter(adapter_address);
		hlv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Selecting a city only records it and shows its name; no numbers load until the
				// next shake.
				adapter_address.setSelectedIndex(arg2);
				NumberCity city = (NumberCity) adapter_address.getItem(arg2);
				SelectCity = city;
				setProvince(SelectCity.name);
			}
		});

		ll_number = findViewById(R.id.ll_number);
		ll_loading = findViewById(R.id.ll_loading);
		getAddressList();// 获取地址列表
	}

	/**
	 * 传感器控制
	 */
	private SensorManager sensorManager; // 传感器管理对象
	private final static int SENSOR_SHAKE = 10; // 摇动标识
	private final static String TAG = "TestSensorActivity";

	// 重力感应监听
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		// 传感器信息改变时执行该方法
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			Log.i(TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度"
					+ z);
			// 任一方向的加速度超过该阈值即视为摇晃
			int medumValue = 15;
			// Example: a phone lying still reads z near 9.8, under 15, so nothing happens; a jolt
			// reading x = 16 passes and sends a message.
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				// Every sample above the threshold sends a message; the handler, not this
				// listener, filters repeats through animGoing.
				handler.sendMessage(msg);
			}
		}

		// 传感器精度改变时执行该方法
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	/**
	 * 动作执行
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				if (!animGoing) {
					startAnim(); // 晃动执行动画
					Log.i(TAG, "检测到摇晃，执行操作！");
				}
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		if (sensorManager != null) {// 注册监听器
			// Registered here and removed in onPause, so shakes are only detected while the screen
			// is in front.
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 取消注册
		if (sensorManager != null) {// 注销监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the sound pool loaded in initLayout.
		soundPool.release();
	}

	/**
	 * 动画的设计，结束的时候就开始小纸条的显示工作。
	 */
	private void startAnim() {
		animGoing = true;
		vibrator.vibrate(200);// 振动要和控制权限
		AnimationSet animdn = new AnimationSet(true);

		// All three rotations pivot at the bottom centre of the image (0.5 across, 1.0 down).
		RotateAnimation mdn0 = new RotateAnimation(0f, -15f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1.0f);
		mdn0.setDuration(500);
		RotateAnimation mdn1 = new RotateAnimation(-15f, 30f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1.0f);
		mdn1.setDuration(1000);
		RotateAnimation mdn2 = new RotateAnimation(15f, -15f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1.0f);
		mdn2.setDuration(1500);

		// The listener sits on mdn2 because, at 1500 ms, it is the longest child of the set, so
		// its end marks the end of the whole set.
		mdn2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// The number area is swapped for the loading area at the start. onPostExecute
				// hides the loading area again when the request ends; the number area comes back
				// with a new number, or with the one before when the request fails.
				ll_number.setVisibility(View.GONE);
				ll_loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				animGoing = false;
				// No selected city, or a city with no code, falls back to city code "0".
				if (sort_code == null || SelectCity == null
						|| SelectCity.code == null) {
					loadNumbers(sort_code + "", "0");
				} else {
					loadNumbers(sort_code + "", SelectCity.code + "");
				}

			}
		});

		animdn.addAnimation(mdn0);
		animdn.addAnimation(mdn1);
		animdn.addAnimation(mdn2);

		image_bootom.startAnimation(animdn);

	}

	/**
	 * 获取地区列表
	 */
	private void getAddressList() {
		ActionUtil action = new ActionUtil(this);
		action.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				// The progress dialog shown when the request started is closed on every callback,
				// before the destroyed check.
				progress.dismiss();
				if (!isdestroy) {
					// A null model means the request failed; the list stays empty and SelectCity
					// stays null, so shakes will use city code "0".
					if (model == null) {
						Toast("网络异常！");
					} else {
						ArrayModel array = (ArrayModel) model;
						if (array == null || array.arraylist == null) {
							return;
						}
						for (BaseModel city : array.arraylist) {
							NumberCity nc = (NumberCity) city;
							adapter_address.add(nc);
						}
						adapter_address.notifyDataSetChanged();
						hlv_address.setAdapter(adapter_address);
						// The first city is preselected so a shake works without tapping the list.
						if (adapter_address.getCount() > 0) {
							SelectCity = (NumberCity) adapter_address.getItem(0);
							setProvince(SelectCity.name);
							adapter_address.setSelectedIndex(0);
						}
						// Example: with a single city it is still selected above, but the list is
						// hidden since there is nothing to choose between.
						if (adapter_address.getCount() <= 1) {
							hlv_address.setVisibility(View.GONE);
						}else {
							hlv_address.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		action.QueryNumberCityConfig();
		progress.show();
	}

	/**
	 * 加载号码数据，动画开始，城市、号码列表区消失，动画结束，显示
	 */
	private void loadNumbers(final String sort, final String citycode) {
		// Null or empty values stop here without any request.
		if (sort == null || "".equals(sort) || citycode == null
				|| "".equals(citycode)) {
			return;
		}
		new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				return requestArrayModel(sort, citycode);
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				// The result arrives on the main thread; once the activity is destroyed it is
				// dropped before any view is touched.
				if (isdestroy) {
					return;
				}
				progress.dismiss();
				// A missing errorCode or list counts as a failure; the number area is shown again
				// and selectVN keeps its old value.
				if (result == null || result.errorCode == null
						|| result.arraylist == null) {
					ChooseVNActivity2.this.Toast("网络异常，请重试！");
					ll_loading.setVisibility(View.GONE);
					ll_number.setVisibility(View.VISIBLE);
					return;
				}
				selectVN = null;
				// Keeps the last item of the list; with pagesize 1 that is the only one. An empty
				// list leaves selectVN null.
				for (Object obj : result.arraylist) {
					TrialNumber tNumber = (TrialNumber) obj;
					selectVN = tNumber;
				}
				if (selectVN == null) {
					// The number area stays hidden in this case, and the choose button will warn
					// again.
					ChooseVNActivity2.this.Toast("亲  号码已经被抢完了！");
				}else {
					tv_number.setText(selectVN.number);
					ll_number.setVisibility(View.VISIBLE);
				}
				ll_loading.setVisibility(View.GONE);
			}

		}.execute();

	}

	/**
	 * 修改城市显示
	 * 
	 * @param address
	 */
	private void setProvince(String address) {
		// Null and empty names both clear the label.
		if (address == null || "".equals(address)) {
			tv_province.setText("");
		}else {
			tv_province.setText(address);
		}
		
	}

	public ArrayModel requestArrayModel(String sort,String citycode) {
		// Runs on the AsyncTask worker thread; the token comes from mstore under "sysdatatoken",
		// with "token" used when absent.
		return data.TakeNormalNumbersHTTP(mstore.getString("sysdatatoken", "token"),pagesize,sort,citycode);
	}
	/**
	 * 选择该号码
	 * @param tNumber
	 */
	protected void chooseNumber(TrialNumber tNumber) {
		//bought trialNumber
		if (mstore.getString("sysdatavn", "") != null && !mstore.getString("sysdatavn", "").equals("")) {
			// Reached when mstore holds a non-empty "sysdatavn": the dialog opens in change-number
			// mode.
			TaocanDialog tc = new TaocanDialog(this, R.style.FullDialog, tNumber, TaocanDialog.CHANGEVN);
			tc.show();
		}else {
			//trial
			if(mstore.getString("Btrial", "").equals("1")){
				// Without a stored number, "Btrial" equal to "1" opens bind mode.
				TaocanDialog tc = new TaocanDialog(this, R.style.FullDialog, tNumber, TaocanDialog.BINDVN);
				tc.show();
			} else {//buy
				// Any other "Btrial" value, including empty, opens register mode.
				TaocanDialog tc = new TaocanDialog(this, R.style.FullDialog, tNumber, TaocanDialog.ZHUCE);
				tc.show();
			}
		}
	}

}
