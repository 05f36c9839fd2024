package com.meltavex.meltavex2.ui.util;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/** A school's server as the server list names it; the list shows its name. */
public class ServerConfigData {

    /** The list of the schools' servers. */
    public interface Api {
        @GET("ServerConfig")
        Call<List<ServerConfigData>> getServerConfig();
    }

    private final String schoolName;
    private final String url;

    public ServerConfigData(String schoolName, String url) {
        this.schoolName = schoolName;
        this.url = url;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return schoolName;
    }
}
