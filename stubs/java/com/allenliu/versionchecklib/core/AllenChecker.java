// Stand-in for the version-check library's AllenChecker: starts a version check by starting the
// check service named in the params.
package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

public class AllenChecker {

    public static void startVersionCheck(Context context, VersionParams params) {
        Intent intent = new Intent(context, params.service);
        intent.putExtra(VersionParams.EXTRA, params);
        context.startService(intent);
    }
}
