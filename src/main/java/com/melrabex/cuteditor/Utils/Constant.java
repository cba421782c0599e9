package com.melrabex.cuteditor.Utils;

import android.os.Environment;

/**
 * Where pictures are saved, and the addresses of the remote services. Setting the system property
 * cuteditor.server (for example http://127.0.0.1:8080) points every remote address at that server
 * instead, keeping its path and query.
 */
public class Constant {
    public static final String SAVED_IMG_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/CutEditor/";

    public static final String PHOTOSET_URL = "https://api.flickr.com/services/rest/?method=flickr." +
            "photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&" +
            "extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=";
    public static final String BACKGROUND_URL = "https://storage.example/background.json?dl=1";
    public static final String STICKER_URL = "https://storage.example/sticker.json?dl=1";
    public static final String CUT_URL = "https://prodml.dexati.com/DexNewGrabcut";

    public static String remote(String url) {
        String server = System.getProperty("cuteditor.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
