/*
 * Overlays a logo on the centre of a background image and returns a new ARGB_8888 bitmap the size
 * of the background.
 */
package cn.torveto.app.callservice.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;

public class LogoConfig {

	public Bitmap modifyLogo(Bitmap bgBitmap, Bitmap logoBitmap) {
		int bgWidth = bgBitmap.getWidth();
		int bgHeigh = bgBitmap.getHeight();
		
		// The logo is center-cropped and scaled to three quarters of each side, then recycled, so
		// callers must not reuse logoBitmap; a 400x400 background gives a 300x300 logo drawn at
		// (50, 50).
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(logoBitmap,
				bgWidth * 3 / 4, bgHeigh * 3 / 4,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		// 创建一个新的Bitmap,底图加logo
		Bitmap cvBitmap = Bitmap.createBitmap(bgWidth, bgHeigh,
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(cvBitmap);
		cv.drawBitmap(bgBitmap, 0, 0, null);
		cv.drawBitmap(bitmap, (bgWidth - bitmap.getWidth()) / 2,
				(bgHeigh - bitmap.getHeight()) / 2, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		if (cvBitmap.isRecycled()) {
			cvBitmap.recycle();
		}
		return cvBitmap;

	}

}
