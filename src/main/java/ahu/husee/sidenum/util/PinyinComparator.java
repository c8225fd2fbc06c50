/*
 * Orders contacts by their index letter first, with # after every letter, then by pinyin within
 * the same index.
 */
package ahu.husee.sidenum.util;

import ahu.husee.sidenum.model.ContactModel;

import java.util.Comparator;

/** 联系人排序：按索引字母 A-Z，'#' 排最后，同一索引内按拼音 */
public class PinyinComparator implements Comparator<ContactModel> {

	@Override
	public int compare(ContactModel a, ContactModel b) {
		if (!a.getIndexer().equals(b.getIndexer())) {
			if (a.getIndexer().equals("#"))
				return 1;
			if (b.getIndexer().equals("#"))
				return -1;
			return a.getIndexer().compareTo(b.getIndexer());
		}
		// Both contacts share an index here, so the full pinyin string decides, e.g. zhangsan
		// before zhaosi.
		return a.pinyin.compareTo(b.pinyin);
	}
}
