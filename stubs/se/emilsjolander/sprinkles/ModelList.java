// Stand-in for the Sprinkles ORM's ModelList.
package se.emilsjolander.sprinkles;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ModelList<T> extends ArrayList<T> {

	public ModelList(List<T> models) {
		super(models);
	}

	/** Deletes every model of the list in one transaction. */
	public void deleteAll() {
		SQLiteDatabase db = Db.database();
		db.beginTransaction();
		try {
			for (T model : this) {
				Db.delete(model);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
