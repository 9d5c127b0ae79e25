/*
 * Loads, scales and saves the images used by the editor. Frame and bubble art come from app assets
 * or resources and are scaled against the default display. Imported photos go through
 * resizeLoadedImage, which calls resizeImage to write a resampled JPEG into the cache folder.
 * loadMutableBitmap makes an editable copy, and composeImage draws frame and bubble entities on a
 * canvas before writing loadedBitmap as a JPEG. The asset loaders catch IOException and return
 * null, and the class keeps no state between calls.
 */
package com.zendaren.themecam.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.zendaren.themecam.android.ui.activities.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.lorlatix.multitouch.controller.BubbleTextEntity;
import org.lorlatix.multitouch.controller.FrameEntity;

public class BitmapUtil {

	public BitmapUtil() {
	}

	/**
	 * The frame's height is fitted to the display height. If that makes it wider than the display,
	 * it is fitted to the display width instead, and then scaled by proportion percent. Example: a
	 * 800x600 frame on a 800x480 display gives 0.8 (640 wide, which fits); proportion 50 brings it
	 * to 0.4, so 320x240. The asset must exist and decode, because the result of getFrameBitmap is
	 * used without a null check.
	 */
	public Bitmap getResizedFrameBitmap(Context context, String frameName, int proportion) {
		Bitmap bitmap = getFrameBitmap(context, frameName);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display height is only compared with bitmap height and display width with bitmap width,
		// whatever the orientation.
		int smallerScreenDimen = display.getHeight();
		int biggerScreenDimen = display.getWidth();

		// resize to screen size
		float scale = (float) smallerScreenDimen / (float) bitmap.getHeight();
		// The scaled width is truncated to int before the comparison.
		if (((int) (bitmap.getWidth() * scale)) > biggerScreenDimen) {
			scale = (float) biggerScreenDimen / (float) bitmap.getWidth();
		}

		// adjust by user proportion
		scale *= (float) proportion / 100.0f;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// create resized Bitmap

		Bitmap resizedBitmap;
		// At exactly 1 no copy is made and the decoded bitmap itself is returned.
		if (scale != 1)
		{
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			// The source is recycled so that only the resized bitmap stays alive; callers never
			// get the original.
			bitmap.recycle();
		}
		else
		{
			resizedBitmap = bitmap;
		}

		return resizedBitmap;
	}

	/**
	 * Récupère un bitmap depuis les assets
	 */
	private Bitmap getFrameBitmap(Context context, String assetPath)
	{
		Bitmap bitmap = null;

		try {

			BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
			// ARGB_8888 keeps the alpha channel that frames need for transparent areas.
			bitmapOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmapOpts.inPurgeable = true;

			AssetManager mngr = context.getAssets();

			// open stream
			InputStream in = mngr.open(assetPath);
			try {
				bitmap = BitmapFactory.decodeStream(in, null, bitmapOpts);
			} finally {
				// The finally block closes the stream even when decoding throws.
				in.close();
			}
		} catch (IOException e) {

			// do nothing
		}

		// Null on IOException and also when BitmapFactory cannot decode the data.
		return bitmap;
	}

	/**
	 * Récupère un Drawable pour un asset
	 */
	public Drawable getFrameDrawable(Context context, String assetPath)
	{
		Drawable drawable = null;

		try {
			AssetManager mngr = context.getAssets();

			// open stream
			InputStream in = mngr.open(assetPath);
			try {
				drawable = Drawable.createFromStream(in, null);
			} finally {
				in.close();
			}
		} catch (IOException e) {

			// do nothing
		}

		// Null if the asset can't be opened or read.
		return drawable;
	}

	/**
	 * Always reads the fixed asset bubble.png and returns null on IOException.
	 */
	public Drawable getBubbleDrawable(Context context) {
		Drawable drawable = null;
		try {
			// open bubble.png from Assets
			InputStream in = context.getAssets().open("bubble.png");
			try {
				drawable = Drawable.createFromStream(in, null);
			} finally {
				in.close();
			}
		} catch (IOException e) {

		}

		return drawable;
	}

