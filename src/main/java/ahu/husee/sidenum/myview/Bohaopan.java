/*
 * A keypad view that inflates its own layout, wires every key button to onClick and keeps the
 * typed number in input. Every change, whether a key press, a delete, a clear or a direct setinput
 * call, goes through setinput. setinput updates the display and notifies the input listener. A
 * long press on the number and call_number are forwarded to their listeners when these are set.
 * setAnimVisibility slides the whole pad in or out.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.store.SharedStore;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 拨号盘：号码显示和1-9、*、0、#键（布局view_bohaopan）。每次改动都把整串号码交给onInput；
 * 按键音由设置项syssetbhpvalue控制。
 */
public class Bohaopan extends LinearLayout implements NewMainActivity.deleteCallNumber, View.OnClickListener {
	private TextView tv_number;
	private String input = "";
	private ToneGenerator tone;
	private OnInputListener inputListener;
	private OnCallMenuShowListener menuShowListener;
	private OnDialListener dialListener;

	public interface OnInputListener {
		public void onInput(String number);
	}

	public interface OnCallMenuShowListener {
		public void onMenuShow(View view);
	}

	public interface OnDialListener {
		public void onDial();
	}

	public Bohaopan(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_bohaopan, this, true);
		tv_number = (TextView) findViewById(R.id.tv_bhp_number);
		// 长按号码弹出复制/粘贴菜单
		tv_number.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (menuShowListener != null)
					menuShowListener.onMenuShow(v);
				return true;
			}
		});
		// 第一个子控件是号码显示，其后每行是三个按键
		for (int i = 1; i < getChildCount(); i++) {
			ViewGroup row = (ViewGroup) getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++)
				row.getChildAt(j).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		String key = ((Button) v).getText().toString();
		// The setting is read on every press, so toggling it takes effect at once.
		if (new SharedStore(getContext()).getBoolean("syssetbhpvalue", false)) {
			if (tone == null)
				tone = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
			char c = key.charAt(0);
			// Each digit maps to its own value, which matches TONE_DTMF_0 to TONE_DTMF_9 being 0
			// to 9, so '7' plays TONE_DTMF_7; each tone lasts 150 ms.
			tone.startTone(c == '*' ? ToneGenerator.TONE_DTMF_S : c == '#' ? ToneGenerator.TONE_DTMF_P : c - '0', 150);
		}
		setinput(input + key);
	}

	@Override
	public void main_deleteElement() {
		// An empty number stays empty, but the listener is still notified.
		setinput(input.length() > 0 ? input.substring(0, input.length() - 1) : input);
	}

	@Override
	public void main_deleteAll() {
		setinput("");
	}

	@Override
	public void call_number() {
		if (dialListener != null)
			dialListener.onDial();
	}

	public String getinput() {
		return input;
	}

	public void setinput(String number) {
		input = number;
		tv_number.setText(number);
		if (inputListener != null)
			inputListener.onInput(input);
	}

	/**
	 * 从底部滑入或滑出
	 */
	public void setAnimVisibility(int visibility) {
		if (visibility == getVisibility())
			return;
		boolean show = visibility == VISIBLE;
		// Showing moves the pad from one full own height below into its place; hiding does the
		// reverse, from 0 to 1.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, show ? 1 : 0, Animation.RELATIVE_TO_SELF, show ? 0 : 1);
		anim.setDuration(300);
		startAnimation(anim);
		setVisibility(visibility);
	}

	public void setInputListener(OnInputListener inputListener) {
		this.inputListener = inputListener;
	}

	public void setOnCallMenuShowListener(OnCallMenuShowListener menuShowListener) {
		this.menuShowListener = menuShowListener;
	}

	public void setDialListener(OnDialListener dialListener) {
		this.dialListener = dialListener;
	}
}
