/*
 * Lists per-app usage for one day at a time, stepped with previous and next buttons across day
 * indexes 0 to 6. Each step asks the shared store to load that day. showDay then updates the date
 * label and the button states and rebuilds the list adapter from the store's current records.
 * dayIndex is the only record of the current day, so loadDay must run before showDay for the list
 * to match the label.
 */
package com.example.application.usetime;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.application.usetime.adapter.AppsAdapter;
import com.example.application.usetime.data.UsageStatsStore;
import com.example.application.usetime.utils.TimeFormatter;

import java.util.ArrayList;

public class AppsDetailActivity extends BaseActivity implements View.OnClickListener {

    ImageView nextButton;
    ImageView prevButton;

    TextView dateText;

    private RecyclerView appList;
    private AppsAdapter adapter;

    private ArrayList<String> labels;
    private int dayIndex = 0;
    private UsageStatsStore usageStore;

    /**
     * Expects day in 0..6 and at least seven labels, or labels.get throws. At day 6 only next is
     * disabled, and at day 0 only prev; any other day enables both buttons.
     */
    private void showDay(int day) {
        if (day == 6) {
            nextButton.setImageResource(R.drawable.ic_next_disabled);
            nextButton.setEnabled(false);
        } else if (day == 0) {
            prevButton.setEnabled(false);
            prevButton.setImageResource(R.drawable.ic_prev_disabled);
        } else {
            nextButton.setImageResource(R.drawable.ic_next);
            prevButton.setImageResource(R.drawable.ic_prev);
            nextButton.setEnabled(true);
            prevButton.setEnabled(true);
        }

        dateText.setText(labels.get(day));
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        // A new adapter is built on each call from whatever records the store holds at that
        // moment.
        adapter = new AppsAdapter(this, usageStore.getRecords());
        appList.setAdapter(adapter);
        appList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_button:
                // The bounds check keeps dayIndex within 0..6. The index is changed before the day
                // is loaded and shown.
                if (dayIndex < 6) {
                    usageStore.loadDay(++dayIndex);
                    showDay(dayIndex);
                }
                break;
            case R.id.prev_button:
                if (dayIndex > 0) {
                    usageStore.loadDay(--dayIndex);
                    showDay(dayIndex);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_detail);
        labels = TimeFormatter.getDayLabels();
        usageStore = UsageStatsStore.getInstance(this.getApplicationContext());
        // Starts at day 0. The store must load before showDay reads its records.
        usageStore.loadDay(dayIndex);
        nextButton = (ImageView) findViewById(R.id.next_button);
        prevButton = (ImageView) findViewById(R.id.prev_button);
        dateText = (TextView) findViewById(R.id.date_text);
        appList = (RecyclerView) findViewById(R.id.app_list);
        showDay(dayIndex);
    }
}
