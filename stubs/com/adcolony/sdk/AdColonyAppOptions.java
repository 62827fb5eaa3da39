// Stand-in for the AdColony SDK (not served here): plain.
package com.adcolony.sdk;

public class AdColonyAppOptions {
}
