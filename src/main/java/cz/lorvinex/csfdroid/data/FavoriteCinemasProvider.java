/*
 * Backs the favourite set behind the content resolver: an insert adds a row from the given values,
 * a delete removes the row whose id is the URI's last segment, and a query lists every id.
 */
package cz.lorvinex.csfdroid.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

// The favourite cinemas: a SQLite table of their ids. CONTENT_URI/id names one.
public class FavoriteCinemasProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://cz.lorvinex.csfdroid.favorites/cinemas");
	private SQLiteDatabase mDatabase;

	@Override
	public boolean onCreate() {
		mDatabase = getContext().openOrCreateDatabase("favorites.db", 0, null);
		mDatabase.execSQL("CREATE TABLE IF NOT EXISTS favorite_cinemas (_id INTEGER PRIMARY KEY)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Returns all rows; the URI, projection, selection and sort arguments are not used.
		return mDatabase.query("favorite_cinemas", null, null, null, null, null, null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// CONFLICT_IGNORE makes adding an id that is already stored a no-op instead of an error.
		mDatabase.insertWithOnConflict("favorite_cinemas", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDatabase.delete("favorite_cinemas", "_id = ?", new String[] {uri.getLastPathSegment()});
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Rows hold only an id, so nothing is updated and 0 rows are reported.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
