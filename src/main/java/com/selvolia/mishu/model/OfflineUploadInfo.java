/*
 * ORMLite row for the offline_upload table, holding a feed post queued for sending: content,
 * images, tags, visibility and anonymity settings, upload state and the poster's display fields.
 * Each field marked @DatabaseField is a column. toString prints every field, including the
 * unstored image list.
 */
package com.selvolia.mishu.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 离线发送
 * 
 */
@DatabaseTable(tableName = "offline_upload")
public class OfflineUploadInfo {
	/**
	 * ORMLite assigns this id on insert because generatedId is set.
	 */
	@DatabaseField(generatedId = true)
	public long _id;// id;
	/**图片*/
	@DatabaseField
	public String imgs;// 图片
	public List<String> imglList;// 图片列表
	/**标签*/
	@DatabaseField
	public String tags;// 标签
	/**是否匿名*/
	@DatabaseField
	public int feedAnonymous;// 是否匿名
	/**可见范围*/
	@DatabaseField
	public int feedScope;// 可见范围
	/**内容*/
	@DatabaseField
	public String content;// '内容'
	/**时间*/
	@DatabaseField
	public long timeTemp;//时间戳
	/**上传状态 */
	@DatabaseField
	public int uploadStaqte;
	
	/**处理提交数据*/
	@DatabaseField
	public String urlPaths;

	//以下为展示字段
	@DatabaseField
	public String icon;//头像
	@DatabaseField
	public String name;//用户名
	@DatabaseField
	public int userId;//用户id
	@DatabaseField
	public String userTitle;//用户职务
	@DatabaseField
	public String uIds;//@id
	@DatabaseField
	public String jIds;//职位id
	@DatabaseField
	public String cIds;//公司id
	@DatabaseField
	public int canAccessUserInfo;

	@Override
	public String toString() {
		return "OfflineUploadInfo{" +
				"_id=" + _id +
				", imgs='" + imgs + '\'' +
				", imglList=" + imglList +
				", tags='" + tags + '\'' +
				", feedAnonymous=" + feedAnonymous +
				", feedScope=" + feedScope +
				", content='" + content + '\'' +
				", timeTemp=" + timeTemp +
				", uploadStaqte=" + uploadStaqte +
				", urlPaths='" + urlPaths + '\'' +
				", icon='" + icon + '\'' +
				", name='" + name + '\'' +
				", userId=" + userId +
				", userTitle='" + userTitle + '\'' +
				", uIds='" + uIds + '\'' +
				", jIds='" + jIds + '\'' +
				", cIds='" + cIds + '\'' +
				", canAccessUserInfo=" + canAccessUserInfo +
				'}';
	}
}
