/*
 * Groups a title, an icon and an intent for one choice.
 */
package com.obrato.adivinados.util.crop;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
