package com.wellalix.imap_app.data;

import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import l.g.e.s.a_2;
import l.g.e.s.c;
import l.g.g.a.c.b;

public class UserInfo extends BaseResponse implements b {
	private static final String TAG = UserInfo.class.getCanonicalName();


	@a_2
	@c("show")
	private boolean show;
	@a_2
	@c("Name")
	private String name;
	@a_2
	@c("DateOfBirth")
	private Date dateOfBirth;
	@a_2
	@c("PhNumber")
	private String phNumber;
	@a_2
	@c("Email")
	private String email;
	@a_2
	@c("Gener")
	private String gender;
	@a_2
	@c("Desc")
	private String description;
	@a_2
	@c("Status")
	private String status;
	@a_2
	@c("EPush")
	private String ePush;
	@a_2
	@c("FPush")
	private String fPush;
	@a_2
	@c("HPush")
	private String hPush;
	@a_2
	@c("X")
	private Double x;
	@a_2
	@c("Y")
	private Double y;
	@a_2
	@c("VisFl")
	private String visibilityStatus;
	@a_2
	@c("LastTime")
	private Date lastTime;
	@a_2
	@c("bat")
	private String bat;
	@a_2
	@c("pass")
	private String pass;
	@a_2
	@c("picUrl")
	private String picUrl;
	@a_2
	@c("VisMod")
	private String visMod;
	@a_2
	@c("fState")
	private String fState;
	@a_2
	@c("premium")
	private String premium;
	@a_2
	@c("blocked")
	private String blocked;
	@a_2
	@c("friend")
	private String friend;
	private Boolean approvedFriend = null;



	public UserInfo() {
	}





	public enum FRIEND_STATUS {FRIEND, NOT_FRIEND, OUT_REQUEST, IN_REQUEST};



	public String getBat() {
		return bat;
	}
	public Calendar getCalendarDateOfBirth(){
		Calendar calendar = Calendar.getInstance();
		if (dateOfBirth != null){
			calendar.setTime(dateOfBirth);
		}
		return calendar;
	}
	public Date getDateOfBirth() {
		if (dateOfBirth == null) return new Date();
		return dateOfBirth;
	}
	public String getDescription() {
		return description;
	}
	public String getEPush() {
		return ePush;
	}
	public String getEmail() {
		return email;
	}
	public String getFPush() {
		return fPush;
	}

	public FRIEND_STATUS getFriendStatus() {
		if (friend == null) return FRIEND_STATUS.NOT_FRIEND;
		switch (friend) {
			case "0":
				return FRIEND_STATUS.NOT_FRIEND;
			case "1":
				return FRIEND_STATUS.OUT_REQUEST;
			case "2":
				return FRIEND_STATUS.IN_REQUEST;
			case "3":
				return FRIEND_STATUS.FRIEND;

		}
		return FRIEND_STATUS.NOT_FRIEND;
	}


	public String getFState() {
		return fState;
	}
	public String getGender() {
		return gender;
	}
	public String getHPush() {
		return hPush;
	}
	public Date getLastTime() {
		String timeZone = " +0400";
		String pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String time = sdf.format(lastTime);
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
	public String getName() {
		return name == null ? "" : name;
	}
	public String getPass() {
		return pass;
	}
	public String getPhNumber() {
		return phNumber;
	}
	public String getPicUrl() {
		return picUrl;
	}
	@Override
	public LatLng getPosition() {
		if (x == null) x = 0d;
		if (y == null) y = 0d;
		return new LatLng(x, y);
	}
	public int getPremiumAsNumber() {
		return Integer.valueOf((premium == null) ? "0" : premium);
	}
	public String getPremiumAsString() {
		return premium;
	}
	public CharSequence getRelativeLastTime() {
		if (lastTime == null) return null;
		long now = System.currentTimeMillis();
		return DateUtils.getRelativeTimeSpanString(getLastTime().getTime(), now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_SHOW_YEAR);
	}
	public String getStatus() {
		return status == null ? "" : status;
	}
	public String getViewStringDateOfBirth() {
		if (dateOfBirth == null) return "";
		Calendar cal;
		cal = getCalendarDateOfBirth();
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return df.format(cal.getTime());
	}
	public String getVisMod() {
		return visMod;
	}
	public String getVisibilityStatus() {
		return visibilityStatus;
	}
	public VisibilityStatus getVisibilityStatusEnum(){
		VisibilityStatus result = VisibilityStatus.NONE;
		if (visibilityStatus != null) {
			for (VisibilityStatus status : VisibilityStatus.values()) {
				if (status.getKey().equalsIgnoreCase(visibilityStatus)) {
					result = status;
					break;
				}
			}
		}
		return result;
	}
	public Double getX() {
		return x;
	}
	public Double getY() {
		return y;
	}
	public void invertShow(){
		show = !show;
	}
	public boolean isApprovedFriend() {
		if (approvedFriend == null){
			//т.к. подтвержденный друг имеет friend == "1" то вот так вот
			approvedFriend = ("1".equals(friend));
		}
		return approvedFriend;
	}
	public boolean isBlock() {
		return "1".equals(blocked);
	}
	public boolean isFriend() {
		return friend != null && friend.equals("3");
	}
	public boolean isShow() {
		return show;
	}
	public void setBat(String bat) {
		this.bat = bat;
	}
	public void setBlock(boolean block) {
		this.blocked = (block ? "1" : "0");
	}
	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEPush(String ePush) {this.ePush = ePush;}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFPush(String fPush) {
		this.fPush = fPush;
	}
	public void setFriend(boolean friend) {
		this.friend = friend ? "3" : "0";
	}

	public void setFState(String fState) {
		this.fState = fState;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHPush(String hPush) {this.hPush = hPush;}
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPass(String pass) {this.pass = pass;}
	public void setPhNumber(String phNumber) {
		this.phNumber = phNumber;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setShow(boolean show) {this.show = show;}
	public void setStatus(String status) {this.status = status;}
	public void setVisMod(String visMod) {this.visMod = visMod;}
	public void setVisibilityStatus(String visibilityStatus) {this.visibilityStatus = visibilityStatus;}
	public void setX(Double x) {
		this.x = x;
	}

	public void setY(Double y) {
		this.y = y;
	}
	public void setDateOfBirth (int year, int month, int day){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		setDateOfBirth(new Date(calendar.getTimeInMillis()));
	}




	public static class NameComparator implements Comparator<UserInfo> {

		@Override
		public int compare(UserInfo lhs, UserInfo rhs) {
			return lhs.getName().compareTo(rhs.getName());
		}

	}

}
