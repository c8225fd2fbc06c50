/*
 * Compound view that inflates ui_group_information into itself and exposes a head and a detail
 * TextView. Each constructor calls initView first, so both TextViews exist before the attribute
 * constructor sets their text from the group_info_style attributes and applies fixed colors.
 */
package ahu.husee.sidenum.group.uiview;

import ahu.husee.sidenum.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GroupInformation extends LinearLayout {
	private View view;
	private TextView tv_head, tv_detail;

	public GroupInformation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	// 带参数布局的使用，构造方法调用
	public GroupInformation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// 获取在设计器中设定的值
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.group_info_style);
		// Indexes 0 and 1 follow the attribute order in the group_info_style styleable; an
		// attribute left unset yields null.
		String head = array.getString(0);
		String deatil = array.getString(1);
		System.out.println("head------->" + head);
		System.out.println("deatil------->" + deatil);
		tv_head.setText(head);
		tv_head.setTextColor(Color.parseColor("#333333"));
		tv_detail.setText(deatil);
		tv_detail.setTextColor(Color.parseColor("#696969"));
		// Recycled only after both strings are read; the array must not be used afterwards.
		array.recycle(); // 回收
	}

	// 直接使用布局调用
	public GroupInformation(Context context) {
		super(context);
		initView(context);
	}

	// 将自定义好的布局文件"指定对象"和"该类"关联在一起，不然看不到
	public void initView(Context context) {
		view = View.inflate(context, R.layout.ui_group_information, this);
		tv_head = (TextView) view.findViewById(R.id.tv_head);
		tv_detail = (TextView) view.findViewById(R.id.tv_detail);
	}
}
