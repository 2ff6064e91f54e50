/*
 * Carries an object's email, file name and candidate album id as plain strings, read and written
 * through accessors that check nothing.
 */
package org.mirato.android.uVideoProject.objects;

public class NonAlbumObjectModel {

	private String potencialAlbumId;
	private String potencialAlbumName;
	private String objectEmail;
	private String objectFileName;
	
	/**
	 * Returns null until setPotencialAlbumId is called, since no constructor or initializer gives
	 * this field a value.
	 */
	public String getPotencialAlbumId() {
		return potencialAlbumId;
	}
	public void setPotencialAlbumId(String potencialAlbumId) {
		this.potencialAlbumId = potencialAlbumId;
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
