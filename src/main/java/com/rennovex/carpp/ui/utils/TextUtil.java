/*
 * Builds a Spanned showing text in the given HTML font colour between a plain prefix and suffix; a
 * null prefix or suffix counts as empty.
 */
package com.rennovex.carpp.ui.utils;

import android.text.Html;
import android.text.Spanned;

public class TextUtil {
	public static final String SPACE = " ";
	
	public static Spanned getColorText(String prefix,Object text,String color,String suffix) {
		if(prefix==null){
			prefix="";
		}
		if(suffix==null){
			suffix="";
		}
		return Html.fromHtml(prefix + "<font color=\"" + color + "\">"
				+ text.toString() + "</font>" + suffix);
	}
}
