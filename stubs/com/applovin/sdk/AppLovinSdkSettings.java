// Stand-in for the AppLovin SDK's AppLovinSdkSettings (outside code, not here): settings, none read here.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
