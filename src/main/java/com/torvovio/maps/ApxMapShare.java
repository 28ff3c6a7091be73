package com.torvovio.maps;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Экспорт карт через «Поделиться»: файл копируется в папку обмена в кэше и
// отдаётся через контент-провайдер; импорт кладётся во внешнюю папку
// приложения (files/Карты/Скачанные), если не задана другая.
public final class ApxMapShare {
	static final String PREFS = "apx_maps";
	static final String KEY_IMPORT_DIR = "import_dir";
	/**
	 * This file holds the base name of the last imported map.
	 */
	static final String MARKER = ".last_import";

	private ApxMapShare() {
	}

	// res: authority провайдера обмена
	public static String authority(Context c) {
		// share builds URIs with this authority; ApxMapProvider resolves their last segment inside
		// shareDir.
		return c.getPackageName() + ".apxmaps";
	}

	// res: папка обмена (cacheDir/apxmap_share); файлы из неё отдаёт провайдер
	public static File shareDir(Context c) {
		File d = new File(c.getCacheDir(), "apxmap_share");
		if (!d.isDirectory())
			d.mkdirs();
		return d;
	}

	// res: папка импорта; по умолчанию во внешней папке приложения,
	// может быть переопределена через setImportDir
	public static File importDir(Context c) {
		SharedPreferences sp = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A saved path is used as is, without validation.
		String saved = sp.getString(KEY_IMPORT_DIR, null);
		File d;
		if (saved != null) {
			d = new File(saved);
		} else {
			File ext = c.getExternalFilesDir(null);
			d = new File(new File(
				(ext != null) ? ext : c.getFilesDir(),
				"\u041a\u0430\u0440\u0442\u044B"),
				"\u0421\u043A\u0430\u0447\u0430\u043D\u043D\u044B\u0435");
		}
		if (!d.isDirectory())
			d.mkdirs();
		return d;
	}

	// вх: путь к папке импорта
	public static void setImportDir(Context c, String path) {
		// apply writes asynchronously; a following importDir in the same process already sees the
		// new value.
		c.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
			.edit()
			.putString(KEY_IMPORT_DIR, path)
			.apply();
	}

	// открыть системный пикер через ApxMapImportActivity
	// вх: Activity, объект/метод получателя результата в Unity
	public static void pick(Activity a, String object, String method) {
		Intent i = new Intent(a, ApxMapImportActivity.class);
		i.putExtra(ApxMapImportActivity.EXTRA_PICK, true);
		i.putExtra(ApxMapImportActivity.EXTRA_OBJECT, object);
		i.putExtra(ApxMapImportActivity.EXTRA_METHOD, method);
		a.startActivity(i);
	}

	// файл копируется в папку обмена, затем открывается выбор приложения;
	// res: пусто | текст ошибки
	public static String share(Activity act, String srcPath, String exportName, String title) {
		try {
			File shareDir = shareDir(act);
			// в папке обмена остаётся только эта карта
			File[] leftover = shareDir.listFiles();
			if (leftover != null)
				for (File f : leftover)
					f.delete();
			// exportName is both the file name and the URI segment; names with "/", "\" or ".."
			// cannot be opened through the provider.
			File dst = new File(shareDir, exportName);
			try (FileInputStream in = new FileInputStream(srcPath)) {
				copy(in, new FileOutputStream(dst));
			}

			Uri uri = new Uri.Builder()
				.scheme("content")
				.authority(authority(act))
				.appendPath(exportName)
				.build();
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("application/octet-stream");
			send.putExtra(Intent.EXTRA_STREAM, uri);

			// The ClipData carries the URI so the read grant reaches the receiving app.
			send.setClipData(ClipData.newRawUri(exportName, uri));
			send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Intent chooser = Intent.createChooser(send, title);
			// The chooser gets the grant too, so the target app can read the URI.
			chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			act.startActivity(chooser);
			return "";
		} catch (Throwable e) {
			// String.valueOf turns a null message into "null", keeping the return non-empty on
			// error.
			return String.valueOf(e.getMessage());
		}
	}

	/**
	 * Closes both streams on every path; close errors are ignored.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[16384];
			int r;
			while ((r = in.read(buf)) > 0)
				out.write(buf, 0, r);
		} finally {
			try {
				in.close();
			} catch (Throwable ignore) {
			}
			try {
				out.close();
			} catch (Throwable ignore) {
			}
		}
	}
}
