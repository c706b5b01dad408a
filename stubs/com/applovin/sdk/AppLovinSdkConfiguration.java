// Stand-in for the AppLovin SDK configuration handed to SdkInitializationListener; carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
