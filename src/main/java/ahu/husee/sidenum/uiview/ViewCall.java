/*
 * A dial-pad screen: a Bohaopan keypad, a contact list filtered by the typed digits, and a toggle
 * that slides the pad in or out while rotating the toggle view. Each keypad input updates
 * inputNumber, reruns the contact filter and is forwarded to the host through changeBHPInterface.
 * The dial key or a list tap launches DialActivity. When the host is a NewMainActivity, it gets
 * the keypad for deletions and a visibility callback, and it supplies the contacts that onSearch
 * filters. The animGoing flag blocks a new show/hide toggle while the 300 ms rotation is still
 * running.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.DialActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.adapter.SearchContactsAdapter;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.myview.Bohaopan;
import ahu.husee.sidenum.other.Interface;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

public class ViewCall extends RelativeLayout {

	/**
	 * Last number typed or pasted. The dial key dials this value rather than reading the keypad.
	 */
	private String inputNumber="";
	private NewMainActivity activity;
	public Bohaopan bhpBohaopan;
	private List<ContactModel> contacts;
	private ListView lv_contacts;//新搜索联系人效果
	private SearchContactsAdapter adapter_search;
	private View ic_bhp_show;
	private View view_bottom;
	/**
	 * Flags passed to Rotata. dismiss (0) rotates toward hiding and show (1) toward showing.
	 */
	private int show=1,dismiss=0;
	private changeBHPInterface mChangeBhpInterface;
    private PopCallMenu callMenu;

	public ViewCall(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_call, this, true);
		// The host must implement changeBHPInterface; only a NewMainActivity host also sets
		// `activity`, whose op-bar hooks and contacts init() uses when it is there.
		try {
			mChangeBhpInterface=(changeBHPInterface) context;
			activity=(NewMainActivity) context;
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
	}

	public ViewCall(Context context) {
		this(context, null);
	}

    @SuppressLint("NewApi")
	private void init() {
        // A long-press style menu from the keypad opens this popup. Its index 1 copies and index 2
        // pastes, handled below.
        callMenu=new PopCallMenu(getContext());
        //拨号盘
		bhpBohaopan = (Bohaopan) findViewById(R.id.call_bhp);
        if (activity != null) activity.setmDeleteCallNumber(bhpBohaopan);
		bhpBohaopan.setInputListener(new Bohaopan.OnInputListener() {
			@Override
			public void onInput(String number) {
				inputNumber = number;
				onSearch(inputNumber);
				mChangeBhpInterface.changeBHP(number);
			}
		});
        bhpBohaopan.setOnCallMenuShowListener(new Bohaopan.OnCallMenuShowListener() {
            @Override
            public void onMenuShow(View view) {
                // Anchored at the bottom centre and lifted by the keypad height minus 25 px, so
                // the popup sits near the top edge of the keypad.
                callMenu.showAtLocation(bhpBohaopan, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,bhpBohaopan.getHeight()-25);
            }
        });
        callMenu.setOnClickButtonListener(new Interface.OnClickButtonListener() {
            @Override
            public void onClickIndex(int index) {
                    // 1: copy the typed number, 2: paste into the dial pad
                    if(index==1){
                        // API levels above 11 use the ClipData clipboard. Level 11 and below fall
                        // back to the older text ClipboardManager.
                        if(Build.VERSION.SDK_INT>11){
                            ClipboardManager cmb = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("data", bhpBohaopan.getinput()));
                        }
                        else{
                            android.text.ClipboardManager cmb = (android.text.ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(bhpBohaopan.getinput());
                        }
                    }
                    else if(index==2){
                        if(Build.VERSION.SDK_INT>11){
                            ClipboardManager cmb = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Pastes only when the primary clip is plain text. Anything else
                            // leaves the keypad and inputNumber unchanged.
                            if (cmb.getPrimaryClipDescription() != null && cmb.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                String msg = cmb.getPrimaryClip().getItemAt(0).getText().toString();
                                bhpBohaopan.setinput(msg);
                                // Setting inputNumber directly makes the dial key dial the pasted
                                // text.
                                inputNumber=msg;
                                android.util.Log.e("ViewCall", "号码为="+"msg--->"+msg);
                                android.util.Log.e("ViewCall", "号码为="+"inputNumber--->"+inputNumber);
                            }
                        }
                        else{
                            android.text.ClipboardManager cmb = (android.text.ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            bhpBohaopan.setinput(cmb.getText().toString());
                            inputNumber=cmb.getText().toString();
                            android.util.Log.e("ViewCall", "号码为="+"inputNumber--->"+inputNumber);
                        }
                    }
            }
        });
		ic_bhp_show = findViewById(R.id.ic_bhp_show);
		view_bottom = findViewById(R.id.view_bottom);
		view_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bhpBohaopan != null) {
					setVisibility(view_bottom);
				}
			}
		});
		// Casts the context to Activity, so this view must be inflated with an Activity context.
		DisplayMetrics dm = new DisplayMetrics();
		((android.app.Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		LayoutParams laParams = (LayoutParams) view_bottom.getLayoutParams();
		// The toggle view gets one fifth of the screen width. For example, a 1080 px screen gives
		// a width of 216 px.
		laParams.width = (screenWidth / 5);
		view_bottom.setLayoutParams(laParams);

		bhpBohaopan.setDialListener(new Bohaopan.OnDialListener() {
			@Override
			public void onDial() {
				dial(inputNumber);
			}
		});
		lv_contacts = (ListView) findViewById(R.id.lv_call_contacts);
		adapter_search = new SearchContactsAdapter(getContext());
		lv_contacts.setAdapter(adapter_search);
		lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is the click position plus the header count. For example, with
				// one header and position 0, item 1 is read.
				ContactModel contactModel = adapter_search
						.getItem(lv_contacts.getHeaderViewsCount() + position);
				if (contactModel != null)
					dial(contactModel);
			}
		});
		lv_contacts.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change, including the start of a drag, hides the keypad if it
				// is showing. The results list is then easier to browse.
				bhp_gone();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		RelativeLayout background=(RelativeLayout)findViewById(R.id.call_background);
		background.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A finger-down on the background hides the keypad and consumes the touch only
				// when the pad was visible. Otherwise the touch passes through.
				if(arg1.getAction()==MotionEvent.ACTION_DOWN){
					return bhp_gone();
				}
				else{
					return false;
				}
			}
		});
        if (activity != null) activity.setmVisibleInterface(new NewMainActivity.bhpVisibleInterface() {
            @Override
            public int set_bhp_visible(View view) {
                return setVisibility(view);
            }
        });
	}

	private void dial(ContactModel contact) {
		if (contact != null) {
			Intent intent = new Intent(getContext(),
					DialActivity.class);
			intent.putExtra("extraphone", contact.moblieNumber);
			if (contact.displayName!=null&&!contact.displayName.equals("")) 
				intent.putExtra("extraname", contact.displayName);
			getContext().startActivity(intent);
		}
	}

	private void dial(String number) {
		if (number != null && !number.equals("")) {
			Intent intent = new Intent(getContext(),
					DialActivity.class);
			intent.putExtra("extraphone", number);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Returns whether the keypad was showing. Toggling through view_bottom hides it and rotates
	 * the toggle back.
	 */
	private boolean bhp_gone() {
		if (bhpBohaopan.isShown()) {
			setVisibility(view_bottom);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Substring match on each contact's mobile number. For example, key "138" matches
	 * "13812345678" and "01380000". Contacts without a number are skipped. The list is hidden when
	 * nothing matches or the key is empty. When no contact list is available, the previous results
	 * stay as they were.
	 */
	private void onSearch(String key) {
		if (key != null && !key.equals("")) {
			contacts = activity != null ? activity.getContacts() : null;
			if (contacts == null) {
				return;
			} else {
				adapter_search.clear();
				if (contacts != null) {
					for (ContactModel contactModel : contacts) {
						if (contactModel.moblieNumber == null)
							continue;
						else {
							if (contactModel.moblieNumber.indexOf(key) != -1){
								adapter_search.add(contactModel);
							}
						}
					}
					if (adapter_search.getCount() == 0) {
						lv_contacts.setVisibility(View.GONE);
					} else {
						lv_contacts.setVisibility(View.VISIBLE);
					}
					adapter_search.setSearchKey(key);
				} else {
					adapter_search.notifyDataSetChanged();
					lv_contacts.setVisibility(View.GONE);
				}
			}
		} else {
			lv_contacts.setVisibility(View.GONE);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		bhpBohaopan.setAnimVisibility(visibility);
	}

	private boolean animGoing=false;
	/**
	 * Returns 2 when the pad was hidden, 1 when shown, and 0 when ignored because a rotation is
	 * still running. If this whole view is not on screen, it is made visible without rotating the
	 * toggle.
	 */
	public int setVisibility(View view) {
		if(!animGoing){
			if(isShown()){
				if(bhpBohaopan.isShown()){
					bhpBohaopan.setAnimVisibility(GONE);
					Rotata(view,dismiss);
					return 2;
				}
				else{
					bhpBohaopan.setAnimVisibility(VISIBLE);
					Rotata(view,show);
					return 1;
				}
			}
			else{
				setVisibility(VISIBLE);
				return 1;
			}
		}
		return 0;
	}

	public List<ContactModel> getContacts() {
		return contacts;
	}

	/**
	 * Replaces the adapter contents with every given contact. A null list leaves both the field
	 * and the adapter untouched.
	 */
	public void setContacts(List<ContactModel> contacts) {
		this.contacts = contacts;
		if (contacts != null) {
			adapter_search.clear();
			for (ContactModel contactModel : contacts)
				adapter_search.add(contactModel);
			adapter_search.notifyDataSetChanged();
		}
	}
	public interface changeBHPInterface{
		public void changeBHP(String number);
	}


	/**
	 * Hiding rotates from 360 to 180 degrees and showing from 180 to 360, about the view's centre,
	 * over 300 ms. Fill-after keeps the final angle, and animGoing is cleared in onAnimationEnd.
	 */
	public void Rotata(View bhp_show,int isShow){
		AnimationSet sa = new AnimationSet(true);
		RotateAnimation ra=null;
		if(isShow==dismiss){
			ra = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}else{
			ra = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		ra.setDuration(300);
		sa.addAnimation(ra);
		sa.setFillAfter(true);
		sa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				animGoing=false;
			}
		});
		bhp_show.startAnimation(sa);
		animGoing=true;
	}
}
