/*
 * Account-management screen for the side number: it shows the main phone and the gesture-password
 * status, and sends each row to another activity with a right-to-left slide. Unbinding asks for
 * confirmation, calls ActionUtil.unBindVN, and gets the reply later in passBack, which uses the
 * key field to tell which request the reply belongs to. Logging out blanks the stored account
 * fields, deletes a contact, broadcasts a logout flag and opens the login screen. Clearing call
 * records asks for confirmation, then deletes them through DBHelper. All state shared between
 * these paths lives in SharedStore preferences under fixed string keys.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.localdata.ContactsHelper;
import ahu.husee.sidenum.localdata.DBHelper;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.model.DownLoadModel;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.myview.DefinedAlertDialog1;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Implements OnPassBackListener so the ActionUtil built in initLayout can hand server replies for
 * unbind and relogin to passBack.
 */
public class NewVNManageActivity extends BaseSLActivity implements Interface.OnPassBackListener {

    private TextView tv_changevn, tv_curpackage, tv_gesture_status;
    private View changevnView, packageView, unBindView;

    /**
     * Confirmation shown before the unbind request; its positive button is the only place the
     * request is sent.
     */
    private DefinedAlertDialog1 unBindDialog;

    /**
     * Shown when the unbind request starts and dismissed in passBack on each reply path except a
     * successful trialToFormal reply.
     */
    protected ProgressDialog progress;

    private DefinedAlertDialog exitDialog, clearDialog;

    private ActionUtil actionUtil;

    private SharedStore mstore;

    private final static int unBind = 1;

    /**
     * On success this branch starts ReLogin instead of finishing, and the relogin reply then
     * arrives with key already reset to 0.
     */
    private final static int trialToFormal = 2;

    // pending server request: 0 = relogin, unBind or trialToFormal
    private int key = 0;

