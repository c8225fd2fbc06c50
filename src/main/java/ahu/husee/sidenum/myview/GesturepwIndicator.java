/*
 * Shows nine indicator buttons inflated from view_gesture_indicator and highlights the ones named
 * in a comma-separated index string. setPw stores the string and repaints: every button goes gray,
 * then each listed index turns green.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

public class GesturepwIndicator extends LinearLayout {
	
	private Button[] item;
	private String pw;
	public GesturepwIndicator(Context context){
		this(context,null); 
	}
	/**
	 * 使用自定义样式时，会回调此方法，并传入相应的属性集
	 * @param context
	 * @param attrs
	 */
	public GesturepwIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_gesture_indicator, this,true);
		init();
	}
	//初始化九个指示按钮
	private void init(){
		int btnCount = 9;
		
		item = new Button[btnCount];
		item[0] = (Button) findViewById(R.id.btn_item_0);
		item[1] = (Button) findViewById(R.id.btn_item_1);
		item[2] = (Button) findViewById(R.id.btn_item_2);
		item[3] = (Button) findViewById(R.id.btn_item_3);
		item[4] = (Button) findViewById(R.id.btn_item_4);
		item[5] = (Button) findViewById(R.id.btn_item_5);
		item[6] = (Button) findViewById(R.id.btn_item_6);
		item[7] = (Button) findViewById(R.id.btn_item_7);
		item[8] = (Button) findViewById(R.id.btn_item_8);
	}
	/**
	 * 根据pw（以逗号分隔的序号）选中对应的item项，选中后控件改变背景色。
	 * 当pw是null或空时，不进行任何操作；遇到非法格式时停止处理。
	 */
	private void configPw(){
		// Null or empty input returns before clear, so the previous highlighting stays on screen.
		if (pw == null || pw.equals(""))
			return;
		String[] pwS = pw.split(",");
		// Clearing after the split but before parsing means a malformed string still wipes older
		// highlights.
		clear();
		for (int i = 0; i < pwS.length; i ++){
			try{
				// Parsing stops at the first bad entry and keeps earlier ones: "0,4,x,8" greens 0
				// and 4 only; an index outside 0-8 also ends the loop through the caught
				// exception.
				int cur = Integer.parseInt(pwS[i]);
				item[cur].setBackgroundResource(R.color.green_normal);
			} catch (Exception e){
				return;
			}
		}
		
	}
	/**
	 * 清空选中状态，所有item恢复为普通背景
	 */
	public void clear(){
		for(Button btn : item){
			btn.setBackgroundResource(R.color.gray);;
		}
	}
	public String getPw() {
		return pw;
	}
	/**
	 * 保存pw并刷新选中状态
	 * @param pw
	 */
	public void setPw(String pw) {
		this.pw = pw;
		configPw();
	}
	
}
