// Stand-in for the Yandex Mobile Ads SDK's AdRequestError (outside code, not here): why a load failed.
package com.yandex.mobile.ads;

public class AdRequestError {
}
