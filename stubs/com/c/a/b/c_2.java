// Stand-in for Universal-Image-Loader's DisplayImageOptions under its shrunk name com.c.a.b.c_2 (builder a_2): hands on to the served library.
package com.c.a.b;

public class c_2 extends DisplayImageOptions {

	c_2(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		super(options);
	}

	/** DisplayImageOptions.Builder */
	public static class a_2 {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		/** resetViewBeforeLoading */
		public a_2 a(boolean value) {
			builder.resetViewBeforeLoading(value);
			return this;
		}

		/** cacheInMemory */
		public a_2 b(boolean value) {
			builder.cacheInMemory(value);
			return this;
		}

		/** cacheOnDisk */
		public a_2 c(boolean value) {
			builder.cacheOnDisk(value);
			return this;
		}

		/** considerExifParams */
		public a_2 d(boolean value) {
			builder.considerExifParams(value);
			return this;
		}

		/** showImageOnLoading */
		public a_2 b(int resId) {
			builder.showImageOnLoading(resId);
			return this;
		}

		/** showImageForEmptyUri */
		public a_2 c(int resId) {
			builder.showImageForEmptyUri(resId);
			return this;
		}

		/** showImageOnFail */
		public a_2 d(int resId) {
			builder.showImageOnFail(resId);
			return this;
		}

		/** build */
		public c_2 c() {
			return new c_2(builder.build());
		}
	}
}
