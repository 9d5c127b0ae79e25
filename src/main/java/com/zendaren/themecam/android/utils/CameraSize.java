/*
 * Wraps a Camera.Size so that its toString reads as "width x height", for example "1280 x 720".
 */
package com.zendaren.themecam.android.utils;

import android.hardware.Camera;

public class CameraSize {
	
	private Camera.Size cameraSize;
	
	public CameraSize(Camera.Size size){
		this.cameraSize = size;
	}
	
	public String toString(){
		return cameraSize.width + " x " + cameraSize.height;
	}

	public Camera.Size getCameraSize() {
		return cameraSize;
	}

}
