// Stand-in for Acp (AcpListener), written for this project from its callers: the answer to Acp.request.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
