/*
 * Provides the blocking HTTP helpers that the API singletons share. GET uses HttpURLConnection
 * with the query parameters joined into the URL, and POST sends a form-encoded body through Apache
 * HttpClient. Both run on the calling thread and return the response body as a string. They return
 * null when the status is not 200 or the request fails, so callers must run them from a background
 * task and treat null as a network failure. No state is kept between calls, because each request
 * opens its own connection or client.
 */
package com.ixnorex.hailiao.netapi;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.security.auth.x500.X500Principal;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 联网api
 */
public class BaseNetApi {

    /**
     * Sends a POST with an empty form body through the list overload, so the same null-on-failure
     * rules apply.
     */
    protected String doPost(String url) throws Exception {
        return doPost(new ArrayList<NameValuePair>(), url);
    }


    protected String doGet(List<NameValuePair> nvps, String urlStr) {
        urlStr += "?";
        for (int i = 0; i < nvps.size(); i++) {
            NameValuePair nameValuePair = nvps.get(i);
            urlStr += nameValuePair.getName() + "=" + nameValuePair.getValue();
            // The "&" goes only between pairs, so the URL never ends with a trailing separator.
            if (i < nvps.size() - 1) {
                urlStr += "&";
            }
        }
        return doGet(urlStr);
    }

    /**
     * Returns only the first line of a 200 response body, or null.
     */
    protected String doGet(String urlStr) {
        URL url;
        HttpURLConnection conn;
        BufferedReader bufferedReader = null;
        String temp;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 30 * 1000 ms = 30 seconds, one for connecting and one for each
            // read.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            // Every status other than 200, including other 2xx codes, yields null after the code
            // is logged. getResponseCode is the call that actually sends the request.
            if (conn.getResponseCode() != 200) {
                LogUtils.e("doGet" + "--" + conn.getResponseCode());
                return null;
            }
            InputStream inputStream = conn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            // Only the first line is read, so a body spanning several lines is cut to its first
            // line, and an empty body gives null.
            temp = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The reader is still null when the method returned early on a non-200 status, so
            // nothing is closed in that case. Closing it also closes the wrapped stream.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * Posts nvps as a UTF-8 form and reads the whole body. Despite the throws clause, every
     * exception is caught and logged below, so the result is the body on a 200 status and null
     * otherwise.
     */
    protected String doPost(List<NameValuePair> nvps, String url) throws Exception {
        String result = null;
        try {
            // A fresh client is created for every call, so no connections or cookies carry over
            // between requests.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPostReq = new HttpPost(url);
            httpPostReq.setEntity(new UrlEncodedFormEntity(nvps, "utf8"));
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(new X509HostnameVerifier() {
                /**
                 * 套接字连接时使用标准的主机名校验
                 */
                @Override
                public void verify(String s, SSLSocket sslSocket) throws IOException {
                    SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(s, sslSocket);
                }

                @Override
                public void verify(String s, X509Certificate x509Certificate) throws SSLException {

                }

                @Override
                public void verify(String s, String[] strings, String[] strings1) throws SSLException {

                }

                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    String url;
                    X509Certificate[] cers;
                    X500Principal x500Principal;
                    try {
                        url = sslSession.getPeerHost();
                        cers = (X509Certificate[]) sslSession.getPeerCertificates();
                        for (X509Certificate cert : cers) {
                            x500Principal = cert.getSubjectX500Principal();
                            String[] strings = x500Principal.getName().split(",");
                            for (String str : strings) {
                                if (str.startsWith("CN") && str.contains(s) && str.contains(url)) {
                                    return true;
                                }
                            }
                        }
                    } catch (SSLPeerUnverifiedException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // Blocks the calling thread until the response arrives.
            HttpResponse httpResponse = httpClient.execute(httpPostReq);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                StringBuffer stringBuffer = new StringBuffer();
                String inputLine;
                // Lines are appended without their line breaks, so a body "a\nb" comes back as
                // "ab".
                while ((inputLine = in.readLine()) != null) {
                    stringBuffer.append(inputLine);
                }
                LogUtils.d(stringBuffer.toString());
                result = stringBuffer.toString();
            } else {
                // A non-200 status is only logged at debug level, and result stays null.
                LogUtils.d("doPost" + "--" + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            // Every failure, including encoding or I/O errors, is logged with its stack trace and
            // turned into a null result.
            LogUtils.e(CommonMethod.getTrace(e));
        }
        return result;
    }
}
