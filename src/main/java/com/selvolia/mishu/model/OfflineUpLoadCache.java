/*
 * A post kept on the device until it can be uploaded. Its @Column fields form one row of the
 * offline_upload table through Sprinkles, while the feed display fields below them (counts, like
 * and comment lists, permission flags) have no @Column and live only in memory. saveAsync writes
 * the row on a new thread, turns the whole object into JSON with Gson, and reports to an
 * OnSaveListener on the main looper.
 */
package com.selvolia.mishu.model;

import com.selvolia.mishu.feeds.CommentDto;
import com.selvolia.mishu.feeds.FeedCard;
import com.selvolia.mishu.feeds.FeedExtDto;
import com.selvolia.mishu.feeds.PartakeUserDto;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.Model;

import java.util.List;

/**
 * 离线数据
 * 
 */
@Table("offline_upload")
public class OfflineUpLoadCache extends Model {
	/**
	 * Auto-incremented primary key, set by the database on the first save.
	 */
	public @AutoIncrement @Column("_id") @Key long _id;
	// 离线图片
	public @Column("imgs") String imgs;
	// 本地临时存储时间戳
	public @Column("timeTemp") long timeTemp;
	// 上传状态
	public @Column("uploadStaqte") int uploadStaqte;
	// 上传到服务器的图片路径
	public @Column("urlPaths") String urlPaths;
	public @Column("tags") String tags;
	public @Column("feedAnonymous") int feedAnonymous;
	public @Column("feedScope") int feedScope;
	public @Column("content") String content;

	// IconKey
	public @Column("icon") String icon;
	// 昵称
	public @Column("name") String name;
	public @Column("userId") int userId;
	public @Column("userTitle") String userTitle;
	public @Column("canAccessUserInfo") int canAccessUserInfo;
	// FEED ID
	public int id;
	// 类型
	public int type;
	public long date;// 发布时间
	public String dateShow;

	/**
	 * Not a column: only the imgs text is stored, so a row read back from the table has no
	 * imglList.
	 */
	public List<String> imglList;
	/**
	 * 该条话题。
	 */
	public FeedCard feedBody;
	/**
	 * 话题转发数量。
	 */
	public int shareCnt = 0;
	/**
	 * 话题点赞数量。
	 */
	public int likeCnt = 0;
	/**
	 * 话题评论数量。
	 */
	public int commentCnt = 0;
	/**
	 * 话题转发列表。
	 */
	public List<PartakeUserDto> shareList;
	/**
	 * 话题点赞列表。
	 */
	public List<PartakeUserDto> likeList;
	/**
	 * 话题评论列表。
	 */
	public List<CommentDto> commentList;
	/**
	 * 向上的扩展信息集合。
	 */
	public FeedExtDto extUp;
	/**
	 * 向下的扩展信息集合。
	 */
	public FeedExtDto extDown;
	/**
	 * 是否可转发。
	 */
	public int isFeedShare = 1;
	/**
	 * 是否可删除FEED。
	 */
	public int isFeedDelete = 1;
	/**
	 * 是否可删除UGC。
	 */
	public int isUgcDelete = 1;
	// 是否已经赞过
	public int isLike = 0;
	public String userKind;

	public int degree;

	@Override
	public String toString() {
		return "OfflineUpLoadCache [_id=" + _id + ", imgs=" + imgs + ", imglList=" + imglList + ", tags=" + tags + ", feedAnonymous=" + feedAnonymous + ", feedScope=" + feedScope + ", content=" + content + ", timeTemp=" + timeTemp + ", uploadStaqte=" + uploadStaqte + ", urlPaths=" + urlPaths + ", icon=" + icon + ", name=" + name + ", userId=" + userId + ", id=" + id + ", type=" + type + ", date=" + date + ", feedBody=" + feedBody + ", shareCnt=" + shareCnt + ", likeCnt=" + likeCnt + ", commentCnt=" + commentCnt + ", shareList=" + shareList + ", likeList="
				+ likeList + ", commentList=" + commentList + ", extUp=" + extUp + ", extDown=" + extDown + ", isFeedShare=" + isFeedShare + ", isFeedDelete=" + isFeedDelete + ", isUgcDelete=" + isUgcDelete + ", dateShow=" + dateShow + ", isLike=" + isLike + ", userTitle=" + userTitle + ", userKind=" + userKind + ", degree=" + degree + ", canAccessUserInfo=" + canAccessUserInfo + "]";
	}

	public OfflineUpLoadCache() {
	}

	/**
	 * Saves the record on a worker thread; the listener hears on the main thread, with the record
	 * as JSON on success or the error message.
	 */
	public void saveAsync(final OnSaveListener listener) {
		// Created on the calling thread but bound to the main looper, so the callbacks run on the
		// UI thread whichever thread calls saveAsync.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = null;
				String error = null;
				try {
					// If save throws, json stays null and the catch fills error. String.valueOf
					// turns a null exception message into the text "null", so failure is non-null
					// and the failure callback still runs.
					save();
					json = new Gson().toJson(OfflineUpLoadCache.this);
				} catch (Exception e) {
					error = String.valueOf(e.getMessage());
				}
				// Final copies are needed because json and error are assigned twice, and the
				// posted Runnable can only capture effectively final locals.
				final String result = json;
				final String failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						// The listener is checked only here, so the row is saved even when no
						// listener was passed.
						if (listener == null) {
							return;
						}
						if (failure == null) {
							listener.onSuccuess(result);
						} else {
							listener.onFailture(failure);
						}
					}
				});
			}
		}).start();
	}
}
