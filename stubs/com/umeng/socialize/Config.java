// Stand-in for Umeng social Config (not served by any registry): holds the progress dialog the app hands over.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;
}
