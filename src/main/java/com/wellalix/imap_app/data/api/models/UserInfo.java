/*
 * Holds one user's profile as Gson maps it from server JSON. It also acts as a ClusterItem, so
 * users can be placed on a clustered map. Most fields keep the server's raw strings, and getters
 * turn them into typed views. The friend and blocked codes become flags and FRIEND_STATUS, VisFl
 * becomes VisibilityStatus, premium becomes an int, and lastTime becomes a shifted Date and a
 * relative label. Several getters return a default instead of null.
 */
package com.wellalix.imap_app.data.api.models;

import android.text.format.DateUtils;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;
import com.wellalix.imap_app.data.api.responses.BaseResponse;

public class UserInfo extends BaseResponse implements ClusterItem {
	private static final String TAG = UserInfo.class.getCanonicalName();


	@Expose
	@SerializedName("show")
	private boolean show;
	@Expose
	@SerializedName("Name")
	private String name;
	@Expose
	@SerializedName("DateOfBirth")
	private Date dateOfBirth;
	@Expose
	@SerializedName("PhNumber")
	private String phNumber;
	@Expose
	@SerializedName("Email")
	private String email;
	@Expose
	@SerializedName("Gener")
	private String gender;
	@Expose
	@SerializedName("Desc")
	private String description;
	@Expose
	@SerializedName("Status")
	private String status;
	@Expose
	@SerializedName("EPush")
	private String ePush;
	@Expose
	@SerializedName("FPush")
	private String fPush;
	@Expose
	@SerializedName("HPush")
	private String hPush;
	@Expose
	@SerializedName("X")
	private Double x;
	@Expose
	@SerializedName("Y")
	private Double y;
	@Expose
	@SerializedName("VisFl")
	private String visibilityStatus;
	@Expose
	@SerializedName("LastTime")
	private Date lastTime;
	@Expose
	@SerializedName("bat")
	private String bat;
	@Expose
	@SerializedName("pass")
	private String pass;
	@Expose
	@SerializedName("picUrl")
	private String picUrl;
	@Expose
	@SerializedName("VisMod")
	private String visMod;
	@Expose
	@SerializedName("fState")
	private String fState;
	@Expose
	@SerializedName("premium")
	private String premium;
	@Expose
	@SerializedName("blocked")
	private String blocked;
	@Expose
	@SerializedName("friend")
	private String friend;
	/**
	 * Lazily filled cache for isApprovedFriend, where null means not yet computed. setFriend
	 * resets it to null so that the next call recomputes it.
	 */
	private Boolean approvedFriend = null;
	@Expose
	@SerializedName("accuracy")
	private Float accuracy;
	@Expose
	@SerializedName("speed")
	private Integer speed;
	/**
	 * The viewer's places that this user follows.
	 */
	@Expose
	@SerializedName("places")
	private List<Place> places;

	public Float getAccuracy() {
		return accuracy;
	}

	public Integer getSpeed() {
		return speed;
	}

	public List<Place> getPlaces() {
		return places;
	}

	public boolean hasLastTime() {
		return lastTime != null;
	}



	public UserInfo() {
	}





	public enum FRIEND_STATUS {FRIEND, NOT_FRIEND, OUT_REQUEST, IN_REQUEST};



	public String getBat() {
		return bat;
	}
	/**
	 * Starts from Calendar.getInstance(), so an unset birth date yields a calendar at the current
	 * moment.
	 */
	public Calendar getCalendarDateOfBirth(){
		Calendar calendar = Calendar.getInstance();
		if (dateOfBirth != null){
			calendar.setTime(dateOfBirth);
		}
		return calendar;
	}
	/**
	 * When unset, this returns the current time, so callers never get null.
	 * getViewStringDateOfBirth checks the field itself to tell unset from set.
	 */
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

	/**
	 * Maps the server code to an enum. Any other code, e.g. "5" or "", falls through to
	 * NOT_FRIEND, the same as null.
	 */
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
	/**
	 * Treats the stored wall-clock time as being at offset +0400. lastTime is formatted in the
	 * device's default zone, the offset is appended, and the text is parsed back. For example,
	 * 12:00:00 on a UTC device becomes 12:00 +0400, which is 08:00 UTC. Milliseconds are dropped,
	 * and if parsing fails the current time is returned.
	 */
	public Date getLastTime() {
		if (lastTime == null) return null;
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
	/**
	 * Uses x as latitude and y as longitude. A missing coordinate is written back into its field
	 * as 0, so after this call getX and getY return 0.0 instead of null.
	 */
	@Override
	public LatLng getPosition() {
		if (x == null) x = 0d;
		if (y == null) y = 0d;
		return new LatLng(x, y);
	}
	/**
	 * A null premium counts as 0. A non-numeric string makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public int getPremiumAsNumber() {
		return Integer.valueOf((premium == null) ? "0" : premium);
	}
	public String getPremiumAsString() {
		return premium;
	}
	/**
	 * Goes through getLastTime, so the label reflects the +0400 shift. MINUTE_IN_MILLIS as the
	 * minimum resolution means nothing finer than minutes is shown.
	 */
	public CharSequence getRelativeLastTime() {
		if (lastTime == null) return null;
		long now = System.currentTimeMillis();
		return DateUtils.getRelativeTimeSpanString(getLastTime().getTime(), now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_SHOW_YEAR);
	}
	public String getStatus() {
		return status == null ? "" : status;
	}
	/**
	 * Formats as day.month.year with zero padding, e.g. 5 March 1990 gives "05.03.1990". An unset
	 * date gives an empty string.
	 */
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
	/**
	 * Compares the raw VisFl string with each VisibilityStatus key, ignoring case, and takes the
	 * first match. A null or unmatched value gives NONE.
	 */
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
	/**
	 * show is a local flag, and FriendVisibility sends it as 1 or 0.
	 */
	public void invertShow(){
		show = !show;
	}
	public boolean isApprovedFriend() {
		if (approvedFriend == null){
			// An approved friend has friend == "3", as in getFriendStatus and isFriend.
			approvedFriend = ("3".equals(friend));
		}
		return approvedFriend;
	}
	/**
	 * Only "1" means blocked. Null, "0" or any other value reads as not blocked.
	 */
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
	/**
	 * Writes the same codes that getFriendStatus reads: true gives "3" (FRIEND) and false gives
	 * "0" (NOT_FRIEND). The request states "1" and "2" are overwritten.
	 */
	public void setFriend(boolean friend) {
		this.friend = friend ? "3" : "0";
		// Clears the cached result so that isApprovedFriend recomputes from the new code.
		this.approvedFriend = null;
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
	/**
	 * month is zero-based as in Calendar, so (1990, 2, 5) means 5 March 1990. Only the date fields
	 * are set, so hour, minute and second keep the current clock time.
	 */
	public void setDateOfBirth (int year, int month, int day){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		setDateOfBirth(new Date(calendar.getTimeInMillis()));
	}




	/**
	 * Sorts by getName, so null names compare as "" and come first. compareTo is case-sensitive,
	 * so "Zoe" sorts before "adam".
	 */
	public static class NameComparator implements Comparator<UserInfo> {

		@Override
		public int compare(UserInfo lhs, UserInfo rhs) {
			return lhs.getName().compareTo(rhs.getName());
		}

	}


	/**
	 * Returns the raw field, which may be null, unlike getName.
	 */
	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getSnippet() {
		return null;
	}
}
