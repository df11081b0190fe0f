/*
 * Sets as its image the Bitmap carried in obj of a handler message whose what is 1; other messages
 * are ignored.
 */
package com.teltenia.launcher.windbellview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BellImageView  extends ImageView {

    /**
     * Built without a looper, it runs on the looper of the thread creating the view, so bitmaps
     * sent from other threads are set there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    Bitmap bitmap =(Bitmap) msg.obj;
                    setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
        }
    };

    public BellImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BellImageView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }



}
