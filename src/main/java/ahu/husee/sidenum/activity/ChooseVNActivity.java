/*
 * Runs a shake-to-draw screen for picking a number. On start it fetches the province list and
 * selects the first entry. While the screen is resumed, accelerometer readings above a threshold
 * post a shake message to the handler. If no animation is running, the handler starts the top and
 * bottom image animation, with vibration and a sound. When the animation ends, it fetches one
 * number on a background task and shows it. The confirm button passes the last number shown to
 * chooseNumber, which opens a package dialog whose mode depends on stored values.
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
import android.content.Context;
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
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 选号界面
 */
@SuppressLint("HandlerLeak")
public class ChooseVNActivity extends BaseSLActivity {

	private Button btn_choose_true;
	private ProgressDialog progress;
	
	// 省份
	private TextView tv_province;		
	private HorizontalListView hlv_address;				// 省份
	private QueryCityAdapter adapter_address;
	/**
	 * Province chosen from the horizontal list; it is set to the first item once the list loads
	 * and replaced on each tap. It stays null if the list comes back empty.
	 */
	private NumberCity SelectCity;
	
	private View ll_number;
	private View ll_loading;
	private TextView tv_number;
	
	/**
	 * The number currently shown. It stays null until a load returns at least one item, and the
	 * confirm button only shows a toast while it is null.
	 */
	private TrialNumber selectVN;
	/**
	 * Set when the shake animation starts and cleared when it ends, so shakes during an animation
	 * do not start another one.
	 */
	private boolean animGoing = false;
	/**
	 * Page size sent with the number request; with 1, each shake asks the server for a single
	 * number.
	 */
	protected int pagesize = 1;
	/**
	 * Number type sent with every request; no shown code changes it from "0".
	 */
	private String sort_code = "0";
	
	protected DataUtil data;							// 读取数据存储器
	
    private SensorManager sensorManager;    // 声明传感器管理器  
    private Vibrator vibrator;              // 声明一个振动器对象  
    private static final String TAG = "TestSensorActivity";  
    private static final int SENSOR_SHAKE = 10; // 摇晃消息  
    private SoundPool soundPool;
    
