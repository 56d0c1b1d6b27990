// Stand-in for the MagicWindow deep-link SDK: session statistics; with no MagicWindow server there is nothing to flush when the process ends.
package com.zxinsight;

public class Session {

    public static void onKillProcess() {
    }
}
