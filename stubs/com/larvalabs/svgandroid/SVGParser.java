package com.larvalabs.svgandroid;

import android.content.res.AssetManager;

import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;

/**
 * Replacement for svg-android's SVGParser, with only getSVGFromAsset: the asset is parsed and
 * rendered to a Picture by androidsvg.
 */
public class SVGParser {

	public static SVG getSVGFromAsset(AssetManager assetMngr, String svgPath) throws IOException {
		try {
			return new SVG(com.caverock.androidsvg.SVG.getFromAsset(assetMngr, svgPath).renderToPicture());
		} catch (SVGParseException e) {
			throw new IOException(e);
		}
	}
}