	/**
	 * Each call parses the SVG asset again; no Picture is cached.
	 */
	public Picture getSpeechBubblePicture(Context context) {
		Picture picture = null;
		try {
			SVG svg = SVGParser.getSVGFromAsset(context.getAssets(), "speach_bubble.svg");
			picture = svg.getPicture();
		} catch (IOException e) {

		}

		return picture;
	}

	/**
	 * Same as getSpeechBubblePicture, but for the thinking-bubble SVG asset.
	 */
	public Picture getThinkingBubblePicture(Context context) {
		Picture picture = null;
		try {
			SVG svg = SVGParser.getSVGFromAsset(context.getAssets(), "sinking_bubble.svg");
			picture = svg.getPicture();
		} catch (IOException e) {

		}

		return picture;
	}

	/**
	 * Parses the dots SVG asset on each call.
	 */
	public Picture getThinkingBubbleDotsPicture(Context context) {
		Picture picture = null;
		try {
			SVG svg = SVGParser.getSVGFromAsset(context.getAssets(), "dots.svg");
			picture = svg.getPicture();
		} catch (IOException e) {

		}

		return picture;
	}

	/**
	 * Scales a drawable resource by display height over a 480-pixel reference. Example: a display
	 * 720 high gives 1.5, so a 100x60 bubble becomes 150x90. Unlike getResizedFrameBitmap, it
	 * always creates a new bitmap and does not recycle the decoded one.
	 */
	public Bitmap getResizedBubble(Context context, int resId) {
		BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
		bitmapOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmapOpts.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, bitmapOpts);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int smallerScreenDimen = display.getHeight();

