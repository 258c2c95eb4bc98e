/*
 * Talks to the web service over HTTP. Each public call builds a JSON body; post finds the
 * service's base URL, sends the body and parses the reply as JSON, and call also throws when the
 * reply's code is not "0". The base URL comes from a balance server lookup that is cached in the
 * session under "web" and looked up again once its expiry time has passed. Subclasses add their
 * own endpoints on top of post, call and result.
 */
package com.garvavan.et.core.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garvavan.et.balance.client.BalanceQuery;
import com.garvavan.et.client.api.UserInfoQuery;
import com.garvavan.et.client.config.ClientSession;
import com.garvavan.et.client.domain.ResultEntity;
import com.garvavan.et.client.domain.UserInfo;
import com.garvavan.et.core.lbinfo.BalanceResult;
import com.garvavan.et.exception.EtRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web service client. The balance server names the service (serverType 2); each call is an
 * HTTP POST of a JSON object to a path, answered by {"code": "0" or an error code,
 * "messageInfo": text, "data": JSON}.
 */
public class BaseWebImpl implements UserInfoQuery {

    /**
     * Sent as serverType so the balance server answers with the web service's address.
     */
    static final int SERVER_TYPE_WEB = 2;

    protected final ClientSession session;

    public BaseWebImpl(ClientSession session) {
        this.session = session;
    }

    @Override
    public List<UserInfo> registerUsers(List<UserInfo> users) {
        JSONObject body = new JSONObject();
        body.put("users", users);
        // A non-"0" code throws inside call before any parsing; on success, data holds the
        // registered users as a JSON array.
        return JSON.parseObject(call("/user/register", body).getString("data"), new TypeReference<ArrayList<UserInfo>>() {});
    }

    /**
     * Reuses the cached entry while its expireTime, compared with System.currentTimeMillis, is
     * still ahead of now. An expiry at or before now triggers a new query, and the result replaces
     * the cache.
     */
    private String baseUrl() {
        BalanceResult web = session.get("web");
        if (web == null || web.getExpireTime() <= System.currentTimeMillis()) {
            Map<String, Object> params = new HashMap<>();
            // The balance server's address and the user name are all read from the session.
            params.put("domain", session.get("lbIp"));
            params.put("port", session.get("lbPort"));
            params.put("serverType", SERVER_TYPE_WEB);
            params.put("userId", session.getUserName());
            web = new BalanceQuery().query(params);
            // An empty answer from the balance server becomes a 404 runtime error rather than a
            // URL built from null.
            if (web == null) {
                throw new EtRuntimeException(404, "no web service");
            }
            session.put("web", web);
        }
        // post appends the path straight onto this string, so paths must start with a slash.
        return "http://" + web.getDomain() + ":" + web.getPort();
    }

    /**
     * Posts the body; a code other than "0" is thrown.
     */
    protected JSONObject call(String path, JSONObject body) {
        JSONObject answer = post(path, body);
        // Compared as strings, so a missing code also fails this check and is thrown.
        if (!"0".equals(answer.getString("code"))) {
            throw new EtRuntimeException(answer.getIntValue("code"), answer.getString("messageInfo"));
        }
        return answer;
    }

    /**
     * The answer as a ResultEntity, whatever its code.
     */
    protected static ResultEntity result(JSONObject answer) {
        // Unlike call, this never throws, so callers can inspect an error code and its text
        // themselves.
        return new ResultEntity().setCode(answer.getString("code"))
                .setMessageInfo(answer.getString("messageInfo"))
                .setOriginJsonString(answer.toJSONString());
    }

    protected JSONObject post(String path, JSONObject body) {
        try {
            // baseUrl may itself query the balance server, or throw, before any connection is
            // opened.
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Both connecting and reading give up after 10 seconds; a timeout is an IOException
            // and becomes code 500 below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            // For status 400 and above the error body is read instead, so the service's JSON error
            // answer is still parsed. getErrorStream can return null, which the loop below guards
            // against.
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Copies the body in 4 KB pieces until read returns no more bytes.
                for (int n; in != null && (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                return JSON.parseObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
            } finally {
                // disconnect runs once the stream is closed, whether or not parsing succeeded.
                conn.disconnect();
            }
        } catch (IOException e) {
            // Every IOException, from connecting, writing or reading, surfaces as an unchecked
            // EtRuntimeException with code 500.
            throw new EtRuntimeException(500, e.getMessage());
        }
    }
}
