/*
 * Shows the feedback messages stored on the device and lets the user add one. onCreate reads the
 * stored JSON array when the file exists, or else starts empty, and fills an adapter with one
 * "time  content" line per message. onClick appends a new message to that same list, rewrites the
 * file from the whole list and adds the matching line to the adapter, so the screen and the file
 * stay in step.
 */
package com.example.feedback_client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.example.model.FeedbackItem;
import com.example.utils.FeedbackUtils;
import com.example.utils.FileUtils;
import com.teltenia.launcher.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The feedback screen: the messages kept so far and a field to write a new one. Messages are
 * kept as JSON in feedbacks.json beside the user id in FileUtils.getFeedbackDir().
 */
public class MainActivity extends Activity implements View.OnClickListener {

    static final String FEEDBACK_FILE = "feedbacks.json";

    private List<FeedbackItem> feedbacks;
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(getIntent().getStringExtra("product_name") + " "
                + getIntent().getStringExtra("product_version"));
        // Without this extra the colour is 0, which is fully transparent.
        getWindow().setStatusBarColor(getIntent().getIntExtra("status_bar_color", 0));

        feedbacks = new File(FileUtils.getFeedbackDir(), FEEDBACK_FILE).exists()
                ? FeedbackUtils.parseFeedbacks(FileUtils.readFile(FileUtils.getFeedbackDir(), FEEDBACK_FILE))
                : new ArrayList<FeedbackItem>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (FeedbackItem item : feedbacks) {
            adapter.add(item.time + "  " + item.content);
        }
        ((ListView) findViewById(R.id.feedback_list)).setAdapter(adapter);
        input = (EditText) findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String content = input.getText().toString().trim();
        // Blank or whitespace-only input is ignored, and the field keeps what was typed.
        if (content.isEmpty()) {
            return;
        }
        FeedbackItem item = new FeedbackItem();
        item.content = content;
        // Messages written here get source 0 and are already marked read.
        item.source = 0;
        item.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        item.read = true;
        feedbacks.add(item);
        // createFile runs before every write, and the write then holds the whole list as JSON,
        // earlier messages included.
        FileUtils.createFile(FileUtils.getFeedbackDir(), FEEDBACK_FILE);
        FileUtils.writeFile(FeedbackUtils.toJsonArray(feedbacks).toString(),
                FileUtils.getFeedbackDir(), FEEDBACK_FILE);
        adapter.add(item.time + "  " + content);
        input.setText("");
    }
}
