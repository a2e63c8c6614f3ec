// Stand-in written for this project: replaces the unavailable album picker library (com.sangcomz.fishbun); only the members the app calls.
package com.sangcomz.fishbun.define;

public class Define {
    public static final int ALBUM_REQUEST_CODE = 100;
    public static final String INTENT_PATH = "intent_path";
}
