/*
 * Adapts a list of PInfo entries to list rows. Each row shows the entry's icon and app name.
 */
package by.evdedor.android.evans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import by.evdedor.android.evans.R;
import by.evdedor.android.evans.provider.PInfo;

import java.util.ArrayList;

/**
 * Shows each app as a list_item row: its icon and its name.
 */
public class EvdeDorAdapter extends ArrayAdapter<PInfo> {

	public EvdeDorAdapter(Context context, ArrayList<PInfo> apps) {
		super(context, R.layout.list_item, apps);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// A row is inflated only when the list has no recycled view to reuse. Passing false
			// leaves attaching the row to the ListView.
			row = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
		}
		// Both views are refilled on every call, so a recycled row never keeps the previous app's
		// icon or name.
		PInfo pInfo = getItem(position);
		((ImageView) row.findViewById(R.id.imageView1)).setImageDrawable(pInfo.getIcon());
		((TextView) row.findViewById(R.id.textView1)).setText(pInfo.getAppName());
		return row;
	}
}