		// resize to screen size
		float scale = (float) smallerScreenDimen / 480.0f;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// create resized Bitmap

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		return resizedBitmap;
	}

	/**
	 * Resizing runs in two passes: a coarse integer subsample at decode time, then an exact matrix
	 * scale to destHeight. Example: 3000 to 1000 gives factor 3, which the decoder applies as a
	 * power of two, 2. That makes 1500, and then 0.667 makes 1000. destHeight must be non-zero
	 * because it is a divisor.
	 */
	public boolean resizeImage(String srcPath, int srcReqHeight, String newImgPath, int destHeight) {
		// determine how much to scale down the image
		int scaleFactor = srcReqHeight / destHeight;
		// Ratios from 1 up to 2, such as 1500 to 1000, would otherwise decode at full size;
		// forcing 2 halves the decode first. When srcReqHeight is below destHeight the factor is
		// 0, which the decoder treats as 1, and the matrix then scales up.
		if (scaleFactor == 1 && srcReqHeight > destHeight)
			scaleFactor = 2;

		// Decode the image file into a Bitmap sized to fill the view
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, bmOptions);
		// An unreadable or undecodable source reports failure without writing any file.
		if (bitmap == null)
			return false;

		// Relative to the subsampled height, which the decoder may have halved already.
		float scale = (float) destHeight / (float) bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// create resized Bitmap

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);

		// The subsampled bitmap is freed before compressing, so only the resized one is held
		// during the write.
		bitmap.recycle();

		try {
			FileOutputStream out = new FileOutputStream(newImgPath);
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			resizedBitmap.recycle();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write error the caller gets false and newImgPath may be partly written.
			return false;
		}

		return true;
	}

	/**
	 * Returns a mutable ARGB_8888 copy of the file. Pixels are staged in a memory-mapped cache
	 * file so the decoded bitmap can be recycled before the mutable one is allocated. Both are
	 * never in the heap together. A file that can't be decoded gives null.
	 */
	public Bitmap loadMutableBitmap(Main context, String srcPath) {
		Bitmap btm;
		try
		{
			BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
			bitmapOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmapOpts.inPurgeable = true;
			btm = BitmapFactory.decodeFile(srcPath, bitmapOpts);
			if (btm == null)
				return null;

			// copy the pixels through a memory-mapped cache file into a new mutable bitmap
			File f = new File(context.getCacheDir(), "mutable.txt");
			f.getParentFile().mkdirs();
			f.delete();
			RandomAccessFile raf = new RandomAccessFile(f, "rw");

			int width = btm.getWidth();
			int height = btm.getHeight();
			FileChannel channel = raf.getChannel();

			// ARGB_8888 takes 4 bytes per pixel, so 2000x1500 maps 12,000,000 bytes. Mapping
			// READ_WRITE past the end of the file extends the file to that size.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, width * height
					* 4);
			btm.copyPixelsToBuffer(map);
			btm.recycle();
			btm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// copyPixelsToBuffer advanced the position, so it must be rewound before the pixels
			// are read back.
			map.position(0);
			btm.copyPixelsFromBuffer(map);
			map.clear();
			channel.close();
			raf.close();
		}
		catch (IOException ex)
		{
			// The fallback decodes again without options and copies; in this path both bitmaps are
			// in the heap at once.
			btm = BitmapFactory.decodeFile(srcPath);
			if (btm != null)
				btm = btm.copy(Bitmap.Config.ARGB_8888, true);
		}

		return btm;
	}

	/**
	 * Frames are drawn before bubbles, so bubbles end up on top. Each entity is unloaded right
	 * after it is drawn. loadedBitmap is recycled even if the write fails, and null is returned
	 * then in place of destPath.
	 */
	public String composeImage(Canvas canvas, Bitmap loadedBitmap, ArrayList<FrameEntity> frames,
			ArrayList<BubbleTextEntity> bubbles, String destPath) {
		// Collection is requested before drawing, which allocates memory.
		System.gc();
		System.gc();

		// generate frames
		if (null != frames)
			for (FrameEntity entity : frames) {
				entity.draw(canvas);
				// Unloading each entity right after its draw releases its resources before the
				// next one draws.
				entity.unload();
			}

		if (null != bubbles)
			for (BubbleTextEntity entity : bubbles) {
				entity.draw(canvas);
				entity.unload();
			}

		try {

			FileOutputStream out = new FileOutputStream(destPath);
			loadedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();

		} catch (IOException e) {
			e.printStackTrace();
			destPath = null;
		}
		// The caller must not use loadedBitmap after this call.
		loadedBitmap.recycle();

		System.gc();
		System.gc();

		return destPath;

	}

	/**
	 * Reads only the image bounds first, then picks one of three cases. Above maxResolution pixels
	 * it is shrunk to maxHeight; below screenResolution in height it is enlarged to
	 * screenResolution; otherwise the original path is returned. Resized output always goes to
	 * TempImage.jpg in the activity cache, so each call overwrites the previous one. Example:
	 * 4000x3000 is 12,000,000 pixels; with maxResolution 8,000,000 it is resized to maxHeight. On
	 * failure the result is null and the error is reported.
	 */
	public String resizeLoadedImage(Main activity, String imgPath, int screenResolution,
			long maxResolution, int maxHeight) {
		String path = imgPath;
		// resize acquired image
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, bmOptions);

		CameraUtil util = new CameraUtil();

		// If decoding fails, BitmapFactory sets outWidth and outHeight to -1. The product is then
		// 1, so the flow goes to the else branch, where resizeImage fails and the path becomes
		// null.
		if (bmOptions.outHeight * bmOptions.outWidth > maxResolution) {

			int newHeight = maxHeight;
			int sourceHeight = bmOptions.outHeight;
			File f = util.getOutputMediaFile(CameraUtil.MEDIA_TYPE_IMAGE, activity.getCache(),
					"TempImage.jpg");
			BitmapUtil bmUtil = new BitmapUtil();
			path = f.getAbsolutePath();
			boolean success = bmUtil.resizeImage(imgPath, sourceHeight,
					path, newHeight);
			if (!success) {
				activity.trackError("LoadImage", "null image > max");
				path = null;
			}

		} else {

			if (bmOptions.outHeight < screenResolution) {
				BitmapUtil bmUtil = new BitmapUtil();
				File f = util.getOutputMediaFile(CameraUtil.MEDIA_TYPE_IMAGE, activity.getCache(),
						"TempImage.jpg");
				path = f.getAbsolutePath();
				boolean success = bmUtil.resizeImage(imgPath, bmOptions.outHeight,
						path, screenResolution);
				if (!success) {
					activity.trackError("LoadImage", "null image < height");
					path = null;
				}

			}
		}

		return path;
	}

}
