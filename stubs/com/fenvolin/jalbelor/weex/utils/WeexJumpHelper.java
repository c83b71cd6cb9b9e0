// Stand-in for the host app's weex module: starts the host's route for a page alias, here an
// intent on the "jalbelor://route/<alias>" address with the bundle as extras.
package com.fenvolin.jalbelor.weex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class WeexJumpHelper {

    public static void routerCenter(Context context, String alias, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jalbelor://route/" + alias));
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
