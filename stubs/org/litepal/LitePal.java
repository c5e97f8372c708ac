// Stand-in for LitePal's entry point, which no registry serves: initialize only keeps the context.
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }
}
