/*
 * Activity that only runs the base onCreate, with no content view and no state.
 */
package ahu.husee.sidenum.group.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * ClassName: MyGroupActivity
 * Description: 已创建群组列表页面
 */
public class MyGroupActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
