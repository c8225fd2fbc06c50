/*
 * Top-up screen: it loads the preset amounts from BestpayUtil.getPaySendConfig, lists them through
 * PayConfigAdapter, and starts a payment through ExternalPartner with the stored user id. Tapping
 * a list item opens an action sheet to pick the payment method. The banner pays the first preset's
 * minimum amount at once, without the sheet. The remaining rows open the package, FAQ and about
 * screens, and the right header text opens the top-up history.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.PayConfigAdapter;
import ahu.husee.sidenum.alipay.ExternalPartner;
import ahu.husee.sidenum.model.PaySendConfig;
import ahu.husee.sidenum.myview.DefinedActionSheet;
import ahu.husee.sidenum.util.BestpayUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.socialize.utils.Log;

@SuppressLint("UseSparseArrays")
public class PayActivity extends BaseSLActivity {
    private PayConfigAdapter adapter;
    private PaySendConfig[] configlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pay);
        initLayout();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initLayout() {
        setTitles(R.string.nav_pay);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        adapter = new PayConfigAdapter(this);
        configlist = BestpayUtil.getPaySendConfig();
        // Only logs each preset's minimum and send amounts; the list is filled later in the loop
        // over configlist.
        for (int i = 0; i < configlist.length; i++) {
            PaySendConfig sendConfig = configlist[i];
            double dMinNum = configlist[i].getDoubleMinNum();
            double dSendNum = configlist[i].getDoubleSendNum();
            Log.e("", configlist[i].getDoubleMinNum() + "\n" + configlist[i].getDoubleSendNum());
        }
        findViewById(R.id.pay_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes configlist has at least one entry; the double is turned into text, so a
                // minimum of 50 is passed as "50.0".
                toPay1(configlist[0].getDoubleMinNum() + "");
            }
        });
        final ListView paylist = (ListView) findViewById(R.id.lv_pay_num);
        paylist.setAdapter(adapter);
        paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up at the click position plus the list's header count; with
                // no headers, position 2 picks adapter item 2.
                PaySendConfig config = adapter.getItem(position + paylist.getHeaderViewsCount());
                System.out.println(config.getMinNum() + "");
                toPay(config.getMinNum() + "");
            }
        });
        // The adapter is filled only after the click listener is set, and notifyDataSetChanged
        // then redraws the list with all presets.
        for (PaySendConfig paySendConfig : configlist) {
            adapter.add(paySendConfig);
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.pay_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayActivity.this, TaocanActivity.class);
                intent.putExtra("TaoCanKey", TaocanActivity.SEETC);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });
        findViewById(R.id.pay_FAQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayActivity.this, FAQActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });
        findViewById(R.id.pay_aboutVN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayActivity.this, AboutVNActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });
        // The right header text serves as the entry point to UserPayFlowActivity, the top-up
        // history.
        tv_right2.setText("充值记录");
        tv_right2.setVisibility(View.VISIBLE);
        tv_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayActivity.this, UserPayFlowActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });
    }


    /**
     * Shows a sheet with a single option at index 0. Picking it builds a Product whose price is
     * the money string and pays with the stored user id. The sheet closes on any pick.
     */
    private void toPay(final String money) {
        final DefinedActionSheet alertDialog = new DefinedActionSheet(PayActivity.this, "请选择支付方式", new String[]{"支付宝"},
                R.style.FullDialog);
        alertDialog.setOnActionListener(new DefinedActionSheet.OnActionListener() {

            @Override
            public void onClick(int index) {
                if (index == 0) {
                    ExternalPartner.Product mProduct = new ExternalPartner.Product();
                    mProduct.subject = "手机小号话费充值";
                    mProduct.price = money;
                    mProduct.body = "手机小号" + money + "元话费充值";
                    ExternalPartner externalPartner = new ExternalPartner(PayActivity.this);
                    externalPartner.pay(mProduct, mstore.getString("sysdatauserid", ""));
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Same Product setup and payment call as toPay's index-0 branch, but it runs at once with no
     * method choice; the body text embeds the amount as given.
     */
    private void toPay1(final String money) {
        ExternalPartner.Product mProduct = new ExternalPartner.Product();
        mProduct.subject = "手机小号话费充值";
        mProduct.price = money;
        mProduct.body = "手机小号" + money + "元话费充值";
        ExternalPartner externalPartner = new ExternalPartner(PayActivity.this);
        externalPartner.pay(mProduct, mstore.getString("sysdatauserid", ""));
    }

    /**
     * Finishes after the default back handling and plays the reverse slide of the forward
     * transition.
     */
    @Override
    public void onBackPressed() {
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

}
