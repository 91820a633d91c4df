/*
 * Holds one drawer entry's label and image resource ID, which CustomDrawerAdapter reads to fill
 * each row.
 */
package com.nortaro.lorryguru;

public class DrawerItem {
	String ItemName;
	int imgResID;

	public DrawerItem(String itemName, int imgResID) {
		ItemName = itemName;
		this.imgResID = imgResID;
	}

	public String getItemName() {
		return ItemName;
	}

	public int getImgResID() {
		return imgResID;
	}
}
