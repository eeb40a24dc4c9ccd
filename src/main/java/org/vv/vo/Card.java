/*
 * Immutable value that pairs a card's image resource id and display name with the catalogue file
 * name the card leads to.
 */
package org.vv.vo;

/**
 * One category card of the home screen: its image, its label and the catalogue file it opens.
 */
public class Card {
	private int id;
	private int imgId;
	private String name;
	private String catelogFileName;

	public Card(int id, int imgId, String name, String catelogFileName) {
		this.id = id;
		this.imgId = imgId;
		this.name = name;
		this.catelogFileName = catelogFileName;
	}

	public int getImgId() {
		return imgId;
	}

	public String getName() {
		return name;
	}

	public String getCatelogFileName() {
		return catelogFileName;
	}
}
