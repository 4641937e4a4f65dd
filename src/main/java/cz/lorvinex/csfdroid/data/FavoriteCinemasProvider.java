package cz.lorvinex.csfdroid.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class FavoriteCinemasProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://cz.lorvinex.csfdroid.favorites/cinemas");
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "favorites.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE favorite_cinemas (_id INTEGER PRIMARY KEY)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query("favorite_cinemas", null, null, null, null, null, null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		mHelper.getWritableDatabase().insertWithOnConflict("favorite_cinemas", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete("favorite_cinemas", "_id = ?", new String[] {uri.getLastPathSegment()});
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
