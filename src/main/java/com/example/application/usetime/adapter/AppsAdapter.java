/*
 * Feeds a RecyclerView one row per UsageRecord. Each bind looks the record's package up in the
 * PackageManager for its label and icon, and turns the duration in milliseconds into hours and
 * minutes. Rows are read from the list reference passed to the constructor, so they follow that
 * list once the adapter is notified of a change.
 */
package com.example.application.usetime.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.application.usetime.R;
import com.example.application.usetime.data.UsageRecord;

import java.util.ArrayList;

/**
 * One row a record: the app's icon, its name and its time in front.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.Holder> {

    private final Context context;
    private final ArrayList<UsageRecord> records;

    public AppsAdapter(Context context, ArrayList<UsageRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row layout's own LayoutParams apply.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UsageRecord record = records.get(position);
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo info = manager.getApplicationInfo(record.getPackageName(), 0);
            holder.name.setText(manager.getApplicationLabel(info));
            holder.icon.setImageDrawable(manager.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is no longer installed shows its package name and no icon, instead of
            // failing the bind.
            holder.name.setText(record.getPackageName());
            holder.icon.setImageDrawable(null);
        }
        // Minutes are truncated: 5,430,000 ms is 90 min and shows as 1 hr 30 min, while 3,599,999
        // ms is 59 min.
        long minutes = record.getDuration() / 60000L;
        holder.time.setText(minutes >= 60 ? minutes / 60 + " hr " + minutes % 60 + " min" : minutes + " min");
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView time;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            name = (TextView) view.findViewById(R.id.app_name);
            time = (TextView) view.findViewById(R.id.app_time);
        }
    }
}
