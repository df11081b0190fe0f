/*
 * Lets the user pick apps on SimpleAllAppsView and returns the chosen components to the caller.
 * onCreate reads the start type and, for REQUEST_PICK_APPS, seeds the view with any apps already
 * selected and the selection type before calling init. OK then packs the selection with the same
 * type and folder id into a RESULT_OK intent, while Cancel finishes with RESULT_CANCELED and no
 * data.
 */
package com.teltenia.launcher.folder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.b.a.d;
import com.teltenia.launcher.LauncherSettings;
import com.teltenia.launcher.R;

import java.util.ArrayList;

public class AppsSelectActivity
  extends Activity
{
  private SimpleAllAppsView mAllAppsView;
  private Button mCancel;
  /**
   * Stays -1 unless the caller passes appDrawerFolderId, and is sent back unchanged in the result.
   */
  private long mFolderId = -1L;
  private LinearLayout mLinearLayout;
  private Button mOk;
  private int mSelType = LauncherSettings.Favorites.CONTAINER_DESKTOP;
  int startType;
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_select_view);

    mLinearLayout = (LinearLayout)findViewById(R.id.all_apps_view_layout);

    mAllAppsView = (SimpleAllAppsView)findViewById(R.id.all_apps_view);
    mAllAppsView.setRootView(mLinearLayout);

    Intent intent = getIntent();
    // A missing start type counts as REQUEST_PICK_APPS, the only type this screen handles, and
    // extras are read only for it.
    startType = intent.getIntExtra("intent_start_type", Folder.REQUEST_PICK_APPS);
    if (startType == Folder.REQUEST_PICK_APPS) {
      ArrayList apps = intent.getParcelableArrayListExtra("apps");
      mSelType = intent.getIntExtra("appSelType", LauncherSettings.Favorites.CONTAINER_DESKTOP);
      mFolderId = intent.getLongExtra("appDrawerFolderId", -1L);
      if (apps != null) {
        mAllAppsView.setSelectedApps(apps);
      }
      // init runs only after any preset selection has been handed to the view.
      mAllAppsView.init(mSelType);
    }
    
    mOk = ((Button)findViewById(R.id.bt_ok));
    mOk.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
    	  // For any other start type the OK button does nothing and the screen stays open.
    	  switch (startType) {
        case Folder.REQUEST_PICK_APPS:
	      resultFolder();
        }
      }
    });
    mCancel = ((Button)findViewById(R.id.bt_cancel));
    mCancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });
    
    Window window = getWindow();
    if ((window != null) && (window.getDecorView() != null))
    {
      View decorView = window.getDecorView();
      // Only the left and right padding of the window decor is cleared; top and bottom padding are
      // kept.
      decorView.setPadding(0, decorView.getPaddingTop(), 0, decorView.getPaddingBottom());
    }

  }



  protected void onPause() {
    super.onPause();
    d.a(this);
  }

  protected void onResume() {
    super.onResume();
    d.b(this);
  }

  protected final void resultFolder() {
    ArrayList<ComponentName> selectedApps = mAllAppsView.getSelectedApps();
    Intent intent = new Intent();
    // The keys match those read in onCreate, so a result's extras can be passed back as the next
    // request's extras.
    intent.putParcelableArrayListExtra("apps", selectedApps);
    intent.putExtra("appSelType", mSelType);
    intent.putExtra("appDrawerFolderId", mFolderId);
    // The type and folder id go back with the selection so the caller can match
    // it to its request.
    setResult(RESULT_OK, intent);
    finish();
  }

}
