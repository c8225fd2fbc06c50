/*
 * Loads the normal number list for the shared chooser and opens a TaocanDialog whose mode depends
 * on the stored account state.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.uiview.TaocanDialog;

import com.umeng.socialize.utils.Log;

public class ChooseNormalVNActivity extends BaseChooseTrialVNActivity {
	@Override
	protected void chooseNumber(TrialNumber vn){
		// Checked in order: a stored sysdatavn gives CHANGEVN, otherwise Btrial "1" gives BINDVN,
		// otherwise ZHUCE.
		if(!(mstore.getString("sysdatavn", "")==null||mstore.getString("sysdatavn", "").equals(""))){
			final TaocanDialog tc1 = new TaocanDialog(ChooseNormalVNActivity.this,R.style.FullDialog,vn,TaocanDialog.CHANGEVN);
			Log.e("ChooseVN", "3");
			tc1.show();
		}else if(mstore.getString("Btrial", "").equals("1")){
			final TaocanDialog tc2 = new TaocanDialog(ChooseNormalVNActivity.this,R.style.FullDialog,vn,TaocanDialog.BINDVN);
			Log.e("ChooseVN", "2");
			tc2.show();
		}else{
			final TaocanDialog tc3 = new TaocanDialog(ChooseNormalVNActivity.this,R.style.FullDialog,vn,TaocanDialog.ZHUCE);
			Log.e("ChooseVN", "0");
			tc3.show();
		}
	}
	@Override
	protected ArrayModel requestArrayModel(String sort, String citycode) {
		// If no token is stored, the literal "token" is sent; data and pagesize come from the base
		// chooser.
		ArrayModel model = data.TakeNormalNumbersHTTP(mstore.getString("sysdatatoken", "token"), pagesize, sort, citycode);
		return model;		
	}
}
