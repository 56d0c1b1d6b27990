package com.dormevio.zhiyue.android.api.model.meta;

/**
 * App resources as the server sends them: splash image (size in px, time in s), title image,
 * headlines and ad; the same properties as AppResource.
 */
public class AppResourceBvo extends AppResource {
}
