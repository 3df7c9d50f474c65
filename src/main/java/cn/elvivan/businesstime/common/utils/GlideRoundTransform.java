/*
 * A Glide bitmap transformation that draws the source bitmap into a rounded rectangle of the same
 * size. The corner radius is given in dp and converted to pixels once in the constructor.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角变换，radius 单位为 dp
 */
public class GlideRoundTransform extends BitmapTransformation {

	private float radius;

	public GlideRoundTransform(Context context, int dp) {
		super(context);
		// Example: 8 dp at density 2 becomes a radius of 16 px.
		this.radius = DensityUtils.dp2px(context, dp);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		if (toTransform == null) {
			return null;
		}
		// The output keeps the source's size, and outWidth and outHeight are not used. A bitmap
		// from Glide's pool is reused when one fits; otherwise a new one is created.
		Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Paint paint = new Paint();
		// The CLAMP shader maps the source pixels one-to-one onto the canvas, so only the area
		// inside the rounded rectangle is painted.
		paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		new Canvas(result).drawRoundRect(new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
		return result;
	}

	@Override
	public String getId() {
		// The id includes the rounded pixel radius, so transforms with different radii are cached
		// separately; a 16 px radius gives the class name followed by "16".
		return getClass().getName() + Math.round(radius);
	}
}
