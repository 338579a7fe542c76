/*
 * Mutable holder for one offline item's name, category, source, link, description, price and image
 * id, each reached through its own getter and setter.
 */
package com.milalix.youxt.bean;

/**
 * 线下资源（商品）
 */
public class OfflineResource {
	private String id;
	private String name;
	private String classification;
	private String from;
	private String link;
	private String content;
	private double price;
	private String imageId;
	private String uploader;

	/**
	 * id has a setter but no getter, so it is written here but read nowhere in this class.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	/**
	 * uploader, like id, can only be written in this class.
	 */
	public void setUploader(String uploader) {
		this.uploader = uploader;
	}
}
