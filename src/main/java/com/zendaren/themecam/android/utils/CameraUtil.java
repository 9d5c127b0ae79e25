/*
 * Queries camera hardware through the android.hardware.Camera API. The constructor looks up
 * getNumberOfCameras by reflection. When that method is absent, the instance acts as a
 * single-camera device: getCameraNumbers returns 1 and getCameraInstance opens without an index.
 * Supported picture sizes are filtered by area and height limits, and flash modes are mapped to
 * localized strings. Failures are reported through the activity's trackError.
 */
package com.zendaren.themecam.android.utils;

import android.hardware.Camera;
import android.util.Log;

import com.zendaren.themecam.android.ui.activities.Main;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper routine for Camera.
 */
public class CameraUtil {
	public CameraUtil(){
		 try {
			mGetCameraNumbersMethod = Camera.class.getMethod("getNumberOfCameras");
		} catch (NoSuchMethodException e) {
			
		}
	}

	/**
	 * Field initializers run before the constructor body, so this null assignment does not undo
	 * the lookup made in the constructor.
	 */
	private Method mGetCameraNumbersMethod = null;
	
	/**
	 * A safe way to get an camera instance.
	 *
	 * @return	the result.
	 *
	 */
	public Camera getCameraInstance(Main activity, int cameraNumber) {
		Camera c = null;
		try {
			// Without getNumberOfCameras only the no-argument open() exists, which opens the first
			// back-facing camera. Failures are reported and give null.
			if (mGetCameraNumbersMethod == null)
				c = Camera.open();
			else
				c = Camera.open(cameraNumber);
		}
		catch (Exception e) {
			// Any exception from open, including one for a camera already in use, leads to a null
			// return.
			e.printStackTrace();
			activity.trackError("getCameraInstance",e.getMessage());
		}
		return c;
	}

	/**
	 * Returns the tallest supported size whose area is strictly below maxArea, keeping the first
	 * one on equal heights. It returns null when there are no parameters, no sizes or no match.
	 * Example: 3264x2448 (about 8M) and 2048x1536 (about 3.1M) with maxArea 5,000,000 give
	 * 2048x1536.
	 */
	public Camera.Size getMaxResolution(Camera c,long maxArea) {
		Camera.Size maxSize = null;
		Camera.Parameters ctrParam = c.getParameters();
		if (ctrParam != null) {
			List<Camera.Size> sizes = ctrParam.getSupportedPictureSizes();
			if (null != sizes) {
				int max = 0;
				for (Camera.Size s : sizes)
				{
					if (s.height > max && s.height*s.width<maxArea) {
						max = s.height;
						maxSize = s;
					}
				}
			}
		}
		return maxSize;
	}


	public int getCameraNumbers() {
		int cn = 1;
		if (mGetCameraNumbersMethod != null) {
			try {
				// The method is static, so it is invoked with a null target and the Integer result
				// is unboxed. On a reflection error the count stays 1.
				cn = (Integer) mGetCameraNumbersMethod.invoke(null, null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return cn;
	}

	/**
	 * Below Gingerbread there is no CameraInfo, so every camera is treated as back-facing.
	 */
	public boolean isBackCamera(int cameraNumber) {
		boolean result = true;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			Camera.CameraInfo cInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraNumber, cInfo);
			if (cInfo.facing != Camera.CameraInfo.CAMERA_FACING_BACK)
				result = false;
		}
		return result;
	}
	
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    
    /** Create a File for saving an image or video */
    public  File getOutputMediaFile(int type,File folder,String savedFilename){
          File mediaStorageDir = folder;

          // Create the storage directory if it does not exist
          if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
          }

          // Create a media file name
          String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
          File mediaFile;
          if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + savedFilename);
          } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "VID_"+ timeStamp + ".mp4");
          } else {
            return null;
          }

          return mediaFile;
    }
    /**
     * Opens each camera in turn and counts those with a picture size at least minResY high,
     * releasing each one afterwards. getCameraNumbers is evaluated again on every pass of the
     * loop.
     */
    public int getCompatibleCameraCount(Main activity,int minResY) {
		int camCount=0;
    	// browse cameras
		for (int cameraNumber = 0 ; cameraNumber < getCameraNumbers() ; cameraNumber++ ) {
			Camera camera = getCameraInstance(activity,cameraNumber); 
			if (camera != null)
			{
				boolean foundRes=false;
				 if (camera.getParameters() != null)
					{
						if (camera.getParameters().getSupportedPictureSizes() != null)
						{
							for (Camera.Size s : camera.getParameters().getSupportedPictureSizes())
							{
								if (s.height >= minResY)
								{
									foundRes=true;
									break;
								}
							}
						}
					}
				if (foundRes)
					camCount++;
				camera.release();
			}
			else
			{
				// If any camera fails to open, the whole count becomes 0 and no further camera is
				// tried.
				camCount=0;
				break;
			}
		}
		
		return camCount;
    }

	/**
	 * Keeps the camera's order and includes sizes whose area is strictly below MAX_RESOLUTION and
	 * whose height is at least minRes.
	 */
	public List<CameraSize> getCameraResolutionsFormated(Camera camera, long MAX_RESOLUTION,int minRes)
	{
		Camera.Parameters ctrParam = camera.getParameters();
		List<CameraSize> sizesFormated = new LinkedList<CameraSize>();
		if (ctrParam != null) {
			List<Camera.Size> sizes = ctrParam.getSupportedPictureSizes();
			if (sizes != null) {
				
				for (Camera.Size s : sizes)
					if (s.height*s.width < MAX_RESOLUTION && s.height >= minRes && s.width >=0)
						sizesFormated.add(new CameraSize(s));
			}
		}
		return sizesFormated;
	}

	public List<String> getCameraFlashModesFormated(Main context,Camera cam) {
		List<String> flashesFormated = new LinkedList<String>();
		Camera.Parameters ctrParam = cam.getParameters();

		if (ctrParam != null) {
			List<String> flashes = ctrParam.getSupportedFlashModes();
			if (flashes != null && flashes.size()>0) {
				int strId;
				for (String f : flashes)
				{
					
					// A mode such as "red-eye" looks up the string resource flash_red_eye, because
					// hyphens are not valid in resource names.
					strId = context.getResources().getIdentifier("flash_"+f.replaceAll("-", "_"), "string", context.getPackageName());
					if (strId>0){
						flashesFormated.add(context.getString(strId));
					}
					else
					{
						// Modes with no resource are shown raw and reported.
						flashesFormated.add(f);
						context.trackError("flash_mode", f);
					}
						
				}
			}
		}
		return flashesFormated;
	} 
	
	
	
}
