// Stand-in for the AppLovin MAX SDK's init result; carries nothing here.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
