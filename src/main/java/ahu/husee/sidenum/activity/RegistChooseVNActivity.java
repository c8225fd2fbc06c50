/*
 * Supplies the number list and the selection step to the shared trial-number chooser during
 * registration. Numbers come from TakeNormalNumbersHTTP with the stored token, page size, sort and
 * city code. Choosing a number opens a TaocanDialog whose mode depends on stored state: CHANGEVN
 * when a virtual number is already stored, otherwise BINDVN when Btrial is "1", otherwise ZHUCE.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.uiview.TaocanDialog;

/** 注册选择虚拟号 */
public class RegistChooseVNActivity extends BaseChooseTrialVNActivity {

	@Override
	protected ArrayModel requestArrayModel(String sort,
			String citycode) {
		// The token defaults to the literal "token" when none is stored.
		return data.TakeNormalNumbersHTTP(
				mstore.getString("sysdatatoken", "token"), pagesize,
				sort, citycode);
	}

	/** 选择号码后弹出的套餐对话框 */
	@Override
	protected void chooseNumber(TrialNumber trialnumber) {
		// The stored virtual number is read with an empty default, and both null and empty count
		// as absent.
		if (mstore.getString("sysdatavn", "") != null
				&& !mstore.getString("sysdatavn", "").equals("")) {
			TaocanDialog tc = new TaocanDialog(RegistChooseVNActivity.this,
					R.style.FullDialog, trialnumber, TaocanDialog.CHANGEVN);
			tc.show();
		} else {
			if (mstore.getString("Btrial", "").equals("1")) {
				TaocanDialog tc = new TaocanDialog(RegistChooseVNActivity.this,
						R.style.FullDialog, trialnumber, TaocanDialog.BINDVN);
				tc.show();
			} else {
				TaocanDialog tc = new TaocanDialog(RegistChooseVNActivity.this,
						R.style.FullDialog, trialnumber, TaocanDialog.ZHUCE);
				tc.show();
			}
		}
	}
}
