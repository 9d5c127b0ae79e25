package com.larvalabs.svgandroid;

import android.graphics.Picture;

/**
 * Replacement for svg-android's SVG (the served svg-android has no SVGParser.getSVGFromAsset): a
 * parsed SVG document that hands its drawing over as a Picture.
 */
public class SVG {

	private final Picture picture;

	SVG(Picture picture) {
		this.picture = picture;
	}

	public Picture getPicture() {
		return picture;
	}
}
