/*
 * Holds the app's current look as static colors, text sizes, spacing and corner radius, and turns
 * them into view backgrounds and dividers. themeChange picks an asset XML by theme name and lets
 * ThemeSaxHandler overwrite the static fields while parsing. It then broadcasts a change and saves
 * the name, and init replays the saved name at startup. The color helpers shift a packed ARGB int
 * darker or lighter, and the draw methods use them for three-stop gradients. The draw methods read
 * the fields at call time, so a view keeps its old drawable until it is drawn again.
 */
package com.obvarex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.obvarex.calendar.data.CalDef;
import com.obvarex.calendar.util.Config;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Theme {

	/**
	 * Display names matched by themeIdxGet; kept index-aligned with themepaths, so a new theme
	 * needs an entry at the same position in both arrays.
	 */
	public static String[] themes = new String[]{"粉色浪漫", "绿色森林", "蓝色海洋", "金黄麦田", "紫色高贵", "暗黑酷烈", "灰色伤感"};
	public static String[] themepaths = new String[]{"theme_pink.xml", "theme_green.xml", "theme_blue.xml", "theme_golden.xml",
												   "theme_purple.xml", "theme_black.xml", "theme_gray.xml"};
	/* color */
	public static int colorBgWhole = 0xFF9DD7FB;
	public static int colorBgMain = 0xFFD4EEFA;
	public static int colorBgTitle = 0xFF40A0EA;
	public static int colorBgActive = 0xFFF2970E;
	public static int colorBgTransparent = 0x00000000;
	public static int colorMain = 0xFF000000;
	public static int colorAid = 0xFF888888;
	public static int colorTitle = 0xFFFFFFFF;
	public static int colorActive = 0xFFFF0000;
	public static int colorEnable = 0xFF0000FF;
	public static int colorDisable = 0xFFCCCCCC;
	public static int colorStroke = 0xFF000000;
	
	/**
	 * Like colorBgTransparent, colorDefault has no tag in ThemeSaxHandler, so no theme file
	 * changes it.
	 */
	public static int colorDefault = 0x00000000;
	public static int colorWeekend = 0xFFFF0000;
	public static int colorSolarTerm = 0xFF00CC99;
	public static int colorImportant = 0xFFFF0000;
	public static int colorTodo = 0xFFFF00FF;
	public static int colorDone = 0xFF888888;
	
	/* size */
	public static int sizeMain = 16;
	public static int sizeAid = 14;
	public static int sizeMainNumeric = 24;
	public static int sizeTitle = 20;
	public static int sizeTitleAid = 18;
	
	/* padding & margin */
	public static int padding = 10;
	public static int margin = 5;
	
	/* radii */
	public static float radii = 8.0f;
	
	
	/**
	 * Reapplies the theme stored by Config through the full themeChange path, so it also
	 * broadcasts and re-saves the name.
	 */
	public static void init(Context context) {
		String theme = Config.themeRestore(context);
		themeChange(context, theme);
	}
	
	/**
	 * Linear search by exact string; a name not in the list, including null, falls back to index
	 * 0, the first theme.
	 */
	public static int themeIdxGet(String theme) {
		for (int i=0; i<Theme.themes.length; i++) {
			if (Theme.themes[i].equals(theme)) {
				return i;
			}
		}
		
		return 0;
	}
	
	public static void themeChange(Context context, String theme) {
		try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Without namespace awareness the SAX parser may pass an empty localName, and
            // ThemeSaxHandler matches tags only by localName.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            
            ThemeSaxHandler handler = new ThemeSaxHandler();
            
			int index = themeIdxGet(theme);
			InputStream is = context.getAssets().open(themepaths[index]);
            // The handler writes into the static fields as each element ends, so a failure part
            // way leaves the earlier values already changed.
            sp.parse(is, handler);
            is.close();
            
            Intent intent = new Intent(CalDef.ACTION_THEME_CHANGED);
			context.sendBroadcast(intent);
			Config.themeSave(context, theme);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Chooses the direction by brightness: a channel sum above 383 darkens, otherwise lightens, by
	 * depth*10 out of 255. White sums to 765, so depth 1 darkens each channel by 10/255 to roughly
	 * 245. A depth above 25 gives a degree over 255, which both helpers ignore, returning the
	 * color unchanged.
	 */
	public static int getNearColor(int color, int depth) {	
		if (depth == 0) {
			return color;
		}
		
		int rgbsum = ((color>>16) & 0xFF) + ((color>>8) & 0xFF) + (color & 0xFF);
		
		if ( rgbsum > 0xFF + 0x80) {
			return Theme.getDarkColor(color, depth*10);
		}
		else {
			return Theme.getLightColor(color, depth*10);
		}
	}
	
	public static int getBlackColor(int color, int depth) {	
		if (depth == 0) {
			return color;
		}
		
		// color>>24 sign-extends, so an opaque color yields -1 here; Color.argb shifts alpha left
		// by 24, which restores the same top byte.
		int a = color>>24;
		int r = (color>>16) & 0xFF;
		int g = (color>>8) & 0xFF;
		int b = color & 0xFF;
		
		// Each step halves the channel, so depth 2 turns 0xF0 into 0x3C, and depth 8 or more gives
		// black.
		r = r>>depth;
		g = g>>depth;
		b = b>>depth;
				
		return Color.argb(a, r, g, b);
	}
	
	public static int getWhiteColor(int color, int depth) {	
		if (depth == 0) {
			return color;
		}
		
		int a = color>>24;
		int r = (color>>16) & 0xFF;
		int g = (color>>8) & 0xFF;
		int b = color & 0xFF;
		
		// A zero channel would stay zero under the shift, so it is lifted to 0x20 first; depth 2
		// then turns it into 0x80.
		if (r == 0) r = 0x20;
		if (g == 0) g = 0x20;
		if (b == 0) b = 0x20;
		
		r = r<<depth;
		g = g<<depth;
		b = b<<depth;
		
		// Shifting can leave the 8-bit range, for example 0xC0<<1 is 0x180, so each channel is
		// clamped to 0xFF.
		if (r > 0xFF) r = 0xFF;
		if (g > 0xFF) g = 0xFF;
		if (b > 0xFF) b = 0xFF;
				
		return Color.argb(a, r, g, b);
	}
	
	/**
	 * Scales each channel by 1 - darkDegree/255 and keeps alpha; a degree of 0 or above 255
	 * returns the color unchanged. With 0x40 (64), a channel of 242 becomes 242 - 0.251*242, about
	 * 181 after truncation to int.
	 */
	public static int getDarkColor(int color, int darkDegree) {
		float a = color>>24;
		float r = (color>>16) & 0xFF;
		float g = (color>>8) & 0xFF;
		float b = color & 0xFF;
		
		if (darkDegree != 0 && darkDegree <= 0xFF) {
			float dk = (float)darkDegree / (float)0xFF;
			r = r - dk * r;
			g = g - dk * g;
			b = b - dk * b;
		}
		
		return Color.argb((int)a, (int)r, (int)g, (int)b);
	}
	
	/**
	 * Moves each channel toward the largest channel rather than toward white, so the strongest
	 * channel never changes and a degree of 255 gives a gray at that level. For 0xFF40A0EA at
	 * degree 10 the max is 234, and red 64 becomes 64 + 10/255*170, about 70.
	 */
	public static int getLightColor(int color, int lightDegree) {	
		float a = color>>24;
		float r = (color>>16) & 0xFF;
		float g = (color>>8) & 0xFF;
		float b = color & 0xFF;
		
		if (lightDegree != 0 && lightDegree <= 0xFF) {
			float max = Math.max(Math.max(r, g), b);
			float lt = (float)lightDegree / (float)0xFF;
			r = r + lt * (max - r);
			g = g + lt * (max - g);
			b = b + lt * (max - b);
		}
		
		return Color.argb((int)a, (int)r, (int)g, (int)b);
	}
	
	/**
	 * Reverse gives a bottom-to-top gradient that dips to a 0x40-darkened color in the middle and
	 * back; otherwise a flat fill. isCircle rounds all corners by radii, and isStroke adds a
	 * 1-pixel colorStroke border. The drawable is returned, not attached to any view.
	 */
	public static GradientDrawable getDrawableByColor(int color, boolean isCircle, boolean isStroke, boolean isReverse) {	
		GradientDrawable gradient = null;
		
		if (isReverse) {
			gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, getDarkColor(color, 0x40), color});
			gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		}
		else {
			gradient = new GradientDrawable();
			gradient.setColor(color);
		}
		
		if (isCircle) {
			gradient.setCornerRadius(Theme.radii);
		}
		
		if (isStroke) {
			gradient.setStroke(1, Theme.colorStroke);
		}
		
		return gradient;
	}
	
	/**
	 * GradientDrawable takes eight values, an x and y radius per corner in the order top-left,
	 * top-right, bottom-right, bottom-left; each corner gets its value twice for circular arcs.
	 */
	public static void setCornerRadii(GradientDrawable gradient, float tl, float tr, float br, float bl) {	
		gradient.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
	}
	
	public static void drawBgWhole(View view) {
		view.setBackgroundColor(Theme.colorBgWhole);
	}
	
	public static void drawBg(View view, int color, boolean isCircle, boolean isStroke) {
		GradientDrawable gradient = null;
		gradient = new GradientDrawable();
		gradient.setColor(color);
		
		if (isCircle) {
			gradient.setCornerRadius(Theme.radii);
		}
		
		if (isStroke) {
			gradient.setStroke(1, Theme.colorStroke);
		}
		
		view.setBackgroundDrawable(gradient);
	}
	
	public static void drawBgMain(View view, boolean isCircle, boolean isStroke) {
		GradientDrawable gradient = null;
		gradient = new GradientDrawable();
		gradient.setColor(Theme.colorBgMain);
		
		if (isCircle) {
			gradient.setCornerRadius(Theme.radii);
		}
		
		if (isStroke) {
			gradient.setStroke(1, Theme.colorStroke);
		}
		
		view.setBackgroundDrawable(gradient);
	}
	
	/**
	 * Always a gradient, with a milder 0x18 darkening than the 0x40 used by drawBgActive.
	 */
	public static void drawBgTitle(View view, boolean isCircle, boolean isStroke) {
		GradientDrawable gradient = null;
		gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorBgTitle, getDarkColor(colorBgTitle, 0x18), colorBgTitle});
		gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		if (isCircle) {
			gradient.setCornerRadius(Theme.radii);
		}
		
		if (isStroke) {
			gradient.setStroke(1, Theme.colorStroke);
		}
		
		view.setBackgroundDrawable(gradient);
	}
	
	public static void drawBgActive(View view, boolean isCircle, boolean isStroke, boolean isReverse) {
		GradientDrawable gradient = null;
		
		if (isReverse) {
			gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorBgActive, getDarkColor(colorBgActive, 0x40), colorBgActive});
			gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		}
		else {
			gradient = new GradientDrawable();
			gradient.setColor(Theme.colorBgActive);
		}
		
		if (isCircle) {
			gradient.setCornerRadius(Theme.radii);
		}
		
		if (isStroke) {
			gradient.setStroke(1, Theme.colorStroke);
		}
		
		view.setBackgroundDrawable(gradient);
	}
	
	/**
	 * Corners are set one by one through setCornerRadii instead of the shared radii value.
	 */
	public static void drawBgCustom(View view, int color, boolean isReverse, boolean isStroke, float tl, float tr, float br, float bl) {
		GradientDrawable gradient = null;
		
		if (isReverse) {
			gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, getDarkColor(color, 0x18), color});
			gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		}
		else {
			gradient = new GradientDrawable();
			gradient.setColor(color);
		}
		
		if (isStroke) {
			gradient.setStroke(1, Theme.colorStroke);
		}
		
		Theme.setCornerRadii(gradient, tl, tr, br, bl);
		
		view.setBackgroundDrawable(gradient);
	}
	
	public static Drawable getDrawableDivider() {
		return new ColorDrawable(Theme.colorStroke);
	}
	
	/**
	 * high is in pixels, since LayoutParams sizes are pixel values; the divider spans the parent's
	 * width.
	 */
	public static View getViewDivider(Context context, int high) {
		View view = new View(context);
		view.setBackgroundColor(Theme.colorStroke);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, high));
    	return view;
	}
	
}
