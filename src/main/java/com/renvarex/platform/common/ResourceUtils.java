/*
 * Looks up SDK resources by name at run time in the host app's package, so layouts, views and
 * strings still resolve after the SDK's resources are merged into the game. Android returns 0 for
 * a name it cannot find.
 */
package com.renvarex.platform.common;

import android.content.Context;

/**
 * 按名称查找资源，SDK的资源合并进游戏包后编号会变
 */
public class ResourceUtils {
	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
