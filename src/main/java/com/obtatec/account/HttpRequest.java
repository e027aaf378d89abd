/*
 * Sends a single HTTP or HTTPS POST and reports the outcome as a map of strings. The String
 * overload turns the body into bytes, with null or empty meaning no body, and hands off to the
 * byte overload. HTTPS connections get a TLS socket factory whose MyTrustManager passes every
 * certificate check to a trust manager built from the AndroidCAStore key store or, failing that,
 * the platform default. The map always gets "responseCode" once a response arrives; 200 and 401
 * responses add body and header entries. Exceptions are logged and swallowed, so a map without
 * "responseCode" means the request failed before any response.
 */
package com.obtatec.account;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.harmony.xnet.provider.jsse.TrustManagerImpl;

public class HttpRequest {
    private static final String TAG = "HttpRequest";
    // 连接超时20秒
    private static final int CONNECT_TIMEOUT = 20000;
    // 读取超时40秒
    private static final int READ_TIMEOUT = 40000;
    /**
     * 发起请求，返回数据
     */

    public Map<String,String> sendPostRequeset(String baseUrl,String enc,String requestContent,Map<String,String> headerParams,String... responseHeaders) {
        LogUtil.i(TAG,"content=" + requestContent);
        byte[] content = null;
        if (TextUtils.isEmpty(requestContent)) {
            content = null;
        }
        else {
            // getBytes uses the platform default charset, not enc; enc only decodes the response.
            content = requestContent.getBytes();
        }
        
        return sendPostRequeset(baseUrl, enc, content, headerParams, responseHeaders);
    }
    
    
    public Map<String,String> sendPostRequeset(String baseUrl,String enc,byte[] requestContent,Map<String,String> headerParams,String... responseHeaders) {
        LogUtil.i(TAG,"baseUrl=" + baseUrl);
        LogUtil.i(TAG,"headerParams=" + (headerParams == null ? null : headerParams.keySet()));
        HttpURLConnection conn = null;
            Map<String,String> responseInfo = new HashMap<String,String>();
            
            try {
                // Only a lowercase "https" prefix installs the custom socket factory; any other
                // URL uses the connection as the URL handler opens it.
                if (baseUrl.startsWith("https")) {
                    
                    SSLContext sc = SSLContext.getInstance("TLS");
                    TrustManager[] tml = new TrustManager[] { new MyTrustManager() };
                    // Null key managers send no client certificate; a fresh SSLContext and
                    // SecureRandom are created for every request.
                    sc.init(null, tml, new SecureRandom());
                    HttpsURLConnection httpsConn = (HttpsURLConnection) new URL(baseUrl).openConnection();
                    httpsConn.setSSLSocketFactory(sc.getSocketFactory());
                    conn = httpsConn;
                    
                } else {
                    conn = (HttpURLConnection) new URL(baseUrl).openConnection();
                }
                conn.setRequestMethod("POST");
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                // Request headers must be set before getOutputStream or getResponseCode connects,
                // since setRequestProperty throws once the connection is open.
                if (null != headerParams && !headerParams.isEmpty()) {
                    
                    for(Map.Entry<String, String> entry : headerParams.entrySet())
                    {
                        LogUtil.i(TAG,"sendPostRequeset  conn.setRequestProperty  headerParams_key--"+entry.getKey());
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                
                
                LogUtil.i(TAG,"send request");
                // Without a body nothing is written, and getResponseCode is the call that opens
                // the connection.
                if (requestContent != null) {

                    OutputStream out = conn.getOutputStream();
                    out.write(requestContent);
                    out.flush();
                    out.close();
                }

                // 接收返回报文
                int reponseCode = conn.getResponseCode();
                LogUtil.i(TAG,"receive response,reponseCode="+reponseCode);
                // Stored as a decimal string, for example "200".
                responseInfo.put("responseCode", reponseCode+"");
                
                String contentType = conn.getHeaderField("Content-Type");
                LogUtil.i(TAG,"Content-Type: "+contentType);
                // Only 200 and 401 read a body; other codes such as 404 or 500 leave just
                // "responseCode" in the map.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    //获取指定的response header
                    
                    
                    if (null != responseHeaders) {
                        // Each requested header is stored under its own name, with a null value
                        // when the response lacks it.
                        for (int i = 0; i < responseHeaders.length; i++) {
                            String responseHeader = responseHeaders[i];
                            String responseHeaderValue = conn.getHeaderField(responseHeader);
                            responseInfo.put(responseHeader,responseHeaderValue);
                            LogUtil.i(TAG, "responseHeaders key="+responseHeader);
                            LogUtil.i(TAG, "responseHeaders value="+responseHeaderValue);
                        }
                    }
                    
                    
                    
                    InputStream in = conn.getInputStream();
                    byte[] data = readInputStream(in);
                    
                    // contains also accepts parameters such as "application/octet-stream;
                    // charset=x"; decryption uses whatever values CryptoUtility's static fields
                    // hold when the response arrives.
                    if (!TextUtils.isEmpty(contentType)&&contentType.contains("application/octet-stream")){
                        String responseDecry = CryptoUtility.aesDecryptString(CryptoUtility.nonce,CryptoUtility.ts, CryptoUtility.passKey,CryptoUtility.iv,data);
                        responseInfo.put("content", responseDecry);
                        LogUtil.i(TAG,"content="+responseDecry);
                    }else{
                        // enc is a charset name; an unsupported name throws, is caught below, and
                        // leaves the map with the code and any requested headers but no content.
                        responseInfo.put("content", new String(data,enc));
                    }
                    
                    responseInfo.put("contentType", conn.getContentType());
                    in.close();
                } else if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // On 401 the body comes from the error stream, since getInputStream throws for
                    // error status codes.
                    InputStream in = conn.getErrorStream();
                    byte[] data = readInputStream(in);
                    responseInfo.put("content", new String(data,enc));
                    responseInfo.put("WWW-Authenticate", conn.getHeaderField("WWW-Authenticate"));
                    if (null != responseHeaders) {
                        for (int i = 0; i < responseHeaders.length; i++) {
                            String responseHeader = responseHeaders[i];
                            String responseHeaderValue = conn.getHeaderField(responseHeader);
                            responseInfo.put(responseHeader,responseHeaderValue);
                        }
                    }
                    in.close();
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, e);
            } finally {
                // Releases the connection also when an exception skipped the disconnect inside the
                // try block.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            LogUtil.i(TAG,"responseInfo="+responseInfo);
            return responseInfo;
        }
       
    class MyTrustManager implements X509TrustManager {
        private X509TrustManager tm = null;
         
        MyTrustManager() {
            try {
                // AndroidCAStore holds the system and user-installed CA certificates; load(null,
                // null) must run before the key store can be used.
                KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
                keyStore.load(null, null);
                tm = new TrustManagerImpl(keyStore);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tm == null) {
                // AndroidCAStore is missing: use the platform's default trust store
                try {
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init((KeyStore) null);
                    // With the default algorithm the first manager is the X509TrustManager for the
                    // default trust store.
                    tm = (X509TrustManager) tmf.getTrustManagers()[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
         
        /**
         * Each check passes the chain unchanged to the chosen manager; a CertificateException
         * aborts the handshake and surfaces as an exception caught in sendPostRequeset.
         */
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            tm.checkClientTrusted(chain, authType);
        }
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            tm.checkServerTrusted(chain, authType);
        }
        public X509Certificate[] getAcceptedIssuers() {
            return tm.getAcceptedIssuers();
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1; for example, 2500 bytes arrive as 1024,
     * 1024 and 452. It also closes the input stream, so the callers' later close calls are second
     * closes.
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
}
