package com.meltavex.meltavex2.ui.util;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * A school's own server (subserver) that the main server knows for an e-mail domain: its REST and
 * web login addresses and the operator of its single sign-on (e.g. "iserv", "ucs").
 */
public class SubServer {

    /** Asks the main server (BYRetrofit) for the subserver of an e-mail domain; no body if none. */
    public interface Api {
        @GET("SubServer/{domain}")
        Call<SubServer> getSubServerApi(@Path("domain") String domain);
    }

    /** The operator of the school's single sign-on. */
    public static class Operator {
        private String label;

        public String getLabel() {
            return label;
        }
    }

    private String label;
    private String serverBaseUrl;
    private String webBaseUrl;
    private String emailDomain;
    private Operator operator;

    public SubServer() {
    }

    public Operator getOperator() {
        return operator;
    }

    public String getLabel() {
        return label;
    }

    public String getServerBaseUrl() {
        return serverBaseUrl;
    }

    public String getWebBaseUrl() {
        return webBaseUrl;
    }

    public String getEmailDomain() {
        return emailDomain;
    }
}
