/*
 * Request parameters for uploading a portrait as PNG bytes. The image comes from a file path, or
 * from a Bitmap that is compressed and converted to bytes in the constructor. With a path, the
 * bytes are loaded only by prepareHeaderPar, so it must run before getFileData. The MD5 header is
 * computed from those same bytes.
 */
package com.obtatec.account.sdk.core.vo.httpParVo.macVerify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.MD5Util;
import com.obtatec.account.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;

public class UploadPortraitHttpParVo extends BaseMacVerifyHttpParVo implements Serializable {
    private static final long serialVersionUID = -2984171490765109593L;

    /**
     * appId
     */
    private String a;

    @JsonIgnore
    private byte[] file;

    @JsonIgnore
    private String path;

    public UploadPortraitHttpParVo(String appid, String path) {
        this.a = appid;
        this.path = path;
    }

    public UploadPortraitHttpParVo(String appid, Bitmap bitmap) {
        this.a = appid;
        Bitmap portraitBitmap = CommonUtils.compressImage(bitmap);
        this.file = CommonUtils.bitmap2Bytes(portraitBitmap);
    }



    @Override
    protected String getExtraInfo() {
        // Appends the app id, sdid and ver as quoted pairs. For example, a=app1, sdid=s9 and ver=2
        // give ,a="app1",sdid="s9",ver="2".
        return ",a=\"" + a + "\",sdid=\"" + sdid + "\",ver=\"" + ver + "\"";
    }

    @Override
    @JsonIgnore
    public byte[] getFileData() {
        // Returns a copy, so callers cannot change the bytes whose MD5 was sent in the header.
        byte[] newFile = new byte[file.length];
        System.arraycopy(file, 0, newFile, 0, file.length);
        return newFile;
    }

    @Override
    public void prepareHeaderPar() {
        // Runs first so that file holds the final bytes before the Content-Disposition MD5 is
        // computed from them.
        getFile();
        CommonUtils.setUAHeader(headerParams);
        headerParams.put("Content-Type", "image/png");
        headerParams.put("Content-Disposition", "inline;md5=" + getMd5().toUpperCase());
    }

    /**
     * Loads the portrait bytes from the path (via a compressed cache file),
     * or writes the in-memory bytes to the cache file.
     */
    @JsonIgnore
    private void getFile(){
        Bitmap mPhoto = null;
        try {
            if (path != null) {
                // The image at the path is compressed into a fixed cache file and decoded back, so
                // the uploaded bytes are those of the compressed copy, not the original file.
                CommonUtils.compressFile(path, "/data/data/com.obtatec.account/Portrait_cache.png");
                File photoFile = CommonUtils.newFile("/data/data/com.obtatec.account/Portrait_cache.png");
                try (FileInputStream ffs  = new FileInputStream(photoFile)) {
                    mPhoto = BitmapFactory.decodeStream(ffs);
                }
                this.file = CommonUtils.bitmap2Bytes(mPhoto);
            }else if (file != null) {
                CommonUtils.savePortraitBitmap("/data/data/com.obtatec.account/Portrait_cache.png", BitmapFactory.decodeByteArray(file, 0,
						file.length));
                LogUtil.i("UploadPortraitHttpPar has file");
            } else {
                LogUtil.e("UploadPortraitHttpPar photo is null");
            }

        } catch (Exception e) {
            // Failures are only logged. file keeps its previous contents, and the headers are
            // still built from it.
            LogUtil.e(e);
        }
    }

    @Override
    public void prepareBodyPar() {
        super.prepareBodyPar();
    }

    @JsonIgnore
    private String getMd5() {
        return MD5Util.getMD5String(file);
    }

    @Override
    @JsonIgnore
    public String getUrl() {
        return AccountConstants.URL.UPLOAD_PORTRAIT_URL;
    }
}
