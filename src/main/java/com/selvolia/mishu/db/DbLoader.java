package com.selvolia.mishu.db;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The lists of schools and professions come as databases in the app's assets; they are copied to
 * the databases directory once.
 */
public class DbLoader {

	public static final String SCHOOL_DB = "school.db";
	public static final String PROFESSIONAL_DB = "professional.db";

	/** True when the school database is in place. */
	public static boolean loadSchoolDb(Context context) {
		return copy(context, SCHOOL_DB);
	}

	public static boolean loadProfessionalDb(Context context) {
		return copy(context, PROFESSIONAL_DB);
	}

	private static boolean copy(Context context, String name) {
		File target = context.getDatabasePath(name);
		if (target.exists()) {
			return true;
		}
		target.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(name);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			target.delete();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
