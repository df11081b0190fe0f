package com.welrovan.theme.store;

import android.view.View;

import com.welrovan.theme.R;
import com.welrovan.theme.ThemeLikes;

/** Likes the theme, or takes the like back, and keeps the count with it. */
final class LikeClickListener implements View.OnClickListener {
    private final ThemeApplyActivity activity;

    LikeClickListener(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.liked = !activity.liked;
        activity.likeCount += activity.liked ? 1 : -1;
        String key = activity.themeInfo.onlineData != null ? activity.themeInfo.name : activity.themeInfo.packageName;
        ThemeLikes.setThemeIsLike(activity, key, activity.liked);
        ThemeLikes.setThemeLikeNum(activity, key, activity.likeCount);
        activity.themeInfo.isLiked = activity.liked;
        activity.likeIcon.setImageResource(activity.liked ? R.drawable.theme_liked : R.drawable.theme_unliked);
        activity.likeCountView.setText("" + activity.likeCount);
    }
}
