/*
 * Holds one object of an album; AlbumObjectsListImageAdapter joins objectEmail and objectFileName
 * as OWNER_EMAIL/FILE to find its thumbnail under /files/.
 */
package org.mirato.android.uVideoProject.objects;

/**
 * Plain holder of an object of an album as listObjectsOfAlbum answers it.
 */
public class AlbumObjectModel {

	private int id;
	private int albumId;
	private String objectEmail;
	private String objectFileName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAlbumId() {
		return albumId;
	}
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	public String getObjectEmail() {
		return objectEmail;
	}
	public void setObjectEmail(String objectEmail) {
		this.objectEmail = objectEmail;
	}
	public String getObjectFileName() {
		return objectFileName;
	}
	public void setObjectFileName(String objectFileName) {
		this.objectFileName = objectFileName;
	}
}
