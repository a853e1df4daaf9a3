/*
 * Lets the user change one launcher item's label and icon. The static startActivity helper packs
 * the item's id, title, icon bitmap, shortcut icon resource, component and mode into extras, and
 * onCreate reads them back under the same keys. A grid of template tiles drives the icon edits:
 * the first tile restores the default icon and label, the last two open an icon pack chooser or an
 * image picker followed by a crop step, and every other tile masks the icon with a shape. Picked,
 * cropped and pack icons come back through onActivityResult on request codes 15, 16 and 17. On
 * confirm the edits go out as a broadcast, not as an activity result, and the screen finishes.
 */
package com.torrovex.launcher;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.text.InputType;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.theme.IconPackChooser;
import com.midelor.util.LauncherUtil;
import com.torrovex.launcher.graphics.LauncherIcons;
import com.torrovex.launcher.util.BitmapUtil;
import com.torrovex.launcher.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EditInfoActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private RecyclerView mTemplateList;
    /**
     * Null for shortcuts; onCreate derives itemType from it, and onClick relies on that to keep it
     * non-null whenever it is dereferenced.
     */
    ComponentName mComponentName;
    /**
     * Tried first by resetIcon, before the themed icon cache.
     */
    Intent.ShortcutIconResource mShortcutIconResource;
    /**
     * Scratch bitmap rewritten by applyTemplate, setAddIconBase and each newly loaded image; it is
     * not what onClick sends.
     */
    Bitmap icon;
    private long id; //应用在数据库中对应的_id
    private int itemType; //item的类型
    private String title;
    /**
     * Path the crop activity is asked to write to; read back when the crop result carries no URI.
     */
    private String tempFile;
    private boolean isNoCrop = false; //图标是否进行剪切
    private boolean isWorkspace = false; //判断是否是经典模式
    boolean isApplyInDrawer = false; //判断修改图标和名字操作是否使用在抽屉模式

    boolean isReset = false; //是否重置主题操作

    EditText editIconName; //编辑应用名
    private Button editCancel;
    private Button editOK;

    private TemplateListAdapter mTemplateListAdapter;
    ArrayList<Integer> mDatas = new ArrayList<>();

    private Toolbar toolbar;

    ImageView appIcon;

    private CheckBox mCheckBox;
    CheckBox mAddIconBase;
    /**
     * Working icon before any mask or base is applied; unchecking the base box shows it again, and
     * applyTemplate sizes its canvas from it.
     */
    Bitmap tempBitmap;
    /**
     * Mirrors the base checkbox and makes applyTemplate mask tempIconBase instead of tempBitmap.
     */
    boolean isAddIconBase = false;
    /**
     * Last bitmap built by setAddIconBase(true).
     */
    Bitmap tempIconBase;
    private InputMethodManager mInputMethodManager;
    // Suppresses the text selection action menu of the name field
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false here stops the mode from starting, so no cut, copy or paste bar
            // appears over the name field.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    /**
     * Restores the default look: the shortcut icon resource if it decodes, otherwise the themed
     * icon for the component from the icon cache. When neither yields a bitmap, nothing on screen
     * changes, but isReset is still true.
     */
    private void resetIcon() {
        isReset = true;
        // Unchecking fires the checkbox listener, which briefly shows the old tempBitmap before
        // the reset icon replaces it.
        if (mAddIconBase.isChecked()) {
            mAddIconBase.setChecked(false);
        }
        Bitmap bitmap = null;
        try {
            if (mShortcutIconResource != null) {
                bitmap = LauncherIcons.createIconBitmap(mShortcutIconResource, this);
            }
            if (bitmap == null) {
                bitmap = LauncherAppState.getInstance(this).getIconCache()
                        .getThemeIconFromIconCache(mComponentName);
            }
            if (bitmap != null) {
                appIcon.setImageBitmap(bitmap);
                // a shortcut has no component: it gets back the title it was given
                CharSequence label = title;
                // Apps get their application label from the package manager; if the package is
                // gone, NameNotFoundException is caught after the icon is already shown, so only
                // the label stays unchanged.
                if (mComponentName != null) {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(mComponentName.getPackageName(), 0);
                    label = packageInfo.applicationInfo.loadLabel(packageManager);
                }
                editIconName.setText(label);
                editIconName.setSelection(label.length());
                // Later template and base actions now start from the restored icon.
                tempBitmap = bitmap;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Masks the current icon with the template at the given position
    private void applyTemplate(int position) {
        // With the base box checked, the template masks the icon on its white base; otherwise it
        // masks the working icon.
        icon = isAddIconBase ? tempIconBase : tempBitmap;
        Bitmap source = icon;
        Bitmap template = BitmapFactory.decodeResource(getResources(), mDatas.get(position));
        float[] scaleXY = Utilities.getIconScaleXY(icon);
        float scaleX = scaleXY[0];
        float scaleY = scaleXY[1];
        Bitmap scaledTemplate;
        Bitmap result;
        int top;
        int left;
        // A scale of 1 on both axes stretches the template over the whole icon; any other scale
        // shrinks it by scaleX and centres it.
        if (scaleX == 1.0f && scaleY == 1.0f) {
            scaledTemplate = scaleBitmap(template, icon.getWidth(), icon.getHeight());
            result = Bitmap.createBitmap(scaledTemplate.getWidth(), scaledTemplate.getHeight(), Bitmap.Config.ARGB_8888);
            top = 0;
            left = 0;
        } else {
            scaledTemplate = scaleBitmap(template, (int) (source.getWidth() * scaleX), (int) (source.getHeight() * scaleX));
            result = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // Example: a 192 px icon with scaleX 0.875 gives a 168 px template and an inset of
            // (192 - 168) / 2 = 12 px; the vertical inset reuses that value.
            left = (source.getWidth() - (int) (source.getWidth() * scaleX)) / 2;
            top = left;
        }
        Canvas canvas = new Canvas(result);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setColor(0xff424242);
        paint.setAntiAlias(true);
        Rect dst = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        Rect src = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The template is drawn first so it becomes the destination that the SRC_IN pass tests
        // against.
        canvas.drawBitmap(scaledTemplate, left, top, paint);
        // SRC_IN keeps source pixels only where the template is opaque, so the template's alpha
        // acts as the icon's outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, src, dst, paint);
        canvas.setBitmap(null);
        // The masked result is only displayed, never stored in tempBitmap, so picking another
        // template masks the unmasked icon again instead of stacking masks.
        appIcon.setImageBitmap(result);
    }

    private void showIconPackChooser() {
        IconPackChooser chooser = new IconPackChooser();
        chooser.init();
        // The chosen pack name goes to ChangeIconSelectActivity, whose reply arrives as request 17
        // with the icon bytes in "package_icon".
        chooser.show(this, new IconPackChooser.OnIconPackChosenListener() {
            @Override
            public void onIconPackChosen(String packageName) {
                Intent intent = new Intent(EditInfoActivity.this, ChangeIconSelectActivity.class);
                intent.putExtra("package_name", packageName);
                startActivityForResult(intent, 17);
            }
        });
    }

    private void pickImage() {
        try {
            Intent intent = new Intent().setType("image/*");
            // Before KitKat the picker is opened with GET_CONTENT, on later versions with
            // ACTION_PICK; either result comes back as request 15.
            intent.setAction(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? Intent.ACTION_GET_CONTENT
                    : Intent.ACTION_PICK);
            Utilities.startActivityForResultSafely(this,
                    Intent.createChooser(intent, getString(R.string.select_image)), 15);
        } catch (Exception e) {
            // no image picker available
        }
    }

    // Draws the current icon scaled down onto a white base
    private void setAddIconBase(boolean addIconBase) {
        // Set before drawing so a later applyTemplate knows which bitmap to mask.
        isAddIconBase = addIconBase;
        if (addIconBase) {
            // Reads the bitmap on screen, so the base wraps whatever is displayed, including a
            // masked template result.
            Drawable drawable = appIcon.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                icon = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof StateListDrawable) {
                icon = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
            }
            double width = icon.getWidth();
            double height = icon.getHeight();
            // Example: a 192 px icon gives a 172 px base, int(172.8). The icon scaled by 0.8 is
            // 153.6 px, so the offset is int((172 - 153.6) / 2) = 9.
            Bitmap base = Bitmap.createBitmap((int) (width * 0.9), (int) (height * 0.9), icon.getConfig());
            base.eraseColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(0xff424242);
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(base);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // A fully transparent colour draws nothing under the default source-over mode, so the
            // white fill stays.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.save();
            float scaledWidth = icon.getWidth() * 0.8f;
            // If the scaled icon is not narrower than the base, a fixed 1 px offset is used.
            float offset = scaledWidth < base.getWidth() ? (int) ((base.getWidth() - scaledWidth) / 2.0f) : 1;
            canvas.translate(offset, offset);
            // Translating before scaling keeps the offset in base pixels rather than scaled ones.
            canvas.scale(0.8f, 0.8f);
            canvas.drawBitmap(icon, 0.0f, 0.0f, paint);
            canvas.restore();
            appIcon.setImageBitmap(base);
            tempIconBase = base;
            canvas.setBitmap(null);
            return;
        }
        // Unchecking shows the unmasked working icon, dropping any template shown over the base.
        appIcon.setImageBitmap(tempBitmap);
    }

    /**
     * Stretches to exactly w by h with bitmap filtering; a null bitmap passes through as null.
     * Example: a 100 px template scaled to 168 px uses factor 1.68 on each axis.
     */
    static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null)
            return null;
        int bmpHeight = bitmap.getHeight();
        int bmpWidth = bitmap.getWidth();
        Matrix m = new Matrix();
        m.postScale(((float) w) / bmpWidth, ((float) h) / bmpHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, m, true);
    }

    /**
     * The extra keys must match the ones onCreate reads. NEW_TASK lets callers pass a non-Activity
     * context.
     */
    public static void startActivity(Context context, long id, String title, Bitmap icon
            , ComponentName clzName, boolean isWorkspace, Intent.ShortcutIconResource shortcutIconResource) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra("icon_id", id);
        intent.putExtra("icon_title", title);
        intent.putExtra("icon_bitmap", icon);
        intent.putExtra("icon_resource", shortcutIconResource);
        intent.putExtra("component_name", clzName);
        intent.putExtra("launcher_state", isWorkspace);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String fileName;
        if (resultCode == RESULT_OK) {
            if (requestCode == 15) {
                if (data != null) {
                    Uri uri = data.getData();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddhh-mm-ss", Locale.SIMPLIFIED_CHINESE);
                    String date = dateFormat.format(new Date());

                    // The base folder is created if needed so the crop activity can write tempFile
                    // into it.
                    fileName = FileUtil.getBasePath();
                    tempFile = fileName + "/launcher_" + date + ".png";

                    File file = new File(fileName);
                    if (!file.exists())
                        file.mkdirs();

                    if (!isNoCrop) {
                        // The crop is asked for a square image at app_icon_size, written as PNG to
                        // tempFile; its reply returns as request 16.
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(uri, "image/*");

                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);

                        int size = (int) getResources().getDimension(R.dimen.app_icon_size);
                        intent.putExtra("outputX", size);
                        intent.putExtra("outputY", size);

                        intent.putExtra("scale", true);
                        intent.putExtra("output", Uri.fromFile(new File(tempFile)));
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

                        Utilities.startActivityForResultSafely(EditInfoActivity.this, intent, 16);
                    }
                }
            } else if (requestCode == 16) {
                if (data != null) {
                    Bitmap thumbnail = null;
                    Uri uri = data.getData();
                    try {
                        // A reply with a URI is decoded at icon size and resampled. A reply
                        // without one is read from tempFile, the file the crop was told to write.
                        if (uri != null) {
                            int size = (int) getResources().getDimension(R.dimen.app_icon_size);
                            thumbnail = BitmapUtil.getBitmap(uri.getPath(), size, size);
                            if (thumbnail != null) {
                                thumbnail = Utilities.resampleIconBitmap(thumbnail, this);
                            }
                        } else {
                            thumbnail = BitmapUtil.getBitmap(tempFile);
                        }

                        if (thumbnail == null) {
                            Toast.makeText(this, R.string.invalid_file, Toast.LENGTH_SHORT).show();
                        } else {
                            // tempBitmap is set before the base box is unchecked, so the
                            // listener's setAddIconBase(false) shows the new image, not the old
                            // one.
                            icon = thumbnail;
                            tempBitmap = thumbnail;
                            appIcon.setImageBitmap(thumbnail);
                            isAddIconBase = false;
                            if (mAddIconBase.isChecked()) mAddIconBase.setChecked(false);
                        }
                    } catch (Exception e) {
                        // keep the current icon if the image can't be loaded
                    }
                }
            } else if (requestCode == 17) {
                if (data != null) {
                    byte[] bytes = data.getByteArrayExtra("package_icon");
                    try {
                        // A missing extra throws on bytes.length; the catch below keeps the
                        // current icon.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        icon = bitmap;
                        tempBitmap = bitmap;
                        appIcon.setImageBitmap(bitmap);
                        isAddIconBase = false;
                        if (mAddIconBase.isChecked()) mAddIconBase.setChecked(false);
                    } catch (Exception e) {
                        // keep the current icon if the icon can't be decoded
                    }
                }
            }
        }
        // Called for every request and result code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_cancel:
                finish();
                break;
            case R.id.edit_ok:
                // A reset shortcut sends nothing, so the item keeps its stored state.
                if (itemType == LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT && isReset) {
                    finish();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("icon_id", id);
                // The name is trimmed before it is sent.
                intent.putExtra("icon_title", editIconName.getText().toString().trim());
                // The icon is always sent unless this is a reset and ChangeIconPreference has no
                // stored icon for the component. Shortcuts have already returned above, so
                // mComponentName is non-null wherever it is dereferenced.
                if (!isReset || null != ChangeIconPreference.getInstance(this)
                        .getValue(mComponentName.getPackageName(), mComponentName.getClassName())) {
                    Bitmap icon = null;
                    // Sends the bitmap now on screen, so a chosen mask and white base go out with
                    // it.
                    Drawable drawable = appIcon.getDrawable();

                    if (drawable instanceof BitmapDrawable) {
                        icon = ((BitmapDrawable) drawable).getBitmap();
                    } else if (drawable instanceof StateListDrawable) {
                        icon = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
                    }

                    intent.putExtra("icon_bitmap", icon);
                }
                intent.putExtra("component_name", mComponentName);
                intent.putExtra("isApplyInDrawer", isApplyInDrawer);
                intent.putExtra("isReset", isReset);
                // The receiver matches on this action string; it gets the id, title, component,
                // drawer flag and reset flag with the icon.
                intent.setAction("com.welrovan.oreo_editinfo_action");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EditInfoActivity.this.sendBroadcast(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the name field visible above the keyboard without resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#03a9f4"));
        }
        setContentView(R.layout.edit_info_act);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle(R.string.quickmenu_edit_dialog_title);
        editIconName = findViewById(R.id.edit_icon_name);
        appIcon = findViewById(R.id.info_icon);
        editCancel = findViewById(R.id.edit_cancel);
        editOK = findViewById(R.id.edit_ok);
        mCheckBox = findViewById(R.id.checkbox);
        mAddIconBase = findViewById(R.id.checkbox2);
        mTemplateList = findViewById(R.id.template_list);
        // Template tiles are laid out four per row.
        mTemplateList.setLayoutManager(new GridLayoutManager(this, 4));

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        // -1 is the fallback when the caller passed no id.
        id = intent.getLongExtra("icon_id", -1);
        icon = intent.getParcelableExtra("icon_bitmap");
        title = intent.getStringExtra("icon_title");
        mComponentName = intent.getParcelableExtra("component_name");
        isWorkspace = intent.getBooleanExtra("launcher_state", false);
        mShortcutIconResource = intent.getParcelableExtra("icon_resource");
        // The passed icon becomes the first working icon, so templates can be applied before any
        // reset or pick.
        tempBitmap = icon;
        appIcon.setImageBitmap(tempBitmap);
        // items without a component name are shortcuts
        if (mComponentName == null) {
            itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
        } else {
            itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
        }

        Drawable drawable = getResources().getDrawable(R.drawable.edit_info_logo);
        // Sizes the 15 dp logo drawn at the start of the name field; setCompoundDrawables needs
        // bounds set first.
        drawable.setBounds(0, 0, Utilities.pxFromDp(15.0f, getResources().getDisplayMetrics()),
                Utilities.pxFromDp(15.0f, getResources().getDisplayMetrics()));
        editIconName.setCompoundDrawables(drawable, null, null, null);
        editIconName.setText(title);
        // The apply-in-drawer checkbox is shown only in workspace mode; when it is hidden, the
        // base checkbox's right margin is cleared.
        if (!isWorkspace) {
            mCheckBox.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 0;
            mAddIconBase.setLayoutParams(layoutParams);
        } else {
            mCheckBox.setVisibility(View.VISIBLE);
        }

        // Order matters: the click handler treats position 0 as reset and the last two as icon
        // pack and local picture, and the adapter labels those last two by position.
        mDatas.add(R.drawable.ic_reset);
        mDatas.add(R.drawable.template_1);
        mDatas.add(R.drawable.template_2);
        mDatas.add(R.drawable.template_3);
        mDatas.add(R.drawable.edit_icon_teardrop);
        mDatas.add(R.drawable.edit_icon_squircle);
        mDatas.add(R.drawable.edit_icon_ios_shape);
        mDatas.add(R.drawable.edit_icon_s8_shape);
        mDatas.add(R.drawable.template_4);
        mDatas.add(R.drawable.template_5);
        mDatas.add(R.drawable.template_6);
        mDatas.add(R.drawable.template_7);
        mDatas.add(R.drawable.template_8);
        mDatas.add(R.drawable.icon_pack);
        mDatas.add(R.drawable.select_pic);

        mTemplateListAdapter = new TemplateListAdapter();
        mTemplateList.setAdapter(mTemplateListAdapter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTemplateListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos == 0) { //重置主题操作
                    resetIcon();
                } else if (pos == mDatas.size() - 2) { //icon pack
                    showIconPackChooser();
                } else if (pos == mDatas.size() - 1) { //选择本地图片
                    if (ContextCompat.checkSelfPermission(EditInfoActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        pickImage();
                    } else {
                        // Request code 1 is checked in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(EditInfoActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else { //模板
                    // A template clears the reset flag so onClick sends the masked icon.
                    isReset = false;
                    applyTemplate(pos);
                }
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isApplyInDrawer = isChecked;
            }
        });

        editCancel.setOnClickListener(this);
        editOK.setOnClickListener(this);
        mAddIconBase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAddIconBase(isChecked);
            }
        });

        editIconName.setOnFocusChangeListener(this);
        // Focus selects the whole name, and the IME gets no suggestions and capitalises each word.
        editIconName.setSelectAllOnFocus(true);
        editIconName.setOnEditorActionListener(this);
        editIconName.setCustomSelectionActionModeCallback(mActionModeCallback);
        editIconName.setInputType(editIconName.getInputType()
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editIconName.setFocusableInTouchMode(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this activity to LauncherUtil.release as it is torn down.
        LauncherUtil.release(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Done hides the keyboard and consumes the action; other actions fall through to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mInputMethodManager.hideSoftInputFromWindow(editIconName.getWindowToken(), 0);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics agent is paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which happens when the request is interrupted, or a denial closes the
        // whole screen.
        if (requestCode == 1 &&
                (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Binds one tile per entry of mDatas and reports taps by position through OnItemClickListener.
     */
    final class TemplateListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener = null;

        @Override
        public final int getItemCount() {
            return mDatas.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TemplateListHolder templateHolder = (TemplateListHolder) holder;
            Drawable drawable = getResources().getDrawable(mDatas.get(position));
            templateHolder.iv.setImageDrawable(drawable);
            templateHolder.tv.setVisibility(View.VISIBLE);
            // Only the last two tiles carry a text label; the rest show just the image.
            if (position == mDatas.size() - 1)
                templateHolder.tv.setText(getResources().getString(R.string.edit_app_icon_pic));
            else if (position == mDatas.size() - 2)
                templateHolder.tv.setText(getResources().getString(R.string.edit_app_icon_pack));
            else
                templateHolder.tv.setVisibility(View.GONE);
            // The position is stored as the view's tag so the shared click listener can read it
            // back.
            templateHolder.itemView.setTag(position);
        }

        @Override
        public final void onClick(View v) {
            // Taps before a listener is set are ignored.
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick((Integer) v.getTag());
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(EditInfoActivity.this).inflate
                    (R.layout.edit_info_template_item, parent, false);
            // One adapter-wide listener serves every tile; the tag set in onBindViewHolder says
            // which one was tapped.
            itemView.setOnClickListener(this);
            return new TemplateListHolder(itemView);
        }

        public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }
    }

    /**
     * Caches the tile image and label views so binding skips repeated lookups.
     */
    final class TemplateListHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv;

        public TemplateListHolder(View v) {
            super(v);
            iv = v.findViewById(R.id.template_item);
            tv = v.findViewById(R.id.tv_template);
        }
    }

    /**
     * Receives the tapped tile's position in mDatas.
     */
    interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
