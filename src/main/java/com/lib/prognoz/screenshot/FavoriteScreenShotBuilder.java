package com.lib.prognoz.screenshot;

public interface FavoriteScreenShotBuilder {

	/**
	 * Sets part of the file path: the name and the user id.
	 */
	void setExportFileId(String fileId);

	// установить часть пути к файлу(наименование +  id пользователя)

	void saveImage();
	// засохранить
}
