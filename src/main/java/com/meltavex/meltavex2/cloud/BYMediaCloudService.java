package com.meltavex.meltavex2.cloud;

import android.content.Context;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil;
import com.meltavex.meltavex2.model.BYUser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Addresses of the user's media on the server. */
public class BYMediaCloudService {

    /**
     * The stream address of a video; it already carries a query, so that callers append their
     * parameters with "&".
     */
    public static String getVideoUrl(Long videoId, Context context) {
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        String path = BYPaths.VIDEO_LINK.replace("%1", user.getCloudId()).replace("%2", String.valueOf(videoId));
        String hardwareId = BYInstallationIDUtil.getInstallationID(context);
        return BYRESTConnector.getInstance(context).getServerUrl() + path + "?hardwareID="
                + URLEncoder.encode(hardwareId, StandardCharsets.UTF_8);
    }
}
