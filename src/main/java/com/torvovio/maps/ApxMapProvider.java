/*
 * Serves files from ApxMapShare.shareDir to other apps, looked up by the URI's last path segment.
 * Files can only be opened for reading, and query returns a one-row cursor with the file's name
 * and size. Insert, update and delete change nothing.
 */
package com.torvovio.maps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

// Отдаёт файлы из папки обмена другим приложениям только на чтение
// (ссылка вида content://<пакет>.apxmaps/<имя>).
public class ApxMapProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		return true;
	}

	// res: файл по имени из URI; FileNotFoundException - если имя подозрительное или файла нет
	private File fileFor(Uri uri) throws java.io.FileNotFoundException {
		String name = uri.getLastPathSegment();
		// A name containing a separator or ".." is refused, so only a plain file name directly
		// inside the share folder resolves.
		if (name == null
			|| name.contains("/") || name.contains("\\") || name.contains(".."))
			throw new java.io.FileNotFoundException("bad name");
		File f = new File(ApxMapShare.shareDir(getContext()), name);
		// Fails for both missing files and directories.
		if (!f.isFile())
			throw new java.io.FileNotFoundException(name);
		return f;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
		throws java.io.FileNotFoundException {
		// только чтение
		if (mode != null && mode.contains("w"))
			throw new SecurityException("read only");
		// Any mode containing "w" (for example "w", "rw" or "wt") was refused above, so only a
		// read-only descriptor is returned.
		return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
		String[] selectionArgs, String sortOrder) {
		File f;
		try {
			f = fileFor(uri);
		} catch (java.io.FileNotFoundException fnf) {
			// A bad or missing file gives a null cursor instead of an exception.
			return null;
		}
		if (projection == null)
			projection = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
		MatrixCursor c = new MatrixCursor(projection, 1);
		Object[] row = new Object[projection.length];
		// Columns other than name and size stay null; for {_display_name, x} the row is {name,
		// null}.
		for (int i = 0; i < projection.length; ++i)
			if (OpenableColumns.DISPLAY_NAME.equals(projection[i]))
				row[i] = f.getName();
			else if (OpenableColumns.SIZE.equals(projection[i]))
				row[i] = Long.valueOf(f.length());
		c.addRow(row);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Unsupported: no row is created, and delete/update report zero rows.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
