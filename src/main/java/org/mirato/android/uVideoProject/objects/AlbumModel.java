/*
 * Holds one album's fields; AlbumListImageAdapter shows albumName and builds the front image path
 * from ownerEmail and frontFileName, and AlbumObjectsListImageAdapter reaches albumObjectsList
 * through Memory.getAlbumByAlbumId.
 */
package org.mirato.android.uVideoProject.objects;

import java.util.List;

/**
 * Plain holder of an album as listAlbums answers it. The objects list stays null until
 * GetAlbumObjectsListTask sets it from its background thread.
 */
public class AlbumModel {

	private int id;
	private String albumName;
	private int ownerId;
	private String createDate;
	private String ownerEmail;
	private String frontFileName;
	/**
	 * volatile makes a main-thread reader see the list reference the background task set, with the
	 * contents written before it; changes to the list after it is set aren't covered.
	 */
	private volatile List<AlbumObjectModel> albumObjectsList;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getOwnerEmail() {
		return ownerEmail;
	}
	public void setOwnerEmail(String ownerEmail) {
		this.ownerEmail = ownerEmail;
	}
	public String getFrontFileName() {
		return frontFileName;
	}
	public void setFrontFileName(String frontFileName) {
		this.frontFileName = frontFileName;
	}
	public List<AlbumObjectModel> getAlbumObjectsList() {
		return albumObjectsList;
	}
	public void setAlbumObjectsList(List<AlbumObjectModel> albumObjectsList) {
		this.albumObjectsList = albumObjectsList;
	}
}
