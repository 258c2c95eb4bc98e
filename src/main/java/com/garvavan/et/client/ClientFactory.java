package com.garvavan.et.client;

import com.garvavan.et.client.api.UserInfoQuery;
import com.garvavan.et.client.config.ClientSession;
import com.garvavan.et.core.ClientConfig;
import com.garvavan.et.core.impl.WebImpl;

/**
 * Makes the SDK's clients from their settings.
 */
public class ClientFactory {

    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * The web service of the balance server at the builder's host and port.
     */
    public UserInfoQuery createUserInfoQuery(Builder builder) {
        // WebImpl takes the builder's session, so set the host and port on the builder before
        // calling this.
        return new WebImpl(builder.session);
    }

    /**
     * The messaging client of a session.
     */
    public EtClient createClient(ClientSession session) {
        // The client keeps this session. The uid, serverIp and serverPort must be in it before
        // connect.
        return new EtClient(session);
    }

    /**
     * Settings of a client that is to be made.
     */
    public static class Builder {
        /**
         * Each builder owns one ClientConfig. Every setter writes into it and returns the builder
         * for chaining.
         */
        final ClientSession session = new ClientConfig();

        public Builder setAppKey(String appKey) {
            session.setAppKey(appKey);
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            session.setSecretKey(secretKey);
            return this;
        }

        public Builder setOption(String key, Object value) {
            session.put(key, value);
            return this;
        }

        public Builder setMode(Integer mode) {
            // Stored under the plain keys "mode" and "flag", like any setOption entry.
            session.put("mode", mode);
            return this;
        }

        public Builder setFlag(Boolean flag) {
            session.put("flag", flag);
            return this;
        }

        /** The balance server that names the web service. */
        public Builder setServerHost(String host) {
            session.setLbIp(host);
            return this;
        }

        public Builder setServerPort(int port) {
            session.setLbPort(port);
            return this;
        }
    }
}
