/*
 * Builds Android share intents for text, email, single image, video and audio files and multiple
 * images, and also sends a webpage card through the WX open SDK request classes. The file-based
 * sharers first check that the path exists. They then pass a FileProvider content URI on Android
 * 7.0 and later, or a raw file URI on older versions, set a MIME type (partly from the static
 * extension table), and start a system chooser only when some app can handle the intent. Most
 * members are static; only sendMoreImage needs the lazily created instance from getInstance. Four
 * methods report the outcome through two int result codes instead of throwing for a missing file.
 */
package com.hn.qingnai.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.hn.qingnai.app.QingnaiApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class DataShareManager {
    /**
     * Lazily created singleton; the class keeps no per-instance state, so the instance matters
     * only for calling sendMoreImage.
     */
    private static DataShareManager dataShareManager;
    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static DataShareManager getInstance(){
        if(dataShareManager==null){
            synchronized (DataShareManager.class){
                if(dataShareManager==null){
                    dataShareManager=new DataShareManager();
                }
            }
        }
        return dataShareManager;
    }
    /**
     * Returned by sharePic, shareVideo and shareAudio when new File(path).exists() is false; no
     * intent is built or started in that case.
     */
    private static final int SHARE_RESULT_FILE_NOT_FOUND=17;//没找到文件
    /**
     * Returned once the intent has been built, even when resolveActivity finds no handler and no
     * chooser is shown, so it does not prove that the share happened.
     */
    private static final int SHARE_RESULT_NO_ERROR=18;//无错误
    // 扩展名与MIME类型对照
    private static Map<String, String> hashMapFileType = new HashMap<String, String>();

    static {
        // Keys are lowercase and include the leading dot; inside this private table only the
        // ".jpg" and ".mp4" entries are ever looked up, and the empty key maps to the wildcard
        // type.
        hashMapFileType.put(".3gp", "video/3gpp");
        hashMapFileType.put(".apk", "application/vnd.android.package-archive");
        hashMapFileType.put(".asf", "video/x-ms-asf");
        hashMapFileType.put(".avi", "video/x-msvideo");
        hashMapFileType.put(".bin", "application/octet-stream");
        hashMapFileType.put(".bmp", "image/bmp");
        hashMapFileType.put(".c", "text/plain");
        hashMapFileType.put(".class", "application/octet-stream");
        hashMapFileType.put(".conf", "text/plain");
        hashMapFileType.put(".cpp", "text/plain");
        hashMapFileType.put(".doc", "application/msword");
        hashMapFileType.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        hashMapFileType.put(".xls", "application/vnd.ms-excel");
        hashMapFileType.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        hashMapFileType.put(".exe", "application/octet-stream");
        hashMapFileType.put(".gif", "image/gif");
        hashMapFileType.put(".gtar", "application/x-gtar");
        hashMapFileType.put(".gz", "application/x-gzip");
        hashMapFileType.put(".h", "text/plain");
        hashMapFileType.put(".htm", "text/html");
        hashMapFileType.put(".html", "text/html");
        hashMapFileType.put(".jar", "application/java-archive");
        hashMapFileType.put(".java", "text/plain");
        hashMapFileType.put(".jpeg", "image/jpeg");
        hashMapFileType.put(".jpg", "image/jpeg");
        hashMapFileType.put(".js", "application/x-javascript");
        hashMapFileType.put(".log", "text/plain");
        hashMapFileType.put(".m3u", "audio/x-mpegurl");
        hashMapFileType.put(".m4a", "audio/mp4a-latm");
        hashMapFileType.put(".m4b", "audio/mp4a-latm");
        hashMapFileType.put(".m4p", "audio/mp4a-latm");
        hashMapFileType.put(".m4u", "video/vnd.mpegurl");
        hashMapFileType.put(".m4v", "video/x-m4v");
        hashMapFileType.put(".mov", "video/quicktime");
        hashMapFileType.put(".mp2", "audio/x-mpeg");
        hashMapFileType.put(".mp3", "audio/x-mpeg");
        hashMapFileType.put(".mp4", "video/mp4");
        hashMapFileType.put(".mpc", "application/vnd.mpohun.certificate");
        hashMapFileType.put(".mpe", "video/mpeg");
        hashMapFileType.put(".mpeg", "video/mpeg");
        hashMapFileType.put(".mpg", "video/mpeg");
        hashMapFileType.put(".mpg4", "video/mp4");
        hashMapFileType.put(".mpga", "audio/mpeg");
        hashMapFileType.put(".msg", "application/vnd.ms-outlook");
        hashMapFileType.put(".ogg", "audio/ogg");
        hashMapFileType.put(".pdf", "application/pdf");
        hashMapFileType.put(".png", "image/png");
        hashMapFileType.put(".pps", "application/vnd.ms-powerpoint");
        hashMapFileType.put(".ppt", "application/vnd.ms-powerpoint");
        hashMapFileType.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        hashMapFileType.put(".prop", "text/plain");
        hashMapFileType.put(".rc", "text/plain");
        hashMapFileType.put(".rmvb", "audio/x-pn-realaudio");
        hashMapFileType.put(".rtf", "application/rtf");
        hashMapFileType.put(".sh", "text/plain");
        hashMapFileType.put(".tar", "application/x-tar");
        hashMapFileType.put(".tgz", "application/x-compressed");
        hashMapFileType.put(".txt", "text/plain");
        hashMapFileType.put(".wav", "audio/x-wav");
        hashMapFileType.put(".wma", "audio/x-ms-wma");
        hashMapFileType.put(".wmv", "audio/x-ms-wmv");
        hashMapFileType.put(".wps", "application/vnd.ms-works");
        hashMapFileType.put(".xml", "text/plain");
        hashMapFileType.put(".z", "application/x-compress");
        hashMapFileType.put(".zip", "application/x-zip-compressed");
        hashMapFileType.put("", "*/*");
    }

    /**
     * 通过系统选择器分享文字
     * @param ctx
     * @param text
     * @param title
     */
    public static void shareText(Context ctx, String text, String title) throws Exception {
        // Plain ACTION_SEND with EXTRA_TEXT, so the chooser lists every app that accepts shared
        // text; there is no try block, so failures from startActivity reach the caller.
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, text);

        ctx.startActivity(Intent.createChooser(textIntent, title));
    }

    public static void wXFenxiangUrl(String webpageUrl,String title,String description,int mipmapImg){
        try {
            WXWebpageObject object=new WXWebpageObject();
            object.webpageUrl=webpageUrl;
            WXMediaMessage message=new WXMediaMessage(object);
            message.title=title;
            message.description=description;
            // decodeResource returns null when the resource can't be decoded as a bitmap; the
            // message is then sent without thumbData.
            Bitmap bitmap= BitmapFactory.decodeResource(QingnaiApp.getApplication().getResources(), mipmapImg);
            if (bitmap!=null){
                // Scales to a fixed 120x120 with filtering, without keeping the aspect ratio, to
                // keep the thumbnail small. The JPEG bytes are copied before thumb.recycle(), and
                // that order is required because a recycled bitmap can't be compressed.
                Bitmap thumb=Bitmap.createScaledBitmap(bitmap,120,120,true);
                message.thumbData=bmpToByteArray(thumb,true);
                thumb.recycle();
            }
            SendMessageToWX.Req req=new SendMessageToWX.Req();
            req.message=message;
            req.scene= SendMessageToWX.Req.WXSceneSession;//发送到会话
            req.transaction="BrowserActivity";
            // Uses the shared IWXAPI held by the application object; its boolean result is only
            // logged, and any Throwable is caught below, so callers get no signal of failure.
            boolean b=QingnaiApp.getApplication().iwxapi.sendReq(req);
            Timber.d("分享=="+b+"");
        }catch (Throwable e){
            Timber.e("wXFenxiangUrl %s", ExceptionTool.getExceptionDetail(e));
        }
    }
    public static byte[] bmpToByteArray(final Bitmap bmp,final Boolean needRecycler){
        ByteArrayOutputStream output=new ByteArrayOutputStream();
        try {
            // Encodes at JPEG quality 100 into memory. If compress throws, the stack trace is
            // printed and whatever bytes were written, possibly none, are returned, because
            // toByteArray still works after close() on a ByteArrayOutputStream.
            bmp.compress(Bitmap.CompressFormat.JPEG,100,output);
            output.close();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return output.toByteArray();
    }
    /**
     * 发送邮件
     * @param ctx
     * @param title
     * @param emailBody
     */
    public static void sendEmail(Context ctx, String title, String emailBody) throws Exception {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to apps that handle email; the recipient is a fixed
        // one-element array, and title and emailBody become the subject and body.
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        ctx.startActivity(Intent.createChooser(emailIntent,
                "Select email application."));
    }

    public static  int sharePic(Context ctx, String imgPath, String text) throws Exception {
        // Shares one image file. A missing path returns SHARE_RESULT_FILE_NOT_FOUND before
        // anything else is done.
        File file=new File(imgPath);
        if(!file.exists())return SHARE_RESULT_FILE_NOT_FOUND;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){//android7.0以上的处理方式
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for that provider authority; that exception propagates to the caller.
            Uri contentUriAvatar = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", file);//检查manifest文件provider authorities是否一致
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUriAvatar);
            // Without the read grant, the receiving app can't open the content URI this app owns.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            // Before Android 7.0 a raw file URI is allowed. From 7.0 on, putting a file URI in an
            // intent throws FileUriExposedException, which is why the version branch exists.
            Uri uri = Uri.fromFile(file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // The type is always image/jpeg, whatever the file's real extension.
        shareIntent.setType ( hashMapFileType.get(".jpg") );
        Intent sharedIntent = Intent.createChooser(shareIntent, text);
        // resolveActivity is checked on the inner intent, not on the chooser. If no app matches,
        // nothing starts, but SHARE_RESULT_NO_ERROR is still returned.
        if (shareIntent.resolveActivity(ctx.getPackageManager()) != null){
            ctx.startActivity(sharedIntent);
        }
        return SHARE_RESULT_NO_ERROR;
    }

    public static  int sharePicUri(Context ctx, Uri uri, String text) throws Exception {
        // Takes a URI the caller already has, so there is no existence check and no read-grant
        // flag is added here; whether the receiver can open it depends on how the uri was
        // obtained.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        shareIntent.setType ( hashMapFileType.get(".jpg") );
        Intent sharedIntent = Intent.createChooser(shareIntent, text);
        if (shareIntent.resolveActivity(ctx.getPackageManager()) != null){
            ctx.startActivity(sharedIntent);
        }
        return SHARE_RESULT_NO_ERROR;
    }

    /**
     * 视频文件分享
     */
    public static int shareVideo(Context ctx, String videoPath, String text) throws Exception {
        File file=new File(videoPath);
        if(!file.exists())return SHARE_RESULT_FILE_NOT_FOUND;

        // Same flow as sharePic, typed video/mp4. No FLAG_ACTIVITY_NEW_TASK is set, so starting
        // from a non-Activity context makes startActivity throw.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){//android7.0以上的处理方式
            Uri contentUriAvatar = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUriAvatar);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            Uri uri = Uri.fromFile(file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        shareIntent.setType ( hashMapFileType.get(".mp4") );
        Intent sharedIntent = Intent.createChooser(shareIntent, text);
        if (shareIntent.resolveActivity(ctx.getPackageManager()) != null){
            ctx.startActivity(sharedIntent);
        }
        return SHARE_RESULT_NO_ERROR;
    }

    public static int shareAudio(Context ctx, String audioPath, String text) throws Throwable {
        File file=new File(audioPath);
        if(!file.exists())return SHARE_RESULT_FILE_NOT_FOUND;



        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){//android7.0以上的处理方式
            Uri contentUriAvatar = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUriAvatar);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            Uri uri = Uri.fromFile(file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        shareIntent.setType("audio/*");
        Intent sharedIntent = Intent.createChooser(shareIntent, text);
        if (shareIntent.resolveActivity(ctx.getPackageManager()) != null){
            ctx.startActivity(sharedIntent);
        }
        return SHARE_RESULT_NO_ERROR;
    }
    //parcelableArrayListExtra：多张图片
    public void sendMoreImage(Context ctx,ArrayList<Uri> photoUris, String shareTitle ) throws Exception {
        // Sends every URI in one ACTION_SEND_MULTIPLE typed image/jpeg. Unlike the single-file
        // sharers, it has no resolveActivity check and adds no read grant.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                photoUris);
        intent.setType("image/jpeg");
        ctx.startActivity(Intent.createChooser(intent, shareTitle));
    }
}
