/*
 * Supplies grid item views for a list of scene ids, each an icon above a single-line name looked
 * up in CalScene.sceneInfos. change replaces the list and invalidates any attached view, and the
 * constructor uses it too. Item views are built once with a holder stored in their tag and are
 * reused through convertView.
 */
package com.obvarex.calendar.ui.insert;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.calendar.data.CalScene;
import com.obvarex.ui.Theme;

import java.util.List;

public class SceneAdapter extends BaseAdapter {
	private Context ctx = null;
	private List<Integer> scenes;
	
	public SceneAdapter(Context ctx, List<Integer> scenes) {
		this.ctx = ctx;
		change(scenes);
	}
	
	public void change(List<Integer> scenes) {
		this.scenes = scenes;
		this.notifyDataSetInvalidated();
	}
	
	public int getScene(int pos) {
		// The value is a scene id: SceneActivity passes it to InsertActivity, and getView uses it
		// as the key into sceneInfos.
		return scenes.get(pos);
	}
	
	@Override
	public int getCount() {
		return scenes.size();
	}

	/**
	 * Returns null and, below, 0 for every position; callers read ids through getScene.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = buildView();
		}
		
		// buildView always sets this tag, so a reused view brings its holder with it.
		ViewCurHolder holder = (ViewCurHolder) convertView.getTag();
		
		CalScene.SceneItem scene = CalScene.sceneInfos.get(getScene(position));
		holder.icon.setImageResource(scene.icon);
		holder.name.setText(scene.name);
		
		return convertView;
	}

	private LinearLayout buildView() {
		ViewCurHolder holder = new ViewCurHolder();
		LinearLayout item = new LinearLayout(ctx);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setPadding(0, Theme.padding, 0, Theme.padding);
		item.setGravity(Gravity.CENTER);
		
		holder.icon = new ImageView(ctx);
		// Sizes are in pixels, so the icon is 72 by 72 whatever the screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(72, 72);
		holder.icon.setLayoutParams(params);
		item.addView(holder.icon);
		
		holder.name = new TextView(ctx);
		holder.name.setTextSize(Theme.sizeMain);
		holder.name.setTextColor(Theme.colorMain);
		holder.name.setSingleLine();
		holder.name.setGravity(Gravity.CENTER);
		item.addView(holder.name);
		
		item.setTag(holder);
		return item;
	}
	

	public final class ViewCurHolder {
		public ImageView icon;
		public TextView name;
    }
}
