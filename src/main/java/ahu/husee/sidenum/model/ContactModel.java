/*
 * Contact list item that derives a section letter and a searchable pinyin string from a sort key
 * and display name, matches search text, and converts to a CallRecord.
 */
package ahu.husee.sidenum.model;

import ahu.husee.sidenum.util.FirstLetterUtil;
import ahu.husee.sidenum.util.StringUtil;

import android.annotation.SuppressLint;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class ContactModel extends SectionIndexerModel {

	private static final long serialVersionUID = 1L;
	public String id;
	public String lookUpKey;
	public String teleNumber;
	public String pinyin;
	public String moblieNumber;
	public String displayName;
	public String formattedNumber;
	public String workEmail;
	public String IM_QQ;
	public String sortKey;
	public Long photoId = 0L;
	public int contactId;
	public int selected = 0;
	public ArrayList<String> numbers = new ArrayList<String>();
	private CallRecord record;

	/**
	 * Null or empty input sets indexer and pinyin to "#". Otherwise indexer is the first
	 * character, upper-cased if StringUtil.getLetter accepts it, else passed to
	 * StringUtil.getFirstPingYin. pinyin is the input unspaced and upper-cased, or "#" if its
	 * first character fails that check.
	 */
	@Override
	public void setIndexer(String pinyinShengMu) {
		if (pinyinShengMu == null || pinyinShengMu.equals("")) {
			indexer = "#";
			pinyin = indexer;
			return;
		}
		if (pinyinShengMu.length() == 1)
			this.indexer = pinyinShengMu;
		else
			this.indexer = pinyinShengMu.substring(0, 1);
		if (!StringUtil.getLetter(indexer))
			indexer = StringUtil.getFirstPingYin(indexer);
		else
			indexer = indexer.toUpperCase();
		if (!pinyinShengMu.trim().equals("")
				&& StringUtil.getLetter(pinyinShengMu.replaceAll(" ", "").toUpperCase()
				.charAt(0) + ""))
			pinyin = pinyinShengMu.replaceAll(" ", "").toUpperCase();
		else
			pinyin = "#";
		// Appends the display name's first letters after a space, so containsKey can match either
		// part.
		if (this.displayName != null && !this.displayName.equals("")) {
			String DisplayName = FirstLetterUtil
					.getFirstLetter(this.displayName).replaceAll(" ", "")
					.toUpperCase();
			pinyin += " " + DisplayName;
		}
	}

	/**
	 * Reuses one cached CallRecord, so repeated calls return the same object; id, time and type
	 * are never set here.
	 */
	public CallRecord toCallRecord() {
		if (record == null) {
			record = new CallRecord();
		}
		record.name = displayName;
		record.duration = "";
		record.number = moblieNumber;
		record.pinyin = pinyin;
		return record;
	}
	
	/**
	 * Case-sensitive substring test; null fields are skipped.
	 */
	public boolean containsKey(String key){
		return (pinyin!=null && this.pinyin.indexOf(key)!=-1) 
				|| (moblieNumber!=null && moblieNumber.indexOf(key)!=-1) 
				|| (displayName!=null && displayName.indexOf(key)!=-1);
	}
}
