// Stand-in for Universal-Image-Loader's DisplayImageOptions under its shrunk package com.c.a.b: hands on to the served library.
package com.c.a.b;

import android.graphics.Bitmap;

public class DisplayImageOptions {

	final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		/** cacheInMemory */
		public Builder b(boolean value) {
			builder.cacheInMemory(value);
			return this;
		}

		/** cacheOnDisk */
		public Builder c(boolean value) {
			builder.cacheOnDisk(value);
			return this;
		}

		/** considerExifParams */
		public Builder d(boolean value) {
			builder.considerExifParams(value);
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(builder.build());
		}
	}
}
