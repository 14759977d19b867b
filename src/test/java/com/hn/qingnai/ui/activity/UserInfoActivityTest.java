package com.hn.qingnai.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hn.qingnai.AppRun;
import com.hn.qingnai.R;
import com.hn.qingnai.app.QingnaiApp;
import com.hn.qingnai.ui.fragment.MeTabTest;
import static com.hn.qingnai.ui.fragment.MeTabTest.settle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** Job 25: user info (nickname, avatar from album or camera, delete account), from the Me tab's user row. */
public class UserInfoActivityTest extends AppRun {

    /**
     * Kept so the nickname test can pause and resume the Me tab after the user-info screen has
     * closed.
     */
    private ActivityController<Activity> main;

    private UserInfoActivity openUserInfo() throws Exception {
        main = MeTabTest.openMe();
        settle();
        // The user row on the Me tab opens UserInfoActivity; launchNext turns that queued start
        // into a running activity.
        main.get().findViewById(R.id.ll_update_user_info).performClick();
        return (UserInfoActivity) launchNext();
    }

    private static void grantMedia() {
        // Both permissions are granted so that the album and camera entries start their screens;
        // the permission test leaves this out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
    }

    /** Opens the avatar sheet and taps its entry (tv_title = album, tv_subtitle = camera). */
    private static void avatarSheet(UserInfoActivity ui, int entry) throws InterruptedException {
        // Drains every queued for-result start, so that the lookup after the sheet tap returns
        // only the start made by that tap.
        while (shadowOf(ui).getNextStartedActivityForResult() != null) { }
        settle();
        ui.findViewById(R.id.ll_update_img).performClick();
        settle();
        // The sheet's tv_title entry is the album and tv_subtitle is the camera.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        advance(10);
    }

    /** Hands the finished child's result back to the user-info screen. */
    private static void deliver(UserInfoActivity ui, ShadowActivity.IntentForResult request, Activity child) {
        // Results are not passed back on their own here: the child's result code and intent are
        // handed to the parent together with the original request intent.
        shadowOf(ui).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        advance(10);
    }

    @Test
    public void nicknameIsSavedAndShownOnTheMeTab() throws Exception {
        UserInfoActivity ui = openUserInfo();
        settle();
        ui.findViewById(R.id.ll_update_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText et = d.findViewById(R.id.et_msg);
        // An empty nickname must show the toast and keep the dialog open.
        et.setText("");
        d.findViewById(R.id.btn_dialog_custom_ok).performClick();
        assertEquals("请填写您的昵称", toast());
        assertTrue(d.isShowing());
        et.setText("小奈");
        d.findViewById(R.id.btn_dialog_custom_ok).performClick();
        assertFalse(d.isShowing());
        assertEquals("小奈", ((TextView) ui.findViewById(R.id.tv_user_name)).getText().toString());
        ui.finish();
        // Pausing and resuming the Me tab makes it show the stored name again.
        main.pause().resume();
        assertEquals("小奈", ((TextView) main.get().findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void avatarFromTheAlbumIsSaved() throws Exception {
        File photo = File.createTempFile("album", ".png");
        // The content does not matter; the file only has to exist at the path the list reports.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {7L, photo.getPath()});
        // Every MediaStore query returns the same one-row cursor (_ID 7, DATA = the temp file), so
        // the image list shows exactly that photo.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return cursor; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        grantMedia();
        UserInfoActivity ui = openUserInfo();
        avatarSheet(ui, R.id.tv_title);
        ShadowActivity.IntentForResult request = shadowOf(ui).getNextStartedActivityForResult();
        Activity select = launch(ImageSelectActivity.class, request.intent);
        RecyclerView rv = select.findViewById(R.id.rv_image_select);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // The list has no item views until it is measured and laid out; without this pass the
        // holder at position 0 is null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping an image picks it and closes the select screen, and its result is then passed
        // back.
        assertTrue(select.isFinishing());
        deliver(ui, request, select);
        // The avatar is stored as the file path of the picked image.
        assertEquals(photo.getPath(), QingnaiApp.getApplication().getUserInfo().getImgUrl());
    }

    @Test
    public void avatarFromTheCameraIsSaved() throws Exception {
        grantMedia();
        UserInfoActivity ui = openUserInfo();
        avatarSheet(ui, R.id.tv_subtitle);
        ShadowActivity.IntentForResult request = shadowOf(ui).getNextStartedActivityForResult();
        Activity camera = launch(CameraActivity.class, request.intent);
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // The camera screen hands capture to the system with EXTRA_OUTPUT and reads the image back
        // from that Uri.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The three bytes registered at the output Uri are what the camera screen reads after
        // RESULT_OK, hence the saved length of 3 below.
        shadowOf(camera.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(new byte[] {9, 9, 9}));
        // The result data is null: the image is read from EXTRA_OUTPUT, not from the result
        // intent.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        deliver(ui, request, camera);
        String path = QingnaiApp.getApplication().getUserInfo().getImgUrl();
        assertTrue(path, new File(path).isFile());
        assertEquals(3, new File(path).length());
    }

    @Test
    public void withoutPermissionTheAvatarAsksForItFirst() throws Exception {
        UserInfoActivity ui = openUserInfo();
        avatarSheet(ui, R.id.tv_title);
        // Without permission nothing is started for result; the permission explanation dialog is
        // shown instead.
        assertNull(shadowOf(ui).getNextStartedActivityForResult());
        String t = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(t, t.contains("修改头像功能权限申请"));
    }

    @Test
    public void deleteAccountShowsSubmitted() throws Exception {
        UserInfoActivity ui = openUserInfo();
        settle();
        ui.findViewById(R.id.ll_remove_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_custom_ok).performClick();
        // The success toast must not have appeared after 1000 ms, but must be there by 1600 ms.
        advance(1000);
        assertNotEquals("提交成功", toast());
        advance(600);
        assertEquals("提交成功", toast());
    }
}
