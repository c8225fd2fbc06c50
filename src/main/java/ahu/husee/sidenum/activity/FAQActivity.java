/*
 * Shows a list of common questions read from a raw resource and offers a button to the feedback
 * page. initLayout must run first, because initData fills the adapter it creates.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.FAQAdapter;
import ahu.husee.sidenum.model.FAQ;
import ahu.husee.sidenum.net.ParserUtil;
import ahu.husee.sidenum.util.StringUtil;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FAQActivity extends BaseSLActivity {

	/** 所有的成员变量 */
	private ListView lv_faq;
	/**
	 * Filled once, by initData.
	 */
	private FAQAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		// 初始化页面
		initLayout();
		// 初始化数据
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 初始化页面 */
	private void initLayout() {
		setTitles("常见问题");
		// 获取ListView实例对象
		adapter = new FAQAdapter(this);
		lv_faq = (ListView) findViewById(R.id.lv_faq);
		lv_faq.setAdapter(adapter);
		// 找到button
		findViewById(R.id.btn_feedback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FAQActivity.this,FeedBackActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});
	}

	/** 初始化数据 */
	private void initData() {
		// If the resource cannot be read, the list stays empty.
		String data = StringUtil.readFile(this, R.raw.faq);
		System.out.println("data:" + data);
		if (data != null) {
			// Clearing before adding keeps entries from appearing twice if the data is loaded
			// again.
			adapter.clear();
			ArrayList<FAQ> faqs = ParserUtil.parserFAQs(data);
			for (FAQ faq : faqs) {
				adapter.add(faq);
			}
			System.out.println("size:" + adapter.getCount());
			// Redraws the list after the whole batch is added, not once per item.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
