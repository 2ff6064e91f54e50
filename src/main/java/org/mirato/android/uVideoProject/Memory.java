package org.mirato.android.uVideoProject;

import java.util.List;

import org.mirato.android.uVideoProject.objects.AlbumModel;
import org.mirato.android.uVideoProject.objects.NonAlbumObjectModel;

/**
 * The lists that the fragments share with their tasks. The tasks set them on a background thread
 * and the fragments read them on the main thread, so the fields are volatile; null means "not loaded yet".
 */
public class Memory {

	private static volatile List<AlbumModel> albumList;
	private static volatile List<NonAlbumObjectModel> nonAlbumObjectsList;

	public static List<AlbumModel> getAlbumList() {
		return albumList;
	}
	public static void setAlbumList(List<AlbumModel> albumList) {
		Memory.albumList = albumList;
	}
	public static List<NonAlbumObjectModel> getNonAlbumObjectsList() {
		return nonAlbumObjectsList;
	}
	public static void setNonAlbumObjectsList(List<NonAlbumObjectModel> nonAlbumObjectsList) {
		Memory.nonAlbumObjectsList = nonAlbumObjectsList;
	}

	public static AlbumModel getAlbumByAlbumId(int albumId) {
		List<AlbumModel> albums = albumList;
		if (albums != null) {
			for (AlbumModel album : albums) {
				if (album.getId() == albumId) {
					return album;
				}
			}
		}
		return null;
	}
}
