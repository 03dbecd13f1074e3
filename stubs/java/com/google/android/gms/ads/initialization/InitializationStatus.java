// Stand-in for Google Mobile Ads' InitializationStatus, written for this app.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, Object> adapterStatusMap;

    public InitializationStatus(Map<String, Object> adapterStatusMap) { this.adapterStatusMap = adapterStatusMap; }
    public Map<String, Object> getAdapterStatusMap() { return adapterStatusMap; }
}
