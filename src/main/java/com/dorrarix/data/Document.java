/*
 * Serializable record of one film, series or channel, built from portal XML and read by lists and
 * players; each getter returns its field as stored. Being serializable, it can travel in Intent
 * extras, which requires the Link items in links to be serializable too.
 */
package com.dorrarix.data;

import com.dorrarix.entity.Link;
import java.io.Serializable;
import java.util.List;

/**
 * 影片/频道
 */
public class Document implements Serializable {
	/**
	 * Fixed at 1, so serialized forms written before a compatible field change still deserialize;
	 * an incompatible change needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a string, like most values here, exactly as read; no numeric form is checked.
	 */
	private String id;
	private String docName;
	/**
	 * Defaults to 0 when never set, as do isTV and isFake.
	 */
	private int columnid;
	private String columnName;
	private String docurl;
	/**
	 * A path relative to the server address; the adapters load it from app.serverIp + img.
	 */
	private String img;
	private String bigimg;
	private String actor;
	private String director;
	private String area;
	private String country;
	private String genre;
	private String years;
	private String score;
	private String description;
	private String type;
	private String price;
	/**
	 * "2" is the value the list adapters treat as unpaid and mark with a badge.
	 */
	private String state;
	private String server;
	private String p2p;
	private String children;
	/**
	 * "1" makes EpisodeAdapter label episodes by small name instead of periods.
	 */
	private String zongyi;
	private String currentSerial;
	private int isTV;
	private int isFake;
	/**
	 * Null means no episodes, which gives EpisodeAdapter zero cells.
	 */
	private List<Link> links;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public int getColumnid() {
		return columnid;
	}

	public void setColumnid(int columnid) {
		this.columnid = columnid;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDocurl() {
		return docurl;
	}

	public void setDocurl(String docurl) {
		this.docurl = docurl;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBigimg() {
		return bigimg;
	}

	public void setBigimg(String bigimg) {
		this.bigimg = bigimg;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getP2p() {
		return p2p;
	}

	public void setP2p(String p2p) {
		this.p2p = p2p;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getZongyi() {
		return zongyi;
	}

	public void setZongyi(String zongyi) {
		this.zongyi = zongyi;
	}

	public String getCurrentSerial() {
		return currentSerial;
	}

	public void setCurrentSerial(String currentSerial) {
		this.currentSerial = currentSerial;
	}

	public int getIsTV() {
		return isTV;
	}

	public void setIsTV(int isTV) {
		this.isTV = isTV;
	}

	public int getIsFake() {
		return isFake;
	}

	public void setIsFake(int isFake) {
		this.isFake = isFake;
	}

	public List<Link> getLinks() {
		// Returns the held list itself, so changes made through it change this document.
		return links;
	}

	public void setLinks(List<Link> links) {
		// Stores the given list without copying, so the caller and this document share it.
		this.links = links;
	}
}
