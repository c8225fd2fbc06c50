/*
 * When a number is picked, shows the package dialog in CHANGEVN mode, and fetches the normal
 * numbers with the stored token.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.uiview.TaocanDialog;

/** 
 * @Description 首次选择普通小号页面
 */
public class FirstChooseNormalVNActivity extends BaseChooseTrialVNActivity{

	@Override
	protected void chooseNumber(TrialNumber model) {
		// Both branches show the same dialog, so whether a side number is already stored does not
		// change the result.
		if(mstore.getString("sysdatavn","")!=null && !mstore.getString("sysdatavn","").equals("")){
			TaocanDialog tc = new TaocanDialog(this, R.style.FullDialog, model, TaocanDialog.CHANGEVN);
			tc.show();
		} else{
			TaocanDialog tc = new TaocanDialog(this, R.style.FullDialog, model, TaocanDialog.CHANGEVN);
			tc.show();
		}
	}

	@Override
	protected ArrayModel requestArrayModel(String sort, String citycode) {
		// Falls back to the literal "token" when no token is stored.
		return data.TakeNormalNumbersHTTP(mstore.getString("sysdatatoken", "token"), pagesize, sort, citycode);
	}
}
