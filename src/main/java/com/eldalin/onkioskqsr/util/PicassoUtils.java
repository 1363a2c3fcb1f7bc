/*
 * Thin wrappers around Picasso's shared instance that load images into ImageViews, each choosing a
 * sizing mode and, for URLs, a loading placeholder and an error image.
 */
package com.eldalin.onkioskqsr.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.ui.bitmapTransform.CropRoundTransformation;
import com.eldalin.onkioskqsr.ui.bitmapTransform.PicassoRoundTransform;
import com.squareup.picasso.Picasso;

public class PicassoUtils {
	public static void loadImageViewSize(Context mContext, String path, int width,
			int height, ImageView mImageView) {
		// resize followed by centerCrop scales the image to cover width x height and crops the
		// overflow; unlike the other loaders, path and view are passed on without checks.
		Picasso.with(mContext).load(path).resize(width, height).centerCrop()
				.into(mImageView);
	}

	public static void loadRoundImageView(Context mContext, String url,
			ImageView mImageView) {
		// A null view or a null or empty URL skips the request, leaving the view's current image;
		// fit() waits until the view is measured and sizes the image to its bounds.
		if (null != mImageView && !TextUtils.isEmpty(url)) {
			Picasso.with(mContext).load(url).fit()
					.placeholder(R.drawable.loading_cover)
					.error(R.drawable.def_cover)
					.transform(new PicassoRoundTransform()).into(mImageView);
		}

	}

	public static void loadCropRoundImageView(Context mContext, String url,
			ImageView mImageView) {
		if (null != mImageView && !TextUtils.isEmpty(url)) {
			Picasso.with(mContext).load(url).fit()
					.placeholder(R.drawable.loading_cover)
					.error(R.drawable.def_cover)
				 	.transform(new CropRoundTransformation()).into(mImageView);
		}

	}

	public static void loadUrlImageView(Context mContext, String url,
			ImageView imageView) {
		if (null != imageView && !TextUtils.isEmpty(url)) {
			// Same request as the round loaders, without a transform.
			Picasso.with(mContext).load(url).fit()
					.placeholder(R.drawable.loading_cover)
					.error(R.drawable.def_cover).into(imageView);
		}
	}

	public static void loadLocalImageView(Context mContext, int resId,
			ImageView mImageView) {
		if (null != mImageView) {
			// Loads a drawable resource sized to the view; no placeholder or error image is set.
			Picasso.with(mContext).load(resId).fit().into(mImageView);
		}
	}
}
