/*
 * Stand-in for the SenseTime ID-card SDK's IdCardInfo: what a scan read — the side (0 both,
 * 1 front, 2 back), whether only name and number were asked for, the card's text fields, the card
 * images as 1280 x 800 ARGB pixel arrays, and where name and number lie on the front image.
 */
package com.sensetime.senseid.sdk.card.id;

import android.graphics.Rect;

public class IdCardInfo {

	private final int side;
	private final boolean onlyNameNumber;
	private final String name;
	private final String sex;
	private final String nation;
	private final String birthday;
	private final String address;
	private final String number;
	private final String authority;
	private final String timeLimit;
	private final int[] frontImage;
	private final int[] backImage;
	private final Rect nameRect;
	private final Rect numberRect;

	public IdCardInfo(int side, boolean onlyNameNumber, String name, String sex, String nation,
			String birthday, String address, String number, String authority, String timeLimit,
			int[] frontImage, int[] backImage, Rect nameRect, Rect numberRect) {
		this.side = side;
		this.onlyNameNumber = onlyNameNumber;
		this.name = name;
		this.sex = sex;
		this.nation = nation;
		this.birthday = birthday;
		this.address = address;
		this.number = number;
		this.authority = authority;
		this.timeLimit = timeLimit;
		this.frontImage = frontImage;
		this.backImage = backImage;
		this.nameRect = nameRect;
		this.numberRect = numberRect;
	}

	public int getSide() {
		return side;
	}

	public boolean isOnlyNameNumber() {
		return onlyNameNumber;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getNation() {
		return nation;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}

	public String getNumber() {
		return number;
	}

	/** Back side: the issuing authority. */
	public String getAuthority() {
		return authority;
	}

	/** Back side: the period of validity. */
	public String getTimeLimit() {
		return timeLimit;
	}

	public int[] getFrontImage() {
		return frontImage;
	}

	public int[] getBackImage() {
		return backImage;
	}

	public Rect getNameRect() {
		return nameRect;
	}

	public Rect getNumberRect() {
		return numberRect;
	}
}
