// Stand-in for the Huawei HMS SDK: receives the result of a PendingResult.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {

    void onResult(R result);
}
