/*
 * Shows a searchable contact list over the activity. The caller supplies the contacts through
 * setList. Each text change filters them with ContactModel.containsKey on the upper-cased input
 * and shows the matches in a ContactsAdapter. Tapping a match opens a CallrecordDialog. Pressing
 * the keyboard's search, go or done key passes the trimmed text to the OnSearchListener, if one is
 * set, then hides the keyboard and closes. Tapping the background or the back area also hides the
 * keyboard and closes.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.ContactsAdapter;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.myview.PinnedHeaderListView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")
public class SearchDialog extends Dialog {
	private EditText et_search;
	private Activity context;
	private PinnedHeaderListView lv_search;
	private ContactsAdapter adapter_search;
	private TranslateAnimation Translate;
	private OnSearchListener OnSearch;
	/**
	 * Set only through setList and held by reference, not copied; search() reads it again on every
	 * keystroke.
	 */
	private List<ContactModel> list;

	public SearchDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public SearchDialog(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onStart() {
		super.onStart();
		Timer timer = new Timer();
		// Runs on the Timer's own thread 500 ms after start, to bring up the soft keyboard for the
		// search field.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputm.showSoftInput(et_search, 0);
			}
		}, 500);
		// When the dialog is shown again, this clears the old text and resets the list so earlier
		// results do not reappear.
		if (et_search != null && et_search.getText().toString() != null && !et_search.getText().equals("")) {
			et_search.setText(null);
			search("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_search_contact);
		et_search = (EditText) findViewById(R.id.et_search);
		Translate = new TranslateAnimation(0, 0, -300, 0);
		Translate.setDuration(300);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any of these three keyboard actions submits; the method returns true for every
				// action, so all of them are consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					if (OnSearch == null) {
						closeInput();
						dismiss();
					} else {
						OnSearch.Search(et_search.getText().toString().trim());
						closeInput();
						dismiss();
					}
				}
				return true;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs on every change, including the clear done in onStart.
				search(s.toString());
				et_search.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		lv_search = (PinnedHeaderListView) findViewById(R.id.lv_search);
		lv_search.setVisibility(View.GONE);
		adapter_search = new ContactsAdapter(getContext(), new ArrayList<ContactModel>());
		lv_search.setAdapter(adapter_search);
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Adds the header count to the clicked position before reading the adapter item.
				ContactModel contactModel = (ContactModel) adapter_search.getItem(lv_search.getHeaderViewsCount() + arg2);
				CallrecordDialog mCallrecordDialog = new CallrecordDialog(context, contactModel, R.style.FullDialog);
				mCallrecordDialog.show();
			}

		});
		findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeInput();
				dismiss();
			}
		});
		setCanceledOnTouchOutside(true);

		RelativeLayout backView = (RelativeLayout) findViewById(R.id.rl_back);
		// Each child of the back area gets the same close handler, so a tap on a child closes the
		// dialog as a tap on the area itself does.
		for (int i = 0; i < backView.getChildCount(); i++) {
			backView.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeInput();
					dismiss();
				}
			});
		}
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeInput();
				dismiss();
			}
		});
	}

	@SuppressLint("DefaultLocale")
	private void search(String key) {
		// With no contacts, only the "no result" label is hidden and the list keeps its current
		// visibility.
		if (list == null || list.isEmpty()) {
			findViewById(R.id.tv_search_none).setVisibility(View.GONE);
			return;
		}
		// Upper-cases the key before matching; for example "ab" becomes "AB".
		String s = key.toUpperCase();
		// An empty key hides both the list and the "no result" label.
		if (s == null || s.equals("")) {
			lv_search.setVisibility(View.GONE);
			findViewById(R.id.tv_search_none).setVisibility(View.GONE);
			return;
		}
		List<ContactModel> slist = new ArrayList<ContactModel>();
		for (ContactModel model : list) {
			if (model.containsKey(s)) {
				slist.add(model);
			}
		}

		adapter_search.setList(slist);
		// Setting the adapter again makes the list redraw with the new filtered items.
		lv_search.setAdapter(adapter_search);
		if (slist != null && slist.size() > 0) {
			findViewById(R.id.tv_search_none).setVisibility(View.GONE);
		} else {
			findViewById(R.id.tv_search_none).setVisibility(View.VISIBLE);
		}
		// The list is made visible even with zero matches, with the "no result" label shown.
		lv_search.setVisibility(View.VISIBLE);
	}

	public void showTop() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度（像素）
		Window win = this.getWindow();
		win.setWindowAnimations(R.style.PopupAnimation);// 添加动画

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Moves the window up by half the screen height; for example 1920 pixels gives y = -960. A
		// new LayoutParams replaces the window's current attributes.
		params.y = -height / 2;
		win.setAttributes(params);
		this.show();
	}

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		OnSearch = onSearchListener;
	}

	public OnSearchListener getOnSearchListener() {
		return OnSearch;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface OnSearchListener {
		void Search(String keyword);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Hides the keyboard only while the input method reports active; every close path calls this
	 * before dismiss() so the keyboard does not stay up.
	 */
	private void closeInput() {
		InputMethodManager imm = ((InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		}
	}

	public List<ContactModel> getList() {
		return list;
	}

	/**
	 * Must be called before the user types, or search() finds nothing to filter.
	 */
	public void setList(List<ContactModel> list) {
		this.list = list;
	}
}
