// Stand-in for the Sprinkles ORM's ModelList under its shrunk name d.a.a.l.
package d.a.a;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class l<T> extends ArrayList<T> {

	public l(List<T> models) {
		super(models);
	}

	/** deleteAll: deletes every model of the list in one transaction. */
	public void b() {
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
