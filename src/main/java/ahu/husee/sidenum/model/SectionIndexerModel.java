/*
 * Base for items grouped into sections; indexer holds the section key, which subclasses may derive
 * by overriding setIndexer or getIndexer.
 */
package ahu.husee.sidenum.model;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class SectionIndexerModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;
	protected String indexer;
	
	public String getIndexer() {
		return indexer;
	}

	public void setIndexer(String pinyinShengMu) {
		this.indexer = pinyinShengMu;
	}
}
