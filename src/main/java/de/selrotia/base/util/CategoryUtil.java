/*
 * Maps category ids 1 to 14 to their color and icon resources. Each lookup switches on the id and
 * loads the resource through a helper. From Android M on, the helper uses the overload that takes
 * a Theme, passed null; earlier versions use the deprecated overload. Ids outside 1–14 yield black
 * for colors and null for icons.
 */
package de.selrotia.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import de.selrotia.base.R;

public class CategoryUtil {

	/**
	 * Returns a packed ARGB int. Unknown ids, including 0 and negatives, fall back to Color.BLACK
	 * rather than failing.
	 */
	public static int getColor(Context aContext, int aCategoryId) {
		switch (aCategoryId) {
			case 1: {
				return getColorIntern(aContext, R.color.cat_1);
			}
			case 2: {
				return getColorIntern(aContext, R.color.cat_2);
			}
			case 3: {
				return getColorIntern(aContext, R.color.cat_3);
			}
			case 4: {
				return getColorIntern(aContext, R.color.cat_4);
			}
			case 5: {
				return getColorIntern(aContext, R.color.cat_5);
			}
			case 6: {
				return getColorIntern(aContext, R.color.cat_6);
			}
			case 7: {
				return getColorIntern(aContext, R.color.cat_7);
			}
			case 8: {
				return getColorIntern(aContext, R.color.cat_8);
			}
			case 9: {
				return getColorIntern(aContext, R.color.cat_9);
			}
			case 10: {
				return getColorIntern(aContext, R.color.cat_10);
			}
			case 11: {
				return getColorIntern(aContext, R.color.cat_11);
			}
			case 12: {
				return getColorIntern(aContext, R.color.cat_12);
			}
			case 13: {
				return getColorIntern(aContext, R.color.cat_13);
			}
			case 14: {
				return getColorIntern(aContext, R.color.cat_14);
			}
			default: {
				return Color.BLACK;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static int getColorIntern(Context aContext, int aResId) {
		Resources aResources = aContext.getResources();
		// With a null Theme both branches resolve the same plain color; the version check only
		// keeps the two-argument overload off devices below API 23, where it does not exist.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? aResources.getColor(aResId, null) : aResources.getColor(aResId);
	}

	/**
	 * Returns null for ids outside 1–14, so callers must check before drawing or setting bounds.
	 */
	public static Drawable getIcon(Context aContext, int aCategoryId) {
		switch (aCategoryId) {
			case 1: {
				return getIconIntern(aContext, R.drawable.cat_1_icon);
			}
			case 2: {
				return getIconIntern(aContext, R.drawable.cat_2_icon);
			}
			case 3: {
				return getIconIntern(aContext, R.drawable.cat_3_icon);
			}
			case 4: {
				return getIconIntern(aContext, R.drawable.cat_4_icon);
			}
			case 5: {
				return getIconIntern(aContext, R.drawable.cat_5_icon);
			}
			case 6: {
				return getIconIntern(aContext, R.drawable.cat_6_icon);
			}
			case 7: {
				return getIconIntern(aContext, R.drawable.cat_7_icon);
			}
			case 8: {
				return getIconIntern(aContext, R.drawable.cat_8_icon);
			}
			case 9: {
				return getIconIntern(aContext, R.drawable.cat_9_icon);
			}
			case 10: {
				return getIconIntern(aContext, R.drawable.cat_10_icon);
			}
			case 11: {
				return getIconIntern(aContext, R.drawable.cat_11_icon);
			}
			case 12: {
				return getIconIntern(aContext, R.drawable.cat_12_icon);
			}
			case 13: {
				return getIconIntern(aContext, R.drawable.cat_13_icon);
			}
			case 14: {
				return getIconIntern(aContext, R.drawable.cat_14_icon);
			}
			default: {
				return null;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static Drawable getIconIntern(Context aContext, int aResId) {
		Resources aResources = aContext.getResources();
		// Uses the same version split as getColorIntern, with a null Theme on API 23 and later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? aResources.getDrawable(aResId, null) : aResources.getDrawable(aResId);
	}
}
