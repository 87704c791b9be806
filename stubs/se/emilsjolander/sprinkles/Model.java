// Stand-in for the Sprinkles ORM's Model: saves and deletes one row.
package se.emilsjolander.sprinkles;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public abstract class Model {

	/** Saves this row: a new one when its auto-increment key is 0, else it replaces the row of its key. */
	public boolean save() {
		try {
			Db.Mapping mapping = Db.mapping(getClass());
			SQLiteDatabase db = Db.database();
			Field key = mapping.key;
			boolean isNew = key != null && mapping.autoIncrement && ((Number) key.get(this)).longValue() == 0;
			long id = isNew ? db.insert(mapping.table, null, mapping.values(this, false))
					: db.replace(mapping.table, null, mapping.values(this, true));
			if (id == -1) {
				return false;
			}
			if (isNew) {
				if (key.getType() == int.class || key.getType() == Integer.class) {
					key.set(this, (int) id);
				} else {
					key.set(this, id);
				}
			}
			return true;
		} catch (IllegalAccessException e) {
			return false;
		}
	}

	/** Deletes the row of this model's key. */
	public void delete() {
		Db.delete(this);
	}
}
