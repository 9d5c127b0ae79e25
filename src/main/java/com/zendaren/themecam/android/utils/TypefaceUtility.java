package com.zendaren.themecam.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceUtility
{
	/**
	 * Keyed by asset path. It is not synchronized and entries are never removed.
	 */
	private Map<String, Typeface> cache;

	public TypefaceUtility()
	{
		cache = new HashMap<String, Typeface>();
	}

	/**
	 * Définition de la bonne fonte pour la vue spécifiée.
	 * 
	 * @param v
	 *            TextView
	 * @param ctx
	 * @param assetsPath
	 *            Chemin de l'asset fonte à utiliser
	 */
	public final void setTypefaceForView(TextView v, Context ctx, String assetsPath)
	{
		// Récuperation du Typeface
		Typeface tf = getTypeface(ctx, assetsPath);

		v.setTypeface(tf);
	}

	/**
	 * Retourne un Typeface à partir de son asset path.<br/>
	 * 
	 * @param ctx
	 * @param assetsPath
	 * @return the Typeface
	 */
	public Typeface getTypeface(Context ctx, String assetsPath)
	{
		// on va regarder si on a déjà chargé ce typeface
		Typeface tf = cache.get(assetsPath);

		// A miss loads the typeface and stores it, so each path is loaded once.
		if (tf == null)
			// si le typeface n'est pas dans le cache, alors on l'initialise
			tf = initializeTypeface(ctx, assetsPath);

		return tf;
	}

	/**
	 * Initialisation d'un Typeface à partir de son asset path.
	 * 
	 * @param context
	 * @param assetsPath
	 * @return
	 */
	private Typeface initializeTypeface(Context context, String assetsPath)
	{
		// on va créer un log pour que cela soit visible dans les logs système
		Log.d(TypefaceUtility.class.getSimpleName(), "Initializing Typeface for " + assetsPath);

		// An empty path maps to Typeface.DEFAULT without touching the assets, and that result is
		// cached too.
		Typeface tf;

		// Si le path d'assets passé est vide on ne va pas faire un appelle au
		// AssetManager
		if (assetsPath.length() > 0)
			// on va charger notre fonte grâce au AssetManager
			tf = Typeface.createFromAsset(context.getAssets(), assetsPath);

		// si on n'a pas passé la fonte la fonte par défaut de l'os est utilisé
		else
			tf = Typeface.DEFAULT;

		cache.put(assetsPath, tf);

		return tf;
	}
}
