/*
 * Lets the user rename a launcher item and replace its icon, then reports the result by broadcast.
 * Callers start it through the static startActivity, which packs the id, title, icon bitmaps,
 * component and icon resource into extras that onCreate reads back. The icon can be masked by one
 * of ten template drawables, framed on a base, replaced from a theme package (request 17) or from
 * a gallery image that is then cropped (requests 15 then 16), or reset to the original. The fields
 * icon, tempBitmap and tempIconBase carry the working images between these handlers. On confirm,
 * the bitmap shown in appIcon, or the origin bitmap after a reset, is sent along with the new
 * title.
 */
package com.teltenia.launcher;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.report.ActivityStatsTracker;
import com.charging.analytics.EventLogger;
import com.welrovan.theme.ThemeItem;
import com.welrovan.theme.ThemePickListener;
import com.welrovan.theme.ThemePicker;
import com.welrovan.theme.store.util.BitmapUtil;
import com.teltenia.launcher.compat.UserHandleCompat;
import com.teltenia.launcher.graphics.LauncherIcons;
import com.teltenia.launcher.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the listener interfaces itself, so the buttons, the name field's focus and its IME
 * actions all route to methods of this one instance; permission results come back through
 * onRequestPermissionsResult.
 */
public class EditInfoActivity extends AppCompatActivity
		implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
	/**
	 * Working icon, set from the intent, from a pick, or from the displayed drawable when the icon
	 * base is switched on, and read as the source by applyTemplateIcon.
	 */
	Bitmap icon;
	/**
	 * Last icon chosen without a mask or a base (from the intent, a pick or a reset); templates
	 * and unchecking the base box both go back to it.
	 */
	Bitmap tempBitmap;
	/**
	 * Icon framed on the white base, kept so templates mask the framed version while the base box
	 * is checked.
	 */
	Bitmap tempIconBase;
	/**
	 * Icon passed as origin_bitmap; reset shows it, and confirm sends it after a reset when no
	 * custom icon is stored.
	 */
	private Bitmap originIcon;

	private long id;
	private int itemType;
	private String title;
	private ComponentName mComponentName;

	private EditText editIconName;
	ImageView appIcon;
	private CheckBox mCheckBox;
	private CheckBox mAddIconBase;
	private Button editCancel;
	private Button editOK;
	private RecyclerView templateList;
	private Toolbar toolbar;
	private ImageView resetIcon;

	/**
	 * Path of the timestamped PNG that the crop activity is asked to write, and the fallback
	 * source when the crop result carries no URI.
	 */
	private String tempFile;
	ArrayList<Integer> mTemplates = new ArrayList<Integer>();
	private TemplateListAdapter mTemplateListAdapter;
	/**
	 * Only read by onActivityResult; while it is false, a gallery pick goes on to the crop step.
	 */
	private boolean isNoCrop = false;
	private boolean isWorkspace = false;
	/**
	 * Mirrors mCheckBox and is sent with the result as isApplyInDrawer.
	 */
	private boolean isApplyInDrawer = false;
	/**
	 * Set by reset and cleared by any template click; it decides the shortcut early exit and the
	 * origin-bitmap choice on confirm.
	 */
	boolean isReset = false;
	boolean isAddIconBase = false;

	private Intent.ShortcutIconResource mShortcutIconResource;

	private InputMethodManager mInputMethodManager;

	/**
	 * Every callback returns false, and onCreateActionMode returning false cancels the action
	 * mode, so long-pressing the name field shows no cut, copy or paste bar.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		public void onDestroyActionMode(ActionMode mode) {
		}
	};

	/**
	 * Masks the current source icon with template mTemplates[index]. The base-framed icon is used when
	 * the icon-base box is on, otherwise the last picked icon, so repeated templates never stack
	 * on each other.
	 */
	void applyTemplateIcon(int index) {
		if (isAddIconBase) {
			icon = tempIconBase;
		} else {
			icon = tempBitmap;
		}

		final Bitmap mask = BitmapFactory.decodeResource(getResources(), mTemplates.get(index));
		// The helper's first value decides the scale: above zero, its second value is used;
		// otherwise the default 1.2 enlarges the icon by a fifth around its centre.
		float[] rule = com.teltenia.launcher.Utilities.isIOSRuleAndScaleIcon(icon, 366);
		float scale = 1.2f;
		if (rule[0] > 0) {
			scale = rule[1];
		}
		Rect iconBounds = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		BitmapDrawable iconDrawable = new BitmapDrawable(icon);
		iconDrawable.setBounds(iconBounds);

		// This local shadows the field of the same name, so the masked result goes only to appIcon
		// and the field keeps the unmasked source.
		Bitmap tempBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tempBitmap);

		canvas.save();
		// For a 100 by 100 icon at scale 1.2 the pivot is (50, 50), so the icon spans -10 to 110
		// and its outer 10 pixels on each side fall outside the bitmap.
		canvas.scale(scale, scale, iconBounds.width() / 2, iconBounds.height() / 2);
		iconDrawable.draw(canvas);
		canvas.restore();

		BitmapDrawable maskDrawable = new BitmapDrawable(getResources(), mask);
		maskDrawable.setBounds(iconBounds);
		// DST_IN keeps the scaled icon only where the mask is opaque, multiplying each pixel's
		// alpha by the mask's alpha.
		maskDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		maskDrawable.draw(canvas);
		BitmapDrawable maskedIcon = new BitmapDrawable(tempBitmap);
		// The masked image is run through the launcher's icon pipeline for the current user before
		// it is shown; only the view receives it, so confirm reads it back from appIcon.
		Bitmap badgedIcon = LauncherIcons.createBadgedIconBitmap(maskedIcon,
				UserHandleCompat.myUserHandle().getUser(), this.getApplicationContext(), Build.VERSION_CODES.M);
		appIcon.setImageBitmap(badgedIcon);
	}

	/**
	 * Shows the theme picker and logs the chosen theme's app name and package as a Theme_EditIcon
	 * event, ignoring any logging failure. It then passes both names to ChangeIconSelectActivity
	 * under request 17, whose package_icon bytes onActivityResult decodes.
	 */
	private void openThemeEditor() {
		ThemePicker themePicker = new ThemePicker();
		themePicker.init();
		themePicker.show(this, new ThemePickListener() {
			@Override
			public void onThemePicked(ThemeItem themeItem) {
				String packageName = themeItem.getPackageName();
				String appName = themeItem.getAppName();
				try {
					EventLogger.logEvent(EditInfoActivity.this.getApplicationContext(), "Theme_EditIcon",
							appName + " " + packageName);
				} catch (Exception e) {
				}
				Intent iconSelectIntent = new Intent(EditInfoActivity.this.getApplicationContext(),
						ChangeIconSelectActivity.class);
				iconSelectIntent.putExtra("package_name", themeItem.getPackageName());
				iconSelectIntent.putExtra("app_name", themeItem.getAppName());
				EditInfoActivity.this.startActivityForResult(iconSelectIntent, 17);
			}
		});
	}

	/**
	 * Opens a chooser for any image, using ACTION_GET_CONTENT below KitKat and ACTION_PICK from
	 * KitKat on; the result arrives as request 15, and a failure to launch is swallowed, leaving
	 * the screen as it is.
	 */
	private void pickImageFromGallery() {
		try {
			Intent innerIntent = new Intent().setType("image/*");
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				innerIntent.setAction(Intent.ACTION_GET_CONTENT);
			} else {
				innerIntent.setAction(Intent.ACTION_PICK);
			}
			innerIntent = Intent.createChooser(innerIntent, getString(R.string.title_pick_image));
			Utilities.startActivityForResultSafely(this, innerIntent, 15);
		} catch (Exception activityNotFoundException) {
		}
	}

	/**
	 * Packs the item into extras under the keys that onCreate reads back; both bitmaps travel as
	 * Parcelables inside the intent, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
	 * it.
	 */
	public static void startActivity(Context context, long id, String name, Bitmap icon,
			Bitmap originIcon, ComponentName mComponentName, boolean isWorkspace,
			Intent.ShortcutIconResource mShortcutIconResource) {
		Intent intent = new Intent(context, EditInfoActivity.class);
		intent.putExtra("icon_id", id);
		intent.putExtra("icon_title", name);
		intent.putExtra("icon_bitmap", icon);
		intent.putExtra("origin_bitmap", originIcon);
		intent.putExtra("icon_resource", mShortcutIconResource);
		intent.putExtra("component_name", mComponentName);
		intent.putExtra("launcher_state", isWorkspace);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK fall straight through to the super call and leave the icon
		// untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == 15) {
				if (data != null) {
					Uri originalUri = data.getData();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-ddhh-mm-ss",
							Locale.SIMPLIFIED_CHINESE);
					String base = FileUtil.getBasePath();
					// The name carries a timestamp to the second, so each pick gets its own file
					// in the base directory, which is created first if it is missing.
					tempFile = base + "/launcher_" + formatter.format(new Date()) + ".png";
					File f = new File(base);
					if (!f.exists()) {
						f.mkdirs();
					}
					if (!isNoCrop) {
						// Asks a crop activity for a square PNG that is app_icon_size pixels on
						// each side and written to tempFile; the result comes back as request 16.
						Intent innerIntent = new Intent("com.android.camera.action.CROP");
						innerIntent.setDataAndType(originalUri, "image/*");
						innerIntent.putExtra("crop", "true");
						innerIntent.putExtra("aspectX", 1);
						innerIntent.putExtra("aspectY", 1);
						int size = (int) EditInfoActivity.this.getResources()
								.getDimension(R.dimen.app_icon_size);
						innerIntent.putExtra("outputX", size);
						innerIntent.putExtra("outputY", size);
						innerIntent.putExtra("scale", true);
						innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFile)));
						innerIntent.putExtra("outputFormat", "PNG");
						Utilities.startActivityForResultSafely(this, innerIntent, 16);
					}
				}
			} else if (requestCode == 16) {
				if (data != null || tempFile != null) {
					Bitmap bm = null;
					// When the crop returns no data or no URI, the image is read from tempFile,
					// where EXTRA_OUTPUT asked it to be written.
					Uri uri = data != null ? data.getData() : null;
					try {
						if (uri != null) {
							int size = (int) EditInfoActivity.this.getResources()
									.getDimension(R.dimen.app_icon_size);
							// The returned URI's path is read as a file path and decoded, sampled
							// down toward the icon size, before the launcher resamples it.
							bm = BitmapUtil.decodeSampledBitmap(uri.getPath(), size, size);
							if (bm != null) {
								bm = com.teltenia.launcher.Utilities.resampleIconBitmap(bm,
										EditInfoActivity.this);
							}
						} else {
							bm = BitmapUtil.decodeFile(tempFile);
						}

						if (bm == null) {
							Toast.makeText(this, R.string.getImageFaild, Toast.LENGTH_SHORT).show();
						} else {
							icon = bm;
							// Both the working icon and tempBitmap take the new image, so later
							// templates start from it; tempBitmap is set before the base box is
							// unchecked, so the box's listener then shows this same image.
							tempBitmap = icon;
							appIcon.setImageBitmap(icon);
							isAddIconBase = false;
							if (mAddIconBase.isChecked()) {
								mAddIconBase.setChecked(false);
							}
						}
					} catch (Exception e) {
					}
				}
			} else if (requestCode == 17) {
				if (data != null) {
					byte[] iconBytes = data.getByteArrayExtra("package_icon");
					try {
						// A missing package_icon extra leaves iconBytes null, which throws inside
						// the try, so the result is dropped with no message.
						icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
						tempBitmap = icon;
						appIcon.setImageBitmap(icon);
						isAddIconBase = false;
						if (mAddIconBase.isChecked()) {
							mAddIconBase.setChecked(false);
						}
					} catch (Exception e) {
					}
				}
			}
		}
		// Every request code, handled or not, is also passed to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// Puts back the icon passed in as origin_bitmap and the app's own label. When there is
			// no origin bitmap, or no component (a shortcut), the label is left as it is.
			case R.id.reset_icon: {
				// Marks the reset for the OK handler; a later template click clears it again.
				isReset = true;
				if (mAddIconBase.isChecked()) {
					mAddIconBase.setChecked(false);
				}
				try {
					if (mShortcutIconResource != null) {
						LauncherIcons.createIconBitmap(mShortcutIconResource, EditInfoActivity.this);
					}
					// With no origin bitmap, the displayed icon and tempBitmap stay as they were,
					// though isReset is still set.
					Bitmap bitmap = this.originIcon;
					if (bitmap != null) {
						appIcon.setImageBitmap(bitmap);
						if (mComponentName != null) {
							PackageManager packageManager = getPackageManager();
							PackageInfo packageInfo = packageManager
									.getPackageInfo(mComponentName.getPackageName(), 0);
							// The label is reloaded from the package manager and the cursor moved
							// to its end; a package that is no longer installed lands in the catch
							// and leaves the name field unchanged.
							editIconName.setText(packageInfo.applicationInfo.loadLabel(packageManager));
							editIconName.setSelection(
									packageInfo.applicationInfo.loadLabel(packageManager).length());
						}
						// Later templates and unchecking the base box now work from the original
						// icon.
						tempBitmap = bitmap;
					}

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} break;

			case R.id.btn_dialog_cancel:
				finish();
				break;
			case R.id.btn_dialog_ok:
				// A shortcut that was reset closes without sending any broadcast.
				if (itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT && isReset) {
					finish();
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("icon_id", id);
				intent.putExtra("icon_title", editIconName.getText().toString().trim());
				Bitmap bitmap = null;

				// Only applications reach this point with isReset set, so mComponentName is
				// non-null for this lookup; when ChangeIconPreference holds no value for the
				// component, the origin bitmap is sent instead of the displayed one.
				if (isReset
						&& ChangeIconPreference.getInstance(EditInfoActivity.this).getValue(
								mComponentName.getPackageName(), mComponentName.getClassName()) == null) {
					bitmap = this.originIcon;
				} else {
					// Otherwise the bitmap is read back from the view, taking the current state's
					// bitmap from a StateListDrawable; any other drawable type leaves it null.
					final Drawable d = this.appIcon.getDrawable();
					if (d instanceof BitmapDrawable) {
						bitmap = ((BitmapDrawable) d).getBitmap();
					} else if (d instanceof StateListDrawable) {
						bitmap = ((BitmapDrawable) d.getCurrent()).getBitmap();
					}
				}

				intent.putExtra("icon_bitmap", bitmap);
				intent.putExtra("component_name", mComponentName);
				intent.putExtra("isApplyInDrawer", isApplyInDrawer);
				intent.putExtra("isReset", isReset);
				// The result leaves by a broadcast with this action, because the static starter
				// uses startActivity and so no activity result comes back; the extras carry the
				// id, the trimmed title, the bitmap, the component and both flags.
				intent.setAction("com.teltenia.launcher_editinfo_action");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendBroadcast(intent);
				finish();
				break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode shifts the window instead of resizing the layout when the keyboard opens for
		// the name field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.everything_app_name_editer_activity);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		setTitle(R.string.everything_customerize_app_name);

		resetIcon = findViewById(R.id.reset_icon);
		editIconName = findViewById(R.id.edit_iconname);
		appIcon = findViewById(R.id.app_icon);
		editCancel = findViewById(R.id.btn_dialog_cancel);
		editOK = findViewById(R.id.btn_dialog_ok);
		mCheckBox = findViewById(R.id.checkbox);
		mAddIconBase = findViewById(R.id.checkbox_icon_base);
		templateList = findViewById(R.id.everything_template_list);
		templateList.setLayoutManager(new GridLayoutManager(this, 4));
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		Intent intent = getIntent();
		// The id is -1 when the extra is absent.
		id = intent.getLongExtra("icon_id", -1);
		icon = intent.getParcelableExtra("icon_bitmap");
		originIcon = intent.getParcelableExtra("origin_bitmap");
		title = intent.getStringExtra("icon_title");
		mComponentName = intent.getParcelableExtra("component_name");
		isWorkspace = intent.getBooleanExtra("launcher_state", false);
		mShortcutIconResource = intent
				.getParcelableExtra("icon_resource");
		// The intent's icon also seeds tempBitmap, the source for templates and for unchecking the
		// base box.
		tempBitmap = icon;
		appIcon.setImageBitmap(icon);
		// A missing component marks the item as a shortcut, which changes how a reset is
		// confirmed.
		if (mComponentName == null) {
			itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT;
		} else {
			itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
		}
		editIconName.setText(title);
		// don't support everythign apply in drawer if item isn't on home screen
		if (!isWorkspace) {
			mCheckBox.setVisibility(View.GONE);
			// With the drawer checkbox gone, the base checkbox gets wrap-content params with no
			// right margin.
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			para.rightMargin = 0;
			mAddIconBase.setLayoutParams(para);
		} else {
			mCheckBox.setVisibility(View.VISIBLE);
		}

		// Twelve entries in a fixed order: the adapter captions the last two and the click handler
		// maps positions 10 and 11 to the theme store and the gallery, so adding or removing a
		// template shifts both.
		mTemplates.add(R.drawable.media_template_1);
		mTemplates.add(R.drawable.media_template_2);
		mTemplates.add(R.drawable.media_template_3);
		mTemplates.add(R.drawable.media_template_4);
		mTemplates.add(R.drawable.media_template_5);
		mTemplates.add(R.drawable.media_template_6);
		mTemplates.add(R.drawable.media_template_7);
		mTemplates.add(R.drawable.media_template_8);
		mTemplates.add(R.drawable.media_template_9);
		mTemplates.add(R.drawable.media_template_10);
		mTemplates.add(R.drawable.media_template_11);
		mTemplates.add(R.drawable.media_template_12);

		mTemplateListAdapter = new TemplateListAdapter(this);
		templateList.setAdapter(mTemplateListAdapter);

		// click listener
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		resetIcon.setOnClickListener(this);
		mTemplateListAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				isReset = false;
				// Positions must stay in step with mTemplates: 0 to 9 are mask templates, 10 opens the
				// theme store and 11 the gallery, matching the labels the adapter gives the last
				// two entries.
				if (position >= 0 && position <= 9) {
					applyTemplateIcon(position);
				} else if (position == 10) {
					openThemeEditor();
				} else if (position == 11) {
					pickImageFromGallery();
				}
			}
		});
		// The drawer choice is only recorded here and is sent on confirm.
		mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> isApplyInDrawer = isChecked);
		editCancel.setOnClickListener(this);
		editOK.setOnClickListener(this);
		// Checking frames whatever appIcon shows now, possibly a masked template, on an opaque
		// white square of the same size; unchecking shows tempBitmap, which drops both the base
		// and any template applied since.
		mAddIconBase.setOnCheckedChangeListener((buttonView, isChecked) -> {
			isAddIconBase = isChecked;

			if (isAddIconBase) {
				final Drawable d = EditInfoActivity.this.appIcon.getDrawable();
				if (d instanceof BitmapDrawable) {
					icon = ((BitmapDrawable) appIcon.getDrawable()).getBitmap();
				} else if (d instanceof StateListDrawable) {
					icon = ((BitmapDrawable) d.getCurrent()).getBitmap();
				}

				final int w;
				final int h;
				float scale = 0.8f;
				final float base = 1;
				w= (int)(icon.getWidth() * base);
				h = (int)(icon.getHeight() * base);

				Bitmap alphaIcon = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), icon.getConfig());

				Bitmap iconBase = Bitmap.createBitmap(w, h, icon.getConfig());
				// OR with 0xFFFFFFFF always yields 0xFFFFFFFF, so the base is filled with opaque
				// white.
				iconBase.eraseColor(0xFF444444 | 0xFFFFFFFF);
				Paint paint = new Paint();
				paint.setColor(0xFF424242);
				paint.setAntiAlias(true);
				Canvas canvas = new Canvas(iconBase);

				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
				canvas.drawARGB(0, 0, 0, 0);

				canvas.save();
				float x = icon.getWidth() * scale;
				if (x < iconBase.getWidth()) {
					// For a 100 pixel icon, x is 80 and x1 is 10, so the scaled icon covers 10 to
					// 90; the same offset is used for y, which centres it only on a square icon.
					int x1 =(int) ((iconBase.getWidth() - x) / 2f);
					canvas.translate(x1,x1);
				} else {
					canvas.translate(1, 1);
				}
				canvas.scale(scale, scale);
				canvas.drawBitmap(icon, 0.0f, 0.0f, paint);
				canvas.restore();
				appIcon.setImageBitmap(iconBase);
				// Kept so a template applied while the box is checked masks the framed icon.
				tempIconBase = iconBase;
				// Detaches the canvas from the bitmap that the view now holds.
				canvas.setBitmap(null);
			} else {
				appIcon.setImageBitmap(tempBitmap);
			}
		});
		editIconName.setOnFocusChangeListener(this);
		// Focusing the field selects the whole name, so typing replaces it.
		editIconName.setSelectAllOnFocus(true);
		editIconName.setOnEditorActionListener(this);
		editIconName.setCustomSelectionActionModeCallback(mActionModeCallback);
		// Adds the no-suggestions and capitalise-words flags to the field's existing input type.
		editIconName.setInputType(
				editIconName.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		editIconName.setFocusableInTouchMode(true);

		// On Marshmallow and later, READ_EXTERNAL_STORAGE is requested at runtime with request
		// code 1, which onRequestPermissionsResult checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			/* require storage permission */
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						1);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On the keyboard's Done action the keyboard is hidden and returning true consumes the event;
	 * other actions return false for default handling.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			mInputMethodManager.hideSoftInputFromWindow(this.editIconName.getWindowToken(), 0);
			return true;
		}
		return false;
	}

	/**
	 * Toggles the soft keyboard when the name field gains focus; losing focus does nothing here.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Paired with the ActivityStatsTracker call in onResume.
	 */
	protected void onPause() {
		super.onPause();
		ActivityStatsTracker.onPause(this);
	}

	/**
	 * A denial, or an empty result such as when the request is interrupted, closes the activity;
	 * only a grant of the first permission lets it stay open.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//all right we can coutinue
			} else {
				finish();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		ActivityStatsTracker.onResume(this);
	}

	/**
	 * Holds the thumbnail and caption views of one template cell.
	 */
	static final class TemplateListHolder extends RecyclerView.ViewHolder {

		ImageView iv;
		TextView tv;
		final EditInfoActivity activity;

		public TemplateListHolder(EditInfoActivity activity, View view) {
			super(view);
			this.activity = activity;
			iv = view.findViewById(R.id.template_list_iv);
			tv = view.findViewById(R.id.template_list_tv);
		}
	}

	/**
	 * Shows mTemplates in the four-column grid; each cell's position is stored as its view's tag,
	 * and this one listener reads the tag back to report clicks.
	 */
	static final class TemplateListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		final EditInfoActivity activity;

		TemplateListAdapter(EditInfoActivity activity) {
			this.activity = activity;
		}

		/**
		 * Null until set, and clicks are ignored while it is null.
		 */
		private OnItemClickListener mOnItemClickListener = null;

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.mOnItemClickListener = listener;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(this.activity).inflate(R.layout.everything_template_list_item,
					parent, false);
			// One shared click listener serves every cell; the position comes from the tag set in
			// onBindViewHolder, not from the holder.
			v.setOnClickListener(this);
			return new TemplateListHolder(this.activity, v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			TemplateListHolder templateListHolder = (TemplateListHolder) holder;
			Drawable d = activity.getResources().getDrawable(activity.mTemplates.get(position));
			templateListHolder.iv.setImageDrawable(d);
			// Only the last two cells get captions, for the gallery and the theme store; the rest
			// hide the caption view.
			if (position == activity.mTemplates.size() - 1) {
				templateListHolder.tv.setText(activity.getResources().getString(R.string.apply_from_gallery));
			} else if (position == activity.mTemplates.size() - 2) {
				templateListHolder.tv.setText(activity.getResources().getString(R.string.apply_from_themestore));
			} else {
				templateListHolder.tv.setVisibility(View.GONE);
			}
			// The tag is rewritten on every bind, so a recycled view reports its current position.
			templateListHolder.itemView.setTag(position);

		}

		public int getItemCount() {
			return activity.mTemplates.size();
		}

		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// The tag was stored as an Integer and is unboxed here.
				mOnItemClickListener.onItemClick((int) v.getTag());
			}
		}
	}

	/**
	 * Lets the activity handle grid clicks by position, while the adapter knows nothing of what
	 * each position does.
	 */
	interface OnItemClickListener {

		void onItemClick(int position);
	}
}
