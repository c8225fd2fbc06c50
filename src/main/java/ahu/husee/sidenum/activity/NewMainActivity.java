/*
 * Hosts four fragments in a pager with a tab row and a page indicator, kept in step by
 * onClickIndex, and holds the contact list that the fragments and the search dialog share.
 * onCreate enables push, tags the device with the stored phone as its alias, builds the layout,
 * registers the receivers and sends a user with no stored token to the login screen. Contacts
 * arrive either from a fragment through initContactList or from an asynchronous query, which a
 * contact-change broadcast triggers through handler. The dial bar under tab 0 forwards its buttons
 * to whichever deleteCallNumber listener was set, and its visibility follows changeBHP and the
 * bhpVisibleInterface result. Back must be pressed twice within two seconds to leave, and several
 * events set the stored syssetlock flag.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.MainPagerAdapter;
import ahu.husee.sidenum.fragment.BaseFragment;
import ahu.husee.sidenum.fragment.FragmentContacts_HeaderView;
import ahu.husee.sidenum.fragment.FragmentMe;
import ahu.husee.sidenum.fragment.FragmentSms;
import ahu.husee.sidenum.fragment.FragmentTell;
import ahu.husee.sidenum.localdata.ContactAsyncQueryHandler;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.myview.PagerBar;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.other.ContactChangeBroadcastReceiver;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.uiview.MyViewPager;
import ahu.husee.sidenum.uiview.SearchDialog;
import ahu.husee.sidenum.uiview.ViewCall;
import ahu.husee.sidenum.util.ContactUtil;
import ahu.husee.sidenum.util.ShareUtil;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.proguard.I;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class NewMainActivity extends BaseSLFragmentActivity implements Interface.OnClickButtonListener,
        FragmentContacts_HeaderView.contactsInterface, ViewCall.changeBHPInterface, FragmentMe.shareInfoInterface {

    private MyViewPager viewPager;
    private PagerBar pb_indicator;
    private MainPagerAdapter adapter;
    private ImageView[] tv_menu;
    /**
     * Entry i is pager page i and matches tv_menu[i], so both arrays must keep the same order and
     * length of four.
     */
    private BaseFragment[] fragments;
    /**
     * Current tab index, written by onClickIndex and logged on back presses.
     */
    private int initIndex = 0;
    /**
     * Shared contact list, null until the query listener or a fragment supplies one; the search
     * button needs it non-empty.
     */
    private List<ContactModel> contacts;
    private ContactChangeBroadcastReceiver ccr;
    private ContactAsyncQueryHandler asyncQuery;
    private View callview;
    private View btn_op_dismiss_main;
    private SearchDialog searchDialog;
    private bhpVisibleInterface mVisibleInterface;
    /**
     * Receives the dial bar's button presses; while it is null, each press is dropped.
     */
    private deleteCallNumber mDeleteCallNumber;
    /**
     * Handler set from outside through setHandler. Share broadcasts send it what=1 and a 110/111
     * activity result sends it what=111, unlike handler, which this class owns.
     */
    private Handler mHandler;
    private UMSocialService mController;
    /**
     * Exit receiver, replaced on each resume and unregistered in onDestroy.
     */
    private MyReceiver receiver1;

    /**
     * 删除呼号的回调监听
     *
     */
    public interface deleteCallNumber {
        public void main_deleteElement();

        public void main_deleteAll();

        public void call_number();
    }

    /**
     * 监听电话号码是否为空，如果不为空显示拖号，为空就隐藏拖号
     */
    public interface bhpVisibleInterface {
        /**
         * The result goes to setdialbutton; 1 lets the back and dial buttons show, and any other
         * value hides them.
         */
        public int set_bhp_visible(View bntDialMain);
    }

    public bhpVisibleInterface getmVisibleInterface() {
        return mVisibleInterface;
    }

    public void setmVisibleInterface(bhpVisibleInterface mVisibleInterface) {
        this.mVisibleInterface = mVisibleInterface;
    }

    public deleteCallNumber getmDeleteCallNumber() {
        return mDeleteCallNumber;
    }

    public void setmDeleteCallNumber(deleteCallNumber mDeleteCallNumber) {
        this.mDeleteCallNumber = mDeleteCallNumber;
    }

    /**
     * Asks ActionUtil to log in again each time the activity becomes visible, tagging the call
     * with this screen's name.
     */
    @Override
    public void onStart() {
        super.onStart();
        ActionUtil au = new ActionUtil(this);
        au.ReLogin("NewMainActivity");
    }

    /**
     * Android calls onStart right after onRestart, so a return to this screen runs both this
     * ReLogin and the one in onStart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ActionUtil au = new ActionUtil(this);
        au.ReLogin("NewMainActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks ActionUtil for a newer app version; it is called last in onCreate.
     */
    private void CheckUpdate() {
        ActionUtil au = new ActionUtil(this);
        au.getNewVersion(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reports every menu selection as handled without acting on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    /**
     * Owned handler given to ContactChangeBroadcastReceiver; what=1 reruns the contact query and
     * other codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshContacts();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Push is enabled and the registration id is requested before the alias is set.
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        UmengRegistrar.getRegistrationId(this);

        // The stored phone becomes a push alias of type "husee". The call runs in an AsyncTask to
        // keep it off the main thread, and its failures are only printed.
        final String user = mstore.getString("sysdataphone", "");
        if (!user.equals("")) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... arg0) {
                    try {
                        mPushAgent.addAlias(user, "husee");
                    } catch (I.e e1) {
                        e1.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                }

            }.execute();
        }

        ShareUtil mShareUtil = new ShareUtil(this);
        mController = mShareUtil.toShare();

        println("new");
        // initLayout must run before toindicator, whose onClickIndex uses the fragments, pager,
        // indicator and tabs built there.
        initLayout();
        initbraodcast();
        initContactChangeBR();
        registerScreenActionReceiver();

        toindicator();

        CheckUpdate();
    }

    /**
     * Listens for the "com.isshare" action until onDestroy unregisters it.
     */
    private void initbraodcast() {
        IntentFilter shareFilter = new IntentFilter();
        shareFilter.addAction("com.isshare");
        registerReceiver(mShareBroadcast, shareFilter);
    }

    /**
     * Forwards each share broadcast as what=1 to mHandler, the handler set through setHandler, and
     * not to handler.
     */
    private BroadcastReceiver mShareBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);

        }
    };

    /**
     * Runs ReLogin once at the end of initLayout.
     */
    private void initTask() {
        ActionUtil au = new ActionUtil(this);
        au.ReLogin("NewMainActivity");
    }

    /**
     * Wires both halves of contact reloading. ccr gets handler, so a contact-change broadcast
     * posts what=1, and asyncQuery's end listener stores each result in contacts.
     */
    private void initContactChangeBR() {
        ccr = new ContactChangeBroadcastReceiver(handler);
        IntentFilter intentFilter_cc = new IntentFilter();
        intentFilter_cc.addAction("android.broadcast.contact");
        // The highest priority makes this receiver the first to get ordered broadcasts of this
        // action.
        intentFilter_cc.setPriority(Integer.MAX_VALUE);
        registerReceiver(ccr, intentFilter_cc);

        asyncQuery = new ContactAsyncQueryHandler(getContentResolver());
        asyncQuery.setQueryEndListener(new ContactAsyncQueryHandler.OnQueryEndListener() {
            @Override
            public void onQueryEnd(List<ContactModel> list) {
                // A null result keeps the previous list and only logs.
                if (list != null) {
                    contacts = list;

                } else {
                    println("loading_contacts_error");
                }
            }
        });
    }

    /**
     * Queries grouped contacts sorted by ContactUtil's key. The rows reach contacts only through
     * the listener set in initContactChangeBR, so that method must have run first.
     */
    private void refreshContacts() {
        asyncQuery.startQuery(0, null, ContactUtil.contactsUri(),
                ContactUtil.getGroupedContactsProjection(), null, null,
                ContactUtil.sorted_key_up());
    }

    private void initLayout() {
        setHomeLogo(0);
        setback(0);
        setTitleLeft(1);

        tv_right2.setText("");
        tv_right2.setBackgroundResource(R.drawable.mynum_set1);
        tv_right2.setVisibility(View.VISIBLE);
        tv_right2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewMainActivity.this,
                        NewVNManageActivity.class);
                startActivity(intent);
            }
        });

        tv_right.setText("");
        tv_right.setBackgroundResource(R.drawable.ic_header_search3);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View arg0) {
                // Opens the search dialog only when the list is loaded and non-empty; otherwise a
                // toast asks the user to wait.
                if (getContacts() != null && getContacts().size() != 0) {
                    searchDialog = new SearchDialog(NewMainActivity.this,
                            R.style.FullDialog);
                    searchDialog.setList(getContacts());
                    searchDialog.showTop();
                } else {
                    Toast("正在加载联系人，请稍候！");
                }
            }
        });
        viewPager = (MyViewPager) findViewById(R.id.main_pager);
        adapter = new MainPagerAdapter(getSupportFragmentManager());

        // The order here fixes each fragment's tab index, which tv_menu below follows.
        fragments = new BaseFragment[4];
        fragments[0] = new FragmentTell();
        fragments[1] = new FragmentContacts_HeaderView();
        fragments[2] = new FragmentSms();
        fragments[3] = new FragmentMe();
        adapter.add(fragments[0]);
        adapter.add(fragments[1]);
        adapter.add(fragments[2]);
        adapter.add(fragments[3]);

        pb_indicator = (PagerBar) findViewById(R.id.pb_indicator);
        pb_indicator.setNumPages(adapter.getCount());

        callview = findViewById(R.id.ll_op);
        // A tap deletes one element and a long press deletes all; returning true keeps the long
        // press from also firing the tap.
        findViewById(R.id.btn_op_back_main).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDeleteCallNumber != null) {
                            mDeleteCallNumber.main_deleteElement();
                        }
                    }
                });
        findViewById(R.id.btn_op_back_main).setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mDeleteCallNumber != null) {
                            mDeleteCallNumber.main_deleteAll();
                        }
                        return true;
                    }
                });
        findViewById(R.id.btn_op_dial_main).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mDeleteCallNumber != null) {
                            mDeleteCallNumber.call_number();
                        }
                    }
                });

        this.btn_op_dismiss_main = findViewById(R.id.btn_op_dismiss_main);
        // Tapping the dismiss area asks the visibility listener for a code and passes it to
        // setdialbutton.
        findViewById(R.id.ly_op_dismiss_main).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        setdialbutton(mVisibleInterface
                                .set_bhp_visible(btn_op_dismiss_main));
                    }
                });

        // A limit equal to the page count keeps all four fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        tv_menu = new ImageView[4];
        tv_menu[0] = (ImageView) findViewById(R.id.tv_tab_menu0);
        tv_menu[1] = (ImageView) findViewById(R.id.tv_tab_menu1);
        tv_menu[2] = (ImageView) findViewById(R.id.tv_tab_menu2);
        tv_menu[3] = (ImageView) findViewById(R.id.tv_tab_menu3);

        for (int i = 0; i < tv_menu.length; i++) {
            // cur copies i so that each listener keeps its own index.
            final int cur = i;
            tv_menu[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onClickIndex(cur);
                }
            });
        }

        // savedIndex is only logged; the tab opened is initIndex, which is 0 on a new activity.
        int savedIndex = mstore.getInt("initIndex", 0);
        println("------点击了：" + savedIndex);
        onClickIndex(initIndex);
        println("----------------init");

        initTask();
        // The loading view is hidden once the pager and tabs are set up.
        findViewById(R.id.loading).setVisibility(View.GONE);

    }

    /**
     * With no stored token, selects tab 3 and opens the login screen on top of this one.
     */
    private void toindicator() {
        String token = mstore.getString("sysdatatoken","");
        if("".equals(token)){
            onClickIndex(3);
            Intent intent = new Intent(this,LoginAndRegistActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Keeps every tab-dependent part in step: it stores the index, moves the indicator, tells the
     * fragment it was selected, jumps the pager without animation, shows the dial bar only on tab
     * 0 and marks only the chosen tab as selected. index must be 0 to 3; for example,
     * onClickIndex(2) stores 2, hides callview and selects tv_menu[2] alone.
     */
    @Override
    public void onClickIndex(int index) {
        initIndex = index;
        println("------click：" + index);
        mstore.putInt("initIndex", initIndex);
        mstore.commit();
        pb_indicator.setCurrentPage(index);
        fragments[index].OnSelected();
        viewPager.setCurrentItem(index, false);
        if (index == 0) {
            callview.setVisibility(View.VISIBLE);
        } else {
            callview.setVisibility(View.GONE);
        }
        for (int i = 0; i < tv_menu.length; i++) {
            if (index == i)
                tv_menu[i].setSelected(true);
            else
                tv_menu[i].setSelected(false);
        }
    }

    /**
     * Unregisters the three receivers registered in onCreate, plus the latest exit receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(ccr);
        unregisterReceiver(mShareBroadcast);
        if (receiver1 != null)
            unregisterReceiver(receiver1);
    }

    /**
     * True during the two seconds after a first back press.
     */
    private boolean isExit = false;

    /**
     * Length in milliseconds of the window for the second back press.
     */
    private final int DELAYTIME = 2000;

    /**
     * Each back press sets syssetlock first. The first press sets isExit, shows a toast and has a
     * Timer clear the flag after 2000 ms on the timer's thread. A second press inside that window
     * goes back, finishes and plays the slide animation.
     */
    @Override
    public void onBackPressed() {
        mstore.putBoolean("syssetlock", true);
        mstore.commit();
        println("initIndex:" + initIndex);
        if (!isExit) {
            isExit = true;
            Toast(getString(R.string.tip_exit));
            // 两秒后重置退出标志
            new Timer().schedule(new TimerTask() {
                public void run() {
                    isExit = false;
                }
            }, DELAYTIME);
        } else {

            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
        }
    }

    /**
     * Request 9 with result 16 finishes the activity; 110 with 111 posts what=111 to mHandler and
     * returns before the SSO step; 17 loads the added contact. Other results reach the UMeng SSO
     * handler registered for that request code, if there is one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == 16) {
            finish();
        } else if (requestCode == 110 && resultCode == 111) {
            Message msg = new Message();
            msg.what = 111;
            mHandler.sendMessage(msg);
            return;
        }

        if (requestCode == 17) {
            Log.i("addSuccess", "1");
            addSuccess(data);

        }
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * Reads the name and numbers of the contact whose URI comes back in data and broadcasts them
     * (insertcontact: the call records take the name). It then broadcasts the contact-change
     * action, which ccr turns into a contact reload.
     */
    private void addSuccess(Intent data) {
        // One intent is reused, and each row overwrites its extras, so each broadcast carries that
        // row's name and numbers.
        Intent intent = new Intent("insertcontact");
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // 取得联系人名字
                    int nameFieldColumnIndex = cursor
                            .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    String contact = cursor.getString(nameFieldColumnIndex);
                    Log.i("name", contact);
                    intent.putExtra("calledname", contact);
                    // 取得电话号码
                    String ContactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    // Phone rows of this contact's id; each number is stored in order.
                    Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                            new String[] { ContactId }, null);
                    String[] numbers = new String[phone.getColumnCount()];
                    int numberIndex = 0;
                    while (phone.moveToNext()) {
                        String PhoneNumber = phone.getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        numbers[numberIndex++] = PhoneNumber;
                    }
                    phone.close();
                    intent.putExtra("callednumber", numbers);
                    sendBroadcast(intent);

                }
                cursor.close();
            }
            // Sent once after the rows, even when the cursor is null, so ccr triggers a contact
            // reload.
            sendBroadcast(new Intent("android.broadcast.contact"));
        }
    }

    private void registerScreenActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, filter);
    }

    /**
     * Screen off or system dialogs closing sets syssetlock, as a back press does.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mstore.putBoolean("syssetlock", true);
            mstore.commit();
        }
    };

    /**
     * Logs whether the list is still null before returning it.
     */
    public List<ContactModel> getContacts() {
        println("getContacts:" + (contacts == null));
        return contacts;
    }

    public void setContacts(List<ContactModel> contacts) {
        this.contacts = contacts;
    }

    /**
     * Takes the list from the contacts fragment; a null list never replaces a loaded one.
     */
    @Override
    public void initContactList(List<ContactModel> list) {
        println("initContactList:" + (list == null));
        if (list != null)
            this.contacts = list;
    }

    /**
     * A non-empty number shows back and dial and records 1 in iscallviewVisible; null or empty
     * hides them and records 2.
     */
    @Override
    public void changeBHP(String number) {
        println("电话号码--->" + number);
        if (number != null && !number.equals("")) {
            this.findViewById(R.id.btn_op_back_main).setVisibility(
                    View.VISIBLE);
            this.findViewById(R.id.btn_op_dial_main).setVisibility(
                    View.VISIBLE);
            iscallviewVisible = 1;
        } else {
            this.findViewById(R.id.btn_op_back_main).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.btn_op_dial_main).setVisibility(View.INVISIBLE);
            iscallviewVisible = 2;
        }
    }

    /**
     * 1 while the entered number is non-empty, 2 otherwise; it starts at 2.
     */
    private int iscallviewVisible = 2;

    /**
     * Shows the buttons only when the listener returned 1 and a number is present; for example,
     * visible=1 with iscallviewVisible=2 hides them.
     */
    private void setdialbutton(int visible) {
        if (visible == 1 && iscallviewVisible == 1) {
            println("visible");
            this.findViewById(R.id.btn_op_back_main).setVisibility(
                    View.VISIBLE);
            this.findViewById(R.id.btn_op_dial_main).setVisibility(
                    View.VISIBLE);
        } else {
            println("gone");
            this.findViewById(R.id.btn_op_back_main).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.btn_op_dial_main).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume, in place of the one before. It finishes the activity on
        // an "Exit" broadcast.
        if (receiver1 != null)
            unregisterReceiver(receiver1);
        receiver1 = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Exit");
        registerReceiver(receiver1, filter);
    }

    /**
     * Finishes the activity only when the Exit broadcast carries an exitStats extra, whatever its
     * value.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("Exit".equals(action)) {
                String exitStats = intent.getStringExtra("exitStats");
                if (exitStats != null) {
                    finish();
                }
            }
        }

    }
    /**
     * Opens the share panel of the controller built by ShareUtil; SSO results come back through
     * onActivityResult.
     */
    @Override
    public void toShare() {
        mController.openShare(this, false);
    }

    /**
     * The handler given here receives share broadcasts and the 110/111 activity result.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

}
