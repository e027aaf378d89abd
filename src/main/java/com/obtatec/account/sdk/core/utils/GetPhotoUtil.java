/*
 * Lets the user choose a portrait from the gallery or the camera, sends the picture to a square
 * crop activity, and hands the crop result to a GetPhotoListener. getPhoto shows a two-item
 * dialog, and each choice starts an activity for result on the host AmigoActivity. The host must
 * forward its own onActivityResult calls here so the flow can continue. A gallery result is
 * cropped from its content Uri, and a camera result from the file kept in mCurrentPhotoFile. The
 * crop result reaches onComplete as a path String or a Bitmap, and a crop that cannot be started
 * reaches onCancel.
 */
package com.obtatec.account.sdk.core.utils;

import amigoui.app.AmigoActivity;
import amigoui.app.AmigoAlertDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obtatec.account.R;
import com.obtatec.account.sdk.utils.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GetPhotoUtil{
	/**
	 * Extra key that getCropImageIntent puts, with true, into every crop request, so the crop
	 * activity is asked to scale small images up to the output size.
	 */
	public static final String KEY_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
    /**
     * The three request codes must stay distinct, because onActivityResult tells the gallery,
     * camera and crop results apart only by them.
     */
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Side length in pixels of the cropped output; it is used as both outputX and outputY, asking
     * for a 720 by 720 image.
     */
    private int mPhotoPickSize = 720;
    /**
     * Dialog labels; their order fixes the which index in showDialog, 0 for gallery and 1 for
     * camera.
     */
    private String[] items;
    AmigoActivity mCtx;
    GetPhotoListener mGetPhotoListener=null;
    /**
     * Set when the camera option is chosen and read again in onActivityResult, so the same
     * instance must live from the dialog choice to the camera result.
     */
    File mCurrentPhotoFile;
    public GetPhotoUtil(AmigoActivity ctx, GetPhotoListener getPhotoListener){
        mGetPhotoListener=getPhotoListener;
        mCtx=ctx;
        items = new String[] { mCtx.getString(R.string.gallery), mCtx.getString(R.string.camera) };
    }
    
    /**
     * onComplete receives either a String path or a Bitmap; onCancel receives the exception that
     * stopped the crop activity from starting.
     */
    public interface GetPhotoListener{
        public void onComplete(Object arg0);
        public void onCancel(Object arg0);
    }
    
    /**
     * True when some activity resolves the GNCROP action for image types; getCropImageIntent uses
     * this before letting GnZoomClipper rewrite the crop intent.
     */
    public static boolean isSupport(AmigoActivity ctx) {
        Intent intent = new Intent("com.android.camera.action.GNCROP");
        intent.setType("image/*");
        return ctx.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Only shows the chooser; the image arrives later through onActivityResult.
     */
    public void getPhoto() {
        showDialog();
    }

    private void showDialog() {
        new AmigoAlertDialog.Builder(mCtx).setTitle(R.string.set_portrait).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    Intent intentFromGallery = getIntentFromGallery();
                    // Checking first avoids the ActivityNotFoundException that
                    // startActivityForResult throws when no activity handles the intent; a toast
                    // is shown instead.
                    if (isIntentAvailable(mCtx, intentFromGallery)) {
                        mCtx.startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                    } else {
                        ToastEnumUtil.builder.displayShort(R.string.gallery_is_not_use);
                    }
                    break;
                case 1:
                    Intent intent = getCamraIntent();
                    if (isIntentAvailable(mCtx, intent)) {
                        mCtx.startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    } else {
                        ToastEnumUtil.builder.displayShort(R.string.camera_is_not_use);
                    }
                    break;
                default:
                    LogUtil.e("invaled value" + which);
                    break;
                }
            }

            // Prepares the camera directory on external storage, stores a timestamped file in
            // mCurrentPhotoFile, then builds the capture intent, so the later camera result knows
            // where the picture was written.
            private Intent getCamraIntent() {
                File photoDir= new File(Environment.getExternalStorageDirectory() + "/Amigo_Account/Camera");
                // mkdirs also returns false when the directory already exists, so this log entry
                // alone does not mean the directory is missing.
                boolean mkdirsSuccess = photoDir.mkdirs();
                if(!mkdirsSuccess){
                    LogUtil.e("mkdirsSuccess fail");
                }
                mCurrentPhotoFile=new File(photoDir, getPhotoFileName());
                Intent intent = getTakePickIntent(mCurrentPhotoFile);
                return intent;
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * GET_CONTENT for any image MIME type; the chosen content Uri comes back as the data of the
     * result intent.
     */
    private Intent getIntentFromGallery() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        return intentFromGallery;
    }

    /**
     * Asks the camera app to write the full picture to f through EXTRA_OUTPUT, so the result
     * intent need not carry the image itself.
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * Produces names such as IMG_ followed by eight date digits, an underscore, six time digits
     * and .jpg, at one-second resolution, so two shots in the same second get the same name.
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    
    /**
     * Any result except RESULT_CANCELED is handled, and the camera branch additionally requires
     * RESULT_OK. The crop result is read first as the "gn_data" path string and then as a Bitmap
     * under "data", which the return-data extra requests.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AmigoActivity mCtx=this.mCtx;
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                Uri uri = data.getData();
                doCropPhoto(uri);
                break;
            case CAMERA_REQUEST_CODE:
                if(resultCode==Activity.RESULT_OK){                    
                    doCropPhoto(mCurrentPhotoFile);
                }
                break;
            case RESULT_REQUEST_CODE:
                if (data != null) {
                    // A path, when present, takes priority; otherwise the listener gets the "data"
                    // Bitmap, which is null if the crop activity returned neither.
                    String photoPath = data.getStringExtra("gn_data");
                    if (photoPath != null) {
                        mGetPhotoListener.onComplete(photoPath);
                    } else {
                        Bitmap photo = data.getParcelableExtra("data");
                        mGetPhotoListener.onComplete(photo);
                    }
                }

                break;
            default:
                LogUtil.e("invalled value="+requestCode);
                break;
            }
        }
    }

    /**
     * Camera variant: the file is scanned before the crop starts, and any exception, such as no
     * crop activity being found, is logged and passed to onCancel instead of propagating.
     */
    protected void doCropPhoto(File file) {
        try {
            // Passing a null MIME type and a null callback lets the scanner infer the type, and
            // nothing waits for the scan to finish.
            MediaScannerConnection.scanFile(mCtx, new String[]{file.getAbsolutePath()}, new String[]{null}, null);
            Intent intent = getCropImageIntent(Uri.fromFile(file)); 
            mCtx.startActivityForResult(intent, RESULT_REQUEST_CODE);
        } catch (Exception e) {
            LogUtil.d(e);
            mGetPhotoListener.onCancel(e);
        }
    }
    
    /**
     * True when at least one activity matches; both dialog branches call it before starting their
     * intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {  
        final PackageManager packageManager = context.getPackageManager();  
        List<ResolveInfo> list =  
                packageManager.queryIntentActivities(intent,  
                        PackageManager.GET_ACTIVITIES);  
        return list.size() > 0;  
    } 

    /**
     * Gallery variant: the content Uri comes from a provider, so it is cropped directly without a
     * media scan.
     */
    protected void doCropPhoto(Uri uri) {
        try {
            Intent intent = getCropImageIntent(uri);
            mCtx.startActivityForResult(intent, RESULT_REQUEST_CODE);
        } catch (Exception ex) {
            mGetPhotoListener.onCancel(ex);
        }
    }

    /**
     * Builds a 1:1 crop with a mPhotoPickSize square output and return-data true, so the crop
     * result intent carries the image.
     */
    public Intent getCropImageIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mPhotoPickSize);
        intent.putExtra("outputY", mPhotoPickSize);
        intent.putExtra(KEY_SCALE_UP_IF_NEEDED, true);
        intent.putExtra("return-data", true);
        // This isSupport is GetPhotoUtil's resolver check; processCropIntent then applies
        // GnZoomClipper's own property check before switching the action and adding gn_crop.
        if (mCtx != null && isSupport(mCtx)) {
            GnZoomClipper.processCropIntent(intent);
        }

        return intent;
    }
}
