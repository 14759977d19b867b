/*
 * Shows and edits the current user's profile: nickname, avatar, and an account removal request.
 * Profile data comes from the application object in initData and is kept in the userInfo, userName
 * and imgUrl fields; every accepted change is written back through QingnaiApp.setUserInfo. Each
 * row opens a BaseDialog built when it is clicked. The avatar choices open ImageSelectActivity or
 * CameraActivity only when isExternalStorage reports the permissions granted; otherwise a consent
 * dialog calls externalStorage to request them.
 */
package com.hn.qingnai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.hjq.base.BaseDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.hn.qingnai.R;
import com.hn.qingnai.aop.Log;
import com.hn.qingnai.app.AppActivity;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.engtiy.UserInfo;
import com.hn.qingnai.http.glide.GlideApp;
import com.hn.qingnai.utils.ExceptionTool;
import com.hn.qingnai.utils.ValueUtils;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class UserInfoActivity extends AppActivity {

    /**
     * Last known result of a permission check or request. isExternalStorage and the request
     * callbacks both write it, and it keeps its old value when a check throws.
     */
    private boolean externalStorage;

    private LinearLayout ll_update_img;
    private LinearLayout ll_update_name;
    private LinearLayout ll_remove_user;
    private TextView tv_user_name;
    private ImageView iv_user_usr_img;

    /**
     * Working copy of the nickname. The name dialog's text watcher changes it, and it reaches
     * userInfo only when the dialog is confirmed.
     */
    private String userName;
    /**
     * Local file path or remote URL of the avatar, passed to Glide as is and stored on userInfo
     * when it changes.
     */
    private String imgUrl;
    /**
     * Object returned by the application. Edits change it in place and then hand it back through
     * setUserInfo.
     */
    private UserInfo userInfo;

    /**
     * Opens the screen with a custom enter animation. A context that is not an Activity gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
     * activity task. If building or using the animation options throws, the same intent is started
     * without them.
     */
    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in).toBundle());
        } catch (Throwable e) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        ll_update_img = findViewById(R.id.ll_update_img);
        ll_update_name = findViewById(R.id.ll_update_name);
        tv_user_name = findViewById(R.id.tv_user_name);
        iv_user_usr_img = findViewById(R.id.iv_user_usr_img);
        ll_remove_user = findViewById(R.id.ll_remove_user);

        // Called only after every view field above is assigned, because the listeners are attached
        // to those fields.
        initEvent();
    }

    @Override
    protected void initData() {
        // The optional "action_bundle" extra only supplies the title bar text; without it the
        // title is left unchanged.
        Bundle bundle = getIntent().getBundleExtra("action_bundle");
        if (ValueUtils.isNotEmpty(bundle)) {
            String title = bundle.getString("title");
            getTitleBar().setTitle(title);
        }
        userInfo = QingnaiApp.getApplication().getUserInfo();
        userName = userInfo.getName();
        imgUrl = userInfo.getImgUrl();
        tv_user_name.setText(userName);

        // Glide is asked to load only when a path or URL is present, so an empty value leaves the
        // image view as the layout defines it.
        if (ValueUtils.isStrNotEmpty(imgUrl)) {
            GlideApp.with(getContext())
                    .load(imgUrl)
                    .into(iv_user_usr_img);
        }
        // The account removal row is shown only when the application's isBtnJump flag is true.
        if (!QingnaiApp.getApplication().isBtnJump()) {
            ll_remove_user.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        ll_remove_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick() reports true the tap is dropped, so repeated taps do not
                // stack several dialogs.
                if (isFastClick()) {
                    return;
                }
                // The key listener below returns false, so key events are not consumed by it and
                // the dialog's default key handling still applies.
                BaseDialog.Builder builder = new BaseDialog.Builder<>(UserInfoActivity.this)
                        // 设置布局
                        .setContentView(R.layout.my_remove_user_dialog)
                        // 设置动画
                        .setAnimStyle(BaseDialog.ANIM_SCALE)
                        .setText(R.id.tv_subtitle, "1、账号将无法登陆；\n2、已购课程内容无法查看和使用；\n3、个人资料等内容永久失效")
                        .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                            // The confirm dialog is closed first. The loading dialog then stays up
                            // for 1500 ms before it is hidden and a success toast appears.
                            dialog.dismiss();

                            showDialog();
                            // The Handler is created inside a click callback on the main thread,
                            // so it uses the main looper and the delayed Runnable may touch the
                            // UI.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideDialog();
                                    toast("提交成功");
                                }
                            }, 1500);

                        })
                        .setOnKeyListener((dialog, event) -> false);

                builder.show();
                // 关闭按钮的点击处理
                AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
                AppCompatButton btn_dialog_custom_exit = builder.getContentView().findViewById(R.id.btn_dialog_custom_exit);
                iv_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                btn_dialog_custom_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
            }
        });

        ll_update_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }

                // Bottom sheet with two choices. tv_title opens the album picker and tv_subtitle
                // opens the camera, as their texts say, while btn_dialog_custom_ok only closes the
                // sheet.
                BaseDialog.Builder builder = new BaseDialog.Builder<>(UserInfoActivity.this)
                        // 设置布局
                        .setContentView(R.layout.my_selet_albumdialog)
                        // 设置动画
                        .setAnimStyle(BaseDialog.ANIM_BOTTOM)
                        .setText(R.id.tv_title, "从相册选择")
                        .setText(R.id.tv_subtitle, "拍照")
                        .setOnKeyListener((dialog, event) -> false);
                builder.show();
                // The casts require the layout to declare all three views as AppCompatTextView;
                // any other widget type throws ClassCastException here.
                AppCompatTextView tv_title = (AppCompatTextView) builder.findViewById(R.id.tv_title);
                AppCompatTextView tv_subtitle = (AppCompatTextView) builder.findViewById(R.id.tv_subtitle);
                AppCompatTextView btn_dialog_custom_ok = (AppCompatTextView) builder.findViewById(R.id.btn_dialog_custom_ok);
                // Picking a source does not dismiss the sheet, so it stays open behind the picker
                // until btn_dialog_custom_ok is pressed.
                tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFastClick()) {
                            return;
                        }
                        // Permissions are checked again on every tap, so a grant made in system
                        // settings counts without reopening the sheet.
                        if (isExternalStorage()) {
                            ImageSelectActivity.start(UserInfoActivity.this, new ImageSelectActivity.OnPhotoSelectListener() {
                                @Override
                                public void onSelected(List<String> photos) {
                                    // Only the first selected path is used, so the list must hold
                                    // at least one entry. The path is shown at once, stored on
                                    // userInfo, and then passed to the application.
                                    imgUrl = photos.get(0);
                                    Timber.d("imgUrl " + imgUrl);
                                    GlideApp.with(getContext())
                                            .load(imgUrl)
                                            .into(iv_user_usr_img);

                                    userInfo.setImgUrl(imgUrl);
                                    QingnaiApp.getApplication().setUserInfo(userInfo);
                                }

                                @Override
                                public void onCancel() {
                                    toast("取消了");
                                }
                            });
                        } else {
                            // This builder shadows the sheet's builder, so the close handlers
                            // below dismiss only the permission dialog and leave the sheet open.
                            BaseDialog.Builder builder = new BaseDialog.Builder<>(UserInfoActivity.this)
                                    // 设置布局
                                    .setContentView(R.layout.my_permission_us_dialog)
                                    // 设置动画
                                    .setAnimStyle(BaseDialog.ANIM_SCALE)
                                    .setText(R.id.tv_title, "修改头像功能权限申请")
                                    .setText(R.id.tv_subtitle, "您是否同意获取拍照和读写相册的权限")
                                    .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                                        dialog.dismiss();
                                        // Agreeing starts the runtime request. The returned
                                        // boolean is ignored here; the next tap checks again
                                        // through isExternalStorage.
                                        UserInfoActivity.this.externalStorage();
                                    })
                                    .setOnKeyListener((dialog, event) -> false);
                            builder.show();
                            // 关闭按钮的点击处理
                            AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
                            AppCompatButton btn_dialog_custom_exit = builder.getContentView().findViewById(R.id.btn_dialog_custom_exit);
                            iv_exit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            btn_dialog_custom_exit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                        }
                    }
                });
                tv_subtitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFastClick()) {
                            return;
                        }
                        // Same permission gate as the album choice, with the same consent dialog
                        // when the check fails.
                        if (isExternalStorage()) {
                            // 拍照
                            CameraActivity.start(UserInfoActivity.this, new CameraActivity.OnCameraListener() {
                                @Override
                                public void onSelected(File file) {
                                    // imgUrl is replaced only when the file's path is non-empty
                                    // per ValueUtils.isStrNotEmpty; otherwise the old avatar and
                                    // the stored user info stay as they were.
                                    String filePath = file.getPath();
                                    if (ValueUtils.isStrNotEmpty(filePath)) {
                                        imgUrl = filePath;
                                        Timber.d("filePath " + imgUrl);
                                        GlideApp.with(getContext())
                                                .load(imgUrl)
                                                .into(iv_user_usr_img);

                                        userInfo.setImgUrl(imgUrl);
                                        QingnaiApp.getApplication().setUserInfo(userInfo);
                                    }
                                }

                                @Override
                                public void onError(String details) {
                                    // A camera failure is only reported as a toast of its details,
                                    // and imgUrl and userInfo stay unchanged.
                                    toast(details);
                                }
                            });
                        } else {
                            BaseDialog.Builder builder = new BaseDialog.Builder<>(UserInfoActivity.this)
                                    // 设置布局
                                    .setContentView(R.layout.my_permission_us_dialog)
                                    // 设置动画
                                    .setAnimStyle(BaseDialog.ANIM_SCALE)
                                    .setText(R.id.tv_title, "修改头像功能权限申请")
                                    .setText(R.id.tv_subtitle, "您是否同意获取拍照和读写相册的权限")
                                    .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                                        dialog.dismiss();
                                        UserInfoActivity.this.externalStorage();
                                    })
                                    .setOnKeyListener((dialog, event) -> false);
                            builder.show();
                            // 关闭按钮的点击处理
                            AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
                            AppCompatButton btn_dialog_custom_exit = builder.getContentView().findViewById(R.id.btn_dialog_custom_exit);
                            iv_exit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                            btn_dialog_custom_exit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                }
                            });
                        }
                    }
                });
                // Cancel control of the sheet; it closes the sheet only, not any permission dialog
                // opened from it.
                btn_dialog_custom_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
            }
        });
        ll_update_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                // Confirm copies userName into userInfo only when it is not empty per
                // ValueUtils.isStrEmpty; otherwise the dialog stays open.
                BaseDialog.Builder builder = new BaseDialog.Builder<>(UserInfoActivity.this)
                        // 设置布局
                        .setContentView(R.layout.user_name_dialog)
                        // 设置动画
                        .setAnimStyle(BaseDialog.ANIM_SCALE)
                        .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                            if (ValueUtils.isStrEmpty(userName)) {
                                ToastUtils.show("请填写您的昵称");
                                return;
                            }
                            // Example: typing "Ann" and confirming sets userInfo's name to "Ann",
                            // shows it in tv_user_name, and hands the object to setUserInfo before
                            // the dialog closes.
                            userInfo.setName(userName);
                            tv_user_name.setText(userName);
                            QingnaiApp.getApplication().setUserInfo(userInfo);
                            dialog.dismiss();
                        })
                        .setOnKeyListener((dialog, event) -> false);

                AppCompatImageView iv_exit = builder.getContentView().findViewById(R.id.iv_exit);
                AppCompatEditText et_msg = builder.getContentView().findViewById(R.id.et_msg);
                userName = userInfo.getName();//未确认就关掉的修改不带到下次
                // The text is set before the watcher is added, so prefilling does not go through
                // afterTextChanged; userName already holds the same value anyway.
                et_msg.setText(userName);

                iv_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing this way keeps any edited text in userName until the next open
                        // resets it from userInfo; nothing is saved.
                        builder.dismiss();
                    }
                });
                /**
                 * 添加监听
                 */
                et_msg.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit overwrites userName, clearing the field included, so confirm
                        // always sees the current text.
                        userName = String.valueOf(s);
                    }
                });
                builder.show();
            }
        });

    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's left button closes the screen; title and right clicks do nothing.
        finish();
    }

    /**
     * 检查是否已获得相册和相机权限
     */
    public boolean isExternalStorage() {
        try {
            // Above API 29 (Android 10) the check asks for READ_MEDIA_IMAGES with CAMERA. On API
            // 29 and below it asks for both legacy storage permissions plus CAMERA.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                //外部存储读写权限
                if (XXPermissions.isGranted(getActivity(), "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")) {
                    externalStorage = true;
                } else {
                    externalStorage = false;
                }
            } else {
                //外部存储读写权限
                if (XXPermissions.isGranted(getActivity(), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
                    externalStorage = true;
                } else {
                    externalStorage = false;
                }
            }
        } catch (Throwable t) {
            // Any exception is logged and the cached externalStorage value is returned unchanged.
            Timber.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(t));
        }
        return externalStorage;
    }

    /**
     * 动态申请权限
     */
    public boolean externalStorage() {
        try {
            // Same version split as isExternalStorage. Above API 29 XXPermissions requests
            // READ_MEDIA_IMAGES and CAMERA; otherwise the request goes through
            // verifyStoragePermissions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                //外部存储读写权限
                XXPermissions.with(getActivity())
                        .permission("android.permission.READ_MEDIA_IMAGES")
                        .permission("android.permission.CAMERA")
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // The full-grant and partial-grant branches both set
                                // externalStorage to true and differ only in the log message.
                                if (all) {
                                    Timber.d("t3== XXPermissions 授权成功");
                                    externalStorage = true;
                                } else {
                                    externalStorage = true;
                                    Timber.d("t3== XXPermissions 获取部分权限成功，但部分权限未正常授予");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // never means the user chose not to be asked again, so the system
                                // permission settings page is opened for the denied permissions.
                                if (never) {
                                    externalStorage = false;
                                    Timber.d("t3== XXPermissions 被永久拒绝授权，请手动授予外部存储权限权限");
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                                } else {
                                    Timber.d("t3== XXPermissions 获取外部存储权限失败");
                                    externalStorage = false;
                                }
                            }
                        });
            } else {
                //外部存储读写权限
                verifyStoragePermissions(getActivity());
            }
        } catch (Throwable t) {
            Timber.e("Wall_Throwable_Error: " + ExceptionTool.getExceptionDetail(t));
        }
        // The request callbacks run later, once the user answers, so this returns the flag as it
        // stood before this request finishes; callers in this file ignore it.
        return externalStorage;
    }
}
