/*
 * Holds the detail of one gallery: its own fields, its pictures and entries for the next and
 * previous galleries. Only the neighbour entry, IndexBean, is Parcelable, written to and read from
 * a Parcel in a fixed field order. The detail itself and its pictures are not.
 */
package com.weldavik.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldavik.http.ApiResult2;

import java.util.List;

// 图集详情
public class GalleryDetailBean extends ApiResult2 {
	public String id = "";
	public String title = "";
	public String link = "";
	public long time = 0;
	public long free = 0;
	public int attr = 0;
	public int type = 0;
	public List<PicturesBean> pictures;
	public IndexBean next; // 下一个图集
	public IndexBean prev; // 上一个图集

	// the same picture entry as in the gallery list
	public static class PicturesBean extends GalleryBean.PicturesBean {
	}

	/**
	 * A neighbouring gallery's caption, link and purl.
	 */
	public static class IndexBean implements Parcelable {
		private String desc;
		private String link;
		private String purl;

		public IndexBean() {
		}

		/**
		 * Reads desc, link and purl in the order writeToParcel writes them; changing one order
		 * without the other swaps the fields.
		 */
		protected IndexBean(Parcel in) {
			desc = in.readString();
			link = in.readString();
			purl = in.readString();
		}

		/**
		 * Android rebuilds an IndexBean from a Parcel through this public static CREATOR field.
		 */
		public static final Creator<IndexBean> CREATOR = new Creator<IndexBean>() {
			@Override
			public IndexBean createFromParcel(Parcel in) {
				return new IndexBean(in);
			}

			@Override
			public IndexBean[] newArray(int size) {
				return new IndexBean[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(desc);
			dest.writeString(link);
			dest.writeString(purl);
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getPurl() {
			return purl;
		}

		public void setPurl(String purl) {
			this.purl = purl;
		}
	}
}
