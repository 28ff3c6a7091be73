package com.torvovio.maps;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

// Приём карт TorvoVio из сторонних приложений:
//   1) «Открыть с помощью» — ACTION_VIEW;
//   2) «Поделиться» — ACTION_SEND;
//   3) кнопка «Импорт» — системный пикер (ACTION_OPEN_DOCUMENT).
// Файл копируется в папку импорта (ApxMapShare.importDir). В режиме пикера
// результат отправляется в Unity через UnitySendMessage.
public class ApxMapImportActivity extends Activity {
	// apx_pick=true: показать системный пикер и вернуть результат в Unity
	static final String EXTRA_PICK = "apx_pick";
	static final String EXTRA_OBJECT = "apx_obj";
	static final String EXTRA_METHOD = "apx_method";

	/**
	 * Request code for the picker; onActivityResult ignores any other code.
	 */
	private static final int REQ_PICK = 7313;
	/**
	 * 4 * 1024 * 1024 = 4,194,304 bytes; readAll returns null past this and importUri reports the
	 * file as too large.
	 */
	private static final int MAX_BYTES = 4 * 1024 * 1024;

	private String unityObject;
	private String unityMethod;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		Intent in = getIntent();
		// объект/метод получателя в Unity; при пересоздании активности
		// пикер повторно не открываем
		unityObject = in.getStringExtra(EXTRA_OBJECT);
		unityMethod = in.getStringExtra(EXTRA_METHOD);
		if (in.getBooleanExtra(EXTRA_PICK, false)) {
			if (b != null)
				return;
			// системный пикер документов
			Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			try {
				startActivityForResult(i, REQ_PICK);
			} catch (Throwable e) {
				// пикер не запустился — сообщаем об ошибке
				notifyUnity("error:" + e.getMessage());
				// No result will come back to onActivityResult here, so the activity must close
				// itself.
				finish();
			}
			return;
		}
		Uri uri = null;
		String action = in.getAction();
		if (Intent.ACTION_VIEW.equals(action))
			uri = in.getData();
		else if (Intent.ACTION_SEND.equals(action))
			uri = (Uri)in.getParcelableExtra(Intent.EXTRA_STREAM);
		// A missing URI or any other action gives an error; every result not starting with "ok:"
		// shows the failure toast, I/O errors included.
		String result = (uri == null) ? "error:\u043d\u0435\u0442 \u0444\u0430\u0439\u043b\u0430" : importUri(uri);
		Toast.makeText(this,
			result.startsWith("ok:")
				? "\u041a\u0430\u0440\u0442\u0430 \u00AB" + result.substring(3) + "\u00BB \u043F\u043E\u043B\u0443\u0447\u0435\u043D\u0430 \u2014 \u043E\u0442\u043A\u0440\u043E\u0439\u0442\u0435 \u00AB\u0420\u0435\u0434\u0430\u043A\u0442\u043E\u0440 \u043A\u0430\u0440\u0442 \u2192 \u041A\u0430\u0440\u0442\u044B \u2192 \u0421\u043A\u0430\u0447\u0430\u043D\u043D\u044B\u0435\u00BB"
				: "\u042D\u0442\u043E \u043D\u0435 \u0444\u0430\u0439\u043B \u043A\u0430\u0440\u0442\u044B TorvoVio",
			Toast.LENGTH_LONG).show();
		// Brings the game forward before this activity closes.
		openGame();
		finish();
	}

	// res: title без пути и расширения; пустое имя -> резерв
	private static String baseName(String title) {
		// Keeps only the last path segment, with either separator: "dl/My Map.apxmap" becomes "My
		// Map".
		int a = Math.max(title.lastIndexOf('/'), title.lastIndexOf('\\'));
		if (a >= 0)
			title = title.substring(a + 1);
		String lc = title.toLowerCase();
		// The suffix check is case-insensitive; 7 and 5 are the suffix lengths.
		if (lc.endsWith(".apxmap"))
			title = title.substring(0, title.length() - 7);
		else if (lc.endsWith(".json"))
			title = title.substring(0, title.length() - 5);
		// имя может содержать символы, недопустимые в имени файла
		title = title.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_").trim();
		if (title.length() > 48)
			title = title.substring(0, 48);
		return title.isEmpty() ? "\u041a\u0430\u0440\u0442\u0430" : title;
	}

	// res: имя файла из контент-провайдера; нет - берём хвост URI
	private String displayName(Uri uri) {
		Cursor c = null;
		try {
			// Provider errors are swallowed so the URI tail is used instead; the cursor is closed
			// on every path.
			c = getContentResolver().query(uri, new String[] { "_display_name" }, null, null, null);
			if (c != null && c.moveToFirst() && !c.isNull(0))
				return c.getString(0);
		} catch (Throwable ignore) {
		} finally {
			if (c != null)
				c.close();
		}
		String seg = uri.getLastPathSegment();
		return (seg == null) ? "\u041a\u0430\u0440\u0442\u0430" : seg;
	}

	// res: "ok:<имяфайла>" | "error:<причина>"
	private String importUri(Uri uri) {
		try {
			byte[] data = readAll(getContentResolver().openInputStream(uri));
			if (data == null)
				return "error:\u0444\u0430\u0439\u043B \u0441\u043B\u0438\u0448\u043A\u043E\u043C \u0431\u043E\u043B\u044C\u0448\u043E\u0439";
			// срезаем пробелы и BOM в начале
			String text = new String(data, StandardCharsets.UTF_8).trim();
			if (text.startsWith("\uFEFF"))
				text = text.substring(1).trim();
			// A cheap shape check only: a leading brace and an "objects" key; the content is not
			// parsed.
			if (!text.startsWith("{") || !text.contains("\"objects\""))
				return "error:\u044D\u0442\u043E \u043D\u0435 \u0444\u0430\u0439\u043B \u043A\u0430\u0440\u0442\u044B";
			// сохраняем как .json, при совпадении имени добавляем номер
			String base = baseName(displayName(uri));
			File dir = ApxMapShare.importDir(this);
			File out = new File(dir, base + ".json");
			int n = 2;
			// "map.json" taken gives "map (2).json", then "map (3).json".
			while (out.exists())
				out = new File(dir, base + " (" + n++ + ").json");
			FileOutputStream fo = new FileOutputStream(out);
			try {
				// Written back as UTF-8 with the BOM and outer whitespace removed.
				fo.write(text.getBytes(StandardCharsets.UTF_8));
			} finally {
				fo.close();
			}
			// маркер с именем последней импортированной карты
			FileOutputStream mf = new FileOutputStream(new File(dir, ApxMapShare.MARKER));
			try {
				mf.write(out.getName().substring(0, out.getName().length() - 5)
					.getBytes(StandardCharsets.UTF_8));
			} finally {
				mf.close();
			}
			return "ok:" + out.getName().substring(0, out.getName().length() - 5);
		} catch (Throwable e) {
			// A null exception message yields "error:null".
			return "error:" + e.getMessage();
		}
	}

	// передать результат в Unity, если задан получатель
	private void notifyUnity(String key) {
		// Silent when either receiver name is missing; send failures are swallowed.
		if (unityObject == null || unityMethod == null)
			return;
		try {
			UnityPlayer.UnitySendMessage(unityObject, unityMethod, key);
		} catch (Throwable ignore) {
		}
	}

	private void openGame() {
		try {
			Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
			if (launch != null) {
				// REORDER_TO_FRONT brings an already running game activity forward instead of
				// stacking a new one.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(launch);
			}
		} catch (Throwable ignore) {
		}
	}

	// res: содержимое потока; null - если больше MAX_BYTES
	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null)
			return new byte[0];
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[16384];
			int r;
			while ((r = in.read(buf)) > 0) {
				baos.write(buf, 0, r);
				// Checked after each write, so up to one buffer past the limit is held before null
				// is returned.
				if (baos.size() > MAX_BYTES)
					return null;
			}
			return baos.toByteArray();
		} finally {
			in.close();
		}
	}

	@Override
	public void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		if (req != REQ_PICK)
			return;
		// A cancelled or empty pick reports "cancel"; the activity finishes in both cases.
		String key = (res == RESULT_OK && data != null && data.getData() != null)
			? importUri(data.getData())
			: "cancel";
		notifyUnity(key);
		finish();
	}
}