    private ImageView image_top;
    private ImageView image_bootom;

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_trial_new);
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); // 获取传感器管理服务  
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); // 震动  
		initLayout();
	}

	private void initLayout() {
		setTitles(R.string.nav_choose_ctn);
		// 音效
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);  
		soundPool.load(this, R.raw.choose, 1);
		
		image_top 		= (ImageView)findViewById(R.id.image_top);
		image_bootom 	= (ImageView)findViewById(R.id.image_bottom);
		
		data =DataUtil.getInstance(this);
		
		tv_number = (TextView) findViewById(R.id.tv_number);		// 中间的号码
		
		btn_choose_true = (Button) findViewById(R.id.btn_choose_true);
		btn_choose_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(selectVN==null){
					Toast("\u8bf7\u9009\u62e9\u53f7\u7801\uff01");
				}else{
					chooseNumber(selectVN);
				}			
			}
		});
		progress = new ProgressDialog(this, R.style.FullDialog);
				
		tv_province		=(TextView) findViewById(R.id.tv_address_province);  // 省份
		hlv_address 	=(HorizontalListView) findViewById(R.id.hlv_address);
		
		adapter_address = new QueryCityAdapter(this);	
		hlv_address.setAdapter(adapter_address);		
		hlv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
				adapter_address.setSelectedIndex(position);
				NumberCity city=(NumberCity) adapter_address.getItem(position);
				SelectCity=city;
				setProvince(SelectCity.name);	
			}

			
		});
		 
		ll_number = findViewById(R.id.ll_number);		 //动画效果中的占位居中号码  -动画效果使用
		ll_loading = findViewById(R.id.ll_loading);

		// The progress dialog must already exist here, because getAddressList shows it and its
		// callback dismisses it.
		getAddressList();	//加载省份
	}
	
	
	
	// 当传感器监测到的数值发生变化时就会调用  
    private SensorEventListener sensorEventListener = new SensorEventListener() {  
  
        // Called on the sensor thread at the rate chosen in onResume; it only posts a message, so
        // all view work happens in the handler.
        public void onSensorChanged(SensorEvent event) {  
  
            float[] values = event.values;  
  
            float x = values[0]; // x轴方向的重力加速度，向右为正  
            float y = values[1]; // y轴方向的重力加速度，向前为正  
            float z = values[2]; // z轴方向的重力加速度，向上为正  
  
            Log.i(TAG, "x\u8f74\u65b9\u5411\u7684\u91cd\u529b\u52a0\u901f\u5ea6" + x + "\uff1by\u8f74\u65b9\u5411\u7684\u91cd\u529b\u52a0\u901f\u5ea6" + y + "\uff1bz\u8f74\u65b9\u5411\u7684\u91cd\u529b\u52a0\u901f\u5ea6" + z);  
  
            // 任一方向的加速度超过阈值即视为摇晃
            int medumValue = 15;
            // At rest the gravity reading is about 9.8 on one axis, so it alone never passes 15.
            // For example, x=3, y=2, z=17 counts as a shake because z is over 15.
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {  
                Message msg = new Message();  
                msg.what = SENSOR_SHAKE;  
                handler.sendMessage(msg);   // 发送一个消息给消息处理器  
            }  
        }
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };
  
    /**
     * Created during field setup on the main thread, so handleMessage runs on the main thread and
     * may touch views and animGoing.
     */
    Handler handler = new Handler() {  
  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what) {  
  
            case SENSOR_SHAKE:  
            	// Shake messages keep arriving while the phone moves, and this check drops all but
            	// the first until onAnimationEnd resets the flag.
            	if(!animGoing){
            		// 开启动画
            		startAnim();
                    Log.i(TAG, "\u68c0\u6d4b\u5230\u6447\u6643\uff0c\u6267\u884c\u64cd\u4f5c\uff01");  
            	}
            }  
        }  
    };

	@Override
	public void onResume() { 
		super.onResume();
		if (sensorManager != null) {// 注册监听器  
			// Registered in onResume and removed in onPause, so shakes are only detected while the
			// screen is in front.
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率  
		}
	}

	@Override
	public void onPause() {
		// 取消监听器  
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The sound pool is freed only here, after which startAnim must not run again.
		soundPool.release();
	}
	
	private void startAnim() {
		animGoing = true;
		vibrator.vibrate(200);// 设置震动时间  
		// Sound ID 1 is the ID given to the single load in initLayout, played at full volume on
		// both channels with no loop and rate 1.
		soundPool.play(1, 1, 1, 0, 0, 1);	// 音效
		
		// The top image moves up by half its height over the first second, then back down by the
		// same amount in the next second, ending where it started. The bottom image does the
		// mirror move below.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mup0 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,	
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
		mup0.setDuration(1000);
		
		TranslateAnimation mup1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,				
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		mup1.setDuration(1000);
		mup1.setStartOffset(1000);			
		
		animup.addAnimation(mup0);
		animup.addAnimation(mup1);	

		image_top.startAnimation(animup);
		
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mdn0 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,				
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		mdn0.setDuration(1000);
		
		TranslateAnimation mdn1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,				
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
		mdn1.setDuration(1000);
		mdn1.setStartOffset(1000);
		
		// mdn1 starts at 1000 ms and ends at 2000 ms, so the number hides halfway through the
		// shake and the reload starts only after both images are back in place.
		mdn1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {

				ll_number.setVisibility(View.GONE);		
				ll_loading.setVisibility(View.VISIBLE);				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				animGoing = false;
				// 刷新一次号码
				if (sort_code != null && SelectCity != null && SelectCity.code != null) {
					loadNumbers(sort_code + "", SelectCity.code + "");
				} else {
					loadNumbers(sort_code + "", "0");
				}
			}
		});
		animdn.addAnimation(mdn0);	
		animdn.addAnimation(mdn1);
		
		image_bootom.startAnimation(animdn);		
	}
		
	/**
	 * 获取省份列表
	 */
	private void getAddressList() {
		ActionUtil action=new ActionUtil(this);
		action.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				// The dialog is dismissed before the isdestroy check, so it closes even if the
				// screen is gone by then.
				progress.dismiss();	
				if(isdestroy)return;	
				if (model == null) {
					Toast("\u7f51\u7edc\u5f02\u5e38\uff01");
				} else {
					ArrayModel array = (ArrayModel) model;
					if (array == null || array.arraylist == null) 
					{	
					} else {				
						for(BaseModel city : array.arraylist)
						{
							NumberCity nc=(NumberCity) city;					
							adapter_address.add(nc);
						}
						adapter_address.notifyDataSetChanged();
						hlv_address.setAdapter(adapter_address);
						// The first province is selected by default, so a shake can load numbers
						// without a tap.
						if(adapter_address.getCount()>0){
							SelectCity=(NumberCity) adapter_address.getItem(0);
							setProvince(SelectCity.name);
							adapter_address.setSelectedIndex(0);
						}
						// With zero or one province there is nothing to choose, so the list is
						// hidden.
						if(adapter_address.getCount()<=1)
						{
							hlv_address.setVisibility(View.GONE);
						}else{
							hlv_address.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		action.QueryNumberCityConfig();
		// The dialog is shown after the request is started; the callback dismisses it on every
		// outcome, including a null model.
		progress.show();
	}
		
	/**
	 * 加载号码
	 */
	private void loadNumbers(String sort,String citycode) {
		// An empty sort or city code returns at once, with no request made and no change to the
		// views.
		if (sort == null || "".equals(sort) || citycode == null
				|| "".equals(citycode))
			return;
		new AsyncTask<Void, Void, ArrayModel>() {
			@Override
			protected ArrayModel doInBackground(Void... arg0) {
				// The HTTP call runs off the main thread, here in doInBackground, and the result
				// comes back in onPostExecute.
				return requestArrayModel(sort, citycode);
			}
			
			@Override
			protected void onPostExecute(ArrayModel result) {
				if(isdestroy)return;	
				progress.dismiss();
				// A null errorCode counts as failure here. Either way the number area comes back,
				// showing the number shown before if none arrived.
				if (result == null || result.errorCode == null|| result.arraylist==null) {	
					Toast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
				} else {	
					// Each item overwrites selectVN, so the last item in the list is kept. If the
					// list is empty, the earlier selectVN stays and only the toast below depends
					// on it being null.
					for(Object obj: result.arraylist){
						 TrialNumber tNumber = (TrialNumber)obj;			
						 selectVN = tNumber;
					}
					
					if(selectVN==null){
						Toast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
					}else{
						tv_number.setText(selectVN.number);
					}
				}
				ll_loading.setVisibility(View.GONE);		
				ll_number.setVisibility(View.VISIBLE);
			}
		}.execute();
	}

	/**
	 * 设置区域
	 */
	private void setProvince(final String address) {
		if (address == null || "".equals(address)) {
			tv_province.setText("");
		} else {
			tv_province.setText(address);
		}
	}
	
	/**
	 * 获取"在线选号列表"
	 * @param sort 号码类型
	 * @param citycode 所选城市
	 */
	public ArrayModel requestArrayModel(String sort ,String citycode) {
		// The token is read from the store under "sysdatatoken", with "token" used when that key
		// is missing.
		return data.TakeNormalNumbersHTTP(this.mstore.getString("sysdatatoken", "token"), pagesize ,sort,citycode);
	}

	/**
	 * 选择号码，弹出套餐对话框
	 */
	protected void chooseNumber(TrialNumber tr) {
		// An empty stored "sysdatavn" leads to one of the first two modes: BINDVN when "Btrial" is
		// "1", otherwise ZHUCE. Any non-empty value opens CHANGEVN.
		if(this.mstore.getString("sysdatavn","") == null||this.mstore.getString("sysdatavn","").equals("")){			
			if(this.mstore.getString("Btrial","").equals("1"))
			{
				TaocanDialog tc = new TaocanDialog(ChooseVNActivity.this,R.style.FullDialog,tr,TaocanDialog.BINDVN);
				tc.show();
			}
			else{
				TaocanDialog tc = new TaocanDialog(ChooseVNActivity.this,
						R.style.FullDialog, tr, TaocanDialog.ZHUCE);
				tc.show();
			}
		}else
		{
			TaocanDialog tc = new TaocanDialog(ChooseVNActivity.this,R.style.FullDialog,tr,TaocanDialog.CHANGEVN);
			tc.show();
		}
	}

}