    private View view_gesture;

    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_manage_new);
        // Created here before initLayout runs, so the null check in initLayout does not create it
        // again.
        mstore = new SharedStore(this);
        dbHelper = DBHelper.getInstance(this);
        initLayout();
    }

    /**
     * Runs each time the screen comes back into view, so a gesture password set or changed in
     * another activity shows up here.
     */
    @Override
    protected void onStart() {
        super.onStart();

        checkMenu();
        // An empty stored first gesture password means none has been set yet; a set one shows as
        // open or closed from "syssetgesturepw".
        if (mstore.getString("sysdatafirstgesturepw", "").equals("")) {
            tv_gesture_status.setText(R.string.nav_status_uninit);
            // Replaces the SetUpGPWActivity listener from initLayout, so an unset gesture password
            // leads to first-time setup; once one is set (back from that setup) it leads to the
            // gesture settings again.
            view_gesture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(NewVNManageActivity.this,
                            mstore.getString("sysdatafirstgesturepw", "").equals("") ? FirstSetGPWActivity.class
                                    : SetUpGPWActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
                }
            });

        } else if (mstore.getBoolean("syssetgesturepw", false)) {
            tv_gesture_status.setText(R.string.nav_status_open);

        } else {
            tv_gesture_status.setText(R.string.nav_status_close);
        }
        // Shows the stored main phone, or an empty label when "sysdataphone" has no value.
        TextView tv_main = (TextView) findViewById(R.id.tv_mainphone);
        tv_main.setText(mstore.getString("sysdataphone", ""));
    }

    private void initLayout() {
        setHeaderView(R.id.header);
        setTitle(R.string.nav_vnmanage1);
        setTitles(R.string.nav_vnmanage1);
        if (mstore == null) {
            mstore = new SharedStore(this);
        }
        if (actionUtil == null) {
            actionUtil = new ActionUtil(this);
        }
        // Registers this activity so replies to unBindVN and ReLogin reach passBack.
        actionUtil.setOnPassBackListener(this);
        progress = new ProgressDialog(this, R.style.FullDialog);
        unBindDialog = new DefinedAlertDialog1(this, getResources().getString(R.string.nav_set_unbind_msg), null,
                R.style.FullDialog);
        unBindDialog.setAlterListener(new Interface.OnAlterListener() {

            @Override
            public void positive() {
                // The progress dialog is shown and key is set before the request, so passBack
                // finds key equal to unBind when the reply comes.
                progress.show();
                key = unBind;
                actionUtil.unBindVN();
            }

            @Override
            public void nagative() {
            }
        });
        tv_changevn = (TextView) findViewById(R.id.tv_changevn);
        tv_curpackage = (TextView) findViewById(R.id.tv_package_default);

        changevnView = findViewById(R.id.rl_changevn);
        packageView = findViewById(R.id.rl_tc);
        unBindView = findViewById(R.id.rl_cancel);
        tv_gesture_status = (TextView) findViewById(R.id.tv_gesturepw_status);
        // The package row opens TaocanActivity in its SEETC mode through the "TaoCanKey" extra.
        packageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewVNManageActivity.this, TaocanActivity.class);
                intent.putExtra("TaoCanKey", TaocanActivity.SEETC);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });
        changevnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewVNManageActivity.this, ChooseNormalVNActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });

        findViewById(R.id.rl_changepw).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewVNManageActivity.this, ChangePWActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });
        findViewById(R.id.rl_changemain).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewVNManageActivity.this, ChangeMainPhoneActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });


        findViewById(R.id.rl_set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewVNManageActivity.this, SetupActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });
        // Default target is the gesture settings screen; onStart replaces this listener when no
        // gesture password has been stored.
        view_gesture = findViewById(R.id.rl_safe);

        view_gesture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewVNManageActivity.this, SetUpGPWActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);

            }
        });

        unBindView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                unBindDialog.show();
            }
        });
        exitDialog = new DefinedAlertDialog(this, getResources().getString(R.string.nav_set_exit_vn_msg), null,
                R.style.FullDialog);
        clearDialog = new DefinedAlertDialog(this, "清除通话记录后将无法恢复，确定清除吗？", null,
                R.style.FullDialog);
        // Confirmation for clearing call records, since a deleted record cannot be restored.
        clearDialog.setAlterListener(new Interface.OnAlterListener() {

            @Override
            public void positive() {
                if (dbHelper != null) {
                    dbHelper.deleteRecord();
                    // The helper is closed right after the deletion; if dbHelper is null, nothing
                    // is deleted and only the failure toast appears.
                    dbHelper.close();
                    Toast("清除记录成功！");
                } else {
                    Toast("清除记录失败！");
                }
            }

            @Override
            public void nagative() {

            }
        });
        exitDialog.setAlterListener(new Interface.OnAlterListener() {

            @Override
            public void positive() {
                exitAccout();
            }

            @Override
            public void nagative() {
            }

        });
        // The exit button only opens the confirmation; exitAccout runs from its positive button.
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitDialog.show();
            }
        });
        findViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewVNManageActivity.this, AboutVNActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);

            }
        });
        findViewById(R.id.rl_clearrecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clearDialog.show();
            }
        });
        findViewById(R.id.rl_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewVNManageActivity.this, FAQActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });

        findViewById(R.id.rl_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewVNManageActivity.this, WebActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });
    }

    /**
     * Reads the stored account fields and parses "sysdatatvnendtime" into num, leaving 0 when the
     * string is empty or not a number (for example "abc" throws and is caught). It then sets the
     * gesture label by the same three-way rule as onStart. Called from onStart and again after a
     * successful relogin reply.
     */
    private void checkMenu() {
        System.err.println("invoke times");
        mstore.getString("sysdatavn", "");
        mstore.getString("sysdatavntype", "");
        String daynum = mstore.getString("sysdatatvnendtime", "");
        String uid = mstore.getString("sysdatauserid", "");
        int num = 0;
        if (!daynum.equals("")) {
            try {
                num = Integer.parseInt(daynum);
            } catch (Exception e) {

            }
        }
        uid.equals("");

        if (mstore.getString("sysdatafirstgesturepw", "").equals("")) {
            tv_gesture_status.setText(R.string.nav_status_uninit);
        } else if (mstore.getBoolean("syssetgesturepw", false)) {
            tv_gesture_status.setText(R.string.nav_status_open);

        } else {
            tv_gesture_status.setText(R.string.nav_status_close);
        }
    }

    /**
     * Logs out: blanks the login and side-number fields, deletes the contact matched by the
     * display name set below, broadcasts "zhuxiao" true on the person-center action, starts
     * LoginAndRegistActivity, then closes this screen.
     */
    private void exitAccout() {
        mstore.putString("sysdatauserid", "");
        mstore.putString("sysdatavn", "");
        mstore.putString("password", "");
        mstore.putString("sysdatatoken", "");
        mstore.putString("Btrial", "");
        mstore.putString("sysdatavnid", "");
        mstore.putString("sysdatavntype", "");
        mstore.putString("encodeType", "");
        // All blanked values are written in one commit.
        mstore.commit();
        ContactsHelper helper = ContactsHelper.getInstance(this);
        ContactModel contactModel = new ContactModel();
        contactModel.displayName = "小号平台";
        helper.deleteContact(contactModel);

        Intent intent = new Intent("android.broadcast.personcenter");
        intent.putExtra("zhuxiao", true);
        sendBroadcast(intent);
        Intent i = new Intent(this, LoginAndRegistActivity.class);
        startActivity(i);

        // Closes this screen with the reverse slide after the login screen has been started.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // finish follows the default back handling, and the left-enter/right-exit animation
        // mirrors the forward slide used to open screens.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void passBack(BaseModel model) {
        // A reply that arrives after the activity is flagged destroyed is dropped, so no dialog or
        // toast touches a dead window.
        if (isdestroy) {
            return;
        }
        // A null model means the request got no usable reply from the network or server.
        if (model == null) {

            progress.dismiss();
            Toast("网络或服务器异常!");
            return;
        }
        // Success needs a non-null errorCode equal to ErrorCode.SUCCESS; any other reply takes the
        // failure branch.
        if (model.errorCode != null && model.errorCode.equals(ErrorCode.SUCCESS)) {
            if (key == unBind) {
                key = 0;
                // Clears only the side-number fields; user id, token and password stay, so the
                // user remains logged in after unbinding.
                SharedStore mStore = new SharedStore(this);
                mStore.putString("sysdatavn", "");
                mStore.putString("sysdatavntype", "");
                mStore.putString("sysdatavnid", "");
                mStore.putString("CityName", "");
                mStore.putString("ISSHARESTATUS", "");
                mStore.putString("isfreecall", "");
                mStore.commit();
                progress.dismiss();
                Toast("成功解除绑定!");
            } else if (key == trialToFormal) {
                key = 0;
                Toast("您的号码以成功转为正式号，感谢您对我们的支持!");
                // Relogin runs after the conversion so fresh account data is loaded; its reply
                // comes back here with key 0.
                actionUtil.ReLogin("NewVNManageActivity");
            } else if (key == 0) {
                checkMenu();
                progress.dismiss();
                Toast("重新登陆成功");
            }
        } else {
            // The failure toast depends on two things: a non-null errorInfo shows the
            // unbind-failure text, and otherwise the text depends on whether key is unBind.
            progress.dismiss();

            if (model.errorInfo != null) {
                Toast("解除绑定失败，请稍后重试!");
            } else {
                if (key == unBind) {
                    Toast("解除绑定失败，请稍后重试!");
                } else {
                    Toast("提交失败，请稍后重试!");
                }
            }
        }
    }

    /**
     * Uses its own ActionUtil and listener, so the version reply never goes through passBack or
     * changes key.
     */
    private void showNewVersion() {
        ActionUtil actionUtil = new ActionUtil(this);
        actionUtil.getNewVersion(false);
        actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

            @Override
            public void passBack(BaseModel model) {
                if (isdestroy) {
                    return;
                }
                if (model == null) {

                    Toast("网络连接异常!");

                } else {

                    DownLoadModel result = null;

                    // Stays -1 if the package lookup throws NameNotFoundException; result then
                    // stays null and nothing is printed.
                    int localVersion = -1;
                    try {
                        PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(
                                getPackageName(), 0);
                        localVersion = packageInfo.versionCode;
                        result = (DownLoadModel) model;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();

                    }
                    if (result != null) {
                        System.out.println(localVersion + "　　" + result.LastVersion);
                    }

                }
            }
        });
    }
}
