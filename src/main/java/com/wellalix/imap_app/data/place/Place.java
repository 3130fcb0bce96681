package com.wellalix.imap_app.data.place;

import com.google.android.gms.maps.model.LatLng;
import com.wellalix.imap_app.data.BaseResponse;
import com.wellalix.imap_app.data.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import l.g.e.s.a_2;
import l.g.e.s.c;
import l.g.g.a.c.b;

public class Place extends BaseResponse implements b {
	private static final String TAG = Place.class.getCanonicalName();

	@a_2
	@c("Name")
	public String name;
	@a_2
	@c("Desc")
	public String description;

	@a_2
	@c("X")
	public String xPosition;
	@a_2
	@c("Y")
	public String yPosition;

	@a_2
	@c("StartDat")
	public Date startDate;
	@a_2
	@c("EndDate")
	public Date endDate;

	@a_2
	@c("userid")
	public String userId;
	/**
	 * This place is public
	 */
	@a_2
	@c("publc")
	public String isPublic;
	/**
	 * This place is grouped
	 */
	@a_2
	@c("grouped")
	public String isGrouped;

	@a_2
	@c("dist")
	public String radius;
	@a_2
	@c("markid")
	public String markId;
	@a_2
	@c("ownerId")
	public String ownerId;
	@a_2
	@c("like")
	public String likeCount;
	@a_2
	@c("dislike")
	public String dislikeCount;
	@a_2
	@c("notify")
	public String notify;
	@a_2
	@c("picUrl")
	public String picUrl;
	@a_2
    @c("pics")
	public List<Image> picsList;
	@a_2
    @c("comments")
	public List<Comment> commentsList;
	@a_2
    @c("sign")
	public String sign;
	@a_2
	@c("followers")
	public List<UserInfo> followersList;

	public Place() {
		super();
	}






	@Override
	public LatLng getPosition() {
		if (xPosition == null) xPosition = "0";
		if (yPosition == null) yPosition = "0";
		return new LatLng(Double.valueOf(xPosition), Double.valueOf(yPosition));
	}

	public Date getStartDate() {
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
}
