/*
 * Resolves a picked image Uri to a readable local path. File Uris pass straight through, and
 * content Uris are tried through the media store's DATA column. When neither gives a readable
 * path, the bytes are copied into the app cache.
 */
package org.ellalix.android.library.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

	private static final String LOG = "ImageUtil";

	/**
	 * 图片Uri对应的文件路径(file: 和 content:),没有路径时复制到缓存目录
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// A missing cursor, a missing column or an empty result leaves path null, and query errors
		// are only logged.
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			if (cursor != null) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst() && index >= 0) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			Log.w(LOG, e);
		}
		// A path from the media store is returned only if it can actually be read; otherwise the
		// copy runs.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		// The current time in milliseconds keeps the names of successive copies apart.
		File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis());
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			Log.e(LOG, "copy " + uri, e);
			// Removes the partial copy so no half-written file is left behind; null tells the
			// caller the copy failed.
			file.delete();
			return null;
		}
		return file.getAbsolutePath();
	}
}
