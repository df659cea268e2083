/*
 * Holds one reply row in a form ready for display. It can be filled field by field or from a
 * ListingReplyExt. In that case the nested ListingReply supplies the message, date, owner flag and
 * user id, and the outer object supplies the profile image, username and gender. Nothing changes
 * the fields after construction; the getters only read them back.
 */
package com.jalvifen.android.view.model;

import com.jalvifen.model.ListingReply;
import com.jalvifen.model.ListingReplyExt;

import java.util.Date;

/**
 * One row of a listing's replies: the reply and the replying user's name, image and gender.
 */
public class ListingRepliesResult {

	private String profileImage;
	private String username;
	private String message;
	private Date createDate;
	private Boolean isOwner;
	private Long userId;
	private boolean isUserFemale;

	public ListingRepliesResult(String profileImage, String username, String message, Date createDate, Boolean isOwner, Long userId, boolean isUserFemale) {
		this.profileImage = profileImage;
		this.username = username;
		this.message = message;
		this.createDate = createDate;
		this.isOwner = isOwner;
		this.userId = userId;
		this.isUserFemale = isUserFemale;
	}

	/**
	 * Takes the same fields as the constructor above from a server reply. A missing gender flag
	 * counts as male.
	 */
	public ListingRepliesResult(ListingReplyExt replyExt) {
		// Both replyExt and its nested reply must be non-null; a null reply throws on the next
		// read of the message.
		ListingReply reply = replyExt.getListingReply();
		this.profileImage = replyExt.getProfileImage();
		this.username = replyExt.getUsername();
		this.message = reply.getMessage();
		this.createDate = reply.getCreateDate();
		this.isOwner = reply.isOwner();
		this.userId = reply.getUserId();
		// Comparing against Boolean.TRUE never unboxes the wrapper, so a null flag yields false
		// instead of throwing NullPointerException when stored in the primitive field.
		this.isUserFemale = Boolean.TRUE.equals(replyExt.getIsUserFemale());
	}

	public String getProfileImage() {
		return profileImage;
	}

	public boolean getIsUserFemale() {
		return isUserFemale;
	}

	public Long getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getMessage() {
		return message;
	}

	public Date getCreateDate() {
		return createDate;
	}
}
