/* Stand-in for the FMOD audio engine's Java side: the engine itself is native and can't be had here. */
package org.fmod;

import android.content.Context;

public class FMOD {
    public static void init(Context context) {
    }

    public static void close() {
    }
}
