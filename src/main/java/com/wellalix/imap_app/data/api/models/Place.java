/*
 * Gson model of a place as the server sends it. It also serves the map's marker clustering through
 * ClusterItem, by way of getPosition, getTitle and getSnippet. Most values, coordinates and counts
 * included, arrive as strings and stay strings; getPosition and getStartDate convert them when
 * read.
 */
package com.wellalix.imap_app.data.api.models;

import com.google.android.gms.maps.model.LatLng;
import com.wellalix.imap_app.data.api.responses.BaseResponse;
import com.wellalix.imap_app.data.place.Comment;
import com.wellalix.imap_app.data.place.Image;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

public class Place extends BaseResponse implements ClusterItem {
	private static final String TAG = Place.class.getCanonicalName();

	@Expose
	@SerializedName("Name")
	public String name;
	@Expose
	@SerializedName("Desc")
	public String description;

	@Expose
	@SerializedName("X")
	public String xPosition;
	@Expose
	@SerializedName("Y")
	public String yPosition;

	@Expose
	@SerializedName("StartDat")
	public Date startDate;
	@Expose
	@SerializedName("EndDate")
	public Date endDate;

	@Expose
	@SerializedName("userid")
	public String userId;
	/**
	 * This place is public
	 */
	@Expose
	@SerializedName("publc")
	public String isPublic;
	/**
	 * This place is grouped
	 */
	@Expose
	@SerializedName("grouped")
	public String isGrouped;

	@Expose
	@SerializedName("dist")
	public String radius;
	@Expose
	@SerializedName("markid")
	public String markId;
	@Expose
	@SerializedName("ownerId")
	public String ownerId;
	@Expose
	@SerializedName("like")
	public String likeCount;
	@Expose
	@SerializedName("dislike")
	public String dislikeCount;
	@Expose
	@SerializedName("notify")
	public String notify;
	@Expose
	@SerializedName("picUrl")
	public String picUrl;
	@Expose
    @SerializedName("pics")
	public List<Image> picsList;
	@Expose
    @SerializedName("comments")
	public List<Comment> commentsList;
	@Expose
    @SerializedName("sign")
	public String sign;
	@Expose
	@SerializedName("followers")
	public List<UserInfo> followersList;

	public Place() {
		super();
	}






	@Override
	public LatLng getPosition() {
		// A missing coordinate becomes "0" and is written back into the field, so the position
		// falls back to 0,0. A non-numeric string makes Double.valueOf throw
		// NumberFormatException.
		if (xPosition == null) xPosition = "0";
		if (yPosition == null) yPosition = "0";
		return new LatLng(Double.valueOf(xPosition), Double.valueOf(yPosition));
	}

	public Date getStartDate() {
		if (startDate == null) return null;
		// Formats startDate in the default time zone, appends this offset and parses the result
		// again, so the same wall-clock time is read as if it were at that offset. For example, a
		// local 12:00:00 becomes "12:00:00 +0400", which is 08:00:00 UTC.
		String timeZone = " +0400";
		String pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String time = sdf.format(startDate);
		time += timeZone;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getSnippet() {
		// No snippet text is given; getTitle supplies the name.
		return null;
	}
}
