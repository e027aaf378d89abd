/*
 * Sends a single POST with HttpURLConnection and returns the outcome as a map of strings. Once the
 * server answers, the map holds 'responseCode'; for 200 or 401 it also holds 'content',
 * 'contentType' and any requested headers. The String overloads encode the body as UTF-8 and call
 * the byte[] overload without CryptoUtilityParams. HTTPS URLs go through getHttpsConnection, which
 * wraps MyX509TrustManager in a TLS context and replaces the port. A handshake failure may lead to
 * one retry rebuilt from the httpParVo given to setHttpParVo.
 */
package com.obtatec.account.sdk.core;

import android.text.TextUtils;

import com.obtatec.account.sdk.core.https.MyHostnameVerifier;
import com.obtatec.account.sdk.core.https.MyX509TrustManager;
import com.obtatec.account.sdk.core.utils.DataContentType;
import com.obtatec.account.sdk.core.utils.JackonUtil;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

/**
 * mHasRetried is never reset, so each instance gets at most one handshake retry over its whole
 * life.
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";

    private static final int CONNECT_TIMEOUT = 20 * 1000;

    private static final int READ_TIMEOUT = 20 * 1000;

    /**
     * Read only on the handshake-retry path, where it supplies the URL, body, headers and file
     * data again.
     */
    private BaseHttpParVo httpParVo;

    /**
     * Replaced on every HTTPS connection; its isCheckCertOk() result decides both the mode of the
     * next manager and whether a handshake failure is retried.
     */
    private MyX509TrustManager mMyX509TrustManager;

    public BaseHttpParVo getHttpParVo() {
        return httpParVo;
    }

    public void setHttpParVo(BaseHttpParVo httpParVo) {
        this.httpParVo = httpParVo;
    }

    /**
     * Null or empty content sends no body. An encoding failure returns an empty map, not null.
     */
    public Map<String, String> sendPostRequeset(String baseUrl, String enc, String content,
            Map<String, String> headerParams, String[] responseHeaders, byte[] spcData) {
        Map<String, String> responseInfo = null;
        try {
            LogUtil.i("content=" + content);
            byte[] b = null;
            if (!TextUtils.isEmpty(content))
                b = content.getBytes("utf-8");
            responseInfo = sendPostRequeset(baseUrl, enc, b, headerParams, responseHeaders, null, null,
                    spcData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            responseInfo = new HashMap<String, String>();
        }
        return responseInfo;
    }

    public Map<String, String> sendPostRequeset(String baseUrl, String enc, String content,
            Map<String, String> headerParams, String[] responseHeaders) {
        return sendPostRequeset(baseUrl, enc, content, headerParams, responseHeaders, null);
    }

    private boolean mHasRetried = false;

    /**
     * fileData wins over contentData, and only the JSON body gets an explicit Content-Type, so
     * file uploads depend on headerParams for theirs. A 200 reads the headers and body, a 401
     * reads the error stream plus WWW-Authenticate, and any other status records only the code.
     */
    public Map<String, String> sendPostRequeset(String baseUrl, String enc, byte[] contentData,
            Map<String, String> headerParams, String[] responseHeaders,
            CryptoUtilityParams cryptoUtilityParams, DataContentType dataContentType,
            byte[] fileData) {
        LogUtil.e("baseUrl=" + baseUrl);
        Map<String, String> responseInfo = new HashMap<String, String>();
        HttpURLConnection conn = null;
        try {
            URLConnection connection;
            // A plain prefix check. Any other scheme is cast to HttpURLConnection, so a non-HTTP
            // URL fails that cast and ends in the generic catch with an empty map.
            if (baseUrl.startsWith("https")) {
                connection = getHttpsConnection(baseUrl);
            } else {
                connection = (HttpURLConnection) new URL(baseUrl).openConnection();
            }
            conn = (HttpURLConnection) connection;
            conn.setRequestMethod("POST");
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            if (headerParams != null && !headerParams.isEmpty()) {
                for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            LogUtil.i(TAG, "send request");
            if (fileData != null) {
                OutputStream out = conn.getOutputStream();
                out.write(fileData);
                out.flush();
                out.close();
            } else if (contentData != null) {
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(contentData);
                out.flush();
                out.close();
            }
            int responseCode = conn.getResponseCode();
            LogUtil.i(TAG, "receive response,reponseCode=" + responseCode);
            responseInfo.put("responseCode", "" + responseCode);
            String contentType = conn.getHeaderField("Content-Type");
            LogUtil.i(TAG, "Content-Type: " + contentType);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (responseHeaders != null) {
                    for (int i = 0; i < responseHeaders.length; i++) {
                        String key = responseHeaders[i];
                        String value = conn.getHeaderField(key);
                        responseInfo.put(key, value);
                        LogUtil.i(TAG, "responseHeaders key=" + key);
                        LogUtil.i(TAG, "responseHeaders value=" + value);
                    }
                }
                InputStream in = conn.getInputStream();
                byte[] data = readInputStream(in);
                // For octet-stream, the body is decrypted with the nonce, timestamp, pass key and
                // IV from cryptoUtilityParams; without them no 'content' entry is added. JSON is
                // decoded with enc. Any other type is handed to ResponseUtil.getBitmapPath with a
                // fixed Portrait.png path, and 'content' becomes a JSON object holding the
                // returned 'path'.
                if (contentType != null && !contentType.isEmpty()
                        && contentType.contains("application/octet-stream")) {
                    if (cryptoUtilityParams != null) {
                        String contentValue = CryptoUtility.aesDecryptString(
                                cryptoUtilityParams.getNonce(), cryptoUtilityParams.getTs(),
                                cryptoUtilityParams.getPassKey(), cryptoUtilityParams.getIv(), data);
                        responseInfo.put("content", contentValue);
                        LogUtil.i(TAG, "content=" + contentValue);
                    } else {
                        LogUtil.i(TAG, "cryptoUtilityParams is null");
                    }
                } else if (isJsckonData(contentType)) {
                    responseInfo.put("content", new String(data, enc));
                } else {
                    String path = ResponseUtil
                            .getBitmapPath("/data/data/com.obtatec.account/Portrait.png", data);
                    JSONObject o1 = new JSONObject();
                    o1.put("path", path);
                    responseInfo.put("content", o1.toString());
                }
                responseInfo.put("contentType", conn.getContentType());
                in.close();
            } else if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                InputStream in = conn.getErrorStream();
                byte[] data = readInputStream(in);
                responseInfo.put("content", new String(data, enc));
                responseInfo.put("WWW-Authenticate", conn.getHeaderField("WWW-Authenticate"));
                if (responseHeaders != null) {
                    for (int i = 0; i < responseHeaders.length; i++) {
                        String key = responseHeaders[i];
                        String value = conn.getHeaderField(key);
                        responseInfo.put(key, value);
                    }
                }
                responseInfo.put("contentType", conn.getContentType());
                in.close();
            } else {
                responseInfo.put("responseCode", "" + conn.getResponseCode());
            }
            conn.disconnect();
        } catch (SSLHandshakeException e) {
            LogUtil.e(e);
            if (!mHasRetried && mMyX509TrustManager.isCheckCertOk()) {
                LogUtil.i("连接重试");
                mHasRetried = true;
                httpParVo.prepareBodyPar();
                String bodyString = JackonUtil.serialize(httpParVo);
                httpParVo.prepareHeaderPar();
                Map<String, String> headPar = httpParVo.getHeadPar();
                httpParVo.prepareEnd();
                responseInfo = sendPostRequeset(httpParVo.getUrl(), "utf-8", bodyString, headPar,
                        new String[] {
                                "Date", "Content-Type"
                        }, httpParVo.getFileData());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseInfo;
    }

    private boolean isJsckonData(String contentType) {
        return !TextUtils.isEmpty(contentType)
                && contentType.toLowerCase().contains("application/json");
    }

    /**
     * Reads to the end in 1 KB chunks and closes the input stream before returning the collected
     * bytes.
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

    /**
     * The new manager gets true only when a previous manager exists and reported isCheckCertOk(),
     * so the first HTTPS call on an instance always uses false. setDefaultHostnameVerifier changes
     * the process-wide default, not just this connection. The URL keeps its protocol, host and
     * path with query, but the port becomes 443 when isPRO_ENV() is true and 6443 otherwise, so
     * any port in urlString is ignored.
     */
    private URLConnection getHttpsConnection(String urlString) throws NoSuchAlgorithmException,
            KeyManagementException, IOException, MalformedURLException {
        if (mMyX509TrustManager != null && mMyX509TrustManager.isCheckCertOk()) {
            mMyX509TrustManager = new MyX509TrustManager(true);
        } else {
            mMyX509TrustManager = new MyX509TrustManager(false);
        }

        TrustManager[] tm = {
            mMyX509TrustManager
        };
        SSLContext sc = SSLContext.getInstance("TLS");

        sc.init(null, tm, new SecureRandom());

        SSLSocketFactory ssf = sc.getSocketFactory();
        HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
        URL myUrl = new URL(urlString);
        URL url = new URL(myUrl.getProtocol(), myUrl.getHost(),
                GNAccountSDKApplication.isPRO_ENV() ? 443 : 6443, myUrl.getFile());
        URLConnection connection = url.openConnection();
        ((HttpsURLConnection) connection).setSSLSocketFactory(ssf);
        return connection;
    }
}
