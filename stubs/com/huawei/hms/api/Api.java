// Stand-in for the Huawei HMS SDK: an API that a HuaweiApiClient is built with.
package com.huawei.hms.api;

public class Api {
}
